/*
 * Routes taps on the starred-contact popup's items by view id: call and SMS items pass the popup's
 * context, contact id and list position to ContactsConfig, and the add-photo item opens
 * PickPhotoActivity.
 */
package com.daldato.contacts;

import android.content.Intent;
import android.view.View;

class ContactPopupClickListener implements View.OnClickListener {
    final StarredContactPopup popup;

    ContactPopupClickListener( final StarredContactPopup popup ) {
        this.popup = popup;
    }

    @Override
    public void onClick( View v ) {
        // Any id other than the three popup items is ignored.
        switch (v.getId()) {
            case R.id.popup_item_call: {
                com.daldato.contacts.matchv2.ContactsConfig.showNotice(popup.context, popup.contactId, popup.listPosition);
                break;
            }
            case R.id.popup_item_sms:
                com.daldato.contacts.matchv2.ContactsConfig.showDialog(popup.context, popup.contactId, popup.listPosition);
                break;
            case R.id.popup_item_add_photo: {
                Intent intent = new Intent(popup.context, PickPhotoActivity.class);
                // listPosition holds the entry's contact id (SingleStarredContactItemView passes it first).
                intent.putExtra("_identify", popup.listPosition);
                popup.context.startActivity(intent);
                break;
            }
        }
    }
}
