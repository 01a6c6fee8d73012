package com.daldato.dc2dm.packet;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A packet to the push server: a JSON object with its type and id. PacketWriter frames it with
 * device_id in the header, encrypted when use_ssl is set.
 */
public class Packet {
    private static final AtomicInteger ids = new AtomicInteger();

    public byte[] device_id;
    public boolean use_ssl;
    /** Replies name the packet they answer by this id. */
    public String id = String.valueOf(ids.incrementAndGet());

    private final JSONObject json = new JSONObject();

    public Packet(String type) {
        put("type", type);
    }

    public Packet put(String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public String toJson() {
        return put("id", id).json.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
