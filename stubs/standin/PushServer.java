package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the DC2DM push server (push.dc2dm.example:7788, raw TCP), which commands the
 * devices of other users and is not rebuilt. A plain stand-in: frames both ways are laid out as
 * the client's PacketWriter writes them; it answers login (with a new session when the client
 * brings none it knows), register, unregister, device info and heartbeats, keeps the packages
 * each session registered, and delivers a message to a registered package when asked.
 */
public final class PushServer {
    static final int PORT = 7788;

    /** What clients sent, one line a packet: its type and the package it names, if any. */
    public static final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

    private static final Map<String, Set<String>> sessions = new ConcurrentHashMap<>();
    private static final Map<String, OutputStream> online = new ConcurrentHashMap<>();
    private static final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger ids = new AtomicInteger();
    private static ServerSocket server;

    private PushServer() {
    }

    /**
     * Each Robolectric sandbox loads its own copy of this class; the one that starts last takes
     * the port over from the others.
     */
    static synchronized void start() {
        Object old = System.getProperties().get(PushServer.class.getName());
        if (server != null && old == server) {
            return;
        }
        try {
            if (old instanceof ServerSocket) {
                ((ServerSocket) old).close();
            }
            server = new ServerSocket();
            server.setReuseAddress(true);
            // the old copy's port is free once its blocked accept has let go of it
            for (int tries = 1; ; tries++) {
                try {
                    server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
                    break;
                } catch (java.net.BindException e) {
                    if (tries == 100) {
                        throw e;
                    }
                    Thread.sleep(10);
                }
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        System.getProperties().put(PushServer.class.getName(), server);
        daemon(PushServer::accept);
    }

    /** Sends msg to the package over a session that registered it; false when none is online. */
    public static boolean deliver(String pkgName, String msg) throws IOException, JSONException {
        for (Map.Entry<String, Set<String>> entry : sessions.entrySet()) {
            OutputStream out = online.get(entry.getKey());
            if (out != null && entry.getValue().contains(pkgName)) {
                write(out, new JSONObject().put("type", "message")
                        .put("msg_id", "m" + ids.incrementAndGet()).put("pkg_name", pkgName)
                        .put("msg", msg));
                return true;
            }
        }
        return false;
    }

    /** Drops every open connection, as a failing network would. */
    public static void dropAll() throws IOException {
        for (Socket socket : sockets) {
            socket.close();
        }
    }

    private static void accept() {
        ServerSocket listening = server;
        try {
            while (true) {
                Socket socket = listening.accept();
                daemon(() -> serve(socket));
            }
        } catch (IOException e) {
            // taken over or closed
        }
    }

    private static void serve(Socket socket) {
        sockets.add(socket);
        String session = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                in.readUnsignedByte(); // version
                in.readUnsignedByte(); // security flag
                byte[] payload = new byte[in.readInt()];
                byte[] deviceId = new byte[in.readUnsignedByte()];
                in.readFully(deviceId);
                in.readFully(payload);
                if (payload.length == 0) {
                    received.add("heartbeat");
                    write(out, null);
                    continue;
                }
                JSONObject pkt = new JSONObject(new String(payload, StandardCharsets.UTF_8));
                String type = pkt.getString("type");
                String pkg = pkt.optString("pkg_name");
                received.add((type + " " + pkg).trim());
                if (type.equals("login")) {
                    session = new String(deviceId, StandardCharsets.UTF_8);
                    if (!sessions.containsKey(session)) {
                        session = "session" + ids.incrementAndGet();
                        sessions.put(session, ConcurrentHashMap.newKeySet());
                        write(out, new JSONObject().put("type", "session").put("session", session));
                    }
                    online.put(session, out);
                } else if (type.equals("register")) {
                    sessions.get(session).add(pkg);
                } else if (type.equals("unregister")) {
                    sessions.get(session).remove(pkg);
                } else if (!type.equals("device_info")) {
                    continue; // pull and message_result get no answer
                }
                write(out, new JSONObject().put("type", type).put("id", pkt.getString("id"))
                        .put("pkg_name", pkg).put("code", 0));
            }
        } catch (IOException | JSONException e) {
            // the client went away
        } finally {
            sockets.remove(socket);
            if (session != null) {
                online.remove(session);
            }
        }
    }

    private static void write(OutputStream out, JSONObject o) throws IOException {
        byte[] payload = o == null ? new byte[0] : o.toString().getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            DataOutputStream data = new DataOutputStream(out);
            data.writeByte(1); // version
            data.writeByte(0); // plain JSON
            data.writeInt(payload.length);
            data.writeByte(0); // no device id
            data.write(payload);
            data.flush();
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "push stand-in");
        t.setDaemon(true);
        t.start();
    }
}
