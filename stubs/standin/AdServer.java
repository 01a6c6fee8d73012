package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Plain stand-in for the ad server of com.daldato.advertise (http://t1.dmz.adserver.example:8125/
 * recommend/get in dev and test, https://ak.adserver.example/rec/get in prod, TLS with the sync
 * stand-in's key pair): keeps the last form posted to it and answers every request with the same
 * two ads, in the shape AdResponse and AdInfo read.
 */
public final class AdServer {
    static final String HOST = "ak.adserver.example";
    private static final String ADS = "{\"status\":\"ok\",\"errcode\":0,\"time\":0,\"ads\":["
            + "{\"adId\":\"1\",\"packageName\":\"com.example.notes\",\"appName\":\"Notes\",\"type\":1,"
            + "\"linkType\":1,\"actionUrl\":\"notes://open\",\"trackUrl\":\"http://ak.adserver.example/t/1\","
            + "\"downloadUrl\":\"http://ak.adserver.example/d/1\",\"requiredPackages\":[\"com.example.notes\"]},"
            + "{\"adId\":\"2\",\"packageName\":\"com.example.weather\",\"appName\":\"Weather\",\"type\":1,"
            + "\"linkType\":2,\"actionUrl\":\"http://ak.adserver.example/a/2\"}]}";

    private static String lastForm;

    private AdServer() {
    }

    static void start() {
        HttpPorts.serve(8125, "/recommend/get", AdServer::handle);
        HttpPorts.serveTls(443, "/rec/get", AdServer::handle);
    }

    /** The form of the last ad request. */
    public static synchronized String lastForm() {
        return lastForm;
    }

    private static void handle(HttpExchange ex) throws IOException {
        synchronized (AdServer.class) {
            lastForm = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        byte[] out = ADS.getBytes(StandardCharsets.UTF_8);
        HttpPorts.reply(ex, null, out);
    }
}
