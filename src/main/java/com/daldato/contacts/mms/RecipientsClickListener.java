/*
 * Removes the clicked view as a contact from the RecipientsContainer, so any view given this
 * listener drops out of the recipients when tapped.
 */
package com.daldato.contacts.mms;

import android.view.View;

// Click listener for recipients
class RecipientsClickListener implements View.OnClickListener {

    final RecipientsContainer recipients;

    RecipientsClickListener(RecipientsContainer recipientsContainer) {
        this.recipients = recipientsContainer;
    }
    
    @Override
    public void onClick(View view) {
        recipients.removeContact(view);
    }
}
