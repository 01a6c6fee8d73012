/*
 * An unregister packet naming the api_key and package; its fields are copied into the JSON when
 * serialized.
 */
package com.daldato.dc2dm.packet;

public class UnregisterPacket extends Packet {
    public String api_key;
    public String pkg_name;

    public UnregisterPacket() {
        super("unregister");
    }

    @Override
    public String toJson() {
        put("api_key", api_key).put("pkg_name", pkg_name);
        return super.toJson();
    }
}
