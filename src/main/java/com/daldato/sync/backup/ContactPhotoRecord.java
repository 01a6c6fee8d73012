/*
 * Holds one contact photo for backup: the contact id, the display name and the id of the Data row
 * that stores the photo. toJson reads that row's DATA15 blob through the owner's context and
 * hashes it with MD5 into a hex string. It then builds {"mobile": {"md5", "photo" as Base64},
 * "lid": origin}. A missing row or null blob makes toJson return null instead of JSON.
 */
package com.daldato.sync.backup;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactPhotoRecord {

    byte[] photoBytes;

    public String md5Cache;

    public int status;

    public boolean dirty;

    public long photoDataId;

    public String displayName;

    JSONObject json;

    public long contactId;

    final BackupManager owner;

    public String label;

    public ContactPhotoRecord(BackupManager o, long contactId, String displayName,
            long photoDataId, int status) {
        this.owner = o;
        this.status = -1;
        this.json = null;
        this.dirty = false;
        this.photoDataId = photoDataId;
        this.contactId = contactId;
        this.status = status;
        this.displayName = displayName;
    }

    public JSONObject toJson(long origin) {
        JSONObject record = new JSONObject();
        JSONObject item = new JSONObject();
        String md5 = null;
        String bytecode = null;
        photoBytes = loadPhotoBlob(this.photoDataId);
        // 如果图片读取到的bytes为空，直接返回null
        boolean emptyByte = (photoBytes == null);
        if (emptyByte) {
            return null;
        }
        // computeMd5 reuses md5Cache once it is set, so a later call with different bytes still
        // returns the first hash.
        md5 = computeMd5();
        bytecode = Base64.encodeBase64String(photoBytes);
        try {
            item.put("md5", md5);
            item.put("photo", bytecode);
            record.put("mobile", item);
            record.put("lid", origin);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure also yields null, the same result as a missing photo.
            record = null;
        }

        return record;
    }

    private byte[] loadPhotoBlob(long id) {
        Uri uri = ContactsContract.Data.CONTENT_URI;
        String[] columns = { ContactsContract.Data.DATA15 };
        String selection = ContactsContract.Data._ID + "=?";
        String[] args = {String.valueOf(id)};
        Cursor c = owner.mContext.getContentResolver().query(uri, columns, selection, args, null);
        try {
            // Only the first matching row is read, and the finally block closes the cursor even if
            // reading the blob throws.
            if (c != null && c.moveToFirst()) {
                return c.getBlob(0);
            }
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private String computeMd5() {
        if (this.md5Cache != null) {
            return this.md5Cache;
        } else {
            String md5Resp = null;
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.reset();
                md5.update(photoBytes);
                byte[] bytes = md5.digest();
                // Hex.encodeHex gives 32 lowercase hex characters for the 16-byte digest.
                md5Resp = String.valueOf(Hex.encodeHex(bytes));
                this.md5Cache = md5Resp;
                return this.md5Cache;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                // If MD5 is unavailable, the result is null and md5Cache stays unset.
                return null;
            }

        }

    }
}
