/*
 * Helpers for Apache HttpClient messages: testing a header for a named element, gzip-compressing a
 * string as UTF-8, and opening an entity's body with gzip decoding when its Content-Encoding asks
 * for it.
 */
package com.daldato.sync.util;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;

public class HttpUtils {
    public static boolean hasHeaderElement(Header header, String name) {
        if (header == null || name == null) {
            return false;
        }

        // getElements splits the header value on commas, so for "gzip, deflate" the names checked
        // are gzip and deflate; the name match is case-sensitive.
        HeaderElement[] elements = header.getElements();
        for (HeaderElement e : elements) {
            if (name.equals(e.getName())) {
                return true;
            }
        }

        return false;
    }

    public static byte[] gzipCompress(String source) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(result);
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gz, "UTF-8"));

        writer.write(source);
        writer.flush();
        // Closing the writer also closes the gzip stream, which writes the gzip trailer into the
        // byte buffer before it is read out.
        writer.close();

        gz.finish();

        byte[] buffer = result.toByteArray();

        return buffer;
    }

    public static InputStream openDecodedStream(HttpEntity entity) {
        InputStream content;
        try {
            content = entity.getContent();

            if (content == null) {
                return content;
            }

            Header contentEncoding = entity.getContentEncoding();
            if (contentEncoding != null) {
                String value = contentEncoding.getValue();
                if (value != null) {
                    // Any value containing "gzip" as a substring is decoded; the check is
                    // case-sensitive, and other encodings are returned undecoded.
                    if (value.contains("gzip")) {
                        content = new GZIPInputStream(content);
                    }
                }
            }

            return content;
        } catch (IOException e) {
            // GZIPInputStream reads the gzip header when constructed, so a malformed body fails
            // here; the IOException leaves unchecked, and the throw keyword only satisfies the
            // compiler, since sneakyThrow never returns.
            throw sneakyThrow(e);
        }
    }

    // Rethrows the given exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original checked exception propagates; at the call
        // site T is inferred as RuntimeException, so no throws clause is needed.
        throw (T) thrown;
    }

}
