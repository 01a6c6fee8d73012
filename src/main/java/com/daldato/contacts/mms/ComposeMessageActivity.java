/*
 * Runs the compose screen for one message thread: it shows the thread's history, keeps an editable
 * draft, and sends it as SMS or MMS through the card the user picks. onCreate binds the views and
 * calls initConversation, which picks the Conversation from saved state or from the intent (thread
 * id, data URI or address extra) and creates the MessageSyncManager draft that holds text,
 * subject, attachments and recipients. The UI state is shared through fields: conversation,
 * messageDraft, recipientsString, sendType and the bar-visibility flags. Lifecycle callbacks
 * refresh the message list and save the draft, and clicks, picker results and theme-gallery events
 * act on that state. Sending always ends in doSend, after sendMessageWithType or
 * sendWithSimSelection has checked recipients and chosen a card.
 */
package com.daldato.contacts.mms;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldato.account.sim.DeviceManager;
import com.daldato.account.sim.SimInfo;
import com.daldato.contacts.ActivityStatsTracker;
import com.daldato.contacts.ContactsListActivity;
import com.daldato.contacts.DialtactsActivity;
import com.daldato.contacts.R;
import com.daldato.contacts.header.HeaderPhotoMainActivity;
import com.daldato.contacts.header.HeaderPhotoManager;
import com.daldato.contacts.matchv2.CheckedGroupSet;
import com.daldato.contacts.matchv2.ContactsConfig;
import com.daldato.contacts.mms.model.MediaModel;
import com.daldato.contacts.mms.model.MmsImagePart;
import com.daldato.contacts.mms.transaction.service.MmsTransactionServiceInit;
import com.daldato.contacts.mms.ui.MessageUtils;
import com.daldato.contacts.telephony.ThreadIds;
import com.daldato.contacts.util.BitmapUtils;
import com.daldato.contacts.util.CardInfo;
import com.daldato.contacts.util.DialogFactory;
import com.daldato.contacts.util.FixedPhoneUtils;
import com.daldato.contacts.util.PluginChecker;
import com.daldato.contacts.util.PrefsFileStore;
import com.daldato.contacts.util.SettingsUtils;
import com.daldato.contacts.util.SimCardUtils;
import com.daldato.contacts.util.ViewAnimator;
import com.daldato.contacts.widget.AlertDialog;
import com.daldato.contacts.widget.EllipsizedTextView;
import com.daldato.contacts.widget.SizeListenRelativeLayout;
import com.daldato.contacts.widget.SizeListenRelativeLayout.ViewResizeListener;
import com.daldato.stats.core.StatsManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class ComposeMessageActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, ComposeCallback, ViewResizeListener {
	/**
	 * Contact data columns: row id, contact id, data2, data1, data3 and the display name.
	 */
	static final String[] PROJECTION_COLUMNS = { "_id", "contact_id", "data2", "data1", "data3", "display_name" };
	private static final String VIDEO_URI = MediaStore.Video.Media.getContentUri("external").toString();
	private static final String IMAGE_URI = MediaStore.Images.Media.getContentUri("external").toString();

	/**
	 * Mirrors whether the attachment editor bar is visible. The toggle methods read this flag, not
	 * the view, so it must change together with the view's visibility.
	 */
	private boolean attachmentEditorShown = false;

	ListView historyList;
	/**
	 * Mirrors the attachment tools bar's visibility; toggleAttachmentTools flips both, and back,
	 * scrolling and activity results close the bar through it.
	 */
	private boolean attachmentToolsShown = false;
	/**
	 * Mirrors the subject bar's visibility; setSubjectVisible keeps view and flag in step.
	 */
	private boolean subjectShown = false;
	/**
	 * Read by saveDraftOnExit to decide whether the saved-as-draft toast appears;
	 * runAfterSendCheck sets it back to true before leaving.
	 */
	private boolean draftToastEnabled = true;

	private ImageView photoView;
	private TextView fromView;
	private TextView numberView;
	private ImageButton addContactButton;

	private EllipsizedTextView multiFromView;
	private RelativeLayout addAsGroupButton;

	private RelativeLayout sendLayout;
	private RelativeLayout cSendLayout;
	private RelativeLayout gSendLayout;
	private ImageView sendButton;
	/**
	 * Card type passed to messageDraft.send: "normal" without the plugin, the single card type
	 * when only one is present, or "C"/"G" from the two-button layout and sendMessageWithType.
	 */
	private String sendType;
	/**
	 * Set by updateSendLayout for each card that may send; updateSendButtons re-enables only the
	 * buttons flagged here.
	 */
	private boolean cSendEnabled;
	private boolean gSendEnabled;

	Button viewRecipientsButton;
	private ImageButton callButton;
	private RelativeLayout attachmentButtonLayout;
	EditText textEditor;
	private EditText subjectEditor;
	private TextView textCounter;
	/**
	 * Set when the theme guide is shown; the next touch in dispatchTouchEvent hides the guide and
	 * clears it.
	 */
	private boolean themeGuideShown = false;
	RecipientsContainer recipientsContainer;
	private View recipientsEditorBar;
	private ListView suggestionList;
	RecipientFilterAdapter suggestionAdapter;
	private View messageInfoBar;
	AlertDialog activeAlertDialog;
	/**
	 * Recipient numbers joined with ";". updateRecipientInfo, setRecipientNumbers and
	 * applyMessageItem write it, and doSend copies it onto the draft just before sending.
	 */
	private String recipientsString;

	Conversation conversation;
	MessageListAdapter messageAdapter;

	/**
	 * Read from the intent or saved state; when true, doSend finishes the screen right after
	 * handing the message off.
	 */
	private boolean exitOnSent;
	/**
	 * Set from the "message_notification" extra; onBackPressed then goes to DialtactsActivity.
	 */
	private boolean fromNotification;
	private boolean isKeyboardHidden;
	/**
	 * The draft in progress. Several paths replace it (initConversation, ensureDraft,
	 * applyMessageItem, handleForwardedMessage, resetForNewMessage), and each new instance must be
	 * bound to the conversation before use.
	 */
	MessageSyncManager messageDraft;
	boolean messageSent;
	private boolean isLandscape;
	/**
	 * When true, the conversation is marked read the next time saveDraftOnFocus runs with window
	 * focus.
	 */
	boolean pendingMarkAsRead;
	ProgressDialog progressDialog;
	RelativeLayout webSmsTipLayout;
	Boolean webSmsTipClosed;
	private RelativeLayout themeGalleryLayout;
	private Gallery themeGallery;
	private ImageButton themeSelectButton;
	AlphaAnimation tipFadeAnimation;

	ContentResolver contentResolver;
	private SizeListenRelativeLayout parentLayout;

	private DeviceManager deviceManager;

	/**
	 * Set before starting a picker, viewer or other activity for a result and cleared in
	 * onActivityResult. While it is true, onStop leaves the draft unsaved, so opening a picker
	 * neither saves nor discards the message in progress.
	 */
	boolean waitingForResult = false;
	/**
	 * One-shot flag: updateComposeState shows the recipients editor even for an existing thread,
	 * then clears it.
	 */
	boolean skipRecipientLoad = false;
	/**
	 * True when the intent or saved state already carried recipients; onStart then focuses the
	 * text editor instead of the recipients field.
	 */
	private boolean recipientsPreset = false;
	/**
	 * Recipients typed into the recipients editor. While that editor is visible, getRecipientList
	 * returns this list; setRecipientNumbers fills it.
	 */
	private List pendingRecipients;
	List selectedRecipients = new ArrayList();
	ArrayList checkedRecipients = new ArrayList();

	private Handler recipientsHandler = new ContactListHandler(this);

	/**
	 * Shared selection set passed to the contact picker by its object id. It is released and
	 * recreated on each pick, and released in onDestroy.
	 */
	private CheckedGroupSet checkedGroupSet = null;

	private Handler handler = new ComposeMessageHandler(this);

	private final ConversationListener listAdapterCallback = new ListAdapterCallback(this);

	private final AttachmentListener attachmentListener = new ComposeMessageListener(this);

	/**
	 * Gallery item view currently drawn as selected, so onItemSelected can reset its look when
	 * another item is chosen.
	 */
	private View selectedThemeView = null;

	final TextWatcher recipientsWatcher = new ComposeTextWatcher(this);

	private final TextWatcher subjectWatcher = new ToRecipientWatcher(this);

	private final TextWatcher textEditorWatcher = new MessageTextWatcher(this);

	Runnable refreshTask = new ConversationRefreshTask(this);

	Runnable sentTask = new MessageSaveTask(this);

	private final ImageLoadCallback imageLoadCallback = new AttachmentImageCallback(this);

	ComposeMessageQueryHandler queryHandler;

	AlertDialog activeDialog;
	AlertDialog activeConfirmDialog;
	ThemeGalleryAdapter themeAdapter;
	ThemeManager themeManager;

	/**
	 * Theme id shown as the background, updated by updateThemeBackground, toggleThemeSelection and
	 * onItemClick.
	 */
	long currentThemeId;

	/**
	 * The stats tracker's start hook runs at construction and its stop hook at finalization, while
	 * onCreate and onDestroy report resume and pause.
	 */
	public ComposeMessageActivity() {
		ActivityStatsTracker.getInstance().onStart(this);
	}

	@Override
	protected void finalize() throws Throwable {
		ActivityStatsTracker.getInstance().onStop(this);
		super.finalize();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityStatsTracker.getInstance().onResume(this);

		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		deviceManager = DeviceManager.getDeviceManager(this.getApplicationContext());

		setContentView(R.layout.compose_message_activity);
		// Starts with the keyboard hidden and the window resizing for it; the resize lets
		// SizeListenRelativeLayout report size changes to onSizeDecreased and onSizeIncreased.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		contentResolver = getContentResolver();
		// The query handler must exist before onStart's refreshMessages issues the first message
		// query.
		queryHandler = new ComposeMessageQueryHandler(this, contentResolver);

		// Views are bound first because initConversation writes to the editor, send buttons and
		// header views.
		bindViews();
		initConversation(savedInstanceState, 0);

		setupWebSmsTip();
	}

	@Override
	protected void onDestroy() {
		ActivityStatsTracker.getInstance().onPause(this);
		// Frees the picker selection set so it does not outlive the screen.
		if (checkedGroupSet != null) {
			checkedGroupSet.release();
			checkedGroupSet = null;
		}
		super.onDestroy();
	}

	/**
	 * Finds the fixed views and registers this activity as click, scroll and resize listener. The
	 * recipients container is not bound here; showRecipientsEditor binds it on first use, so it
	 * stays null until then and every use is guarded by hasRecipientsContainerVisible.
	 */
	private void bindViews() {
		historyList = (ListView) findViewById(R.id.history_list);
		historyList.setOnScrollListener(this);
		photoView = (ImageView) findViewById(R.id.photo_view);
		fromView = (TextView) findViewById(R.id.from);
		numberView = (TextView) findViewById(R.id.number);
		sendButton = (ImageView) findViewById(R.id.send_button);
		sendLayout = (RelativeLayout) findViewById(R.id.send_layout);
		sendLayout.setOnClickListener(this);
		cSendLayout = (RelativeLayout) findViewById(R.id.c_send_btn_layout);
		cSendLayout.setOnClickListener(this);
		gSendLayout = (RelativeLayout) findViewById(R.id.g_send_btn_layout);
		gSendLayout.setOnClickListener(this);
		textEditor = (EditText) findViewById(R.id.embedded_text_editor);
		textEditor.addTextChangedListener(textEditorWatcher);

		recipientsEditorBar = findViewById(R.id.recipients_editor_bar);
		messageInfoBar = findViewById(R.id.message_info_bar);

		addContactButton = (ImageButton) findViewById(R.id.btn_add_contact);
		addContactButton.setOnClickListener(this);

		viewRecipientsButton = (Button) findViewById(R.id.btn_view_recipients);
		viewRecipientsButton.setOnClickListener(this);

		callButton = (ImageButton) findViewById(R.id.new_call_btn);
		callButton.setOnClickListener(this);

		attachmentButtonLayout = (RelativeLayout) findViewById(R.id.attachment_btn_layout);
		attachmentButtonLayout.setOnClickListener(this);

		textCounter = (TextView) findViewById(R.id.text_counter);

		multiFromView = (EllipsizedTextView) findViewById(R.id.multi_from);
		addAsGroupButton = (RelativeLayout) findViewById(R.id.add_as_group_btn);
		addAsGroupButton.setOnClickListener(this);
		suggestionList = (ListView) findViewById(R.id.suggestion_list);

		parentLayout = (SizeListenRelativeLayout) findViewById(R.id.compose_parent_layout);
		parentLayout.setResizeListener(this);

		themeSelectButton = (ImageButton) findViewById(R.id.sms_theme_select_btn);

		themeSelectButton.setOnClickListener(this);

		themeGalleryLayout = (RelativeLayout) findViewById(R.id.sms_theme_parent_layout);
		themeGallery = (Gallery) findViewById(R.id.sms_theme_gallery);
		subjectEditor = (EditText) findViewById(R.id.subject_editor);
		subjectEditor.addTextChangedListener(subjectWatcher);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored first because initConversation and its helpers read getIntent.
		setIntent(intent);
		// A new intent starts with no message sent yet.
		messageSent = false;

		long origThreadId = conversation.getThreadId();
		Conversation conv = null;
		boolean sameThread = false;
		long threadId = intent.getLongExtra("thread_id", 0);
		Uri intentUri = intent.getData();
		if (threadId > 0) {
			conv = Conversation.getByThreadId(this, threadId, false);
		} else {
			if (conversation.getThreadId() == 0) {
				messageDraft.syncWorkingRecipients();
				sameThread = conversation.isSameUri(this, intentUri);
			}

			if (!sameThread) {
				conv = Conversation.getByUri(this, intentUri, false);
			}
		}

		if (conv != null) {
			conv.setActive(true);
			// Counts as the same thread only when both the thread id and Conversation.equals
			// agree.
			sameThread = conv.getThreadId() == conversation.getThreadId() && conv.equals(conversation);
		}

		if (!sameThread) {
			// Must run before initConversation, which replaces messageDraft with a fresh instance
			// and would otherwise drop the unsaved text.
			saveDraftOnExit();

			initConversation(null, origThreadId);
			// initConversation may have finished the screen through returnToDialtacts, so no query
			// is started then.
			if (!isFinishing()) {
				refreshMessages();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MmsTransactionServiceInit.start();
		MessageNotifier.getInstance(this).setPaused(true);

		// Re-reads the card types on every resume, so the send buttons match the cards present at
		// that moment.
		updateSendLayout();
		updateSendButtons();

		handler.sendEmptyMessageDelayed(8, 200);

		handler.sendEmptyMessageDelayed(9, 500);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The notifier is paused while this screen is in front and released again here.
		MessageNotifier.getInstance(this).setPaused(false);
		MmsTransactionServiceInit.stop();

		// Dialog references are dropped when leaving the foreground so none is kept across a
		// pause.
		activeDialog = null;
		activeConfirmDialog = null;
		activeAlertDialog = null;
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Only runs when the message was discarded. One worth saving is taken back. Otherwise the
		// draft is reloaded from the conversation, unless the recipient editor is showing, since
		// then no conversation has recipients yet.
		if (messageDraft.isDiscarded()) {
			if (messageDraft.isWorthSaving()) {
				messageDraft.unDiscard();
			} else if (!hasRecipientsContainerVisible()) {
				ensureDraft();
				messageDraft.bindConversation(conversation);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The message list is queried again on each start because onStop released the adapter's
		// cursor.
		conversation.setActive(true);
		refreshMessages();
		messageDraft.syncWorkingRecipients();

		// A new thread with no preset recipients focuses the recipients field, and preset
		// recipients focus the text editor; both show the keyboard. An existing thread without
		// preset recipients keeps the hidden keyboard set in onCreate.
		if (conversation.getThreadId() <= 0 && !recipientsPreset) {
			recipientsContainer.requestInputFocus();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else if (recipientsPreset) {
			textEditor.requestFocus();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// On gaining focus, a pending mark-as-read is carried out.
		if (hasFocus) {
			saveDraftOnFocus();
		}
	}

	/**
	 * Sets a new photo for the only recipient. The contact's PHOTO_ID is read first (0 when there
	 * is no row, no cursor or a query error) and passed to SimCardUtils.updateContactPhotoFor. A
	 * null bitmap or more than one recipient does nothing, and the toast and header refresh appear
	 * only when the update reports success.
	 */
	private void setHeaderPhoto(Bitmap photoBit) {
		if (photoBit != null) {
			boolean hasUpdate = false;
			List contacts = conversation.getRecipients();
			if (contacts.size() == 1) {
				ContactInfo contact = (ContactInfo) contacts.get(0);
				long photoId;
				try {
					Uri personUri = ContactsContract.Contacts.CONTENT_URI;
					Cursor c = getContentResolver().query(personUri, new String[] { ContactsContract.Contacts.PHOTO_ID }, ContactsContract.Contacts._ID + "=" + contact.getContactId(), null,
							null);
					try {
						photoId = c != null && c.moveToFirst() ? c.getLong(0) : 0;
					} finally {
						if (c != null) {
							c.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					photoId = 0;
				}
				hasUpdate = SimCardUtils.updateContactPhotoFor(this, photoBit, (ContactInfo) contacts.get(0), (int) photoId);
			}
			if (hasUpdate) {
				Toast.makeText(this, getString(R.string.modify_header_ok), Toast.LENGTH_SHORT).show();
				updateRecipientInfo();
			}
		}
	}

	/**
	 * Fades out the bar of suggested header photos.
	 */
	final void hideRecommendHeaderBar() {
		ViewAnimator.fadeOut(findViewById(R.id.recommend_header_photo_bar));
	}

	/**
	 * Offers suggested photos only for a single recipient. With smartHint the offer depends on
	 * SimCardUtils.shouldPromptForNumber for that number and the current message count; without it
	 * the bar is always shown. Exits early when no conversation is loaded yet.
	 */
	final void refreshHeaderPhoto(boolean smartHint) {
		if (conversation == null) {
			return;
		}
		boolean isNeedHint = false;
		List contacts = conversation.getRecipients();
		if (contacts.size() == 1) {
			String addr = ((ContactInfo) contacts.get(0)).getNumber();
			if (smartHint) {
				isNeedHint = SimCardUtils.shouldPromptForNumber(this, addr, messageAdapter.getCount());
			}
			if (!smartHint || isNeedHint) {
				showRecommendHeaderIcons();
			}
		}
	}

	/**
	 * Fills the three suggestion slots from HeaderPhotoManager.randomPhotoIds(3, contact id), so
	 * that list must hold at least three ids. Each slot's tag keeps its Integer id, which onClick
	 * reads back to apply and remember the chosen photo.
	 */
	private void showRecommendHeaderIcons() {
		ViewAnimator.fadeIn(findViewById(R.id.recommend_header_photo_bar));
		Long recipientId = ((ContactInfo) conversation.getRecipients().get(0)).getContactId();
		HeaderPhotoManager headManager = HeaderPhotoManager.getInstance(this);
		ArrayList list = headManager.randomPhotoIds(3, recipientId);
		ImageView one = (ImageView) findViewById(R.id.head_icon_one);
		one.setTag(list.get(0));
		one.setImageBitmap(headManager.loadAllPhotoBitmap((Integer) list.get(0)));
		one.setOnClickListener(this);

		ImageView two = (ImageView) findViewById(R.id.head_icon_two);
		two.setTag(list.get(1));
		two.setImageBitmap(headManager.loadAllPhotoBitmap((Integer) list.get(1)));
		two.setOnClickListener(this);

		ImageView three = (ImageView) findViewById(R.id.head_icon_three);
		three.setTag(list.get(2));
		three.setImageBitmap(headManager.loadAllPhotoBitmap((Integer) list.get(2)));
		three.setOnClickListener(this);

		findViewById(R.id.header_more_btn).setOnClickListener(this);

		findViewById(R.id.choose_head_icon_close).setVisibility(View.VISIBLE);
		findViewById(R.id.choose_head_icon_close).setOnClickListener(this);
	}

	/**
	 * Despite its name it saves nothing: it marks the conversation read once a mark is pending and
	 * the window has focus. It runs on focus gain and on every user interaction.
	 */
	private void saveDraftOnFocus() {
		if (pendingMarkAsRead && hasWindowFocus()) {
			conversation.markAsRead();
			pendingMarkAsRead = false;
		}
	}

	public void refreshMessages() {
		startMessageQuery();
	}

	/**
	 * Starts the asynchronous load of the thread's messages, passing the thread URI as the cookie.
	 * A conversation without a URI loads nothing.
	 */
	final void startMessageQuery() {
		Uri smsUri = conversation.getUri();
		if (smsUri == null) {
			return;
		}
		// Token 9527 cancels any earlier list query still running, so only the newest result
		// reaches the adapter.
		queryHandler.cancelOperation(9527);
		try {
			// The projection depends on the device and plugin checks, so it must match the columns
			// MessageListAdapter expects in each mode.
			if (PluginChecker.isAhongDevice()) {
				queryHandler.startQuery(9527, smsUri, smsUri, MessageListAdapter.AHONG_PROJECTION, null, null, null);
			} else if (PluginChecker.isPluginEnabled(this)) {
				queryHandler.startQuery(9527, smsUri, smsUri, MessageListAdapter.PLUGIN_PROJECTION, null, null, null);
			} else {
				queryHandler.startQuery(9527, smsUri, smsUri, MessageListAdapter.PROJECTION, null, null, null);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the screen's state in a fixed order. A fresh draft comes first because
	 * loadConversationState writes restored state or the intent's sms_body into it. The list
	 * adapter is set up next, because handleForwardedMessage clears its cursor. Shared or
	 * forwarded content must be applied before ensureDraft, which would otherwise replace it with
	 * the thread's stored draft. Binding the draft to the conversation comes before the UI updates
	 * and before loadDraftText reads it. The currentOriginalThreadId argument is not read in this
	 * method.
	 */
	private void initConversation(Bundle bundle, long currentOriginalThreadId) {
		Intent intent = getIntent();
		messageDraft = MessageSyncManager.create(this);
		loadConversationState(bundle, intent);
		// No conversation could be opened; returnToDialtacts has finished this screen.
		if (isFinishing()) {
			return;
		}
		setupMessageList();

		// A shared intent skips both forwarded handling and ensureDraft, so the shared content
		// stays in the draft.
		boolean shared = handleShareIntent(intent) ? true : false;
		boolean forwarded = false;
		if (!shared) {
			forwarded = handleForwardedMessage();
			if (!forwarded) {
				ensureDraft();
			}
		}

		// Whichever draft survived the steps above is tied to the final conversation here,
		// including one created by handleForwardedMessage.
		messageDraft.bindConversation(conversation);

		setFocusListener();
		updateSendLayout();
		updateSendButtons();
		updateComposeState();

		loadDraftText();

		setupThemeGallery();

		// A forwarded message usually still needs a recipient, so the recipients field takes focus
		// when the editor is shown.
		if (forwarded && hasRecipientsContainerVisible()) {
			recipientsContainer.requestInputFocus();
		}

		Configuration configuration = getResources().getConfiguration();
		// Hard-keyboard and orientation state are read once here and refreshed by
		// onConfigurationChanged.
		isKeyboardHidden = configuration.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES;

		isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;

		setKeyboardMode(isKeyboardHidden);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (conversation != null) {
			conversation.setActive(false);
		}

		if (messageAdapter != null) {
			messageAdapter.changeCursor(null);
		}

		if (!waitingForResult) {
			saveDraftOnExit();
		}
	}

	/**
	 * Creates the theme adapter and wires the gallery, which stays hidden until toggleThemeGallery
	 * shows it. The initial selection is the position the adapter reports as its virtual count.
	 * The background and the check icon are then applied from ThemeManager.
	 */
	private void setupThemeGallery() {
		themeManager = ThemeManager.getInstance(this);
        themeAdapter = new ThemeGalleryAdapter(this, this, R.layout.sms_theme_item_layout);
		themeAdapter.setHasData(false);
		themeGalleryLayout.setVisibility(View.GONE);
		themeGallery.setAdapter(themeAdapter);
		themeGallery.setOnItemClickListener(this);
		themeGallery.setOnItemSelectedListener(this);
		themeGallery.setSelection(themeAdapter.getVirtualCount());
		themeGallery.setUnselectedAlpha(0.6f);
        findViewById(R.id.theme_all_setting_layout).setOnClickListener(this);
		updateThemeBackground();
	}

	/**
	 * True only when there is exactly one recipient and that number equals the fixed string; it
	 * chooses a special background and header name.
	 */
	private boolean isNewYearRecipient() {
		return conversation.getRecipients().size() == 1 && ((ContactInfo) conversation.getRecipients().get(0)).getNumber().equals("55500123");
	}

	/**
	 * The fixed recipient gets its own background resource; every other thread uses the theme
	 * ThemeManager stores for its thread id, and currentThemeId follows it. The check icon shows
	 * the global theme switch.
	 */
	final void updateThemeBackground() {
		if (isNewYearRecipient()) {
			parentLayout.setBackgroundResource(R.drawable.new_year_bonus_msg_bkg);
		} else {
			currentThemeId = themeManager.getThreadThemeId(conversation.getThreadId());
			parentLayout.setBackgroundDrawable(themeManager.getConversationDrawable(conversation.getThreadId()));
		}

		setThemeCheckIcon(themeManager.isThemeEnabled());
	}

	/**
	 * Swaps the check icon between its checked and unchecked drawables.
	 */
	private void setThemeCheckIcon(boolean isChecked) {
		if (isChecked) {
			findViewById(R.id.theme_all_setting_check_icon).setBackgroundResource(R.drawable.icon_delete_conv_check);
		} else {
			findViewById(R.id.theme_all_setting_check_icon).setBackgroundResource(R.drawable.icon_delete_conv_uncheck);
		}
	}

	/**
	 * Fills the editor from the draft without keeping the previous cursor position.
	 */
	private void loadDraftText() {
		setDraftText(false);
	}

	/**
	 * Writes the draft text into the editor, appends the signature, then rebuilds the attachment
	 * UI. An image attachment shows its own bitmap, an audio one shows the music icon, and other
	 * media types show no preview. A non-empty subject opens the subject bar. Without content,
	 * every attachment bar is hidden. A null draft text clears the editor.
	 */
	private void setDraftText(boolean preserveCursorPos) {
		CharSequence draftText = messageDraft.getText();

		if (draftText != null) {
			if (preserveCursorPos) {
				// Clearing first makes the editor treat the draft as new text.
				textEditor.setText("");
				textEditor.setText(draftText);
			} else {
				textEditor.setText(draftText);
				textEditor.setTextKeepState(draftText);
			}
		} else {
			textEditor.setText("");
		}

		appendSignature();

		if (messageDraft.hasContent()) {
			MediaModel item = messageDraft.getAttachmentItem();
			if (item != null) {
				if (item.isImage()) {
					Bitmap bitmap = ((MmsImagePart) item).getBitmap();
					showAttachmentPreview(bitmap, true, false);
				} else if (item.isAudio()) {
					Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mms_music);
					showAttachmentPreview(bm, false, false);
				}
			}

			CharSequence subject = messageDraft.getSubject();
			if (!TextUtils.isEmpty(subject)) {
				if (!isSubjectShown()) {
					setSubjectVisible(true);
				}
				subjectEditor.setText(subject);
			}
		} else {
			hideAttachmentBars();
		}
	}

	/**
	 * Appends the configured signature unless the recipients form a single service number. The
	 * numbers are joined with a leading ";", for example recipients 123 and 456 give ";123;456",
	 * and MessageUtils.isSingleServiceNumber checks that string. The signature is added only when
	 * enabled and non-empty, and never twice: text that already contains the formatted signature
	 * is left alone.
	 */
	private void appendSignature() {
		List contacts = getRecipientList();

		String recepient = "";
		for (int index = 0; index < contacts.size(); index++) {
			recepient += ";" + ((ContactInfo) contacts.get(index)).getNumber();
		}

		if (!MessageUtils.isSingleServiceNumber(recepient)) {
			boolean hasSignature = PrefsFileStore.getBoolean(this, "key_enable_message_signature", false);

			if (hasSignature) {
				String signature = PrefsFileStore.getString(this, "key_message_signature_content", "");
				String msg = textEditor.getText().toString();

				if (!TextUtils.isEmpty(signature)) {
					if (TextUtils.isEmpty(msg) || !msg.contains(getString(R.string.sms_signature, signature))) {
						// Length taken before appending, so the cursor lands where the user's own
						// text ends.
						int index = textEditor.getText().length();
						textEditor.append(getString(R.string.sms_signature, signature));
						// keep the cursor in front of the appended signature
						textEditor.setSelection(index);
					}
				}
			}
		}
	}

	/**
	 * An existing thread shows the header with name and number; a new thread, or one flagged by
	 * skipRecipientLoad, shows the recipients editor instead, and the flag is consumed.
	 */
	final void updateComposeState() {
		if (conversation.getThreadId() > 0 && !skipRecipientLoad) {
			hideRecipientViews();
			showMessageInfo();
			updateRecipientInfo();
		} else {
			skipRecipientLoad = false;
			hideRecipientViews();
			showRecipientsEditor();
			hideMessageInfo();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (isThemeGalleryShown()) {
				toggleThemeGallery();
				return true;
			}
			if (isAttachmentToolsShown()) {
				toggleAttachmentTools();
				return true;
			} else {
				runAfterSendCheck(new ComposeBackRunnable(this));
			}
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A message not worth saving is thrown away. If the recipient editor is open and has no valid recipient,
	 * the user must confirm before leaving. Otherwise the draft toast is re-enabled and the action
	 * runs.
	 */
	private void runAfterSendCheck(Runnable okAction) {
		if (!messageDraft.isWorthSaving()) {
			messageDraft.discard();
			okAction.run();
		} else if (hasRecipientsContainerVisible() && !recipientsContainer.hasValidRecipients(false)) {
			ConversationUtils.showExitConfirm(this, new ComposeExitListener(this));
		} else {
			draftToastEnabled = true;
			okAction.run();
		}
	}

	/**
	 * Shows the theme guide once per install: the preference flips to false as soon as it is
	 * shown. It is never shown while the subject bar is open, and the next touch dismisses it.
	 */
	final void showThemeGuide() {
		if (isSubjectShown()) {
			return;
		}
		if (PrefsFileStore.getBoolean(this, "key_guide_sms_theme_launch", true)) {
			PrefsFileStore.putBoolean(this, "key_guide_sms_theme_launch", false);
			findViewById(R.id.guide_sms_theme_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.guide_bottom_layout).setVisibility(View.VISIBLE);
			ViewAnimator.fadeIn(findViewById(R.id.guide_sms_theme_hint), 1000);
			themeGuideShown = true;
		}
	}

	/**
	 * Sets up the web SMS tip: tapping it runs AccountLoginClickListener, and its close button
	 * runs ResetAnimationClickListener. The tip is shown only on the first launch, because the
	 * preference is cleared at once. Handler message 23 is posted 2 seconds later, and the fade
	 * animation runs for 3 seconds.
	 */
	private void setupWebSmsTip() {
		((TextView) findViewById(R.id.web_sms_tip_text)).setText(Html.fromHtml(getString(R.string.web_sms_tip_text)));
		webSmsTipLayout = (RelativeLayout) findViewById(R.id.web_sms_tip_layout);
		webSmsTipClosed = false;
		webSmsTipLayout.setOnClickListener(new AccountLoginClickListener(this));
		RelativeLayout close = (RelativeLayout) findViewById(R.id.web_sms_tip_close);
		close.setOnClickListener(new ResetAnimationClickListener(this));

		tipFadeAnimation = new AlphaAnimation(1.0f, 0.0f);
		tipFadeAnimation.setDuration(3000);
		tipFadeAnimation.setAnimationListener(new ViewAnimationListener(this));
		if (SettingsUtils.getBooleanPref(this, "key_web_sms_hint_tips_launch", true)) {
			SettingsUtils.setBooleanPref(this, "key_web_sms_hint_tips_launch", false);
			webSmsTipLayout.setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(23, 2000);
		}
	}

	/**
	 * Replaces the draft with one loaded from the item's message URI. The current draft is
	 * discarded first, and the new one gets the conversation's recipient numbers. A null item, or
	 * a URI that yields no draft, leaves the current draft untouched.
	 */
	final void applyMessageItem(MessageItem item) {
		if (item == null) {
			return;
		}

		MessageSyncManager draft = MessageSyncManager.create(this, item.messageUri);
		if (draft != null) {
			messageDraft.discard();
			messageDraft = draft;
			messageDraft.bindConversation(conversation);
			recipientsString = TextUtils.join(";", ConversationUtils.getAddresses(conversation.getRecipients(), false));
			messageDraft.setRecipients(recipientsString);
		}
	}

	/**
	 * Looks an item up in the adapter; the current cursor is passed only when the caller asks for
	 * a query-backed lookup.
	 */
	protected MessageItem findItem(String msgId, long msgType, boolean queryMessageItem) {
		return messageAdapter.findItem(msgId, msgType, queryMessageItem ? messageAdapter.getCursor() : null);
	}

	/**
	 * A disabled card button is drawn at alpha 64 of 255 and loses its listener, so taps do
	 * nothing; enabling restores full alpha and the listener.
	 */
	private void setCSendEnabled(boolean enabled) {
		if (!enabled) {
			((ImageView) findViewById(R.id.c_send_btn)).getBackground().setAlpha(64);
			cSendLayout.setOnClickListener(null);
		} else {
			((ImageView) findViewById(R.id.c_send_btn)).getBackground().setAlpha(255);
			cSendLayout.setOnClickListener(this);
		}
		cSendLayout.setEnabled(enabled);
	}

	private void setGSendEnabled(boolean enabled) {
		if (!enabled) {
			((ImageView) findViewById(R.id.g_send_btn)).getBackground().setAlpha(64);
			gSendLayout.setOnClickListener(null);
		} else {
			((ImageView) findViewById(R.id.g_send_btn)).getBackground().setAlpha(255);
			gSendLayout.setOnClickListener(this);
		}
		gSendLayout.setEnabled(enabled);
	}

	/**
	 * Chooses between one send button and the pair of card buttons. Without the plugin there is
	 * one plain send button. With the plugin and exactly one card type there is one button; it
	 * takes the C or G look when the type is "C" or "G", and any other type string keeps the
	 * default look but still becomes sendType. Otherwise both card buttons are shown: both are
	 * disabled when no types are known, both enabled when there are exactly two, and any other
	 * count leaves their enabled state unchanged. For example, types {"G"} give sendType "G" and
	 * gSendEnabled true.
	 */
	final void updateSendLayout() {
		RelativeLayout embeddedTextLayout = (RelativeLayout) findViewById(R.id.embedded_text_editor_layout);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) embeddedTextLayout.getLayoutParams();
		// Defaults that hold unless a card branch below changes them.
		sendType = "normal";
		cSendEnabled = false;
		gSendEnabled = false;

		if (!PluginChecker.isPluginEnabled(this)) {
			sendLayout.setVisibility(View.VISIBLE);
			sendLayout.setBackgroundResource(R.drawable.compose_message_bar_btn);
			sendButton.setImageResource(R.drawable.ic_sms_send);

			findViewById(R.id.c_g_send_buttons_layout).setVisibility(View.GONE);
			float margin = getResources().getDimension(R.dimen.msg_editor_normal_margin);
			lp.setMargins((int) margin, 0, (int) margin, 0);
		} else {
			String[] simTypes = SimCardUtils.getCardTypes(this);
			if (simTypes != null && simTypes.length == 1) {
				sendType = simTypes[0];
				sendLayout.setVisibility(View.VISIBLE);
				sendLayout.setOnClickListener(this);
				sendLayout.setBackgroundResource(R.drawable.compose_message_bar_btn);
				findViewById(R.id.c_g_send_buttons_layout).setVisibility(View.GONE);
				float margin = getResources().getDimension(R.dimen.msg_editor_normal_margin);
				lp.setMargins((int) margin, 0, (int) margin, 0);
				if ("C".equals(simTypes[0])) {
					sendLayout.setBackgroundResource(R.drawable.c_send_btn_bkg);
					sendButton.setImageResource(R.drawable.c_msg_send_icon);
					cSendEnabled = true;
				} else if ("G".equals(simTypes[0])) {
					sendLayout.setBackgroundResource(R.drawable.g_send_btn_bkg);
					sendButton.setImageResource(R.drawable.g_msg_send_icon);
					gSendEnabled = true;
				}
			} else {
				sendLayout.setVisibility(View.GONE);

				findViewById(R.id.c_g_send_buttons_layout).setVisibility(View.VISIBLE);

				float margin = getResources().getDimension(R.dimen.msg_editor_two_card_margin);
				lp.setMargins((int) margin, 0, (int) margin, 0);
				// Only the two-button layout places the editor to the right of the attachment
				// button.
				lp.addRule(RelativeLayout.RIGHT_OF, R.id.attachment_btn_layout);

				if (simTypes == null) {
					setCSendEnabled(false);
					setGSendEnabled(false);
				} else if (simTypes.length == 2) {
					cSendEnabled = true;
					gSendEnabled = true;
					setCSendEnabled(true);
					setGSendEnabled(true);
				}
			}
		}
		embeddedTextLayout.setLayoutParams(lp);
	}

	/**
	 * Sizes the editor to its text, capped at three lines: 5 lines give 3, and 2 lines give 2. The
	 * vertical centering set afterwards overrides the top gravity that setEditorLines applies.
	 */
	final void expandEditor() {
		int lines = textEditor.getLineCount();
		if (lines > 3) {
			lines = 3;
		}
		setEditorLines(lines);
		textEditor.setMinLines(1);
		textEditor.setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * Fixed three-line, top-aligned editor.
	 */
	final void collapseEditor() {
		setEditorLines(3);
	}

	/**
	 * Three lines is the maximum in both modes.
	 */
	private void setEditorLines(int count) {
		textEditor.setLines(count);
		textEditor.setMaxLines(3);
		textEditor.setGravity(Gravity.TOP);
	}

	private void setFocusListener() {
		textEditor.setOnFocusChangeListener(new FocusChangeListener(this));
	}

	/**
	 * Picks the conversation. Saved state is checked first: a stored "recipients" string builds
	 * the conversation, or it starts empty, and the draft's state is restored. Without saved
	 * state, the intent is checked in order: a positive thread_id, then the data URI, then the
	 * "address" extra, and finally an empty conversation. On the intent path the sms_body,
	 * exit_on_sent and message_notification extras are read afterwards.
	 */
	private void loadConversationState(Bundle bundle, Intent intent) {
		List recepients = null;
		if (bundle != null) {
			String recipients = bundle.getString("recipients");
			if (!TextUtils.isEmpty(recipients)) {
				recepients = ConversationUtils.parseRecipients(this, recipients, false, true);
				conversation = Conversation.getByRecipients(this, recepients, false);
				recipientsPreset = true;
			} else {
				conversation = Conversation.createEmpty(this);
			}

			exitOnSent = bundle.getBoolean("exit_on_sent", false);

			messageDraft.restoreState(bundle);
		} else {
			long threadId = intent.getLongExtra("thread_id", 0);
			if (threadId > 0) {
				conversation = Conversation.getByThreadId(this, threadId, false);

				// Since threadId is positive here, this fails when no conversation is found or
				// when it resolves to thread 0; the screen then returns to Dialtacts.
				if (conversation == null
						|| conversation.getThreadId() == 0
						&& threadId != conversation.getThreadId()) {
					returnToDialtacts();
					return;
				}
			} else {
				Uri intentUri = intent.getData();
				if (intentUri != null) {
					// An intent with an action whose URI has fewer than two path segments, such as
					// an opaque sms: URI, carries its recipients in the scheme-specific part.
					if (intent.getAction() != null && intentUri.getPathSegments().size() < 2) {
						if (intentUri.getSchemeSpecificPart() != null) {
							recipientsPreset = true;
						}
					}
					conversation = Conversation.getByUri(this, intentUri, false);

					// When the URI matches no stored thread, the recipients come from its
					// scheme-specific part. A URI with two or more path segments, or a failed
					// lookup, returns to Dialtacts instead.
					if (conversation == null || conversation.getThreadId() == 0 && !intentUri.equals(conversation.getUri())) {
						if (conversation == null || intentUri == null || intentUri.getPathSegments().size() >= 2) {
							returnToDialtacts();
							return;
						}
						String specificPart = intentUri.getSchemeSpecificPart();
						conversation.setRecipients(ConversationUtils.parseRecipients(this, specificPart, false, true));
						recipientsPreset = true;
					}
				} else {
					String address = intent.getStringExtra("address");
					if (!TextUtils.isEmpty(address)) {
						recipientsPreset = true;
						recepients = ConversationUtils.parseRecipients(this, address, false, true);
						conversation = Conversation.getByRecipients(this, recepients, false);
						Log.i("ComposeMessageActivity", " size is " + conversation.getRecipients().size());
					} else {
						conversation = Conversation.createEmpty(this);
					}
				}
			}

			exitOnSent = intent.getBooleanExtra("exit_on_sent", false);
			// sms_body may be absent, in which case null is passed to the draft.
			messageDraft.setText(intent.getStringExtra("sms_body"));
			fromNotification = intent.getBooleanExtra("message_notification", false);
		}
	}

	/**
	 * One recipient fills name, number and call button; two or more show the joined names with a
	 * count suffix. Zero recipients change no header view, and recipientsString is refreshed in
	 * every case, from the editor's numbers while it is open (see getRecipientList).
	 */
	final void updateRecipientInfo() {
		if (this.conversation != null) {
			List<ContactInfo> c = getRecipientList();
			if (c.size() == 1) {
				this.fromView.setVisibility(View.VISIBLE);
				this.callButton.setVisibility(View.VISIBLE);
				this.numberView.setVisibility(View.VISIBLE);

				this.multiFromView.setVisibility(View.GONE);
				this.addAsGroupButton.setVisibility(View.GONE);

				// The contact is looked up again by number so the name, avatar and contact state
				// are current.
				ContactInfo ci = ContactInfo.lookup(this, c.get(0).getNumber());

				String wout = getString(R.string.dx_contacts_team);
				if (!isNewYearRecipient()) {
					wout = ContactInfo.lookup(this, ci.getNumber()).getDisplayName();
				}

				this.fromView.setText(wout);
				// With no display name the header shows the WAP label, and call, photo, editor and
				// attachment controls are disabled.
				if (wout == null || wout.equals("")) {
					this.fromView.setText(getResources().getString(R.string.wap_message));
					this.callButton.setEnabled(false);
					this.photoView.setEnabled(false);
					this.textEditor.setEnabled(false);
					this.attachmentButtonLayout.setEnabled(false);
				}
				SpannableStringBuilder sssbnumber = new SpannableStringBuilder();
				sssbnumber.append(ci.getNumber());

				// The label from FixedPhoneUtils follows the number after a space, for example
				// "12345 Label"; service numbers show no label.
				String label = FixedPhoneUtils.lookupName(getBaseContext(), ci.getNumber(), true, true, true);
				if (MessageUtils.isServiceNumber(ci.getNumber())) {
					label = "";
				}
				SpannableStringBuilder tt = new SpannableStringBuilder();
				if (!TextUtils.isEmpty(label)) {
					tt.append(label);
				}
				if (!TextUtils.isEmpty(tt.toString())) {
					sssbnumber.append(" ");
					sssbnumber.append(tt.toString());
				}

				this.numberView.setText(sssbnumber.toString());

				this.photoView.setOnClickListener(this);
				// A known contact shows its avatar, and the photo opens AttachmentClickListener;
				// an unknown number shows the new-message icon with a menu for that number.
				if (ci.isContact()) {
					this.photoView.setImageDrawable(ci.getAvatar(this, getResources().getDrawable(R.drawable.ic_compose_msg_default_photo)));
					this.fromView.setOnClickListener(null);
					this.photoView.setOnClickListener(new AttachmentClickListener(this, ci));
				} else {
					this.photoView.setImageDrawable(getResources().getDrawable(R.drawable.new_message_btn));
					String witem = ci.getNumber();
					NumberMenuClickListener wl = new NumberMenuClickListener(this, witem);
					this.photoView.setOnClickListener(wl);
				}
			} else {
				if (c.size() > 1) {
					this.multiFromView.setVisibility(View.VISIBLE);
					this.addAsGroupButton.setVisibility(View.VISIBLE);

					this.fromView.setVisibility(View.GONE);
					this.numberView.setVisibility(View.GONE);
					this.callButton.setVisibility(View.GONE);

					this.multiFromView.setMaxLines(2);
					this.multiFromView.setLineSpacing(0.0F, 1.0F);

					// The suffix carries the recipient count, so with four recipients the names
					// are cut to two lines and end with the count text.
					this.multiFromView.setEllipsizeSuffix(getString(R.string.recipients_how_manay, c.size()));
					this.multiFromView.setText(ConversationUtils.joinNames(c, ","));

					this.photoView.setImageResource(R.drawable.ic_compose_msg_default_mutil_photo);
					this.photoView.setOnClickListener(this);
				}
			}

			// Kept in step with the header so doSend sends to exactly these numbers.
			this.recipientsString = TextUtils.join(";", ConversationUtils.getAddresses(c, false));
		}
	}

	/**
	 * Android's SmsMessage.calculateLength returns the part count at [0], code units used at [1]
	 * and code units left in the current part at [2]. The counter appears once any text is typed:
	 * 150 seven-bit characters show "10", and 170 characters, split into 2 parts of 153, show "136
	 * / 2". The start, before and count arguments are not read.
	 */
	final void updateCharCounter(CharSequence s, int start, int before, int count) {
		int[] result = SmsMessage.calculateLength(s, false);
		int msgCount = result[0];
		int remainingInCurrentMessage = result[1];
		int charsRemaining = result[2];

		boolean counterVisible = remainingInCurrentMessage > 0 ? true : false;

		if (counterVisible) {
			String messageCount = msgCount > 1 ? charsRemaining + " / " + msgCount : String.valueOf(charsRemaining);
			textCounter.setText(messageCount);
			textCounter.setVisibility(View.VISIBLE);
		} else {
			textCounter.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds and fills the recipients editor on first use, and does nothing while it is already
	 * visible. A new input field is inflated every time, replacing the container's old children.
	 * The suggestion list gets a fresh RecipientFilterAdapter, and the conversation's existing
	 * recipients are added before the text watcher is attached.
	 */
	private void showRecipientsEditor() {
		if (hasRecipientsContainerVisible()) {
			return;
		}

		List recipients = conversation.getRecipients();

		recipientsContainer = (RecipientsContainer) findViewById(R.id.recipients_container);
		recipientsContainer.setHandler(recipientsHandler);

		EditText inputTo = (EditText) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recipient_inputer, recipientsContainer, false);

		recipientsContainer.removeAllViews();
		recipientsContainer.resizeContainer();
		recipientsContainer.addView(inputTo);
		recipientsContainer.setInputField(inputTo);

		suggestionAdapter = new RecipientFilterAdapter(this);
		suggestionList.setAdapter(suggestionAdapter);
		suggestionList.setOnItemClickListener(new SuggestionItemClickListener(this));

		recipientsEditorBar.setVisibility(View.VISIBLE);
		suggestionList.setVisibility(View.VISIBLE);
		recipientsContainer.setVisibility(View.VISIBLE);
		recipientsContainer.addRecipients(recipients);

		recipientsContainer.addTextWatcher(recipientsWatcher);
		// Focus moves to the empty placeholder view rather than into the new input field.
		findViewById(R.id.empty_view).requestFocus();
	}

	/**
	 * While the recipients editor is visible this returns the pendingRecipients field itself,
	 * created empty on first need and filled by setRecipientNumbers. Otherwise it returns the
	 * conversation's list, so callers see live lists, not copies.
	 */
	private List getRecipientList() {
		List recipients;
		if (hasRecipientsContainerVisible()) {
			if (pendingRecipients == null) {
				pendingRecipients = new ArrayList();
			}
			recipients = pendingRecipients;
		} else {
			recipients = conversation.getRecipients();
		}
		return recipients;
	}

	/**
	 * Null checks are needed because the container is bound only by showRecipientsEditor.
	 */
	private void hideRecipientViews() {
		recipientsEditorBar.setVisibility(View.GONE);
		if (recipientsContainer != null) {
			recipientsContainer.setVisibility(View.GONE);
		}
		if (suggestionList != null) {
			suggestionList.setVisibility(View.GONE);
		}
	}

	private void hideMessageInfo() {
		messageInfoBar.setVisibility(View.GONE);
	}

	private void showMessageInfo() {
		messageInfoBar.setVisibility(View.VISIBLE);
	}

	/**
	 * False until showRecipientsEditor has bound the container.
	 */
	final boolean hasRecipientsContainerVisible() {
		return recipientsContainer != null && recipientsContainer.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		isKeyboardHidden = config.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES;
		setKeyboardMode(isKeyboardHidden);
		isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * With a keyboard available, soft or hard, the editor takes touch focus and shows the
	 * enter-to-send hint. With every keyboard hidden it cannot take focus and asks the user to open
	 * the keyboard.
	 */
	private void setKeyboardMode(boolean isHardKeyboardHidden) {
		if (!isHardKeyboardHidden) {
			textEditor.setFocusableInTouchMode(true);
			textEditor.setHint(R.string.type_to_compose_text_enter_to_send);
		} else {
			textEditor.setFocusable(false);
			textEditor.setHint(R.string.open_keyboard_to_compose_message);
		}
	}

	/**
	 * Creates the list adapter only once per screen; later calls, such as from onNewIntent, reuse
	 * it.
	 */
	private void setupMessageList() {
		if (messageAdapter != null) {
			return;
		}

		String highlightString = getIntent().getStringExtra("highlight");
		// The highlight term is quoted and anchored at a word start, case-insensitively, so "ann"
		// marks "Anna" but not "Joanna".
		Pattern highlight = highlightString == null ? null : Pattern.compile("\\b" + Pattern.quote(highlightString), Pattern.CASE_INSENSITIVE);

		boolean isMultipleRecipients = false;
		List recipients = conversation.getRecipients();

		// A null list counts as a single recipient; the multi-recipient display is used only above
		// one.
		if (recipients == null) {
			isMultipleRecipients = false;
		} else if (recipients.size() > 1) {
			isMultipleRecipients = true;
		}
		messageAdapter = new MessageListAdapter(this, null, historyList, this, highlight, isMultipleRecipients);
		messageAdapter.setListener(attachmentListener);
		messageAdapter.setHandler(handler);
		historyList.setAdapter(messageAdapter);
	}

	/**
	 * Handles share intents. ACTION_SEND with a stream attaches the media, and with text puts it
	 * in the draft. ACTION_SEND_MULTIPLE reports true whenever a stream extra exists. A true
	 * result makes initConversation skip forwarded handling and the stored draft.
	 */
	private boolean handleShareIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null)
			return false;
		// The MIME type is read unchecked, and handleMediaResult calls startsWith on it, so a
		// stream share needs a type.
		String type = intent.getType();

		String action = intent.getAction();
		if (Intent.ACTION_SEND.equals(action)) {
			if (extras.containsKey(Intent.EXTRA_STREAM)) {
				Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
				handleMediaResult(type, uri, true);
				return true;
			} else if (extras.containsKey(Intent.EXTRA_TEXT)) {
				String text = extras.getString(Intent.EXTRA_TEXT);
				messageDraft.setText(text);
				return true;
			} else {
				return false;
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
			return extras.containsKey(Intent.EXTRA_STREAM);
		}
		return false;
	}

	/**
	 * A forwarded message with a msg_uri takes its draft from that message (keeping the current
	 * one if none loads) plus the subject extra. Without a URI only the sms_body text is used. The
	 * list cursor is dropped afterwards.
	 */
	private boolean handleForwardedMessage() {
		Intent intent = getIntent();
		if (!intent.getBooleanExtra("forwarded_message", false)) {
			return false;
		}
		Uri uri = (Uri) intent.getParcelableExtra("msg_uri");

		if (uri != null) {
			MessageSyncManager draft = MessageSyncManager.create(this, uri);
			if (draft != null) {
				messageDraft = draft;
			}
			// The subject comes from the intent extra, never from the loaded message.
			messageDraft.setSubject(intent.getStringExtra("subject"), false);
		} else {
			messageDraft.setText(intent.getStringExtra("sms_body"));
		}

		messageAdapter.changeCursor(null);
		return true;

	}

	/**
	 * The thread's stored draft is loaded only when the current message is not worth saving; one
	 * that is keeps its state.
	 */
	private void ensureDraft() {
		if (!messageDraft.isWorthSaving()) {
			messageDraft = MessageSyncManager.create(this, conversation);
		}
	}

	/**
	 * Nothing happens once the message was discarded. One not worth saving is discarded. Otherwise
	 * it is saved as the thread's draft, with the saved toast if toasts are enabled.
	 */
	private void saveDraftOnExit() {
		if (!messageDraft.isDiscarded()) {
			if (!messageDraft.isWorthSaving()) {
				messageDraft.discard();
			} else if (messageDraft.saveDraft()) {
				if (draftToastEnabled)
					Toast.makeText(this, R.string.message_saved_as_draft, Toast.LENGTH_SHORT).show();
				// After a save, the thread's draft flag is cleared again if the draft no longer
				// counts as worth saving.
				if (!messageDraft.isWorthSaving()) {
					conversation.setDraftState(false);
				}
			}
		}
	}

	/**
	 * Refreshes the failed-send notification for this thread on a background thread; new threads
	 * (id 0 or less) are skipped.
	 */
	public void updateSendFailedNotification() {
		final long threadId = conversation.getThreadId();
		if (threadId <= 0) {
			return;
		}

		new Thread(new ThreadNotificationRunnable(this, threadId), "updateSendFailedNotification").start();
	}

	/**
	 * Thread ids above zero become a data URI, for example id 42 appended to
	 * ThreadIds.CONTENT_URI; loadConversationState resolves it with Conversation.getByUri. Other
	 * ids give a bare intent for a new message.
	 */
	public static Intent createIntent(Context context, long threadId) {
		Intent intent = new Intent(context, ComposeMessageActivity.class);
		if (threadId > 0) {
			intent.setData(ContentUris.withAppendedId(ThreadIds.CONTENT_URI, threadId));
		}

		return intent;
	}

	/**
	 * Flips the global theme switch. When it is turned on, the gallery's selected theme is stored,
	 * painted and remembered as currentThemeId; turning it off changes only the check icon.
	 */
	public void toggleThemeSelection() {
		boolean enabled = !themeManager.isThemeEnabled();
		themeManager.setThemeEnabled(enabled);

		setThemeCheckIcon(enabled);

		if (enabled) {
			int position = themeGallery.getSelectedItemPosition();
			themeManager.saveThemeId(themeAdapter.getThemeIdAt(position));
			parentLayout.setBackgroundDrawable(themeManager.getThemeDrawable(themeAdapter.getThemeIdAt(position)));
			Toast.makeText(this, getString(R.string.set_theme_success), Toast.LENGTH_SHORT).show();
			currentThemeId = themeAdapter.getThemeIdAt(position);
		}
	}

	/**
	 * Top of the window's visible frame in screen pixels; dispatchTouchEvent subtracts it to
	 * compare touch y with the gallery's hit rectangle.
	 */
	public int getWindowTop(View view) {
		View parent = view.getRootView();
		Rect rect = new Rect();
		parent.getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}

	/**
	 * Hides the soft keyboard attached to the text editor's window.
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
	}

	@Override
	public void onBackPressed() {
		if (fromNotification) {
			returnToDialtacts();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch outside the open theme gallery closes it and is consumed. Any touch hides the
		// theme guide and is still delivered.
		Rect r = new Rect();
		if (isThemeGalleryShown()) {
			this.themeGalleryLayout.getHitRect(r);
			int x = (int) ev.getX();
			int y = (int) ev.getY() - getWindowTop(this.themeGalleryLayout);
			if (!r.contains(x, y)) {
				toggleThemeGallery();
				return true;
			}
		}
		if (themeGuideShown) {
			findViewById(R.id.guide_sms_theme_layout).setVisibility(View.GONE);
			findViewById(R.id.guide_bottom_layout).setVisibility(View.GONE);
			themeGuideShown = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Starting a finger scroll hides the keyboard and the photo suggestions and posts handler
		// message 1 after 300 ms.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			hideSoftInput();
			hideRecommendHeaderBar();
			handler.sendEmptyMessageDelayed(1, 300);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSizeDecreased() {
		// Message 2 is posted only when the editor has focus at the moment the layout shrinks.
		if (textEditor.hasFocus()) {
			handler.sendEmptyMessageDelayed(2, 300);
		}
	}

	@Override
	public void onSizeIncreased() {
		handler.sendEmptyMessageDelayed(1, 300);
	}

	/**
	 * A tapped theme is painted at once and stored for this thread; the success toast appears only
	 * when ThemeManager reports the theme was applied.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		parentLayout.setBackgroundDrawable(themeManager.getThemeDrawable(themeAdapter.getThemeIdAt(position)));
		currentThemeId = themeAdapter.getThemeIdAt(position);
		if (themeManager.applyThemeToConversation(conversation.getThreadId(), themeAdapter.getThemeIdAt(position))) {
			Toast.makeText(this, getString(R.string.set_theme_success), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Before the gallery's first layout there is no item view to mark yet.
		if (view == null) {
			return;
		}
		// Each gallery item view carries a ThemeController as its tag. The new item is styled as
		// selected before the previous one is reset.
		ThemeController viewController = (ThemeController) view.getTag();
		viewController.applySelectedTheme();

		if (selectedThemeView != null) {
			ThemeController ctrl = (ThemeController) selectedThemeView.getTag();
			ctrl.applyDefaultTheme();
		}
		selectedThemeView = view;
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	/**
	 * Routes every click this activity listens to by view id. Attachment buttons, picker buttons
	 * and header icons register this listener when their bar or slot is set up.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_view:
			List<ContactInfo> re = conversation.getRecipients();
			// The recipient list opens only for more than one recipient. Each row shows a black
			// name followed by the number in gray, or a black number when there is no contact.
			if (re != null && re.size() > 1) {
				CharSequence[] items = new CharSequence[re.size()];
				for (int i = 0; i < re.size(); i++) {
					SpannableString spaStr;
					ContactInfo info = re.get(i);
					if (info.isContact()) {
						String display = info.getDisplayName() + "(" + info.getNumber() + ")";
						spaStr = new SpannableString(display);
						spaStr.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, info.getDisplayName().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						spaStr.setSpan(new ForegroundColorSpan(Color.parseColor("#6b6b6b")), info.getDisplayName().length(), display.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					} else {
						String display = info.getNumber();
						spaStr = new SpannableString(display);
						spaStr.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, display.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					}
					items[i] = spaStr;
				}
				AlertDialog.Builder alertRecipientList = new AlertDialog.Builder(this);
				alertRecipientList.setTitle(getString(R.string.recipient) + "(" + items.length + ")").setItems(items, null).setPositiveButton(R.string.button_ok, null);

				AlertDialog alert = alertRecipientList.create();
				alert.show();
			}
			break;
		case R.id.pick_photo_btn:
			AlertDialog.Builder pickBuilder = new AlertDialog.Builder(this);
			pickBuilder.setTitle(R.string.select_image_title);
			// AttachPickerListener handles the choice between the camera and the gallery.
			pickBuilder.setItems(new String[] { getString(R.string.card_take_photo), getString(R.string.card_pick_photo) }, new AttachPickerListener(this));
			pickBuilder.show();
			break;
		case R.id.pick_audio_btn:
			// Set before starting the picker so onStop keeps the draft in memory until the result
			// arrives.
			waitingForResult = true;
			ConversationUtils.startPick(this, 14);
			break;
		case R.id.pick_contacts_btn:
			// With the plugin, the user first chooses between a vCard and contacts; otherwise
			// contacts are picked directly into the text.
			if (PluginChecker.isPluginEnabled(this)) {
				AlertDialog.Builder vcardBuilder = new AlertDialog.Builder(this);
				vcardBuilder.setTitle(R.string.title_hint);
				String vcardItem = getString(R.string.pick_vcard);
				String contactsItem = getString(R.string.select_contacts_title);
				vcardBuilder.setItems(new String[] { vcardItem, contactsItem }, new MediaPickerListener(this));

				vcardBuilder.show();
			} else {
				pickFromContacts(2003);
			}
			break;
		case R.id.frequent_message_btn:
			showCommonMessages();
			break;
		case R.id.pick_bless_msg_btn:
			waitingForResult = true;
			// Reports a stats event, then opens BlessMessageActivity; its result, request 16,
			// inserts the chosen text at the cursor.
			StatsManager.getInstance(this).reportEvent("key_bless_msg_report", 1, 1, SimCardUtils.buildCardJson("tag_bless_msg_launch_from_compose_message", 1));
			Intent intent = new Intent();
			intent.setClass(this, BlessMessageActivity.class);
			intent.putExtra("key_start_mode", 2);
			startActivityForResult(intent, 16);
			break;
		case R.id.choose_head_icon_close:
			hideRecommendHeaderBar();
			break;
		case R.id.btn_add_contact:

			pickFromContacts(1000);

			break;
		case R.id.btn_view_recipients:
			// Lists the editor's current numbers with every entry pre-checked. MultiChoiceListener
			// keeps checkedFlags in step, and RecipientSelectionListener applies the final choice.
			selectedRecipients = recipientsContainer.getRecipientNumbers();
			CharSequence[] cs = new CharSequence[selectedRecipients.size()];
			boolean[] checkedFlags = new boolean[cs.length];
			for (int i = 0; i < selectedRecipients.size(); i++) {
				checkedFlags[i] = true;
				SpannableString spaStr;
				ContactInfo info = ContactInfo.getOrLoad((String) selectedRecipients.get(i), true);
				if (info.isContact()) {
					String display = info.getDisplayName() + "(" + info.getNumber() + ")";
					spaStr = new SpannableString(display);
					spaStr.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, info.getDisplayName().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					spaStr.setSpan(new ForegroundColorSpan(Color.parseColor("#6b6b6b")), info.getDisplayName().length(), display.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				} else {
					String display = info.getNumber();
					spaStr = new SpannableString(display);
					spaStr.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, display.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
				cs[i] = spaStr;
			}
			AlertDialog.Builder alertRecipientList = new AlertDialog.Builder(this);
			alertRecipientList.setTitle(getString(R.string.recipient) + "(" + cs.length + ")").setMultiChoiceItems(cs, checkedFlags, new MultiChoiceListener(this, checkedFlags))
					.setPositiveButton(R.string.ok_short, new RecipientSelectionListener(this, checkedFlags)).setNegativeButton(R.string.button_cancel, new NoOpDialogListener(this));

			AlertDialog alert = alertRecipientList.create();
			alert.show();

			break;
		case R.id.new_call_btn:
			callRecipient();
			break;
		case R.id.add_as_group_btn:
			// Shows the thread's recipients all checked; ContactSelectionListener receives the
			// checked flags and the list to create a group.
			List<ContactInfo> contacts = conversation.getRecipients();

			CharSequence[] charSequence = new CharSequence[contacts.size()];
			boolean[] checked = new boolean[charSequence.length];
			for (int i = 0; i < contacts.size(); i++) {
				checked[i] = true;
				SpannableString spaStr;
				ContactInfo info = contacts.get(i);
				if (info.isContact()) {
					String display = info.getDisplayName() + "(" + info.getNumber() + ")";
					spaStr = new SpannableString(display);
					spaStr.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, info.getDisplayName().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					spaStr.setSpan(new ForegroundColorSpan(Color.parseColor("#6b6b6b")), info.getDisplayName().length(), display.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				} else {
					String display = info.getNumber();
					spaStr = new SpannableString(display);
					spaStr.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, display.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
				charSequence[i] = spaStr;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.recipient) + "(" + charSequence.length + ")").setMultiChoiceItems(charSequence, checked, new MultiChoiceListener(this, checked))
					.setPositiveButton(R.string.add_as_group, new ContactSelectionListener(this, checked, contacts));

			Dialog dialog = builder.create();
			dialog.show();

			break;
		case R.id.attachment_btn_layout:
			toggleAttachmentTools();
			break;

		case R.id.send_layout:
			// Each send path checks canSend first, so without recipients or content a tap does
			// nothing.
			if (canSend()) {
				sendMessageWithType(sendType);
			}
			break;
		case R.id.c_send_btn_layout:
			if (canSend()) {
				sendMessageWithType("C");
			}
			break;
		case R.id.g_send_btn_layout:
			if (canSend()) {
				sendMessageWithType("G");
			}
			break;
		case R.id.sms_theme_select_btn:
			toggleThemeGallery();
			break;
		case R.id.head_icon_one:
		case R.id.head_icon_two:
		case R.id.head_icon_three:
			// The tag is the photo id stored by showRecommendHeaderIcons; the chosen id is also
			// saved for the single recipient's contact.
			Integer headId = (Integer) v.getTag();
			if (headId != null) {
				Bitmap bm = HeaderPhotoManager.getInstance(this).loadAllPhotoBitmap(headId.intValue());
				setHeaderPhoto(bm);
				Long contactId = ((ContactInfo) conversation.getRecipients().get(0)).getContactId();
				HeaderPhotoManager.getInstance(this).saveRecommendId(contactId.longValue(), headId.intValue());
			}
			break;
		case R.id.header_more_btn:
			Intent sIntent = new Intent(ComposeMessageActivity.this, HeaderPhotoMainActivity.class);
			// The result arrives as request 1233, where its bitmap becomes the header photo.
			startActivityForResult(sIntent, 1233);
			break;
		case R.id.attament_delete_btn:
			removeAttachment();
			break;
		case R.id.attament_view_btn:
			waitingForResult = true;
			MessageUtils.openMessageAttachment(this, messageDraft.getAttachmentItem());
			break;
		// The thumbnail and the view button both open the current attachment, marking a result as
		// pending.
		case R.id.attament_thumbnail_view:
			waitingForResult = true;
			MessageUtils.openMessageAttachment(this, messageDraft.getAttachmentItem());
			break;
		case R.id.theme_all_setting_layout:
			toggleThemeSelection();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for a new group name with the keyboard always shown; GroupNameConfirmListener reads the
	 * field when OK is pressed.
	 */
	final void showNewGroupDialog() {
		AlertDialog.Builder contactGroupBuilder = new AlertDialog.Builder(this);
		contactGroupBuilder.setTitle(R.string.contact_group_new_title);
		int padding = getResources().getDimensionPixelOffset(R.dimen.dialog_edit_default_padding);
		EditText input = (EditText) getLayoutInflater().inflate(R.layout.dialog_edit_layout, null);
		contactGroupBuilder.setNegativeButton(R.string.cancel, null);
		contactGroupBuilder.setPositiveButton(R.string.ok, new GroupNameConfirmListener(this, input));
		AlertDialog contactGroupDialog = contactGroupBuilder.create();
		contactGroupDialog.setView(input, padding, padding, padding, padding);
		contactGroupDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		contactGroupDialog.show();
	}

	/**
	 * Builds the one-button dialogs that showDialog requests: 14 when a G-card send would be MMS,
	 * 16 when the SMS card cannot be set, 36 for storage and 2132 when an attachment fails. 14 and
	 * 16 cancel the send through CancelSendClickListener.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 14:
			dialog = DialogFactory.createOneButtonDialog(this, R.string.title_hint, R.string.gsm_send_mms_error_hint, R.string.ok, new CancelSendClickListener(this));
			return dialog;
		case 16:
			dialog = DialogFactory.createOneButtonDialog(this, R.string.title_hint, R.string.c_g_setting_error, R.string.ok, new CancelSendClickListener(this));
			return dialog;
		case 36:
			dialog = DialogFactory.createOneButtonDialog(this, R.string.title_hint, R.string.sdcard_error_hint, R.string.ok, null);
			return dialog;
		case 2132:
			dialog = DialogFactory.createOneButtonDialog(this, R.string.title_hint, R.string.mms_attament_error_hint, R.string.button_ok, null);
			return dialog;
		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * Maps a bar's view id to its visibility flag; unknown ids count as hidden.
	 */
	private boolean isAttachmentBarShown(int id) {
		switch (id) {
		case R.id.attachment_tools_bar:
			return isAttachmentToolsShown();
		case R.id.mms_attachment_editor:
			return isAttachmentEditorShown();
		}
		return false;
	}

	/**
	 * Maps a bar's view id to its flag setter; unknown ids are ignored.
	 */
	private void setBarShown(int id, boolean visible) {
		switch (id) {
		case R.id.subject_editor_layout:
			setSubjectShown(visible);
			break;
		case R.id.attachment_tools_bar:
			setAttachmentToolsShown(visible);
			break;
		case R.id.mms_attachment_editor:
			setAttachmentEditorShown(visible);
			break;
		}
	}

	/**
	 * True while any of the three bars is shown; the theme button is disabled in that case.
	 */
	private boolean isAnyAttachmentBarShown() {
		return isAttachmentEditorShown() || isAttachmentToolsShown() || isSubjectShown();
	}

	private boolean isAttachmentEditorShown() {
		return attachmentEditorShown;
	}

	private void setAttachmentEditorShown(boolean isShown) {
		attachmentEditorShown = isShown;
	}

	final boolean isAttachmentToolsShown() {
		return attachmentToolsShown;
	}

	final boolean isSubjectShown() {
		return subjectShown;
	}

	private void setAttachmentToolsShown(boolean isShown) {
		attachmentToolsShown = isShown;
	}

	private void setSubjectShown(boolean isShown) {
		subjectShown = isShown;
	}

	/**
	 * Toggles the attachment editor; called only while its state needs to flip.
	 */
	private void showAttachmentEditor() {
		int[] buttons = { R.id.attament_thumbnail_view, R.id.attament_view_btn, R.id.attament_delete_btn };
		toggleAttachmentBar(R.id.mms_attachment_editor, buttons);
	}

	final void toggleAttachmentTools() {
		int[] subIds = { R.id.pick_photo_btn, R.id.pick_audio_btn, R.id.pick_contacts_btn, R.id.pick_bless_msg_btn, R.id.frequent_message_btn };
		toggleAttachmentBar(R.id.attachment_tools_bar, subIds);
	}

	/**
	 * Flips the bar's view and flag together. Child click listeners are attached each time the bar
	 * opens, and theme selection is enabled only when no bar remains open.
	 */
	private void toggleAttachmentBar(int id, int[] subIds) {
		View container = findViewById(id);
		if (isAttachmentBarShown(id)) {
			container.setVisibility(View.GONE);
			setBarShown(id, false);
		} else {
			container.setVisibility(View.VISIBLE);
			for (int i = 0; i < subIds.length; i++) {
				findViewById(subIds[i]).setOnClickListener(this);
			}
			setBarShown(id, true);
		}

		if (isAnyAttachmentBarShown()) {
			setThemeSelectEnabled(false);
		} else {
			setThemeSelectEnabled(true);
		}
	}

	/**
	 * Toggles the subject bar despite its name. The optional toast uses one message for hiding and
	 * another for showing, and opening always starts with an empty subject.
	 */
	final void setSubjectVisible(boolean isNeedToast) {
		View subjectEditorLayout = findViewById(R.id.subject_editor_layout);
		if (isSubjectShown()) {
			subjectEditorLayout.setVisibility(View.GONE);
			setSubjectShown(false);
			if (isNeedToast) {
				Toast.makeText(this, getString(R.string.mms_trans_to_sms_hint), Toast.LENGTH_SHORT).show();
			}
		} else {
			// The watcher is removed while the subject is cleared so the clearing is not reported
			// as an edit.
			subjectEditor.removeTextChangedListener(subjectWatcher);
			subjectEditor.setText("");
			subjectEditorLayout.setVisibility(View.VISIBLE);
			setSubjectShown(true);
			subjectEditor.addTextChangedListener(subjectWatcher);
			if (isNeedToast) {
				Toast.makeText(this, getString(R.string.sms_trans_to_mms_hint), Toast.LENGTH_SHORT).show();
			}
		}

		if (isAnyAttachmentBarShown()) {
			setThemeSelectEnabled(false);
		} else {
			setThemeSelectEnabled(true);
		}
	}

	private boolean isThemeGalleryShown() {
		return themeGalleryLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Showing the gallery pins the content area above it and removes the editor's focusability.
	 * Hiding it also closes every attachment bar and pins the content above the bottom panel
	 * again.
	 */
	private void toggleThemeGallery() {
		RelativeLayout dialogsLayout = (RelativeLayout) findViewById(R.id.content);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dialogsLayout.getLayoutParams();

		if (!isThemeGalleryShown()) {
			themeGalleryLayout.setVisibility(View.VISIBLE);
			textEditor.setFocusable(false);
			if (hasRecipientsContainerVisible()) {
				recipientsContainer.clearFocus();
			}
			setThemeSelectEnabled(false);
			lp.addRule(RelativeLayout.ABOVE, themeGalleryLayout.getId());
		} else {
			hideAttachmentBars();
			setThemeSelectEnabled(true);

			themeGalleryLayout.setVisibility(View.GONE);
			textEditor.setFocusableInTouchMode(true);
			if (hasRecipientsContainerVisible()) {
				recipientsContainer.clearFocus();
			}
			lp.addRule(RelativeLayout.ABOVE, R.id.bottom_panel);
		}
	}

	/**
	 * A disabled theme button is drawn at alpha 60 of 255 and ignores taps.
	 */
	private void setThemeSelectEnabled(boolean enabled) {
		if (!enabled) {
			themeSelectButton.setOnClickListener(null);
			themeSelectButton.setAlpha(60);
		} else {
			themeSelectButton.setOnClickListener(this);
			themeSelectButton.setAlpha(255);
		}
	}

	/**
	 * Runs the checks before a send with the given card type. An existing thread, with no
	 * recipients editor, goes to SIM selection on devices matching isAhongDevice; with the plugin,
	 * a G-card MMS is refused with dialog 14; otherwise it sends. In the editor path, invalid
	 * recipients first lead to a confirm dialog when some are valid, or a cannot-send dialog when
	 * none are. Then the same device and G/MMS checks apply, and the SMS card must be set by type
	 * or dialog 16 appears.
	 */
	private void sendMessageWithType(final String type) {
		sendType = type;
		final boolean isMms = messageDraft.needsMms();
		if (!hasRecipientsContainerVisible()) {
			if (PluginChecker.isAhongDevice()) {
				sendWithSimSelection();
				return;
			}

			if (PluginChecker.isPluginEnabled(this)) {
				if ("G".equals(type) && isMms) {
					showDialog(14);
					return;
				}
			}
			doSend(false);
			return;
		}
		if (recipientsContainer.hasInvalidRecipients(false)) {
			if (recipientsContainer.hasValidRecipients(false)) {
				new AlertDialog.Builder(this).setTitle(R.string.has_invalid_recipient).setMessage(R.string.invalid_recipient_message)
						.setPositiveButton(R.string.try_to_send, new SendConfirmClickListener(this)).setNegativeButton(R.string.button_cancel, new CancelSendClickListener(this)).show();
			} else {
				new AlertDialog.Builder(this).setTitle(R.string.cannot_send_message).setMessage(R.string.cannot_send_message_reason)
						.setPositiveButton(R.string.button_ok, new CancelSendClickListener(this)).show();
			}
		} else if (PluginChecker.isAhongDevice()) {
			sendWithSimSelection();
			return;
		} else {
			if (PluginChecker.isPluginEnabled(this)) {
				if ("G".equals(type) && isMms) {
					showDialog(14);
					return;
				}
				if (!SimCardUtils.setSmsCardByType(this, type)) {
					showDialog(16);
					return;
				}
			}
			doSend(false);
		}
	}

	/**
	 * Picks the card for devices matching isAhongDevice. No active card sends nothing, and one
	 * active card uses the first SimInfo's slot. With several cards, a single recipient's stored
	 * sim id is looked up, or -1 is used. The "sms_sim_setting" value then decides: -1 opens the
	 * chooser; -5, also the default when unset, uses the recipient's card or else the chooser; a
	 * recipient card that differs from the setting opens the chooser; otherwise the setting's card
	 * is used. For example, setting 3 with recipient card 3 sends on that slot, and recipient card
	 * 2 opens the chooser.
	 */
	final void sendWithSimSelection() {
		if (deviceManager == null) {
			return;
		}

		int activeCardCount = deviceManager.getActiveSimCount();
		if (activeCardCount == 0) {
			return;
		}
		if (activeCardCount == 1) {
			SimInfo[] infoList = deviceManager.getSimInfos();
			if (infoList != null) {
				SimInfo info = infoList[0];
				if (info != null) {
					messageDraft.setSimSlot(info.slotId);
					doSend(false);
				}
			}
		} else if (activeCardCount > 1) {
			long simId;

			if (getRecipientList().size() == 1) {
				simId = getSimIdForNumber(((ContactInfo) getRecipientList().get(0)).getNumber());
			} else {
				simId = -1;
			}
			long messageCardId = Settings.System.getLong(this.getContentResolver(), "sms_sim_setting", -5);

			if (messageCardId == -1) {
				showSimChooser();
			} else if (messageCardId == -5) {
				if (simId == -1) {
					showSimChooser();
				} else {
					int slot = deviceManager.getSlotId(simId);
					messageDraft.setSimSlot(slot);
					doSend(false);
				}
			} else if (simId != -1 && messageCardId != simId) {
				showSimChooser();
			} else {
				int slot = deviceManager.getSlotId(messageCardId);
				messageDraft.setSimSlot(slot);
				doSend(false);
			}
		}
	}

	/**
	 * Returns the sim_id of the first phone data row whose number equals the given string exactly,
	 * ignoring rows with sim_id -1, or -1 when none matches. "123 456" will not match a stored
	 * "123456".
	 */
	private int getSimIdForNumber(String number) {
		String mSelection = "mimetype='vnd.android.cursor.item/phone_v2' AND (data1=?) AND (sim_id != -1)";

		Cursor cursor = this.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { "sim_id" }, mSelection, new String[] { number }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return -1;
	}

	/**
	 * SimChooserClickListener handles the card the user picks.
	 */
	private void showSimChooser() {
		if (deviceManager != null) {
			SimChooserClickListener chooseListener = new SimChooserClickListener(this);
			SimCardUtils.showSimChooser(this, deviceManager, chooseListener);
		}
	}

	@Override
	public void onUserInteraction() {
		// Every key, touch or trackball interaction gives a pending mark-as-read another chance.
		saveDraftOnFocus();
	}

	/**
	 * Dials the first recipient only; an empty number does nothing, and a SecurityException from
	 * dialing is only printed.
	 */
	private void callRecipient() {
		List re = conversation.getRecipients();
		if (re != null && re.size() > 0) {
			String to_recipient = ((ContactInfo) conversation.getRecipients().get(0)).getNumber();
			if (!TextUtils.isEmpty(to_recipient)) {
				try {
					SimCardUtils.dial(this, to_recipient);
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Opens ContactsListActivity to pick contacts. Request 1000 picks phone numbers to become
	 * recipients, and 2003 picks whole contacts whose data is inserted into the text; any other
	 * type throws. A fresh CheckedGroupSet is created and its object id passed along, so
	 * onActivityResult can read the checked items back from it.
	 */
	final void pickFromContacts(int type) {
		if (checkedGroupSet != null) {
			checkedGroupSet.release();
		}
		checkedGroupSet = CheckedGroupSet.create();

		Intent pickIntent = new Intent(Intent.ACTION_PICK);
		pickIntent.setClass(this, ContactsListActivity.class);

		if (type == 1000) {
			pickIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		} else if (type == 2003) {
			pickIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		} else {
			throw new IllegalStateException("didn't support this pick type");
		}

		pickIntent.putExtra("multi_pick_check_array_id", this.checkedGroupSet.getObjectId());
		if (PluginChecker.isPluginEnabled(this)) {
			pickIntent.putExtra("append_sim_contacts", true);
		}

		waitingForResult = true;
		startActivityForResult(pickIntent, type);
	}

	/**
	 * Takes the numbers of the recipients editor as the message's recipients.
	 */
	final void setRecipientNumbers(List numbers) {
		// Replaces the list rather than clearing it, so lists handed out earlier by
		// getRecipientList keep their old contents. Every element must be a String number.
		pendingRecipients = new ArrayList();
		for (Object number : numbers) {
			pendingRecipients.add(ContactInfo.getOrLoad((String) number, false));
		}
		recipientsString = TextUtils.join(";", numbers);
		messageDraft.setRecipients(recipientsString);
		updateSendButtons();
	}

	/**
	 * Sends through the card type of the last send, which must be set as the SMS card first.
	 */
	final void sendViaPlugin() {
		if (!SimCardUtils.setSmsCardByType(this, sendType)) {
			showDialog(16);
			return;
		}
		doSend(false);
	}

	/**
	 * Stores the recipients on the draft, sends it with the last chosen card type and marks the
	 * message sent; with exit_on_sent the activity finishes right away.
	 */
	final void doSend(boolean isFullSimSlotPrompt) {
		messageDraft.setRecipients(recipientsString);
		messageDraft.send(sendType);
		messageSent = true;
		if (exitOnSent) {
			finish();
		}
	}

	@Override
	public void onMessageStatusChanged(int messageStatus) {
		runOnUiThread(new ToastMessage(this, messageStatus));
	}

	@Override
	public void onUnsentLimitReached() {
		runOnUiThread(new UnsentLimitToast(this));
	}

	@Override
	public void onRefreshRequested() {
		runOnUiThread(refreshTask);
	}

	@Override
	public void onMessageSent() {
		// An empty list is queried again so the first message of a new thread appears.
		if (messageAdapter.getCount() == 0) {
			Log.i("ComposeMessageActivity", "--------------onMessageSent startMsgListQuery----------------");
			startMessageQuery();
		}
		runOnUiThread(sentTask);
	}

	/**
	 * Clears the screen for the next message after a send. A new draft bound to the conversation
	 * is created, the list is switched to multi-recipient display when there are several
	 * recipients, the recipient views and counter are hidden, every attachment bar is closed, and
	 * the header is refreshed. The signature is appended to the now empty editor.
	 */
	final void resetForNewMessage() {
		textEditor.requestFocus();
		// The text watcher is detached while the editor is cleared and reattached afterwards, so
		// the clearing never reaches textEditorWatcher.
		textEditor.removeTextChangedListener(textEditorWatcher);

		TextKeyListener.clear(textEditor.getText());
		messageDraft = MessageSyncManager.create(this);
		messageDraft.bindConversation(conversation);

		if (conversation != null && messageAdapter != null) {
			List recipients = conversation.getRecipients();

			boolean isMultipleRecipients = false;

			if (recipients == null) {
				isMultipleRecipients = false;
			} else if (recipients.size() > 1) {
				isMultipleRecipients = true;
			}

			messageAdapter.setMultiRecipient(isMultipleRecipients);
		}

		hideRecipientViews();
		clearCharCounter();
		updateSendButtons();
		hideAttachmentBars();

		textEditor.addTextChangedListener(textEditorWatcher);

		// In landscape the keyboard is hidden after a send.
		if (isLandscape) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
		}

		updateRecipientInfo();
		appendSignature();
	}

	/**
	 * Empties and hides the character counter.
	 */
	private void clearCharCounter() {
		textCounter.setText("");
		textCounter.setVisibility(View.GONE);
	}

	/**
	 * Each bar is toggled only if it is open, so all three end up hidden.
	 */
	private void hideAttachmentBars() {
		if (isSubjectShown()) {
			setSubjectVisible(false);
		}
		if (isAttachmentToolsShown()) {
			toggleAttachmentTools();
		}
		if (isAttachmentEditorShown()) {
			showAttachmentEditor();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		waitingForResult = false;
		if (isAttachmentToolsShown()) {
			toggleAttachmentTools();
		}
		if (requestCode == 2331 || requestCode == 120) {
			updateComposeState();
		} else {
			if (resultCode == RESULT_OK && data != null) {
				switch (requestCode) {
				case 1000:
					pickContactsToRecipients(data);
					break;
				case 2003:
					pickContactToText(data);
					break;
				case 16:
					String blessMsg = data.getStringExtra("key_bless_msg");
					if (!TextUtils.isEmpty(blessMsg)) {
						int cursorPos = textEditor.getSelectionStart();
						Editable editable = textEditor.getEditableText();
						// Text is inserted at the cursor when it lies inside the text and appended
						// otherwise; with "Hi" and the cursor at 2 it is appended, and with the
						// cursor at 0 it goes in front.
						if (cursorPos < 0 || cursorPos >= editable.length()) {
							editable.append(blessMsg);
						} else {
							editable.insert(cursorPos, blessMsg);
						}
					}
					break;
				case 19:
					break;
				case 1233:
					Bitmap headIconBm = (Bitmap) data.getParcelableExtra("data");
					setHeaderPhoto(headIconBm);
					Long recommendId = data.getLongExtra("recommendId", -1);
					// Assumes the conversation has at least one recipient, as when the photo bar
					// was offered.
					Long contactId = ((ContactInfo) conversation.getRecipients().get(0)).getContactId();
					HeaderPhotoManager.getInstance(this).saveRecommendId(contactId.longValue(), recommendId.longValue());
					break;
				default:
					handleActivityResultData(requestCode, data);
				}
			}
		}
	}

	/**
	 * Attaches media returned by a picker, but only while the SD card is mounted. Requests 10 and
	 * 11 attach an image; without a URI the returned "data" bitmap is saved to a generated file,
	 * and a file URI is built from CardInfo.type when saveBitmap reports subscription 3. Request
	 * 14 attaches through attachAudioUri with the music icon, and 17 through attachAudio with the
	 * vCard icon. Result 0 shows a preview, loading the bitmap from the URI if none is known yet;
	 * -4 and -2 show nothing; every other code shows dialog 2132.
	 */
	private void handleActivityResultData(int requestCode, Intent data) {
		if (!SimCardUtils.isSdCardMounted()) {
			return;
		}

		Uri attachmentUri = data.getData();
		Bitmap attachmentBm = null;
		boolean isResizeImage;
		int attachResult;

		switch (requestCode) {
		case 10:
		case 11:
		    // rand lies in 0 to 9,999,999, so 42 gives "<external storage>/DCIM/Camera/DXImage_42.jpg".
		    int rand = new Random().nextInt(10000000);

			if (attachmentUri == null) {
			    attachmentBm = (Bitmap) data.getParcelableExtra("data");
				// No URI and no bitmap gives result -1, which ends in dialog 2132.
				if (attachmentBm == null) {
					isResizeImage = true;
					attachResult = -1;
					break;
				}
                CardInfo info = BitmapUtils.saveBitmap(
                         attachmentBm, buildImagePath(rand));
                if (info.subscription == 3) {
                    attachmentUri = Uri.parse("file://" + info.type);
                }
			}
            attachResult = attachUri(attachmentUri, true);
            isResizeImage = true;
			break;
		case 14:
			attachResult = attachAudioUri(attachmentUri);
			attachmentBm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mms_music);
			isResizeImage = false;
			break;
		case 17:
			attachResult = attachAudio(attachmentUri);
			attachmentBm = BitmapFactory.decodeResource(getResources(), R.drawable.mms_vcard_icon);
			isResizeImage = false;
			break;
		default:
			isResizeImage = true;
			attachResult = -1;
			attachmentBm = null;
			break;
		}

		if (attachResult == 0) {
		    if (attachmentBm == null) {
		        try {
                    attachmentBm = ConversationUtils.loadBitmap(this, attachmentUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
		    }
			if (attachmentBm != null) {
				showAttachmentPreview(attachmentBm, isResizeImage, true);
			}
		} else if (attachResult != -4 && attachResult != -2) {
			showDialog(2132);
		}
	}

    private String buildImagePath(int prefix) {
        return Environment.getExternalStorageDirectory() + "/DCIM/Camera/DXImage_" + prefix + ".jpg";
    }

	/**
	 * Opens the subject bar and the attachment editor when they are closed, then shows a thumbnail
	 * of the bitmap. Attached images get the list background; icons, such as for audio or vCard,
	 * get none. Send buttons are refreshed afterwards.
	 */
	final void showAttachmentPreview(Bitmap bitmap, boolean isAttachedBitmap, boolean isNeedToast) {
		if (!isSubjectShown()) {
			setSubjectVisible(isNeedToast);
		}
		if (!isAttachmentEditorShown()) {
			showAttachmentEditor();
		}
		ImageView thumbnailView = (ImageView) findViewById(R.id.attament_thumbnail_view);

		thumbnailView.setImageBitmap(ConversationUtils.prepareThumbnail(bitmap));
		if (!isAttachedBitmap) {
			thumbnailView.setBackgroundDrawable(null);
		} else {
			thumbnailView.setBackgroundResource(R.color.list_background);
		}
		updateSendButtons();
	}

	/**
	 * Drops all attachments and closes the attachment editor. An empty subject bar is closed as
	 * well, with its toast, through setSubjectVisible's toggle.
	 */
	private void removeAttachment() {
		messageDraft.clearAttachments(true);

		if (isAttachmentEditorShown()) {
			showAttachmentEditor();
		}

		if (TextUtils.isEmpty(subjectEditor.getText().toString()) && isSubjectShown()) {
			setSubjectVisible(true);
		}

		updateSendButtons();
	}

	/**
	 * Without stored common messages, the dialog shows a button to edit them; otherwise each
	 * message is a row, and CommonMessageSelectListener receives the list to use the chosen one.
	 */
	private void showCommonMessages() {
		ArrayList listItem = MessageStore.loadMessages(this);
		AlertDialog.Builder frequentMessageDialog = new AlertDialog.Builder(this);
		frequentMessageDialog.setTitle(R.string.common_message_title);
		if (listItem.size() <= 0) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View editCommonMsgBtn = inflater.inflate(R.layout.edit_common_msg_btn, null, false);
			editCommonMsgBtn.findViewById(R.id.edit_common_msg_btn).setOnClickListener(new CommonMessageEditClickListener(this));
			frequentMessageDialog.setView(editCommonMsgBtn);
		} else {
			frequentMessageDialog.setItems((CharSequence[]) listItem.toArray(new CharSequence[listItem.size()]), new CommonMessageSelectListener(this, listItem));
		}

		Dialog dialog = frequentMessageDialog.create();
		dialog.show();
	}

	/**
	 * Inserts the checked data values of the picked contact into the text. Values are joined with
	 * ",\n", and the first one gets a leading space when the editor already has text. For example,
	 * "A" and "B" added after "Hi" insert " A,\nB". Nothing happens without a selection set.
	 */
	private void pickContactToText(Intent data) {

		System.out.println("doPick contact to edit text----------!!!!!!!");
		if (checkedGroupSet == null) {
			return;
		}

		int contactId = (int) ContentUris.parseId(data.getData());
		int[] dataIds = checkedGroupSet.getCheckedNameIds(contactId);

		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < dataIds.length; i++) {
			String recipientNumber = ContactsConfig.getText(this, contactId, dataIds[i]);

			if (builder.length() > 0) {
				builder.append(",\n");
			} else if (!TextUtils.isEmpty(recipientNumber) && textEditor.length() > 0) {
				builder.append(" ");
			}
			builder.append(recipientNumber);
		}

		if (builder.length() > 0) {
			int cursorPos = textEditor.getSelectionStart();
			Editable editable = textEditor.getEditableText();
			if (cursorPos < 0 || cursorPos >= editable.length()) {
				editable.append(builder.toString());
			} else {
				editable.insert(cursorPos, builder.toString());
			}
		}
	}

	/**
	 * Adds the checked numbers of the picked contact to the recipients editor; a missing set or no
	 * numbers add nothing. The container must have been bound by showRecipientsEditor.
	 */
	private void pickContactsToRecipients(Intent data) {

		System.out.println("doPickContacts---------------!!!");
		if (checkedGroupSet == null) {
			return;
		}

		ArrayList<ContactInfo> recipientList = new ArrayList<ContactInfo>();

		int contactId = (int) ContentUris.parseId(data.getData());
		String[] numbers = checkedGroupSet.getCheckedNumbers(contactId);

		if (numbers == null) {
			return;
		}

		for (String number : numbers) {
			recipientList.add(ContactInfo.getOrLoad(number, true));
		}

		recipientsContainer.addRecipients(recipientList);
	}

	/**
	 * finish only marks the screen to close, so the Dialtacts activity is still started
	 * afterwards.
	 */
	private void returnToDialtacts() {
		finish();

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setType("vnd.android-dir/mms-sms");
		intent.setClass(this, DialtactsActivity.class);
		startActivity(intent);
	}

	/**
	 * Re-enables the main send layout and the card buttons flagged by updateSendLayout; card
	 * buttons disabled there are not changed in this method.
	 */
	public void updateSendButtons() {
		canSend();
		sendButton.setEnabled(true);
		sendButton.setFocusable(true);
		// the send button always stays fully opaque
		boolean sendEnabled = true;
		if (sendEnabled) {
			sendButton.setAlpha(255);
		} else {
			sendButton.setAlpha(192);
		}

		if (cSendEnabled) {
			setCSendEnabled(true);
		}

        if (gSendEnabled) {
            setGSendEnabled(true);
        }

        sendLayout.setEnabled(true);
        sendLayout.setFocusable(true);
	}

	/**
	 * Needs at least one recipient plus draft content or pending content.
	 */
	private boolean canSend() {
		int recipientCount = getRecipientCount();
		return recipientCount > 0 && (messageDraft.hasContent() || messageDraft.hasPendingContent());
	}

	/**
	 * Counts the editor's numbers while it is visible, otherwise the conversation's recipients.
	 */
	private int getRecipientCount() {
		return hasRecipientsContainerVisible() ? recipientsContainer.getRecipientNumbers().size() : conversation.getRecipients().size();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();

		if (canSend() && !PluginChecker.isPluginEnabled(this)) {
			menu.add(0, 4, 0, R.string.send).setIcon(R.drawable.menu_sms_send_icon);
		}

		if (messageAdapter.getCount() > 0) {
			Cursor cursor = messageAdapter.getCursor();
			if (cursor != null && cursor.getCount() > 0) {
				menu.add(0, 1, 0, R.string.delete_thread).setIcon(R.drawable.menu_sms_delete_icon);
			}
		} else {
			menu.add(0, 3, 0, R.string.discard).setIcon(R.drawable.menu_sms_delete_icon);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			deleteThread(conversation.getThreadId());
			break;
		case 3:
			// Discarding first keeps the later onStop from saving this draft.
			messageDraft.discard();
			finish();
			break;
		case 4:
			if (canSend()) {
				sendMessageWithType("normal");
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void deleteThread(long threadId) {
		// Token 1802 identifies the delete in the query handler's callbacks.
		Conversation.startDelete(queryHandler, threadId, 1802);
	}

	private void handleMediaResult(String type, Uri dataUri, boolean isNeedToast) {
		boolean unknown = "*/*".equals(type);
		if (type.startsWith("image/") || (unknown && dataUri.toString().startsWith(IMAGE_URI))) {
			attachUri(dataUri, isNeedToast);
			Bitmap bitmap = null;
            try {
                bitmap = ConversationUtils.loadBitmap(this, dataUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
			if (bitmap != null) {
				showAttachmentPreview(bitmap, true, true);
				if (isAttachmentToolsShown()) {
					toggleAttachmentTools();
				}
			}
		} else if (!type.startsWith("video/") && unknown && dataUri.toString().startsWith(VIDEO_URI)) {
		}
	}

	/**
	 * Attaches an image as media type 1. Results -4 and -2 start an asynchronous image load,
	 * reported through imageLoadCallback; any other nonzero result shows its error, and 0 shows
	 * nothing. A null URI returns -1.
	 */
	private int attachUri(Uri uri, boolean isNeedToast) {
		if (uri == null) {
			return -1;
		}

		int result = messageDraft.attachMedia(1, uri, isNeedToast);
		if (result == -4 || result == -2) {
			ConversationUtils.loadImageAsync(this, uri, handler, imageLoadCallback, isNeedToast);
		} else {
			showErrorOnUiThread(result, R.string.type_picture);
		}

		return result;
	}

	/**
	 * Attaches as media type 5 and reports any nonzero result; a null URI returns -1.
	 */
	private int attachAudio(Uri uri) {
		if (uri == null) {
			return -1;
		}
		int result = messageDraft.attachMedia(5, uri, true);
		showErrorOnUiThread(result, R.string.type_audio);
		return result;
	}

	/**
	 * Attaches as media type 3 and reports any nonzero result; a null URI returns -1.
	 */
	private int attachAudioUri(Uri uri) {
		if (uri == null) {
			return -1;
		}
		int result = messageDraft.attachMedia(3, uri, true);
		showErrorOnUiThread(result, R.string.type_audio);
		return result;
	}

	/**
	 * Result 0 means success and shows nothing; other results post an error for the given media
	 * type label to the UI thread.
	 */
	final void showErrorOnUiThread(int result, int type) {
		if (result != 0) {
			runOnUiThread(new AttachErrorRunnable(this, type, result));
		}

	}
}
