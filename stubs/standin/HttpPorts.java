package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * One HTTP server per port on 127.0.0.1, shared by the stand-ins (several hosts map to one port,
 * e.g. 80) and by the Robolectric sandboxes, which each load their own copy of a stand-in: the
 * copy that installs last takes its paths over.
 */
final class HttpPorts {
    private HttpPorts() {
    }

    static synchronized void serve(int port, String path, HttpHandler handler) {
        String key = "standin.http." + port;
        HttpServer server = (HttpServer) System.getProperties().get(key);
        try {
            if (server == null) {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.start();
                System.getProperties().put(key, server);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException none) {
            // not served yet
        }
        server.createContext(path, handler);
    }

    /** Answers 200 with the body, of the content type if one is given. */
    static void reply(HttpExchange ex, String type, byte[] out) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
