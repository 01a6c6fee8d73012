/*
 * Mirrors the single name box of the edit screen into a StructuredName ValuesDelta. The delta is
 * kept as the tag of activity.nameEdit; on the first edit without one, a new delta is created,
 * added to the first entity when entitySet exists, and tagged so later edits reuse it.
 */
package com.daldato.contacts;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.text.Editable;
import android.text.TextWatcher;

import com.daldato.contacts.model.EntityDelta;

class NameTextWatcher implements TextWatcher {

    final EditContactActivity activity;
    
    NameTextWatcher(EditContactActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        EntityDelta.ValuesDelta delta = (EntityDelta.ValuesDelta) activity.nameEdit.getTag();
        if (delta == null) {
            delta = EntityDelta.ValuesDelta.forData(new ContentValues());
            delta.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            // If entitySet is null the delta is still tagged and filled, but it belongs to no
            // entity.
            if (activity.entitySet != null) {
                ((EntityDelta) activity.entitySet.get(0)).addEntry(delta);
            }
            activity.nameEdit.setTag(delta);
        }
        // The whole text becomes the family name and the display value, while given and middle
        // names are cleared: typing "Ann Lee" gives FAMILY_NAME "Ann Lee" and GIVEN_NAME "".
        delta.put(StructuredName.FAMILY_NAME, s.toString());
        delta.put(StructuredName.GIVEN_NAME, "");
        delta.put(StructuredName.MIDDLE_NAME, "");
        delta.put(StructuredName.DATA1, s.toString());
    }

}
