package com.daldato.common.feedback;

import android.content.Context;
import android.net.Uri;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a user's feedback text, with the app's package and version, to the feedback server.
 * Blocks: call it off the UI thread.
 */
public class FeedbackSender {
    static final String SERVER_URL = "http://feedback.appserver.example:9070/api/feedback";

    /** True when the server took the text. */
    public static boolean send(Context context, String text) throws Exception {
        String form = new Uri.Builder().appendQueryParameter("package", context.getPackageName())
                .appendQueryParameter("version", String.valueOf(context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionCode))
                .appendQueryParameter("text", text).build().getEncodedQuery();
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER_URL).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
            connection.disconnect();
        }
    }
}
