/*
 * Keeps the signed-in account name and its token in a properties file under the app's data
 * directory, and hands out tokens and activity intents as Bundles keyed by booleanResult. A single
 * instance is built from the application context. On creation it moves any name and token left in
 * default shared preferences into that file. Every read or write reopens the whole file, so
 * changes are seen at once, and each key written is a separate full rewrite. Login and logout send
 * package-scoped broadcasts after the file changes, while token fetches, account lists and token
 * updates go to AccountApi, whose exceptions propagate to callers.
 */
package com.daldato.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.api.ApiException;
import com.daldato.account.activity.LoginActivity;
import com.daldato.account.activity.MainActivity;
import com.daldato.account.api.AccountApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Properties;

/**
 * Account manger class.
 */
public class AccountManager {
    /**
     * Creates dir and any missing ancestors, parents first by recursion; returns true if dir
     * already exists, false if any mkdir along the way fails; a path with no parent is created
     * directly.
     */
    public static boolean ensureDirectory(File dir) {
        String parentPath = dir.getParent();
        File parent = parentPath == null ? null : new File(parentPath);
        if (!dir.exists()) {
            if (parent == null || ensureDirectory(parent)) {
                return dir.mkdir();
            } else {
                return false;
            }
        }
        return true;
    }

    public static boolean ensureDirectory(String pathname) {
        return ensureDirectory(new File(pathname));
    }

    /**
     * Makes sure the directory that will hold file exists, so a following FileOutputStream can
     * open it.
     */
    public static boolean ensureParentDirectory(File file) {
        String parentPath = file.getParent();
        return ensureDirectory(parentPath);
    }

    public static boolean ensureParentDirectory(String pathname) {
        return ensureParentDirectory(new File(pathname));
    }

    /**
     * Properties file under the app's data directory (/data/data/<pkg> on a device); it holds
     * account_name and account_token.
     */
    private static final String getCachePath(Context context) {
        return context.getApplicationInfo().dataDir + "/custom_file/prefs.config";
    }

    /**
     * defVal is used only when the file loads but lacks the key; a missing or unreadable file
     * prints the stack trace and yields null whatever defVal is.
     */
    public static final String readProperty(Context context, String name, String defVal) {
        String ret = null;

        String path = getCachePath(context);
        try {

            FileInputStream fin = new FileInputStream(path);
            Properties prop = new Properties();
            try {
                prop.load(fin);
            } finally {
                // Closed in finally so a failed load does not leave the stream open.
                fin.close();
            }

            ret = prop.getProperty(name, defVal);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Read-modify-write of the whole file: existing keys are loaded, one key is set or, for a null
     * value, removed, and all are stored back; I/O errors are printed and swallowed, so callers
     * learn of a failure only by reading the key back, as login does.
     */
    private static final String writeProperty(Context context, String name, String value) {
        String ret = null;

        String path = getCachePath(context);
        // The custom_file directory may not exist on first use, and without it the output stream
        // below cannot be opened.
        ensureParentDirectory(path);
        try {
            File f = new File(path);
            Properties prop = new Properties();
            // On the first write there is no file yet, so start from empty properties instead of
            // failing on the read.
            if (f.exists()) {
                FileInputStream fin = new FileInputStream(path);
                try {
                    prop.load(fin);
                } finally {
                    fin.close();
                }
            }

            if (null == value)
                prop.remove(name);
            else
                prop.setProperty(name, value);

            FileOutputStream fout = new FileOutputStream(path);
            try {
                prop.store(fout, null);
            } finally {
                fout.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static AccountManager instance = null;

    private Context context;

    /**
     * Lazily builds the single instance; synchronized so concurrent first calls create only one,
     * and later calls ignore their context argument.
     */
    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context.getApplicationContext());
        }
        return instance;
    }

    private AccountManager(Context context) {
        // Keeps the application context, so the long-lived instance does not hold on to an
        // activity passed in.
        this.context = context.getApplicationContext();

        // migrate data from shared preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        String accountName = prefs.getString("account_name", null);
        String token = prefs.getString("account_token", null);
        // Migrates only a complete pair; the old entries are removed only after login confirms
        // both were stored, so a failed write leaves them in place for the next construction.
        if (accountName != null && token != null) {
            if (login(accountName, token)) {
                prefs.edit().remove("account_name")
                        .remove("account_token").commit();
            }
        }
    }

    public String[] getAccounts() throws ApiException, URISyntaxException, IOException {
        return fetchAccounts();
    }

    private String fetchToken(String accountName, String packageName) throws ApiException,
            URISyntaxException, IOException {
        // Asks the server for a token for this account and calling package; exceptions propagate
        // before anything is cached.
        return AccountApi.getInstance(context).fetchToken(accountName, packageName).token;
    }

    public String getAccountName() {
        return readProperty(context, "account_name", null);
    }

    public String getCachedToken() {
        return readProperty(context, "account_token", null);
    }

    /**
     * Wraps getAuthToken with the fixed account type and auth token type.
     */
    public Bundle getAuthTokenBundle(String accountName) throws ApiException, URISyntaxException, IOException {
        return getAuthToken(new Account(accountName, "com.daldato.account"),
                "com.daldato.account.auth");
    }

    /**
     * Decides from the cached pair: no cached name fetches a token online and stores it; another
     * account with a live token gets errorCode 2013; another account with no token fetches and
     * stores; the same account without a token gets a LoginActivity intent; the same account with
     * a token returns it. Example: cache holds alice with token abc, a request for bob gets
     * booleanResult false and 2013.
     */
    public Bundle getAuthToken(Account account, String authTokenType) throws ApiException,
            URISyntaxException, IOException {
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        if (authTokenType == null) {
            throw new IllegalArgumentException("authTokenType is null");
        }

        Bundle result = null;

        String name = readProperty(context, "account_name", null);
        String token = readProperty(context, "account_token", null);
        if (TextUtils.isEmpty(name)) {
            Log.i("DXAccountManager", "have no account in cache, so get token online");
            // Nothing is cached to compare against, so the requested account's name is used
            // directly.
            token = fetchToken(account.name, context.getPackageName());
            login(account.name, token);
        } else if (!name.equals(account.name)) {
            if (!TextUtils.isEmpty(token)) {
                Log.i("DXAccountManager",
                        "request the token of a different account, the previous account is still online");
                result = new Bundle();
                result.putBoolean("booleanResult", false);
                result.putInt("errorCode", 2013);
                result.putString("errorMessage",
                        "Should log out first!");
                return result;
            } else {
                Log.i("DXAccountManager",
                        "request the token of a different account, the previous account is signed out");
                token = fetchToken(account.name, context.getPackageName());
                login(account.name, token);
            }
        } else {
            if (TextUtils.isEmpty(token)) {
                Log.i("DXAccountManager", "the account is now offline, need relogin");
                // The caller gets an intent instead of a token and must start LoginActivity
                // itself; account_name and auth_type tell it whom to sign in.
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("account_name", account.name);
                intent.putExtra("auth_type", "com.daldato.account.auth");
                result = new Bundle();
                result.putParcelable("intent", intent);
                result.putBoolean("booleanResult", false);
                return result;
            } else {
                Log.i("DXAccountManager", "just return cached token");
            }
        }

        // Success bundle shared by the paths that fall through, carrying either a freshly fetched
        // or the cached token.
        result = new Bundle();
        result.putBoolean("booleanResult", true);
        result.putString("authtoken", token);
        result.putString("authAccount", account.name);
        result.putString("accountType", account.type);
        return result;
    }

    public void updateToken(String accountName, String rawPassword) throws ApiException, URISyntaxException, IOException {
        AccountApi.getInstance(context).updateToken(accountName, rawPassword);
    }

    public Bundle getMainActivityBundle() {
        return getMainActivityBundle("com.daldato.account");
    }

    /**
     * Only com.daldato.account is accepted; any other type, null included, gets booleanResult
     * false and a message instead of an intent.
     */
    public Bundle getMainActivityBundle(String accountType) {
        Bundle result = null;
        if (!"com.daldato.account".equals(accountType)) {
            result = new Bundle();
            result.putBoolean("booleanResult", false);
            result.putString("errorMessage", "invalid account type");
            return result;
        }

        Intent intent = new Intent(context, MainActivity.class);

        result = new Bundle();
        result.putBoolean("booleanResult", true);
        result.putParcelable("intent", intent);

        return result;
    }

    /**
     * Drops only the cached name, and only when token is the cached one, keeping the token; the
     * next getAuthToken then finds no name and fetches a fresh token online. An unknown token
     * changes nothing.
     */
    public void invalidateToken(String token) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("token is null");
        }
        String cached = readProperty(context, "account_token", null);
        if (token.equals(cached)) {
            clearAccountName();
        }
    }

    public void setToken(String accountName, String token) {
        if (TextUtils.isEmpty(accountName)) {
            Log.i("DXAccountManager", "account name cannot be empty.");
            return;
        }
        if (TextUtils.isEmpty(token)) {
            Log.i("DXAccountManager", "auth token cannot be empty.");
            return;
        }

        String name = readProperty(context, "account_name", null);
        // Refuses to switch accounts: only the account already cached may get a new token, so with
        // no cached name every call is rejected.
        if (!accountName.equals(name)) {
            Log.i("DXAccountManager", "invalid account");
            return;
        }

        login(accountName, token);
        Log.i("DXAccountManager", "set token successed!!");
        return;
    }

    /**
     * Unlike logout, leaves account_token in the file but still broadcasts logout.
     */
    private void clearAccountName() {
        writeProperty(context, "account_name", null);

        Intent intent = new Intent("com.daldato.account.intent.ACCOUNT_LOGOUT");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void logout() {
        writeProperty(context, "account_name", null);
        writeProperty(context, "account_token", null);

        // setPackage limits delivery to receivers in this app.
        Intent intent = new Intent("com.daldato.account.intent.ACCOUNT_LOGOUT");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Name and token are written separately, and each write rewrites the file; the broadcast
     * follows both writes, and only when both were stored. Returns whether both were stored.
     */
    public boolean login(String accountName, String token) {
        writeProperty(context, "account_name", accountName);
        writeProperty(context, "account_token", token);
        // writeProperty swallows I/O errors, so reading both keys back is the only sign the pair
        // was stored; TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(accountName, readProperty(context, "account_name", null))
                || !TextUtils.equals(token, readProperty(context, "account_token", null))) {
            Log.i("DXAccountManager", "failed to store account.");
            return false;
        }

        Intent intent = new Intent("com.daldato.account.intent.ACCOUNT_LOGIN");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        return true;
    }

    /**
     * Sends the cached pair through updateToken; returns false without a network call when either
     * value is missing or empty, true once updateToken returns, and lets its exceptions propagate.
     */
    public boolean restoreSession() throws ApiException, URISyntaxException, IOException {
        boolean result = false;
        String accountName = readProperty(context, "account_name", null);
        String token = readProperty(context, "account_token", null);

        if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(token)) {
            updateToken(accountName, token);
            result = true;
        }
        return result;
    }

    /**
     * Lists accounts of the fixed type from the server.
     */
    private String[] fetchAccounts() throws ApiException, URISyntaxException, IOException {
        String[] accounts = null;
        accounts = AccountApi.getInstance(context).getAccounts("com.daldato.account");
        return accounts;
    }
}
