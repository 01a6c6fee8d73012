package com.daldato.dc2dm.net;

import com.daldato.dc2dm.proxy.ProxyConfig;

/**
 * Where the push server is, how to reach it, and the timings of the client around it.
 */
public class ConnectionConfig {
    private static final String HOST = "push.dc2dm.example";
    private static final int PORT = 7788;

    private static final long MINUTE = 60 * 1000L;
    private static final long FIRST_RECONNECT_DELAY = 10 * 1000L;
    private static final long MAX_RECONNECT_DELAY = 30 * MINUTE;

    private boolean debug;
    private long reconnectDelay = FIRST_RECONNECT_DELAY;
    private long heartbeatInterval = 4 * MINUTE;
    private ProxyConfig proxy = ProxyConfig.createDirect();

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void resetBackoff() {
        reconnectDelay = FIRST_RECONNECT_DELAY;
    }

    public long getReconnectDelay() {
        return reconnectDelay;
    }

    /** Doubles the delay, up to 30 minutes. */
    public void advanceReconnectDelay() {
        reconnectDelay = Math.min(reconnectDelay * 2, MAX_RECONNECT_DELAY);
    }

    public long getCheckMessageInterval() {
        return 30 * MINUTE;
    }

    public long getNetworkCheckInterval() {
        return 15 * MINUTE;
    }

    public long getDeviceInfoDelay() {
        return 5 * MINUTE;
    }

    /**
     * 1 for a direct connection, 2 through a mobile proxy, which drops idle sockets sooner.
     */
    public void setHeartbeatInterval(int mode) {
        heartbeatInterval = (mode == 2 ? 2 : 4) * MINUTE;
    }

    public long getHeartbeatInterval() {
        return heartbeatInterval;
    }

    /** The server answers every heartbeat, so two intervals of silence mean a dead link. */
    public int getReadTimeout() {
        return (int) (2 * heartbeatInterval);
    }

    public void setProxy(ProxyConfig proxy) {
        this.proxy = proxy;
    }

    public ProxyConfig getProxy() {
        return proxy;
    }

    public String getHost() {
        return HOST;
    }

    public int getPort() {
        return PORT;
    }
}
