package com.daldato.contacts.mms.model;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * An audio part.
 */
public class MmsMediaPart extends MediaModel {

    public MmsMediaPart(String contentType, Uri uri, String text, long size) {
        super(contentType, uri, text, size);
    }

    /**
     * Playback details; none are kept here.
     */
    public Map getExtras() {
        return new HashMap();
    }
}
