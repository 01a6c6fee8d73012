/*
 * Holds the settings for outgoing connections: either direct, or through an HTTP proxy with
 * optional credentials. The static factories fix the type, and createSocketFactory turns that type
 * into a DirectSocketFactory or a ProxySocketFactory. The proxy factory keeps this object and
 * reads host, port, user and password through the getters each time it opens a tunnel, so they
 * must be set before the first connection.
 */
package com.daldato.dc2dm.proxy;

import javax.net.SocketFactory;

/**
 * Proxy configure.
 */
public class ProxyConfig {
    private ProxyType type;
    private String host;
    private int port;
    private String user;
    private String password;

    public ProxyConfig(ProxyType type, String host, int port, String user, String password) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public static ProxyConfig createDirect() {
        // A direct config has no host, port 0 and no credentials, and none of these is read for
        // NONE.
        return new ProxyConfig(ProxyType.NONE, null, 0, null, null);
    }

    public static ProxyConfig createHttp(String host, int port, String user, String password) {
        return new ProxyConfig(ProxyType.HTTP, host, port, user, password);
    }

    /**
     * Create the socket factory from proxy config.
     * @return The socket factory for this proxy type.
     */
    public SocketFactory createSocketFactory() {
        if (type == ProxyType.NONE) {
            return new DirectSocketFactory();
        } else if (type == ProxyType.HTTP) {
            return new ProxySocketFactory(this);
        } else {
            throw new IllegalStateException("Proxy is not supported");
        }
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
