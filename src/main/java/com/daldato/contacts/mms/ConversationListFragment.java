/*
 * Shows the list of SMS/MMS conversations, plus banner tips, a favourite-contacts drawer and
 * context and options menus for opening, deleting and marking threads. The lifecycle drives the
 * data: onActivityCreated builds the adapter and two async query handlers and starts a contacts
 * query; onStart starts the conversation query; onResume and onPause register and drop content
 * observers and reload per-thread counts. The static launching flag and several preference keys
 * decide which one-time guides and tips appear, so they persist across instances and launches.
 * Click handling is centralised in onClick, which tells views apart by reference or by view id.
 */
package com.daldato.contacts.mms;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldato.contacts.ContactsSettingsActivity;
import com.daldato.contacts.DialtactsActivity;
import com.daldato.contacts.R;
import com.daldato.contacts.WelcomeActivity;
import com.daldato.contacts.header.HeaderPhotoRecommendActivity;
import com.daldato.contacts.matchv2.ContactsConfig;
import com.daldato.contacts.telephony.ThreadIds;
import com.daldato.contacts.util.IntentHelper;
import com.daldato.contacts.util.PrefsFileStore;
import com.daldato.contacts.util.SettingsUtils;
import com.daldato.contacts.util.SimCardUtils;
import com.daldato.contacts.util.ViewAnimator;
import com.daldato.contacts.widget.AlertDialog;
import com.daldato.contacts.widget.FavContactsDrawerView;
import com.daldato.stats.core.StatsManager;
import com.daldato.sync.backup.BackupMainActivity;
import com.daldato.sync.backup.BackupManager2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * This fragment provides a list view of existing conversations.
 */
public class ConversationListFragment extends ListFragment implements View.OnClickListener,
        View.OnKeyListener, ResultCallback {
    /**
     * Static, so one value is shared by every instance; onCreate sets it, and the first onPause
     * after that clears it, so the guide code in onResume and onPause only runs from the second
     * resume onward.
     */
    private static boolean launching;

    /**
     * The same thread URI with the query parameter simple=true added; startConversationQuery
     * always queries this URI rather than conversationsUri.
     */
    private static final Uri simpleConversationsUri = ThreadIds.CONTENT_URI.buildUpon()
            .appendQueryParameter("simple", "true")
            .build();
    /**
     * Columns requested for each conversation row; "_id" is the thread id that onListItemClick
     * reads by name.
     */
    private static final String[] conversationProjection = new String[] {
        "_id",
        "date",
        "message_count",
        "recipient_ids",
        "snippet",
        "snippet_cs",
        "read",
        "error",
        "has_attachment"
    };

    /**
     * Item ids for the long-press context menu, kept in the 2000 range apart from the options-menu
     * ids below; onCreateContextMenu adds them and onContextItemSelected switches on them.
     */
    public static final int CONTEXT_THREAD_ID = 2000;
    public static final int CONTEXT_VIEW_THREAD = 2001;
    public static final int CONTEXT_VIEW_CONTACT = 2002;
    public static final int CONTEXT_CREATE_CONTACT = 2003;
    public static final int CONTEXT_INSERT_OR_EDIT = 2004;

    private RelativeLayout newMessageBtn; // 新建按钮
    /**
     * Package-private, set in initWebSmsTip; shown only on the first launch that has the tip
     * preference still set.
     */
    RelativeLayout webSmsTipLayout; // 网页短信提示
    /** Menu item ID for the command to start a new SMS message */
    private static final int MENU_COMPOSE_NEW = 0;
    /** Menu item ID for the command to delete all conversations */
    private static final int MENU_DELETE_ALL = 3;
    /** Menu item ID for seaching mms/sms */
    private static final int MENU_SEARCH = 1;
    /** Menu item ID for Menu settings */
    private static final int MENU_PARAMETER_SETTINGS = 4;
    /** Menu item ID for Menu all settings */
    private static final int MENU_ALL_SETTINGS = 5;
    /** Menu item ID for delete mutil conversations */
    private static final int MENU_DELETE_MUTIL_CONVERSATIONS = 6;
    /** Menu item ID for mark as all read */
    private static final int MENU_MARK_AS_ALL_READ = 7;

    /**
     * Both projections select thread_id and then a per-thread row count aliased _count, the column
     * order accumulateCounts reads as columns 0 and 1.
     */
    static final String[] threadCountProjection = new String[]{"thread_id", "COUNT(*) AS _count"};
    static final String[] unreadCountProjection = new String[]{"thread_id", "COUNT(*) AS _count"};

    /**
     * Token passed with the asynchronous conversation query so the handler can tell its results
     * apart from other queries.
     */
    static final int TOKEN_QUERY_CONVERSATION = 1000;
    private static final int CMCC_PHONE = 10086; // 中国移动

    /**
     * Token for the contacts query started by queryContacts; it is separate from
     * TOKEN_QUERY_CONVERSATION because the two queries run on different handlers.
     */
    static final int TOKEN_QUERY_INIT_CONTACT = 57;

    /**
     * Observed with descendants in registerObservers, so changes to any conversation URI below it
     * also trigger conversationObserver.
     */
    public static final Uri conversationsUri =
            Uri.parse("content://mms-sms/conversations");
    /**
     * Created in onActivityCreated; it runs the conversation query and deletes, and onResult posts
     * onto it.
     */
    ConversationListQueryHandler queryHandler;
    /** Unread messages per thread id, as ThreadCountTask last counted them. */
    HashMap counts;
    /**
     * Passed to ViewAnimator.start when the advise banner is closed.
     */
    private Handler uiHandler = new Handler();

    private TextView contactsAdviseContent; // 广告内容
    /**
     * Looked up in the activity window, not in rootView; updateContactsAdvise toggles it between
     * VISIBLE and GONE.
     */
    View contactsAdviseLayout; // 备份广告页面
    private Button closeContactsAdviseBtn; // 关闭 更新提示广播
    private Button backupNowBtn;  // 立刻备份

    private View rootView; // 根视图
    RelativeLayout recommendHeaderTip;

    FavContactsDrawerView favContactsDrawer;
    /**
     * Registered in onActivityCreated and unregistered in onDestroy, so it stays live while the
     * fragment is stopped.
     */
    private BroadcastReceiver broadcastReceiver = new ConversationBroadcastReceiver(this);
    /**
     * Registered in onResume and unregistered in onPause, so change callbacks arrive only while
     * the fragment is resumed.
     */
    private ContentObserver conversationObserver = new ConversationObserver(this, new Handler());
    private ContentObserver contactObserver = new ContactObserver(this, new Handler());

    /**
     * Starts true and is set false only by a successful return from the photo-recommend screen in
     * onActivityResult.
     */
    boolean refreshOnResume = true;

    // 需要推荐头像的号码
    HashSet<String> selectedNumbers = new HashSet<>();

    private ConversationQueryHandler contactsQueryHandler;
    /**
     * Starts an async contacts query. The URI carries a group id plus show_all and do_not_merge
     * flags, and the projection asks for identity, name, photo, phone-presence and result id. It
     * runs once from onActivityCreated and again on every resume after the first pause, so
     * contactsQueryHandler must already exist.
     */
    final void queryContacts() {

        Uri uri = ContactsConfig.CONTENTS_URI
                .buildUpon()
                .appendQueryParameter("group_id",
                        String.valueOf(1000000))
                .appendQueryParameter("show_all", "yes")
                .appendQueryParameter("do_not_merge", "yes")
                .build();

        contactsQueryHandler.startQuery(TOKEN_QUERY_INIT_CONTACT,
                null,
                uri,
                new String[]{"_identify",
                        "display_name",
                        "photo_id",
                        "has_phone_number",
                        "result_id"},
                null,
                null,
                null);
    }

    /**
     * Gives a query result to the caller wrapped together with its token in a
     * ContactsQueryHandler; a null cursor passes through as null and gets no wrapper.
     */
    final Cursor wrapCursor(Cursor c, int token) {
        if (c == null) {
            return null;
        }
        return new ContactsQueryHandler(this, c, token);
    }

    // 保存attach的activity
    Activity hostActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so later callbacks can reach the activity; most of the class uses this reference
        // rather than getActivity().
        hostActivity = activity;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Marks a fresh launch; onPause uses this to skip the first-time-guide handling on the
        // very first pause.
        launching = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params come from the layout file
        // alone.
        View rootView = inflater.inflate(R.layout.conversation_list_screen, null);
        favContactsDrawer = (FavContactsDrawerView) rootView.findViewById(R.id.container);
        newMessageBtn = (RelativeLayout) rootView.findViewById(R.id.new_message_btn);
        newMessageBtn.setOnClickListener(this);
        rootView.findViewById(R.id.bless_message_btn).setOnClickListener(this);

        recommendHeaderTip = (RelativeLayout) rootView.findViewById(R.id.recommend_header_photo_tip);
        // The photo-recommend tip starts hidden; showRecommendTips fades it in later.
        recommendHeaderTip.setVisibility(View.GONE);

        this.rootView = rootView;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView lv = getListView();
        lv.setOnCreateContextMenuListener(this);
        
        // The adapter starts with no cursor; data arrives once the query started in onStart
        // completes.
        adapter = new ConversationListAdapter(this, hostActivity, null);
        setListAdapter(adapter);
        // The adapter doubles as the scroll listener.
        lv.setOnScrollListener(adapter);
        
        // Both handlers are built here before queryContacts and before onStart calls
        // startConversationQuery, since both paths use them.
        queryHandler = new ConversationListQueryHandler(this, hostActivity.getContentResolver());
        counts = new HashMap();
        contactsQueryHandler = new ConversationQueryHandler(this, hostActivity);
        queryContacts();

        initWebSmsTip();
        initContactsAdvise();

        // Paired with the unregisterReceiver in onDestroy.
        getActivity().registerReceiver(broadcastReceiver, SettingsUtils.createHideAdviseFilter());
    }

    // 网络更新广告
    private void initContactsAdvise() {
        // set adviseView
        contactsAdviseLayout = getActivity().findViewById(R.id.contacts_advise_layout);
        // These views are searched in the whole activity window, so they must be attached there by
        // the time onActivityCreated runs.
        contactsAdviseContent = (TextView) getActivity().findViewById(R.id.contacts_advise_content);
        updateContactsAdvise();
        contactsAdviseLayout.setOnClickListener(this);

        // 设置空白页面
        backupNowBtn = (Button) getActivity().findViewById(R.id.btn_backupRightNow);
        backupNowBtn.setOnClickListener(this);
        closeContactsAdviseBtn = (Button) getActivity().findViewById(R.id.close_contacts_advise);
        closeContactsAdviseBtn.setOnClickListener(this);
    }

    /**
     * Recomputes the advise banner. It is first shown when there are enough new contacts and the
     * advise is not hidden. It is then forced visible with the backup text when an account exists,
     * it has no backups, and the advise is not hidden. Otherwise the "+X" text is built around the
     * stored count. Example: account set, no backups, too few new contacts, advise not hidden
     * gives a visible banner with content_3.
     */
    final void updateContactsAdvise() {
        if (SimCardUtils.hasEnoughNewContacts(getActivity()) && !SimCardUtils.adviseHidden) {
            // 有足够的新增联系人时，显示广告条
            contactsAdviseLayout.setVisibility(View.VISIBLE);
        } else {
            contactsAdviseLayout.setVisibility(View.GONE);
        }

        BackupManager2 mBackupManager = BackupManager2.getInstance(getActivity(), null);
        // This second check can turn the banner back on after the first check hid it, so the order
        // of the two checks matters.
        if (null != SettingsUtils.getAccountName(getActivity())
                && !mBackupManager.hasBackupsForAccount() && !SimCardUtils.adviseHidden) {
            contactsAdviseLayout.setVisibility(View.VISIBLE);
            // 显示空白留白
            contactsAdviseContent.setText(getResources().getString(
                    R.string.contacts_advise_content_3));
        } else {
            //显示+X
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Defaults to 0 when the preference was never written, so the text then shows zero new
            // contacts.
            int newUpdatedContactNum = sp.getInt("current_new_updated_contacts", 0);
            contactsAdviseContent.setText(getResources().getString(R.string.contacts_advise_content_1)
                    + newUpdatedContactNum
                    + getResources().getString(R.string.contacts_advise_content_2));
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from onActivityCreated before the superclass tears down the
        // fragment.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroy();

    }

    /**
     * Back key handling: an open favourites drawer is closed and the event consumed. Otherwise, if
     * the host's parent is DialtactsActivity, the parent's back handling decides the result. All
     * other keys and hosts return false, letting the default handling run.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (favContactsDrawer != null && favContactsDrawer.isOpen()) {
                // 点击返回键时，先关闭联系人列表，并且不执行退出操作
                favContactsDrawer.close();
                return true;
            }

            Activity parent = hostActivity.getParent();
            // 需要返回到主页面
            if (parent != null && parent instanceof DialtactsActivity) {
                return ((DialtactsActivity) parent).handleBackPressed();
            }
        }

        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The draft cache is set up before the listener is added; onStop removes the same
        // listener.
        DraftCache.init(hostActivity);
        DraftCache.getInstance().addListener(this);
        hasStarted = true;
        // A new query is started on every start, because onStop dropped the previous cursor.
        startConversationQuery();
    }

    boolean hasStarted;

    /**
     * notifyForDescendants is true for conversations, so any sub-URI change is seen, but false for
     * contacts, so only the exact contacts URI is seen.
     */
    private void registerObservers() {
        hostActivity.getContentResolver().registerContentObserver(conversationsUri, true,
                conversationObserver);
        hostActivity.getContentResolver().registerContentObserver(ContactsConfig.CONTENTS_URI, false,
                contactObserver);
    }

    private void unregisterObservers() {
        hostActivity.getContentResolver().unregisterContentObserver(conversationObserver);
        hostActivity.getContentResolver().unregisterContentObserver(contactObserver);
    }

    @Override
    public void onResume() {
        Log.e("conversation list", "onResume");
        super.onResume();
        
        // Cached contact info is dropped so rows rebuilt after a resume read fresh data.
        ContactInfo.clearCache();

        registerObservers();

        loadThreadCounts();
        showBlessMessageGuide();

        // Runs only after the first pause. Example: create, resume (nothing), pause (launching
        // becomes false), resume (drawer opens if the preference is still true, contacts
        // re-queried), pause (preference written false).
        if (!launching) {
            if (PrefsFileStore.getBoolean(hostActivity, "key_fav_contact_first_time_guide",
                    true)) {
                Log.e("conversationlist  fav contact first time guide","got here");
                if (null != favContactsDrawer) {
                    favContactsDrawer.open();
                    Log.e("conversation list","drawer opened");
                }
            }
            queryContacts();
        }
    }

    @Override
    public void onPause() {
        Log.e("conversation list", "onPause");
        super.onPause();
        unregisterObservers();

        // On the first pause this only clears the flag. On later pauses it records the drawer
        // guide as seen, closes the drawer, and resets the photo-tip selection and tip.
        if (launching) {
            launching = false;
        } else {
            PrefsFileStore.putBoolean(hostActivity, "key_fav_contact_first_time_guide", false);
            if (null != favContactsDrawer) {
                favContactsDrawer.close();
            }

            selectedNumbers.clear();

            recommendHeaderTip.setVisibility(View.GONE);
            Log.e("conversation list", "drawer closed");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        DraftCache.getInstance().removeListener(this);
        // Both cursors are released while stopped; onStart's query supplies fresh data.
        adapter.changeCursor(null);
        if(null != favContactsDrawer){
            favContactsDrawer.changeCursor((Cursor) null);
        }
        ContactInfo.clearListeners();
    }

    /**
     * 从头像推荐页面成功返回
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request code 0, the photo-recommend screen started in onClick, with RESULT_OK is
        // handled; the delayed message goes to delayedHandler after 1000 ms.
        if ((requestCode == 0) && resultCode == Activity.RESULT_OK) {
            refreshOnResume = false;
            delayedHandler.sendEmptyMessageDelayed(32323, 1000);
        }
    }

    Handler delayedHandler = new DelayedHandler(this);

    /**
     * Queries threads newest first via the asynchronous handler, then reloads counts. An
     * SQLiteException thrown while starting is printed and swallowed, leaving the list as it was.
     */
    final void startConversationQuery() {
        try {
            queryHandler.startQuery(TOKEN_QUERY_CONVERSATION, null, simpleConversationsUri,
                    conversationProjection, null, null, "date DESC");
            loadThreadCounts();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call gives ThreadCountTask a new empty map, so every load counts from zero.
     */
    final void loadThreadCounts() {
        final HashMap counts = new HashMap();
        new ThreadCountTask(this, counts).start();
    }

    /**
     * Adds each row's count (column 1) to its thread id (column 0) in the map, so repeated thread
     * ids sum. Example: rows (5,2) and (5,3) leave 5 mapped to 5. A null or empty cursor leaves
     * the map unchanged.
     */
    final void accumulateCounts(final Cursor cursor, HashMap counts) {
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long threadId = cursor.getLong(0);
                long count = 0;
                // Keys are boxed Long values, so containsKey and get match the autoboxed threadId.
                if (counts.containsKey(threadId)) {
                    count = (Long) counts.get(threadId);
                }
                count += cursor.getInt(1);
                counts.put(threadId, count);
            }
        }
    }

    /**
     * Launches the bless-message guide at most once. It needs the guide preference still true, the
     * first-launch flag already false, and no active WelcomeActivity. The preference is cleared
     * before the activity starts, so a second resume never relaunches it.
     */
    private void showBlessMessageGuide() {
        boolean showGuide = PrefsFileStore.getBoolean(hostActivity,
                "key_guide_bless_message_launch", true);
        if (showGuide) {
            boolean firstLaunch = SettingsUtils.getBooleanPref(hostActivity, "key_first_lunch_tag", true);

            if(!firstLaunch && !WelcomeActivity.isActive()){
                PrefsFileStore.putBoolean(hostActivity,
                        "key_guide_bless_message_launch", false);
                startActivity(new Intent(hostActivity, BlessMessageGuideActivity.class));
            }
        }
    }

    ConversationListAdapter adapter;

    /**
     * Prefixes every number with ";", so the result starts with a separator. Example: numbers a
     * and b give ";a;b", in HashSet order. An empty set gives "".
     */
    private String joinSelectedNumbers() {
        String joinedNumbers = "";
        if (null != selectedNumbers) {
            for (String number : selectedNumbers) {
                joinedNumbers += ";" + number;
            }
        }

        return joinedNumbers;
    }

    final void showCarrierTip() {
        // Converts the constant to its decimal string and shows the recommend tip with it as the
        // tag.
        showRecommendTips(CMCC_PHONE + "");
    }

    /**
     * Fades the tip in over 500 ms and wires its close and recommend buttons to onClick. The tag
     * is stored on the recommend view, but onClick sends selectedNumbers rather than this tag.
     */
    private void showRecommendTips(final String tagNumber) {

        ViewAnimator.fadeIn(recommendHeaderTip, 500);

        // Both buttons are found in the activity window, so the tip layout must be attached there.
        View tipCloseBtn = hostActivity.findViewById(R.id.tips_close_btn);

        tipCloseBtn.setOnClickListener(this);

        View includedTips = hostActivity.findViewById(R.id.recommend_photo_btn);
        includedTips.setOnClickListener(this);
        includedTips.setTag(tagNumber);
    }

    private void initWebSmsTip() {
        // The tip text is parsed as HTML from the string resource.
        TextView webSmsTipText = (TextView) rootView.findViewById(R.id.web_sms_tip_text);
        webSmsTipText.setText(Html.fromHtml(getString(R.string.web_sms_tip_text)));

        webSmsTipLayout = (RelativeLayout) rootView.findViewById(R.id.web_sms_tip_layout);
        webSmsTipShown = false;
        webSmsTipLayout.setOnClickListener(new AccountLoginClickListener(hostActivity));

        RelativeLayout webSmsTipClose = (RelativeLayout) rootView.findViewById(R.id.web_sms_tip_close);
        webSmsTipClose.setOnClickListener(new WebSmsTipCloseListener(this));

        // Fades from fully opaque to transparent over 3000 ms; TipAnimationListener receives its
        // events.
        tipFadeAnimation = new AlphaAnimation(1, 0);
        tipFadeAnimation.setDuration(3000);
        tipFadeAnimation.setAnimationListener(new TipAnimationListener(this));

        // The preference is cleared before the tip shows, so the tip appears only on the first
        // launch; delayedHandler gets message 23 after 7000 ms.
        boolean firstLunch = SettingsUtils.getBooleanPref(hostActivity, "key_web_sms_hint_tips_launch", true);
        if(firstLunch){
            SettingsUtils.setBooleanPref(hostActivity, "key_web_sms_hint_tips_launch", false);
            webSmsTipLayout.setVisibility(View.VISIBLE);
            delayedHandler.sendEmptyMessageDelayed(23, 7000);
        }
    }

    Boolean webSmsTipShown;

    AlphaAnimation tipFadeAnimation;

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	// Reads the thread id by column name from the clicked row's cursor.
    	Cursor cursor = (Cursor) getListView().getItemAtPosition(position);
        long tid = cursor.getLong(cursor.getColumnIndex("_id"));
        openThread(tid);
    }

    private void openThread(long tid) {
        startActivity(ComposeMessageActivity.createIntent(hostActivity, tid));
    }

    private void composeNewMessage() {
        // A thread id of 0 asks ComposeMessageActivity for a new, empty conversation.
        startActivity(ComposeMessageActivity.createIntent(hostActivity, 0L));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Cursor cursor = adapter.getCursor();
        if (cursor == null || cursor.getPosition() < 0) {
            return;
        }

        Conversation conv = Conversation.from(hostActivity, cursor);
        List list = conv.getRecipients();
        // The header lists every recipient's name, separated by commas.
        menu.setHeaderTitle(MessageUtils.joinNames(list, ","));

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (info.position >= 0) {
            menu.add(0, ConversationListFragment.CONTEXT_VIEW_THREAD, 0, R.string.menu_sms_view_thread);

            // Contact actions appear only for single-recipient threads: "view" for a known
            // contact, "add" and "insert or edit" for an unknown number.
            if (list.size() == 1) {
                // 查看联系人
                ContactInfo ci = (ContactInfo) list.get(0);
                if (ci.isContact()) {
                    menu.add(0, ConversationListFragment.CONTEXT_VIEW_CONTACT, 0,
                            R.string.menu_view_contact);
                } else {
                    menu.add(0, ConversationListFragment.CONTEXT_CREATE_CONTACT, 0,
                            R.string.menu_add_to_contacts);
                    menu.add(0, ConversationListFragment.CONTEXT_INSERT_OR_EDIT, 0,
                            R.string.menu_save_to_contact);
                }
            }
            
            // Delete is always the last item whenever the position is valid.
            menu.add(0, ConversationListFragment.CONTEXT_THREAD_ID, 0, R.string.delete_thread);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        Cursor cursor = adapter.getCursor();
        // Uses the same current-cursor-row lookup as onCreateContextMenu; with no positioned
        // cursor nothing runs. The superclass result is always returned, even after handling an
        // item.
        if (cursor != null && cursor.getPosition() >= 0) {
            Conversation conv = Conversation.from(hostActivity, cursor);
            long tid = conv.getThreadId();
            switch (item.getItemId()) {
                case ConversationListFragment.CONTEXT_THREAD_ID: {
                    deleteThread(tid, queryHandler);
                    break;
                }
                case ConversationListFragment.CONTEXT_VIEW_THREAD: {
                    openThread(tid);
                    break;
                }
                case ConversationListFragment.CONTEXT_VIEW_CONTACT: {
                    ContactInfo ci = (ContactInfo) conv.getRecipients().get(0);
                    startActivity(IntentHelper.viewContactIntent(hostActivity, ci.getContactId()));
                    break;
                }
                case ConversationListFragment.CONTEXT_CREATE_CONTACT: {
                    ContactInfo ci = (ContactInfo) conv.getRecipients().get(0);
                    startActivity(IntentHelper.addContactIntent(ci.getNumber()));
                    break;
                }
                case ConversationListFragment.CONTEXT_INSERT_OR_EDIT: {
                    ContactInfo ci = (ContactInfo) conv.getRecipients().get(0);
                    startActivity(IntentHelper.insertOrEditByPhoneIntent(ci.getNumber()));
                    break;
                }
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onClick(final View v) {

        // These checks are independent ifs rather than else-ifs. The new-message button is matched
        // by reference and the others by view id.
        if (v == newMessageBtn) {
            composeNewMessage();
        }

        if (v.getId() == R.id.bless_message_btn) {
            Intent intent = new Intent(hostActivity, BlessMessageActivity.class);
            startActivity(intent);

            // Besides opening the bless-message screen, a stats event is reported with a card JSON
            // tagged as launched from the conversation list.
            StatsManager.getInstance(hostActivity).reportEvent("key_bless_msg_report", 1, 1, SimCardUtils.buildCardJson("tag_bless_msg_launch_from_conversation", 1));
        }

        if (v.getId() == R.id.tips_close_btn) {
            ViewAnimator.fadeOut(recommendHeaderTip, 500);
            selectedNumbers.clear();
        }

        // Request code 0 ties the result to onActivityResult. The numbers are joined before the
        // set is cleared, so the clear must stay after putExtra.
        if (v.getId() == R.id.recommend_photo_btn) {
            Intent intent = new Intent(hostActivity, HeaderPhotoRecommendActivity.class);
            intent.putExtra("numbers", joinSelectedNumbers());
            startActivityForResult(intent, 0);

            ViewAnimator.fadeOut(recommendHeaderTip, 100);
            selectedNumbers.clear();
        }

        if (v.getId() == R.id.btn_backupRightNow) {
            // With no account name the user is sent to settings first, otherwise straight to
            // backup. Either way the advise is then marked hidden.
            if (TextUtils.isEmpty(SettingsUtils.getAccountName(getActivity()))) {
                Intent intent = new Intent(getActivity(), ContactsSettingsActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), BackupMainActivity.class);
                startActivity(intent);
            }
            SimCardUtils.setAdviseHidden(getActivity(), true);

        }

        // 关闭 更新提示广播
        if (v.getId() == R.id.close_contacts_advise) {
            // Closing the advise banner is left to ViewAnimator, run with uiHandler.
            ViewAnimator.start(getActivity(), contactsAdviseLayout, uiHandler);
        }
    }

    public static void deleteThread(long threadId, AsyncQueryHandler handler) {
        // Starts an asynchronous delete through the given handler, with a fixed token for the
        // result; a threadId of -1 is used for all threads.
        Conversation.startDelete(handler, threadId, 1802);
    }

    /**
     * Builds and shows a delete confirmation. A messageId of 0 picks the default text for one or
     * all conversations; any other value is used as the message resource. The locked checkbox is
     * hidden unless dlgHasLocked is set.
     */
    public static void showDeleteDialog(Context context, boolean deleteAll, boolean dlgHasLocked,
            ConfirmClickListener confirmListener, int messageId) {

        // Show a dialog to confirm thread deletion.
        View contents = View.inflate(context, R.layout.delete_thread_dialog_view, null);
        ((TextView) contents.findViewById(R.id.message)).setText((messageId == 0) ?
                (deleteAll ? R.string.confirm_delete_all_conversations
                        : R.string.confirm_delete_conversation)
                : messageId);
        CheckBox checkBox = (CheckBox) contents.findViewById(R.id.delete_locked);
        if (!dlgHasLocked) {
            checkBox.setVisibility(View.GONE);
        } else {
            // The listener's enabled state is first synced to the checkbox, then the click
            // listener keeps the two in step.
            confirmListener.setEnabled(checkBox.isChecked());
            checkBox.setOnClickListener(new DeleteLockedClickListener(confirmListener, checkBox));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.confirm_delete_title).setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.button_delete, confirmListener);
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.setView(contents);
        builder.show();

    }

    public static void showDeleteDialog(Context context, boolean deleteAll, boolean dlgHasLocked,
            ConfirmClickListener confirmListener) {
        // Passes messageId 0 so the default confirmation text is chosen.
        showDeleteDialog(context, deleteAll, dlgHasLocked, confirmListener, 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.conversation_list, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first replaces whatever onCreateOptionsMenu inflated, so the items added here
        // are the whole menu each time it is prepared.
        menu.clear();
        menu.add(0, MENU_COMPOSE_NEW, 0, R.string.menu_compose_new).setIcon(R.drawable.menu_sms_compose_new_icon);

        // Multi-delete and search are offered only when the adapter has at least one row.
        if (adapter.getCount() > 0) {
            menu.add(0, MENU_DELETE_MUTIL_CONVERSATIONS, 0, R.string.menu_delete_mutil_conversations).setIcon(R.drawable.menu_sms_delete_icon);
            menu.add(0, MENU_SEARCH, 0, R.string.menu_sms_search).setIcon(R.drawable.menu_search_contact_icon);
        }
        menu.add(0, MENU_PARAMETER_SETTINGS, 0, R.string.message_setting).setIcon(R.drawable.menu_mms_settings_icon);
        menu.add(0, MENU_MARK_AS_ALL_READ, 0, R.string.menu_mark_as_all_read).setIcon(R.drawable.set_sms_all_read_icon);
        menu.add(0, MENU_DELETE_ALL, 0, R.string.menu_sms_delete_thread).setIcon(R.drawable.menu_sms_delete_icon);
        menu.add(0, MENU_ALL_SETTINGS, 0, R.string.menu_settings).setIcon(R.drawable.menu_all_settings_icon);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case MENU_COMPOSE_NEW:
                composeNewMessage();
                handled = true;
                break;
            case MENU_SEARCH:
                hostActivity.startSearch(null, false, null, false);
                handled = true;
                break;
            case MENU_DELETE_ALL:
                // The invalid threadId of -1 means all threads here.
                deleteThread(-1, queryHandler);
                handled = true;
                break;
            case MENU_PARAMETER_SETTINGS:
                startActivity(new Intent(hostActivity, MmsPreferenceActivity.class));
                handled = true;
                break;
            case MENU_ALL_SETTINGS:
                startActivity(new Intent(hostActivity, ContactsSettingsActivity.class));
                handled = true;
                break;
            case MENU_DELETE_MUTIL_CONVERSATIONS:
                // Targets DeleteConversationsActivity and starts it from the host activity.
                Context mContext = hostActivity;
                Intent intent = new Intent(mContext, DeleteConversationsActivity.class);
                intent.setClass(mContext, DeleteConversationsActivity.class);
                mContext.startActivity(intent);
                handled = true;
                break;
            case MENU_MARK_AS_ALL_READ:
                confirmMarkAllRead();
                handled = true;
                break;
        }

        // Ids not in the switch return false, leaving the item to other handlers.
        return handled;
    }

    private void confirmMarkAllRead() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle(R.string.title_hint);
        builder.setMessage(R.string.mark_as_all_read_hint);
        builder.setCancelable(true);
        // MarkAllReadListener runs only on the OK button; Cancel just closes the dialog.
        builder.setPositiveButton(R.string.button_ok, new MarkAllReadListener(this));
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();
    }

    @Override
    public void onResult(long threadId, boolean mark) {
        // queryHandler is a Handler created on the thread that ran onActivityCreated, so the
        // result runnable runs on that thread's looper.
        queryHandler.post(new ResultRunnable(this, threadId, mark));
    }
}
