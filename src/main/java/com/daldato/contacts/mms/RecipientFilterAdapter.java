/*
 * Autocomplete adapter for choosing message recipients. It queries the contacts URI filtered by
 * the typed text and by matching digits. It highlights the matched parts of the name, the second
 * name line and the number. When a row is chosen, it converts the row into display text annotated
 * with name, person id, label and number.
 */
package com.daldato.contacts.mms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.Annotation;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.daldato.contacts.R;
import com.daldato.contacts.matchv2.ContactsConfig;

public class RecipientFilterAdapter extends ResourceCursorAdapter {

    /**
     * Column indexes used below: 0 _id, 2 number, 3 name, 5 name match, 6 number match, 7 second
     * name line, 8 its match detail.
     */
    static final String[] PROJECTION = new String[]{"_id", "table_identify", "data1",
            "display_name", "contact_id", "display_name_match_detail", "phone_match_detail",
            "display_addition_string", "display_addition_match_detail",};

    private final Context context;
    private final ContentResolver resolver;

    public RecipientFilterAdapter(Context context) {
        super(context, R.layout.recipient_filter_item, null, false);
        this.context = context;
        resolver = context.getContentResolver();
    }

    @Override
    public void bindView(View view, Context context2, Cursor cursor) {
        // Every highlight in a row uses this same color.
        int highlightColor = context.getResources().getColor(R.color.highlight_color);

        TextView nameTextView = (TextView) view.findViewById(R.id.name);
        TextView namePinyinTextView = (TextView) view.findViewById(R.id.pinyin);
        // Each text is paired with its own match-detail column, for example column 3 with column
        // 5. The view at R.id.pinyin uses columns 7 and 8.
        String nameSourceString = cursor.getString(3);
        String nameFragmentString = cursor.getString(5);
        String nameSourcePinyinString = cursor.getString(7);
        String namePinyinFragmentString = cursor.getString(8);
        nameTextView.setText(ContactsConfig.highlightMatches(nameSourceString, nameFragmentString, highlightColor));
        namePinyinTextView.setText(ContactsConfig.highlightMatches(nameSourcePinyinString,
                namePinyinFragmentString, highlightColor));

        TextView labelTextView = (TextView) view.findViewById(R.id.label);
        String labelString = "";
        // an empty label or a single no-break space is hidden
        boolean hideLabel = (labelString.length() == 0 || (labelString.length() == 1 && labelString.charAt(0) == '\u00a0'));
        if (!hideLabel) {
            labelTextView.setText(labelString);
            labelTextView.setVisibility(View.VISIBLE);
        } else {
            labelTextView.setVisibility(View.GONE);
        }

        TextView phoneTextView = (TextView) view.findViewById(R.id.number);
        String phoneSourceString = cursor.getString(2);
        String phoneFragmentString = cursor.getString(6);
        phoneTextView.setText(ContactsConfig.highlightMatches(phoneSourceString, phoneFragmentString, highlightColor));
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor cursor;
        // An empty constraint returns an empty cursor with the same columns, so the adapter shows
        // no rows without querying the provider.
        if (TextUtils.isEmpty(constraint)) {
            cursor = new MatrixCursor(PROJECTION);
        } else {
            Uri uri = ContactsConfig.CONTENTS_URI.buildUpon()
                    .appendQueryParameter("list_by_phone", "yes")
                    .appendQueryParameter("filter", constraint.toString())
                    .appendQueryParameter("match_by_digits", "yes")
                    .build();

            cursor = resolver.query(uri, PROJECTION, null, null, null);
        }

        return cursor;
    }

    @Override
    public boolean isEmpty() {
        // Also empty when no cursor has been set yet.
        return getCursor() == null || getCount() == 0;
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        CharSequence result;

        String numberSource = cursor.getString(2);
        if (numberSource == null) {
            result = "";
        } else {
            String number = numberSource.trim();
            String displayName = cursor.getString(3);
            if (displayName == null) {
                displayName = "";
            } else {
                // Commas are replaced with spaces, for example "Lee, Ann" becomes "Lee Ann" and
                // "A,B" becomes "A B", because commas separate recipients.
                displayName = displayName.replace(", ", " ").replace(",", " ");
            }

            String display = ContactInfo.formatDisplay(displayName, number);
            SpannableString spannable = new SpannableString(display);
            int length = spannable.length();

            // When the name is empty, the name annotation holds the number instead.
            if (!TextUtils.isEmpty(displayName)) {
                spannable.setSpan(new Annotation("name", displayName), 0, length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannable.setSpan(new Annotation("name", number), 0, length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            String personId = cursor.getString(0);
            spannable.setSpan(new Annotation("person_id", personId), 0, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new Annotation("label", "".toString()), 0, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new Annotation("number", number), 0, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            result = spannable;
        }

        return result;
    }
}
