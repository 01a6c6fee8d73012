/*
 * Handles the choice of a new field type in the edit screen: it builds an empty ValuesDelta for
 * the chosen mimetype and adds it to the first entity of activity.entitySet. Birthday events and
 * SIP addresses are allowed once per contact, with a toast when one exists; websites and IM fields
 * get a preset type or protocol. A birthday goes on to dialog 2001, while the other types redraw
 * the form at once.
 */
package com.daldato.contacts;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.widget.Toast;

import com.daldato.contacts.model.EntityDelta;

class EventTypeSelectListener implements DialogInterface.OnClickListener {
    
    final EditContactActivity activity;
    
    EventTypeSelectListener(EditContactActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes EditContactActivity.mimeTypes, so the dialog's items must be in the same
        // order as that array.
        EntityDelta.ValuesDelta delta = EntityDelta.ValuesDelta.forData(new ContentValues());
        delta.put(Event.DATA1, "");
        // Type 1 is a starting value; the birthday and website branches replace it.
        delta.put(Event.TYPE, 1);
        delta.put(Event.MIMETYPE, EditContactActivity.mimeTypes[which]);
        // Set before the checks, so it stays set even when a duplicate is rejected below.
        activity.focusedDelta = delta;
        
        if (Event.CONTENT_ITEM_TYPE.equals(EditContactActivity.mimeTypes[which])) {
            
            // Only one event entry is allowed; when one exists the new delta is dropped without
            // being added.
            if (activity.hasEventData()) {
                Toast.makeText(activity.getApplicationContext(),
                        R.string.toast_already_had_birthday, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                return;
            }
            
            // The delta is added now with empty data; BirthdayDateListener fills in the date and
            // refreshes the form, so no refresh happens here.
            activity.birthdayDelta = delta;
            activity.birthdayDelta.put(Event.TYPE, Event.TYPE_BIRTHDAY);
            ((EntityDelta) activity.entitySet.get(0)).addEntry(delta);
            activity.showDialog(2001);
        } else if (SipAddress.CONTENT_ITEM_TYPE.equals(EditContactActivity.mimeTypes[which])) {
            
            if (activity.hasSipAddress()) {
                Toast.makeText(activity.getApplicationContext(),
                        R.string.toast_already_had_sip_address, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                return;
            }
            
            ((EntityDelta) activity.entitySet.get(0)).addEntry(delta);
            activity.refreshFields();
        } else if (Website.CONTENT_ITEM_TYPE.equals(EditContactActivity.mimeTypes[which])) {
            
            delta.put(Website.TYPE, Website.TYPE_HOMEPAGE);
            ((EntityDelta) activity.entitySet.get(0)).addEntry(delta);
            activity.refreshFields();
        } else if (Im.CONTENT_ITEM_TYPE.equals(EditContactActivity.mimeTypes[which])) {
            
            delta.put(Im.PROTOCOL, Im.PROTOCOL_QQ);
            ((EntityDelta) activity.entitySet.get(0)).addEntry(delta);
            activity.refreshFields();
        } else {
            ((EntityDelta) activity.entitySet.get(0)).addEntry(delta);
            // Any other mimetype is added with type 1 and shown at once.
            activity.refreshFields();
        }
        
        // Reached by every branch that did not return early; the early returns dismiss the dialog
        // themselves.
        dialog.dismiss();
    }
    
}
