/*
 * Offers slot-keyed telephony queries, SMS sending and SimInfo lookups, reading per-slot state
 * through reflected Gemini telephony methods for slots 0 and 1 and the inherited non-slot getters
 * otherwise. Sending goes through overloads of the standard android.telephony.SmsManager that take
 * an extra int SIM argument, found by reflection and invoked on the inherited smsManager instance.
 * The constructor calls init, which loads each slot's provider row, matched by ICC id, into
 * slotCache. Lookups by subscription id build simInfoById once from all provider rows and reuse it
 * afterwards.
 */
package com.daldato.account.sim;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton reached through getInstance; the package-private constructor keeps callers outside the
 * package from creating instances.
 */
public class SingleSimManager extends DeviceManager {

    /**
     * Created on the first getInstance call; later calls return it and ignore their Context
     * argument.
     */
    private static DeviceManager sInstance = null;

    /**
     * Holds the resolved SmsManager class, used only to look up the send overloads.
     */
    protected Class smsManagerClass;

    /**
     * Slot index to SimInfo for slots whose ICC id matched a provider row; init clears it before
     * reloading.
     */
    protected HashMap slotCache = new HashMap(4);
    /**
     * Subscription id to slot, updated in loadSimInfo whenever slotCache gains an entry.
     */
    protected HashMap idToSlot = new HashMap(4);

    /**
     * Null until the first id-based lookup, after which it holds all provider rows by _id and is
     * not rebuilt.
     */
    HashMap simInfoById = null;

    /**
     * Number of slotIds entries that getSimInfos walks.
     */
    protected int slotCount3 = 2;

    Method unusedMethod = null;

    /**
     * The reflected getters used during init look their methods up on telephonyClass, so both
     * class fields have to be assigned before init is called.
     */
    SingleSimManager(Context context) {
        super(context);
        telephonyClass = telephonyManager.getClass();
        smsClass = smsManager.getClass();
        init();
    }

    // Maps a slot index to its Gemini SIM id; -1 means the default telephony API is used.
    public static final int toGeminiSlot(int slotId) {
        switch (slotId) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return -1;
        }
    }

    public static DeviceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SingleSimManager(context);            
        }
        return sInstance;
    }

    /**
     * Reports whether the SmsManager class could be resolved; on ClassNotFoundException it logs
     * and returns false, leaving the field null for another try.
     */
    private final boolean loadSmsClass() {
        try {
            if (smsManagerClass == null) {
                smsManagerClass = Class.forName("android.telephony.SmsManager");
            }
            return true;
        } catch (ClassNotFoundException e) {
            Log.w("Demo42DeviceManager", e);
        }
        return false;
    }

    Method sendMultipartMethod;

    // Uses the SmsManager overload that takes the SIM id as an extra argument.
    @Override
    public void sendMultipartText(String destAddr, String scAddr, ArrayList texts,
            ArrayList sentIntents, ArrayList deliveryIntents, int gId) {        
        // The SIM argument is passed as-is, without toGeminiSlot, so even -1 reaches the reflected
        // overload.
        if (loadSmsClass()) {
            try {
                if (sendMultipartMethod == null) {
                    sendMultipartMethod = smsManagerClass.getMethod("sendMultipartTextMessage", String.class, String.class, ArrayList.class, int.class, ArrayList.class, ArrayList.class);
                }
                if (sendMultipartMethod != null) {
                    // If the overload is missing, getMethod throws NoSuchMethodException, which is
                    // logged, and no message is sent and no intent fires.
                    sendMultipartMethod.invoke(smsManager, destAddr, scAddr, texts, gId, sentIntents, deliveryIntents);
                }
            } catch (Exception e) {
                Log.w("Demo42DeviceManager", e);
            } 
        } else {
            Log.w("Demo42DeviceManager", "Fails to load gemini sms manager");
        }
    }

    Method sendTextMethod;

    @Override
    public void sendText(String destAddr, String scAddr, String text, PendingIntent sentIntent, PendingIntent deliveryIntent, int gId) {
        // Same handling as sendMultipartText: the single text and its two intents go to the
        // reflected sendTextMessage overload with the SIM argument unchanged.
        if (loadSmsClass()) {
            try {
                if (sendTextMethod == null) {
                    sendTextMethod = smsManagerClass.getMethod("sendTextMessage", String.class, String.class, String.class, int.class, PendingIntent.class, PendingIntent.class);
                }
                if (sendTextMethod != null) {
                    sendTextMethod.invoke(smsManager, destAddr, scAddr, text, gId, sentIntent, deliveryIntent);
                }
            } catch (Exception e) {
                Log.w("Demo42DeviceManager", e);
            } 
        } else {
            Log.w("Demo42DeviceManager", "Fails to load gemini sms manager");
        }
    }

    Method simStateMethod = null;

    Method simStateGeminiMethod = null;

    @Override
    public int getSimStateForSlot(int slotId) {
        // Slots 0 and 1 ask the reflected getSimStateGemini; any other slot uses the inherited
        // getSimState.
        int gId = toGeminiSlot(slotId);
        if (gId == -1) {
            return getSimState();
        } else {
            try {
                if (simStateGeminiMethod == null) {
                    simStateGeminiMethod = telephonyClass.getMethod("getSimStateGemini", int.class);
                }
                // A failure here, including a null result that cannot be unboxed, ends in
                // SIM_STATE_UNKNOWN below.
                return (Integer) simStateGeminiMethod.invoke(telephonyManager, gId);
            } catch (Exception e) {
                Log.w("Demo42DeviceManager", e);
            }
        }
        return TelephonyManager.SIM_STATE_UNKNOWN;
    }

    Method deviceIdMethod;

    @Override
    public String getDeviceIdForSlot(int slotId) {
        // Returns null when the reflected call fails, as the other string getters in this class
        // do.
        int gId = toGeminiSlot(slotId);
        if (gId == -1) {
            return getDeviceId();
        } else {
            try {
                if (deviceIdMethod == null) {
                    deviceIdMethod = telephonyClass.getMethod("getDeviceIdGemini", int.class);
                }
                return (String) deviceIdMethod.invoke(telephonyManager, gId);
            } catch (Exception e) {
                Log.w("Demo42DeviceManager", e);
            }
        }
        return null;
    }

    Method serialNumberMethod;

    @Override
    public String getSimSerialNumberForSlot(int slotId) {
        // The value returned here decides both whether a slot counts as present and which provider
        // row querySimInfo selects.
        int gId = toGeminiSlot(slotId);
        if (gId == -1) {
            return getSimSerialNumber();
        } else {
            try {
                if (serialNumberMethod == null) {
                    serialNumberMethod = telephonyClass.getMethod("getSimSerialNumberGemini", int.class);
                }
                return (String) serialNumberMethod.invoke(telephonyManager, gId);
            } catch (Exception e) {
                Log.w("Demo42DeviceManager", e);
            }
        }
        return null;
    }

    Method subscriberIdMethod;

    @Override
    public String getSubscriberIdForSlot(int slotId) {
        // Supplies the imsi field that fillSimInfo stores on each SimInfo.
        int gId = toGeminiSlot(slotId);
        if (gId == -1) {
            return getSubscriberId();
        } else {
            try {
                if (subscriberIdMethod == null) {
                    subscriberIdMethod = telephonyClass.getMethod("getSubscriberIdGemini", int.class);
                }
                return (String) subscriberIdMethod.invoke(telephonyManager, gId);
            } catch (Exception e) {
                Log.w("Demo42DeviceManager", e);
            }
        }
        return null;
    }

    Method line1NumberMethod;

    @Override
    public String getLine1NumberForSlot(int slotId) {
        int gId = toGeminiSlot(slotId);
        if (gId == -1) {
            return getLine1Number();
        } else {
            try {
                if (line1NumberMethod == null) {
                    line1NumberMethod = telephonyClass.getMethod("getLine1NumberGemini", int.class);
                }
                return (String) line1NumberMethod.invoke(telephonyManager, gId);
            } catch (Exception e) {
                Log.w("Demo42DeviceManager", e);
            }
        }
        return null;
    }

    Method phoneTypeMethod;

    @Override
    public int getPhoneTypeForSlot(int slotId) {
        // Falls back to PHONE_TYPE_NONE when reflection fails.
        int gId = toGeminiSlot(slotId);
        if (gId == -1) {
            return getPhoneType();
        } else {
            try {
                if (phoneTypeMethod == null) {
                    phoneTypeMethod = telephonyClass.getMethod("getPhoneTypeGemini", int.class);
                }
                return (Integer) phoneTypeMethod.invoke(telephonyManager, gId);
            } catch (Exception e) {
                Log.w("Demo42DeviceManager", e);
            }
        }
        return TelephonyManager.PHONE_TYPE_NONE;
    }

    @Override
    public SimInfo[] getSimInfos() {
        // Counts present SIMs first, then walks slotIds again and stores each present slot's
        // cached or newly loaded SimInfo in order. With SIMs in slots 0 and 1, index 0 holds slot
        // 0 and index 1 holds slot 1; a present SIM without a provider row leaves a null entry.
        int count = getActiveSimCount();
        SimInfo[] activeSims = new SimInfo[count];
        int idx = 0;
        for (int i = 0; i < slotCount3; i++) {
            int slotId = slotIds[i];
            if (isSimPresent(slotId)) {
                // Guards the array bound if a SIM appears between the counting scan and this one.
                if (idx >= count) {
                    return activeSims;
                }
                activeSims[idx] = getCachedSimInfo(slotId);
                idx++;
            } else {
                Log.i("Demo42DeviceManager", "No Sim For Slot: " + slotId);
            }
        }
        return activeSims;
    }

    @Override
    public SimInfo getSimInfoForSlot(int slotId) {
        return getCachedSimInfo(slotId);
    }

    @Override
    public SimInfo getSimInfoById(long id) {
        // The long id is boxed to Long, the key type that ensureAllSimInfos uses.
        if (ensureAllSimInfos()) {
            return (SimInfo)simInfoById.get(id);
        }
        return null;
    }

    @Override
    public SimInfo[] getAllSimInfos() {
        if (ensureAllSimInfos()) {
            // Order follows the HashMap, not slots; a load that threw gives EMPTY.
            return (SimInfo[])simInfoById.values().toArray(SimInfo.EMPTY);
        }
        return SimInfo.EMPTY;
    }

    /**
     * Cache hits return directly; a miss calls loadSimInfo, which queries the provider again each
     * time nothing was stored.
     */
    private SimInfo getCachedSimInfo(int slotId) {

        if (slotCache.containsKey(slotId)) {
            return (SimInfo)slotCache.get(slotId);
        }

        return loadSimInfo(slotId);
    }

    /**
     * Nothing is cached for a null result, so the slot stays a cache miss.
     */
    private final SimInfo loadSimInfo(int slotId) {

        SimInfo info = querySimInfo(slotId);

        if (info != null) {
            slotCache.put(slotId, info);
            idToSlot.put(info.subId, slotId);
        }

        return info;
    }

    /**
     * Returns null without a provider query when the slot has no ICC id; otherwise reads the first
     * row whose icc_id matches.
     */
    private SimInfo querySimInfo(int slotId) {
        SimInfo simInfo = null;
        String iccId = getSimSerialNumberForSlot(slotId);
        if (TextUtils.isEmpty(iccId)) {
            Log.w("Demo42DeviceManager", "No Empty Sim is Allowed to Query");
        } else {
            // The stale entry is removed before the query, so a slot with no matching row ends up
            // uncached.
            if (slotCache.containsKey(slotId)) {
                slotCache.remove(slotId);
            }
            Cursor c = context.getContentResolver().query(SimInfoContract.SIM_INFO_URI, null, "icc_id=?", new String[] {
                iccId
            }, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        // If reading the row throws, simInfo remains null, the exception is logged
                        // and the finally block closes the cursor.
                        simInfo = readSimInfo(c);
                        fillSimInfo(simInfo, slotId);
                    }
                } catch (Exception ex) {
                    Log.w("Demo42DeviceManager", ex);
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                if (simInfo != null) {
                    simInfo.slotId = slotId;
                    simInfo.phoneType = getPhoneTypeForSlot(slotId);
                    simInfo.imsi = getSubscriberIdForSlot(slotId);
                    simInfo.simState = getSimStateForSlot(slotId);
                }
            }
        }
        return simInfo;
    }

    /**
     * Sets the slot to the given value and fills phone type, IMSI and SIM state from the device,
     * not from the provider row.
     */
    private final void fillSimInfo(SimInfo simInfo, int slotId) {
        simInfo.slotId = slotId;
        simInfo.phoneType = getPhoneTypeForSlot(slotId);
        simInfo.imsi = getSubscriberIdForSlot(slotId);
        simInfo.simState = getSimStateForSlot(slotId);
    }

    /**
     * Builds a SimInfo from the cursor's current row. The color column indexes an int array loaded
     * once by reflection from the Telephony class; a color of 0 selects simBackgroundRes[0] as
     * resId.
     */
    private final static SimInfo readSimInfo(Cursor c) {
        SimInfo s = new SimInfo();
        s.subId = c.getLong(c.getColumnIndexOrThrow("_id"));
        s.iccId = c.getString(c.getColumnIndexOrThrow("icc_id"));
        s.displayName = c.getString(c.getColumnIndexOrThrow("display_name"));
        s.phoneNumber = c.getString(c.getColumnIndexOrThrow("number"));
        s.slotId = c.getInt(c.getColumnIndexOrThrow("slot"));
        int backgroundId = c.getInt(c.getColumnIndexOrThrow("color"));
        if (simBackgroundRes == null) {
            try {
                Class telCls = Class.forName("android.provider.Telephony");
                Field field = telCls.getField("SIMBackgroundRes");
                simBackgroundRes = (int[])field.get(null);
            } catch (ClassNotFoundException e) {
                Log.w("Demo42DeviceManager", e);
            } catch (SecurityException e) {
                Log.w("Demo42DeviceManager", e);
            } catch (NoSuchFieldException e) {
                Log.w("Demo42DeviceManager", e);
            } catch (IllegalArgumentException e) {
                Log.w("Demo42DeviceManager", e);
            } catch (IllegalAccessException e) {
                Log.w("Demo42DeviceManager", e);
            }
        }
        s.resId = simBackgroundRes[backgroundId];
        return s;
    }

    /**
     * Static, so one load serves every row this class reads.
     */
    static int[] simBackgroundRes = null;

    @Override
    public void init() {
        slotCache.clear();
        int count = slotIds.length;
        int slotId;
        for (int i = 0; i < count; i++) {
            slotId = slotIds[i];
            loadSimInfo(slotId);
        }
    }

    @Override
    public int getActiveSimCount() {
        int activeCount = 0;
        int count = slotIds.length;
        int slotId;
        for (int i = 0; i < count; i++) {
            slotId = slotIds[i];
            if (isSimPresent(slotId)) {
                activeCount++;
            }
        }
        return activeCount;
    }

    private boolean isSimPresent(int slotId) {
        // Slots other than 0 and 1 are never present. For 0 or 1, the state must differ from
        // SIM_STATE_ABSENT and the ICC id must be non-empty.
        if ((slotId != 0) && (slotId != 1)) {
            return false;
        }
        return getSimStateForSlot(slotId) != TelephonyManager.SIM_STATE_ABSENT
            && !TextUtils.isEmpty(getSimSerialNumberForSlot(slotId));
    }

    @Override
    public void putSubId(ContentValues values, int slotId) {
        SimInfo info = getSimInfoForValues(values, slotId);
        if (info != null) {
            values.put("sim_id", info.subId);
        }
    }

    @Override
    public int getSlotId(long subId) {
        ensureAllSimInfos();
        SimInfo info = (SimInfo)simInfoById.get(subId);
        return info == null ? -1 : info.slotId;
    }

    @Override
    public String getDefaultSimSerialNumber() {
        return "00000000";
    }

    @Override
    public long getSubIdForSlot(int slotId) {
        SimInfo info = null;
        if (slotCache.containsKey(slotId)) {
            info = (SimInfo)slotCache.get(slotId);
        }
        return info == null ? 0l : info.subId;
    }

    @Override
    public void onSimChanged(int simSlot) {
        try {
            if (setLastIncomingSmsSlotMethod == null) {
                setLastIncomingSmsSlotMethod = smsClass.getMethod("setLastIncomingSmsSimId", int.class);
            }
            setLastIncomingSmsSlotMethod.invoke(smsManager, simSlot);
        } catch (Exception e) {
            Log.w("Demo42DeviceManager", e);
        }
    }

    private SimInfo getSimInfoForValues(ContentValues values, int slotId) {
        SimInfo info = null;
        // -1 selects the default, non-slot path, so no SimInfo is fetched and no sim_id is
        // written.
        if (slotId == -1) {
            Log.w("Demo42DeviceManager", "No Sim ID Saved as the default sim field is used");
        } else if (values != null) {
            info = getCachedSimInfo(slotId);
        }
        return info;
    }

    private final boolean ensureAllSimInfos() {
        // Returns false only if reading a row throws during the first load; a null cursor leaves
        // an empty map and returns true.
        Log.i("Demo42DeviceManager", "Ensure All SimInfo");
        if (simInfoById == null) {
            // Assigned before the query, so any later call skips loading and returns true with the
            // rows read so far.
            simInfoById = new HashMap();
            Cursor c = context.getContentResolver().query(SimInfoContract.SIM_INFO_URI, null, null, null, null);
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        SimInfo simInfo = readSimInfo(c);
                        // Negative ids or slots skip fillSimInfo and keep the row's own slot
                        // value.
                        if (simInfo.subId >= 0 && simInfo.slotId >= 0) {
                            fillSimInfo(simInfo, simInfo.slotId);
                        }
                        // Rows sharing an _id overwrite each other; the last one read wins.
                        simInfoById.put(simInfo.subId, simInfo);
                    }
                } catch (Exception ex) {                    
                    Log.w("Demo42DeviceManager", ex);
                    return false;
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                return true;
            }
            return true;
        } else {
            return true;
        }
    }

    Method setLastIncomingSmsSlotMethod = null;
}
