package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the card pairing server of com.daldato.iap (http://pairing.service.example/Bump).
 * A request {"payload":{...},"criteria":{...}} waits up to WINDOW_MS for another one whose criteria
 * overlap: a Wi-Fi BSSID or Bluetooth address that both hold, or locations less than about 1 km
 * apart. Both are then answered {"matches":[the other's payload]}; a request that no other matched
 * in time is answered {"matches":[]}.
 */
public final class PairingServer {
    static final long WINDOW_MS = 3000;

    /** The requests waiting for a peer, with their exchanges, oldest first. */
    private static final Map<HttpExchange, JSONObject> waiting = new LinkedHashMap<>();

    private static final Timer timer = new Timer("PairingServer", true);

    private PairingServer() {
    }

    static void start() {
        HttpPorts.serve(80, "/Bump", PairingServer::handle);
    }

    /** Runs on the server's only thread, so it never waits: a lone request is answered by the timer. */
    private static void handle(final HttpExchange ex) throws IOException {
        JSONObject request;
        try {
            request = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
            return;
        }
        synchronized (waiting) {
            for (Map.Entry<HttpExchange, JSONObject> peer : waiting.entrySet()) {
                if (overlap(peer.getValue().optJSONObject("criteria"), request.optJSONObject("criteria"))) {
                    waiting.remove(peer.getKey());
                    answer(peer.getKey(), request.optJSONObject("payload"));
                    answer(ex, peer.getValue().optJSONObject("payload"));
                    return;
                }
            }
            waiting.put(ex, request);
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (waiting) {
                    if (waiting.remove(ex) != null) {
                        answer(ex, null);
                    }
                }
            }
        }, WINDOW_MS);
    }

    private static boolean overlap(JSONObject a, JSONObject b) {
        if (a == null || b == null) {
            return false;
        }
        for (String channel : new String[] { "wifi", "bluetooth" }) {
            JSONArray x = a.optJSONArray(channel);
            JSONArray y = b.optJSONArray(channel);
            for (int i = 0; x != null && y != null && i < x.length(); i++) {
                for (int j = 0; j < y.length(); j++) {
                    if (x.optString(i).equals(y.optString(j))) {
                        return true;
                    }
                }
            }
        }
        JSONObject p = a.optJSONObject("location");
        JSONObject q = b.optJSONObject("location");
        return p != null && q != null && Math.hypot(p.optDouble("long") - q.optDouble("long"),
                p.optDouble("lat") - q.optDouble("lat")) < 0.01;
    }

    private static void answer(HttpExchange ex, JSONObject payload) {
        JSONArray matches = new JSONArray();
        if (payload != null) {
            matches.put(payload);
        }
        byte[] out = ("{\"matches\":" + matches + "}").getBytes(StandardCharsets.UTF_8);
        try {
            HttpPorts.reply(ex, null, out);
        } catch (IOException gone) {
            // the phone gave up waiting
        } finally {
            ex.close();
        }
    }
}
