package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the stats server (com.daldato.stats, http://stats.appserver.example:9070/api/stats)
 * and the feedback server (com.daldato.common.feedback, http://feedback.appserver.example:9070/
 * api/feedback): takes each report posted to it, answers 200 and keeps the bodies by path.
 */
public final class ReportServer {
    static final int PORT = 9070;

    private static HttpServer server;
    private static final Map<String, List<String>> received = new HashMap<>();

    private ReportServer() {
    }

    /**
     * Serves the handler at the port. Each Robolectric sandbox loads its own copy of a stand-in;
     * the one that starts last takes the port over from the others.
     */
    static HttpServer serve(HttpServer mine, int port, HttpHandler handler) {
        String key = "standin.http." + port;
        Object old = System.getProperties().get(key);
        if (mine != null && old == mine) {
            return mine;
        }
        try {
            if (old instanceof HttpServer) {
                ((HttpServer) old).stop(0);
            }
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", handler);
            server.start();
            System.getProperties().put(key, server);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized void start() {
        server = serve(server, PORT, ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (received) {
                received.computeIfAbsent(ex.getRequestURI().getPath(), k -> new ArrayList<>()).add(body);
                received.notifyAll();
            }
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
    }

    /** Waits up to 5 s for a body posted to the path that contains the text; null if none came. */
    public static String await(String path, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        synchronized (received) {
            while (true) {
                for (String body : received.getOrDefault(path, new ArrayList<>())) {
                    if (body.contains(text)) {
                        return body;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }
}
