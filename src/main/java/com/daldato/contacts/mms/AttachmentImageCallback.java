package com.daldato.contacts.mms;

import com.daldato.contacts.mms.model.ImageResult;

/**
 * Attaches the compressed picture and shows it, or reports that it could not be attached.
 */
class AttachmentImageCallback implements ImageLoadCallback {
    final ComposeMessageActivity activity;

    AttachmentImageCallback(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageReady(ImageResult result, boolean showToast) {
        if (result != null && activity.messageDraft.attachMedia(1, result.uri, showToast) == 0) {
            activity.showAttachmentPreview(result.bitmap, true, showToast);
        } else {
            activity.showDialog(2132);
        }
    }
}
