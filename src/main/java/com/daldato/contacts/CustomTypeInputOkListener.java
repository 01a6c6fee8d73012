/*
 * Saves the label typed in the custom label dialog. For IM fields the protocol is set to -1 and
 * the text becomes the custom protocol. For every other kind the type is set to 0 and the text
 * becomes the label. The editor then redraws its fields through the owning listener's activity,
 * and the dialog closes.
 */
package com.daldato.contacts;

import android.content.DialogInterface;
import android.provider.ContactsContract.CommonDataKinds;
import android.widget.EditText;

import com.daldato.contacts.model.EntityDelta.ValuesDelta;

class CustomTypeInputOkListener implements DialogInterface.OnClickListener {
    final ValuesDelta valuesDelta;
    final EditText input;
    final CustomTypeClickListener owner;

    CustomTypeInputOkListener(CustomTypeClickListener owner,
            ValuesDelta valuesDelta, EditText input) {
        this.owner= owner;
        this.valuesDelta = valuesDelta;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(!CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(valuesDelta.getMimetype())){
            valuesDelta.put(CommonDataKinds.Phone.TYPE, 0);
            valuesDelta.put(CommonDataKinds.Phone.LABEL, input.getText()
                    .toString());
        }else{
            valuesDelta.put(CommonDataKinds.Im.PROTOCOL, -1);
            valuesDelta.put(CommonDataKinds.Im.CUSTOM_PROTOCOL, input.getText().toString());
        }
        owner.owner.activity.refreshFields();
        dialog.dismiss();
    }
}
