/*
 * Holds the views of one message bubble and receives the media loader's callbacks for it.
 * resetViews clears and hides the optional parts before reuse. Each callback then puts a bitmap or
 * a fixed icon into mediaImage.
 */
package com.daldato.contacts.mms;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldato.contacts.R;
import com.daldato.contacts.mms.ui.MediaLoadCallback;

import java.util.Map;

final class MediaViewHolder implements MediaLoadCallback {
    TextView subjectView;
    TextView dateView;

    RelativeLayout leftBubble;
    RelativeLayout rightBubble;
    Button downloadButton;
    TextView typeView;
    RelativeLayout mediaLayout;
    TextView sizeView;
    TextView nameView;
    ImageView iconView;
    ImageView mediaImage;
    ImageView playIcon;
    ImageView thumbnailView;

    /**
     * Every view is null-checked because a holder may leave any of them unset. mediaImage and
     * playIcon are only hidden, while the text views are also emptied.
     */
    void resetViews() {
        if (mediaImage != null) {
            mediaImage.setVisibility(ImageView.GONE);
        }

        if (sizeView != null) {
            sizeView.setText(null);
            sizeView.setVisibility(TextView.GONE);
        }

        if (nameView != null) {
            nameView.setText(null);
            nameView.setVisibility(TextView.GONE);
        }

        if (typeView != null) {
            typeView.setText(null);
            typeView.setVisibility(TextView.GONE);
        }

        if (subjectView != null) {
            subjectView.setText(null);
        }

        if (playIcon != null) {
            playIcon.setVisibility(ImageView.GONE);
        }
    }

    @Override
    public void onBitmapLoaded(String bitmapUrl, Bitmap bitmap) {
        try {
            Bitmap errorImage = null;
            if (bitmap == null) {
                // leftBubble is used only to reach Resources, so it must be set whenever a bitmap
                // callback can arrive.
                errorImage = BitmapFactory.decodeResource(leftBubble.getResources(), R.drawable.mms_pic_error);
            } else {
                errorImage = bitmap;
            }
            mediaImage.setImageBitmap(errorImage);
        } catch (OutOfMemoryError e) {
            String errorMessage = "setImage: out of memory: ";
            Log.e("MessageListAdapter", errorMessage, e);
        }
    }

    @Override
    public void onVideoLoaded(String videoUrl, Uri uri) {
        // Videos show a fixed icon rather than a frame.
        mediaImage.setImageResource(R.drawable.ic_mms_video);
    }

    @Override
    public void onAudioLoaded(Uri uri, String songName, Map extras) {
        mediaImage.setImageResource(R.drawable.ic_mms_music);
    }

    @Override
    public void onMediaLoadFailed(String message, Uri uri) {
        // A failed load shows the vcard icon.
        mediaImage.setImageResource(R.drawable.mms_vcard_icon);
    }
}
