package com.daldato.contacts.mms.ui;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Map;

/**
 * Receives the result of loading a media part, one callback per kind plus failure.
 */
public interface MediaLoadCallback {
    void onAudioLoaded(Uri uri, String str, Map map);

    void onBitmapLoaded(String str, Bitmap bitmap);

    void onVideoLoaded(String str, Uri uri);

    void onMediaLoadFailed(String str, Uri uri);
}
