package com.daldato.dc2dm;

import com.daldato.dc2dm.packet.Packet;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;

/**
 * The reading and writing ends of a connection's socket. A WorkerThread reads the server's frames,
 * laid out as PacketWriter writes them (an empty one answers a heartbeat), and a HeartbeatTask
 * sends a heartbeat whenever nothing went either way for the heartbeat interval. Each start
 * replaces thread, which ends the reader and heartbeat of the previous socket.
 */
public abstract class MessagePoller {
    volatile boolean stopped = true;
    volatile Thread thread;
    volatile long lastActivity;
    volatile Thread heartbeat;

    private DataInputStream in;
    private PacketWriter writer;

    protected void startPolling(Socket socket, long heartbeatInterval) throws IOException {
        in = new DataInputStream(socket.getInputStream());
        writer = new PacketWriter(socket.getOutputStream());
        stopped = false;
        lastActivity = System.currentTimeMillis();

        Thread reader = new WorkerThread(this);
        HeartbeatTask task = new HeartbeatTask(this, heartbeatInterval);
        task.setWatchedThread(reader);
        heartbeat = new Thread(task, "DC2DM Heartbeat");
        reader.setDaemon(true);
        heartbeat.setDaemon(true);
        thread = reader;
        reader.start();
        heartbeat.start();
    }

    protected void stopPolling() {
        stopped = true;
        Thread hb = heartbeat;
        if (hb != null) {
            hb.interrupt();
        }
    }

    protected void setDeviceId(byte[] deviceId) {
        writer.setDeviceId(deviceId);
    }

    void poll() {
        Thread self = Thread.currentThread();
        try {
            while (!stopped && thread == self) {
                in.readUnsignedByte(); // version
                in.readUnsignedByte(); // security flag
                byte[] payload = new byte[in.readInt()];
                in.readFully(new byte[in.readUnsignedByte()]); // device id
                in.readFully(payload);
                lastActivity = System.currentTimeMillis();
                if (payload.length > 0) {
                    onPacket(new String(payload));
                }
            }
        } catch (SocketTimeoutException e) {
            if (!stopped && thread == self) {
                onTimeout();
            }
        } catch (IOException e) {
            if (!stopped && thread == self) {
                onError(e.toString());
            }
        }
    }

    /**
     * Writes the packet, or a heartbeat for null. A failed write is reported through onError and
     * returns false.
     */
    protected boolean write(Packet pkt) throws GeneralSecurityException {
        try {
            writer.write(pkt);
            lastActivity = System.currentTimeMillis();
            return true;
        } catch (IOException e) {
            if (!stopped) {
                onError(e.toString());
            }
            return false;
        }
    }

    protected void sendHeartbeat(Packet pkt) {
        try {
            if (write(pkt)) {
                onHeartbeat();
            }
        } catch (GeneralSecurityException e) {
            // a heartbeat has no payload to encrypt
        }
    }

    protected abstract void onPacket(String json);

    protected abstract void onTimeout();

    protected abstract void onError(String info);

    protected abstract void onHeartbeat();
}
