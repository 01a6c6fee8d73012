/*
 * Performs per-slot telephony queries and SMS sending on a two-slot device by calling
 * slot-specific methods found through reflection, and keeps SimInfo records read from a content
 * provider. Slots 0 and 1 go to the reflected Gemini methods. Any other slot falls back to the
 * inherited non-slot getters or to smsManager directly. Each reflected Method is cached in a field
 * after its first successful lookup. The constructor calls init, which matches each slot's ICC id
 * against provider rows and caches hits in slotCache for later slot lookups, while lookups by
 * subscription id use simInfoById, filled once from every provider row by ensureAllSimInfos.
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
 * Lazily created singleton: the constructor is package-private, so code outside the package
 * reaches an instance only through getInstance.
 */
public class GeminiSimManager extends DeviceManager {
    
    /**
     * Set on the first getInstance call and never replaced, so the Context passed on any later
     * call is ignored.
     */
    private static DeviceManager sInstance = null;

    /**
     * Resolved by loadGeminiSmsClass; the Gemini send methods are invoked on it with a null
     * receiver, so they are expected to be static.
     */
    protected Class smsManagerClass;

    /**
     * Slot index to SimInfo, holding only slots whose ICC id matched a provider row; filled by
     * loadSimInfo and emptied by init.
     */
    protected HashMap slotCache = new HashMap(4);
    /**
     * Subscription id to slot index, written together with slotCache in loadSimInfo.
     */
    protected HashMap idToSlot = new HashMap(4);

    /**
     * Stays null until ensureAllSimInfos runs, then holds every provider row keyed by its _id,
     * including rows for SIMs that are not inserted.
     */
    HashMap simInfoById = null;

    /**
     * Upper bound of the slotIds scan in getSimInfos.
     */
    protected int slotCount2 = 2;

    Method unusedMethod = null;
    
    /**
     * telephonyClass and smsClass must be set before init runs, because init reaches the reflected
     * per-slot getters, which look their methods up on these classes.
     */
    GeminiSimManager(Context context) {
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
            sInstance = new GeminiSimManager(context);            
        }
        return sInstance;
    }
    
    /**
     * Returns true once the Gemini SMS class is resolved. A missing class is logged and reported
     * as false; the field stays null, so the next call tries again.
     */
    private final boolean loadGeminiSmsClass() {
        try {
            if (smsManagerClass == null) {
                smsManagerClass = Class.forName("android.telephony.gemini.GeminiSmsManager");
            }
            return true;
        } catch (ClassNotFoundException e) {
            Log.w("Demo42DeviceManager", e);
        }
        return false;
    }
    
    Method sendMultipartMethod;
    
    @Override
    public void sendMultipartText(String destAddr, String scAddr, ArrayList texts,
            ArrayList sentIntents, ArrayList deliveryIntents, int slotId) {        
        // For a slot that is neither 0 nor 1 the plain SmsManager call is used with no SIM choice;
        // otherwise the Gemini method receives the SIM id between the text list and the intent
        // lists.
        int gId = toGeminiSlot(slotId);
        if (gId == -1) {
            smsManager.sendMultipartTextMessage(destAddr, scAddr, texts, sentIntents, deliveryIntents);
        } else {
            if (loadGeminiSmsClass()) {
                try {
                    if (sendMultipartMethod == null) {
                        sendMultipartMethod = smsManagerClass.getMethod("sendMultipartTextMessageGemini", String.class, String.class, ArrayList.class, int.class, ArrayList.class, ArrayList.class);
                    }
                    if (sendMultipartMethod != null) {
                        // A failed lookup or send is only logged, so the caller sees no error and
                        // the sent and delivery intents may never fire.
                        sendMultipartMethod.invoke(null, destAddr, scAddr, texts, gId, sentIntents, deliveryIntents);
                    }
                } catch (Exception e) {
                    Log.w("Demo42DeviceManager", e);
                } 
            } else {
                Log.w("Demo42DeviceManager", "Fails to load gemini sms manager");
            }
        }
    }
    
    Method sendTextMethod;
    
    @Override
    public void sendText(String destAddr, String scAddr, String text, PendingIntent sentIntent, PendingIntent deliveryIntent, int slotId) {
        
        // Same routing as sendMultipartText: -1 sends through the default SmsManager, 0 or 1
        // through the reflected sendTextMessageGemini.
        int gId = toGeminiSlot(slotId);
        if (gId == -1) {
            smsManager.sendTextMessage(destAddr, scAddr, text, sentIntent, deliveryIntent);
        } else {

            if (loadGeminiSmsClass()) {
                try {
                    if (sendTextMethod == null) {
                        sendTextMethod = smsManagerClass.getMethod("sendTextMessageGemini", String.class, String.class, String.class, int.class, PendingIntent.class, PendingIntent.class);
                    }
                    if (sendTextMethod != null) {
                        sendTextMethod.invoke(null, destAddr, scAddr, text, gId, sentIntent, deliveryIntent);
                    }
                } catch (Exception e) {
                    Log.w("Demo42DeviceManager", e);
                } 
            } else {
                Log.w("Demo42DeviceManager", "Fails to load gemini sms manager");
            }
        
        }
    }
    
    Method simStateMethod = null;
    
    Method simStateGeminiMethod = null;
    
    @Override
    public int getSimStateForSlot(int slotId) {
        // A reflection failure reports SIM_STATE_UNKNOWN, which isSimPresent does not treat as
        // absent, so the serial number check then decides presence.
        int gId = toGeminiSlot(slotId);
        if (gId == -1) {
            return getSimState();
        } else {
            try {
                if (simStateGeminiMethod == null) {
                    simStateGeminiMethod = telephonyClass.getMethod("getSimStateGemini", int.class);
                }
                // A null return would throw NullPointerException while unboxing; the catch below
                // turns that into SIM_STATE_UNKNOWN as well.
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
        // Like the other string getters below, this returns null on any reflection failure rather
        // than throwing.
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
        // The ICC id from this method is the key querySimInfo matches against the provider's
        // icc_id column, and isSimPresent requires it to be non-empty.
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
        // Reached only when the reflected call fails; PHONE_TYPE_NONE is what then lands in
        // SimInfo.phoneType.
        return TelephonyManager.PHONE_TYPE_NONE;
    }

    @Override
    public SimInfo[] getSimInfos() {
        // The array is sized by one scan of the slots and filled by a second scan that asks each
        // slot again. Example: slotIds 0 and 1 with a SIM only in slot 1 gives count 1; slot 0 is
        // logged as empty and slot 1's SimInfo lands at index 0. An entry stays null when a
        // present SIM has no matching provider row.
        int count = getActiveSimCount();
        SimInfo[] activeSims = new SimInfo[count];
        int idx = 0;
        for (int i = 0; i < slotCount2; i++) {
            int slotId = slotIds[i];
            if (isSimPresent(slotId)) {
                // Stops once more SIMs report present than were counted, so the second scan never
                // writes past the array.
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
        // The long argument autoboxes to a Long, matching the keys that ensureAllSimInfos stores.
        if (ensureAllSimInfos()) {
            return (SimInfo)simInfoById.get(id);
        }
        return null;
    }

    @Override
    public SimInfo[] getAllSimInfos() {
        if (ensureAllSimInfos()) {
            // Values come back in HashMap order, not slot order; EMPTY is returned when the first
            // load threw.
            return (SimInfo[])simInfoById.values().toArray(SimInfo.EMPTY);
        }
        return SimInfo.EMPTY;
    }

    /**
     * A slot absent from the cache is queried on every call, because a load that finds no row
     * stores nothing.
     */
    private SimInfo getCachedSimInfo(int slotId) {

        if (slotCache.containsKey(slotId)) {
            return (SimInfo)slotCache.get(slotId);
        }

        return loadSimInfo(slotId);
    }

    /**
     * Only a non-null result is cached, in both maps at once.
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
     * Finds the provider row whose icc_id equals the slot's current ICC id and uses only the first
     * match. An empty or null ICC id skips the query entirely and returns null.
     */
    private SimInfo querySimInfo(int slotId) {
        SimInfo simInfo = null;
        String iccId = getSimSerialNumberForSlot(slotId);
        if (TextUtils.isEmpty(iccId)) {
            Log.w("Demo42DeviceManager", "No Empty Sim is Allowed to Query");
        } else {
            // Dropping the old entry first means a slot whose SIM no longer matches any row is
            // left uncached after the query.
            if (slotCache.containsKey(slotId)) {
                slotCache.remove(slotId);
            }
            Cursor c = context.getContentResolver().query(SimInfoContract.SIM_INFO_URI, null, "icc_id=?", new String[] {
                iccId
            }, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        // An exception from readSimInfo, such as a missing column, leaves simInfo
                        // null and is only logged; the cursor is still closed by the finally
                        // block.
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
     * Replaces the slot stored in the row with the given slot and adds phone type, IMSI and SIM
     * state read live from the device, so these fields reflect the moment of loading, not the
     * provider.
     */
    private final void fillSimInfo(SimInfo simInfo, int slotId) {
        simInfo.slotId = slotId;
        simInfo.phoneType = getPhoneTypeForSlot(slotId);
        simInfo.imsi = getSubscriberIdForSlot(slotId);
        simInfo.simState = getSimStateForSlot(slotId);
    }

    /**
     * Maps the current cursor row to a SimInfo; getColumnIndexOrThrow throws
     * IllegalArgumentException when a column is absent. The color value indexes the int array read
     * once from the Telephony class, e.g. color 2 gives simBackgroundRes[2] as resId.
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
     * Shared by every instance of this class and filled by the first readSimInfo call that
     * resolves the field.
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

    /**
     * Only slots 0 and 1 can count; a slot is present when its state is anything but
     * SIM_STATE_ABSENT and its ICC id is non-empty.
     */
    private boolean isSimPresent(int slotId) {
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
        // -1 is the value toGeminiSlot uses for the default, non-slot path, so no SimInfo is
        // looked up for it.
        if (slotId == -1) {
            Log.w("Demo42DeviceManager", "No Sim ID Saved as the default sim field is used");
        } else if (values != null) {
            info = getCachedSimInfo(slotId);
        }
        return info;
    }

    private final boolean ensureAllSimInfos() {
        // Returns false only when reading a row throws; a null cursor returns true with an empty
        // map.
        Log.i("Demo42DeviceManager", "Ensure All SimInfo");
        if (simInfoById == null) {
            // The map is assigned before the query, so after one attempt, even a failed one, later
            // calls return true at once with whatever rows were read.
            simInfoById = new HashMap();
            Cursor c = context.getContentResolver().query(SimInfoContract.SIM_INFO_URI, null, null, null, null);
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        SimInfo simInfo = readSimInfo(c);
                        // Rows with a negative _id or slot keep the slot and other fields exactly
                        // as read from the row.
                        if (simInfo.subId >= 0 && simInfo.slotId >= 0) {
                            fillSimInfo(simInfo, simInfo.slotId);
                        }
                        // A later row with the same _id replaces an earlier one.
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
