/*
 * Callback interface a Connection reports to: its life cycle from init through connect,
 * authentication and heartbeats to shutdown, the server's answers about registration,
 * unregistration, keys and messages, and three separate kinds of error.
 */
package com.daldato.dc2dm.net;

import com.daldato.dc2dm.packet.Packet;

import java.security.PublicKey;

/**
 * What a Connection reports: its life cycle, the server's replies and its errors.
 */
public interface ConnectionListener {
    /**
     * Errors come in three kinds, each with only a text description: the link (here), the client
     * itself, and the server.
     */
    void onConnectionError(Connection connection, String info);

    void onInternalError(Connection connection, String info);

    void onServerError(Connection connection, String info);

    void onRegistrationSucceeded(Connection connection, String pkgName);

    void onRegistrationFailed(Connection connection, String pkgName, int code);

    void onConnected(Connection connection);

    void onAuthenticated(Connection connection);

    void onSessionUpdated(Connection connection, byte[] sid);

    void onHeartbeat(Connection connection);

    void onPacketTimeout(Connection connection, Packet pkt);

    void onKeyReceived(Connection connection, PublicKey key, String algorithm);

    void onRelogin(Connection connection);

    void onMessageReceived(Connection connection, String msgId, String pkgName, String msg);

    void onDeviceInfoReceived(Connection connection);

    /**
     * Both unregister outcomes name the answered packet by its id rather than by package.
     */
    void onUnregistered(Connection connection, String pktId);

    void onUnregisterFailed(Connection connection, String pktId);

    void onShutdown(Connection connection);

    void onInitStarted(Connection connection);

    void onInitFinished(Connection connection);
}
