/*
 * Wraps TelephonyManager and SmsManager behind slot-aware methods and picks one device-specific
 * subclass per process. The base versions serve a single SIM: every ...ForSlot method ignores its
 * slot and returns the device-wide value, sends ignore the slot, and SIM info is either one entry
 * built from the whole device or none. Subclasses such as HuaweiDeviceManager override the
 * per-slot methods and SIM lookups. Callers get the shared instance from getDeviceManager.
 */
package com.daldato.account.sim;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * The super-class for all dual-SIM interface classes; subclasses override the
 * per-slot methods, the device specific instance is chosen by the phone model.
 *
 *
 */
public abstract class DeviceManager {
    public DeviceManager(Context context) {
        // The application context is stored, so the long-lived instance does not hold on to a
        // caller's Activity; the telephony service is looked up through the context passed in.
        this.context = context.getApplicationContext();
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        smsManager = SmsManager.getDefault();
    }

    private static DeviceManager instance = null;
    /**
     * Slots that subclasses walk, as HuaweiDeviceManager does when loading SIM info and counting
     * ready SIMs.
     */
    protected int[] slotIds = {0, 1};
    protected int slotCount = 1;

    protected Context context;
    protected TelephonyManager telephonyManager;
    protected SmsManager smsManager;
    protected Class telephonyClass;
    protected Class smsClass;

    /**
     * The choice is made once per process from the lowercased, trimmed Build.MODEL, so "XT800+ "
     * matches "xt800+". Later calls return that same instance whatever context they pass. An empty
     * model falls through to the default manager, and so does xt800+.
     */
    public static final synchronized DeviceManager getDeviceManager(Context ctx) {
        if (DeviceManager.instance == null) {
            String model;
            if (TextUtils.isEmpty(Build.MODEL)) {
                model = "";
            } else {
                model = Build.MODEL.toLowerCase().trim();
            }
            if ("xt800+".equals(model)) {
                DeviceManager.instance = DefaultDeviceManager.getInstance(ctx);
            } else if ("ahong73_gb".equals(model) || "ahong73cu_gb".equals(model)
                    || "lenovo a60".equals(model)) {
                Log.i("DeviceManager", "Load Ahong Device Manager");
                DeviceManager.instance = GeminiSimManager.getInstance(ctx);
            } else if ("hw-n80w".equals(model)) {
                Log.i("DeviceManager", "Load hw n80 Device Manager");
                DeviceManager.instance = HuaweiDeviceManager.getInstance(ctx);
            } else if ("sh320t".equals(model)) {
                Log.i("DeviceManager", "Load eg3501 Device Manager");
                DeviceManager.instance = SingleSimManager.getInstance(ctx);
            } else {
                Log.i("DeviceManager", "Load Default Device Manager");
                DeviceManager.instance = DefaultDeviceManager.getInstance(ctx);
            }

        }
        return DeviceManager.instance;
    }

    public void sendMultipartText(String to, String smsc, ArrayList parts,
            ArrayList sentIntents, ArrayList deliverIntents, int slotId) {
        smsManager.sendMultipartTextMessage(to, smsc, parts, sentIntents, deliverIntents);
    }

    public void sendText(String to, String smsc, String text, PendingIntent sentIntent,
            PendingIntent deliverIntent, int slotId) {
        smsManager.sendTextMessage(to, smsc, text, sentIntent, deliverIntent);
    }

    public int getSimState() {
        return telephonyManager.getSimState();
    }

    public int getSimStateForSlot(int slotId) {
        return getSimState();
    }

    public String getDeviceId() {
        return telephonyManager.getDeviceId();
    }

    public String getDeviceIdForSlot(int slotId) {
        return getDeviceId();
    }

    public String getSimSerialNumber() {
        return telephonyManager.getSimSerialNumber();
    }

    public String getSimSerialNumberForSlot(int slotId) {
        return getSimSerialNumber();
    }

    public String getSubscriberId() {
        return telephonyManager.getSubscriberId();
    }

    public String getSubscriberIdForSlot(int slotId) {
        return getSubscriberId();
    }

    public String getLine1Number() {
        return telephonyManager.getLine1Number();
    }

    public String getLine1NumberForSlot(int slotId) {
        return getLine1Number();
    }

    public int getPhoneType() {
        return telephonyManager.getPhoneType();
    }

    public int getPhoneTypeForSlot(int slotId) {
        return getPhoneType();
    }

    public String getDefaultSimSerialNumber() {
        return getSimSerialNumber();
    }

    public SimInfo[] getSimInfos() {
        // Slot -1 asks for the device-wide SIM; the result is empty when that SIM is absent and
        // holds one entry otherwise.
        SimInfo info = getSimInfoForSlot(-1);
        if (info == null) {
            return new SimInfo[0];
        } else {
            return new SimInfo[] {
                info
            };
        }
    }

    public SimInfo getSimInfoById(long id) {
        return getSimInfoForSlot(-1);
    }

    public SimInfo[] getAllSimInfos() {
        return getSimInfos();
    }

    public SimInfo getSimInfoForSlot(int slotId) {
        // Any state other than SIM_STATE_ABSENT, including unknown or locked, yields a SimInfo
        // built from device-wide values whose slotId stays -1.
        return (SimInfo) (TelephonyManager.SIM_STATE_ABSENT != telephonyManager.getSimState() ? new SimInfo(
                this)
                : null);
    }

    public int getSlotId(long subId) {
        // -1 here means the single-SIM base has no slot or subscription mapping.
        return -1;
    }

    public long getSubIdForSlot(int slot) {
        return -1L;
    }
    public void init() {
    }

    public int getActiveSimCount() {
        // Always 0 or 1, taken from the single device-wide SIM state.
        return getSimState() != TelephonyManager.SIM_STATE_ABSENT ? 1 : 0;
    }

    public void putSubId(ContentValues val, int subId) {
    }

    public void onSimChanged(int slotId) {
    }
}
