package com.daldato.appupdate;

import android.net.Uri;

/** What an update check tells the server besides the package and its version. */
public class UpdateRequest {
    final DeviceInfo device;
    final ChannelInfo channel;

    public UpdateRequest(DeviceInfo device, ChannelInfo channel) {
        this.device = device;
        this.channel = channel;
    }

    void appendTo(Uri.Builder uri) {
        if (device != null && device.deviceId != null) {
            uri.appendQueryParameter("device_id", device.deviceId);
        }
        if (channel != null && channel.channel != null) {
            uri.appendQueryParameter("channel", channel.channel);
        }
    }
}
