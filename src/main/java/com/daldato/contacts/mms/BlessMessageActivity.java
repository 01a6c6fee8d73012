/*
 * Shows blessing message texts as pages in a ViewPager and their categories in a Gallery, both
 * filled from the shared BlessingManager. The activity registers itself as the manager's
 * completion callback, and onComplete reloads both adapters, dismisses a showing progress dialog
 * and shows a toast. The callback is cleared in onDestroy. The start mode and an address are taken
 * from the launching intent, and a delayed message goes to BlessHandler shortly after creation.
 */
package com.daldato.contacts.mms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.Toast;

import com.daldato.contacts.R;

public class BlessMessageActivity extends Activity implements View.OnClickListener, CompletionCallback {
    /**
     * Columns for phone data rows: row id, contact id, number type, number, custom label and
     * display name.
     */
    static final String[] CONTACT_PROJECTION = new String[]{
            Phone._ID,
            Phone.CONTACT_ID,
            Phone.TYPE,
            Phone.NUMBER,
            Phone.LABEL,
            Phone.DISPLAY_NAME,
    };

    int startMode;
    String address;
    int pageIndex;
    ViewPager contentPager;
    private BlessMessagePagerAdapter contentAdapter;

    private BlessTypesAdapter typeAdapter;
    Gallery typeGallery;
    String messageText;

    private Handler handler = new BlessHandler(this);

    private BlessingManager dataManager;

    private ProgressDialog progressDialog;

    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    private AdapterView.OnItemClickListener typeClickListener = new TypeClickListener(this);

    private OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bless_message_activity);

        pageIndex = 0;
        dataManager = BlessingManager.getInstance((Context) this);
        contentAdapter = new BlessMessagePagerAdapter(this, this, R.layout.bless_msg_content);
        // Both adapters take the manager's current data straight away; onComplete reloads them
        // when new data arrives.
        contentAdapter.setGroups(dataManager.getBlessings());

        contentPager = (ViewPager) findViewById(R.id.bless_msg_content_list);
        contentPager.setAdapter(contentAdapter);
        contentPager.setOnPageChangeListener(pageChangeListener);

        typeGallery = (Gallery) findViewById(R.id.types_list);
        typeAdapter = new BlessTypesAdapter(this, this, R.layout.bless_msg_types_item);
        typeAdapter.setTypes(dataManager.getKeys());
        typeGallery.setAdapter(typeAdapter);
        typeGallery.setUnselectedAlpha(0.5f);
        typeGallery.setOnItemSelectedListener(new TypeSelectListener(this));
        dataManager.setCallback(this);

        findViewById(R.id.back_btn).setOnClickListener(this);

        // Sends message what 1 to BlessHandler 400 ms after creation.
        handler.sendEmptyMessageDelayed(1, 400);

        // default start mode
        startMode = 1;
        // startMode is set to 1 first, so it stays 1 when the intent is null.
        applyIntent(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the callback so the shared manager stops holding and calling this destroyed
        // activity.
        dataManager.setCallback(null);
        super.onDestroy();
    }

    private void applyIntent(Intent intent) {

        if (intent != null) {
            // -1 stands for a missing extra; both a missing extra and an explicit -1 give mode 1.
            int mode = intent.getIntExtra("key_start_mode", -1);
            if (mode != -1) {
                startMode = mode;
            } else {
                startMode = 1;
            }
            address = intent.getStringExtra("address");
        }
    }

    final void refreshMode() {
        // Asks the manager to reload its data if it is stale.
        int refresh = dataManager.refreshIfStale();
        switch (refresh) {
            default:
                break;
        }
    }

    private String getClassificationTag(int i) {
        // Appends the number to a fixed prefix, e.g. 3 gives
        // "tag_bless_msg_send_classificaition_3".
        return "tag_bless_msg_send_classificaition_" + i;
    }

    @Override
    public void onComplete() {
        contentAdapter.setGroups(dataManager.getBlessings());
        typeAdapter.setTypes(dataManager.getKeys());
        // The dialog may be null or already dismissed, so it is dismissed only while it is
        // showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toast.makeText(this, getString(R.string.update_to_new), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button is the only view handled; it closes the activity.
            case R.id.back_btn:
                finish();
                break;
        }
    }

}
