/*
 * Shows a loaded attachment in imageView: the bitmap itself for images, and fixed icons for video
 * and audio. The view fields are assigned from outside this class and must be set before any
 * callback arrives.
 */
package com.daldato.contacts.mms.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.contacts.R;

import java.util.Map;

public class MediaPreviewCallback implements MediaLoadCallback {
    final NewMessageActivity activity;
    ImageView imageView;
    TextView subtitleView;
    TextView titleView;

    public MediaPreviewCallback(NewMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(String contentType, Bitmap bitmap) {
        try {
            // A null bitmap is replaced by the mms_pic_error drawable. Running out of memory while
            // decoding or setting the image is logged, and the view keeps its previous image.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.mms_pic_error);
            }
            this.imageView.setImageBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            Log.e("NewMessageActivity", "setImage: out of memory: ", e);
        }
    }

    @Override
    public void onVideoLoaded(String contentType, Uri uri) {
        this.imageView.setImageResource(R.drawable.ic_mms_video);
    }

    @Override
    public void onAudioLoaded(Uri uri, String artistName, Map imageMaps) {
        this.imageView.setImageResource(R.drawable.ic_mms_music);
    }

    @Override
    public void onMediaLoadFailed(String uri, Uri errorUri) {
    }
}
