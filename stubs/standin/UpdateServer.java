package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app-update server (http://push.appserver.example:9080/api/apps) that
 * com.daldato.appupdate.UpdateManager asks. A check (GET with version_code) is answered with the
 * version placed in it when that is newer than the one given, with {} otherwise; the package of
 * that version, built with aapt from a manifest of the same package and version, is served at
 * the answer's url.
 */
public final class UpdateServer {
    static final int PORT = 9080;
    private static final String BASE = "http://push.appserver.example:" + PORT + "/api/apps";

    private static JSONObject placed;
    private static byte[] apk;

    private UpdateServer() {
    }

    static synchronized void start() {
        placed = null;
        HttpPorts.serve(PORT, "/api/apps", UpdateServer::handle);
    }

    /** Offers a version of the package from now on. */
    public static synchronized void place(String pkg, int versionCode, String versionName,
            String description, int priority) throws Exception {
        File dir = Files.createTempDirectory("update").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        File out = new File(dir, "app.apk");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + pkg + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\""
                + versionName + "\"/>").getBytes(StandardCharsets.UTF_8));
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", out.getPath()).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IOException("aapt failed");
        }
        apk = Files.readAllBytes(out.toPath());
        placed = new JSONObject().put("version_code", versionCode).put("version_name", versionName)
                .put("description", description).put("priority", priority)
                .put("url", BASE + "/" + pkg + "-" + versionCode + ".apk");
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        byte[] out;
        if (ex.getRequestURI().getPath().endsWith(".apk") && apk != null) {
            out = apk;
        } else {
            String query = ex.getRequestURI().getQuery();
            int given = Integer.parseInt(query.replaceAll(".*version_code=(\\d+).*", "$1"));
            try {
                boolean newer = placed != null && placed.getInt("version_code") > given;
                out = (newer ? placed : new JSONObject()).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        HttpPorts.reply(ex, null, out);
    }
}
