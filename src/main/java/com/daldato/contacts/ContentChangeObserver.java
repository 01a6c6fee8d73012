/*
 * On each observed content change, tells the fragment's contacts adapter to refresh its content
 * and reloads the drawer favorites, running on the handler given at construction.
 */
package com.daldato.contacts;

import android.database.ContentObserver;
import android.os.Handler;

class ContentChangeObserver extends ContentObserver {
        final ContactsListFragment fragment;

        ContentChangeObserver(ContactsListFragment fragment, Handler handler) {
            super(handler);
            this.fragment = fragment;
        }
        @Override
        public void onChange(boolean selfChange) {
            fragment.mContactsAdapter.onContentChanged();
            fragment.loadDrawerFavorites();
        }
    }
