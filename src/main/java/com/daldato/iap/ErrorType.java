package com.daldato.iap;

/**
 * Why a pairing failed.
 */
public enum ErrorType {
    /** The server could not be reached. */
    NETWORK,
    /** The server's answer could not be read. */
    RESPONSE
}
