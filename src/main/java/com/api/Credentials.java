package com.api;

/**
 * A key and its secret as the server hands them out in an "a,b" answer: a session key with its
 * secret after a sign-in, or a device key with its secret.
 */
public class Credentials {
    public final String token;
    public final String secret;

    public Credentials(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
