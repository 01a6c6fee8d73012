package com.daldato.appupdate;

/** The device asking for updates; the id may be null. */
public class DeviceInfo {
    final String deviceId;

    public DeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }
}
