/*
 * Receives an ImageResult together with a boolean finished flag.
 */
package com.daldato.contacts.mms;

import com.daldato.contacts.mms.model.ImageResult;

interface ImageLoadCallback {
  public void onImageReady(ImageResult result, boolean finished);
}
