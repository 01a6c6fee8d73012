package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stands in for the backup server of com.daldato.sync (http://api.pim.example, port 80), also
 * reached as api.backup-host.example by contacts.sync's SyncServerConnector: a small
 * working replacement. It keeps each backup it receives per account and device in memory (slots
 * 1-5 by hand, 101-112 monthly), lists the records with their counts, labels and deletes them,
 * and gives a record's contacts, SMS, call log and contact photos back on restore, page by page.
 * It also keeps each account's profile card. Every reply is the JSON envelope
 * {result_info:{status,errcode}, content}; a sid the account stand-in did not hand out is denied
 * with errcode 561 (session invalid).
 */
public final class PimServer {
    static final int PORT = 80;
    static final String BASE = "http://api.pim.example";
    private static final String[] TYPE_KEYS = {"CONTACT", "SMS", "CALLLOG"};
    private static final int[] TYPE_BITS = {1, 2, 4};

    /** A backup: while pending, uploads add to it; del.json then files it in its slot or drops it. */
    static final class Backup {
        int bakId;
        int slotId;
        String account;
        String deviceKey;
        boolean monthly;
        int declared;
        int finished;
        long createAt = System.currentTimeMillis();
        String label = "";
        final Map<Integer, JSONArray> datas = new HashMap<>();
        final Map<Long, JSONObject> photos = new HashMap<>();
    }

    /** A refusal with the server's error code. */
    static final class Denied extends RuntimeException {
        final String errcode;

        Denied(String errcode) {
            this.errcode = errcode;
        }
    }

    private static final List<Backup> records = new ArrayList<>();
    private static final Map<Integer, Backup> pending = new HashMap<>();
    private static final Map<String, Backup> prepared = new HashMap<>();
    private static final Map<String, JSONObject> cards = new HashMap<>();
    private static int nextId = 1;

    private PimServer() {
    }

    /** Serves the server's paths on port 80, which other stand-ins share. */
    static void start() {
        for (String path : new String[] {"/pimlogic/", "/contact/", "/sms/", "/calllog/"}) {
            HttpPorts.serve(PORT, path, PimServer::handle);
        }
    }

    /** Forgets every backup, restore and card (for a test that starts from an empty server). */
    public static synchronized void clear() {
        records.clear();
        pending.clear();
        prepared.clear();
        cards.clear();
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json";
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            byte[] body = read(ex);
            if (path.startsWith("/contact/photo/get/")) {
                out = photo(path.substring(19));
                type = "image/jpeg";
            } else {
                String account = AccountServer.accountOf(q.get("sid"));
                JSONObject content = account == null ? null
                        : serve(path, q, account, body);
                out = envelope(account == null ? "561" : content == null ? "455" : null, content);
            }
        } catch (JSONException | RuntimeException e) {
            out = envelope(e instanceof Denied ? ((Denied) e).errcode : "400", null);
        }
        HttpPorts.reply(ex, type, out);
    }

    /** The reply's content, or null for a request naming no backup of the account (errcode 455). */
    private static synchronized JSONObject serve(String path, Map<String, String> q, String account,
            byte[] body) throws JSONException {
        String device = q.get("devicekey");
        switch (path) {
            case "/pimlogic/backup/init.json":
            case "/pimlogic/backup/initMonth.json":
                return init(account, device, Integer.parseInt(q.get("slotId")),
                        new JSONObject(new String(body, StandardCharsets.UTF_8)));
            case "/pimlogic/backup/backup.json":
                return upload(account, Integer.parseInt(q.get("bakId")), Integer.parseInt(q.get("type")),
                        Boolean.parseBoolean(q.get("morePage")),
                        new JSONObject(new String(body, StandardCharsets.UTF_8)));
            case "/pimlogic/backup/del.json":
                return delete(account, device, Integer.parseInt(q.get("slotId")), q.get("backupId"));
            case "/pimlogic/backup/list.json":
                return list(account, device, "1".equals(q.get("monthly")));
            case "/pimlogic/backup/restore.json":
                return prepare(account, find(account, device,
                        Integer.parseInt(q.getOrDefault("slotid", q.get("slotId")))),
                        Integer.parseInt(q.get("type")));
            case "/pimlogic/backup/setlabel.json": {
                Backup b = find(account, device, Integer.parseInt(q.get("slotId")));
                if (b == null) {
                    return null;
                }
                b.label = q.get("label");
                return new JSONObject();
            }
            case "/pimlogic/ecard/get.json": {
                JSONArray datas = new JSONArray();
                if (cards.containsKey(account)) {
                    datas.put(cards.get(account));
                }
                return new JSONObject().put("datas", datas);
            }
            case "/pimlogic/ecard/edit.json":
                cards.put(account, new JSONObject(new String(body, StandardCharsets.UTF_8)));
                return new JSONObject();
            case "/contact/photo/listurl.json":
                return photoUrls(params(new String(body, StandardCharsets.UTF_8)).get("contactids"));
            default:
                String[] parts = path.split("/");
                int t = "contact".equals(parts[1]) ? 1 : "sms".equals(parts[1]) ? 2 : 4;
                if (path.endsWith("/getversion.json")) {
                    Backup b = prepared.get(account);
                    int n = b == null || !b.datas.containsKey(t) ? 0 : b.datas.get(t).length();
                    return q.containsKey("needInfo")
                            ? new JSONObject().put("info", new JSONObject().put("totalRecNum", n))
                            : new JSONObject().put("totalCount", n);
                }
                if (path.endsWith("/getchanges.json")) {
                    return changes(account, t, Integer.parseInt(q.get("to_ver")),
                            Integer.parseInt(q.getOrDefault("rn", "1000")),
                            Integer.parseInt(q.getOrDefault("page", "0")));
                }
                return null;
        }
    }

    private static JSONObject init(String account, String device, int slotId, JSONObject json)
            throws JSONException {
        for (Backup b : pending.values()) {
            if (b.account.equals(account) && b.deviceKey.equals(device)) {
                // 451: a backup of this account and device is still running.
                throw new Denied("451");
            }
        }
        Backup b = new Backup();
        b.bakId = nextId++;
        b.slotId = slotId;
        b.account = account;
        b.deviceKey = device;
        b.monthly = slotId > 100;
        b.label = json.optString("label", "");
        String[] flags = {"hasContact", "hasSms", "hasCalllog"};
        for (int i = 0; i < 3; i++) {
            if (json.optBoolean(flags[i])) {
                b.declared |= TYPE_BITS[i];
            }
        }
        pending.put(b.bakId, b);
        return new JSONObject().put("bakId", b.bakId);
    }

    private static JSONObject upload(String account, int bakId, int type, boolean morePage,
            JSONObject json) throws JSONException {
        Backup b = pending.get(bakId);
        if (b == null || !b.account.equals(account)) {
            return null;
        }
        JSONArray datas = json.getJSONArray("datas");
        if (type == 8) {
            for (int i = 0; i < datas.length(); i++) {
                JSONObject p = datas.getJSONObject(i);
                b.photos.put(p.getLong("lid"), p.getJSONObject("mobile"));
            }
        } else {
            JSONArray all = b.datas.computeIfAbsent(type, k -> new JSONArray());
            for (int i = 0; i < datas.length(); i++) {
                all.put(datas.get(i));
            }
            if (!morePage) {
                b.finished |= type;
            }
        }
        return new JSONObject().put("bakId", bakId).put("type", type)
                .put("receivedCount", datas.length());
    }

    /**
     * With a backupId, closes that pending backup: filed in its slot (replacing the record there)
     * when every type it declared got its last page, else dropped. Without one, deletes the record
     * in the slot; slot 0 holds none.
     */
    private static JSONObject delete(String account, String device, int slotId, String backupId) {
        if (backupId != null) {
            Backup b = pending.remove(Integer.parseInt(backupId));
            if (b == null || !b.account.equals(account)) {
                return null;
            }
            if ((b.finished & b.declared) == b.declared) {
                records.remove(find(account, device, b.slotId));
                records.add(b);
            }
        } else {
            records.remove(find(account, device, slotId));
        }
        return new JSONObject();
    }

    private static JSONObject list(String account, String device, boolean monthly)
            throws JSONException {
        JSONArray slots = new JSONArray();
        for (Backup b : records) {
            if (b.account.equals(account) && b.deviceKey.equals(device) && b.monthly == monthly) {
                JSONObject counts = new JSONObject();
                int type = 0;
                for (int i = 0; i < 3; i++) {
                    JSONArray d = b.datas.get(TYPE_BITS[i]);
                    if (d != null) {
                        counts.put(TYPE_KEYS[i], d.length());
                        type |= TYPE_BITS[i];
                    }
                }
                slots.put(new JSONObject().put("sid", String.valueOf(b.bakId)).put("backupId", b.bakId)
                        .put("slotId", b.slotId).put("createAt", b.createAt)
                        .put("lastUpload", b.createAt).put("type", type).put("typeCount", counts)
                        .put("label", b.label).put("locked", false).put("deviceKey", b.deviceKey)
                        .put("deviceDesc", ""));
            }
        }
        return new JSONObject().put("slots", slots);
    }

    /**
     * Readies a record for restore: each asked type it holds gets the version (the backup id) that
     * getchanges.json pages through; an asked type it lacks gets -1.
     */
    private static JSONObject prepare(String account, Backup b, int mask) throws JSONException {
        if (b == null) {
            return null;
        }
        prepared.put(account, b);
        JSONObject content = new JSONObject();
        for (int i = 0; i < 3; i++) {
            if ((mask & TYPE_BITS[i]) != 0) {
                content.put(TYPE_KEYS[i], b.datas.containsKey(TYPE_BITS[i]) ? b.bakId : -1);
            }
        }
        return content;
    }

    /**
     * One page of a type of backup version: each record gets its server id "bakId_type_index";
     * SMS "read" and a phone's "isprimary" go back as booleans, and a contact with a photo names
     * it under "photo".
     */
    private static JSONObject changes(String account, int type, int version, int rows, int page)
            throws JSONException {
        Backup b = null;
        for (Backup r : records) {
            if (r.bakId == version && r.account.equals(account)) {
                b = r;
            }
        }
        if (b == null) {
            return null;
        }
        JSONArray all = b.datas.getOrDefault(type, new JSONArray());
        JSONArray datas = new JSONArray();
        for (int i = page * rows; i < Math.min(all.length(), (page + 1) * rows); i++) {
            JSONObject item = new JSONObject(all.getJSONObject(i).toString());
            item.put("id", b.bakId + "_" + type + "_" + i);
            if (type == 2) {
                item.put("read", item.optInt("read") != 0);
            }
            JSONArray phones = item.optJSONArray("phones");
            for (int p = 0; phones != null && p < phones.length(); p++) {
                JSONObject phone = phones.getJSONObject(p);
                phone.put("isprimary", phone.optInt("isprimary") != 0);
            }
            if (type == 1 && b.photos.containsKey(item.optLong("lid"))) {
                item.put("photo", b.photos.get(item.optLong("lid")).getString("md5"));
            }
            datas.put(item);
        }
        JSONObject content = new JSONObject().put("ver", -1).put("to_ver", version).put("datas", datas);
        if ((page + 1) * rows < all.length()) {
            content.put("nextPageNum", String.valueOf(page + 1));
        }
        return content;
    }

    /** The records of a type in the backup the account readied last (the sync stand-in serves them). */
    static synchronized JSONArray restoring(String account, int type) {
        Backup b = prepared.get(account);
        return b == null ? new JSONArray() : b.datas.getOrDefault(type, new JSONArray());
    }

    private static JSONObject photoUrls(String ids) throws JSONException {
        JSONObject urls = new JSONObject();
        for (String id : ids.split(",")) {
            if (photoOf(id) != null) {
                urls.put(id, BASE + "/contact/photo/get/" + id);
            }
        }
        return urls;
    }

    private static synchronized byte[] photo(String id) {
        JSONObject photo = photoOf(id);
        return photo == null ? new byte[0] : Base64.getDecoder().decode(photo.optString("photo"));
    }

    private static JSONObject photoOf(String id) {
        String[] p = id.split("_");
        for (Backup b : records) {
            if (p.length == 3 && String.valueOf(b.bakId).equals(p[0]) && "1".equals(p[1])) {
                JSONArray contacts = b.datas.get(1);
                int i = Integer.parseInt(p[2]);
                return contacts == null || i >= contacts.length() ? null
                        : b.photos.get(contacts.optJSONObject(i).optLong("lid"));
            }
        }
        return null;
    }

    private static Backup find(String account, String device, int slotId) {
        for (Backup b : records) {
            if (b.account.equals(account) && b.deviceKey.equals(device) && b.slotId == slotId) {
                return b;
            }
        }
        return null;
    }

    static byte[] envelope(String errcode, JSONObject content) {
        try {
            JSONObject info = new JSONObject().put("status", errcode == null ? "ok" : "deny");
            if (errcode != null) {
                info.put("errcode", errcode);
            }
            JSONObject reply = new JSONObject().put("result_info", info);
            if (content != null) {
                reply.put("content", content);
            }
            return reply.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    /** The request body, unzipped when the client sent it gzip-compressed. */
    static byte[] read(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
