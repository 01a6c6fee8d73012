/*
 * Exercises the contact photo screens end to end. The first test goes from EditContactActivity's
 * More button into HeaderPhotoMainActivity and picks a photo served by HeaderPhotoServer. It hands
 * the result back to the editor, saves, and checks the stored photo's pixel colour. The second
 * opens HeaderPhotoRecommendActivity with a semicolon-separated number list and checks that only
 * photoless contacts get a photo. The third feeds HeaderPhotoCacheManager.handleMessage a reply
 * with no item and checks that a request queued afterwards stays in pendingRequests.
 */
package com.daldato.contacts.header;

import static com.daldato.account.activity.AccountJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.EditText;
import android.widget.GridView;

import com.daldato.contacts.EditContactActivity;
import com.daldato.contacts.R;
import com.daldato.contacts.util.IntentHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import standin.HeaderPhotoServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class HeaderPhotoTest {
    /**
     * Assigned in setUp after StandIns.install(), from the application the current test runs in.
     */
    private ContentResolver resolver;

    @Before
    public void setUp() {
        StandIns.install();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Clicks through the grid's own item-click path; the child at that position must already be
     * laid out, which is why callers first wait on getChildCount. The position also serves as the
     * row id.
     */
    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** The photo bytes stored for the contact (null if none). */
    public static byte[] photoOf(long rawContactId) {
        // Selects the Photo row of one raw contact by RAW_CONTACT_ID and MIMETYPE; if there are
        // several such rows only the first one returned is read, and with none the result is null.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Data.CONTENT_URI, new String[] {Photo.PHOTO}, Data.RAW_CONTACT_ID + "=? AND "
                + Data.MIMETYPE + "=?", new String[] {String.valueOf(rawContactId), Photo.CONTENT_ITEM_TYPE}, null);
        byte[] photo = c.moveToFirst() ? c.getBlob(0) : null;
        c.close();
        return photo;
    }

    @Test
    public void serverPhotoChosenOnTheMoreTabBecomesTheContactsPhoto() throws Exception {
        EditContactActivity edit = Robolectric.buildActivity(EditContactActivity.class,
                IntentHelper.createContactIntent()).setup().get();
        ((EditText) edit.findViewById(R.id.edit_contact_name)).setText("Di");
        edit.findViewById(R.id.header_more_btn).performClick();
        // The More button starts the picker for a result; the recorded intent builds that activity
        // here and later routes the result back to the editor.
        IntentForResult more = shadowOf(edit).getNextStartedActivityForResult();
        HeaderPhotoMainActivity main = Robolectric.buildActivity(HeaderPhotoMainActivity.class, more.intent)
                .setup().get();
        GridView grid = (GridView) main.findViewById(R.id.photo_grid_layout);

        // The More tab fetches the server's classes, first ranked "Plants" with photos 81 and 82.
        main.findViewById(R.id.more_photo_title).performClick();
        // Both the adapter count and the laid-out children must reach two, or tap would find no
        // child at position 0.
        await(() -> grid.getCount() == 2 && grid.getChildCount() == 2);
        // The first tap requests the photo; the second tap, made once the loader holds a bitmap
        // for item 0, is the one that selects it.
        tap(grid, 0);
        await(() -> main.photoLoader.getBitmap(main.photoAdapter.getItem(0)) != null);
        tap(grid, 0);
        main.findViewById(R.id.confirm_btn).performClick();
        Intent result = shadowOf(main).getResultIntent();
        // A photo taken from the server returns recommendId -1; the 0 default would show the extra
        // was missing.
        assertEquals(-1L, result.getLongExtra("recommendId", 0));

        shadowOf(edit).receiveResult(more.intent, Activity.RESULT_OK, result);
        edit.findViewById(R.id.confirm_edit).performClick();
        // Saving finishes the editor asynchronously, so the raw contact is read only once
        // isFinishing is true.
        await(edit::isFinishing);
        // This test creates only one raw contact, so the first row is the one the editor saved.
        Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[] {RawContacts._ID}, null, null, null);
        c.moveToFirst();
        byte[] photo = photoOf(c.getLong(0));
        c.close();
        Bitmap saved = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        // The server draws each photo in the colour HeaderPhotoServer.colorOf gives for its id, so
        // the pixel at (5, 5) shows which photo was stored.
        assertEquals(HeaderPhotoServer.colorOf(81), saved.getPixel(5, 5));
    }

    @Test
    public void recommendScreenGivesPhotolessContactsAnAvatar() throws Exception {
        long[] raws = new long[3];
        // Three raw contacts with numbers 5550100, 5550101 and 5550102; only the third gets a
        // three-byte photo below.
        for (int i = 0; i < 3; i++) {
            raws[i] = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
            ContentValues v = new ContentValues();
            v.put(Data.RAW_CONTACT_ID, raws[i]);
            v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            v.put(Phone.NUMBER, "555010" + i);
            resolver.insert(Data.CONTENT_URI, v);
        }
        ContentValues photo = new ContentValues();
        photo.put(Data.RAW_CONTACT_ID, raws[2]);
        photo.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        photo.put(Photo.PHOTO, new byte[] {1, 2, 3});
        resolver.insert(Data.CONTENT_URI, photo);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeaderPhotoRecommendActivity.class)
                .putExtra("numbers", "5550100;5550101;5550102");
        HeaderPhotoRecommendActivity screen = Robolectric.buildActivity(HeaderPhotoRecommendActivity.class, intent)
                .setup().get();
        // Two grid cells, one for each contact without a photo; the contact that already has a
        // photo gets none.
        await(() -> screen.gridView.getChildCount() == 2);
        screen.findViewById(R.id.confirm_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        for (int i = 0; i < 2; i++) {
            assertTrue(photoOf(raws[i]) != null);
        }
        // The third contact still holds the three bytes inserted above, so the screen left
        // existing photos unchanged.
        assertEquals(3, photoOf(raws[2]).length);
    }

    @Test
    public void aLoaderReplyForAnEmptiedQueueKeepsTheNewRequestPending() {
        HeaderPhotoCacheManager cache = new HeaderPhotoCacheManager(RuntimeEnvironment.getApplication());
        // The views object is built with null and used only as the key in pendingRequests.
        HeaderPhotoMainViews views = new HeaderPhotoMainViews(null);
        // a request added after the loader found the queue empty and replied with no item
        cache.pendingRequests.put(views, new PhotoItem(81, 0, PhotoItem.TYPE_JP));
        // Message 2 with a null payload is built on the cache's own handler and passed straight to
        // handleMessage, so it runs synchronously.
        cache.handleMessage(Message.obtain(cache.handler, 2, null));
        assertTrue(cache.pendingRequests.containsKey(views));
    }
}
