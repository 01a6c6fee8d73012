/*
 * Attaches a loaded picture to the draft and shows its preview when attachMedia returns 0, then
 * always posts a PictureInsertTask with that code.
 */
package com.daldato.contacts.mms;

import com.daldato.contacts.mms.model.ImageResult;

/**
 * Attaches the compressed picture and shows it; PictureInsertTask reports a failure.
 */
class AttachmentImageCallback implements ImageLoadCallback {
    final ComposeMessageActivity activity;

    AttachmentImageCallback(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageReady(ImageResult result, boolean showToast) {
        // A null result skips attaching and reports -1.
        int code = result == null ? -1 : activity.messageDraft.attachMedia(1, result.uri, showToast);
        if (code == 0) {
            activity.showAttachmentPreview(result.bitmap, true, showToast);
        }
        activity.runOnUiThread(new PictureInsertTask(activity, code));
    }
}
