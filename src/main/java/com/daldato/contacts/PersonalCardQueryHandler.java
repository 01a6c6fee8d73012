/*
 * Receives background query results for the personal card screen. Each cursor is first wrapped
 * through PersonalCardFragment.wrapCursorOf. If the activity is gone or finishing, the wrapped
 * cursor is closed. Otherwise focus moves to the decor view, and a token 57 result replaces the
 * cursor of the favorite-contacts drawer.
 */
package com.daldato.contacts;

import android.content.Context;
import android.database.Cursor;

import com.daldato.contacts.model.QueuedQueryHandler;

import java.lang.ref.WeakReference;

/**
 * 个人信息后台查询任务
 *
 */
final class PersonalCardQueryHandler extends QueuedQueryHandler {

    /**
     * Weak, so a pending query does not keep a finished activity reachable. The constructor casts
     * the context to PersonalCardActivity, so any other context makes it throw.
     */
    private final WeakReference activityRef;

    final PersonalCardFragment fragment;

    public PersonalCardQueryHandler(PersonalCardFragment fragment, Context context) {
        super(context.getContentResolver());
        this.fragment = fragment;
        activityRef = new WeakReference((PersonalCardActivity) context);
    }

    @Override
    protected void onResult(int token, Cursor cursor) {
        PersonalCardActivity activity = (PersonalCardActivity) activityRef.get();
        Cursor wrapped = PersonalCardFragment.wrapCursorOf(fragment, cursor, token);

        // If the activity is finishing, then close the cursor.
        // Otherwise, hand the new cursor to the drawer.
        if (activity == null || activity.isFinishing()) {
            if (wrapped != null) {
                wrapped.close();
            }
            return;
        }

        activity.getWindow().getDecorView().requestFocus();
        switch (token) {
            case 57:
                fragment.favContactsDrawer.changeCursor(wrapped);
                break;

        }
    }
}
