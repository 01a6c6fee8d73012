/*
 * Keeps the registered apps in memory, keyed by package name, and mirrors them to the dc2dm_apps
 * preferences. Each package's key holds a JSON object with its api key, extras, registration time
 * and pending flag. The single instance loads every entry once when it is first built, and each
 * change then rewrites the whole file through save. The methods that read or change the map after
 * construction are synchronized on the instance, so callers update the map and the file one at a
 * time.
 */
package com.daldato.dc2dm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.daldato.dc2dm.model.AppRecord;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps registered through this client, kept in their own preferences file, one JSON value
 * per package.
 */
public class AppRegistry {
    private static AppRegistry instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Map<String, AppRecord> records = new HashMap<String, AppRecord>();

    private AppRegistry(Context context) {
        // Keeps the application context, so the singleton does not hold on to the caller's
        // activity or service.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("dc2dm_apps", Context.MODE_PRIVATE);
        // An entry whose JSON does not parse or lacks api_key or registered_at is skipped. A
        // missing extras value loads as null, and a missing pending value loads as false.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                JSONObject o = new JSONObject((String) entry.getValue());
                AppRecord rec = new AppRecord();
                rec.pkgName = entry.getKey();
                rec.apiKey = o.getString("api_key");
                rec.extras = o.optString("extras", null);
                rec.registeredAt = o.getLong("registered_at");
                rec.pending = o.optBoolean("pending");
                records.put(rec.pkgName, rec);
            } catch (JSONException e) {
            }
        }
    }

    public static synchronized AppRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new AppRegistry(context);
        }
        return instance;
    }

    /**
     * The record is new, so pending starts false; it replaces any earlier record for the package
     * and stamps the current time.
     */
    public synchronized void saveRecord(String apiKey, String pkgName, String extras) {
        AppRecord rec = new AppRecord();
        rec.apiKey = apiKey;
        rec.pkgName = pkgName;
        rec.extras = extras;
        rec.registeredAt = System.currentTimeMillis();
        records.put(pkgName, rec);
        save();
    }

    public synchronized AppRecord getRecord(String pkgName) {
        return records.get(pkgName);
    }

    /** The package's record, if it was registered with these extras. */
    public synchronized AppRecord getRecord(String pkgName, String extras) {
        AppRecord rec = records.get(pkgName);
        // TextUtils.equals treats two nulls as equal, so an app registered without extras matches
        // a null extras argument.
        return rec != null && TextUtils.equals(rec.extras, extras) ? rec : null;
    }

    public synchronized void removeRecord(String pkgName) {
        records.remove(pkgName);
        save();
    }

    /** Marks (or clears) an unregister of the package for the next authenticated connection. */
    public synchronized void setRegistrationPending(String pkgName, boolean pending) {
        AppRecord rec = records.get(pkgName);
        if (rec != null) {
            rec.pending = pending;
            save();
        }
    }

    public synchronized List getAllRecords() {
        // The list is new, but it holds the live records; changes to their fields are written only
        // when save next runs.
        return new ArrayList<AppRecord>(records.values());
    }

    public synchronized void save() {
        // Clearing first removes deleted packages from the file, and commit writes synchronously
        // before it returns.
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (AppRecord rec : records.values()) {
            try {
                // JSONObject.put with a null value removes the key, so a record without extras
                // loads back with null extras.
                JSONObject o = new JSONObject().put("api_key", rec.apiKey)
                        .put("extras", rec.extras).put("registered_at", rec.registeredAt)
                        .put("pending", rec.pending);
                editor.putString(rec.pkgName, o.toString());
            } catch (JSONException e) {
            }
        }
        editor.commit();
    }

    public boolean isInstalled(String pkgName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
