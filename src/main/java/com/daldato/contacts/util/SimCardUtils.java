/*
 * Static helpers for the contacts screens: mapping between contact and raw contact ids, choosing
 * which card places calls and sends messages, starting dial, image pick, capture and crop
 * activities, writing contact photos, and tracking a count of new contacts. Card choice reads rows
 * with "type" and "sub" columns from the plugin's cards content provider and writes the chosen sub
 * into a system setting. dialWithSim then reads the voice setting back when called with check
 * false. Shared state is the static dialog and adviseHidden fields. The new-contact count in
 * default SharedPreferences is also shared, with a threshold of 5 used by both
 * hasEnoughNewContacts and updateNewContactCount.
 */
package com.daldato.contacts.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldato.account.sim.DeviceManager;
import com.daldato.account.sim.SimInfo;
import com.daldato.contacts.R;
import com.daldato.contacts.UsageStatService;
import com.daldato.contacts.mms.ContactInfo;
import com.daldato.contacts.widget.DrawerViewContainer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SimCardUtils {
    /**
     * Resolved once when the class loads; newPhotoFile creates the directory on demand.
     */
    public static final File cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    /**
     * Last dialog built by showCardSelectDialog; each call replaces it.
     */
    static com.daldato.contacts.widget.AlertDialog dialog = null;;
    /**
     * Mirrors the last value passed to setAdviseHidden; it lives only in memory and starts as
     * false in each process.
     */
    public static boolean adviseHidden=false;

    /**
     * Returns the id of the first non-deleted raw contact the provider returns for the contact,
     * with no sort order, or 0 when there is none; getContactId uses -1 for its not-found case
     * instead.
     */
    public static long getRawContactId(ContentResolver resolver, long contactId) {
        Cursor cursor = null;
        try {
            // DELETED=0 skips raw contacts already marked for deletion, so a contact whose raw
            // contacts are all marked gives 0.
            cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[] {
                        ContactsContract.RawContacts._ID
                    }, ContactsContract.RawContacts.CONTACT_ID + "=" + contactId + " AND "
                        + ContactsContract.RawContacts.DELETED + "=0", null, null);
            if (cursor != null && cursor.moveToFirst())
                return cursor.getLong(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return 0L;
    }

    /**
     * Reverse lookup of the owning contact id, giving -1 when the raw contact is missing or marked
     * deleted.
     */
    public static long getContactId(ContentResolver resolver, long rawContactId) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[] {
                        ContactsContract.RawContacts.CONTACT_ID
                    }, ContactsContract.RawContacts._ID + "=" + rawContactId + " AND "
                        + ContactsContract.RawContacts.DELETED + "=0", null, null);
            if (cursor != null && cursor.moveToFirst())
                return cursor.getLong(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return -1L;
    }

    public static final void dial(Context context, String number) {
        // Passing true makes the plugin path pick or ask for a card before dialing.
        dialWithSim(context, number,true);
    }

    /**
     * Scans every card row and, for the first whose type equals the argument, writes its sub into
     * the voice-call setting and stops; an empty type never matches. Any exception is swallowed,
     * and the result is true only if the write ran.
     */
    public static boolean setVoiceCardByType(Context context, String type) {
        Cursor c = null;
        boolean success = false;
        try {
            c = context.getContentResolver().query(Uri.parse("content://com.dianxin.plugin.contacts/cards"), null,
                    null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    int sub = c.getInt(c.getColumnIndex("sub"));
                    String clz = c.getString(c.getColumnIndex("type"));
                    if(!TextUtils.isEmpty(
                            type)
                            &&type.equals(clz)) {
                        Settings.System.putInt(context.getContentResolver(), "multi_sim_voice_call",
                                sub);
                        success = true;
                        break;
                    }
                } while (c.moveToNext());

            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return success;
    }
    /**
     * Maps "C" to 0 and "G" to 1; null, empty or any other string gives -1.
     */
    public static int cardTypeToIndex(String cardType){
        if(!TextUtils.isEmpty(cardType)){
            if("C".equals(cardType)){
                return 0;
            }else if("G".equals(cardType)){
                return 1;
            }
        }
        return -1;
    }
    /**
     * Inverse of cardTypeToIndex; any index other than 0 or 1 gives "", which the callers below
     * treat as no card.
     */
    public static String indexToCardType(int type){
        String res="";
        if(type==0){
            res="C";
        }else if(type==1){
            res="G";
        }
        return res;
    }
    /**
     * Availability is tested through setSmsCardByType, so a true result also means the SMS setting
     * now holds that card's sub.
     */
    public static boolean isCardAvailable(Context context,int type){
        String cardType = indexToCardType(type);
        return setSmsCardByType(context,cardType);
    }
    /**
     * Returns false for an empty type, when no row matches, or on any exception, including a null
     * cursor failing at getCount. Otherwise each matching row's sub is written in turn, so with
     * duplicate rows the last one wins.
     */
    public static boolean setSmsCardByType(Context context, String type) {
        Cursor c = null;
        if(TextUtils.isEmpty(type)){
            return false;
        }
        try {

            c = context.getContentResolver().query(Uri.parse("content://com.dianxin.plugin.contacts/cards"), null,
                    "type=?", new String[] { type }, null);
            if(c.getCount()==0){
                return false;
            }
            while (c.moveToNext()) {
                int sub = c.getInt(c.getColumnIndex("sub"));
                Settings.System.putInt(context.getContentResolver(), "multi_sim_sms", sub);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return true;
    }
    /**
     * True only when at least one card row has the type mapped from the index; an index other than
     * 0 or 1, or any query error, gives false.
     */
    public static boolean hasCardType(Context context,int type){
        String cardType = indexToCardType(type);
        boolean success=false;

        Cursor c = null;
        if(TextUtils.isEmpty(cardType)){
            return false;
        }
        try {
            c = context.getContentResolver().query(Uri.parse("content://com.dianxin.plugin.contacts/cards"), null,
                    "type=?", new String[] { cardType }, null);
            if(c.getCount()==0){
                success=false;
            }else{
                success=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return success;
    }
    /**
     * Builds a one-key object, e.g. ("C", 0) gives {"C":0}; if put fails the empty object is
     * returned.
     */
    public static JSONObject buildCardJson(String type,int channel)
    {
        JSONObject json = new JSONObject();
        try {
            json.put(type, channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Returns the type column of every card row in cursor order, in an array sized by the row
     * count; it returns null when there are no rows or the query fails.
     */
    public static String[] getCardTypes(Context context) {
        String[] cardTypes = null;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Uri.parse("content://com.dianxin.plugin.contacts/cards"), null,
                    null, null, null);
            int size = c.getCount();
            if(size==0){
                return null;
            }
            cardTypes=new String[size];
            int i=0;
            while(c.moveToNext()){
                String clz = c.getString(c.getColumnIndex("type"));
                cardTypes[i]=clz;
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return cardTypes;
    }
    /**
     * Branch order matters. The device check comes first, then the plugin with check true, which
     * chooses a card, then the plugin with check false, which dials with the stored sub, and
     * finally a plain dial. Example: types ["C"] makes setVoiceCardByType store the C row's sub,
     * then the recursive call with false reads it and dials. Several types open the selection
     * dialog instead. No cards, a failed card write, a stored sub of -1 or a missing setting all
     * end without dialing.
     */
    public static final void dialWithSim(Context context, String number, boolean check) {
        if(TextUtils.isEmpty(number)){
            return;
        }
        if(PluginChecker.isM9Device()){
            dialWithSimChoice(context,number);
        }else if(PluginChecker.isPluginEnabled(context)&&check) {
                String[] types = getCardTypes(context);
                if(types!=null){
                    if(types.length==1){
                        if(setVoiceCardByType(context, types[0])){
                            dialWithSim(context,number,false);
                        }
                    }else {
                        showCardSelectDialog(context, new NumberCallbackImpl(context, number));
                    }
                }
        }else if(PluginChecker.isPluginEnabled(context)&&!check){
            try {
                int sub = android.provider.Settings.System.getInt(
                        context.getContentResolver(), "multi_sim_voice_call");
                if(sub==-1){
                    return;
                }
                Intent intent=IntentHelper.dialIntentWithSim(number,sub);
                context.startActivity(intent);
                return;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }else{
             context.startActivity(IntentHelper.dialIntent(number));
             return;
        }
    }

    /**
     * TextUtils.isGraphic needs at least one printable character, so whitespace-only text such as
     * "   " is rejected.
     */
    public static boolean isValidText(CharSequence text) {
        return !TextUtils.isEmpty(text) && TextUtils.isGraphic(text);
    }

    private static void dialWithSimChoice(Context context,String number){
        // -5 is the fallback when the setting is absent; together with -1 it sends the user to the
        // chooser below.
        long defaultSimId = Settings.System.getLong(context.getContentResolver(), "voice_call_sim_setting", -5L);

        DeviceManager dm = DeviceManager.getDeviceManager(context.getApplicationContext());

        // emergency call
        if (PhoneNumberUtils.isEmergencyNumber(number)) {
            // Emergency numbers skip the active-card count and the chooser, going as a broadcast
            // to the default card's slot.
            Intent intent =IntentHelper.dialIntentWithSim(number, dm.getSlotId(defaultSimId));
            context.sendBroadcast(intent);
            return;
        }
        // With one active card or none, a plain dial activity is started and the card choice is
        // left to the system.
        if (dm.getActiveSimCount() <= 1) {
            Intent intent =IntentHelper.dialIntent(number);
            context.startActivity(intent);
            return;
        }

        // The listener receives the number so the chosen card can place the call once the user
        // picks one.
        BroadcastClickListener clcik = new BroadcastClickListener(context,number);
        if (defaultSimId == -1) {
            showSimChooser(context,dm,clcik);
        } else if (defaultSimId == -5) {
            showSimChooser(context,dm,clcik);
        } else {
            Intent intent =IntentHelper.dialIntentWithSim(number, dm.getSlotId(defaultSimId));
            context.sendBroadcast(intent);
        }
    }
    /**
     * Does nothing for a null manager or when there are no sim infos; otherwise it lists each card
     * with the given click listener. The dialog is not stored anywhere.
     */
    public static void showSimChooser(Context context,DeviceManager dm,DialogInterface.OnClickListener click){
        if (dm == null) {
            return;
        }
        SimInfo[] dis = dm.getSimInfos();
        if (null != dis && dis.length > 0) {
            SimCardAdapter adp = new SimCardAdapter(dis,context, R.layout.sim_card_list_item);
            com.daldato.contacts.widget.AlertDialog.Builder builder = new com.daldato.contacts.widget.AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.choose_sim_card_title));
            builder.setAdapter(adp, click);
            final com.daldato.contacts.widget.AlertDialog simDialog = builder.create();
            // A transparent selector keeps the list from drawing the default pressed highlight on
            // rows.
            simDialog.getListView().setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            simDialog.show();
        }
    }

    /**
     * Both choice views report to the same listener, one through a C listener and one through a G
     * listener. The built dialog is kept in the static dialog field, replacing any earlier one.
     */
    public static void showCardSelectDialog(Context context,ReportListener listener) {
        com.daldato.contacts.widget.AlertDialog.Builder builder = new com.daldato.contacts.widget.AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        View selectView = inflater.inflate(R.layout.select_c_g_dialog, null);
        View cView = selectView.findViewById(R.id.card_selection_c);
        cView.setOnClickListener(new ReportCClickListener(listener));

        View gView = selectView.findViewById(R.id.card_selection_g);
        gView.setOnClickListener(new ReportGClickListener(listener));

        builder.setTitle(R.string.choose_sim_card_title);
        builder.setView(selectView);
        dialog = builder.create();
        dialog.show();

    }

    /**
     * The picked image comes back through the activity's onActivityResult with this requestCode; a
     * failure to start, such as no handling activity, is only logged.
     */
    public static void startPick(Activity activity,int requestCode) {
        try {
            activity.startActivityForResult(IntentHelper.pickImageIntent(),
                    requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Capture output is directed at photoFile by the intent helper, and errors starting the
     * activity are only logged.
     */
    public static void startCapture(Activity activity, File photoFile,int requestCode) {
        try {
            activity.startActivityForResult(IntentHelper.imageCaptureIntent(photoFile),
                    requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static File newPhotoFile() {
        // mkdir creates only the last directory level and its result is ignored; the photo file
        // itself is not created here.
        cameraDir.mkdir();
        return new File(cameraDir, newPhotoFileName());
    }

    /**
     * Gives IMG_ followed by the time as yyyyMMdd_HHmmss and ".jpg", in the default time zone; two
     * calls within the same second give the same name.
     */
    public static String newPhotoFileName() {
        Date mDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return formatter.format(mDate) + ".jpg";
    }

    public static void startFileUriActivity(Activity activity, File photoFile,int requestCode) {
        try {
            Uri photoUri=Uri.fromFile(photoFile);
            activity.startActivityForResult(IntentHelper.cropImageIntent(photoUri),requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null for a null bitmap or when compression throws.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap)
    {
        byte[] bytes = null;
        if(bitmap==null){
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Raw 4-bytes-per-pixel size used only as the stream's starting capacity, e.g. 100x100
        // gives 40000 bytes; the PNG output is usually smaller.
        int size = w * h * 4;
        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        try {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            bytes = out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
    /**
     * Reads the contact's data rows of phone type and joins the non-empty numbers, each preceded
     * by a newline. For example, two numbers give "\n123\n456", so callers get a leading newline.
     * The result is the empty string when there are none or the query fails.
     */
    public static String getContactPhones(Context mContext, long contactId) {
        StringBuilder numberSb = new StringBuilder();
        Cursor phones = null;
        Uri phoneUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        phoneUri = Uri.withAppendedPath(phoneUri, ContactsContract.Contacts.Data.CONTENT_DIRECTORY);

        try {
            phones = mContext.getContentResolver().query(phoneUri, new String[] {
                android.provider.BaseColumns._ID,
                android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
                android.provider.ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY,
                android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,
                android.provider.ContactsContract.CommonDataKinds.Phone.LABEL
            }, ContactsContract.Contacts.Data.MIMETYPE + "=?", new String[] {
                android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
            }, null);
            if (phones != null && phones.getCount() > 0) {
                // Puts the cursor before the first row so the moveToNext loop starts at row 0.
                phones.moveToPosition(-1);
                while (phones.moveToNext()) {
                    String phone = phones.getString(phones
                            .getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER));

                    if (!TextUtils.isEmpty(phone)) {
                        numberSb.append("\n" + phone);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phones != null) {
                phones.close();
            }
        }

        return numberSb.toString();
    }
    /**
     * Returns null without inserting anything when the number is empty, and null when an insert
     * throws.
     */
    public static Uri insertRawContactWithPhone(Context context,String number){
        Uri uri;
        ContentValues values = new ContentValues();
        if(!TextUtils.isEmpty(number)) {
            try {
                // The empty values make the provider create a bare raw contact whose new id
                // becomes the phone row's owner.
                uri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
                long raw = ContentUris.parseId(uri);


                // The same values object is reused for the data row, so it is cleared before the
                // data columns are set.
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,number );
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }else{
            uri=null;
        }
        // The returned Uri is the raw contact's, not the phone data row's.
        return uri;
    }
    /**
     * Only the read-write mounted state counts, so read-only or removed storage gives false.
     */
    public static boolean isSdCardMounted(){
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
                .getExternalStorageState());
    }
    public static boolean shouldPromptForNumber(Context context, String number, int threadId)
    {
        final ContactInfo contact = ContactInfo.lookup(context, number);
        return shouldPromptForContact(context, contact, threadId);
    }
    /**
     * True only when threadId is above 5, the entry is a saved contact without a photo, and the
     * number is not commercial. For example, threadId 6 with a saved, photo-less, non-commercial
     * number gives true, while threadId 5 gives false.
     */
    public static boolean shouldPromptForContact(Context context, ContactInfo contact, int threadId)
    {
        if (contact == null)
        {
            return false;
        }
        if ((threadId > 5 && contact.isContact() && !contact.hasPhoto())&&!CommercialNumbers.isCommercialNumber(context, contact.getNumber()))
        {
            Log.i("ContactsUtils","  !CommercialNumberUtil.isCommercialNumber(context,contact.getNumber()) "+!CommercialNumbers.isCommercialNumber(context, contact.getNumber()));

            return true;
        }
        return false;
    }
    /**
     * Writes the bitmap as PNG into the photo row of the contact's first raw contact. It returns
     * false for a null photo, a contactId of 0 or less, no raw contact, or a failed write.
     */
    public static boolean updateContactPhoto(Context context, Bitmap photo, long contactId,long photoId) {
        if (photo == null||contactId<=0) {
            Log.i("ContactsUtils","onClick updataContactHeader  photo----is null or contactId ----------");
            return false;
        }
        // 1.根据联系人id，查询联系人raw_contact_id
        Cursor cursor = null;
        long rawContactId = -1;
        try {
            // Unlike getRawContactId, this query does not filter out raw contacts marked deleted.
            cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{ContactsContract.RawContacts._ID},
                    ContactsContract.RawContacts.CONTACT_ID + " = " + contactId, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                rawContactId = cursor.getLong(0);
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A query exception leaves the id at -1, so the method stops here instead of writing.
        if (rawContactId < 0) {
            return false;
        }
        // 2. 插入或更新头像
        ContentValues contentValues = new ContentValues();
        contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        contentValues.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bitmapToPngBytes(photo));
        try {
            // A photoId of 0 means no photo row exists yet, so a new one is inserted; any other
            // value updates the row with that data _ID.
            if(photoId==0){
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);

            }else {
                context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, contentValues,
                        ContactsContract.Data._ID + " = " + photoId, null);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }
        return true;
    }
    public static boolean updateContactPhotoFor(Context context, Bitmap photo,ContactInfo info,int photoId){
        // Delegates using the contact id from the info; the int photoId widens to long.
        return updateContactPhoto(context,photo,info.getContactId(),photoId);
    }
    /**
     * Depth-first search that checks the view itself before its children in order and returns the
     * first DrawerViewContainer found, or null.
     */
    public static DrawerViewContainer findDrawerContainer(View view) {
        if (view == null) {
            return null;
        }
        if (view instanceof DrawerViewContainer) {
            return (DrawerViewContainer) view;
        }
        if (view instanceof ViewGroup) {
            try {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                    DrawerViewContainer res = findDrawerContainer(((ViewGroup) view).getChildAt(i));
                    if (res != null && res instanceof DrawerViewContainer) {
                        return (DrawerViewContainer) res;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 开启后台统计服务
     */
    public static void startUsageService(Context context) {
        // setClass targets UsageStatService directly, so the action string only labels the intent.
        context.startService(new Intent("com.daldato.contacts.intent.STAT_USAGE").setClass(context, UsageStatService.class));
    }

    /**
     * Uses the application context so the scheduler holds no activity. With newThread true it runs
     * on a minimum-priority daemon thread and returns at once; otherwise it runs synchronously on
     * the caller's thread.
     */
    public static void reportUsage(Context context, boolean newThread) {
        Context appContext = context.getApplicationContext();
        Runnable runnable = new UsageStatScheduler(appContext);
        if (newThread) {
            Thread th = new Thread(runnable);
            th.setPriority(Thread.MIN_PRIORITY);
            th.setName("Schedule usage report thread");
            th.setDaemon(true);
            th.start();
        } else {
            runnable.run();
        }
    }
    public static boolean hasEnoughNewContacts(Context context){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0, so the result stays false until five increments have been
        // stored.
        int num=pref.getInt("current_new_updated_contacts", 0);
        if(num>=5){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Broadcasts the hidden flag to any receivers and then records it in the static field.
     */
    public static void setAdviseHidden(Context context,boolean hidden){
        Intent intent = new Intent("action.hide.advise.view");
        intent.putExtra("extra_hide",hidden);
        context.sendBroadcast(intent);
        adviseHidden=hidden;
    }
    /**
     * Each increment that brings the count to 5 or more sends a broadcast to show the advice view.
     * For example, a count of 4 becomes 5 and sends one, and 5 becomes 6 and sends another. A
     * false argument resets the count to 0 and hides the view.
     */
    public static void updateNewContactCount(Context context,boolean increase){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        if(increase){
           int num=pref.getInt("current_new_updated_contacts", 0);
           editor.putInt("current_new_updated_contacts", num+1);
           if(num+1>=5){
                setAdviseHidden(context,false);
           }
        }else{
            editor.putInt("current_new_updated_contacts",0);
            setAdviseHidden( context,true);
        }
        // The broadcasts above go out before commit writes the new count synchronously.
        editor.commit();
    }
}
