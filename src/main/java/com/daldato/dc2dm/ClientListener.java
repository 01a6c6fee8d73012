/*
 * Receives each Connection callback and turns it into PushClient state changes, result codes to
 * apps and broadcasts. The failure callbacks share one sequence: close the connection, answer
 * every parked registration with a failure code, schedule a reconnect alarm and release the wake
 * lock. Registration results are matched by package name to the API key and extras that
 * PushClient.register parked. Unregister results are matched by packet id through pendingUnregs.
 */
package com.daldato.dc2dm;

import android.text.TextUtils;

import com.daldato.dc2dm.net.Connection;
import com.daldato.dc2dm.net.ConnectionListener;
import com.daldato.dc2dm.packet.Packet;

import java.security.PublicKey;

class ClientListener implements ConnectionListener {
    final PushClient client;

    ClientListener(PushClient client) {
        this.client = client;
    }

    @Override
    public void onConnectionError(Connection connection, String info) {
        client.log("Connection error:" + info);
        // PushClient.connect clears this flag and internalError when it starts a new attempt.
        client.connectionFailed = true;
        client.closeConnection(false);
        client.failPendingRegistrations(201);

        // A restart requested through connect while a thread was running has its backoff reset
        // before scheduleReconnect reads and advances the delay.
        if (client.pendingRestart) {
            client.config.resetBackoff();
            client.pendingRestart = false;
        }

        client.scheduleReconnect();
        client.releaseWakeLock();
    }
    
    @Override
    public void onInternalError(Connection connection, String info) {
        PushClient.logger.severe("DC2DM internal error");
        client.log("Internal error:" + info);
        client.internalError = true;
        // Internal and server errors close hard and report 302 and 303, unlike the soft close and
        // 201 used for connection errors and timeouts.
        client.closeConnection(true);
        client.failPendingRegistrations(302);

        client.scheduleReconnect();
        client.releaseWakeLock();
    }

    @Override
    public void onServerError(Connection connection, String info) {
        PushClient.logger.severe("DC2DM server error");
        client.log("Server error:" + info);
        client.closeConnection(true);
        client.failPendingRegistrations(303);
        client.scheduleReconnect();
        client.releaseWakeLock();
    }

    @Override
    public void onRegistrationSucceeded(Connection connection, String pkgName) {
        client.log("Reg for pkg:" + pkgName + " succeeded");
        // Both pending maps are emptied for this package even when no key was parked, so a
        // repeated success finds no key and saves nothing.
        String apiKey = (String) client.pendingApiKeys.remove(pkgName);

        String extras = (String) client.pendingExtras.remove(pkgName);
        if (TextUtils.isEmpty(extras)) {
        }

        // The record is saved only when register parked an API key, but the app is sent 100 either
        // way.
        if (apiKey != null) {
            client.appRegistry.saveRecord(apiKey, pkgName, extras);
        }

        client.sendResultCode(pkgName, 100);
    }

    @Override
    public void onRegistrationFailed(Connection connection, String pkgName,
            int code) {
        client.log("Reg failure, pkg:" + pkgName + ", code:" + code);

        // Server codes 1 and 2 map to 402, 3 to 201, 4 to 501 and 6 to 302. Any other code throws
        // before the pending maps below are cleared, so this package's entries stay.
        switch (code) {
        case 1:
            // fall through
        case 2:
            client.sendResultCode(pkgName, 402);
            client.appRegistry.getRecord(pkgName);
            break;
        case 3:
            client.sendResultCode(pkgName, 201);
            break;
        case 4:
            client.sendResultCode(pkgName, 501);
            break;
        case 6:
            client.sendResultCode(pkgName, 302);
            break;
        default:
            throw new IllegalStateException("Unknown error code:" + code);
        }

        client.pendingApiKeys.remove(pkgName);
        client.pendingExtras.remove(pkgName);
    }

    @Override
    public void onConnected(Connection connection) {
        client.log("Connected to server");
        client.pendingRestart = false;

        // The session id is loaded from preferences on first use and cached. It stays null when
        // nothing was stored or decoding failed, and login then gets null.
        byte[] sessionId = client.sessionId;
        if (sessionId == null) {
            sessionId = client.loadSessionId();
            client.sessionId = sessionId;
        }

        client.connection.login(sessionId);
    }

    @Override
    public void onAuthenticated(Connection connection) {
        client.log("Connection authenticated");

        // After login the client sends device info and the marked unregisters, broadcasts state 3,
        // then checkMessages re-arms the message-check alarm.
        client.sendDeviceInfo();
        client.unregisterAll();
        client.broadcastState(3);

        client.checkMessages();

        client.scheduleNetworkCheck();
    }

    @Override
    public void onSessionUpdated(Connection connection, byte[] sid) {
        client.log("Session id updated, current session id:"
                + client.bytesToHex(client.sessionId) + ", new session id:"
                + client.bytesToHex(sid));

        client.sessionId = sid;

        client.saveSessionId(sid);
        client.appRegistry.save();
        client.broadcastReregistration();
    }

    @Override
    public void onHeartbeat(Connection connection) {
        client.log("Heartbeat sent");
    }

    @Override
    public void onPacketTimeout(Connection connection, Packet pkt) {
        client.log("Packet timed out, packet:" + pkt);

        // This is the same sequence as a connection error, except that connectionFailed is left
        // unchanged.
        if (client.pendingRestart) {
            client.config.resetBackoff();
            client.pendingRestart = false;
        }

        client.closeConnection(false);
        client.failPendingRegistrations(201);

        client.scheduleReconnect();

        client.releaseWakeLock();
    }

    @Override
    public void onKeyReceived(Connection connection, PublicKey key, String algorithm) {
    }

    @Override
    public void onRelogin(Connection connection) {
        client.log("Relogin required");
        client.connection.relogin();
    }

    @Override
    public void onMessageReceived(Connection connection, String msgId,
            String pkgName, String msg) {
        // The acknowledgement depends only on the registry: 0 after broadcasting to an installed
        // package, 5 otherwise. The logged snippet keeps at most 30 characters.
        boolean installed = client.appRegistry.isInstalled(pkgName);

        if (installed) {
            client.log("Message recieved, sent to target, msg id:" + msgId
                    + ", target pkg:" + pkgName + ", snippet"
                    + (msg.length() < 30 ? msg : msg.substring(0, 30)));

            client.sendMessage(pkgName, msg);
            client.connection.sendMessageResult(msgId, pkgName, 0);
        } else {
            client.log(
                    "Message received, but target apk not found, msg id:"
                            + msgId + ", target pkg:" + pkgName + ", snippet:"
                            + (msg.length() < 30 ? msg : msg.substring(0, 30)));
            client.connection.sendMessageResult(msgId, pkgName, 5);
        }

        client.config.resetBackoff();
    }

    @Override
    public void onDeviceInfoReceived(Connection connection) {
        client.deviceInfoSent = true;
        client.log("Device info packet received");
    }

    @Override
    public void onUnregistered(Connection connection, String pktId) {
        // An unknown packet id removes nothing from the registry.
        String pkgName = (String) client.pendingUnregs.remove(pktId);
        if (pkgName != null) {
            client.appRegistry.removeRecord(pkgName);
        }
        client.log("Unreg success, pkg:" + pkgName);

        // Asked with true, the policy refuses when this app's own package is not recorded as
        // installed, and AlarmScheduler.reset is then called.
        if (!client.reconnectPolicy.isReconnectAllowed(true)) {
            AlarmScheduler.reset(client.context);
        }
    }

    @Override
    public void onUnregisterFailed(Connection connection, String pktId) {
        client.log("Unreg failed, packet id:" + pktId);

        if (!client.reconnectPolicy.isReconnectAllowed(true)) {
            AlarmScheduler.reset(client.context);
        }
    }

    @Override
    public void onShutdown(Connection connection) {
        client.log("Connection shutdown");
    }

    @Override
    public void onInitStarted(Connection connection) {
        client.log("Start init");
    }

    @Override
    public void onInitFinished(Connection connection) {
        client.log("Finish init, release wakelock:" + client.wakeLockOnFinish);

        if (client.wakeLockOnFinish) {
            client.releaseWakeLock();
        }
    }
}
