/*
 * Holds an ImageResult together with its ImageCompressTask as a Runnable; when it runs, it passes
 * the result and the task's flag to the task's callback.
 */
package com.daldato.contacts.mms;

import com.daldato.contacts.mms.model.ImageResult;

/**
 * Hands a compressed picture to the task's callback.
 */
class ImageReadyRunnable implements Runnable {
    final ImageCompressTask task;
    final ImageResult result;

    ImageReadyRunnable(ImageCompressTask task, ImageResult result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        task.callback.onImageReady(result, task.flag);
    }
}
