package standin;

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

    private static final Map<String, List<String>> received = new HashMap<>();

    private ReportServer() {
    }

    static void start() {
        HttpPorts.serve(PORT, "/", ex -> {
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
