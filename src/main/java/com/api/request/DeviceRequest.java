/*
 * Registers the device with the server and obtains its credentials. fetchKey reads a unique key
 * cached in system settings and asks device/id for one when none is stored. It then exchanges that
 * key at device/key for a Credentials pair. A 404 from that exchange clears the cached key,
 * requests a fresh one and retries once. The imei, sim and hardware values stored by the setters
 * are read back through getters that fall back to defaults, and are sent with dx_version 2.
 */
package com.api.request;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.api.ApiCall;
import com.api.ApiException;
import com.api.Client;
import com.api.Credentials;

import java.util.EnumSet;

public final class DeviceRequest
        extends Request {
    private static String LOG_TAG = "DXDevice";
    /**
     * System setting that caches the unique key, so later calls reuse it instead of requesting a
     * new one.
     */
    private static String SETTINGS_KEY = "_@dx";

    @Override
    public String getPath() {
        return "device";
    }

    private DeviceRequest(String name, EnumSet params) {
        super(name, params);
    }

    /**
     * An empty or null value is replaced by a fixed default, so the parameter always holds text.
     */
    public DeviceRequest setImei(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "000000";
        }
        setParam(Param.imei, value);
        return this;
    }

    public DeviceRequest setSim(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "00000000";
        }
        setParam(Param.sim, value);
        return this;
    }

    public DeviceRequest setOsid(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "000000";
        }
        setParam(Param.osid, value);
        return this;
    }

    /**
     * Unlike the other setters, only null is replaced, and by an empty string; an empty value is
     * kept.
     */
    public DeviceRequest setHardware(String value) {
        if (value == null) {
            value = "";
        }
        setParam(Param.hardware, value);
        return this;
    }

    @Override
    public String getName() {
        return toString();
    }

    /**
     * Returns null without any request when client is null; an ApiException from the id request,
     * or any key-request failure other than a 404, reaches the caller.
     */
    public Credentials fetchKey(Context context, Client client)
            throws ApiException {
        if (client == null) {
            Log.e(LOG_TAG, "A null nebula client is not allowed");
            return null;
        }
        String uid = resolveUniqueKey(context, client, false);
        return fetchKeyOrRegenerate(context, client, uid);
    }

    /**
     * With generator false, a cached key is reused when present; with true, a new id is always
     * requested, but a key then found stored still wins and the new id is discarded.
     */
    public String resolveUniqueKey(Context context, Client client, boolean generator)
            throws ApiException {
        String uid = Settings.System.getString(context.getContentResolver(), SETTINGS_KEY);
        if ((TextUtils.isEmpty(uid)) || (generator)) {
            uid = requestNewId(client);
            // a key stored in the meantime wins over the newly requested one
            String stored = Settings.System.getString(context.getContentResolver(), SETTINGS_KEY);
            if (!TextUtils.isEmpty(stored)) {
                uid = stored;
            } else {

                // Caches the new id so later calls reuse it.
                Settings.System.putString(context.getContentResolver(), SETTINGS_KEY, uid);
            }
        }
        return uid;
    }

    private String requestNewId(Client client)
            throws ApiException {
        // Built directly on the client rather than through buildParams, so the required set from
        // create() is not checked here.
        ApiCall request = client.newCall("device/id");
        request.addParam(Param.imei.name(), getImei());
        request.addParam(Param.sim.name(), getSim());
        request.addParam(Param.hardware.name(), getHardware());
        request.addParam("dx_version", Integer.valueOf(2));
        return send(client, request);
    }

    private Credentials fetchKeyOrRegenerate(Context context, Client client, String uid)
            throws ApiException {
        Credentials newKey;
        try {
            newKey = requestKey(client, uid);
        } catch (ApiException e) {
            if (e.getCode() == 404) {
                Log.w(LOG_TAG, "Current Unique Key Not Found --> Generate it......" + uid);

                // Clearing the cache first means resolveUniqueKey finds no stored key and keeps
                // the freshly requested id.
                Settings.System.putString(context.getContentResolver(), SETTINGS_KEY, null);
                uid = resolveUniqueKey(context, client, true);
                // A second failure, including another 404, is thrown to the caller.
                newKey = requestKey(client, uid);
            } else {
                throw e;
            }
        }
        return newKey;
    }

    private Credentials requestKey(Client client, String uid)
            throws ApiException {
        ApiCall request = client.newCall("device/key");
        request.addParam(Param.key.name(), uid);
        request.addParam(Param.imei.name(), getImei());
        request.addParam(Param.sim.name(), getSim());
        request.addParam("dx_version", Integer.valueOf(2));
        String value = send(client, request);
        // The reply must hold two comma-separated fields, which PAIR turns into Credentials.
        return (Credentials) ValueParser.PAIR.parse(value);
    }

    public static final DeviceRequest create() {
        // Requires sim, imei and osid only when run through execute; fetchKey does not check this
        // set.
        return new DeviceRequest("", EnumSet.of(Param.sim, Param.imei, Param.osid));
    }

    public String getSim() {
        String sim = "000000";
        try {
            // getParam returns null when sim was never set, and the resulting NullPointerException
            // from toString leaves the default in place.
            sim = getParam(Param.sim).toString();
        } catch (NullPointerException ignored) {
            // not set, keep the default
        }
        return sim;
    }

    public String getImei() {
        String imei = "000000";
        try {
            imei = getParam(Param.imei).toString();
        } catch (NullPointerException ignored) {
            // not set, keep the default
        }
        return imei;
    }

    public String getHardware() {
        String hardware = "";
        try {
            hardware = getParam(Param.hardware).toString();
        } catch (NullPointerException ignored) {
            // not set, keep the default
        }
        return hardware;
    }


    /**
     * Reads the cached key without contacting the server; null when none is stored.
     */
    public static String getStoredKey(Context context) {
        return Settings.System.getString(context.getContentResolver(), SETTINGS_KEY);
    }
}
