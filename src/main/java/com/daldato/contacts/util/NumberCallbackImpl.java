/*
 * Implements ReportListener for one stored phone number: when a card type is reported, it sets
 * that card as the voice card and dials the number.
 */
package com.daldato.contacts.util;

import android.content.Context;

final class NumberCallbackImpl implements ReportListener {
    final Context context;
    final String phoneNumber;

    NumberCallbackImpl(Context context, String phoneNumber) {
        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void report(String cardType) {
        
            boolean check = SimCardUtils.setVoiceCardByType(context, cardType);
            // Nothing is dialed if the voice card could not be set.
            if (check) {
                SimCardUtils.dialWithSim(context, this.phoneNumber, false);
            }
        }
    
}
