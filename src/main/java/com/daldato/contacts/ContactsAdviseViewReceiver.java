/*
 * Receives broadcasts that toggle the advise layout of a ContactsListFragment: the
 * "action.hide.advise.view" action hides it, or shows it again when the "extra_hide" flag is
 * false.
 */
package com.daldato.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daldato.contacts.util.ViewAnimator;

class ContactsAdviseViewReceiver extends BroadcastReceiver{
        final ContactsListFragment fragment;

        ContactsAdviseViewReceiver(ContactsListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.hide.advise.view")) {
                // A missing extra defaults to true, so a broadcast without it hides the view.
                boolean hide = intent.getBooleanExtra("extra_hide", true);
                if (hide) {
                    fragment.mAdviseLayout.setVisibility(View.GONE);
                } else {
                    // Showing the view also refreshes the fragment's advise state and resets the
                    // layout's height through ViewAnimator.
                    fragment.mAdviseLayout.setVisibility(View.VISIBLE);
                    fragment.updateAdviseVisibility();
                    ViewAnimator.setStandardHeight(fragment.getContext(), fragment.mAdviseLayout);
                }
            }

        }
    }
