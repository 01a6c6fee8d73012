package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the blessing server of com.daldato.contacts.mms.BlessingManager
 * (http://www.contacts-host.example/contacts/blessing.txt): serves the blessing file (lines
 * TYPE@#ORDER@#TEXT) with its Last-Modified time, and answers 304 when the request's
 * If-Modified-Since is not older than that. Nothing is published until a test publishes a file.
 */
public final class BlessingServer {
    private static String file = "";
    private static long lastModified;

    private BlessingServer() {
    }

    static void start() {
        HttpPorts.serve(80, "/contacts/blessing.txt", BlessingServer::handle);
    }

    /** Replaces the file; it counts as modified now. */
    public static synchronized void publish(String text) {
        file = text;
        lastModified = System.currentTimeMillis() / 1000 * 1000;
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
        try {
            if (since != null && format.parse(since).getTime() >= lastModified) {
                ex.sendResponseHeaders(304, -1);
                ex.close();
                return;
            }
        } catch (java.text.ParseException e) {
            // an unreadable date asks for the file
        }
        byte[] out = file.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Last-Modified", format.format(new Date(lastModified)));
        HttpPorts.reply(ex, "text/plain", out);
    }
}
