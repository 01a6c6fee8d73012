/*
 * Static getters and setters over PrefsFileStore for messaging options: SMS delivery reports, MMS
 * auto retrieval, expiry time, and MMS delivery-request and delivery-permission reports. Each
 * getter/setter pair shares one string key, so changing a key makes stored values unreachable and
 * the getter falls back to its default.
 */
package com.daldato.contacts.mms;

import android.content.Context;

import com.daldato.contacts.util.PrefsFileStore;

public class MmsPreferences {
    /**
     * Defaults to true when nothing is stored. QueuedMessageSender reads it once per send and
     * applies it to every queued row.
     */
    public static boolean isDeliveryReport(Context context) {
        return PrefsFileStore.getBoolean(context,
                "pref_key_sms_delivery_report", true);
    }
    
    public static void setDeliveryReport(Context ctx, boolean deliveryReport) {
        PrefsFileStore.putBoolean(ctx,
                "pref_key_sms_delivery_report", deliveryReport);
    }
    
    public static boolean isAutoRetrieval(Context context) {
        return PrefsFileStore.getBoolean(context,
                "pref_key_mms_auto_retrieval", true);
    }
    
    public static void setAutoRetrieval(Context ctx, boolean autoRetrieval) {
        PrefsFileStore.putBoolean(ctx,
                "pref_key_mms_auto_retrieval", autoRetrieval);
    }
    
    /**
     * Default is 3600 * 24 * 3 = 259200, which is three days counted in seconds.
     */
    public static long getExpiryTime(Context context) {
        return PrefsFileStore.getLong(context,
                "pref_key_mms_expiry_time", 3600 * 24 * 3);
    }
    
    public static void setExpiryTime(Context context, long expiry) {
        PrefsFileStore.putLong(context,
                "pref_key_mms_expiry_time", expiry);
    }
    
    /**
     * Delivery-request and delivery-permission reports use separate keys, each defaulting to true.
     */
    public static boolean isDeliveryRequestReport(Context context) {
        return PrefsFileStore.getBoolean(context,
                "pref_key_mms_delivery_request_report", true);
    }
    
    public static void setDeliveryRequestReport(Context context,
            boolean deliveryRequestReport) {
        PrefsFileStore.putBoolean(context,
                "pref_key_mms_delivery_request_report", deliveryRequestReport);
    }
    
    public static boolean isDeliveryPermissionReport(Context context) {
        return PrefsFileStore.getBoolean(context,
                "pref_key_mms_delivery_permission_report", true);
    }
    
    /**
     * Writes the delivery-permission key, even though the parameter is named
     * deliveryRequestReport.
     */
    public static void setDeliveryPermissionReport(Context context,
            boolean deliveryRequestReport) {
        PrefsFileStore.putBoolean(context,
                "pref_key_mms_delivery_permission_report", deliveryRequestReport);
    }
}
