/*
 * Handles scroll requests for a ContactsListFragment on the creating thread: message 1 sets the
 * main list's selection to arg1, and message 2 brings a tapped group row near the bottom of the
 * group list into view. Other message codes are ignored.
 */
package com.daldato.contacts;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

class ListScrollHandler extends Handler {
        final ContactsListFragment fragment;

        ListScrollHandler(ContactsListFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    fragment.getListView().setSelection(msg.arg1);
                    break;
                case 2:
                    int position = msg.arg1;
                    int length = fragment.mGroupListView.getCount();
                    // Above SDK 7 the list scrolls smoothly to the row after the tapped one,
                    // clamped to the last row: in a 10-row list, tapping row 5 targets 6 and row 9
                    // targets 9.
                    if (Build.VERSION.SDK_INT > 7) {
                        int scrollPosition = 0;
                        int lastVisibleItemPosition = fragment.mGroupListView.getLastVisiblePosition();
                        if (position + 1 < length) {
                            scrollPosition = position + 1;
                        } else {
                            scrollPosition = length - 1;
                        }
                        // Scrolling happens only when the tapped row is at or beyond the
                        // second-to-last visible row.
                        if (position >= lastVisibleItemPosition - 1) {
                            fragment.mGroupListView.smoothScrollToPosition(scrollPosition);
                        }
                    } else {
                        // Older versions jump instead, to two rows below the first visible one,
                        // clamped to the last row.
                        int firstVisibleItemPosition = fragment.mGroupListView.getFirstVisiblePosition();
                        int scrollPosition = 0;
                        int lastVisibleItemPosition = fragment.mGroupListView.getLastVisiblePosition();
                        if (firstVisibleItemPosition + 2 < length) {
                            scrollPosition = firstVisibleItemPosition + 2;
                        } else {
                            scrollPosition = length - 1;
                        }
                        if (position >= lastVisibleItemPosition - 1) {
                            fragment.mGroupListView.setSelection(scrollPosition);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }
