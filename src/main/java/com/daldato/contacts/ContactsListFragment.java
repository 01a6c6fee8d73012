/*
 * onCreate reads the starting intent and the activity class to pick the mode: search, single or
 * multi pick, insert-or-edit, or group edit. onActivityCreated then uses the side list for group
 * members, hides it or shows groups, and loads contacts and the drawer. All contact rows come from
 * queryContacts, which puts the group, phone listing and filter into URI parameters.
 * reloadContacts and typed text both feed mContactsAdapter. Observers and the advise receiver are
 * registered in onActivityCreated and released in onDestroy, which also empties every adapter's
 * cursor. In multi-pick, checks live in mMultiPickHelper, and Done returns its result id as a
 * content URI.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldato.contacts.matchv2.CheckedGroupSet;
import com.daldato.contacts.matchv2.ContactsConfig;
import com.daldato.contacts.matchv2.GroupUtils;
import com.daldato.contacts.model.ImageLoader;
import com.daldato.contacts.model.TaggedText;
import com.daldato.contacts.util.IntentHelper;
import com.daldato.contacts.util.SettingsUtils;
import com.daldato.contacts.util.SimCardUtils;
import com.daldato.contacts.widget.AlertDialog;
import com.daldato.contacts.widget.FavContactsDrawerView;
import com.daldato.contacts.widget.ScrollAlphaBetView;
import com.daldato.sync.backup.BackupMainActivity;

import java.util.ArrayList;

/**
 * The contacts list of ContactsListActivity: the Contacts tab (groups beside the contacts under
 * their index letters, typed search), the search screen, the pickers (ACTION_PICK, single or with
 * a CheckedGroupSet id in "multi_pick_check_array_id"; ACTION_INSERT_OR_EDIT) and the editing of a
 * group's members.
 */
public class ContactsListFragment extends ListFragment implements View.OnClickListener, TextWatcher {

    /**
     * createGroupEditIntent sets this action, and onCreate switches to MODE_GROUP_EDIT when it
     * sees it.
     */
    static final String ACTION_EDIT_GROUP = "com.daldato.contacts.action.EDIT_GROUP_MEMBERS";

    /**
     * Index bar, group list (the Contacts tab and the pickers).
     */
    static final int MODE_GROUP_LIST = 1073741828;

    /**
     * Index bar, header row, no photos, no group header: the contacts not yet in the group.
     */
    static final int MODE_GROUP_EDIT = -771751900;

    /**
     * Read by ContactsListAdapter by index: 0 _id, 1 name, 2 photo id, 4 data line, 5 identify, 7
     * result id, 8 card, 9 to 12 the match details for highlighting.
     */
    private static final String[] contactsProjection = new String[] {
            "_id", "display_name", "photo_id", "has_phone_number", "data1", "_identify",
            "table_identify", "result_id", "card_Id", "display_name_match_detail",
            "phone_match_detail", "display_addition_string", "display_addition_match_detail"
    };

    /**
     * Read by GroupListAdapter (0 id, 1 title, 7 icon), ContactsContextMenuListener (6) and
     * showGroupMenu (3 to 5).
     */
    private static final String[] groupProjection = new String[] {
            "_id", "title", "can_select", "can_delete", "can_edit_name", "can_edit_member",
            "can_long_press", "icon_res"
    };

    /**
     * Columns for mFavDrawer's cursor, which loadDrawerFavorites queries.
     */
    private static final String[] drawerProjection = new String[] {
            "_identify", "display_name", "photo_id", "has_phone_number", "result_id"
    };

    /**
     * Stays MODE_GROUP_LIST unless the intent carries ACTION_EDIT_GROUP.
     */
    int mListMode = MODE_GROUP_LIST;
    /**
     * When this is 0, queryContacts adds no group parameter, so the whole list comes back. In
     * group edit it comes from the intent's group_id extra.
     */
    int mGroupId;
    boolean mSearchMode;
    boolean mPendingFlag;
    /**
     * Set only together with mMultiPickHelper, so the helper exists whenever this is true.
     */
    boolean mMultiPickMode;
    private boolean mPickMode;
    private boolean mPickPhones;
    private boolean mInsertOrEdit;
    /**
     * Set in onAttach, before onCreate reads its intent. It serves as the Context for every query,
     * dialog and activity start below.
     */
    Activity mActivity;
    /**
     * The group to select (and open for members) once the group list shows it.
     */
    String mGroupTitle;
    ScrollAlphaBetView mAlphaBetView;
    ContactsListAdapter mContactsAdapter;
    GroupListAdapter mGroupAdapter;
    ListView mGroupListView;
    GroupEditMemberAdapter mListAdapterForGroupEdit;
    CheckedGroupSet mMultiPickHelper;
    ImageLoader mContactsModel;
    Handler mUiHandler = new ListScrollHandler(this);
    View mAdviseLayout;
    EditText mSearchEdit;
    private FavContactsDrawerView mFavDrawer;
    /**
     * Both observers use Handlers made on the thread that builds the fragment, so change callbacks
     * arrive on that thread. They are registered in onActivityCreated and unregistered in
     * onDestroy.
     */
    private ContentObserver mContentObserver = new ContentChangeObserver(this, new Handler());
    private ContentObserver mGroupsObserver = new ContactsChangeObserver(this, new Handler());
    /**
     * Registered with the hide-advise filter in onActivityCreated and unregistered in onDestroy.
     */
    private BroadcastReceiver mAdviseReceiver = new ContactsAdviseViewReceiver(this);

    /**
     * Builds the intent that reopens this activity in group-edit mode; onCreate reads group_id and
     * group_name back from it.
     */
    static Intent createGroupEditIntent(Context context, int groupId, String groupName) {
        Intent intent = new Intent(context, ContactsListActivity.class);
        intent.setAction(ACTION_EDIT_GROUP);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", groupName);
        return intent;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Intent intent = mActivity.getIntent();
        String action = intent.getAction();
        // Search mode comes from the subclass alone; no intent flag is needed.
        mSearchMode = mActivity instanceof ContactsListActivity.ContactsSearchActivity;
        mPickMode = Intent.ACTION_PICK.equals(action);
        // With the phone content type, queries list by phone, and a single pick returns a Phone
        // URI instead of a Contacts URI.
        mPickPhones = Phone.CONTENT_TYPE.equals(intent.getType());
        mInsertOrEdit = Intent.ACTION_INSERT_OR_EDIT.equals(action);
        // Multi-pick needs both ACTION_PICK and the extra, whose int value selects the
        // CheckedGroupSet through createWithId.
        if (mPickMode && intent.hasExtra("multi_pick_check_array_id")) {
            mMultiPickMode = true;
            mMultiPickHelper = CheckedGroupSet.createWithId(intent.getIntExtra("multi_pick_check_array_id", 0));
        }
        // Group edit replaces the default mode, and the group name becomes the window title.
        // Without a group_id extra, the id falls back to 0.
        if (ACTION_EDIT_GROUP.equals(action)) {
            mListMode = MODE_GROUP_EDIT;
            mGroupId = intent.getIntExtra("group_id", 0);
            mActivity.setTitle(intent.getStringExtra("group_name"));
        }
        mContactsModel = new ImageLoader(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.contacts_list_content, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View root = getView();
        ListView list = getListView();
        mSearchEdit = (EditText) root.findViewById(R.id.contacts_search_edit);
        // The watcher is added before any setText below, so the search-mode setText already
        // triggers afterTextChanged.
        mSearchEdit.addTextChangedListener(this);
        mGroupListView = (ListView) root.findViewById(R.id.contacts_group_list);
        mAlphaBetView = (ScrollAlphaBetView) root.findViewById(R.id.contacts_alpha_bet);
        mAlphaBetView.setup(list, (TextView) root.findViewById(R.id.contacts_alpha_hint), 0,
                (ImageView) root.findViewById(R.id.contacts_alpha_bar), false);
        mAdviseLayout = root.findViewById(R.id.contacts_advise_layout);
        root.findViewById(R.id.btn_backupRightNow).setOnClickListener(this);
        root.findViewById(R.id.close_contacts_advise).setOnClickListener(this);
        mFavDrawer = (FavContactsDrawerView) root.findViewById(R.id.container);

        mContactsAdapter = new ContactsListAdapter(this, mActivity);
        // The adapter also receives scroll events. The list's context menu is built by
        // onCreateContextMenu below.
        setListAdapter(mContactsAdapter);
        list.setOnScrollListener(mContactsAdapter);
        registerForContextMenu(list);

        // The side list has three uses. In group edit it holds the members, with width 0 and
        // weight 1 so it shares the width with the main list. In search it is hidden. Otherwise it
        // shows the groups.
        if (mListMode == MODE_GROUP_EDIT) {
            mListAdapterForGroupEdit = new GroupEditMemberAdapter(mActivity, null);
            mGroupListView.setAdapter(mListAdapterForGroupEdit);
            mGroupListView.setOnItemClickListener(new ContactsItemClickListener(this));
            mGroupListView.setLayoutParams(new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        } else if (mSearchMode) {
            mGroupListView.setVisibility(View.GONE);
            // Search starts from the caller's filter text; setting it fires afterTextChanged,
            // which runs the filter.
            mSearchEdit.setText(mActivity.getIntent().getStringExtra(
                    "com.android.contacts.extra.FILTER_TEXT"));
        } else {
            mGroupAdapter = new GroupListAdapter(this, mActivity, null);
            mGroupListView.setAdapter(mGroupAdapter);
            mGroupListView.setOnItemClickListener(new GroupListItemClickListener(this));
            mGroupListView.setOnCreateContextMenuListener(new ContactsContextMenuListener(this));
            // Only this branch creates mGroupAdapter, without which loadFavoritesList does
            // nothing.
            loadFavoritesList();
        }
        View done = root.findViewById(R.id.contacts_pick_done);
        // Done shows only in multi-pick. The click listener is set in every mode, but a hidden
        // button gets no clicks.
        done.setVisibility(mMultiPickMode ? View.VISIBLE : View.GONE);
        done.setOnClickListener(this);

        // true also reports changes to URIs below these roots.
        mActivity.getContentResolver().registerContentObserver(ContactsConfig.CONTENTS_URI, true,
                mContentObserver);
        mActivity.getContentResolver().registerContentObserver(GroupUtils.GROUPS_URI, true,
                mGroupsObserver);
        mActivity.registerReceiver(mAdviseReceiver, SettingsUtils.createHideAdviseFilter());
        updateAdviseVisibility();
        // Search mode loads nothing here; rows arrive only through the filter in afterTextChanged.
        if (!mSearchMode) {
            reloadContacts();
        }
        // mFavDrawer exists in every layout, so the drawer loads in every mode.
        loadDrawerFavorites();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes each registration made in onActivityCreated. The group and member adapters exist
        // only in their modes, hence the null checks before clearing their cursors.
        mActivity.getContentResolver().unregisterContentObserver(mContentObserver);
        mActivity.getContentResolver().unregisterContentObserver(mGroupsObserver);
        mActivity.unregisterReceiver(mAdviseReceiver);
        mContactsAdapter.changeCursor(null);
        if (mGroupAdapter != null) {
            mGroupAdapter.changeCursor(null);
        }
        if (mListAdapterForGroupEdit != null) {
            mListAdapterForGroupEdit.changeCursor(null);
        }
    }

    /**
     * The activity saved in onAttach; ContactsAdviseViewReceiver passes it to ViewAnimator.
     */
    Context getContext() {
        return mActivity;
    }

    String getSearchText() {
        // Returns an empty string before the view exists. The text is trimmed, so spaces alone
        // count as no search.
        return mSearchEdit == null ? "" : mSearchEdit.getText().toString().trim();
    }

    /**
     * The contacts of mGroupId (in group-edit mode, those not in it) matching filter, if any.
     */
    private Cursor queryContacts(String groupParameter, String filter) {
        // Example: group 5, phone picker and filter an give CONTENTS_URI with group_id=5,
        // list_by_phone=yes and filter=an appended as query parameters.
        android.net.Uri.Builder builder = ContactsConfig.CONTENTS_URI.buildUpon();
        if (mGroupId != 0) {
            builder.appendQueryParameter(groupParameter, String.valueOf(mGroupId));
        }
        if (mPickPhones) {
            builder.appendQueryParameter("list_by_phone", "yes");
        }
        if (!TextUtils.isEmpty(filter)) {
            builder.appendQueryParameter("filter", filter);
        }
        // No selection or sort order is passed. ContentResolver.query may return null, which
        // reloadContacts checks for.
        return mActivity.getContentResolver().query(builder.build(), contactsProjection, null, null, null);
    }

    Cursor filterContacts(String filter) {
        // In group edit, the main list shows contacts outside mGroupId (nongroup_id); in every
        // other mode it shows the contacts inside it.
        return queryContacts(mListMode == MODE_GROUP_EDIT ? "nongroup_id" : "group_id", filter);
    }

    void reloadContacts() {
        Cursor cursor = filterContacts(null);
        // The picker keeps each shown group's result, so checks and "select all" are kept per group
        // and group 0's result is what the caller reads back.
        if (mMultiPickMode && cursor != null && cursor.moveToFirst()) {
            // Reads result_id from the first row. A null or empty cursor records nothing.
            mMultiPickHelper.addGroupResult(mGroupId, cursor.getInt(7));
        }
        // Swaps in the new cursor, or null when the query failed.
        mContactsAdapter.changeCursor(cursor);
        if (mListMode == MODE_GROUP_EDIT) {
            // Keeps the members list in step with the non-members list each time the main list
            // reloads.
            refreshUngroupedContacts();
        }
    }

    /**
     * Group-edit mode: the members list beside the others.
     */
    void refreshUngroupedContacts() {
        // The same query with group_id and no filter, so this side holds the group's current
        // members.
        mListAdapterForGroupEdit.changeCursor(queryContacts("group_id", null));
    }

    /**
     * The group list, with All, the favourites, the groups and (outside the pickers) New group.
     */
    void loadFavoritesList() {
        // Null outside the group-list branch, so search and group edit skip this.
        if (mGroupAdapter == null) {
            return;
        }
        // Pickers get has_add=no, so no New group row appears.
        android.net.Uri uri = GroupUtils.GROUPS_URI.buildUpon().appendQueryParameter("has_all", "yes")
                .appendQueryParameter("has_fav", "yes")
                .appendQueryParameter("has_add", mPickMode ? "no" : "yes").build();
        mGroupAdapter.changeCursor(mActivity.getContentResolver().query(uri, groupProjection, null, null, null));
    }

    void loadDrawerFavorites() {
        // Uses the fixed group id 1000000 with show_all and do_not_merge. It ignores mGroupId and
        // the search text, so the drawer does not follow the selected group.
        android.net.Uri uri = ContactsConfig.CONTENTS_URI.buildUpon()
                .appendQueryParameter("group_id", String.valueOf(1000000))
                .appendQueryParameter("show_all", "yes").appendQueryParameter("do_not_merge", "yes").build();
        mFavDrawer.changeCursor(mActivity.getContentResolver().query(uri, drawerProjection, null, null, null));
    }

    /**
     * The actions a group row allows (columns 3 to 5 of groupProjection), for GroupActionClickListener.
     */
    void showGroupMenu(Cursor c) {
        int groupId = c.getInt(0);
        String title = c.getString(1);
        // items holds the action keys and labels the shown text at the same index, so
        // GroupActionClickListener can map a picked position back to its action.
        ArrayList items = new ArrayList();
        ArrayList<String> labels = new ArrayList<String>();
        // Group SMS is always offered. The rest follow flags equal to 1 in columns 5, 4 and 3, in
        // that order. Example: can_delete 0 with both edit flags 1 shows SMS, modify members and
        // modify name.
        items.add("group_sms");
        labels.add(getString(R.string.group_sms));
        if (c.getInt(5) == 1) {
            items.add("group_modify_member");
            labels.add(getString(R.string.group_modify_member));
        }
        if (c.getInt(4) == 1) {
            items.add("group_modify_name");
            labels.add(getString(R.string.group_modify_name));
        }
        if (c.getInt(3) == 1) {
            items.add("group_delete");
            labels.add(getString(R.string.group_delete));
        }
        new AlertDialog.Builder(mActivity).setTitle(title)
                .setItems(labels.toArray(new String[labels.size()]),
                        new GroupActionClickListener(this, items, groupId, title)).show();
    }

    void launchIntent(Intent intent) {
        startActivity(intent);
    }

    void updateAdviseVisibility() {
        // The advise shows only when SimCardUtils reports enough new contacts and it has not been
        // hidden; the backup and close buttons in onClick hide it.
        mAdviseLayout.setVisibility(SimCardUtils.hasEnoughNewContacts(mActivity)
                && !SimCardUtils.adviseHidden ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Cursor c = (Cursor) mContactsAdapter.getItem(position);
        if (c == null) {
            // The header row: in the picker it checks or unchecks the whole group.
            if (mMultiPickMode) {
                // A full group is cleared, and a partly checked one is filled, so one tap switches
                // the whole group.
                if (mMultiPickHelper.isGroupFull(mGroupId)) {
                    mMultiPickHelper.removeCheckedGroup(mGroupId);
                } else {
                    mMultiPickHelper.addCheckedGroup(mGroupId);
                }
                // Both adapters redraw so that each reflects the changed state in
                // mMultiPickHelper.
                mContactsAdapter.notifyDataSetChanged();
                mGroupAdapter.notifyDataSetChanged();
            }
            return;
        }
        // result_id keys both the pick checks and the info screen.
        int resultId = c.getInt(7);
        // The branch order sets precedence: group edit, then multi-pick, single pick and
        // insert-or-edit, and otherwise show info. In group edit, a tap adds the contact in column
        // 0 to mGroupId.
        if (mListMode == MODE_GROUP_EDIT) {
            GroupUtils.addToGroup(mActivity, mGroupId, c.getInt(0), null);
        } else if (mMultiPickMode) {
            // Checks are keyed by result id together with the row position in the cursor.
            if (mMultiPickHelper.isChecked(resultId, c.getPosition())) {
                mMultiPickHelper.removeCheckedItem(resultId, c.getPosition());
            } else {
                mMultiPickHelper.addCheckedItem(resultId, c.getPosition());
            }
            mContactsAdapter.notifyDataSetChanged();
            mGroupAdapter.notifyDataSetChanged();
        } else if (mPickMode) {
            // Single pick returns the row's column 0 id appended to a Phone or Contacts URI, then
            // closes.
            mActivity.setResult(Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(
                    mPickPhones ? Phone.CONTENT_URI : Contacts.CONTENT_URI, c.getLong(0))));
            mActivity.finish();
        } else if (mInsertOrEdit) {
            // Column 0 is turned into a raw contact id for the editor, and the caller's extras are
            // copied onto the edit intent.
            Intent edit = IntentHelper.editContactIntent(SimCardUtils.getRawContactId(
                    mActivity.getContentResolver(), c.getLong(0)));
            edit.putExtras(mActivity.getIntent());
            startActivity(edit);
            mActivity.finish();
        } else {
            // Opens the contact's info from result_id and the _identify column.
            ContactsConfig.showInfo(mActivity, resultId, c.getInt(5));
        }
    }

    /**
     * A contact's long-press menu: call, message, share, edit, delete.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Cursor c = (Cursor) mContactsAdapter.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        // The header row, group edit and the pickers get no menu.
        if (c != null && mListMode != MODE_GROUP_EDIT && !mPickMode) {
            // Passes column 5 identify, column 1 name, column 3 has-phone as a boolean, and column
            // 7 result id.
            new ContactContextMenuListener(mActivity, c.getInt(5), c.getString(1), c.getInt(3) == 1,
                    c.getInt(7)).onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.contacts_pick_done:
            // Appends the helper's result id to CONTENTS_URI as the picker's result, then closes.
            mActivity.setResult(Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(
                    ContactsConfig.CONTENTS_URI, mMultiPickHelper.getGroupResultId())));
            mActivity.finish();
            break;
        // Both open the member editor for the current group, after looking up its title.
        case R.id.group_empty_add_panel:
        case R.id.group_manage_item:
            launchIntent(createGroupEditIntent(mActivity, mGroupId, GroupUtils.getGroupTitle(mActivity, mGroupId)));
            break;
        case R.id.group_manage_member_more:
            Cursor groups = mGroupAdapter.getCursor();
            // Scans the group cursor for the current group's row; if none matches, no menu shows.
            for (groups.moveToFirst(); !groups.isAfterLast(); groups.moveToNext()) {
                if (groups.getInt(0) == mGroupId) {
                    showGroupMenu(groups);
                    break;
                }
            }
            break;
        case R.id.btn_backupRightNow:
            startActivity(new Intent(mActivity, BackupMainActivity.class));
            // Opening backup also hides the advise for good, just as the close button does.
            SimCardUtils.setAdviseHidden(mActivity, true);
            break;
        case R.id.close_contacts_advise:
            SimCardUtils.setAdviseHidden(mActivity, true);
            break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Pickers and group edit get no options menu.
        if (!mPickMode && mListMode != MODE_GROUP_EDIT) {
            inflater.inflate(R.menu.contacts_list, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.contacts_menu_new:
            startActivity(IntentHelper.createContactIntent());
            return true;
        case R.id.contacts_menu_import_export:
            // Each TaggedText pairs a label with a key. The list goes to ImportExportClickListener
            // so a clicked index maps back to its key.
            ArrayList items = new ArrayList();
            items.add(new TaggedText(getString(R.string.import_from_sd_card), "sd_card_import"));
            items.add(new TaggedText(getString(R.string.import_from_sim), "sim_card_import"));
            items.add(new TaggedText(getString(R.string.export_to_sd_card), "sd_card_export"));
            new AlertDialog.Builder(mActivity).setTitle(R.string.contacts_import_export)
                    .setItems((CharSequence[]) items.toArray(new CharSequence[items.size()]),
                            new ImportExportClickListener(this, items)).show();
            return true;
        }
        // Unknown items return false, so other handlers may still take them.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Typed text filters the list; cleared text brings the whole list back.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Outside search, empty text reloads the full list and records the picker's group result.
        // In search mode, even empty text goes through the filter.
        if (TextUtils.isEmpty(getSearchText()) && !mSearchMode) {
            reloadContacts();
        } else {
            mContactsAdapter.getFilter().filter(getSearchText());
        }
    }
}
