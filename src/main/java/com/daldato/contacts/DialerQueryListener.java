/*
 * Receives finished dialer queries from QueuedQueryHandler and passes each cursor through
 * fragment.prepareCursor. It then hands the cursor to the call log, favorites, drawer or
 * accelerate list according to the token. Along the way it switches the screen between the
 * call-log layout and the dialing layout. It also chains follow-up work: a call-log result starts
 * a digit search for "1" when none is running, and token 56 leads to queryFavoriteContacts. Focus
 * is returned to the digits field on every path.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.daldato.contacts.model.QueuedQueryHandler;

final class DialerQueryListener extends QueuedQueryHandler {
    final TwelveKeyDialerFragment fragment;

    public DialerQueryListener(TwelveKeyDialerFragment fragment, Context context) {
        super(context.getContentResolver());
        this.fragment = fragment;
    }

    /**
     * Routes results by token: 53 to the call log, 56 (the search started once after the first
     * call log, which loads the match engine) to a favorites refresh, 57 to the favorites drawer,
     * and anything else to the accelerate list.
     */
    @Override
    protected void onResult(int token, Cursor c) {
        Cursor newC = fragment.prepareCursor(c, token);
        Activity activity = fragment.getActivity();
        // With the activity gone or finishing, no adapter takes the prepared cursor, so it is
        // closed here; focus still goes back to the digits field.
        if (activity == null || activity.isFinishing()) {
            if (newC != null) {
                newC.close();
            }
            fragment.digitsView.requestFocus();
            return;
        }
        activity.getWindow().getDecorView().requestFocus();
        if (token == 53) {
            fragment.callLogAdapter.changeCursor(newC);
            activity.findViewById(R.id.call_log_header_bar).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.dial_text_layout).setVisibility(View.GONE);
            activity.findViewById(R.id.shadow).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.phone_location_indicator).setVisibility(View.GONE);
            // The digit search for "1" starts only when no digit search is already running.
            if (!fragment.searchingByDigits) {
                fragment.queryContactsByDigits("1", false);
            }
            fragment.updateFilterTitle();
        } else if (token == 56) {
            fragment.accelerateAdapter.setFavoriteCursor(newC);
            fragment.queryFavoriteContacts();
        } else if (token == 57) {
            fragment.drawerView.changeCursor(newC);
        } else {
            fragment.accelerateAdapter.changeCursor(newC);
            // The accelerate list shows only with more than four rows and a visible dialpad. For
            // example, 4 rows hides it, and 5 rows with the dialpad visible shows it. A null
            // cursor always hides it.
            if (newC == null || newC.getCount() <= 4
                    || activity.findViewById(R.id.dialpad_layout).getVisibility() != View.VISIBLE) {
                activity.findViewById(R.id.accelerate_list).setVisibility(View.GONE);
            } else {
                activity.findViewById(R.id.accelerate_list).setVisibility(View.VISIBLE);
            }
            activity.findViewById(R.id.call_log_header_bar).setVisibility(View.GONE);
            activity.findViewById(R.id.dial_text_layout).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.shadow).setVisibility(View.GONE);
            activity.findViewById(R.id.phone_location_indicator).setVisibility(View.VISIBLE);

            // Scrolls the list back to its first row after new results arrive.
            fragment.getListView().setSelection(0);
        }
        fragment.digitsView.requestFocus();
    }
}
