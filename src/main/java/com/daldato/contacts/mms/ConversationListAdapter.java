package com.daldato.contacts.mms;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CursorAdapter;

import com.daldato.contacts.R;

import java.util.List;

/**
 * Binds conversation rows. While a fling is under way, rows are bound with photos hidden; when the
 * fling ends, the list is rebound.
 */
class ConversationListAdapter extends CursorAdapter implements AbsListView.OnScrollListener, AbsListView.RecyclerListener {

    final ConversationListFragment fragment;
    private final LayoutInflater inflater;
    private boolean scrolling;

    public ConversationListAdapter(ConversationListFragment fragment, Context context, Cursor cursor) {
        super(context, cursor);
        scrolling = false;
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (view instanceof ConversationListItem) {
            ConversationListItem headerView = (ConversationListItem) view;
            headerView.setHidePhotos(scrolling);
            headerView.bind(context, cursor);

            long threadId = cursor.getLong(cursor.getColumnIndex("_id"));
            boolean isRead = cursor.getInt(6) == 0;
            // Threads missing from counts show 0 new messages.
            long unreadCount = fragment.counts.containsKey(threadId) ? (Long) fragment.counts.get(threadId) : 0;
            headerView.showNewSmsCount(unreadCount, isRead);

            // collect single-recipient numbers and show the recommend tip once there are enough of them
            if (headerView.isRecipientMatched() && fragment.refreshOnResume) {
                List<ContactInfo> recipients = headerView.getRecipients();
                if (recipients.size() == 1) {
                    fragment.selectedNumbers.add(recipients.get(0).getNumber());
                    // Fires on every qualifying bind while the tip is still GONE, so the handler
                    // can get 233 more than once.
                    if (fragment.selectedNumbers.size() >= 8 && fragment.recommendHeaderTip.getVisibility() == View.GONE) {
                        fragment.delayedHandler.sendEmptyMessage(233);
                    }
                }
            }
        }
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.conversation_list_item, parent, false);
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // Called when a row is recycled; stops its listening before the view is reused.
        ConversationListItem headerView = (ConversationListItem) view;
        headerView.stopListening();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE: // The view is not scrolling. Note navigating the list using the
                                                     // trackball counts as being in the idle state since these
                                                     // transitions are not animated.
                if (scrolling) {
                    scrolling = false;
                    // Rebinds the rows so photos hidden during the fling appear.
                    notifyDataSetChanged();
                }
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // The user is scrolling using touch, and their finger
                                                             // is still on the screen
                if (scrolling) {
                    scrolling = false;
                    notifyDataSetChanged();
                }
                break;
            case OnScrollListener.SCROLL_STATE_FLING: // The user had previously been scrolling using touch and had
                                                      // performed a fling. The animation is now coasting to a stop
                scrolling = true;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Do nothing.
    }
}
