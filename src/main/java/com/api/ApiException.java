package com.api;

/**
 * An error the account server or the client reports, carried by its numeric code (e.g. 565 wrong
 * password, 569 network error).
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code) {
        this(code, "error " + code);
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }
}
