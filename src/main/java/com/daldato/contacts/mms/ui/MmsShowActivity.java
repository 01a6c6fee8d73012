/*
 * Shows one MMS message, looked up from the intent's data URI, as a list of its parts under a
 * subject header. An item click reaches saveImageAsync, which swaps the list for an enlarged copy
 * of the image and a save button. Saving writes the bitmap under external storage and reports the
 * result through numbered dialogs or a toast. The static imageSaving flag is shared by every
 * instance: onBackPressed reads it to choose between leaving the image view and normal back
 * handling, and hideImage clears it.
 */
package com.daldato.contacts.mms.ui;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldato.contacts.R;
import com.daldato.contacts.mms.model.MediaModel;
import com.daldato.contacts.mms.model.MessageList;
import com.daldato.contacts.mms.model.MessageSummary;
import com.daldato.contacts.mms.model.MmsImagePart;
import com.daldato.contacts.mms.pdu.EncodedString;
import com.daldato.contacts.mms.pdu.MessageLoader;
import com.daldato.contacts.mms.pdu.MmsException;
import com.daldato.contacts.util.DialogFactory;
import com.daldato.contacts.util.BitmapUtils;
import com.daldato.contacts.util.QueryHelper;

import java.util.HashMap;

public class MmsShowActivity extends ListActivity {

    /**
     * showSubject reads these by position: index 4 is "sub", the subject text, and index 25 is
     * "sub_cs", its character set.
     */
    private static final String[] messageColumns = new String[] { "_id", "msg_box",
            "thread_id", "retr_txt", "sub", "ct_l", "ct_t",
            "m_cls", "m_id", "resp_txt", "tr_id",
            "ct_cls", "d_rpt", "m_type", "v",
            "pri", "rr", "read_status", "rpt_a",
            "retr_st", "st", "date", "d_tm", "exp",
            "m_size", "sub_cs", "retr_txt_cs", };

    /**
     * Created in onCreate before addItems fills it, so addItems must not run earlier.
     */
    private MessageViewHolder adapter;

    /**
     * Static, so its value carries over between instances of this activity.
     */
    static boolean imageSaving = false;

    private static final HashMap pendingImages = new HashMap();

    /**
     * Built during field initialisation with this activity, and attached to the list in onCreate.
     */
    AdapterView.OnItemClickListener itemClickListener = new MmsItemClickListener(this);

    // Lets the item click listener open an image part.
    final void saveImageAsync(MediaModel item) {
        // Runs on the calling thread and only displays the part; nothing is written until the save
        // button is pressed.
        showImage(item);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Must come before setContentView, or Android rejects the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.mms_show_list_layout);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        MessageList msgs = null;
        MmsUiInitializer.initialize(this);

        // If loading fails, msgs stays null and the error dialog shows, but the subject and list
        // are still set up; addItems then sees null and asks for dialog 1 again.
        try {
            msgs = MessageList.load(this, uri);
        } catch (MmsException e) {
            e.printStackTrace();
            showDialog(1);
        }

        // 显示彩信标题
        showSubject(uri);

        ListView lv = getListView();

        adapter = new MessageViewHolder(this, this, R.layout.mms_show_list_item);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(itemClickListener);

        addItems(msgs);

    }

    void showSubject(Uri uri) {
        ContentResolver cr = getContentResolver();
        // Queries the same message URI again for its header columns; if the cursor is null or
        // empty, the subject view keeps its layout defaults.
        Cursor cursor = QueryHelper.query(this, cr, uri, messageColumns, null, null, null);
        if (null != cursor && cursor.moveToFirst()) {
            TextView subjTextView = (TextView) findViewById(R.id.mms_show_subject);
            subjTextView.setVisibility(View.VISIBLE);
            String subject = cursor.getString(4);
            if (!TextUtils.isEmpty(subject)) {
                // Turns the subject back into bytes and decodes them with the stored charset from
                // column 25.
                EncodedString est = new EncodedString(cursor.getInt(25),
                        MessageLoader.getBytes(subject));
                subject = est.getString();
            }
            // A null subject is formatted as an empty string, so the title text still shows.
            String subTitle = this.getString(R.string.mms_show_subject_title,
                    subject == null ? "" : subject);
            subjTextView.setText(subTitle);
        }

    }

    void addItems(MessageList items) {
        if (items == null) {
            // Nothing to show for the given item.
            showDialog(1);
            return;
        }
        // Flattens the nested lists into adapter rows in order; for example, summaries holding 3
        // parts and 1 part give 4 rows.
        int motherSize = items.size();
        for (int i = 0; i < motherSize; i++) {
            MessageSummary child = items.get(i);
            int sonSize = child.size();
            for (int k = 0; k < sonSize; k++) {
                adapter.add(child.get(k));
            }
        }

    }

    private void showImage(MediaModel item) {
        ListView lv = getListView();
        // The list and the image layout replace each other in the same screen; hideImage reverses
        // this.
        lv.setVisibility(View.GONE);

        final View imageLayout = findViewById(R.id.mms_show_image_save_layout);
        imageLayout.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView) findViewById(R.id.mms_show_image_src);
        // Assumes the clicked item is an image part. Any other MediaModel throws
        // ClassCastException here.
        MmsImagePart partItem = (MmsImagePart) item;
        Bitmap src = partItem.getBitmap();
        int height = src.getHeight();
        int width = src.getWidth();
        // Enlarges by half and truncates toward zero: 200x101 becomes 300x151. Passing false means
        // no filtering is applied.
        final double scaler = 1.5;
        Bitmap scaledSrc = Bitmap.createScaledBitmap(src, (int) (width * scaler),
                (int) (height * scaler), false);
        imageView.setImageBitmap(scaledSrc);
        ImageButton saveBtn = (ImageButton) findViewById(R.id.mms_show_image_save_btn);
        saveBtn.setClickable(true);
        // The listener receives the unscaled bitmap, so a saved file keeps the original size.
        saveBtn.setOnClickListener(new SaveImageClickListener(this, item, src));
    }

    private void hideImage() {
        // Resetting the flag here makes the next back press run normal back handling.
        imageSaving = false;
        ListView lv = getListView();
        lv.setVisibility(View.VISIBLE);

        View imageLayout = findViewById(R.id.mms_show_image_save_layout);
        imageLayout.setVisibility(View.GONE);

        ImageButton saveBtn = (ImageButton) findViewById(R.id.mms_show_image_save_btn);
        saveBtn.setClickable(false);

        // 图片的回收交由GC机制自己完成.
    }

    private String buildImagePath(String name) {
        StringBuilder path = new StringBuilder();
        // The name is appended as given, with no escaping of path characters.
        path.append(Environment.getExternalStorageDirectory()).append("/DXContacts");
        // For name "abc" this yields "<external storage>/DXContacts/DXImage_abc.jpg".
        path.append("/DXImage_").append(name).append(".jpg");
        return path.toString();
    }

    final void saveImage(String name, Bitmap src) {
        // Maps the save status to feedback: 0 shows dialog 36 (storage error), 1 shows dialog 29
        // (already saved), 2 shows dialog 32 (save failed), 3 shows a success toast, and any other
        // value shows nothing.
        int status = BitmapUtils.saveBitmap(src, buildImagePath(name)).subscription;
        switch (status) {
        case 0:
            showDialog(36);
            break;
        case 1:
            showDialog(29);
            break;
        case 2:
            showDialog(32);
            break;
        case 3:
            Toast.makeText(this, getString(R.string.mms_image_save_sucess), Toast.LENGTH_SHORT)
                    .show();
            break;
        default:

            break;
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

    @Override
    public void onBackPressed() {
        // While the image view is up, Back returns to the list instead of leaving the activity.
        if (imageSaving)
            hideImage();
        else
            super.onBackPressed();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Called once per id by showDialog, which reuses the created dialog afterwards. Only id 1
        // has a button listener; the others close with a null listener.
        Dialog mDialog = null;
        switch (id) {
        case 1:
            mDialog = DialogFactory.createOneButtonDialog(this, R.string.title_hint,
                    R.string.mms_attament_error_hint, R.string.button_ok, new FinishClickListener(

                            this));
            break;
        case 36:
            mDialog = DialogFactory.createOneButtonDialog(this, R.string.title_hint,
                    R.string.sdcard_error_hint, R.string.button_ok, null);

            break;

        case 32:
            mDialog = DialogFactory.createOneButtonDialog(this, R.string.title_hint,
                    R.string.mms_image_save_error, R.string.button_ok, null);
            break;
        case 29:
            mDialog = DialogFactory.createOneButtonDialog(this, R.string.title_hint,
                    R.string.mms_image_save_repeat, R.string.button_ok, null);
            break;
        default:
            mDialog = super.onCreateDialog(id);
        }
        return mDialog;
    }
}
