package com.api;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * One call to the server: the address of a method and the named parameters sent with it.
 */
public class ApiCall {
    final URI uri;
    final List<NameValuePair> params = new ArrayList<NameValuePair>();

    ApiCall(URI uri) {
        this.uri = uri;
    }

    public ApiCall addParam(String name, Object value) {
        params.add(new BasicNameValuePair(name, String.valueOf(value)));
        return this;
    }
}
