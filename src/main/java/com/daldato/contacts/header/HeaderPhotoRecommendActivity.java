/*
 * Suggests a photo for each of a set of contacts, shows the pairs in a grid and writes the photos
 * to the contacts on confirm. The contacts come from a semicolon-separated "numbers" intent extra
 * when one is present. Otherwise they come from an asynchronous query for conversation threads
 * through queryHandler. Either way, onContactsLoaded builds a fresh adapter and posts it to
 * resultHandler, which swaps it into the grid. Photos drawn for the grid can be kept in
 * bitmapCache so saving can reuse them instead of loading them again.
 */
package com.daldato.contacts.header;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldato.contacts.R;
import com.daldato.contacts.mms.ContactInfo;
import com.daldato.contacts.telephony.ThreadIds;
import com.daldato.contacts.util.SimCardUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class HeaderPhotoRecommendActivity extends Activity implements
        View.OnClickListener {
    /**
     * The conversation threads URI with the "simple=true" query parameter appended, queried with
     * the columns in projection.
     */
    private static final Uri conversationUri = ThreadIds.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();
    private static final String[] projection = new String[] {
        "_id", "date", "message_count",
        "recipient_ids", "snippet",
        "snippet_cs", "read",
        "error", "has_attachment" };
    

    GridView gridView;
    HeaderPhotoRecommendAdapter recommendAdapter;
    HeaderPhotoManager photoRepo;
    TextView hintText;
    ProgressDialog loadingDialog;

    /**
     * Maps an Integer photo id to a CacheEntry that holds its bitmap by SoftReference, so the
     * garbage collector may drop any bitmap and a lookup can miss even after cacheBitmap.
     */
    private final ConcurrentHashMap bitmapCache = new ConcurrentHashMap();
    
    private PhotoQueryHandler queryHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.header_photo_recommed_layout);

        photoRepo = HeaderPhotoManager.getInstance(this);
        hintText=(TextView)findViewById(R.id.add_fav_title_hint);

        // The title is first formatted with a count of 0 before any contacts have loaded.
        hintText.setText(Html.fromHtml(getString(R.string.recommend_photo_to_contact_title, 0)));

        recommendAdapter = new HeaderPhotoRecommendAdapter(this,
                this, R.layout.starred_contacts_item);

        gridView = (GridView) findViewById(R.id.photo_grid_layout);
        gridView.setAdapter(recommendAdapter);

        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);

        loadingDialog = new ProgressDialog(HeaderPhotoRecommendActivity.this);
        loadingDialog.setTitle(R.string.title_hint);
        loadingDialog.setMessage(getString(R.string.loading));
        // The loading dialog stays up until the result handler processes the adapter message.
        loadingDialog.show();
        
        queryHandler=new PhotoQueryHandler(this, getContentResolver());
        // The message query runs only when the intent supplies no usable numbers.
        if (!loadNumbersFromIntent(getIntent())) {
            queryMessages();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private boolean loadNumbersFromIntent(Intent intent) {

        // False sends onCreate to the thread query; it is returned only for a null intent or a
        // missing or empty extra.
        if (intent == null) {
            return false;
        }
        String numsStr = intent.getStringExtra("numbers");
        if (TextUtils.isEmpty(numsStr)) {
            return false;
        }

        String[] nums = TextUtils.split(numsStr, ";");
        ArrayList list=new ArrayList<ContactInfo>();
        // At most the first 32 entries are examined, and empty entries are skipped, so "a;;b"
        // triggers two lookups; only contacts that pass shouldPromptForContact with 10 are kept.
        for (int i=0; i<nums.length && i!=32;++i) {
            if (!TextUtils.isEmpty(nums[i])) {
                ContactInfo info=ContactInfo.lookup(this, nums[i]);
                if (SimCardUtils.shouldPromptForContact(this, info, 10)) {
                    list.add(info);
                }
            }
        }
        onContactsLoaded(list);
        // Returns true even when no contact passed, so an empty adapter is posted and the thread
        // query is skipped.
        return true;
    }
    
    void onContactsLoaded(ArrayList list) {
        // Builds a separate adapter instead of filling recommendAdapter, and hands it over with
        // message 1, so the grid's adapter is replaced on resultHandler's thread.
        HeaderPhotoRecommendAdapter adapter=new HeaderPhotoRecommendAdapter(this, this,
                R.layout.starred_contacts_item);
        Iterator iterator=list.iterator();
        while(iterator.hasNext()) {
            ContactInfo info=(ContactInfo) iterator.next();
            adapter.add(info);
        }
        Message msg=new Message();
        msg.obj=adapter;
        msg.what = 1;
        resultHandler.sendMessage(msg);
    }

    private void saveSelectedContacts() {
        loadingDialog.setMessage(getString(R.string.save_card));
        loadingDialog.show();

        ArrayList keys = new ArrayList();
        ArrayList ids = new ArrayList();
        // keys and ids are filled in step, so index i of each pairs row i's contact id with its
        // photo id before both go to saveRecommendMap.
        int count = recommendAdapter.getCount();
        for (int i = 0; i < count; i++) {
            ContactInfo item = (ContactInfo) recommendAdapter.getItem(i);
            Bitmap bitmap = getCachedBitmap(recommendAdapter.getPhotoId(i));
            // A soft-cache miss falls back to loading the photo again from photoRepo by the same
            // photo id.
            if (bitmap==null) {
                bitmap=photoRepo.loadAllPhotoBitmap(recommendAdapter.getPhotoId(i));
            }
            SimCardUtils.updateContactPhotoFor(this, bitmap,
                    item, 0);
            keys.add(Long.valueOf(item.getContactId()));
            ids.add(Long.valueOf(recommendAdapter.getPhotoId(i)));
        }

        photoRepo.saveRecommendMap(keys, ids);
        loadingDialog.dismiss();
        Toast.makeText(this, getString(R.string.setting_ok_hint), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * query messages to get top message threads
     */
    private void queryMessages () {
        try {
            // Token 1000 tags this query; only threads with more than 5 messages are asked for,
            // newest first. Any exception from starting it is printed and dropped.
            queryHandler.startQuery(1000, null,
                    conversationUri, projection, "message_count > 5", null,
                    "date DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void cacheBitmap(Bitmap bitmap, int photoId) {
        CacheEntry entry = new CacheEntry();
        // Replaces any earlier entry for the same photo id.
        entry.bitmap = new SoftReference(bitmap);
        this.bitmapCache.put(Integer.valueOf(photoId), entry);
    }

    private Bitmap getCachedBitmap(int photoId) {
        CacheEntry entry = (CacheEntry) this.bitmapCache
                .get(Integer.valueOf(photoId));
        return entry != null ? (Bitmap) entry.bitmap.get() : null;
    }

    /**
     * Returns whether the cached bitmap was set on the view; false leaves the view unchanged for
     * the caller to fill in another way.
     */
    boolean bindCachedBitmap(ImageView imageView, int photoId) {
        boolean bound = false;
        Bitmap bitmap = getCachedBitmap(photoId);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            bound = true;
        }

        return bound;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // Saving runs synchronously on the click before the result is set and the activity
                // finishes.
                saveSelectedContacts();
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.cancel_btn:
                finish();
                break;
        }

    }

    /**
     * Only message 1 is handled; it draws the new adapter's photos, swaps it in and dismisses the
     * loading dialog.
     */
    private Handler resultHandler = new RecommendHandler(this);
    


    
}
