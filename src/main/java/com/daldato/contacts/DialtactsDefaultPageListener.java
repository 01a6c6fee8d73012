/*
 * Confirms the default-page dialog: it saves the page chosen in the dialog as the
 * key_contacts_default_page preference, then passes the click on to an optional wrapped listener
 * and to DialtactsActivity's static page listener.
 */
package com.daldato.contacts;

import android.content.Context;
import android.content.DialogInterface;

import com.daldato.contacts.util.SettingsUtils;
import com.daldato.contacts.widget.AlertDialog;

final class DialtactsDefaultPageListener implements DialogInterface.OnClickListener{
    
    final Context context;
    final DialogInterface.OnClickListener listener;
    
    DialtactsDefaultPageListener(Context context, DialogInterface.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        // The dialog must be this project's AlertDialog, and the chosen page id is read from the
        // tag of its decor view.
        AlertDialog ad = (AlertDialog) dialog;
        Integer tagId = (Integer) ad.getWindow().getDecorView().getTag(
                );
        // With no tag, the stored page (0 if none was stored) is read and written back unchanged,
        // so both listeners still get a valid id.
        if(tagId==null){
            tagId = SettingsUtils.getIntPref(context, "key_contacts_default_page",
                    0);
        }
        SettingsUtils.setIntPref(context, "key_contacts_default_page", tagId);
        // The wrapped listener runs only after the preference is written.
        if(listener !=null){
            listener.onClick(dialog, which);
        }
        // Only a live DialtactsActivity is told; a later one starts on the saved page.
        if (DialtactsActivity.defaultPageListener != null) {
            DialtactsActivity.defaultPageListener.onDefaultPageChanged(tagId);
        }
    }

}
