package com.daldato.contacts;

/**
 * One detail row of ViewContactActivity: a label and a value of one data kind.
 */
public class ViewContactEntry {
    private final String mimeType;

    private final String label;

    private final String value;

    ViewContactEntry(String mimeType, String label, String value) {
        this.mimeType = mimeType;
        this.label = label;
        this.value = value;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
