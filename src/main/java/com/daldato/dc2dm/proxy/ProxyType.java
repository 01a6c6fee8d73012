package com.daldato.dc2dm.proxy;

/**
 * Proxy type.
 */
public enum ProxyType {
    NONE, HTTP
}
