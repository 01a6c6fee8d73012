package com.daldato.appupdate;

/** The channel the app was shipped through (first line of assets/lc.txt); may be null. */
public class ChannelInfo {
    final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }
}
