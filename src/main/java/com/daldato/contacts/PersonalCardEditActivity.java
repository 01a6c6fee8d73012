/*
 * Editor for the personal card stored by PersonalCardData. onCreate loads the saved card, or an
 * empty one, then fills the avatar, the name field and one row per display entry. Each editable
 * view is tagged with its card key, and onTextChanged writes the trimmed text under that key or
 * removes the key when blank. Photos come through a two-step activity-result chain that stores PNG
 * bytes under "photo". The card is written to file only by the finish button; cancel discards the
 * in-memory edits.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldato.contacts.model.ContactEntry;
import com.daldato.contacts.model.PersonalCardData;
import com.daldato.contacts.util.DialogFactory;
import com.daldato.contacts.util.SimCardUtils;
import com.daldato.contacts.widget.AlertDialog;
import com.daldato.contacts.widget.CustomTextChangeEditText;

import java.io.File;
import java.util.ArrayList;

public class PersonalCardEditActivity extends Activity implements
        View.OnClickListener, CustomTextChangeEditText.OnTextChangeListener {
    /**
     * In-memory card that all listeners edit; it is persisted only when the finish button is
     * pressed.
     */
    PersonalCardData cardData;
    private LinearLayout editorContainer;
    private LayoutInflater layoutInflater;

    public PersonalCardEditActivity() {
        super();

        // Same shifted lifecycle reporting as PersonalCardActivity: construction counts as
        // onStart.
        ActivityStatsTracker.getInstance().onStart(this);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStatsTracker.getInstance().onResume(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.personal_card_edit_layout);

        // A null result from readFromFile starts an empty card.
        cardData = PersonalCardData.readFromFile();
        if (cardData == null) {
            cardData = new PersonalCardData();
        }

        layoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        editorContainer = (LinearLayout) findViewById(R.id.personal_card_edit_editor);
        // Clears any rows from the layout so that only the rows added by addFieldViews remain.
        editorContainer.removeAllViews();

        loadAvatar();
        setupNameEditor();
        addFieldViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityStatsTracker.getInstance().onPause(this);
    }

    @Override
    protected void finalize() throws Throwable {
        ActivityStatsTracker.getInstance().onStop(this);

        super.finalize();
    }

    /**
     * Also called after a new photo is stored. Missing or undecodable "photo" bytes hide the image
     * and show the placeholder text instead.
     */
    final void loadAvatar() {
        ImageView avatarView =
                (ImageView) findViewById(R.id.personal_card_edit_avatar_view);
        TextView textView =
                (TextView) findViewById(R.id.personal_card_edit_avatar_text_view);
        avatarView.setOnClickListener(this);
        Bitmap bm = null;
        byte[] bytes = (byte[]) cardData.getKeyValues("photo");

        if (bytes != null) {
            bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);
        }

        if (bm != null) {
            avatarView.setImageBitmap(bm);
            textView.setVisibility(View.GONE);
        } else {
            avatarView.setImageDrawable(null);
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void setupNameEditor() {
        findViewById(R.id.personal_card_edit_bottom_panel_finish_button).setOnClickListener(this);
        findViewById(R.id.personal_card_edit_bottom_panel_cancel_button).setOnClickListener(this);
        CustomTextChangeEditText ev =
                (CustomTextChangeEditText) findViewById(R.id.personal_card_edit_name);
        ev.setText((String) cardData.getKeyValues("name"));
        // The tag is the card key that onTextChanged writes this field's text under.
        ev.setTag("name");
        ev.setOnTextChangeListener(this);
    }

    private void addFieldViews() {
        ArrayList<ContactEntry> list;

        list = cardData.getDisplayList();

        for (ContactEntry e : list) {
            View v = createFieldView(e);
            editorContainer.addView(v);
        }
    }

    /**
     * Builds one editor row. The label shows entry.count, the field starts with entry.label and is
     * tagged with entry.name. A checked entry gets the phone keypad, a selected one the email
     * keyboard, and any other the default input type.
     */
    private View createFieldView(ContactEntry entry) {
        // Inflated against the container for layout parameters but not attached; addFieldViews
        // adds it.
        View v = layoutInflater.inflate(R.layout.personal_card_edit_item, editorContainer, false);
        TextView l = (TextView) v.findViewById(R.id.label_view);
        CustomTextChangeEditText t = (CustomTextChangeEditText) v.findViewById(R.id.value_view);

        l.setText(entry.count);
        t.setText(entry.label);
        t.setTag(entry.name);
        if(entry.checked){
            t.setRawInputType(InputType.TYPE_CLASS_PHONE);
        }else if(entry.selected){
            t.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        t.setOnTextChangeListener(this);
        return v;
    }

    @Override
    public void onTextChanged(EditText editText) {
        String key = (String) editText.getTag();

        // Views without a key tag are ignored, so only the name field and field rows change the
        // card.
        if (key == null) {
            return;
        }

        String text = editText.getText().toString();

        String value = null;
        if (text != null) {
            value = text.trim();
        }

        // Example: "  abc " is stored as "abc", while "   " trims to empty and removes the key.
        if (!TextUtils.isEmpty(value)) {
            cardData.addKeyValue(key, value);
        } else {
            cardData.removeKeyValue(key);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_card_edit_avatar_view:
                // Photo choices are offered only with mounted external storage; otherwise an error
                // dialog is shown.
                if (SimCardUtils.isSdCardMounted()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    String[] items = null;
                    builder.setTitle(R.string.card_photo);
                    // The remove option appears only when a photo exists, so the dialog's item
                    // list has three entries then and two otherwise.
                    if (cardData.getKeyValues("photo") != null) {
                        items = new String[] {
                                getString(R.string.card_take_photo),
                                getString(R.string.card_pick_photo),
                                getString(R.string.card_remove_photo) };
                    } else {
                        items = new String[] { getString(R.string.card_take_photo),
                                getString(R.string.card_pick_photo) };
                    }
                    builder.setItems(items, new PersonalCardPhotoDialogListener(this));
                    builder.show();
                } else {
                    DialogFactory.createErrorDialog(this).show();
                }
                break;

            case R.id.personal_card_edit_bottom_panel_finish_button:
                cardData.writeToFile();
                finish();
                break;

            case R.id.personal_card_edit_bottom_panel_cancel_button:
                finish();
                break;
        }
    }

    File photoFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for both requests.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Request 1 chains into request 2, passing photoFile on.
                    SimCardUtils.startFileUriActivity(this, photoFile, 2);
                    break;
                case 2:
                    if (data == null) {
                        break;
                    }
                    // The image arrives in the "data" extra; a missing bitmap or failed PNG
                    // conversion leaves the card unchanged.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    if (bitmap != null) {
                        byte[] bytes = SimCardUtils.bitmapToPngBytes(bitmap);

                        if (bytes != null) {
                            cardData.addKeyValue("photo", bytes);
                            loadAvatar();
                        }
                    }
                    break;
            }
        }
    }
}
