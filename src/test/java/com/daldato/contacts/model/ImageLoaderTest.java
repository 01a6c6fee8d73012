package com.daldato.contacts.model;

import static com.daldato.account.activity.AccountJobsTest.await;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ContactsProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void loadsTheContactPhotoInTheBackgroundAndClearsForNoPhoto() throws Exception {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A data row needs a raw contact to belong to; empty values are enough here.
        long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 bitmap compressed to PNG gives bytes that a bitmap decoder can read back.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues photo = new ContentValues();
        photo.put(Data.RAW_CONTACT_ID, raw);
        photo.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        photo.put(Photo.PHOTO, png.toByteArray());
        Uri row = resolver.insert(Data.CONTENT_URI, photo);

        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The id passed is the data row's id, not the raw contact's id.
        loader.loadImage(view, ContentUris.parseId(row));
        // The drawable is set only after the background load, so the test polls rather than
        // asserting right away.
        await(() -> view.getDrawable() != null);

        // Id 0 means no photo, and the view is cleared without waiting.
        loader.loadImage(view, 0);
        assertNull(view.getDrawable());
        loader.clear();
    }
}
