/*
 * A device_info packet whose public fields are copied into the JSON each time toJson runs, before
 * the base class adds the id.
 */
package com.daldato.dc2dm.packet;

public class DeviceInfoPacket extends Packet {
    public String imei;
    public String imsi;
    public String os_ver;
    public String hwid;
    public int phone_type;
    public int network_type;

    public DeviceInfoPacket() {
        super("device_info");
    }

    @Override
    public String toJson() {
        put("imei", imei).put("imsi", imsi).put("os_ver", os_ver).put("hwid", hwid);
        put("phone_type", phone_type).put("network_type", network_type);
        return super.toJson();
    }
}
