package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the sync server of contacts.sync (https://api.pimsync.example, port 443), a small
 * working replacement. It serves TLS with a key pair that the JDK's keytool makes when it first
 * is needed in the JVM; the JVM's trust store (javax.net.ssl.trustStore) is set to it before each
 * test's application is made (FreshProcess), so before any HTTPS client.
 * Contacts: the version and count (getversion.json) and the pages, after lastId (getchanges.json),
 * of the contacts of the backup that the account last readied with the backup server's
 * restore.json (PimServer). SMS: it keeps the SMS each account uploads (update.json, one per lid)
 * and tells how many it holds (getversion.json). Replies are the JSON envelope; a sid the account
 * stand-in did not hand out is denied with 561.
 */
public final class PimSyncServer {
    static final int PORT = 443;
    static final String HOST = "api.pimsync.example";
    private static final Map<String, Map<Long, JSONObject>> sms = new HashMap<>();

    private PimSyncServer() {
    }

    /** Starts the server once per JVM; each Robolectric sandbox's copy takes its path over. */
    static void start() {
        HttpPorts.serveTls(PORT, "/", PimSyncServer::handle);
    }

    /** The SMS the account uploaded, by lid. */
    public static synchronized Map<Long, JSONObject> smsOf(String account) {
        return sms.getOrDefault(account, new HashMap<>());
    }

    /**
     * Makes the server's key pair once per JVM and sets the JVM's trust store to it. FreshProcess
     * calls it before each test: the TLS provider keeps the trust store of the first HTTPS client.
     */
    static synchronized void trust() {
        if (System.getProperty("javax.net.ssl.trustStore") != null) {
            return;
        }
        try {
            Path keys = Files.createTempDirectory("pimsync").resolve("server.p12");
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool")
                    .toString(), "-genkeypair", "-alias", HOST, "-keyalg", "RSA", "-validity", "2",
                    "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST + ",dns:" + AccountServer.HOST
                    + ",dns:" + AdServer.HOST,
                    "-storetype", "PKCS12",
                    "-keystore", keys.toString(), "-storepass", "standin").inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            System.setProperty("javax.net.ssl.trustStore", keys.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's key, the one the JVM trusts; the account and ad stand-ins serve TLS with it too. */
    static SSLContext tls() throws GeneralSecurityException, IOException {
        trust();
        char[] pass = "standin".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("javax.net.ssl.trustStore")))) {
            store.load(in, pass);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509");
        factory.init(store, pass);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] out;
        try {
            Map<String, String> q = PimServer.params(ex.getRequestURI().getRawQuery());
            String account = AccountServer.accountOf(q.get("sid"));
            JSONObject content = account == null ? null
                    : serve(ex.getRequestURI().getPath(), q, account, PimServer.read(ex));
            out = PimServer.envelope(account == null ? "561" : content == null ? "404" : null, content);
        } catch (JSONException | RuntimeException e) {
            out = PimServer.envelope("400", null);
        }
        HttpPorts.reply(ex, "application/json", out);
    }

    private static synchronized JSONObject serve(String path, Map<String, String> q, String account,
            byte[] body) throws JSONException {
        JSONArray contacts = PimServer.restoring(account, 1);
        switch (path) {
            case "/contact/getversion.json":
                return version(contacts.length());
            case "/contact/getchanges.json": {
                int from = q.containsKey("lastId") ? Integer.parseInt(q.get("lastId")) + 1 : 0;
                int to = Math.min(contacts.length(), from + Integer.parseInt(q.getOrDefault("rn", "100")));
                JSONArray datas = new JSONArray();
                for (int i = from; i < to; i++) {
                    datas.put(new JSONObject(contacts.getJSONObject(i).toString()).put("id", String.valueOf(i)));
                }
                JSONObject content = new JSONObject().put("datas", datas);
                return to < contacts.length() ? content.put("nextPageNum", String.valueOf(to)) : content;
            }
            case "/pimlogic/sms/getversion.json":
                return version(smsOf(account).size());
            case "/pimlogic/sms/update.json": {
                Map<Long, JSONObject> kept = sms.computeIfAbsent(account, k -> new HashMap<>());
                JSONArray datas = new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONArray("datas");
                for (int i = 0; i < datas.length(); i++) {
                    kept.put(datas.getJSONObject(i).getLong("lid"), datas.getJSONObject(i));
                }
                return new JSONObject().put("to_ver", kept.size());
            }
            default:
                return null;
        }
    }

    /** The version of a store is the count of records it holds. */
    private static JSONObject version(int count) throws JSONException {
        return new JSONObject().put("to_ver", count).put("info", new JSONObject().put("totalRecNum", count));
    }
}
