package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;

/**
 * One HTTP or HTTPS server per port on 127.0.0.1, shared by the stand-ins (several hosts map to one
 * port, e.g. 80 or 443) and by the Robolectric sandboxes, which each load their own copy of a
 * stand-in: the copy that installs last takes its paths over.
 */
final class HttpPorts {
    private HttpPorts() {
    }

    static void serve(int port, String path, HttpHandler handler) {
        serve(port, path, handler, false);
    }

    /** As serve, over TLS with the key pair the JVM trusts (PimSyncServer.tls). */
    static void serveTls(int port, String path, HttpHandler handler) {
        serve(port, path, handler, true);
    }

    private static synchronized void serve(int port, String path, HttpHandler handler, boolean tls) {
        String key = (tls ? "standin.https." : "standin.http.") + port;
        HttpServer server = (HttpServer) System.getProperties().get(key);
        try {
            if (server == null) {
                InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
                server = tls ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
                if (tls) {
                    ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(PimSyncServer.tls()));
                }
                server.start();
                System.getProperties().put(key, server);
            }
        } catch (GeneralSecurityException | IOException e) {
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
