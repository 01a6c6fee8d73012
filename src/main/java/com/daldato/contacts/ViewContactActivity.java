/*
 * Shows one contact, identified by the numeric id at the end of the intent's uri. Each onResume
 * starts three queries on queryHandler: the header (token 123), every data row (131) and favourite
 * membership (6542). The package-visible helpers turn data rows into labelled entries, order them,
 * pass a filled adapter to the UI thread through message 103 and size the list to its rows. Group
 * changes go to a separate thread. After a favourite change the membership query runs again
 * instead of the flag being flipped locally.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldato.contacts.matchv2.ContactsConfig;
import com.daldato.contacts.matchv2.GroupUtils;
import com.daldato.contacts.util.IntentHelper;
import com.daldato.contacts.util.SimCardUtils;
import com.daldato.contacts.widget.AlertDialog;
import com.daldato.contacts.widget.ProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Details of one contact (data Contacts/&lt;id&gt;): photo, name, numbers, e-mails and the other
 * data rows, groups; the menu edits, shares, stars and deletes it.
 */
public class ViewContactActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "ViewContactActivity";

    /**
     * Header columns, in the order of the column indexes below.
     */
    private static final String[] headerProjection = new String[] {
            Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY, Contacts.PHOTO_ID, Contacts.CUSTOM_RINGTONE
    };

    /**
     * These are indexes into headerProjection, so changing that array's order means changing them
     * too; uriColumn 3, for example, reads CUSTOM_RINGTONE.
     */
    int titleColumn = 0;
    int lookupKeyColumn = 1;
    int photoIdColumn = 2;
    int uriColumn = 3;
    /**
     * Index into photoProjection, whose single column is the photo data.
     */
    int photoDataColumn = 0;
    String[] photoProjection = new String[] {
            Photo.PHOTO
    };

    /**
     * The queries in onResume, the favourite toggle, photo storing and the menu actions all key on
     * this id.
     */
    Long contactId;
    Uri contactUri;
    /** The custom ringtone, from the header's uri column. */
    Uri dataUri;
    String lookupKey;
    /**
     * Passed along with contactId when a new bitmap is stored in onActivityResult.
     */
    long photoId;
    /**
     * Read by onPrepareOptionsMenu each time the menu opens, so the star item always names the
     * action for the state last read.
     */
    boolean isFavorite;
    String note;
    String titleText;
    private String ringtoneTitle;
    /**
     * Must be set before onDataLoaded runs, because that method iterates it.
     */
    ArrayList<ViewContactEntry> detailEntries;
    /**
     * Stays null until updateGroups runs; showGroupDialog then treats every group as unticked.
     */
    ArrayList<ContactEntry> groups;
    /**
     * The file handed to the crop step after a photo is taken (request 14314).
     */
    File photoFile;

    ViewContactQueryHandler queryHandler;
    Handler uiHandler = new ViewContactHandler(this);
    ContactDataAdapter dataAdapter;
    TextView titleView;
    TextView groupView;
    ImageView photoView;
    View noPhotoView;
    ListView dataListView;
    ScrollView scrollView;
    /**
     * Null whenever no saving dialog is open.
     */
    private ProgressDialog savingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_contact);
        contactUri = getIntent().getData();
        // parseId reads the last path segment, so the activity needs a data uri that ends in a
        // numeric id.
        contactId = ContentUris.parseId(contactUri);

        scrollView = (ScrollView) findViewById(R.id.view_contact_scroll);
        titleView = (TextView) findViewById(R.id.view_contact_name);
        photoView = (ImageView) findViewById(R.id.view_contact_photo);
        noPhotoView = findViewById(R.id.view_contact_no_photo);
        dataListView = (ListView) findViewById(R.id.view_contact_data_list);
        dataListView.setOnItemClickListener(new ViewContactItemClickListener(this));
        groupView = (TextView) findViewById(R.id.view_contact_groups);
        // Both views use this activity as listener, and onClick treats any view other than
        // groupView as the photo.
        groupView.setOnClickListener(this);
        photoView.setOnClickListener(this);
        // Created last; onResume, which follows onCreate, starts its queries.
        queryHandler = new ViewContactQueryHandler(this, getContentResolver());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, e.g. from the edit screen.
        queryHandler.startQuery(123, null, contactUri, headerProjection, null, null, null);
        queryHandler.startQuery(131, null, Data.CONTENT_URI, null, Data.CONTACT_ID + "=?",
                new String[] { contactId.toString() }, null);
        queryFavorite();
    }

    /**
     * Token 6542: the favourites (group 1000000); FavoriteCheckThread sets isFavorite.
     */
    private void queryFavorite() {
        // Cleared before the query, so until its result arrives the menu offers to star the
        // contact.
        isFavorite = false;
        Uri uri = ContactsConfig.CONTENTS_URI.buildUpon()
                .appendQueryParameter("group_id", String.valueOf(1000000))
                .appendQueryParameter("show_all", "yes")
                .appendQueryParameter("do_not_merge", "yes").build();
        queryHandler.startQuery(6542, null, uri, new String[] { "contact_id" }, null, null, null);
    }

    final String readColumn(Cursor cursor, String column) {
        // getColumnIndex gives -1 for a missing column, and null is then returned instead of
        // reading at -1.
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * A detail row for one data row, or null for the kinds that are not listed (the name row only
     * gives the title).
     */
    final ViewContactEntry createEntry(String mimeType, Cursor cursor) {
        String value = readColumn(cursor, "data1");
        // An empty data1 skips the row before its kind is checked, so an empty name row leaves
        // titleText unchanged.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // data2 holds the type and data3 the custom label; the getTypeLabel helpers use data3 when
        // the type is the custom one.
        int type = cursor.getInt(cursor.getColumnIndex("data2"));
        String custom = readColumn(cursor, "data3");
        CharSequence label;
        if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
            // The name row sets the title as a side effect and yields no entry.
            titleText = value;
            return null;
        } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
            label = Phone.getTypeLabel(getResources(), type, custom);
        } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
            label = Email.getTypeLabel(getResources(), type, custom);
        } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
            label = StructuredPostal.getTypeLabel(getResources(), type, custom);
        } else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
            label = Organization.getTypeLabel(getResources(), type, custom);
        } else if (Im.CONTENT_ITEM_TYPE.equals(mimeType)) {
            // IM rows are labelled by their protocol (data5) and custom protocol (data6) rather
            // than by type.
            label = Im.getProtocolLabel(getResources(), cursor.getInt(cursor.getColumnIndex("data5")),
                    readColumn(cursor, "data6"));
        } else if (Event.CONTENT_ITEM_TYPE.equals(mimeType)) {
            label = getString(Event.getTypeResource(type));
        } else if (Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
            label = getString(R.string.card_label_website);
        } else {
            return null;
        }
        return new ViewContactEntry(mimeType, label.toString(), value);
    }

    /**
     * Numbers first, then the other rows, the note and the ringtone.
     */
    final ArrayList<ViewContactEntry> buildEntries(List<ViewContactEntry> entries) {
        ArrayList<ViewContactEntry> result = new ArrayList<ViewContactEntry>();
        // Two passes keep the original order within each group: [email A, phone B, phone C]
        // becomes [B, C, A].
        for (ViewContactEntry entry : entries) {
            if (Phone.CONTENT_ITEM_TYPE.equals(entry.getMimeType())) {
                result.add(entry);
            }
        }
        for (ViewContactEntry entry : entries) {
            if (!Phone.CONTENT_ITEM_TYPE.equals(entry.getMimeType())) {
                result.add(entry);
            }
        }
        if (!TextUtils.isEmpty(note)) {
            result.add(new ViewContactEntry(Note.CONTENT_ITEM_TYPE, getString(R.string.view_contact_note), note));
        }
        // ringtoneTitle is set by applyDataUri, which must run first for the ringtone row to
        // appear.
        if (ringtoneTitle != null) {
            result.add(new ViewContactEntry("custom_ringtone", getString(R.string.view_contact_ringtone),
                    ringtoneTitle));
        }
        return result;
    }

    /**
     * Runs on the loading thread: hands the rows to the UI thread in a new adapter (message 103).
     */
    final void onDataLoaded() {
        ContactDataAdapter adapter = new ContactDataAdapter(this, this, R.layout.view_contact_item);
        for (ViewContactEntry entry : detailEntries) {
            adapter.add(entry);
        }
        // The adapter is filled here, off the UI thread, and handed over only as the obj of
        // message 103.
        uiHandler.obtainMessage(103, adapter).sendToTarget();
    }

    final void applyDataUri(Uri uri) {
        // A null uri, or one RingtoneManager cannot open, leaves ringtoneTitle null, so no
        // ringtone row is built.
        Ringtone ringtone = uri == null ? null : RingtoneManager.getRingtone(this, uri);
        ringtoneTitle = ringtone == null ? null : ringtone.getTitle(this);
    }

    /**
     * The list sits in a scroll view, so it is made as tall as all its rows.
     */
    final void adjustListHeight(ListView list) {
        ListAdapter adapter = list.getAdapter();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, with no view to reuse, and measured unconstrained (spec 0).
            // For example, three 60 px rows with a 1 px divider give 183 px.
            View item = adapter.getView(i, null, list);
            item.measure(0, 0);
            height += item.getMeasuredHeight() + list.getDividerHeight();
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        params.height = height;
        list.setLayoutParams(params);
    }

    final String formatGroupNames(String names) {
        // Null stays null; otherwise only outer whitespace is removed.
        return names == null ? null : names.trim();
    }

    /**
     * All groups, each as an entry whose id and slot are the group's id.
     */
    private ArrayList<ContactEntry> loadGroups() {
        ArrayList<ContactEntry> list = new ArrayList<ContactEntry>();
        // Deleted groups are left out. Each call queries afresh, so the dialog and updateGroups
        // both see current groups.
        Cursor cursor = getContentResolver().query(Groups.CONTENT_URI, new String[] {
                Groups._ID, Groups.TITLE
        }, Groups.DELETED + "=0", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The group id is passed both as the long id and as the int slot.
                list.add(new ContactEntry(this, cursor.getLong(0), cursor.getInt(0), cursor.getString(1)));
            }
            cursor.close();
        }
        return list;
    }

    final void updateGroups(ArrayList<Long> groupIds) {
        // The list is replaced on each call, not merged, and keeps only the groups whose id
        // appears in groupIds.
        groups = new ArrayList<ContactEntry>();
        for (ContactEntry group : loadGroups()) {
            if (groupIds.contains(group.getContactId())) {
                groups.add(group);
            }
        }
    }

    final void applyGroupChanges(boolean[] oldChecked, boolean[] newChecked,
            ArrayList<ContactEntry> entries) {
        // Index i of both arrays refers to entries.get(i), and the writing happens on the new
        // thread.
        new GroupUpdateThread(this, entries, oldChecked, newChecked).start();
    }

    private void showGroupDialog() {
        ArrayList<ContactEntry> all = loadGroups();
        String[] names = new String[all.size()];
        boolean[] oldChecked = new boolean[all.size()];
        boolean[] newChecked = new boolean[all.size()];
        for (int i = 0; i < all.size(); i++) {
            names[i] = all.get(i).getLabel();
            // oldChecked stays a snapshot. newChecked is the array the dialog and
            // GroupCheckListener change as boxes are ticked, so OK hands over both states for
            // comparison. Cancel has no listener and changes nothing.
            oldChecked[i] = newChecked[i] = groups != null && groups.contains(all.get(i));
        }
        new AlertDialog.Builder(this).setTitle(R.string.view_contact_groups)
                .setMultiChoiceItems(names, newChecked, new GroupCheckListener(this, newChecked))
                .setPositiveButton(R.string.ok, new GroupConfirmListener(this, oldChecked, newChecked, all))
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Shown while the favourite state is written; message 233 closes it after the check.
     */
    final void updateSavingDialog(boolean saving) {
        if (saving) {
            savingDialog = ProgressDialog.showProgressDialog(this, null,
                    getString(R.string.view_contact_saving), false, false, null);
        } else if (savingDialog != null) {
            savingDialog.dismiss();
            savingDialog = null;
        }
    }

    private void toggleFavorite() {
        updateSavingDialog(true);
        // The write is chosen from the state last read. queryFavorite then re-reads membership
        // rather than this method flipping isFavorite.
        if (isFavorite) {
            GroupUtils.removeFromGroup(this, 1000000, contactId.intValue(), null);
        } else {
            GroupUtils.addToGroup(this, 1000000, contactId.intValue(), null);
        }
        queryFavorite();
    }

    @Override
    public void onClick(View v) {
        if (v == groupView) {
            showGroupDialog();
        } else {
            new AlertDialog.Builder(this).setTitle(R.string.view_contact_photo)
                    .setItems(getResources().getStringArray(R.array.view_contact_photo_items),
                            new PhotoChoiceListener(this)).show();
        }
    }

    /**
     * A taken photo (14314) is cropped first; the crop or pick (44132) and a header photo (1233)
     * bring the bitmap in "data".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, cancel included, changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 14314) {
            // A taken photo is not stored directly: photoFile goes to the crop step, and its
            // result returns as request 44132.
            SimCardUtils.startFileUriActivity(this, photoFile, 44132);
        } else if (data != null) {
            Bitmap photo = data.getParcelableExtra("data");
            SimCardUtils.updateContactPhoto(this, photo, contactId, photoId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_contact, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.view_contact_star).setTitle(
                isFavorite ? R.string.view_contact_unstar : R.string.view_contact_star);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.view_contact_edit:
            // Editing needs the raw contact id, which is looked up from contactId.
            startActivity(IntentHelper.editContactIntent(
                    SimCardUtils.getRawContactId(getContentResolver(), contactId)));
            return true;
        case R.id.view_contact_share:
            // The SMS body is the shown name followed by the contact's numbers as SimCardUtils
            // returns them.
            startActivity(IntentHelper.composeSmsIntent(titleView.getText()
                    + SimCardUtils.getContactPhones(this, contactId)));
            return true;
        case R.id.view_contact_star:
            toggleFavorite();
            return true;
        case R.id.view_contact_delete:
            // Deleting waits for OK in this dialog.
            new AlertDialog.Builder(this).setTitle(R.string.view_contact_delete)
                    .setMessage(R.string.view_contact_delete_confirm)
                    .setPositiveButton(R.string.ok, new DeleteContactListener(this))
                    .setNegativeButton(R.string.cancel, new DismissListener(this)).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
