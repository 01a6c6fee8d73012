/*
 * Static helpers for the contacts app that cover clipboard text, values in the default
 * SharedPreferences, feature-usage stats events, opening a vCard import screen, launcher shortcut
 * intents, account and token lookups, and checks for whether any service or activity handles an
 * action. The only shared state is cachedAccount, which clearAccount resets. Failures are mostly
 * printed and turned into null, false or no action rather than thrown.
 */
package com.daldato.contacts.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import com.api.ApiException;
import com.daldato.stats.core.StatsManager;
import com.daldato.account.AccountManager;
import com.daldato.account.api.AccountApi;

public class SettingsUtils {

    private static String cachedAccount = null;

    public static void setClipboardText(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses the older android.text.ClipboardManager plain-text API.
        clipboardManager.setText(text);
    }

    public static String getClipboardText(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence clipboardText = clipboardManager.getText();
        // An empty clipboard gives null rather than "".
        return clipboardText == null ? null : clipboardText.toString();
    }

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // All pref helpers use the app's default SharedPreferences file.
        return pref.getBoolean(key, defaultValue);
    }

    public static void setBooleanPref(Context context, String key, boolean newValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, newValue);
        // commit writes synchronously, so the value is stored before the method returns, at the
        // cost of blocking the calling thread.
        editor.commit();
    }

    public static int getIntPref(Context context, String key, int defaultValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(key, defaultValue);
    }

    public static void setIntPref(Context context, String key, int newValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, newValue);
        editor.commit();
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(key, defaultValue);
    }

    public static void setStringPref(Context context, String key, String newValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, newValue);
        editor.commit();
    }

    public static boolean reportFeature(Context context, String flag) {
        JSONObject properties = new JSONObject();
        try {
            // For a flag such as "share", this builds {"share":1} and reports an event of that
            // name with 1 and 1 as its numeric arguments; a null flag makes put throw, and the
            // method returns false without reporting.
            properties.put(flag, 1);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        StatsManager.getInstance(context.getApplicationContext()).reportEvent(flag, 1, 1, properties);
        return true;
    }

    public static void importVCard(Context context) {
        // Try to see the plugin is enabled.
        boolean isPluginEnabled = PluginChecker.isPluginEnabled(context);
        if (isPluginEnabled) {
            // Try to start the plugin's vcard import.
            try {
                Intent intent = new Intent("com.daldato.plugin.ACTION_IMPORT_VCARD");
                // If no activity handles the plugin action, the exception is printed and no
                // fallback is tried.
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Try to start the android's vcard import activity
            try {
                Intent intent = new Intent();
                // Fallback chain of four explicit components, tried in order; each next one is
                // attempted only when starting the previous one threw, and if all fail, nothing
                // opens and the caller gets no error.
                intent.setClassName("com.android.contacts", "com.android.contacts.ImportVCardActivity");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Intent intent = new Intent();
                    intent.setClassName("com.android.contacts", "com.android.contacts.vcard.ImportVCardActivity");
                    context.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("com.motorola.blur.contacts", "com.android.contacts.ImportVCardActivity");
                        context.startActivity(intent);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        try {
                            Intent intent = new Intent();
                            intent.setClassName("com.android.htccontacts", "com.android.htccontacts.ImportVCardActivity");
                            context.startActivity(intent);
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 创建快捷方式的Intent
     */
    public static Intent createShortcutIntent(Context context, int nameId, int icon, Intent intent) {
        // Builds the launcher install-shortcut broadcast; the caller must still send it.
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(nameId));
        // duplicate set to false asks the launcher not to add a second shortcut with the same
        // name.
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, (icon)));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        return shortcutIntent;
    }

    public static String getAccountName(Context context) {
        AccountManager am = AccountManager.getInstance(context);
        return am.getAccountName();
    }

    public static String getAuthToken(Context context) {
        AccountManager am = AccountManager.getInstance(context);
        String account = am.getAccountName();
        String authToken = null;
        // The result is null when there is no account name, when one of the four listed exceptions
        // occurs, or when the bundle lacks "authtoken".
        if (account != null) {
            try {
                Bundle ret = am.getAuthTokenBundle(account);
                if (ret != null && ret.containsKey("authtoken")) {
                    return ret.getString("authtoken");
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        // This is reached only on the failure paths, and it returns null.
        return authToken;
    }

    public static String getAccessToken(Context context) {
        try {
            // The four listed exceptions give null; other runtime exceptions reach the caller.
            return AccountApi.getInstance(context.getApplicationContext()).getAccessToken();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void clearAccount(Context context, String accountName) {
        AccountManager am = AccountManager.getInstance(context);
        // The token is invalidated through the account manager, and the cached account name is
        // cleared as well.
        am.invalidateToken(accountName);

        cachedAccount = null;
    }

    public static boolean hasService(Context context, String action) {
        Intent intent = new Intent(action);
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
        // The result is true when at least one component resolves the bare action, queried with
        // flags 0.
        return list != null && list.size() > 0;
    }

    public static boolean hasActivity(Context context, String action){
        Intent intent = new Intent(action);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        return list != null && list.size() > 0;
    }


    /**
     * create hide advise intentFilter
     */
    public static IntentFilter createHideAdviseFilter() {
        IntentFilter filter = new IntentFilter();
        // The filter matches only this one action; registering a receiver with it is the caller's
        // job.
        filter.addAction("action.hide.advise.view");
        return filter;
    }
}
