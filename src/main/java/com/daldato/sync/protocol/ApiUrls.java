/*
 * Builds absolute endpoint URLs for the sync server by appending a fixed path to baseUrl.
 * Contacts, SMS, call logs and notes each get data, version, update and changes endpoints. Backup
 * management and e-card endpoints sit under /pimlogic. A synchronized getInstance hands out one
 * shared object.
 */
package com.daldato.sync.protocol;

import android.content.Context;

public class ApiUrls {
    /**
     * Default server root. Every getter appends a path to it, so getSmsUrl yields this value
     * followed by /sms/getsms.json.
     */
    private static String BASE_URL = "http://api.pim.example";
    /**
     * Shared instance, created on the first getInstance call and kept in a static field.
     */
    private static ApiUrls instance = null;

    /**
     * Copied from BASE_URL when an instance is made. The getters read only this field, and since
     * it has no trailing slash, each path begins with one.
     */
    private String baseUrl = BASE_URL;

    /**
     * Get the instance.
     * 
     * @param context
     *            The context.
     * @return The ApiUrls instance.
     */
    public static final synchronized ApiUrls getInstance(Context context) {
        // Synchronized, so threads racing on the first call still end up with a single instance.
        if (instance == null) {
            instance = new ApiUrls(context);
        }
        return instance;
    }

    public ApiUrls(Context context) {
    }

    /**
     * Builds a new string from baseUrl on every call; nothing is cached.
     */
    public final String getContactVersionUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/contact/getversion.json");
        return sb.toString();
    }

    /**
     * Contacts use four endpoints (version, data, update and changes), and SMS, call logs and
     * notes repeat the same pattern under their own path.
     */
    public final String getContactUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/contact/getcontact.json");
        return sb.toString();
    }

    public final String getContactUpdateUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/contact/update.json");
        return sb.toString();
    }

    public final String getContactChangesUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/contact/getchanges.json");
        return sb.toString();
    }
    
    /**
     * Lists contact photo URLs; no SMS, call-log or note getter has a counterpart.
     */
    public final String getContactPhotoListUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/contact/photo/listurl.json");
        return sb.toString();
    }

    /**
     * SMS group: the same four endpoint names as contacts, under /sms.
     */
    public final String getSmsUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/sms/getsms.json");
        return sb.toString();
    }

    public final String getSmsVersionUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/sms/getversion.json");
        return sb.toString();
    }

    public final String getSmsUpdateUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/sms/update.json");
        return sb.toString();
    }

    public final String getSmsChangesUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/sms/getchanges.json");
        return sb.toString();
    }

    /**
     * Call-log group under /calllog, where the data file is named getcalllog.json.
     */
    public final String getCallLogUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/calllog/getcalllog.json");
        return sb.toString();
    }

    public final String getCallLogVersionUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/calllog/getversion.json");
        return sb.toString();
    }

    public final String getCallLogUpdateUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/calllog/update.json");
        return sb.toString();
    }

    public final String getCallLogChangesUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/calllog/getchanges.json");
        return sb.toString();
    }

    /**
     * Note data uses the file name getcalllog.json as well, but under /note, so it reaches a
     * different path from getCallLogUrl.
     */
    public final String getNoteUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/note/getcalllog.json");
        return sb.toString();
    }

    public final String getNoteVersionUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/note/getversion.json");
        return sb.toString();
    }

    public final String getNoteUpdateUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/note/update.json");
        return sb.toString();
    }

    public final String getNoteChangesUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/note/getchanges.json");
        return sb.toString();
    }
    
    /**
     * Backup operations sit under /pimlogic/backup: init, initMonth, backup, list, restore,
     * setlabel and del.
     */
    public final String getBackupInitUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/pimlogic/backup/init.json");
        return sb.toString();
    }
    
    public final String getBackupInitMonthUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/pimlogic/backup/initMonth.json");
        return sb.toString();
    }
    
    public final String getBackupUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/pimlogic/backup/backup.json");
        return sb.toString();
    }
    
    public final String getBackupListUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/pimlogic/backup/list.json");
        return sb.toString();
    }

    /**
     * Restore shares the backup path prefix instead of having a group of its own.
     */
    public final String getRestoreUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/pimlogic/backup/restore.json");
        return sb.toString();
    }
    
    public final String getSetLabelUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/pimlogic/backup/setlabel.json");
        return sb.toString();
    }

    /**
     * Deletion maps to del.json, not delete.json.
     */
    public final String getBackupDeleteUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/pimlogic/backup/del.json");
        return sb.toString();
    }
    
    /**
     * The e-card get and edit endpoints are the only ones under /pimlogic/ecard.
     */
    public final String getEcardGetUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/pimlogic/ecard/get.json");
        return sb.toString();
    }
    
    public final String getEcardEditUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/pimlogic/ecard/edit.json");
        return sb.toString();
    }
}
