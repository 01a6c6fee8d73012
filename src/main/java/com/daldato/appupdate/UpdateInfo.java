package com.daldato.appupdate;

/** A version the update server offers, and where its package is. */
public class UpdateInfo {
    public int versionCode;
    public String versionName;
    public String description;
    public String url;
}
