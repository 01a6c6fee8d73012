/*
 * Copies contacts from a SIM into the device contacts provider, choosing the source URI by device
 * type. importSimContacts picks the path: on M9 devices it reads SIM info from DeviceManager, with
 * the plugin enabled it queries the plugin's card list, and otherwise it reads the plain adn URI.
 * The direct paths end in importFromUri, which starts a SimContactsImporter thread and shows a
 * progress dialog tied to a shared SimImportNotifier. insertContactFromCursor turns one cursor
 * row, with the name in column 0 and the number in column 1, into one raw contact with its name
 * and phone data in a single batch.
 */
package com.daldato.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.daldato.account.sim.DeviceManager;
import com.daldato.account.sim.SimInfo;
import com.daldato.contacts.util.PluginChecker;
import com.daldato.contacts.util.SimCardUtils;
import com.daldato.contacts.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Import sim contacts into local.
 * 
 */
public class SimContactImporter {

    /**
     * Default SIM address-book URI, used for slots other than 0 and 1 and when no plugin is
     * enabled.
     */
    private static final Uri adnUri = Uri.parse("content://icc/adn");

    private static final Uri adn1Uri = Uri.parse("content://icc/adn1");

    private static final Uri adn2Uri = Uri.parse("content://icc/adn2");

    /**
     * Column order matters: insertContactFromCursor reads column 0 as the name and column 1 as the
     * number, and the same holds for tagNumberProjection.
     */
    private static final String[] nameNumberProjection = new String[] {
            "name", "number"
    };

    static final String[] tagNumberProjection = new String[] {
            "tag", "number"
    };

    /**
     * Base URI for plugin card contacts; a card's sub id is appended to it as an id segment.
     */
    static final Uri subContactsUri = Uri
            .parse("content://com.dianxin.plugin.contacts/contacts/sub");

    private static final Uri simCardsUri = Uri.parse("content://com.dianxin.plugin.contacts/cards");

    private static final String[] subTypeProjection = new String[] {
            "sub", "type",
    };

    public static void importSimContacts(Context context) {
        if (PluginChecker.isM9Device()) {
            SimInfo[] simInfos = DeviceManager.getDeviceManager(context.getApplicationContext())
                    .getSimInfos();
            // With no SIM nothing is imported; with one SIM its slot is imported directly; with
            // more, a chooser is shown and the choice goes to the listener.
            if (simInfos.length == 0) {
                return;
            }

            if (simInfos.length == 1) {
                importFromSimSlot(context, simInfos[0].slotId);
            } else {
                AdapterChoiceClickListener listener = new AdapterChoiceClickListener(context);
                SimCardUtils.showSimChooser(context,
                        DeviceManager.getDeviceManager(context.getApplicationContext()), listener);
            }
        } else {
            if (PluginChecker.isPluginEnabled(context)) {

                Cursor c = null;
                try {
                    c = context.getContentResolver().query(simCardsUri, null, null, null, null);
                    // Maps each card's type string to its sub id; if two cards share a type, the
                    // later row wins.
                    HashMap<String, Integer> subMap = new HashMap<String, Integer>();
                    if (c != null && c.moveToFirst()) {
                        while (!c.isAfterLast()) {
                            int subId = c.getInt(c.getColumnIndex("sub"));
                            String type = c.getString(c.getColumnIndex("type"));
                            System.out.println("----------------subId:" + subId + ":type:" + type);
                            subMap.put(type, subId);
                            c.moveToNext();
                        }
                    }
                    // With both C and G cards the user picks one in a dialog; with only one, its
                    // sub is imported; with neither, sub 2 is used.
                    if (subMap.containsKey("C") && subMap.containsKey("G")) {
                        SimCardUtils.showCardSelectDialog(context, new ContactIdLookupListener(subMap, context));
                        System.out.println("---------------------- sim GC---------------------");
                    } else if (subMap.containsKey("C")) {
                        importFromUri(context,
                                ContentUris.withAppendedId(subContactsUri, subMap.get("C")),
                                tagNumberProjection);
                        System.out.println("---------------------- sim C---------------------");
                    } else if (subMap.containsKey("G")) {
                        importFromUri(context,
                                ContentUris.withAppendedId(subContactsUri, subMap.get("G")),
                                tagNumberProjection);
                        System.out.println("---------------------- sim G---------------------");
                    } else {
                        System.out.println("---------------------- no sim---------------------");
                        importFromUri(context, ContentUris.withAppendedId(subContactsUri, 2),
                                tagNumberProjection);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The card cursor is closed on every path, including after an exception, which
                    // is printed and not rethrown.
                    if (c != null) {
                        c.close();
                    }
                }
            } else {
                importFromUri(context, adnUri, nameNumberProjection);
            }
        }
    }

    static ProgressDialog importFromSimSlot(Context context, int simSlot) {
        Uri uri;
        // Slot 0 reads adn1, slot 1 reads adn2, and any other slot falls back to the plain adn
        // URI.
        if (simSlot == 0) {
            uri = adn1Uri;
        } else if (simSlot == 1) {
            uri = adn2Uri;
        } else {
            uri = adnUri;
        }
        return importFromUri(context, uri, nameNumberProjection);
    }

    static ProgressDialog importFromUri(Context context, Uri uri, String[] projection) {
        SimImportNotifier notifier = new SimImportNotifier(context);
        // The worker thread and the dialog share one notifier. The dialog is shown before the
        // thread starts and is returned to the caller.
        Thread importThread = new SimContactsImporter(notifier, context, uri, projection);

        ProgressDialog progressDialog = ProgressDialog.showCallbackProgressDialog(context,
                context.getString(R.string.import_from_sim), notifier);

        importThread.start();
        return progressDialog;
    }

    static void insertContactFromCursor(Cursor c, ContentResolver resolver) {
        // SuffixedName splits column 0 into the display name and a phone type, which is used for
        // the number below.
        SuffixedName suffixedName = new SuffixedName(c.getString(0));
        String name = suffixedName.baseName;
        int phoneType = suffixedName.suffixType;
        String phone = c.getString(1);

        // A row with neither a name nor a number adds nothing.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(phone)) {
            return;
        }

        final ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

        // Create a raw contact with aggregation suspended.
        final ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(RawContacts.CONTENT_URI);
        // Suspended aggregation keeps the provider from merging this raw contact into existing
        // ones.
        builder.withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_SUSPENDED);
        operationList.add(builder.build());

        ContentProviderOperation.Builder dataBuilder;

        // Puts the contact display name in the data row.
        if (!TextUtils.isEmpty(name)) {
            dataBuilder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
            // Sets up the entry's reference to the raw contact to which
            // the data belongs. In this batch, the reference is always the
            // first operation (0).
            dataBuilder.withValueBackReference(StructuredName.RAW_CONTACT_ID, 0);
            dataBuilder.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            dataBuilder.withValue(StructuredName.DISPLAY_NAME, name);
            operationList.add(dataBuilder.build());
        }

        // insert phone number
        if (!TextUtils.isEmpty(phone)) {
            dataBuilder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
            // Like the name row, the phone row refers back to operation 0 for its raw contact id,
            // so both rows attach to the contact created in this batch.
            dataBuilder.withValueBackReference(Phone.RAW_CONTACT_ID, 0);
            dataBuilder.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            dataBuilder.withValue(Phone.TYPE, phoneType);
            dataBuilder.withValue(Phone.NUMBER, phone);
            // The single number is marked as the primary phone.
            dataBuilder.withValue(Data.IS_PRIMARY, 1);
            operationList.add(dataBuilder.build());
        }

        try {
            // The batch goes in one call; any exception is printed and swallowed, so the caller
            // sees no error for a failed row.
            resolver.applyBatch(ContactsContract.AUTHORITY, operationList);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
