/*
 * Mirrors the note box into a Note ValuesDelta kept as the tag of activity.noteEdit. The first
 * edit without a tagged delta creates one, adds it to the first entity if entitySet is not null,
 * and tags it, so each later edit overwrites the same delta.
 */
package com.daldato.contacts;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.Data;
import android.text.Editable;
import android.text.TextWatcher;

import com.daldato.contacts.model.EntityDelta;

class NoteTextWatcher implements TextWatcher {

    final EditContactActivity activity;

    NoteTextWatcher(EditContactActivity activity) {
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
        EntityDelta.ValuesDelta delta = (EntityDelta.ValuesDelta) activity.noteEdit.getTag();
        if (delta == null) {
            delta = EntityDelta.ValuesDelta.forData(new ContentValues());
            delta.put(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
            if (activity.entitySet != null) {
                ((EntityDelta) activity.entitySet.get(0)).addEntry(delta);
            }
            activity.noteEdit.setTag(delta);
        }
        // Stores the full current text; clearing the box stores "" instead of removing the entry.
        delta.put(Note.NOTE, s.toString());
    }

}
