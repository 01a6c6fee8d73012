package com.daldato.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.contacts.matchv2.OnCompleteListener;

/**
 * Views of one dialer list row, named after their ids in call_log_list_item. As a name lookup
 * listener it shows the contact name found for the row's number.
 */
class TwelveKeyDialerViewHolder implements OnCompleteListener {
    final TwelveKeyDialerFragment fragment;
    TextView nameText, dataText, dateText, labelText, phoneNumberText, simText, favText;
    ImageView typeView, simImage, favIcon;
    View arrowView, extendLayout, dividerLayout, extendMainContent, callButton, smsButton,
            viewDetailButton, contactDetailButton, addContactButton, firstAddContactButton, favButton,
            callLogCallButton, shareSmsButton;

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
