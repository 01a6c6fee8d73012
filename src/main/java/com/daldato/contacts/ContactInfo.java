package com.daldato.contacts;

import android.graphics.Bitmap;

import java.io.Serializable;

/** A frequent contact of the monthly usage report. The photo is loaded on screen, not sent. */
class ContactInfo implements Serializable {
    long id;
    String name;
    boolean starred;
    transient Bitmap photo;
}
