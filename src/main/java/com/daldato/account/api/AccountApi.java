/*
 * Gives the app one lazily built entry point to the account server. getInstance must succeed
 * before any other call, since every method uses the Client and device pair it sets up. Most
 * methods build an AccountRequest, run it on the shared Client and cast the answer to the type
 * that request yields. The three phone-binding methods instead post plain calls through the
 * private call helper. Callers pass session tokens in, except getUserId, which reads the cached
 * token from the app's AccountManager.
 */
package com.daldato.account.api;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.api.ApiCall;
import com.api.ApiException;
import com.api.Client;
import com.api.Credentials;
import com.api.crypto.HmacSigner;
import com.api.request.AccountRequest;
import com.api.request.DeviceRequest;
import com.api.request.ValueParser;
import com.daldato.account.AccountManager;
import com.daldato.account.sim.DeviceManager;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

/**
 * The account server's calls, made through the com.api client. The first getInstance registers
 * this device with the server and keeps its key and secret: the key is the access token other
 * servers take, the secret signs the app credential of app sign-ins.
 */
public class AccountApi {
    private static final String SERVER = "https://api.account.example:8461/";

    /**
     * Set only inside the synchronized getInstance after a device key was fetched; it stays null
     * if that first call fails.
     */
    private static AccountApi instance;

    private final Context context;
    private final Client client;
    /**
     * token goes out through getAccessToken; secret is used only to sign in appCred.
     */
    private final Credentials device;

    private AccountApi(Context context, Client client, Credentials device) {
        this.context = context;
        this.client = client;
        this.device = device;
    }

    public static synchronized AccountApi getInstance(Context context)
            throws URISyntaxException, IOException, ApiException {
        // If device registration throws, instance stays null and the next call starts over. Once
        // set, later calls return it and ignore the context they pass.
        if (instance == null) {
            Context app = context.getApplicationContext();
            Client client = new Client(new URI(SERVER));
            DeviceManager dm = DeviceManager.getDeviceManager(app);
            // A network round trip made while holding the class lock, so concurrent first callers
            // wait for it.
            Credentials device = DeviceRequest.create().setImei(dm.getDeviceId())
                    .setSim(dm.getSimSerialNumber())
                    .setOsid(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID))
                    .setHardware(Build.HARDWARE).fetchKey(app, client);
            instance = new AccountApi(app, client, device);
        }
        return instance;
    }

    /** The app credential: device key and the app name signed with the device secret. */
    private String appCred(String appName) throws ApiException {
        try {
            // With device key k1 and app name "com.x", the result is "k1:" followed by the
            // signature of "com.x" under the device secret.
            return device.token + ":" + HmacSigner.sign(appName, device.secret);
        } catch (IOException | GeneralSecurityException e) {
            // A signing failure is reported as 569, the same code a network failure gets.
            throw new ApiException(569, e.getMessage());
        }
    }

    public Credentials login(String name, String password, String packageName) throws ApiException {
        return (Credentials) AccountRequest.appLogin().setAppName(packageName)
                .setAppCred(appCred(packageName)).setName(name).setPassword(password).execute(client);
    }

    /** Name, user id and bound phone of the session's account. */
    public String[] getAccountInfo(String token) throws ApiException {
        // The limit -1 keeps empty fields: "alice,42," becomes three entries with an empty phone,
        // so index 2 exists even with no phone bound.
        return ((String) AccountRequest.info().setSessionKey(token).execute(client)).split(",", -1);
    }

    public String register(String name, String password) throws ApiException {
        return (String) AccountRequest.register().setName(name).setPassword(password).execute(client);
    }

    public Credentials register(String phone, String password, String packageName) throws ApiException {
        return (Credentials) AccountRequest.regPhone().setPhone(phone).setPassword(password)
                .setAppName(packageName).execute(client);
    }

    public String checkAccountName(String name) throws ApiException {
        return (String) AccountRequest.verifyName().setName(name).execute(client);
    }

    public String changePassword(String token, String oldPassword, String newPassword, String newPasswordRepeat)
            throws ApiException {
        return (String) AccountRequest.changePassword().setSessionKey(token).setPassword(oldPassword)
                .setNewPassword(newPassword).execute(client);
    }

    /** A fresh six-digit code, which the server then texts to the phone. */
    public String getVerifyCode() {
        // nextInt(900000) returns 0 to 899999, so the code runs from 100000 to 999999 and always
        // has six digits.
        return String.valueOf(100000 + new SecureRandom().nextInt(900000));
    }

    public String sendVerifyCode(String phone, String code) throws ApiException {
        return (String) AccountRequest.verifyPhoneDown().setPhone(phone).setToken(code).execute(client);
    }

    public String getPhoneNumber(String accountName) throws ApiException {
        return (String) AccountRequest.getBindedPhone().setName(accountName).execute(client);
    }

    public String getBindedPhone(String accountName) throws ApiException {
        return getPhoneNumber(accountName);
    }

    public String sendRecoverCode(String accountName) throws ApiException {
        return (String) AccountRequest.requestRecover().setName(accountName).execute(client);
    }

    /** Sets the new password and answers with a session of it. */
    public Credentials resetPassword(String name, String code, String newPassword) throws ApiException {
        // This answer comes back as text and is parsed into Credentials with ValueParser.PAIR
        // here, whereas login and fetchToken receive Credentials straight from execute.
        return (Credentials) ValueParser.PAIR.parse((String) AccountRequest.resetPassword().setName(name)
                .setCode(code).setPassword(newPassword).execute(client));
    }

    public Credentials fetchToken(String accountName, String packageName) throws ApiException {
        return (Credentials) AccountRequest.appToken().setName(accountName).setAppName(packageName)
                .setAppCred(appCred(packageName)).execute(client);
    }

    /** Checks the session key of the account; 561 when it is no longer valid. */
    public String updateToken(String accountName, String token) throws ApiException {
        return (String) AccountRequest.verifySession().setName(accountName).setSessionKey(token).execute(client);
    }

    public String[] getAccounts(String accountType) throws ApiException {
        return (String[]) AccountRequest.appListAcc().setType(accountType).execute(client);
    }

    public String getAccessToken() {
        return device.token;
    }

    /** The user id of the signed-in account. */
    public String getUserId() throws ApiException {
        return getAccountInfo(AccountManager.getInstance(context).getCachedToken())[1];
    }

    public boolean checkPhoneBinded(String phone) throws ApiException {
        // parseBoolean gives true only for "true" in any letter case, so any other answer,
        // including an empty one, reads as false.
        return Boolean.parseBoolean(call("phone_binded", "phone", phone, null, null));
    }

    /** The number that takes the binding SMS; 571 without a device id. */
    public String fetchMoNumber(String code, String imei) throws ApiException {
        return call("mo_number", "code", code, "imei", imei);
    }

    public boolean isPhoneBound(String phone, String imei) throws ApiException {
        return Boolean.parseBoolean(call("phone_bound", "phone", phone, "imei", imei));
    }

    /** The binding calls, which have no request of their own. */
    private String call(String method, String name1, String value1, String name2, String value2)
            throws ApiException {
        ApiCall call = client.newMethodCall("user", method).addParam(name1, value1);
        // A null second name leaves that parameter out; a null value is still sent, as the text
        // "null", because addParam uses String.valueOf.
        if (name2 != null) {
            call.addParam(name2, value2);
        }
        try {
            // Only transport errors become 569 here. A non-200 status comes out of Client.execute
            // as an ApiException whose code is that HTTP status.
            return client.execute(call);
        } catch (IOException e) {
            throw new ApiException(569, e.getMessage());
        }
    }
}
