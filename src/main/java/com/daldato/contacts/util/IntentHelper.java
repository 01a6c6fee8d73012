package com.daldato.contacts.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.daldato.contacts.CallLogDetailActivity;
import com.daldato.contacts.ContactsApp;
import com.daldato.contacts.R;
import com.daldato.contacts.ViewContactActivity;

import java.io.File;

/**
 * Builds the Intents this app uses to call, message, edit contacts and pick media. Most of them
 * name an activity in the com.daldato.contacts package directly.
 */
public class IntentHelper {

    /**
     * Create an Intent to dial a phone number.
     * 
     * @param number Phone number.
     * @return The Intent.
     */
    public static Intent dialIntent(String number) {
        // The number is read from the end and then reversed, so only the allowed characters are
        // kept, in their original order. A null number gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (number != null) {
            for (int i = number.length() - 1; i >= 0; i--) {
                char ch = number.charAt(i);
                // With the plugin on, 'P' and 'T' are kept next to digits and '+'. Otherwise only
                // digits and '+' are kept.
                if (PluginChecker.isPluginEnabled(ContactsApp.getInstance())) {
                    if ((ch >= '0' && ch <= '9') || ch == '+' || ch == 'P' || ch == 'T') {
                        sb.append(ch + "");
                    }
                } else {
                    if ((ch >= '0' && ch <= '9') || ch == '+') {
                        sb.append(ch + "");
                    }
                }
            }

        }
        sb.reverse();
        // Example: "86 123-4567-8901" becomes "8612345678901", which is 13 characters, so the
        // check below turns it into "12345678901". A number starting with '+' never matches.
        String finalNum = sb.toString();
        // XXX Remove the default prefix 86.
        if (finalNum.length() == 13 && finalNum.startsWith("86")) {
            finalNum = finalNum.substring(2);
        }
        // If IP dialer is enable, add the prefix to the number.
        boolean enableIPDialer = PrefsFileStore.getBoolean(ContactsApp.getInstance(),
                "key_enable_ip_dialer", false);
        // The IP prefix goes on after the 86 check. Done the other way, the prefix would change
        // the length and the check would no longer match.
        if (enableIPDialer) {
            finalNum = PhoneNumberHelper.withIpDialerPrefix(ContactsApp.getInstance(), finalNum);
        }
        Intent call;
        // With the plugin on, the number goes in the "number" extra with no tel: URI. Otherwise a
        // standard ACTION_CALL with a tel: URI is used.
        if (PluginChecker.isPluginEnabled(ContactsApp.getInstance())) {
            call = new Intent("com.dianxin.internal.ACTION_CALL");
            call.putExtra("number", finalNum);
        } else {
            Uri callUri = Uri.fromParts("tel", finalNum, null);
            call = new Intent(Intent.ACTION_CALL, callUri);
        }
        return call;
    }

    /**
     * Create an Intent to dial a phone number with sim card indicated by the
     * index.
     * 
     * @param number The phone number to call.
     * @param simId The sim card index.
     * @return The Intent.
     */
    public static Intent dialIntentWithSim(String number, int simId) {
        // Stays null, and is returned as null, unless the device is dual-SIM or the plugin is on.
        Intent intent = null;

        if (PluginChecker.isM9Device() || PluginChecker.isPluginEnabled(ContactsApp.getInstance())) {

            StringBuilder sb = new StringBuilder();
            if (number != null) {
                for (int i = number.length() - 1; i >= 0; i--) {
                    char ch = number.charAt(i);
                    // Unlike dialIntent, 'P' and 'T' are never kept here, even with the plugin on.
                    if ((ch >= '0' && ch <= '9') || ch == '+') {
                        sb.append(ch);
                    }
                }

            }
            sb.reverse();
            String finalNum = sb.toString();
            // XXX remove the 86 prefix now
            if (finalNum.length() == 13 && finalNum.startsWith("86")) {
                finalNum = finalNum.substring(2);
            }
            // If IP dialer is enable, add the prefix to the number.
            boolean enableIPDialer = PrefsFileStore.getBoolean(ContactsApp.getInstance(),
                    "key_enable_ip_dialer", false);
            if (enableIPDialer) {
                finalNum = PhoneNumberHelper.withIpDialerPrefix(ContactsApp.getInstance(), finalNum);
            }

            intent = new Intent();
            // The dual-SIM action wins when both conditions hold.
            if (PluginChecker.isM9Device()) {
                intent.setAction("out_going_call_to_phone_app");
                intent.putExtra("number", finalNum);
                intent.putExtra("launch_from_dialer", true);
                intent.putExtra("simId", simId);
                intent.putExtra("is_sip_call", false);
            } else if (PluginChecker.isPluginEnabled(ContactsApp.getInstance())) {
                intent = new Intent("com.dianxin.internal.ACTION_CALL");
                intent.putExtra("sub", simId);
                intent.putExtra("number", finalNum);
            }
        }

        return intent;
    }

    /**
     * Create an Intent to create a new SMS message.
     * 
     * @param body The initial body
     * @return The Intent
     */
    public static Intent composeSmsIntent(String body) {
        // Has no action or data. It only opens the compose screen with the body filled in.
        Intent intent = new Intent();
        intent.putExtra("sms_body", body);
        intent.setClassName("com.daldato.contacts",
                "com.daldato.contacts.mms.ComposeMessageActivity");
        return intent;
    }

    /**
     * Create an Intent to send SMS.
     * 
     * @param number The phone number to send to.
     * @return The Intent
     */
    public static Intent sendSmsIntent(String number) {
        // number must not be null, because toString() is called on it.
        Uri smsUri = Uri.fromParts("sms", number.toString(), null);
        Intent openSMS = new Intent(Intent.ACTION_SENDTO, smsUri);
        openSMS.setClassName("com.daldato.contacts",
                "com.daldato.contacts.mms.ComposeMessageActivity");
        // SINGLE_TOP reuses the compose activity when it is already on top instead of stacking a
        // second one.
        openSMS.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return openSMS;
    }

    /**
     * Create an Intent to add a phone number to contact.
     * 
     * @param phone The phone number.
     * @return The Intent.
     */
    public static Intent addContactIntent(String phone) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent.setClassName("com.daldato.contacts",
                "com.daldato.contacts.EditContactActivity");
        return intent;
    }

    public static Intent insertContactIntent(String data, String type) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        // type is used as the extra key, so it should be one of the
        // ContactsContract.Intents.Insert keys.
        intent.putExtra(type, data);
        intent.setClassName("com.daldato.contacts",
                "com.daldato.contacts.EditContactActivity");
        return intent;
    }

    public static Intent insertOrEditContactIntent(String data, String type) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(type, data);
        intent.setClassName("com.daldato.contacts",
                "com.daldato.contacts.ContactsListActivity");
        return intent;
    }

    public static Intent insertOrEditByPhoneIntent(String phone) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent.setClassName("com.daldato.contacts",
                "com.daldato.contacts.ContactsListActivity");
        return intent;
    }

    /**
     * Create an Intent to view call log detail.
     * 
     * @return The Intent.
     */
    public static Intent callLogDetailIntent(Context context, String number) {
        Intent call = new Intent(Intent.ACTION_VIEW);
        call.setClass(context, CallLogDetailActivity.class);
        call.putExtra("number", number);
        return call;
    }

    /**
     * Create an Intent to edit contact
     * 
     * @return The Intent.
     */
    public static Intent editContactIntent(long contactId) {
        // The URI is built from RawContacts, and the same id is also passed as a string in the
        // "ID" extra.
        Intent intent = new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(
                ContactsContract.RawContacts.CONTENT_URI, contactId));
        intent.putExtra("ID", String.valueOf(contactId));
        intent.putExtra("EditType", "EDIT");
        intent.setClassName("com.daldato.contacts",
                "com.daldato.contacts.EditContactActivity");
        return intent;
    }

    /**
     * Create an Intent to create contact
     * 
     * @return The Intent.
     */
    public static Intent createContactIntent() {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra("EditType", "Create");
        intent.setClassName("com.daldato.contacts",
                "com.daldato.contacts.EditContactActivity");
        return intent;
    }

    /**
     * Create an Intent to capture photo.
     * 
     * @return The Intent.
     */
    public static Intent imageCaptureIntent(File tempFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // With EXTRA_OUTPUT set, the camera writes the full image to tempFile. The result Intent
        // may carry no image data.
        Uri uri = Uri.fromFile(tempFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }

    /**
     * Create an Intent to crop the captured photo
     * 
     * @return The Intent.
     */
    public static Intent cropImageIntent(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Asks for a square 96x96 crop returned in the result extras rather than written to a
        // file.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 96);
        intent.putExtra("outputY", 96);
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * Create an Intent to pick image.
     * 
     * @return The Intent.
     */
    public static Intent pickImageIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        // Uses the same crop extras as cropImageIntent, so a picker that honours them returns a
        // 96x96 square.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 96);
        intent.putExtra("outputY", 96);
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * Create an Intent to pick audio.
     * 
     * @return The Intent
     */
    public static Intent pickAudioIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("audio/*");
        // Wrapped in a chooser so the user picks the audio source each time.
        Intent ring = Intent.createChooser(intent, context.getString(R.string.pick_audio));
        return ring;
    }

    public static Intent dialtactsIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.daldato.contacts",
                "com.daldato.contacts.DialtactsActivity");
        return intent;
    }

    public static Intent dialtactsContactsIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.daldato.contacts",
                "com.daldato.contacts.DialtactsContactsEntryActivity");
        return intent;
    }

    public static Intent dialtactsSmsIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.daldato.contacts",
                "com.daldato.contacts.DialtactsSmsEntryActivity");
        return intent;
    }

    public static Intent viewContactIntent(Context context, long contactId) {
        Intent call = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI, contactId));
        call.setClass(context, ViewContactActivity.class);
        return call;
    }

    public static Intent dialNumberIntent(String number) {
        Uri smsUri = Uri.fromParts("tel", number, null);
        // ACTION_DIAL only fills in the number. It never places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, smsUri);
        intent.setClassName("com.daldato.contacts",
                "com.daldato.contacts.DialtactsActivity");
        return intent;
    }
}
