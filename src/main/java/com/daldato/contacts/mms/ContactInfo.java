/*
 * Resolves a phone number or email address to a contact record through the Contacts provider,
 * giving an instance that carries name, number, contact id and raw photo bytes. lookup makes a
 * blank instance, runs the email or phone query, copies the results back and uses the string for
 * the user's own number when it matches. Photo bytes are fetched during resolution but turned into
 * a drawable only on the first getAvatar call. Cached access goes through a static
 * ContactInfoCache, which init must create before getOrLoad or clearCache is called.
 */
package com.daldato.contacts.mms;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.daldato.contacts.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

public class ContactInfo {

    /**
     * Null until init runs; getOrLoad and clearCache dereference it directly.
     */
    private static ContactInfoCache loader;
    /**
     * Raw set of ThemeCallback entries; each add, remove and clear synchronizes on the set itself.
     */
    static final HashSet listeners = new HashSet();
    private static final Uri dataUri = ContactsContract.Data.CONTENT_URI;
    /**
     * Column list for phone lookups; resolvePhone reads these columns by name, not by index.
     */
    private static final String dataProjection[] = {
            "data1", "data3", "display_name", "contact_id", "contact_presence", "contact_status"
    };
    private static final Uri emailUri = ContactsContract.Data.CONTENT_URI;
    /**
     * Filled in the static block at the end of the class; resolveEmail reads it by position, with
     * 0 as data4, 2 as contact_id and 3 as display_name.
     */
    private static final String emailProjection[];
    private String displayName;
    /**
     * Decoded from photoBytes on demand by getAvatar and reused afterwards.
     */
    BitmapDrawable avatar;
    byte[] photoBytes;
    boolean photoLoaded;
    String name;
    String number;
    /**
     * Zero means no matching contact; isContact and loadPhoto both rely on this.
     */
    long contactId;
    String sortName;
    boolean valid;

    public static void init(Context context) {
        loader = new ContactInfoCache(context);
    }

    public static ContactInfo lookup(Context context, String address) {
        ContactInfo emptyResult = new ContactInfo(address);
        // resolve returns a separate instance; only the fields copied below carry over, so
        // sortName and valid keep their constructor values.
        ContactInfo result = emptyResult.resolve(context, address);
        emptyResult.number = result.number;
        emptyResult.contactId = result.contactId;
        emptyResult.photoBytes = result.photoBytes;
        emptyResult.avatar = result.avatar;
        // The check uses the resolved number, which for phone input has already had its separators
        // stripped.
        if (MessageUtils.isMyNumber(emptyResult.number)) {
            emptyResult.name = context.getString(R.string.me);
        } else {
            emptyResult.name = result.name;
        }
        return emptyResult;
    }

    public static ContactInfo getOrLoad(String number, boolean lazyLoad) {
        return loader.getContactInfoSync(number, lazyLoad);
    }

    public static void clearCache() {
        loader.invalidateAll();
    }

    public static String formatDisplay(String name, String number) {
        String formatted = number;
        // Email addresses are shown as given; only phone numbers go through the platform
        // formatter.
        if (!MessageUtils.isEmailAddress(number)) {
            formatted = PhoneNumberUtils.formatNumber(number);
        }
        // A name equal to the number would print twice, so name "Ann" gives "Ann <formatted
        // number>" while an empty or identical name gives the formatted number alone.
        if (!TextUtils.isEmpty(name) && !name.equals(number)) {
            return name + " <" + formatted + ">";
        } else {
            return formatted;
        }
    }

    final void updateDisplayName() {
        displayName = formatDisplay(name, number);
    }

    public String getDisplayName() {
        // Falls back to the number whenever no name was resolved, since the constructor starts
        // name as an empty string.
        return TextUtils.isEmpty(name) ? number:name;
    }

    public synchronized void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public synchronized Drawable getAvatar(Context context, Drawable defaultAvatar) {
        // Decodes at most once: after the first call avatar is set and later calls return it
        // directly; with no photo bytes the caller's default is returned.
        if (avatar == null && photoBytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
            avatar = new BitmapDrawable(context.getResources(), bitmap);
        }
        return avatar != null ? avatar : defaultAvatar;
    }

    private ContactInfo resolve(Context context, String query) {
        ContactInfo result;
        if (MessageUtils.isEmailAddress(query))
            result = resolveEmail(context, query);
        else
            result = resolvePhone(context, query);
        return result;

    }

    private ContactInfo resolveEmail(Context context, String query) {
        boolean matchFound = false;
        String selection;
        String selectionArgs[];
        Cursor cursor;
        ContentResolver resolver;
        ContactInfo newInstance = new ContactInfo(query);
        resolver = context.getContentResolver();
        // Case-insensitive address match limited to email rows of the Data table.
        selection = "UPPER(data1)=UPPER(?) AND mimetype='vnd.android.cursor.item/email_v2'";
        selectionArgs = new String[] {
                query
        };
        cursor = resolver.query(emailUri, emailProjection, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                // Rows are read until one yields a name, first from data4 and then from
                // display_name; contactId is overwritten on every row, so with no named row it
                // holds the id of the last row read.
                do {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    synchronized (newInstance) {
                        newInstance.contactId = cursor.getLong(2);
                        String nameTmp = cursor.getString(0);
                        if (TextUtils.isEmpty(nameTmp)) {
                            nameTmp = cursor.getString(3);
                        }
                        if (!TextUtils.isEmpty(nameTmp)) {
                            matchFound = true;
                            newInstance.name = nameTmp;
                        }
                    }
                } while (!matchFound);
                // The photo is only loaded when a row with a name was found
                if (matchFound) {
                    byte photoBytesTemp[] = loadPhoto(context, newInstance);
                    synchronized (newInstance) {
                        newInstance.photoBytes = photoBytesTemp;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return newInstance;
    }

    private ContactInfo resolvePhone(Context context, String numberTmp) {
        // Separators are stripped first so the stored number and both queries work on the same
        // compact string.
        numberTmp = PhoneNumberUtils.stripSeparators(numberTmp);
        ContactInfo newInstance = new ContactInfo(numberTmp);
        if (TextUtils.isEmpty(numberTmp)) {
            Log.w("Contact", " number is null");
            return newInstance;
        }
        // A number starting with 86 and longer than 11 characters is taken as carrying a country
        // code, so a 13-character string starting with 86 gets a leading plus.
        if (numberTmp.startsWith("86") && numberTmp.length() > 11)
            numberTmp = "+" + numberTmp;
        // The plus inside GLOB('+*') is the only plus in this text and is swapped for the
        // caller-ID minimum match, so the subquery keeps raw contacts whose normalized number
        // starts with that match.
        String selection = "PHONE_NUMBERS_EQUAL(data1,?) AND mimetype='vnd.android.cursor.item/phone_v2' AND raw_contact_id IN (SELECT raw_contact_id  FROM phone_lookup WHERE normalized_number GLOB('+*'))".replace("+", PhoneNumberUtils.toCallerIDMinMatch(numberTmp));
        String selectionArgs[] = {
                numberTmp
        };
        // From Ice Cream Sandwich on, the query is replaced by a suffix match on phone_lookup
        // whenever the normalized number and its minimum match are both non-empty; otherwise the
        // PHONE_NUMBERS_EQUAL query above is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            String n = normalizeNumber(numberTmp);
            String minMatch = PhoneNumberUtils.toCallerIDMinMatch(n);
            if (!TextUtils.isEmpty(n) && !TextUtils.isEmpty(minMatch)) {
                String numberLenStr = String.valueOf(n.length());
                String limitStr = null;
                if (TextUtils.isEmpty(limitStr)) {
                    selectionArgs = (new String[] {
                            minMatch, numberLenStr, n, numberLenStr
                    });
                    // Among phone_lookup rows sharing the minimum match, a row is kept when its
                    // normalized number is no longer than n and equals n's tail: for n of length
                    // 13 and a stored number of length 11, substr starts at 13 - 11 + 1 = 3 and
                    // compares the last 11 characters.
                    selection = " Data._ID IN  (SELECT DISTINCT lookup.data_id  FROM  (SELECT data_id, normalized_number, length(normalized_number) as len  FROM phone_lookup  WHERE min_match = ?) AS lookup  WHERE  (lookup.len <= ? AND  substr(?, ? - lookup.len + 1) = lookup.normalized_number))";
                } else {
                    selectionArgs = (new String[] {
                            minMatch, limitStr, numberLenStr, n, numberLenStr
                    });
                    selection = "PHONE_NUMBERS_EQUAL(data1,?) AND mimetype='vnd.android.cursor.item/phone_v2' AND raw_contact_id IN (SELECT raw_contact_id  FROM phone_lookup WHERE normalized_number GLOB('+*'))";
                }
            }
        }
        Cursor cursor = context.getContentResolver().query(dataUri, dataProjection, selection, selectionArgs, null);
        // Only the first row is used; an empty cursor is just closed, leaving an empty name and
        // contact id 0.
        if (cursor != null && cursor.getCount() > 0)
            try {
                if (cursor.moveToFirst()) {
                    newInstance.name = cursor.getString(cursor.getColumnIndex("display_name"));
                    newInstance.contactId = cursor.getLong(cursor.getColumnIndex("contact_id"));
                    newInstance.photoBytes = loadPhoto(context, newInstance);
                }
            } finally {
                cursor.close();
            }
        else if (cursor != null)
            cursor.close();
        return newInstance;
    }

    /**
     * Keeps digits, plus a plus sign only at the first position, dropping spaces, dashes and later
     * plus signs; any ASCII letter restarts the whole pass on the keypad-converted string, so
     * "+1-ABC" becomes "+1-222" and then "+1222".
     */
    public static String normalizeNumber(String number) {
        StringBuilder sb = new StringBuilder();
        int len = number.length();
        for (int i = 0; i < len; i++) {
            char c = number.charAt(i);
            if (i == 0 && c == '+' || PhoneNumberUtils.isISODigit(c)) {
                sb.append(c);
            } else if (c >= 'a' && c <= 'z') {
                return normalizeNumber(PhoneNumberUtils.convertKeypadLettersToDigits(number));
            } else if (c >= 'A' && c <= 'Z')
                return normalizeNumber(PhoneNumberUtils.convertKeypadLettersToDigits(number));
        }
        return sb.toString();
    }

    private byte[] loadPhoto(Context context, ContactInfo c) {
        byte data[] = null;
        InputStream inputStream = null;
        // Nothing is read for a non-contact or for an instance that already has a decoded avatar,
        // so null is returned.
        if (c.contactId != 0L && c.avatar == null)
            try {
                Uri uri = ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, c.contactId);
                inputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
                if (inputStream != null) {
                    data = new byte[inputStream.available()];
                    inputStream.read(data, 0, data.length);
                    try
                    {
                        inputStream.close();
                    }
                    catch (IOException e)
                    {
                        return data;
                    }
                }
            } catch (IOException e) {
            } finally {
                try
                {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
                catch (IOException e) {
                }
            }
        return data;
    }

    public synchronized boolean hasPhoto() {
        return photoBytes != null;
    }

    /**
     * True only for a positive id, so the constructor's 0 marks an unresolved address.
     */
    public synchronized boolean isContact() {
        return contactId > 0L;
    }

    public synchronized long getContactId() {
        return contactId;
    }

    static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static void addListener(ThemeCallback listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ThemeCallback listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public static void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Starts an instance marked valid but unresolved: empty name and sort name and contact id 0.
     */
    ContactInfo(String number) {
        name = "";
        this.number = number;
        contactId = 0L;
        sortName = "";
        valid = true;
    }

    static {
        emailProjection = (new String[] {
                "data4", "contact_presence", "contact_id", "display_name"
        });
    }
}
