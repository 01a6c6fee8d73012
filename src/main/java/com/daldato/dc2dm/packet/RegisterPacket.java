/*
 * A register packet naming an api_key and a package, with an optional map of extra data.
 */
package com.daldato.dc2dm.packet;

import org.json.JSONObject;

import java.util.Map;

public class RegisterPacket extends Packet {
    public String api_key;
    public String pkg_name;
    public Map extra;

    public RegisterPacket() {
        super("register");
    }

    @Override
    public String toJson() {
        put("api_key", api_key).put("pkg_name", pkg_name);
        // A null map puts null, which org.json treats as removing the key, so extra is left out.
        put("extra", extra == null ? null : new JSONObject(extra));
        return super.toJson();
    }
}
