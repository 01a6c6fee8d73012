/*
 * Runs photo queries on its own looper thread: requestLoad posts a message, the thread asks the
 * image loader for the pending ids, fetches their rows in one query on the contacts data table,
 * hands each id and its photo bytes back to the loader, and then posts message 2 to the loader's
 * handler.
 */
package com.daldato.contacts.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract;

import java.util.ArrayList;

/** Handles loading the contact images on a background thread. */
class ContactPhotoLoader extends HandlerThread implements Handler.Callback {
        final ImageLoader loader;
        private final ContentResolver resolver;
        private final StringBuilder selection = new StringBuilder();
        private final ArrayList pendingIds = new ArrayList();
        private final ArrayList selectionArgs = new ArrayList();

        private Handler handler;

        public ContactPhotoLoader(ImageLoader loader, ContentResolver cr) {
            super("ContactPhotoLoader");
            this.loader = loader;
            this.resolver = cr;
        }

        public void requestLoad() {
            if (handler == null) {
                // getLooper() returns null if the thread was never started and otherwise waits for
                // the looper, so start() must be called before the first request.
                handler = new Handler(getLooper(), this);
            }
            handler.sendEmptyMessage(0);
        }

        @Override
        public boolean handleMessage(Message msg) {
            loadPending();
            loader.handler.sendEmptyMessage(2);
            return true;
        }

        private void loadPending() {
            loader.collectPending(pendingIds, selectionArgs);
            int pending = pendingIds.size();
            if (pending == 0) {
                return;
            }
            // The reused builder is cleared and gets one placeholder per id, so three pending ids
            // give "_id IN(?,?,?)".
            selection.setLength(0);
            selection.append("_id IN(");
            for (int i = 0; i < pending; i++) {
                if (i != 0) selection.append(',');
                selection.append('?');
            }
            selection.append(')');

            Cursor cursor = null;
            try {
                cursor = resolver.query(ContactsContract.Data.CONTENT_URI, loader.projection, selection.toString(),
                       (String[])selectionArgs.toArray(ImageLoader.emptyArray), null);
                long id;
                byte[] photo;
                if (cursor != null) {
                    // Each returned id is removed from pendingIds after its photo is cached, so
                    // afterwards the list holds only ids that matched no row.
                    for (; cursor.moveToNext(); pendingIds.remove(id)) {
                        id = cursor.getLong(0);
                        photo = cursor.getBlob(1);
                        loader.cacheBitmap(id, photo);
                    }
                }
             } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            pending = pendingIds.size();
            // Ids that matched no row still get a cacheBitmap call, with a null photo.
            for (int i = 0; i < pending; i++) {
                loader.cacheBitmap((Long) pendingIds.get(i), null);
            }
        }
    }
