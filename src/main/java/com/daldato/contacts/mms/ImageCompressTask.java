/*
 * Background job that compresses a picture. It reads the image size, fits it in a 480x640 box for
 * portrait or 640x480 for landscape, and keeps it under the size limit minus 5000. It then posts
 * the result back through the handler as an ImageReadyRunnable.
 */
package com.daldato.contacts.mms;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.daldato.contacts.mms.model.ImageResult;
import com.daldato.contacts.mms.ui.ImageCompressor;

final class ImageCompressTask implements Runnable {
  final Context context;
  final ImageLoadCallback callback;
  final Uri uri;
  final boolean flag;
  final Runnable onDone;
  final ProgressDialog dialog;
  final Handler handler;

  ImageCompressTask(Context context,
                    Uri uri,
                    ProgressDialog dialog,
                    Handler handler,
                    Runnable onDone,
                    ImageLoadCallback callback,
                    boolean flag) {
    this.context = context;
    this.uri = uri;
    this.dialog = dialog;
    this.handler = handler;
    this.onDone = onDone;
    this.callback = callback;
    this.flag = flag;
  }

  @Override
  public void run() {
    final ImageResult result;
    try {
      /* Load the image */
      final ImageCompressor compressor = new ImageCompressor(context, uri);
      int maxWidth;
      int maxHeight;

      // A square image counts as landscape, because only a greater height selects portrait.
      if (compressor.getHeight() > compressor.getWidth()) {
        /* Portrait image */
        maxWidth = 480;
        maxHeight = 640;
      } else {
        /* Landscape image */
        maxWidth = 640;
        maxHeight = 480;
      }

      result = compressor.compress(maxWidth,
          maxHeight, TimeUtils.getSizeLimit() - 5000);
    } finally {
      // The finally block closes the dialog and cancels the pending onDone even when loading or
      // compressing throws. In that case the exception propagates and nothing is posted.
      dialog.dismiss();
      handler.removeCallbacks(onDone);
    }
    handler.post(new ImageReadyRunnable(this, result));
  }
}
