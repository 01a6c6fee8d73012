/*
 * Holds either a GET or a POST request and runs it on a DefaultHttpClient that the caller
 * supplies, returning the response body as one string. setBody works only for the POST form and
 * sends the body as UTF-8 text. Failures come back as null instead of exceptions, and a response
 * with no entity or stream also gives null.
 */
package com.daldato.contacts.sync;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Scanner;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

class HttpRequestWrapper {
    private HttpGet getRequest;
    private HttpPost postRequest;

    public HttpRequestWrapper(HttpGet getRequest) {
        this.getRequest = getRequest;
    }

    public HttpRequestWrapper(HttpPost postRequest) {
        this.postRequest = postRequest;
    }

    /**
     * Returns false for a GET wrapper or when the charset is rejected; a successful call replaces
     * any earlier entity.
     */
    public boolean setBody(String body) {
        if (postRequest != null) {
            try {
                postRequest.setEntity(new StringEntity(body, "utf-8"));
                return true;
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public String execute(DefaultHttpClient client) {
        if (client == null) {
            return null;
        }

        try {
            HttpResponse response = null;

            // Each constructor sets exactly one request, so only one of these branches can apply;
            // with a null client the method has already returned null.
            if (getRequest != null) {
                response = client.execute(getRequest);
            } else if (postRequest != null) {
                response = client.execute(postRequest);
            }

            // The status code is never checked, so the body is returned for any status.
            if (response != null) {
                final HttpEntity entity = response.getEntity();
                if (entity != null) {
                    final InputStream instream = entity.getContent();
                    if (instream != null) {
                        final StringBuilder sb = new StringBuilder();
                        final Scanner scanner = new Scanner(instream);
                        // Lines are joined with no separator, so line breaks are lost; for example
                        // "a\nb" becomes "ab".
                        while (scanner.hasNextLine()) {
                            sb.append(scanner.nextLine());
                        }

                        scanner.close();
                        instream.close();

                        return sb.toString();
                    }
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
