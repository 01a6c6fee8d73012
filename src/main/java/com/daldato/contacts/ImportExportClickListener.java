/*
 * Dispatches the import/export dialog choice by the tag of the TaggedText at the clicked index:
 * vCard import from SD card, SIM contact import, or an SD export intent; other tags do nothing.
 * The dialog is dismissed after any choice.
 */
package com.daldato.contacts;

import android.content.DialogInterface;
import android.content.Intent;

import com.daldato.contacts.model.TaggedText;
import com.daldato.contacts.util.SettingsUtils;

import java.util.ArrayList;

class ImportExportClickListener implements DialogInterface.OnClickListener{
        final ArrayList items;
        final ContactsListFragment fragment;

        ImportExportClickListener(ContactsListFragment fragment,ArrayList items) {
            this.fragment = fragment;
            this.items = items;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Object tag = ((TaggedText)items.get(which)).getTag();
            if("sd_card_import".equals(tag)){
                SettingsUtils.importVCard(fragment.mActivity);
            } else if ("sim_card_import".equals(tag)){
                SimContactImporter.importSimContacts(fragment.mActivity);
            } else if ("sd_card_export".equals(tag)) {
                // A failure to launch the export activity is logged, so the dialog is still
                // dismissed afterwards.
                try {
                    fragment.launchIntent(new Intent("com.daldato.contacts.ACTION_SD_EXPORT"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dialog.dismiss();
        }
    }
