/*
 * Edits an existing contact or builds a new one as an in-memory EntitySet, and every data row the
 * screen shows lives in element 0 of that set. onCreate picks the path from the intent action:
 * editing hands the intent to EditContactLoadTask, inserting builds a blank contact with one empty
 * phone row and one empty email row, and an EntitySet retained across a configuration change is
 * reused as it is. refreshFields rebuilds the visible list from element 0. It sends name, note and
 * photo rows to their own fixed views and every other visible, undeleted row through
 * buildItemView, which inflates an editable row and tags it with its ValuesDelta. Photos come from
 * the recommended header icons, the header photo picker, or the camera followed by a crop step,
 * and are stored as PNG bytes in a Photo row. saveContact marks blank rows deleted and starts
 * SaveContactThread only when at least one row counts as a change.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.RawContacts;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldato.contacts.header.HeaderPhotoMainActivity;
import com.daldato.contacts.header.HeaderPhotoManager;
import com.daldato.contacts.mms.MessageUtils;
import com.daldato.contacts.model.EntityDelta;
import com.daldato.contacts.model.EntityDelta.ValuesDelta;
import com.daldato.contacts.model.EntitySet;
import com.daldato.contacts.util.DialogFactory;
import com.daldato.contacts.util.SimCardUtils;
import com.daldato.contacts.widget.AlertDialog.Builder;
import com.daldato.contacts.widget.ContactPhotoImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class EditContactActivity extends Activity implements View.OnClickListener {

    /**
     * Static, so one value is shared by every instance of this activity and outlives each of them.
     * It starts at -1, and loadHeaderIcons passes it to randomPhotoIds.
     */
    static long contactId = -1;

    /**
     * Loaded from a resource array in onCreate. Its positions are the mime positions used by
     * typeIndexTable, inputTypes, contactInfoLabels and the switch in labelsFor, so all of these
     * must keep the same order as this array.
     */
    static String[] mimeTypes = null;

    /**
     * Display labels in the same order as mimeTypes. They serve as the item list of the add-field
     * dialog and the hint of each row's edit box, and positions 3 and 6 also serve as fixed type
     * labels.
     */
    private static String[] contactInfoLabels = null;

    int kindPhone = 0;

    int kindEmail = 1;

    int kindIm = 2;

    int kindEvent = 3;

    /**
     * Type values passed to Phone.getTypeLabel in labelsFor. A row's stored data2 is used directly
     * as a position in the resulting label array, so each position must equal its type value, as
     * it does here for 0 to 20.
     */
    private static final int[] phoneTypes = {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20
    };

    private static final int[] emailTypes = {
            0, 1, 2, 3, 4
    };

    /**
     * Unlike the other tables, positions here do not equal the stored values: position 0 holds -1,
     * which is Im.PROTOCOL_CUSTOM, and position 1 holds 4. buildItemView searches this table for a
     * row's stored protocol to find its label position. For example, protocol 4 becomes position 1
     * and protocol 0 becomes position 2.
     */
    static final int[] imProtocols = {
            -1, 4, 0, 1, 2, 3, 5, 6, 7, 8
    };

    /**
     * For mime position 3, labelsFor replaces the array sized from this table with a single label,
     * so the values in this table are not read there.
     */
    private static final int[] fixedTypes = {
            3, 3, 3, 3
    };

    private static final int[] organizationTypes = {
            0, 1, 2
    };

    private static final int[] postalTypes = {
            0, 1, 2, 3
    };

    private static final int[] eventTypes = {
            0, 1, 2, 3, 4, 5, 6, 7
    };

    /**
     * The same array object as postalTypes, placed at mime position 7 so that position also gets
     * postal type labels.
     */
    private static final int[] postalTypesAlias = postalTypes;

    /**
     * Indexed by mime position. typeIndexesFor returns the entry at the position where the type
     * matches, and labelsFor sizes its label array from that entry. A mime type added to the
     * resource array needs an entry here and in inputTypes at the same position.
     */
    private static final int[][] typeIndexTable = {
            phoneTypes, emailTypes, imProtocols, fixedTypes, organizationTypes, postalTypes,
            eventTypes, postalTypesAlias
    };

    /**
     * Keyboard type for each mime position. buildItemView wraps the lookup in a try, so a position
     * of -1, or one past the end, falls back to plain text.
     */
    private static final int[] inputTypes = {
            InputType.TYPE_CLASS_PHONE,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_TEXT,
            InputType.TYPE_CLASS_TEXT,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
            InputType.TYPE_CLASS_TEXT
    };

    private Button addMoreButton;

    private Button confirmButton;

    private Button cancelButton;

    private TextView titleView;

    ContactPhotoImageView photoView;

    TextView photoHintView;

    EditText nameEdit;

    EditText noteEdit;

    private LinearLayout basicInfoList;

    /**
     * Working copy of the contact, and only element 0 is read or changed here. onCreate sets it
     * only in insert mode or from a retained instance. refreshFields reads element 0 without a
     * null check, so it must run only after this field is set.
     */
    EntitySet entitySet;

    /**
     * Holds MODE_EDIT or MODE_ADD, set from the intent action in onCreate. It defaults to 0, which
     * equals MODE_EDIT, when onCreate sets neither mode.
     */
    private int actionMode;

    String[] photoColumns = {
            Photo.PHOTO,
    };

    int kindNone = 0;

    private static final int REQUEST_CAMERA = 14314;

    private static final int REQUEST_IMAGE_CROP = 44132;

    private static final int REQUEST_HEAD_PHOTO = 1233;

    private static final int DIALOG_CONFIRM_ADD = 2000;

    private static final int DIALOG_DATE_PICKER = 2001;

    protected static final int DIALOG_SDCARD_ERROR = 2203;

    private static final int MODE_EDIT = 0;

    private static final int MODE_ADD = 1;

    /**
     * Set by initNewContact. After that, saveContact stops counting the blank text rows it deletes
     * as changes.
     */
    private boolean newContactCreated = false;

    /**
     * Target file for the camera shot. When REQUEST_CAMERA returns, onActivityResult passes this
     * file to SimCardUtils.startFileUriActivity with REQUEST_IMAGE_CROP.
     */
    File photoFile;

    /**
     * Stays -1 until a header photo is chosen. It is then set from a tapped header icon's tag, or
     * from the recommendId extra returned by the photo picker, which also defaults to -1.
     */
    long recommendId = -1;

    private View.OnClickListener deleteListener = new DeleteFieldClickListener(this);

    private View.OnClickListener labelClickListener = new LabelClickListener(this);

    EntityDelta.ValuesDelta birthdayDelta = null;

    String pendingValue;

    String selection;

    /**
     * Set to today's date when onCreateDialog builds the date picker, and used as the picker's
     * starting date. showDialog builds a managed dialog only once per id, so these fields keep the
     * date of that first build.
     */
    int pickerYear;

    int pickerMonth;

    int pickerDay;

    private DatePickerDialog.OnDateSetListener dateSetListener = new BirthdayDateListener(this);

    Handler handler = new EditContactHandler(this);

    /**
     * buildItemView requests focus for the edit box whose ValuesDelta is this same object,
     * compared by reference. That way focus returns to that row after refreshFields rebuilds the
     * list.
     */
    EntityDelta.ValuesDelta focusedDelta;

    /**
     * The returned object reference itself reaches the next activity instance, so unsaved changes
     * in its ValuesDelta rows carry over without a reload.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return entitySet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final String action = intent.getAction();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_contact_layout);
        titleView = (TextView)findViewById(R.id.edit_contact_header_title);
        photoView = (ContactPhotoImageView)findViewById(R.id.contact_photo);
        photoHintView = (TextView)findViewById(R.id.edit_contact_photo_hint);
        nameEdit = (EditText)findViewById(R.id.edit_contact_name);
        noteEdit = (EditText)findViewById(R.id.contact_note);
        basicInfoList = (LinearLayout)findViewById(R.id.basic_info_list);
        addMoreButton = (Button)findViewById(R.id.add_more_attribute);
        confirmButton = (Button)findViewById(R.id.confirm_edit);
        cancelButton = (Button)findViewById(R.id.cancel_edit);
        // The name and note watchers are bound to the two fixed edit boxes before any data exists.
        // refreshFields later sets those boxes' tags and text from the name and note rows.
        nameEdit.addTextChangedListener(new NameTextWatcher(this));
        noteEdit.addTextChangedListener(new NoteTextWatcher(this));
        photoView.setOnClickListener(this);
        addMoreButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Both arrays are static and are reloaded on every create so they follow the current
        // resources. Every mime-to-position lookup depends on them, so they must be set before
        // refreshFields or buildItemView runs.
        contactInfoLabels = getResources().getStringArray(R.array.new_contact_info_array);
        mimeTypes = getResources().getStringArray(R.array.new_contact_info_mime_type);
        // The EntitySet handed back by onRetainNonConfigurationInstance keeps unsaved edits across
        // a configuration change. In that case nothing is reloaded, but the header icons are set
        // up again.
        if (getLastNonConfigurationInstance() != null) {
            entitySet = (EntitySet)getLastNonConfigurationInstance();
            refreshFields();
            loadHeaderIcons();
        } else {
            final boolean isEdit = Intent.ACTION_EDIT.equals(action);
            final boolean isInsert = Intent.ACTION_INSERT.equals(action);
            // A saved bundle containing a "state" key skips both branches. In that case nothing is
            // loaded or built, no title is set, and actionMode keeps its default.
            final boolean hasState = savedInstanceState != null
                    && savedInstanceState.containsKey("state");
            if (isEdit && !hasState) {
                titleView.setText(R.string.edit_contact_title);
                actionMode = MODE_EDIT;
                // The contact is not read here. The intent goes to EditContactLoadTask, and
                // entitySet is still null when onCreate returns.
                EditContactLoadTask loadTask = new EditContactLoadTask(this);
                loadTask.execute(intent);
            } else if (isInsert && !hasState) {
                titleView.setText(R.string.add_contact_title);
                actionMode = MODE_ADD;
                ensureInsertDelta();
            }
            // The header icons are loaded in every non-retained branch, including the one where
            // neither action matched.
            loadHeaderIcons();
        }

    }

    /**
     * Builds the blank contact and returns true only in MODE_ADD. In any other mode it does
     * nothing and returns false.
     */
    private boolean ensureInsertDelta() {
        boolean inserted = false;
        if (actionMode == MODE_ADD) {
            initNewContact();
            inserted = true;
        }
        return inserted;
    }

    /**
     * Creates a raw contact and either adds it to entitySet or makes it the set's only element. It
     * then fills element 0 from the intent extras, appends two empty rows, and rebuilds the list.
     */
    private void initNewContact() {
        newContactCreated = true;
        ContentValues entityValues = new ContentValues();
        // Null account name and type give a raw contact that belongs to no account.
        entityValues.putNull(RawContacts.ACCOUNT_NAME);
        entityValues.putNull(RawContacts.ACCOUNT_TYPE);
        EntityDelta entityDelta = new EntityDelta(ValuesDelta.forData(entityValues));
        if (entitySet == null) {
            entitySet = EntitySet.fromSingle(entityDelta);
        } else {
            entitySet.add(entityDelta);
        }

        // Fill the first entry from the intent extras, if any were passed in
        Bundle extras = getIntent().getExtras();
        boolean hasExtras = extras != null && extras.size() > 0;
        // A delta was just added, so hasValues is true here, and only the extras decide whether
        // element 0 is filled.
        boolean hasValues = entitySet.size() > 0;
        if (hasExtras && hasValues) {
            fillFromExtras(this, entitySet.get(0), extras);
        }

        // The two rows get data1 "" rather than null because buildItemView drops rows whose data1
        // is null. data2 2 is the mobile phone type and the work email type in ContactsContract,
        // so in labelsFor these rows show phoneTypes[2] and emailTypes[2].
        EntityDelta.ValuesDelta values = EntityDelta.ValuesDelta.forData(new ContentValues());
        values.put("data1", "");
        values.put("data2", 2);
        values.put("mimetype", phone);
        entitySet.get(0).addEntry(values);

        EntityDelta.ValuesDelta emailValues = EntityDelta.ValuesDelta.forData(new ContentValues());
        emailValues.put("data1", "");
        emailValues.put("data2", 2);
        emailValues.put("mimetype", email);
        entitySet.get(0).addEntry(emailValues);

        refreshFields();
    }

    /**
     * Asks HeaderPhotoManager for three photo ids for contactId and binds one to each header icon.
     * Each id is stored as the view's tag so onClick can apply that photo. The code reads
     * ids.get(0) through ids.get(2), so the list must hold at least three entries.
     */
    private void loadHeaderIcons() {
        HeaderPhotoManager pm = HeaderPhotoManager.getInstance(this);
        Log.i("2222222222222222222222222", "222222222222222222222222222 mContactId is " + contactId);
        ArrayList<Integer> ids = pm.randomPhotoIds(3, contactId);

        ImageView oneIcon = (ImageView)findViewById(R.id.head_icon_one);
        oneIcon.setTag(ids.get(0));
        oneIcon.setImageBitmap(pm.loadAllPhotoBitmap(ids.get(0)));
        oneIcon.setOnClickListener(this);

        ImageView twoIcon = (ImageView)findViewById(R.id.head_icon_two);
        twoIcon.setTag(ids.get(1));
        twoIcon.setImageBitmap(pm.loadAllPhotoBitmap(ids.get(1)));
        twoIcon.setOnClickListener(this);

        ImageView threeIcon = (ImageView)findViewById(R.id.head_icon_three);
        threeIcon.setTag(ids.get(2));
        threeIcon.setImageBitmap(pm.loadAllPhotoBitmap(ids.get(2)));
        threeIcon.setOnClickListener(this);

        findViewById(R.id.header_more_btn).setOnClickListener(this);
    }

    /**
     * Static, so it can fill any EntityDelta from a bundle. It returns at once for a null or empty
     * bundle. Otherwise it appends one row for each usable extra: name, postal address, up to
     * three phones, up to three emails, an IM handle, an organization and a note.
     */
    public static void fillFromExtras(Context context, EntityDelta state, Bundle extras) {
        if (extras == null || extras.size() == 0) {
            return;
        }
        EntityDelta.ValuesDelta values = EntityDelta.ValuesDelta.forData(new ContentValues());

        String name = extras.getString("name");
        // A name extra that fails SimCardUtils.isValidText adds no name row. The values object is
        // then left unused.
        boolean validName = SimCardUtils.isValidText((CharSequence)name);
        if (validName) {
            values.put("mimetype", "vnd.android.cursor.item/name");
            values.put("data1", name);
            state.addEntry(values);
        }
        // Each call reads the value under the second key and its label under the first key.
        addExtraValue(state, extras, "postal_type", "postal",
                "data1", StructuredPostal.CONTENT_ITEM_TYPE);
        addExtraValue(state, extras, "phone_type", "phone",
                "data1", Phone.CONTENT_ITEM_TYPE);
        addExtraValue(state, extras, "secondary_phone_type", "secondary_phone",
                "data1", Phone.CONTENT_ITEM_TYPE);
        // TER_PHONE
        addExtraValue(state, extras, "tertiary_phone_type", "tertiary_phone",
                "data1", Phone.CONTENT_ITEM_TYPE);
        // EMAIL
        addExtraValue(state, extras, "email_type", "email",
                "data1", Email.CONTENT_ITEM_TYPE);

        addExtraValue(state, extras, "secondary_email_type", "secondary_email",
                "data1", Email.CONTENT_ITEM_TYPE);
        addExtraValue(state, extras, "tertiary_email_type", "tertiary_email",
                "data1", Email.CONTENT_ITEM_TYPE);
        // IM
        addExtraValue(state, extras, "im_protocol", "im_handle",
                "data1", Im.CONTENT_ITEM_TYPE);

        // An organization row is added when either key is present, even if both values prove
        // invalid. In that case the row holds only the mime type and data2 1, the work
        // organization type.
        boolean isWork = false;
        if (extras.containsKey("company") || extras.containsKey("job_title")) {
            isWork = true;
        }
        if (isWork) {
            ValuesDelta workValues = ValuesDelta.forData(new ContentValues());
            workValues.put("mimetype",
                    Organization.CONTENT_ITEM_TYPE);
            String company = extras.getString("company");
            if (SimCardUtils.isValidText((CharSequence)company)) {
                workValues.put("data1", company);
            }
            String jobTitle = extras.getString("job_title");
            if (SimCardUtils.isValidText((CharSequence)jobTitle)) {
                workValues.put("data4", jobTitle);
            }
            workValues.put("data2", 1);
            state.addEntry(workValues);
        }

        // The key being present is not enough: a note that fails isValidText adds no row.
        if (extras.containsKey("notes")) {
            ValuesDelta noteValues = ValuesDelta.forData(new ContentValues());
            String note = extras.getString("notes");
            if (SimCardUtils.isValidText((CharSequence)note)) {
                noteValues.put("mimetype", "vnd.android.cursor.item/note");
                noteValues.put("data1", note);
                // if has note .add it
                state.addEntry(noteValues);
            }
        }
    }

    /**
     * Adds one row only when the value under valueKey is non-null and has at least one visible
     * character per TextUtils.isGraphic, so a value of "   " adds nothing. The row gets data2 1
     * and takes the string under typeKey as data3, which is null when that key is absent.
     */
    public static void addExtraValue(EntityDelta entity, Bundle bundle, String typeKey,
            String valueKey, String keyColumn, String mimeType) {
        CharSequence value = bundle.getCharSequence(valueKey);
        boolean validValue = value != null && TextUtils.isGraphic(value);
        if (validValue) {
            EntityDelta.ValuesDelta newValues = EntityDelta.ValuesDelta.forData(new ContentValues());
            newValues.put(keyColumn, value.toString());
            newValues.put("data2", 1);
            newValues.put("data3", bundle.getString(typeKey));
            newValues.put("mimetype", mimeType);
            entity.addEntry(newValues);
        }
    }

    /**
     * These constants are compared with each row's mime type in refreshFields and buildItemView.
     * bd is the contact event type.
     */
    private static final String phone = "vnd.android.cursor.item/phone_v2";

    private static final String email = "vnd.android.cursor.item/email_v2";

    private static final String note = "vnd.android.cursor.item/note";

    private static final String im = "vnd.android.cursor.item/im";

    private static final String bd = "vnd.android.cursor.item/contact_event";

    private static final String name = "vnd.android.cursor.item/name";

    /**
     * Linear search of mimeTypes. It returns the typeIndexTable entry at the first matching
     * position, or null when the type is not listed.
     */
    private int[] typeIndexesFor(String type) {
        for (int i = 0; i < mimeTypes.length; i++) {
            if (mimeTypes[i].equals(type)) {
                return typeIndexTable[i];
            }
        }
        return null;
    }

    /**
     * Returns -1 for a type that is not listed. In buildItemView that -1 makes the array accesses
     * throw into their catch blocks.
     */
    private int indexOfMimeType(String type) {
        for (int i = 0; i < mimeTypes.length; i++) {
            if (mimeTypes[i].equals(type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds a type label for each position of the type table that belongs to the mime type's
     * position. buildItemView then indexes the result with data2, or with the mapped IM position.
     * For an unknown mime type it returns null.
     */
    final String[] labelsFor(String type) {
        int[] indexes = typeIndexesFor(type);
        int index = indexOfMimeType(type);
        String[] labels = null;
        if (index < 0) {
            return labels;
        }
        if (indexes != null) {
            labels = new String[indexes.length];
        }
        switch (index) {
            // Each loop runs over the length of indexes but reads the named type array. For this
            // position and the others with loops, both are the same array object.
            case 0:
                for (int i = 0; i < indexes.length; i++) {
                    labels[i] = Phone.getTypeLabel(getResources(), phoneTypes[i], "").toString();
                }
                break;
            case 1:
                for (int i = 0; i < indexes.length; i++) {
                    labels[i] = Email.getTypeLabel(getResources(), emailTypes[i], "").toString();
                }
                break;
            case 2:
                for (int i = 0; i < indexes.length; i++) {
                    labels[i] = Im.getProtocolLabel(getResources(), imProtocols[i], "").toString();
                }
                break;
            // Positions 3 and 6 give a single fixed label from contactInfoLabels instead of a type
            // list. Any index other than 0 then throws in buildItemView, and the label is left
            // blank.
            case 3:
                labels = new String[1];
                labels[0] = contactInfoLabels[3];
                break;
            case 4:
                for (int i = 0; i < indexes.length; i++) {
                    labels[i] = Organization.getTypeLabel(getResources(), organizationTypes[i], "")
                            .toString();
                }
                break;
            case 5:
                for (int i = 0; i < indexes.length; i++) {
                    labels[i] = StructuredPostal.getTypeLabel(getResources(), postalTypes[i], "")
                            .toString();
                }
                break;
            case 6:
                labels = new String[1];
                labels[0] = contactInfoLabels[6];
                break;
            case 7:
                for (int i = 0; i < indexes.length; i++) {
                    labels[i] = StructuredPostal.getTypeLabel(getResources(), postalTypesAlias[i],
                            "").toString();
                }
                break;
            default:
                labels = null;
                break;
        }
        return labels;
    }

    /**
     * Inflates one editable row for valuesDelta, or returns null so refreshFields leaves it out.
     * It returns null when data1 is null, when the mime type has no hint label, or when its type
     * value can't be read. Event rows show tappable text with a BirthdayClickListener. All other
     * rows show an edit box whose keyboard type and hint come from the mime position.
     */
    public View buildItemView(final Context context, View convertView, final int position,
            EntityDelta.ValuesDelta valuesDelta) {
        View view = null;
        if (valuesDelta == null || valuesDelta.getAsString("data1") == null) {
            return null;
        }
        view = LayoutInflater.from(context).inflate(R.layout.contact_basic_info_item, null);
        final View leftPart = view.findViewById(R.id.left_part);
        final TextView typeNameView = (TextView)view.findViewById(R.id.type_name);
        final ImageView deleteView = (ImageView)view.findViewById(R.id.delete_item);
        final EditText contentEdit = (EditText)view.findViewById(R.id.edit_item_content);
        final TextView birthdayEditView = (TextView)view.findViewById(R.id.edit_birthday_item_content);
        // Event rows show data1 as plain text, because their value is set through the date picker
        // rather than typed.
        if (bd.equals(valuesDelta.getMimetype())) {
            birthdayEditView.setText(valuesDelta.getAsString("data1"));
        } else {
            contentEdit.setText(valuesDelta.getAsString("data1"));
        }
        if (bd.equals(valuesDelta.getMimetype())) {
            birthdayEditView.setVisibility(View.VISIBLE);
            contentEdit.setVisibility(View.GONE);
            birthdayEditView.setOnClickListener(new BirthdayClickListener(this, valuesDelta));
        } else {
            contentEdit.setVisibility(View.VISIBLE);
            birthdayEditView.setVisibility(View.GONE);
            if (valuesDelta == focusedDelta) {
                contentEdit.requestFocus();
            }
            try {
                contentEdit.setInputType(inputTypes[indexOfMimeType(valuesDelta.getMimetype())]);
            } catch (Exception e) {
                contentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            // The hint lookup decides whether the row appears at all. A mime type missing from
            // mimeTypes gives index -1, the access throws, and the row is dropped, whereas the
            // input type above only falls back to text.
            try {
                contentEdit.setHint(contactInfoLabels[indexOfMimeType(valuesDelta.getMimetype())]);
            } catch (Exception e) {
                return null;
            }
            // The watcher is added once per inflated view, and refreshFields inflates new views
            // each time, so watchers don't pile up on one EditText.
            contentEdit.addTextChangedListener(new DeltaTextWatcher(this, valuesDelta));
        }
        // IM rows take their label from Im.PROTOCOL, treated as custom when missing; all other
        // rows take it from data2. A missing or non-integer data2 fails the unboxing, and the row
        // is dropped by returning null.
        int index = 0;
        try {
            if (im.equals(valuesDelta.getMimetype())) {
                Integer protocol = valuesDelta.getAsInteger(Im.PROTOCOL);
                index = protocol != null ? protocol : Im.PROTOCOL_CUSTOM;
            } else {
                index = valuesDelta.getAsInteger("data2");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // For the non-IM kinds, data2 0 is the custom type, so the free-text label stored in data3
        // is shown.
        if (index == 0 && !im.equals(valuesDelta.getMimetype())) {
            typeNameView.setText(valuesDelta.getAsString("data3"));
        } else if (index == Im.PROTOCOL_CUSTOM && im.equals(valuesDelta.getMimetype())) {
            typeNameView.setText(valuesDelta.getAsString(Im.CUSTOM_PROTOCOL));
        } else if (bd.equals(valuesDelta.getMimetype())) {
            typeNameView.setText(contactInfoLabels[3]);
        } else if (Website.CONTENT_ITEM_TYPE.equals(valuesDelta.getMimetype())) {
            typeNameView.setText(contactInfoLabels[6]);
        } else {
            try {
                String vType = null;
                String currentType = valuesDelta.getMimetype();
                // Any other mime type whose name contains "event" gets its labels from bd's entry.
                if (currentType.contains("event")) {
                    vType = bd;
                } else {
                    vType = currentType;
                }
                // IM types are stored as protocol values; map them to their label position
                if (im.equals(vType)) {
                    for (int j = 0; j < imProtocols.length; j++) {
                        if (index == imProtocols[j]) {
                            index = j;
                            break;
                        }
                    }
                }
                // Example: a phone row with data2 2 shows labelsFor(phone)[2], the label for
                // phoneTypes[2], and an IM row with protocol 4 shows the label at position 1. An
                // index outside the label array lands in the catch, which leaves the label blank.
                typeNameView.setText(labelsFor(vType)[index]);
            } catch (Exception e) {
                typeNameView.setText("");
            }
        }
        // The label area, the delete icon and the row itself all carry this ValuesDelta as their
        // tag. The one shared listener instance attached to every row is told apart only by that
        // tag.
        leftPart.setOnClickListener(labelClickListener);
        leftPart.setTag(valuesDelta);
        deleteView.setOnClickListener(deleteListener);
        deleteView.setTag(valuesDelta);
        view.setTag(valuesDelta);
        return view;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent returnData) {
        // Proceeds only when the result is OK and, apart from the camera, data came back.
        if (resultCode != RESULT_OK || (returnData == null && requestCode != REQUEST_CAMERA)) {
            return;
        }
        Bitmap bitmap = null;
        switch (requestCode) {
            // The camera returns no data this code uses. The shot is read from photoFile, which
            // goes to the crop step.
            case REQUEST_CAMERA:
                SimCardUtils.startFileUriActivity(this, photoFile, REQUEST_IMAGE_CROP);
                break;
            // The picker's id is kept, and the same returned intent is then read for the photo
            // below.
            case REQUEST_HEAD_PHOTO:
                recommendId = returnData.getLongExtra("recommendId", -1);
                // falls through to apply the returned photo
            case REQUEST_IMAGE_CROP:
                // A "data" bitmap extra takes priority over a content Uri. A Uri is decoded with
                // MessageUtils.loadBitmap, and a null decode returns without changing the photo.
                bitmap = (Bitmap)returnData.getParcelableExtra("data");
                Uri photoUri = returnData.getData();
                if (bitmap != null) {
                    setPhoto(bitmap);
                } else if (photoUri != null) {
                    try {
                        Bitmap mPhoto = MessageUtils.loadBitmap(this, photoUri);
                        if (mPhoto == null) {
                            return;
                        }
                        setPhoto(mPhoto);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (bitmap != null) {
                            setPhoto(bitmap);
                        }
                    }
                } else {
                    showDialog(12321);
                }
                break;
        }
    }

    /**
     * Checks every entry list of element 0 for an Event row with non-empty data1. Only mime type
     * and data1 are checked, so hidden or deleted rows also count.
     */
    final boolean hasEventData() {
        if (entitySet == null || entitySet.size() < 1) {
            return false;
        }
        EntityDelta delta = entitySet.get(0);
        if (delta != null) {
            for (ArrayList<ValuesDelta> list : delta.getEntries()) {
                for (ValuesDelta value : list) {
                    if (value != null) {
                        if (Event.CONTENT_ITEM_TYPE.equals(value.getMimetype())
                                && !TextUtils.isEmpty(value.getAsString("data1"))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same scan as hasEventData, but for a SipAddress row with a non-empty SipAddress.SIP_ADDRESS
     * value.
     */
    final boolean hasSipAddress() {
        if (entitySet == null || entitySet.size() < 1) {
            return false;
        }
        EntityDelta delta = entitySet.get(0);
        if (delta != null) {
            for (ArrayList<ValuesDelta> list : delta.getEntries()) {
                for (ValuesDelta value : list) {
                    if (value != null) {
                        if (SipAddress.CONTENT_ITEM_TYPE.equals(value.getMimetype())
                                && !TextUtils.isEmpty(value.getAsString(SipAddress.SIP_ADDRESS))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int dialogId) {
        Dialog dialog = null;
        switch (dialogId) {
            // The list shows contactInfoLabels, so each item's position is the same as its mime
            // type's position in mimeTypes.
            case DIALOG_CONFIRM_ADD:
                Builder builder = new Builder(this);
                builder.setTitle(R.string.choose_contact_item_type);
                builder.setItems(contactInfoLabels, new EventTypeSelectListener(this));
                dialog = builder.create();
                break;
            case DIALOG_DATE_PICKER:
                Calendar calendar = Calendar.getInstance();
                pickerYear = calendar.get(Calendar.YEAR);
                pickerMonth = calendar.get(Calendar.MONTH);
                pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
                dialog = new DatePickerDialog(this, dateSetListener, pickerYear, pickerMonth, pickerDay);
                break;
            // Shown by isStorageMounted, which showPhotoOptions calls before it offers any photo
            // action.
            case DIALOG_SDCARD_ERROR:
                dialog = DialogFactory.createOneButtonDialog(this, com.daldato.contacts.R.string.title_hint,
                        com.daldato.contacts.R.string.sdcard_error_hint, R.string.ok, null);
                break;
            default:
                dialog = super.onCreateDialog(dialogId);
                break;
        }
        return dialog;
    }

    /**
     * Stores the bitmap as PNG bytes in the first Photo row of element 0, creating that row if
     * none exists, then shows the bitmap and hides the hint. A null bitmap is ignored. With no
     * entitySet, the photo view is cleared and the hint is shown instead. Exceptions are printed
     * and swallowed, so a failed encode leaves the photo view unchanged.
     */
    private void setPhoto(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                if (entitySet == null) {
                    photoView.setImageBitmap(null);
                    photoHintView.setVisibility(View.VISIBLE);
                } else {
                    final ArrayList<ValuesDelta> photoDetailList = entitySet.get(0)
                            .getMimeEntries(Photo.CONTENT_ITEM_TYPE);
                    if (photoDetailList != null && photoDetailList.size() > 0) {
                        ValuesDelta valuesDelta = photoDetailList.get(0);
                        valuesDelta.put("mimetype", Photo.CONTENT_ITEM_TYPE);
                        valuesDelta.put(Photo.PHOTO, SimCardUtils.bitmapToPngBytes(bitmap));
                    } else {
                        ValuesDelta valuesDelta = ValuesDelta.forData(new ContentValues());
                        valuesDelta.put("mimetype", Photo.CONTENT_ITEM_TYPE);
                        valuesDelta.put(Photo.PHOTO, SimCardUtils.bitmapToPngBytes(bitmap));
                        entitySet.get(0).addEntry(valuesDelta);
                    }
                    photoView.setImageBitmap(bitmap);
                    photoHintView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the row list from element 0 of entitySet, which must be non-null. Name, note and
     * photo rows fill their fixed views and take no place in the list.
     */
    public void refreshFields() {
        basicInfoList.removeAllViews();
        // index counts only the rows actually added. After the loop justList is that count, and
        // each row's place among them chooses its top, middle, bottom or whole background.
        int index = 0;
        for (ArrayList<ValuesDelta> list : entitySet.get(0).getEntries()) {
            for (ValuesDelta value : list) {
                // Rows marked deleted, such as those removed by the delete icon or by saveContact,
                // disappear on the next refresh.
                if (value.isVisible() && !value.isDeleted()) {
                    if (note.equals(value.getMimetype())) {
                        noteEdit.setTag(value);
                        noteEdit.setText(value.getAsString("data1"));
                        continue;
                    } else if (name.equals(value.getMimetype())) {
                        nameEdit.setTag(value);
                        nameEdit.setText(value.getAsString("data1"));
                        continue;
                    } else if (Photo.CONTENT_ITEM_TYPE.equals(value.getMimetype())) {
                        byte[] photo = value.getAsByteArray(Photo.PHOTO);
                        // A Photo row with no bytes shows the default picture but leaves the
                        // hint's visibility as it was.
                        if (photo == null) {
                            photoView.setImageResource(R.drawable.view_contact_default_photo);
                        } else {
                            final Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0,
                                    photo.length);
                            photoView.setImageBitmap(bitmap);
                            photoHintView.setVisibility(View.GONE);
                        }
                        continue;
                    } else {
                        View item = buildItemView(this, null, index, value);
                        if (item != null) {
                            final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            basicInfoList.addView(item, index, params);
                            index++;
                        }
                    }
                }
            }
        }
        int justList = index;
        for (int i = 0; i < justList; i++) {
            // Example: a count of 3 gives top, middle and bottom; a count of 2 gives top and
            // bottom; a count of 1 gives the whole background.
            basicInfoList.getChildAt(i).setBackgroundResource(justList == 1 ? R.drawable.setting_bkg_whole : (i == 0 ? R.drawable.setting_bkg_top : i == (justList - 1) ? R.drawable.setting_bkg_bottom : R.drawable.setting_bkg_middle));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_more_attribute:
                showDialog(DIALOG_CONFIRM_ADD);
                break;
            case R.id.head_icon_one:
            case R.id.head_icon_two:
            case R.id.head_icon_three:
                // 应用推荐的头像
                Integer rId = (Integer)v.getTag();
                if (rId != null) {
                    // The tag set in loadHeaderIcons is the photo id. The same id then becomes
                    // recommendId.
                    Bitmap bitmap = HeaderPhotoManager.getInstance(this).loadAllPhotoBitmap(rId);
                    setPhoto(bitmap);
                    recommendId = rId;
                }
                break;
            case R.id.header_more_btn:
                // 查看更多头像
                Intent intent = new Intent(this, HeaderPhotoMainActivity.class);
                startActivityForResult(intent, REQUEST_HEAD_PHOTO);
                break;
            case R.id.confirm_edit:
                saveContact();
                break;
            case R.id.cancel_edit:
                // Cancel finishes without writing anything, so the in-memory edits are dropped.
                EditContactActivity.this.finish();
                break;
            case R.id.contact_photo:
                showPhotoOptions();
                break;
            default:
                break;
        }
    }

    private void saveContact() {
        // skip empty values;
        boolean saved = false;
        if (entitySet != null) {
            EntityDelta entityDelta = entitySet.get(0);
            if (entityDelta != null) {
                for (ArrayList<ValuesDelta> entityList : entityDelta.getEntries()) {
                    for (ValuesDelta valuesDelta : entityList) {
                        if (valuesDelta != null) {
                            // Whitespace-only data1 is deleted. For a new contact such a deletion
                            // does not count as a change, so a new contact holding only the blank
                            // rows added by initNewContact closes without starting a SaveContactThread.
                            // For an existing contact a deletion does count, because the cleared
                            // value must be written.
                            if (valuesDelta.getAsString("data1") != null
                                    && TextUtils.isEmpty(valuesDelta.getAsString("data1").trim())) {
                                valuesDelta.markDeleted();
                                if (!newContactCreated) {
                                    saved = true;
                                }
                            } else if (Photo.CONTENT_ITEM_TYPE.equals(valuesDelta.getMimetype())) {
                                byte[] data = valuesDelta.getAsByteArray(Photo.PHOTO);
                                if (data == null || data.length == 0) {
                                    valuesDelta.markDeleted();
                                    saved = true;
                                }
                            } else if (!Photo.CONTENT_ITEM_TYPE.equals(valuesDelta.getMimetype())
                                    && TextUtils.isEmpty(valuesDelta.getAsString("data1"))
                                    && !(Organization.CONTENT_ITEM_TYPE.equals(valuesDelta.getMimetype())
                                            && !TextUtils.isEmpty(valuesDelta.getAsString("data4")))) {
                                valuesDelta.markDeleted();
                                if (!newContactCreated) {
                                    saved = true;
                                }
                            } else {
                                saved = true;
                            }
                        }
                    }
                }
                // By this point blank rows are already marked deleted, whichever branch runs.
                if (!saved) {
                    // if nothing was saved
                    EditContactActivity.this.finish();
                } else {
                    new SaveContactThread(this).start();
                    // Counts the contact toward the backup advice only when a save is started.
                    SimCardUtils.updateNewContactCount(getApplicationContext(), true);
                }
            }
        }
    }

    /**
     * As a side effect, shows the SD card error dialog when external storage is not mounted, so
     * callers need only return when it gives false.
     */
    private boolean isStorageMounted() {
        boolean isMounted = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (!isMounted) {
            showDialog(DIALOG_SDCARD_ERROR);
        }
        return isMounted;
    }

    private void showPhotoOptions() {
        // Returns quietly when no contact is loaded. When storage is not mounted, the error dialog
        // is shown as well.
        if (entitySet == null || entitySet.get(0) == null || !isStorageMounted()) {
            return;
        }
        Builder builder = new Builder(this);
        builder.setTitle(R.string.select_image_title);
        ArrayList<ValuesDelta> photoList = entitySet.get(0).getMimeEntries(Photo.CONTENT_ITEM_TYPE);
        String[] values = null;
        // The remove option is offered only when the first Photo row holds at least one byte. Take
        // and pick always occupy positions 0 and 1, and remove, when present, is position 2 in the
        // list PhotoOptionsListener receives.
        if (photoList == null || photoList.size() <= 0 || photoList.get(0).getAsByteArray(Photo.PHOTO) == null
                || photoList.get(0).getAsByteArray(Photo.PHOTO).length <= 0) {
            values = new String[2];
        } else {
            values = new String[3];
            values[2] = getString(R.string.card_remove_photo);
        }
        values[0] = getString(R.string.card_take_photo);
        values[1] = getString(R.string.card_pick_photo);
        builder.setItems(values, new PhotoOptionsListener(this));
        builder.show();
    }

}
