/*
 * Builds the request URLs for the backup service's init, delete, backup, list and restore
 * endpoints. Each URL carries the device key and session id plus values specific to its endpoint.
 * Every builder returns null when either the device key or the session id is null, so callers must
 * check the result before sending a request. BACKUP_URI is a separate path, made by appending the
 * segment backup to SyncUtils.baseUri once when the class loads.
 */
package com.daldato.contacts.sync;

import android.net.Uri;

public class BackupUrls {
    private BackupUrls() {
    }

    public static final Uri BACKUP_URI;
    private static final String BACKUP_INIT_URL = "http://api.backup-host.example/pimlogic/backup/init.json";

    private static final String BACKUP_DEL_URL = "http://api.backup-host.example/pimlogic/backup/del.json";

    private static final String BACKUP_BACKUP_URL = "http://api.backup-host.example/pimlogic/backup/backup.json";

    private static final String BACKUP_LIST_URL = "http://api.backup-host.example/pimlogic/backup/list.json";
    private static final String BACKUP_RESTORE_URL = "http://api.backup-host.example/pimlogic/backup/restore.json";
    
    static {
            // Evaluated at class load, so SyncUtils.baseUri must already hold its value when
            // BackupUrls is first touched.
            BACKUP_URI = Uri.withAppendedPath(SyncUtils.baseUri, "backup");
    }


    /**
     * 构造删除备份接口.
     */
    public static final String buildDelUrl(String deviceKey, String sessionId, long backupId) {
    	String url = null;
        // Deletion always targets slot 0, while init and restore name slot 1; only the backup id
        // varies per call.
        if (deviceKey != null && sessionId != null) {
        	UrlBuilder builder = new UrlBuilder(BACKUP_DEL_URL);
 	        builder.appendParam("devicekey", deviceKey);
 	        builder.appendParam("sid", sessionId);
 	        builder.appendParam("slotId", Integer.valueOf(0));
 	        builder.appendParam("backupId", Long.valueOf(backupId));
 	        
 	        url = builder.toString();
        }
        return url;
    }

    /**
     * Init sends no backup id; it names slot 1 as its target alongside the credentials.
     */
    public static final String buildInitUrl(String deviceKey, String sessionId) {
    	String url = null;
    	if (deviceKey != null && sessionId != null) {
    		UrlBuilder builder = new UrlBuilder(BACKUP_INIT_URL);
    		builder.appendParam("devicekey", deviceKey);
    		builder.appendParam("sid", sessionId);
    		builder.appendParam("slotId", Integer.valueOf(1));

    		url = builder.toString();
    	}
    	return url;
    }
    
    /**
     * Unlike the slot-based builders, no slot id is sent. The backup is addressed by bakId, and
     * type and morePage pass through unchanged: bakId 7, type 1 and morePage true add those three
     * values as parameters.
     */
    public static final String buildBackupUrl(String deviceKey, String sessionId, 
    		long bakId, int type, boolean morePage) {
    	String url = null;
    	if (deviceKey != null && sessionId != null) {
    		UrlBuilder builder = new UrlBuilder(BACKUP_BACKUP_URL);
    		builder.appendParam("devicekey", deviceKey);
    		builder.appendParam("sid", sessionId);
    		builder.appendParam("bakId", Long.valueOf(bakId));
    		builder.appendParam("type", Integer.valueOf(type));
    		builder.appendParam("morePage", Boolean.valueOf(morePage));
    		url = builder.toString();
    	}
    	return url;
    }
    
    /**
     * Only the credentials are sent; BackupListResponse reads slots 0 and 1 from the reply.
     */
    public static final String buildListUrl(String deviceKey, String sessionId) {
    	String url = null;
    	if (deviceKey != null && sessionId != null) {
    		UrlBuilder builder = new UrlBuilder(BACKUP_LIST_URL);
    		builder.appendParam("devicekey", deviceKey);
    		builder.appendParam("sid", sessionId);
    		url = builder.toString();
    	}
    	return url;
    }
    
    /**
     * Restore reads from slot 1 and narrows the data by the caller's type.
     */
    public static final String buildRestoreUrl(String deviceKey, String sessionId, int type) {
    	String url = null;
    	if (deviceKey != null && sessionId != null) {
    		UrlBuilder builder = new UrlBuilder(BACKUP_RESTORE_URL);
    		builder.appendParam("devicekey", deviceKey);
    		builder.appendParam("sid", sessionId);
    		builder.appendParam("slotId", Integer.valueOf(1));
    		builder.appendParam("type", Integer.valueOf(type));
    		url = builder.toString();
    	}
    	return url;
    }
}
