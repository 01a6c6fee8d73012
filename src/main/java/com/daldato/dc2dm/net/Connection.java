package com.daldato.dc2dm.net;

import com.daldato.dc2dm.BlockingDeque;
import com.daldato.dc2dm.MessagePoller;
import com.daldato.dc2dm.packet.Packet;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.logging.Logger;

/**
 * The client's link to the push server. connect() holds its thread for the life of the link: it
 * opens the socket, lets the listener log in, and once the server accepts the login it writes the
 * queued packets in order (send(pkt, true) puts one in front). The server's replies are read by
 * the MessagePoller this extends and handed to the listener. close keeps the queue for the next
 * link unless it is hard.
 */
public class Connection extends MessagePoller {
    private static final Logger logger = Logger.getLogger(Connection.class.getName());

    /** Queued by requestReconnect; the work thread sends a heartbeat in its place. */
    private static final Packet PROBE = new Packet("heartbeat");

    private final ConnectionConfig config;
    private final BlockingDeque queue = new BlockingDeque();
    private ConnectionListener listener;

    private Socket socket;
    private volatile Thread workThread;
    private volatile boolean connected;
    private volatile boolean authorized;
    private volatile boolean running;

    public Connection(ConnectionConfig config) {
        this.config = config;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public boolean isRunning() {
        return running;
    }

    public void connect() {
        Thread self = Thread.currentThread();
        workThread = self;
        running = true;
        listener.onInitStarted(this);
        try {
            Socket s = config.getProxy().createSocketFactory()
                    .createSocket(config.getHost(), config.getPort());
            s.setSoTimeout(config.getReadTimeout());
            synchronized (this) {
                if (workThread != self) {
                    s.close();
                    return;
                }
                socket = s;
                startPolling(s, config.getHeartbeatInterval());
                connected = true;
            }
            listener.onConnected(this);

            synchronized (this) {
                while (!authorized) {
                    wait();
                }
            }
            while (workThread == self) {
                Packet pkt = (Packet) queue.takeFirst();
                if (pkt == PROBE) {
                    sendHeartbeat(null);
                } else if (!writeNow(pkt)) {
                    queue.putFirst(pkt);
                }
            }
        } catch (IOException e) {
            if (workThread == self) {
                listener.onConnectionError(this, e.toString());
            }
        } catch (InterruptedException e) {
            // closed
        }
    }

    public void send(Packet pkt) {
        send(pkt, false);
    }

    public void send(Packet pkt, boolean first) {
        try {
            if (first) {
                queue.putFirst(pkt);
            } else {
                queue.putLast(pkt);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Logs in at once, ahead of the queue; a null session asks the server for a new one. */
    public void login(byte[] sessionId) {
        setDeviceId(sessionId);
        writeNow(new Packet("login"));
    }

    /** The server refused the session: log in for a new one. */
    public void relogin() {
        login(null);
    }

    public void requestMessages() {
        send(new Packet("pull"));
    }

    public void sendMessageResult(String msgId, String pkgName, int code) {
        send(new Packet("message_result").put("msg_id", msgId).put("pkg_name", pkgName)
                .put("code", code));
    }

    /**
     * Asked for while this connection's thread runs: a live link is probed with a heartbeat from
     * the work thread, and one already closed is reported as an error, so the client starts over.
     */
    public void requestReconnect() {
        if (connected) {
            send(PROBE, true);
        } else if (!running) {
            listener.onConnectionError(this, "Connection closed");
        }
    }

    public void stop() {
        close(true);
        listener.onShutdown(this);
    }

    public void close(boolean hard) {
        Thread t;
        Socket s;
        synchronized (this) {
            t = workThread;
            s = socket;
            workThread = null;
            socket = null;
            connected = false;
            authorized = false;
            running = false;
            stopPolling();
        }
        if (hard) {
            while (queue.pollFirst() != null) {
            }
        }
        if (t != null) {
            t.interrupt();
        }
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }

    private boolean writeNow(Packet pkt) {
        if (config.isDebug()) {
            logger.info("Sending " + pkt);
        }
        try {
            return write(pkt);
        } catch (GeneralSecurityException e) {
            listener.onInternalError(this, e.toString());
            return true; // dropped: sending it again would fail the same way
        }
    }

    @Override
    protected void onPacket(String json) {
        if (config.isDebug()) {
            logger.info("Received " + json);
        }
        try {
            JSONObject o = new JSONObject(json);
            int code = o.optInt("code");
            switch (o.getString("type")) {
            case "session":
                byte[] sid = o.getString("session").getBytes();
                setDeviceId(sid);
                listener.onSessionUpdated(this, sid);
                break;
            case "login":
                if (code == 0) {
                    synchronized (this) {
                        authorized = true;
                        notifyAll();
                    }
                    listener.onAuthenticated(this);
                } else {
                    listener.onServerError(this, json);
                }
                listener.onInitFinished(this);
                break;
            case "relogin":
                listener.onRelogin(this);
                break;
            case "register":
                if (code == 0) {
                    listener.onRegistrationSucceeded(this, o.getString("pkg_name"));
                } else {
                    listener.onRegistrationFailed(this, o.getString("pkg_name"), code);
                }
                break;
            case "unregister":
                if (code == 0) {
                    listener.onUnregistered(this, o.getString("id"));
                } else {
                    listener.onUnregisterFailed(this, o.getString("id"));
                }
                break;
            case "device_info":
                listener.onDeviceInfoReceived(this);
                break;
            case "message":
                listener.onMessageReceived(this, o.getString("msg_id"), o.getString("pkg_name"),
                        o.getString("msg"));
                break;
            default:
                listener.onServerError(this, json);
            }
        } catch (JSONException e) {
            listener.onInternalError(this, e.toString());
        }
    }

    @Override
    protected void onTimeout() {
        listener.onPacketTimeout(this, null);
    }

    @Override
    protected void onError(String info) {
        listener.onConnectionError(this, info);
    }

    @Override
    protected void onHeartbeat() {
        listener.onHeartbeat(this);
    }
}
