package com.daldato.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.contacts.matchv2.OnCompleteListener;

/**
 * Views of one dialer list row. The names are generic: CallLogCursorAdapter.initViewHolder says
 * which view each one holds. As a name lookup listener it shows the contact name found for the
 * row's number.
 */
class TwelveKeyDialerViewHolder implements OnCompleteListener {
    final TwelveKeyDialerFragment fragment;
    TextView nameText, phoneText, emailText, addressText, organizationText, actionText, expandText;
    ImageView photoView, actionIcon, expandIcon;
    View nameRow, phoneRow, addressRow, emailRow, organizationRow, noteRow, birthdayRow, websiteRow,
            ringtoneRow, actionRow, divider, expandRow, expandContainer;

    TwelveKeyDialerViewHolder(TwelveKeyDialerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The result is the contact name for the number, or null. A lookup that finished on another
     * thread is shown through the fragment's UI handler.
     */
    @Override
    public void onComplete(OnCompleteListener listener, Object result, boolean isSync) {
        HintUpdateRunnable update = new HintUpdateRunnable(this, (String) result);
        if (isSync) {
            update.run();
        } else {
            fragment.uiHandler.post(update);
        }
    }
}
