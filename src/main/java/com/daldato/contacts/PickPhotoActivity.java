/*
 * Offers a choice list for a contact or personal-card photo and stores the image the user picks.
 * onCreate builds labels and action keys in two parallel lists, so the label at index i runs
 * action i, and hands the actions to PickPhotoDialogListener. A successful take-photo result is
 * passed on with PICK_PHOTO_REQ, so both routes end in the same branch, which saves the bitmap and
 * finishes. identify chooses the target: 0 means none, a card id means the personal card file, and
 * anything else means a contact.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import com.daldato.contacts.matchv2.CardConstants;
import com.daldato.contacts.matchv2.ListConverter;
import com.daldato.contacts.mms.MessageUtils;
import com.daldato.contacts.model.PersonalCardData;
import com.daldato.contacts.util.DialogFactory;
import com.daldato.contacts.util.SimCardUtils;
import com.daldato.contacts.widget.AlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class PickPhotoActivity extends Activity {
    private static final int TAKE_PHOTO_REQ = 14314;
    private static final int PICK_PHOTO_REQ = 44132;

    int identify = 0;
    private int photoId = 0;
    private boolean withRemove = false;
    File photoFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Missing extras default to 0 and false. That leaves the remove option off and makes
        // savePhoto do nothing.
        identify = intent.getIntExtra("_identify", 0);
        photoId = intent.getIntExtra("photo_id", 0);
        withRemove = intent.getBooleanExtra("photo_with_remove", false);

        final ArrayList<String> labels = new ArrayList<String>();
        final ArrayList<String> actions = new ArrayList<String>();
        // Taking and picking a photo both require a mounted SD card.
        if (SimCardUtils.isSdCardMounted()) {
            labels.add(getString(R.string.card_take_photo));
            actions.add("take_photo");
            labels.add(getString(R.string.card_pick_photo));
            actions.add("pick_picture");
        }

        if (withRemove && identify != 0) {
            labels.add(getString(R.string.card_remove_photo));
            actions.add("remove_photo");
        }

        // With no SD card and no removable photo the list would be empty, so an error dialog is
        // shown and the activity ends before any choice is offered.
        if (labels.size() <= 0) {
            DialogFactory.createErrorDialog(this).show();
            finish();
            return;
        }

        final String[] items = ListConverter.toStringArray(labels);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_image_title);
        builder.setItems(items, new PickPhotoDialogListener(this, actions));
        builder.setOnCancelListener(new PickPhotoCancelListener(this));
        builder.show();
    }

    /**
     * Stores the bitmap as PNG bytes. For a card id, the bytes go into the personal card file
     * under "photo". Otherwise the contact's raw contact id is looked up, and a result of 0 drops
     * the photo. photoId 0 inserts a new photo Data row; any other value updates the row whose _ID
     * equals photoId. Provider errors are only printed.
     */
    private void savePhoto(Bitmap photo) {
        if (photo == null) return;
        if (identify == 0) return;
        byte[] bytes = SimCardUtils.bitmapToPngBytes(photo);

        if (CardConstants.isCardId(identify)) {
            final PersonalCardData card = PersonalCardData.readFromFile();
            card.addKeyValue("photo", bytes);
            card.writeToFile();
            return;
        } else {
            final long rawId = SimCardUtils.getRawContactId(getContentResolver(), identify);
            if (rawId == 0) {
                return;
            }

            final ContentValues values = new ContentValues();
            values.put(Photo.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
            values.put(Photo.RAW_CONTACT_ID, rawId);
            values.put(Photo.DATA15, bytes);

            try {
                if (photoId == 0) {
                    getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                } else {
                    getContentResolver().update(ContactsContract.Data.CONTENT_URI, values,
                            BaseColumns._ID + "=" + photoId, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Uses the inline "data" bitmap first and loads from the returned URI only when there is
        // none. A failed or empty load saves nothing, but the result is still returned and the
        // activity still finishes.
        switch (requestCode) {
        case PICK_PHOTO_REQ:
            if (resultCode != RESULT_OK || data == null) {
                finish();
                break;
            }
            Bitmap photo = data.getParcelableExtra("data");
            Uri uri = data.getData();
            if (photo != null) {
                savePhoto(photo);
            } else if (uri != null) {
                try {
                    photo = MessageUtils.loadBitmap(this, uri);
                    if (photo != null) {
                        savePhoto(photo);
                    }
                } catch (FileNotFoundException fe) {
                    fe.printStackTrace();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }

            setResult(resultCode, data);
            finish();
            break;
        case TAKE_PHOTO_REQ:
            if (resultCode != RESULT_OK) {
                finish();
                break;
            }
            // On success, photoFile is handed on with PICK_PHOTO_REQ, so the image comes back
            // through the branch above; the activity stays open meanwhile.
            SimCardUtils.startFileUriActivity(this, photoFile, PICK_PHOTO_REQ);
            break;
        }
    }
}
