package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Stand-in for the head-photo list server of com.daldato.contacts.header
 * (http://api.contacts.example/pimstatic/contact/recommend/list.json) and its images: serves a
 * small catalogue of photo classes and photos in the JSON shape HeaderPhotoManager reads, a cover
 * image per class at typebaseurl + classId and each photo at photobaseurl + classId/photoId
 * (one solid colour per image), and 404 for anything not in the catalogue.
 */
public final class HeaderPhotoServer {
    static final String ROOT = "/pimstatic/contact/recommend/";
    static final String BASE = "http://api.contacts.example" + ROOT;
    /** Class id, rank, name, then the ids of its photos. */
    private static final Object[][] CLASSES = {
            { 7L, 2, "Animals", new long[] { 71, 72, 73 } },
            { 8L, 1, "Plants", new long[] { 81, 82 } } };

    private HeaderPhotoServer() {
    }

    static void start() {
        HttpPorts.serve(80, ROOT, HeaderPhotoServer::handle);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(ROOT.length());
        byte[] out = null;
        String type = "image/png";
        if (path.equals("list.json")) {
            out = list().getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (path.startsWith("type/")) {
            out = image(path.substring(5), null);
        } else if (path.startsWith("photo/") && path.indexOf('/', 6) > 0) {
            out = image(path.substring(6, path.indexOf('/', 6)), path.substring(path.indexOf('/', 6) + 1));
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        HttpPorts.reply(ex, type, out);
    }

    private static String list() {
        StringBuilder types = new StringBuilder();
        StringBuilder photos = new StringBuilder();
        for (Object[] c : CLASSES) {
            types.append(types.length() == 0 ? "" : ",").append("{\"id\":").append(c[0])
                    .append(",\"sortid\":").append(c[1]).append(",\"name\":\"").append(c[2]).append("\"}");
            int rank = 0;
            for (long id : (long[]) c[3]) {
                photos.append(photos.length() == 0 ? "" : ",").append("{\"id\":").append(id)
                        .append(",\"sortid\":").append(++rank).append(",\"typeid\":").append(c[0]).append('}');
            }
        }
        return "{\"result_info\":{\"status\":\"ok\"},\"content\":{\"version\":\"1\",\"typebaseurl\":\""
                + BASE + "type/\",\"photobaseurl\":\"" + BASE + "photo/\",\"typelist\":[" + types
                + "],\"photolist\":[" + photos + "]}}";
    }

    /** The class cover (photoId null) or one photo of the class, if the catalogue holds it. */
    private static byte[] image(String classId, String photoId) throws IOException {
        for (Object[] c : CLASSES) {
            if (c[0].toString().equals(classId)) {
                if (photoId == null) {
                    return png(colorOf((Long) c[0]));
                }
                for (long p : (long[]) c[3]) {
                    if (Long.toString(p).equals(photoId)) {
                        return png(colorOf(p));
                    }
                }
            }
        }
        return null;
    }

    /** The colour (ARGB) of the image served for this class or photo id. */
    public static int colorOf(long id) {
        return Color.getHSBColor((id * 0.137f) % 1f, 0.7f, 0.9f).getRGB();
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }
}
