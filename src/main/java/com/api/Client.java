package com.api;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.URI;

/**
 * The one HTTP client of the API: posts a call's parameters as a form to base/path/method and
 * returns the plain-text answer. Any status but 200 is an error whose code is the status and whose
 * message is the answer.
 */
public class Client {
    private final URI base;
    private final DefaultHttpClient http = new DefaultHttpClient();

    public Client(URI base) {
        this.base = base;
    }

    public ApiCall newMethodCall(String path, String method) {
        return newCall(path + "/" + method);
    }

    public ApiCall newCall(String path) {
        return new ApiCall(base.resolve(path));
    }

    public synchronized String execute(ApiCall call) throws IOException, ApiException {
        HttpPost post = new HttpPost(call.uri);
        post.setEntity(new UrlEncodedFormEntity(call.params, "UTF-8"));
        HttpResponse response = http.execute(post);
        String body = EntityUtils.toString(response.getEntity(), "UTF-8");
        int status = response.getStatusLine().getStatusCode();
        if (status != 200) {
            throw new ApiException(status, body);
        }
        return body;
    }
}
