package com.daldato.contacts.mms;

/**
 * One SMS theme: its id, the kind of its resource (0 a colour, 1 a picture file) and the
 * resource itself.
 */
public class ThemeEntry {
    private final long id;
    private final int resType;
    private final String resUri;
    final SmsThemeDataModel model;

    public ThemeEntry(SmsThemeDataModel model, long id, int resType, String resUri) {
        this.model = model;
        this.id = id;
        this.resType = resType;
        this.resUri = resUri;
    }

    public long getId() {
        return id;
    }

    public int getResType() {
        return resType;
    }

    public String getResUri() {
        return resUri;
    }
}
