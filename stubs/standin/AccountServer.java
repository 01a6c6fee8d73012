/*
 * Answers form posts in a single handler: handle turns the body into a parameter map with
 * PimServer.params, runs answer under the instance lock, and turns a Failure into that HTTP status
 * with the body "error N". An empty answer is sent with no body length. Accounts, device secrets,
 * sessions and pending phone codes live in one static instance made by the first start, which
 * accountOf and deliver also lock, so start has to run before either. Setting a password removes
 * every session of that account, so a password change or reset hands out a fresh session.
 */
package standin;

import android.content.ContentValues;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the account (sign-in) server that com.daldato.account.api.AccountApi calls through
 * the com.api client at https://api.account.example:8461/ (TLS with the sync stand-in's key pair,
 * PimSyncServer.tls). It speaks that client's protocol: form posts to /device/{id,key} and
 * /user/&lt;method&gt;, plain-text answers ("a,b" pairs, lists), and errors as the HTTP status
 * with the code. It keeps registered accounts, checks passwords, hands out device keys, session
 * keys and codes, and texts a code sent to a phone into the SMS inbox of the running app, as the
 * network would deliver it.
 */
public final class AccountServer {
    static final int PORT = 8461;
    static final String HOST = "api.account.example";
    /** The number the server's SMS come from. */
    static final String SMS_SENDER = "10690000";

    private static AccountServer state;

    private final Map<String, String> deviceSecrets = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> phoneCodes = new HashMap<>();
    private final Random random = new Random();

    private static final class Account {
        String name, password, phone, boundImei;
        int userId;
        final Map<String, Boolean> devices = new HashMap<>();
    }

    /** An error answer: the code goes out as the HTTP status. */
    private static final class Failure extends Exception {
        final int code;

        Failure(int code) {
            super("error " + code);
            this.code = code;
        }
    }

    /** Each Robolectric sandbox's copy keeps its accounts; the one that starts last serves the port. */
    static synchronized void start() {
        if (state == null) {
            state = new AccountServer();
        }
        HttpPorts.serveTls(PORT, "/", state::handle);
    }

    /** The account a session key was handed out to, or null: how other stand-ins check a sid. */
    static String accountOf(String sessionKey) {
        synchronized (state) {
            return state.sessions.get(sessionKey);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = PimServer.params(form);
        int status = 200;
        String answer;
        try {
            synchronized (this) {
                answer = answer(ex.getRequestURI().getPath(), p);
            }
        } catch (Failure f) {
            status = f.code;
            answer = f.getMessage();
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(String path, Map<String, String> p) throws Failure {
        switch (path) {
            case "/device/id":
                return "dx" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            case "/device/key": {
                String key = p.get("key");
                if (key == null || !key.startsWith("dx")) {
                    throw new Failure(404);
                }
                deviceSecrets.computeIfAbsent(key, k -> newKey());
                return key + "," + deviceSecrets.get(key);
            }
            case "/user/verify_name":
                checkNewName(p.get("name"));
                return "true";
            case "/user/reg":
                checkNewName(p.get("name"));
                addAccount(p.get("name"), p.get("password"), null);
                return "true";
            case "/user/app_login": {
                Account a = account(p.get("name"));
                if (!a.password.equals(p.get("password"))) {
                    throw new Failure(565);
                }
                a.devices.put(checkAppCred(p), true);
                return newSession(a);
            }
            case "/user/app_token": {
                Account a = account(p.get("name"));
                if (!a.devices.containsKey(checkAppCred(p))) {
                    throw new Failure(561);
                }
                return newSession(a);
            }
            case "/user/info": {
                Account a = session(p.get("session_key"));
                return a.name + "," + a.userId + "," + (a.phone == null ? "" : a.phone);
            }
            case "/user/verify_session":
                if (!p.get("name").equals(session(p.get("session_key")).name)) {
                    throw new Failure(561);
                }
                return "true";
            case "/user/change_password": {
                Account a = session(p.get("session_key"));
                if (!a.password.equals(p.get("password"))) {
                    throw new Failure(565);
                }
                setPassword(a, p.get("new_password"));
                return newSession(a).split(",")[0];
            }
            case "/user/get_binded_phone":
                return boundPhone(account(p.get("name")));
            case "/user/request_recover": {
                Account a = account(p.get("name"));
                String code = newCode();
                phoneCodes.put(boundPhone(a), code);
                text(a.phone, "Your password recovery code is " + code);
                return "true";
            }
            case "/user/reset_password": {
                Account a = account(p.get("name"));
                if (a.phone == null || !p.get("code").equals(phoneCodes.get(a.phone))) {
                    throw new Failure(560);
                }
                setPassword(a, p.get("password"));
                phoneCodes.remove(a.phone);
                return newSession(a);
            }
            case "/user/verify_phone_down": {
                String phone = p.get("phone");
                if (phone == null || !phone.matches("\\d{7,12}")) {
                    throw new Failure(562);
                }
                phoneCodes.put(phone, p.get("token"));
                text(phone, "Your verification code is " + p.get("token"));
                return "true";
            }
            case "/user/reg_phone": {
                String phone = p.get("phone");
                if (!phoneCodes.containsKey(phone)) {
                    throw new Failure(562);
                }
                for (Account other : accounts.values()) {
                    if (phone.equals(other.phone)) {
                        throw new Failure(557);
                    }
                }
                phoneCodes.remove(phone);
                return newSession(addAccount(null, p.get("password"), phone));
            }
            case "/user/app_list_acc":
                return String.join(",", accounts.keySet());
            case "/user/mo_number":
                if (p.get("imei") == null || p.get("imei").matches("0*")) {
                    throw new Failure(571);
                }
                return SMS_SENDER;
            case "/user/phone_binded":
            case "/user/phone_bound":
                for (Account a : accounts.values()) {
                    if (p.get("phone").equals(a.phone)
                            && (path.endsWith("binded") || p.get("imei").equals(a.boundImei))) {
                        return "true";
                    }
                }
                return "false";
            default:
                throw new Failure(404);
        }
    }

    private void checkNewName(String name) throws Failure {
        if (name == null || name.length() > 20) {
            throw new Failure(553);
        }
        if (!name.matches("[A-Za-z][A-Za-z0-9_]{3,}")) {
            throw new Failure(558);
        }
        if (accounts.containsKey(name)) {
            throw new Failure(557);
        }
    }

    private Account addAccount(String name, String password, String phone) throws Failure {
        Account a = new Account();
        a.userId = 10001 + accounts.size();
        a.name = name == null ? "u" + a.userId : name;
        a.phone = phone;
        setPassword(a, password);
        accounts.put(a.name, a);
        return a;
    }

    private void setPassword(Account a, String password) throws Failure {
        if (password == null || password.length() < 6) {
            throw new Failure(559);
        }
        a.password = password;
        sessions.values().removeIf(a.name::equals);
    }

    private Account account(String name) throws Failure {
        Account a = accounts.get(name);
        if (a == null) {
            throw new Failure(566);
        }
        return a;
    }

    private Account session(String key) throws Failure {
        String name = sessions.get(key);
        if (name == null) {
            throw new Failure(561);
        }
        return accounts.get(name);
    }

    private static String boundPhone(Account a) throws Failure {
        if (a.phone == null) {
            throw new Failure(556);
        }
        return a.phone;
    }

    private String newSession(Account a) {
        String key = newKey();
        sessions.put(key, a.name);
        return key + "," + newKey();
    }

    private String newKey() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private String newCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    /** The app credential: device key, then the app name signed with that device's secret. */
    private String checkAppCred(Map<String, String> p) throws Failure {
        String[] cred = p.get("app_cred").split(":", 2);
        String secret = deviceSecrets.get(cred[0]);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((secret == null ? "-" : secret).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String sig = Base64.getEncoder().encodeToString(
                    mac.doFinal(p.get("app_name").getBytes(StandardCharsets.UTF_8)));
            if (secret == null || cred.length < 2 || !sig.equals(cred[1])) {
                throw new Failure(403);
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new Failure(500);
        }
        return cred[0];
    }

    /**
     * The network delivering an SMS the phone sent: a binding message "133,userId,imei,name" to the
     * server's number binds the sender's phone to that account.
     */
    public static void deliver(String from, String to, String body) {
        String[] part = body.split(",");
        synchronized (state) {
            Account a = state.accounts.get(part[3]);
            if (SMS_SENDER.equals(to) && "133".equals(part[0]) && a != null
                    && part[1].equals(String.valueOf(a.userId))) {
                a.phone = from;
                a.boundImei = part[2];
            }
        }
    }

    /** Delivers an SMS from the server into the app's inbox. */
    private static void text(String phone, String body) {
        ContentValues values = new ContentValues();
        values.put("address", SMS_SENDER);
        values.put("body", body);
        values.put("date", System.currentTimeMillis());
        values.put("read", 0);
        values.put("type", 1);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://sms/inbox"), values);
    }
}
