/*
 * Serves a two-slot device by calling the int-argument forms of TelephonyManager and SmsManager
 * methods through reflection, passing the slot number as the subscription. Each Method is looked
 * up on first use and then cached in its field. A reflection failure is logged; getters then
 * return a fixed default, and a failed multipart send drops the message. Per-slot SimInfo lives in
 * simCache, which init fills from the constructor and loadSimInfo extends later; every lookup
 * first checks that the slot's SIM is ready.
 */
package com.daldato.account.sim;

import android.content.ContentValues;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HW-N80W device manager, calling the per-subscription telephony methods
 * through reflection.
 *
 *
 */
public class HuaweiDeviceManager extends DeviceManager {
    Method sendMultipartMethod;
    Method getLine1NumberMethod;
    Method getPhoneTypeMethod;
    Method getSimSerialNumberMethod;
    Method getDeviceIdMethod;
    Method getSubscriberIdMethod;

    protected int simCacheSize = 2;
    /**
     * Keys are Integer slots and values are SimInfo; init is the only place that removes entries.
     */
    protected ConcurrentHashMap simCache = new ConcurrentHashMap(simCacheSize);
    static HuaweiDeviceManager instance2 = null;

    Method getDefaultSubscriptionMethod = null;
    Method getSimStateMethod = null;

    Method getSubscriptionIdMethod = null;

    /**
     * telephonyClass must be set before init, because init loads SIM info through the reflective
     * getSimStateForSlot. simCache already exists at this point, since field initializers run
     * right after super.
     */
    public HuaweiDeviceManager(Context ctx) {
        super(ctx);
        telephonyClass = telephonyManager.getClass();
        smsClass = smsManager.getClass();
        init();
    }

    /**
     * Kept separately from DeviceManager's own cached instance; synchronized so concurrent first
     * calls build only one manager.
     */
    public static synchronized DeviceManager getInstance(Context ctx) {
        if (HuaweiDeviceManager.instance2 == null) {
            HuaweiDeviceManager.instance2 = new HuaweiDeviceManager(ctx);
        }
        return HuaweiDeviceManager.instance2;
    }

    /**
     * getDefaultSubscription is invoked with a null target, so it must be a static method on the
     * TelephonyManager class. Any failure, including a missing method, gives subscription 0.
     */
    private int getDefaultSubscription() {
        int sub;
        try {
            if (getDefaultSubscriptionMethod == null) {
                getDefaultSubscriptionMethod = telephonyClass
                        .getMethod("getDefaultSubscription");
            }
            sub = (Integer) getDefaultSubscriptionMethod.invoke(null);
        } catch (Exception e) {
            Log.w("HWN80WDeviceManager", e);
            sub = 0;
        }
        return sub;
    }

    /**
     * Slots 0 and 1 pass through as the subscription. Any other value, such as the -1
     * BindPhoneManager holds before a SIM is chosen, maps to the default subscription. -1 comes
     * back only when the default subscription itself is -1, which is the case the subId == -1
     * branches below handle.
     */
    private int resolveSubId(int slotId) {
        if (slotId == 1 || slotId == 0) {
            return slotId;
        } else {
            return getDefaultSubscription();
        }

    }

    @Override
    public void sendMultipartText(String to, String smsc, ArrayList parts,
            ArrayList sentIntents, ArrayList deliverIntents, int slotId) {
        // If the reflective call fails the message is not sent and the failure is only logged.
        // sendText is not overridden, so single-part sends such as sendBindSms go through the
        // default SmsManager for every slot.
        int subId = resolveSubId(slotId);
        if (subId == -1) {
            smsManager.sendMultipartTextMessage(to, smsc, parts, sentIntents, deliverIntents);
        } else {
            try {
                if (sendMultipartMethod == null) {
                    sendMultipartMethod = smsClass.getMethod("sendMultipartTextMessage",
                            String.class, String.class, ArrayList.class, ArrayList.class,
                            ArrayList.class, int.class);
                }
                if (sendMultipartMethod != null) {
                    sendMultipartMethod.invoke(smsManager, to, smsc, parts, sentIntents,
                            deliverIntents, subId);
                }
            } catch (Exception e) {
                Log.w("HWN80WDeviceManager", e);
            }
        }
    }

    @Override
    public String getLine1NumberForSlot(int slotId) {
        String result = null;
        int subId = resolveSubId(slotId);
        if (subId == -1) {
            result = getLine1Number();
        } else {
            try {
                if (getLine1NumberMethod == null) {
                    getLine1NumberMethod = telephonyClass.getMethod("getLine1Number", int.class);
                }
                // Stays null when the reflective call fails.
                result = (String) getLine1NumberMethod.invoke(telephonyManager, subId);
            } catch (Exception e) {
                Log.w("HWN80WDeviceManager", e);
            }
        }
        return result;
    }

    @Override
    public int getPhoneTypeForSlot(int slotId) {
        // PHONE_TYPE_NONE is returned when the reflective call fails.
        int result = TelephonyManager.PHONE_TYPE_NONE;
        int subId = resolveSubId(slotId);
        if (subId == -1) {
            result = getPhoneType();
        } else {
            try {
                if (getPhoneTypeMethod == null) {
                    getPhoneTypeMethod = telephonyClass.getMethod("getPhoneType", int.class);
                }
                result = (Integer) getPhoneTypeMethod.invoke(telephonyManager, subId);
            } catch (Exception e) {
                Log.w("HWN80WDeviceManager", e);
            }
        }
        return result;
    }

    @Override
    public String getSimSerialNumberForSlot(int slotId) {
        String result = null;
        int subId = resolveSubId(slotId);
        if (subId == -1) {
            result = getSimSerialNumber();
        } else {
            try {
                if (getSimSerialNumberMethod == null) {
                    getSimSerialNumberMethod = telephonyClass.getMethod("getSimSerialNumber",
                            int.class);
                }
                result = (String) getSimSerialNumberMethod.invoke(telephonyManager, subId);
            } catch (Exception e) {
                Log.w("HWN80WDeviceManager", e);
            }
        }
        return result;
    }

    @Override
    public int getSimStateForSlot(int slotId) {
        // SIM_STATE_UNKNOWN is returned on failure, and isSimReady treats that as not ready.
        int result = TelephonyManager.SIM_STATE_UNKNOWN;
        int subId = resolveSubId(slotId);
        if (subId == -1) {
            result = getSimState();
        } else {
            try {
                if (getSimStateMethod == null) {
                    getSimStateMethod = telephonyClass.getMethod("getSimState", int.class);
                }
                result = (Integer) getSimStateMethod.invoke(telephonyManager, subId);
            } catch (Exception e) {
                Log.w("HWN80WDeviceManager", e);
            }
        }
        return result;
    }

    @Override
    public String getDeviceIdForSlot(int slotId) {
        // Null on failure, which makes sendBindSms report 571 because the id is empty.
        String result = null;
        int subId = resolveSubId(slotId);
        if (subId == -1) {
            result = getDeviceId();
        } else {
            try {
                if (getDeviceIdMethod == null) {
                    getDeviceIdMethod = telephonyClass.getMethod("getDeviceId", int.class);
                }
                result = (String) getDeviceIdMethod.invoke(telephonyManager, subId);
            } catch (Exception e) {
                Log.w("HWN80WDeviceManager", e);
            }
        }
        return result;
    }

    private final boolean isSimReady(int slotId) {
        return getSimStateForSlot(slotId) == TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public String getSubscriberIdForSlot(int slotId) {
        String result = null;
        int subId = resolveSubId(slotId);
        if (subId == -1) {
            result = getSubscriberId();
        } else {
            try {
                if (getSubscriberIdMethod == null) {
                    getSubscriberIdMethod = telephonyClass
                            .getMethod("getSubscriberId", int.class);
                }
                result = (String) getSubscriberIdMethod.invoke(telephonyManager, subId);
            } catch (Exception e) {
                Log.w("HWN80WDeviceManager", e);

            }
        }
        return result;
    }

    @Override
    public int getActiveSimCount() {
        // Counts the ready SIMs among slots 0 and 1, so the result is 0, 1 or 2.
        int i = 0;
        int k = slotIds.length;
        for (int j = 0; j < k; j++) {
            if (isSimReady(slotIds[j])) {
                ++i;
            }
        }
        return i;
    }

    @Override
    public void init() {
        // Clears the cache, then loads slots 0 and 1; a slot whose SIM is not ready gets no entry,
        // so the cache can hold fewer than two.
        simCache.clear();
        for (int i = 0; i < simCacheSize; i++) {
            loadSimInfo(slotIds[i]);
        }
    }

    @Override
    public void putSubId(ContentValues val, int subId) {
        if (val != null) {
            val.put("sub_id", Integer.valueOf(subId));
        }
    }

    @Override
    public SimInfo getSimInfoForSlot(int slotId) {
        return loadSimInfo(slotId);
    }

    @Override
    public SimInfo getSimInfoById(long subId) {
        // The id is treated as a slot, which matches SimInfo setting subId equal to slotId for
        // entries this class creates.
        return loadSimInfo((int) subId);
    }

    @Override
    public SimInfo[] getAllSimInfos() {
        if (simCache.size() > 0) {
            // Returns the cached entries as they were loaded, without rechecking SIM state.
            // toArray with the shared empty array allocates a new array of the right size. The
            // order follows map iteration, and getMoNumber indexes the same array it displayed, so
            // a choice still maps to its SIM.
            return (SimInfo[]) simCache.values().toArray(SimInfo.EMPTY);
        } else {
            return SimInfo.EMPTY;
        }
    }

    @Override
    public SimInfo[] getSimInfos() {
        return getAllSimInfos();
    }

    private SimInfo loadSimInfo(int slotId) {
        SimInfo info = null;
        // A slot that is not ready returns null; nothing is cached for it and nothing is evicted.
        if (!isSimReady(slotId)) {
            return info;
        }

        if (simCache.containsKey(slotId)) {
            info = (SimInfo) simCache.get(slotId);
        } else {
            // The display name is the slot plus one, so slot 0 shows as "1"; subId and slotId both
            // equal the slot.
            info = new SimInfo(this, slotId, String.valueOf(slotId + 1),
                    android.R.color.black);
            simCache.put(Integer.valueOf(slotId), info);
        }

        return info;
    }

}
