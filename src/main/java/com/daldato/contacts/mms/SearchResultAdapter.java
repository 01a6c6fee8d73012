/*
 * Cursor adapter for message search results. Each row shows the sender, the date and an excerpt
 * with the search text highlighted, and clicking a row opens the thread at that message. Reading
 * the cursor: column 0 is the message id, 1 the thread id, 2 the address, 3 the excerpt and 4 the
 * date.
 */
package com.daldato.contacts.mms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.daldato.contacts.R;

import java.util.Calendar;
import java.util.List;

class SearchResultAdapter extends CursorAdapter {

    private final LayoutInflater inflater;
    final MmsSearchActivity activity;

    public SearchResultAdapter(MmsSearchActivity mmsSearchActivity, Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        activity = mmsSearchActivity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.conversation_search_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView fromView = (TextView) view.findViewById(R.id.from);
        TextView dateView = (TextView) view.findViewById(R.id.date);
        TextViewSnippet subjectView = (TextViewSnippet) view.findViewById(R.id.subject);
        long threadId = cursor.getLong(1);
        long messageId = cursor.getLong(0);
        String address = cursor.getString(2);

        // The contact is first looked up by the message's address. It is replaced by the first
        // contact of the thread's recipients when that lookup succeeds.
        ContactInfo c = null;
        if (address != null) {
            c = ContactInfo.lookup(context, address);
        }

        // This runs a provider query for every bound row. Any failure keeps the contact from the
        // address lookup.
        try {
            ContentResolver resolver = context.getContentResolver();
            String selection = "_id=?";
            String[] selectionArgs = new String[] {
                String.valueOf(threadId)
            };

            Cursor searchCursor = resolver.query(MmsSearchActivity.THREADS_URI, MmsSearchActivity.PROJECTION,
                    selection, selectionArgs, null);
            if (searchCursor != null) {
                try {
                    if (searchCursor.moveToFirst()) {
                        address = searchCursor.getString(1);
                        List contactInfos = MessageUtils.getContacts(activity, address, true);
                        if (contactInfos != null && contactInfos.size() >= 1) {
                            c = (ContactInfo) contactInfos.get(0);
                        }
                    }
                } finally {
                    searchCursor.close();
                }
            }
        } catch (Exception e) {
            // keep the contact found by address
        }

        // With no contact found, the sender line is blank.
        CharSequence from = "";
        if (c != null) {
            String display = c.getDisplayName();
            String number = c.getNumber();
            from = ContactInfo.formatDisplay(display, number);
        }
        fromView.setText(from);

        long date = cursor.getLong(4);
        Calendar calendar = Calendar.getInstance();
        // The cutoff keeps the current time of day. A stored 1,000,000,000 falls below it and
        // becomes 1,000,000,000,000 milliseconds.
        calendar.set(1980, 0, 1);
        // values up to 1980 are taken as seconds
        if (date <= calendar.getTimeInMillis()) {
            date *= 1000L;
        }

        String excerpt = cursor.getString(3);
        // The activity's current query is passed so the excerpt highlights the searched text.
        subjectView.setTextAndQuery(excerpt, activity.query);

        CharSequence formattedDate = MessageUtils.formatDate(context, date);
        dateView.setText(formattedDate);
        // A new listener is attached on each bind, so a recycled view opens its current row.
        view.setOnClickListener(new ThreadClickListener(this, threadId, messageId));
    }
}
