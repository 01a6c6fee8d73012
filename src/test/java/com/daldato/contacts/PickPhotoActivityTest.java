/*
 * Checks that PickPhotoActivity saves a picked picture as a contact's photo. It inserts an empty
 * raw contact, takes the contact made for it and opens the screen with that contact's id. It then
 * picks item 1 of the choice dialog, answers the resulting ACTION_GET_CONTENT with a bitmap, and
 * reads the raw contact's photo bytes.
 */
package com.daldato.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.ContactsContract.RawContacts;
import android.widget.ListView;

import com.daldato.contacts.header.HeaderPhotoTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PickPhotoActivityTest {
    @Test
    public void pickedPictureIsSavedAsTheContactsPhoto() {
        StandIns.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // An empty raw contact is enough to get a contact row. Its raw id is kept for reading the
        // photo, and the contact id goes to the screen.
        long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        long contactId = EditContactActivityTest.onlyContact(resolver);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickPhotoActivity.class)
                .putExtra("_identify", (int) contactId);
        PickPhotoActivity screen = Robolectric.buildActivity(PickPhotoActivity.class, intent).setup().get();
        ListView choices = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 is the choice that starts a picker for a result, as the check on
        // ACTION_GET_CONTENT shows.
        choices.performItemClick(null, 1, 1);
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The picture comes back in the "data" extra, as a picker returning a small bitmap sends
        // it.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        assertTrue(screen.isFinishing());
        // The photo is looked up by raw contact id; a non-empty byte array means it was saved.
        byte[] photo = HeaderPhotoTest.photoOf(raw);
        assertTrue(photo != null && photo.length > 0);
    }
}
