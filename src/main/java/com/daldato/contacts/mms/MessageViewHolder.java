/*
 * Holds the views of one message row and also serves as the MediaLoadCallback for its attachment.
 * clearAttachmentViews resets the attachment-related views before a row is reused. The callbacks
 * later fill attachmentImage with a decoded bitmap, or with a fixed icon for video, audio or
 * failure. Fields are package-visible and assigned from outside, and the reset tolerates any that
 * were never set.
 */
package com.daldato.contacts.mms;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldato.contacts.R;
import com.daldato.contacts.mms.ui.MediaLoadCallback;

import java.util.Map;

final class MessageViewHolder implements MediaLoadCallback {
    TextView durationText;
    TextView sizeText;
    TextView typeText;
    ImageView attachmentImage;
    ImageView avatarView;
    Button retryButton;
    Button downloadButton;
    Button cancelButton;
    LinearLayout buttonLayout;
    TextView dateView;
    TextView subjectView;
    ImageView playIcon;
    ImageView lockIcon;
    RelativeLayout leftBubble;
    RelativeLayout rightBubble;
    RelativeLayout attachmentLayout;
    RelativeLayout textLayout;
    LinearLayout footerLayout;
    TextView statusText;
    
    /**
     * Hides the thumbnail, the play icon, and the size, type and duration labels, and blanks their
     * text. subjectView is emptied but keeps its visibility, and the bubbles, buttons and status
     * views are not touched.
     */
    void clearAttachmentViews() {
        if (attachmentImage != null) {
            attachmentImage.setVisibility(View.GONE);
        }
        if (sizeText != null) {
            sizeText.setText(null);
            sizeText.setVisibility(View.GONE);
        }
        if (typeText != null) {
            typeText.setText(null);
            typeText.setVisibility(View.GONE);
        }
        if (durationText != null) {
            durationText.setText(null);
            durationText.setVisibility(View.GONE);
        }
        if (subjectView != null) {
            subjectView.setText(null);
        }
        if (playIcon != null) {
            playIcon.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onBitmapLoaded(String uri, Bitmap bitmap) {
        try {
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(leftBubble.getResources(),
                        R.drawable.mms_pic_error);
            }
            attachmentImage.setImageBitmap(bitmap);
        } catch (OutOfMemoryError error) {
            Log.e("MessageListAdapter", "setImage: out of memory: ", error);
        }
    }

    @Override
    public void onVideoLoaded(String uri, Uri data) {
        // The video, audio and failure callbacks ignore their arguments and only swap in a fixed
        // icon.
        attachmentImage.setImageResource(R.drawable.ic_mms_video);
    }

    @Override
    public void onAudioLoaded(Uri uri, String path, Map inTrans) {
        attachmentImage.setImageResource(R.drawable.ic_mms_music);
    }

    @Override
    public void onMediaLoadFailed(String uri, Uri data) {
        attachmentImage.setImageResource(R.drawable.mms_vcard_icon);
    }
}
