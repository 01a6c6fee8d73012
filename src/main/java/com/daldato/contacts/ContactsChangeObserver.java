/*
 * Content observer that reloads the fragment's favorites list whenever the observed data changes,
 * skipping the reload while the fragment's search mode flag is set; callbacks run on the handler
 * given at construction.
 */
package com.daldato.contacts;

import android.database.ContentObserver;
import android.os.Handler;

class ContactsChangeObserver extends ContentObserver {
        final ContactsListFragment fragment;

        ContactsChangeObserver(ContactsListFragment fragment, Handler handler) {
            super(handler);
            this.fragment = fragment;
        }

        @Override
        public void onChange(boolean selfChange) {
            if (!fragment.mSearchMode) {
                fragment.loadFavoritesList();
            }
        }
    }
