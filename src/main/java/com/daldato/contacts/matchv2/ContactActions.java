/*
 * Static actions that run on one row of a match result. Each wraps identifyId into a MatchResult,
 * maps closeId to a row index with getIndex, treats -1 as "no row, do nothing", and branches on
 * the row's table identify value (0, 100000000 or 200000000). The branches launch intents, show
 * confirmation or chooser dialogs, or change provider data. Methods that call retain on the result
 * release it in a finally block. Phone data for plugin-backed rows is looked up by closeId through
 * the ContactMatchManager singleton.
 */
package com.daldato.contacts.matchv2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.daldato.contacts.R;
import com.daldato.contacts.matchv2.core.MatchResult;
import com.daldato.contacts.mms.ComposeMessageActivity;
import com.daldato.contacts.util.IntentHelper;
import com.daldato.contacts.util.SimCardUtils;
import com.daldato.contacts.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactActions {
    /**
     * Opens a detail screen for the row. Table 0 views the contact by its name id, 100000000 sends
     * a plugin view intent carrying sub, tag and number, and 200000000 opens call log details for
     * the phone; other values do nothing.
     */
    protected static void performPrimaryAction(Context context, int identifyId, int closeId) {
        MatchResult result = MatchResult.wrap(identifyId);
        // Paired with the release in finally, so the early return below still releases the result.
        result.retain();
        try {
            int rIndex = result.getIndex(closeId);
            if (rIndex == -1) {
                return;
            }
            int type = result.getTableIdentify(rIndex);
            if (type == 0) {
                int rawId = result.getNameId(rIndex);
                Intent intent = IntentHelper.viewContactIntent(context, rawId);
                context.startActivity(intent);
            } else if (type == 100000000) {
                String tag = result.getMatchName(rIndex);
                String number = result.getPhone(rIndex);
                // The sub value comes from phone data keyed by closeId, not by the row index.
                int sub = ContactMatchManager.getInstance(context).getPhoneData(closeId).value;
                Intent intent = new Intent("com.daldato.plugin.ACTION_VIEW_CONTACT");
                intent.putExtra("sub", sub);
                intent.putExtra("sub", sub);
                intent.putExtra("tag", tag);
                intent.putExtra("number", number);
                // If no activity handles the plugin action, the exception is caught and printed
                // rather than thrown to the caller.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == 200000000) {
                String number = result.getPhone(rIndex);
                Intent intent = IntentHelper.callLogDetailIntent(context, number);
                context.startActivity(intent);
            }
        } finally {
            result.release();
        }
    }

    /**
     * Only call log rows (200000000) act here. The phone is resolved to a contact id, and a
     * contact screen opens only when that id is positive, so an unknown number does nothing.
     */
    protected static void performSecondaryAction(Context context, int identifyId, int closeId) {
        MatchResult result = MatchResult.wrap(identifyId);
        int rIndex = result.getIndex(closeId);
        if (rIndex == -1) {
            return;
        }
        int tableId = result.getTableIdentify(rIndex);
        if (tableId == 200000000) {
            String key = result.getPhone(rIndex);
            int contactId = ContactMatchManager.getInstance(context).getContactId(key);
            if (contactId > 0) {
                Intent intent = IntentHelper.viewContactIntent(context, contactId);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Table 0 rows map the name id to a raw contact id before building the edit intent. Plugin
     * rows send an edit intent with sub, tag and number, and other table values do nothing.
     */
    protected static void performEditAction(Context context, int identifyId, int closeId) {
        MatchResult result = MatchResult.wrap(identifyId);
        result.retain();
        try {
            int rIndex = result.getIndex(closeId);
            if (rIndex == -1) {
                return;
            }
            int tableId = result.getTableIdentify(rIndex);
            if (tableId == 0) {
                int objId = result.getNameId(rIndex);
                long rawObjId = SimCardUtils.getRawContactId(context.getContentResolver(), objId);
                Intent intent = IntentHelper.editContactIntent(rawObjId);
                context.startActivity(intent);
            } else if (tableId == 100000000) {
                String tag = result.getMatchName(rIndex);
                String number = result.getPhone(rIndex);
                int sub = ContactMatchManager.getInstance(context).getPhoneData(closeId).value;
                Intent intent = new Intent("com.daldato.plugin.ACTION_EDIT_CONTACT");
                intent.putExtra("sub", sub);
                intent.putExtra("tag", tag);
                intent.putExtra("number", number);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            result.release();
        }
    }

    /**
     * Walks closeIds, skips ids with no row, and sorts rows into two batches: name ids of table 0
     * rows, and for 100000000 rows three parallel lists of sub, tag and number that stay aligned
     * by position. Both manager calls run even when a batch is empty. Example: for closeIds {5,
     * 8}, where 8 has no row and 5 is a table 0 row, the result is hideContacts([nameId of 5]) and
     * deleteSubContacts with three empty arrays.
     */
    protected static void saveContacts(Context context, int identifyId, int[] closeIds) {
        MatchResult result = MatchResult.wrap(identifyId);
        ArrayList contacts = new ArrayList();
        ArrayList subIds = new ArrayList();
        ArrayList tags = new ArrayList();
        ArrayList numbers = new ArrayList();
        for (int closeId : closeIds) {
            int rIndex = result.getIndex(closeId);
            if (rIndex == -1) {
                continue;
            }
            int tableId = result.getTableIdentify(rIndex);
            if (tableId == 0) {
                contacts.add(Integer.valueOf(result.getNameId(rIndex)));
            } else if (tableId == 100000000) {
                subIds.add(Integer.valueOf(ContactMatchManager.getInstance(context)
                        .getPhoneData(closeId).value));
                tags.add(result.getMatchName(rIndex));
                numbers.add(result.getPhone(rIndex));
            }
        }
        ContactMatchManager.getInstance(context).hideContacts(ListConverter.toIntArray(contacts));

        ContactMatchManager.getInstance(context).deleteSubContacts(ListConverter.toIntArray(subIds),
                ListConverter.toStringArray(tags), ListConverter.toStringArray(numbers));
    }

    /**
     * Chooses the confirmation dialog by table value. The positive button's listener does the
     * work, so nothing changes until the user confirms.
     */
    protected static void showDeleteDialog(Context context, int identifyId, int closeId) {
        MatchResult result = MatchResult.wrap(identifyId);
        int rIndex = result.getIndex(closeId);
        if (rIndex == -1) {
            return;
        }
        int tableId = result.getTableIdentify(rIndex);

        if (tableId == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.delete_confirmation_title);
            builder.setMessage(R.string.dialog_contact_delete_confirmation);
            builder.setPositiveButton(R.string.ok, new DeleteContactListener(result, rIndex,
                    context));
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        } else if (tableId == 100000000) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.delete_confirmation_title);
            builder.setMessage(R.string.dialog_contact_delete_confirmation);
            builder.setPositiveButton(R.string.ok, new GroupActionListener(result, rIndex, context,
                    closeId));
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        } else if (tableId == 200000000) {
            // Call log rows show a dialog only when the result reports isChecked and the row
            // merges at least one entry; otherwise no dialog appears.
            if (result.isChecked()) {
                int mergeCount = result.getMergeCount(rIndex);
                if (mergeCount > 0) {
                    ArrayList ids = new ArrayList();
                    ArrayList rawObjIds = new ArrayList();
                    // A single entry uses the row's own id and name id. A merged row reads
                    // mergeCount consecutive raw entries from its real index: for example,
                    // mergeCount 3 at real index 10 reads entries 10, 11 and 12.
                    if (mergeCount == 1) {
                        ids.add(Integer.valueOf(result.getId(rIndex)));
                        rawObjIds.add(Integer.valueOf(result.getNameId(rIndex)));
                    } else {
                        int rawIndex = result.getRealIndex(rIndex);
                        for (int i = 0; i < mergeCount; ++i) {
                            ids.add(Integer.valueOf(result.getIdAtRealIndex(rawIndex + i)));
                            rawObjIds.add(Integer.valueOf(result.getNameIdAtRealIndex(rawIndex + i)));
                        }

                    }
                    
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.menu_hint);
                    builder.setMessage(R.string.delete_call_log_confirm);
                    // ids and rawObjIds are parallel, so position i in each list comes from the
                    // same raw entry.
                    builder.setPositiveButton(R.string.ok, new SaveSelectionListener(context,
                            rawObjIds, ids));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                }
            }
        }
    }

    /**
     * Dials directly when the row has one number and offers a list when it has several; a row with
     * no numbers does nothing. The list listener receives the same phones array the dialog shows,
     * so the tapped position maps to its number.
     */
    protected static void showCallChooser(Context context, int identifyId, int closeId) {
        MatchResult result = MatchResult.wrap(identifyId);
        result.retain();
        try {
            int rIndex = result.getIndex(closeId);
            if (rIndex == -1) {
                return;
            }
            String[] phones = result.getPhones(rIndex);
            if (phones.length <= 0) {
                return;
            }
            if (phones.length == 1) {
                try {
                    // A failure to start the dial activity is printed and swallowed.
                    context.startActivity(IntentHelper.dialIntent(phones[0]));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.choose_phone_number);
                final String[] numbers = phones;
                final android.content.Context finalContext = context;
                builder.setItems(phones, new LaunchAltIntentClickListener(numbers,
                        finalContext));
                builder.show();
            }
        } finally {
            result.release();
        }
    }

    /**
     * Same flow as showCallChooser, except that the single-number case sends an SMS intent and the
     * list uses LaunchIntentClickListener.
     */
    protected static void showSmsChooser(Context context, int identifyId, int closeId) {
        MatchResult result = MatchResult.wrap(identifyId);
        result.retain();
        try {
            int rIndex = result.getIndex(closeId);
            if (rIndex == -1) {
                return;
            }
            String[] phones = result.getPhones(rIndex);
            if (phones.length <= 0) {
                return;
            }
            if (phones.length == 1) {
                try {
                    context.startActivity(IntentHelper.sendSmsIntent(phones[0]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.choose_phone_number);
                final String[] numbers = phones;
                final android.content.Context finalContext = context;
                builder.setItems(phones, new LaunchIntentClickListener(numbers,
                        finalContext));
                builder.show();
            }
        } finally {
            result.release();
        }
    }

    /**
     * Opens the compose screen with the row summarised as text. An absent row yields an empty
     * body, so nothing is launched.
     */
    protected static void sendSms(Context context, int identifyId, int closeId) {
        CharSequence body = getSmsBody(context, identifyId, closeId);
        if (!TextUtils.isEmpty(body)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setClass(context, ComposeMessageActivity.class);
            intent.putExtra("sms_body", body.toString());
            context.startActivity(intent);
        }
    }

    /**
     * Builds label<phone,phone> text. Table 0 and 100000000 rows use the match name, call log rows
     * use the contact name looked up from the phone, and any other table leaves the label null.
     * Example: label "Ann" with phones {"123", "456"} gives "Ann<123,456>", and a null label with
     * one phone "123" gives "<123>".
     */
    protected static String getSmsBody(Context context, int identifyId, int closeId) {
        MatchResult result = MatchResult.wrap(identifyId);
        int rIndex = result.getIndex(closeId);
        if (rIndex == -1) {
            return "";
        }
        String label = null;
        int tableId = result.getTableIdentify(rIndex);
        if (tableId == 0) {
            label = result.getMatchName(rIndex);
        } else if (tableId == 100000000) {
            label = result.getMatchName(rIndex);
        } else if (tableId == 200000000) {
            label = ContactsConfig.getDisplayKey(context, result.getPhone(rIndex));
        }
        String[] phones = result.getPhones(rIndex);
        
        return ListConverter.buildLabel(label, phones);
    }

    /**
     * Inserts one row per number, each with the same tag, into the sub-specific URI built by
     * appending sub as an id; null numbers insert nothing. The loop sits inside the try, so the
     * first failing insert stops the rest: with {a, b, c} and b failing, c is never inserted.
     */
    static void insertSubNumbers(Context context, String tag, String[] numbers, int sub) {
        if(numbers != null) {
            Uri url = ContentUris.withAppendedId(
                    Uri.parse("content://com.dianxin.plugin.contacts/contacts/sub"), sub);
            try {
                for(String number : numbers) {
                    ContentValues values = new ContentValues();
                    values.put("tag", tag);
                    values.put("number", number);
                    context.getContentResolver().insert(url, values);
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Copies the row's display name and numbers to a card. The cards provider is queried for
     * type-to-sub pairs, and the outcome depends on which types are present.
     */
    protected static void copyToCards(Context context, int identifyId, int closeId) {
        MatchResult result = MatchResult.wrap(identifyId);
        int match_index = result.getIndex(closeId);
        if (match_index == -1) {
            return;
        }
        
        String tag = result.getDisplayName(match_index);
        String[] numbers = result.getPhones(match_index);
        // Prints each number to standard output; this loop has no other effect.
        for(String number : numbers) {
            System.out.println("copy name:" + tag +":number:" +number);
        }

        Cursor cursor = null;
        try {
            // A failed query leaves cursor null, which later gives an empty map and no action.
            cursor = context.getContentResolver().query(
                    Uri.parse("content://com.dianxin.plugin.contacts/cards"),
                    null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            
            // Maps each row's type string to its sub. A later row with the same type replaces the
            // earlier one.
            HashMap map = new HashMap();
            if (cursor != null && cursor.moveToFirst()) {
                for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                    int sub = cursor.getInt(cursor.getColumnIndex("sub"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    map.put(type, sub);

                }
            }
            
            // When both "C" and "G" are present, the user picks through a card select dialog.
            // Exactly one of them inserts straight into that sub, and neither does nothing.
            if (map.containsKey("C") && map.containsKey("G")) {
                SimCardUtils.showCardSelectDialog(context, new GroupDeleteCallback(map, context,
                        tag, numbers));
            } else if (map.containsKey("C")) {
                insertSubNumbers(context, tag, numbers, ((Integer) map.get("C")).intValue());
            } else if (map.containsKey("G")) {
                insertSubNumbers(context, tag, numbers, ((Integer) map.get("G")).intValue());
            } 
            

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed here on every path, including exceptions thrown while reading
            // rows or inserting.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
