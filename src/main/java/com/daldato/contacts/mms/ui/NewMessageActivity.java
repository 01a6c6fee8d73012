/*
 * Shows incoming SMS and MMS messages on a dialog-style screen, one card per message in a
 * ViewFlipper, and lets the user page through them, reply or delete. Each launch or new intent
 * turns its extras into a PendingMessage, appends it to messages and adds a matching card, so list
 * index and flipper child index stay equal; each removal takes out both at the same index. The
 * bottom panel rotates between its normal, reply and delete faces through rotatePanel and the
 * listener classes. Sending picks one of three sender classes by device and plugin checks; on M9
 * devices sendWithSim first settles selectedSimId. Stopping saves a non-blank reply as a draft,
 * clears the list and cards, and finishes.
 */
package com.daldato.contacts.mms.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.daldato.account.sim.DeviceManager;
import com.daldato.account.sim.SimInfo;
import com.daldato.contacts.R;
import com.daldato.contacts.mms.BlessMessageActivity;
import com.daldato.contacts.mms.ContactInfo;
import com.daldato.contacts.mms.MessageNotifier;
import com.daldato.contacts.mms.MessageUtils;
import com.daldato.contacts.mms.MessagingNotification;
import com.daldato.contacts.mms.MmsSender;
import com.daldato.contacts.mms.QueuedMessageSender;
import com.daldato.contacts.mms.QueuedSmsSender;
import com.daldato.contacts.mms.model.MessageList;
import com.daldato.contacts.mms.model.MessageSummary;
import com.daldato.contacts.mms.pdu.MessageLoader;
import com.daldato.contacts.mms.pdu.MmsException;
import com.daldato.contacts.mms.pdu.MmsRequest;
import com.daldato.contacts.mms.pdu.MultimediaMessage;
import com.daldato.contacts.telephony.Mms;
import com.daldato.contacts.telephony.Sms;
import com.daldato.contacts.util.FixedPhoneUtils;
import com.daldato.contacts.util.PluginChecker;
import com.daldato.contacts.util.PrefsFileStore;
import com.daldato.contacts.util.SimCardUtils;
import com.daldato.contacts.widget.AntiAliasFrameLayout;
import com.daldato.contacts.widget.EllipsizedTextView;
import com.daldato.contacts.widget.Rotate3dAnimation;

import java.util.LinkedList;

public class NewMessageActivity extends Activity implements View.OnClickListener {

    static int MAX_CACHED_MESSAGES = 10;
    /**
     * Line cap for the SMS body preview on each card; MMS cards don't use it.
     */
    private static int PREVIEW_MAX_LINES = 4;

    private LayoutInflater layoutInflater;
    InputMethodManager inputMethodManager;

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    private DeviceManager simManager;

    private Animation leftInAnim, leftOutAnim,
        rightInAnim, rightOutAnim,
        fadeInAnim, fadeOutAnim;

    /**
     * Receives the delayed what-code 0 after a card is shown (1200 ms) and what-code 1 after a
     * reply is sent (1000 ms).
     */
    private Handler handler = new NewMessageHandler(this);

    RelativeLayout rootView;
    private TextView unreadCountView;
    private ImageView headView;
    private TextView fromView;
    private TextView numberView;
    private ViewFlipper contentFlipper;
    private ImageView previousButton;

    private ImageView nextButton;

    private AntiAliasFrameLayout bottomPanelContainer;

    RelativeLayout normalPanel;
    RelativeLayout replyPanel;
    TextView repliedText;
    EditText textEditor;

    ImageView replyButton;
    RelativeLayout deletePanel;

    /**
     * Message whose card is shown; reply, delete, markRead, the close button and the SIM lookup
     * all act on it. It is set only by showLastMessage and switchMessage.
     */
    PendingMessage currentMessage;

    /**
     * Holds a slot id, not a SIM id: sendWithSim stores either the single SIM's slotId or
     * simManager.getSlotId(...) here, and sendReply passes it only to QueuedSmsSender. Stays -1
     * until then.
     */
    int selectedSimId = -1;

    /**
     * Kept in step with contentFlipper's children: the message at index i has its card at child i.
     * Removals look up indexOf(currentMessage) for the view before removing the message.
     */
    private LinkedList<PendingMessage> messages = new LinkedList<>();
    /**
     * Passed to QueuedMessageSender; the C and G reply switches set it to "C" or "G", otherwise it
     * stays "normal".
     */
    private String replyMode = "normal";

    /**
     * Set once the holiday styling has been applied, so onNewIntent doesn't apply it again.
     */
    private boolean happyNewYearShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.mms_got_new_activity);

        // With the plugin, the default bottom panel is hidden and a variant with two reply
        // switches (C and G) takes its place; without it, a single reply switch is wired. Either
        // way normalPanel ends up pointing at the visible panel, which showReplyPanel and
        // showDeletePanel test.
        if (PluginChecker.isPluginEnabled(this)) {
            findViewById(R.id.new_message_dialog_bottom_panel_normal).setVisibility(View.GONE);
            normalPanel = (RelativeLayout) findViewById(R.id.new_message_dialog_bottom_panel_normal_e1891);
            normalPanel.setVisibility(View.VISIBLE);

            findViewById(R.id.new_message_dialog_reply_switch_c).setOnClickListener(this);
            findViewById(R.id.new_message_dialog_reply_switch_g).setOnClickListener(this);
        } else {
            normalPanel = (RelativeLayout) findViewById(R.id.new_message_dialog_bottom_panel_normal);
            findViewById(R.id.new_message_dialog_reply_switch).setOnClickListener(this);
        }

        simManager = DeviceManager.getDeviceManager(getApplicationContext());;

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        leftInAnim = AnimationUtils.loadAnimation(this, R.anim.new_message_dialog_left_in_anim);
        leftOutAnim = AnimationUtils.loadAnimation(this, R.anim.new_message_dialog_left_out_anim);
        rightInAnim = AnimationUtils.loadAnimation(this, R.anim.new_message_dialog_right_in_anim);
        rightOutAnim = AnimationUtils.loadAnimation(this, R.anim.new_message_dialog_right_out_anim);
        fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.new_message_dialog_fade_in);
        fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.new_message_dialog_fade_out);
        // Fade-out keeps its end state, so the editor and reply button stay hidden after sendReply
        // fades them.
        fadeOutAnim.setFillAfter(true);

        rootView = (RelativeLayout) findViewById(R.id.new_message_dialog_root);
        unreadCountView = (TextView) findViewById(R.id.new_message_dialog_unread_count);
        headView = (ImageView) findViewById(R.id.new_message_dialog_head_view);
        fromView = (TextView) findViewById(R.id.new_message_dialog_from);
        numberView = (TextView) findViewById(R.id.new_message_dialog_number);
        contentFlipper = (ViewFlipper) findViewById(R.id.new_message_dialog_content_flipper);

        contentFlipper.setOnTouchListener(new FlipperTouchListener(this));
        contentFlipper.setLongClickable(true);

        previousButton = (ImageView) findViewById(R.id.new_message_dialog_previous_btn);
        nextButton = (ImageView) findViewById(R.id.new_message_dialog_next_btn);

        bottomPanelContainer = (AntiAliasFrameLayout) findViewById(R.id.new_message_dialog_bottom_panel_container);

        normalPanel.setFocusable(true);

        replyPanel = (RelativeLayout) findViewById(R.id.new_message_dialog_bottom_panel_reply);
        replyPanel.setFocusable(true);

        repliedText = (TextView) findViewById(R.id.new_message_dialog_replyed_text);
        textEditor = (EditText) findViewById(R.id.new_message_dialog_text_editor);
        replyButton = (ImageView) findViewById(R.id.new_message_dialog_reply_btn);

        deletePanel = (RelativeLayout) findViewById(R.id.new_message_dialog_bottom_panel_delete);

        findViewById(R.id.new_message_dialog_close_btn).setOnClickListener(this);
        findViewById(R.id.new_message_dialog_delete_btn).setOnClickListener(this);
        replyButton.setOnClickListener(this);
        findViewById(R.id.new_message_dialog_cancel_delete_btn).setOnClickListener(this);
        findViewById(R.id.new_message_dialog_confirm_delete_btn).setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Holiday styling uses fromView and numberView, so it must follow the findViewById calls
        // above; it runs before the first card is added.
        showHappyNewYear();

        // The card is added but not shown here; onResume, which follows onCreate, shows it. If the
        // MMS load fails, the list stays empty.
        addMessageFromIntent(getIntent());

        // Screen-bright lock that also turns the screen on; acquiring with a timeout of 10 * 1000
        // = 10,000 ms makes it release itself, and onNewIntent acquires it again for each new
        // message.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "NewMessageActivity");
        wakeLock.acquire(10 * 1000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!happyNewYearShown) {
            showHappyNewYear();
        }
        // Appends the new message's card; onResume, which follows when the activity returns to the
        // front, shows it.
        addMessageFromIntent(intent);
        wakeLock.acquire(10 * 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An empty list means the add failed or the list was cleared, so the screen closes;
        // otherwise the newest card is shown unless a reply is being typed.
        if (messages.isEmpty()) {
            finish();
        } else {
            showLastMessage();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        final String reply = textEditor.getText().toString();

        // A reply that is empty or only the signature is not saved; currentMessage is null if no
        // card was ever shown.
        if (!isBlankReply(reply) && currentMessage != null) {
            final long threadId = currentMessage.threadId;
            saveDraft(threadId, reply);
        }

        // Clearing the list and cards and resetting the notifier leaves nothing behind, and finish
        // ends the screen whenever it stops.
        messages.clear();
        contentFlipper.removeAllViews();
        MessageNotifier.getInstance(this).reset();

        finish();
    }

    private void saveDraft(long threadId, String reply) {
        // The draft is written on a new thread, so the toast appears before the insert is done and
        // onStop doesn't wait for it.
        new Thread(new InsertSmsRunnable(this, threadId, reply)).start();
        Toast.makeText(this, R.string.message_saved_as_draft, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, from any path, uses no enter animation and the fade-out exit animation.
        overridePendingTransition(0, R.anim.fade_out_anim);
    }

    private void showHappyNewYear() {
        // Styling applies only when the stored flag is true; the default of false keeps the normal
        // look and leaves happyNewYearShown false.
        if (PrefsFileStore.getBoolean(this, "happy_new_year_enable", false)) {
            findViewById(R.id.new_message_dialog_title)
                    .setBackgroundResource(R.drawable.happy_new_year_title_bg);
            findViewById(R.id.new_message_dialog_close_btn)
                    .setBackgroundResource(R.drawable.happy_new_year_close_btn);

            fromView.setTextColor(Color.parseColor("#ffd5d5"));
            numberView.setTextColor(Color.parseColor("#ffd5d5"));
            fromView.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));
            numberView.setShadowLayer(1, 0, 1, Color.parseColor("#000000"));

            View text = findViewById(R.id.new_message_dialog_happy_new_year_panel);
            text.setVisibility(View.VISIBLE);
            // Tapping the holiday panel reaches onClick, which opens BlessMessageActivity for the
            // current sender.
            text.setOnClickListener(this);

            happyNewYearShown = true;
        }
    }

    private void addMessageFromIntent(Intent intent) {
        final PendingMessage pendingMessage = new PendingMessage(this);

        // A missing message_type defaults to 0, so an intent without it is read as SMS.
        pendingMessage.type = intent.getIntExtra("message_type", 0);

        switch (pendingMessage.type) {
            // SMS
            case 0:
                pendingMessage.date = intent.getLongExtra("date", 0);
                pendingMessage.address = intent.getStringExtra("address");
                pendingMessage.body = intent.getStringExtra("body");
                // Ids and the sim id default to -1 when the extra is absent; buildMessageView
                // skips the SIM label for -1.
                pendingMessage.threadId = intent.getLongExtra("thread_id", -1);
                pendingMessage.messageId = intent.getLongExtra("_id", -1);
                pendingMessage.simId = intent.getIntExtra("sim_id", -1);
                break;

            // MMS
            case 1:
                pendingMessage.address = intent.getStringExtra("from");
                pendingMessage.subject = intent.getStringExtra("sub");
                pendingMessage.size = intent.getIntExtra("m_size", 0);
                pendingMessage.expiry = intent.getIntExtra("exp", 0);

                pendingMessage.threadId = intent.getLongExtra("thread_id", -1);
                pendingMessage.messageId = intent.getLongExtra("_id", -1);
                pendingMessage.simId = intent.getIntExtra("sim_id", -1);

                try {
                    final MessageLoader loader = MessageLoader.getInstance(this);
                    // The MMS is reloaded from the provider by its _id, so its parts and date come
                    // from the stored PDU, not from the intent.
                    final Uri msgUri = ContentUris.withAppendedId(Mms.CONTENT_URI,
                            pendingMessage.messageId);
                    final MmsRequest req = (MmsRequest) loader.load(msgUri);

                    // The date below is multiplied by 1000L, so the product is long: 90 seconds
                    // gives 90,000 ms.
                    pendingMessage.parts = MessageList.load(this, req.getPdu());
                    // the stored date is in seconds
                    pendingMessage.date = ((MultimediaMessage) req).getDateSeconds() * 1000L;
                } catch (MmsException e) {
                    // On either failure the screen closes and the method returns before anything
                    // is added, so the list and flipper stay in step.
                    e.printStackTrace();
                    finish();
                    return;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    finish();
                    return;
                }
                break;
        }

        // The card goes to the end of the flipper, matching the new message's place at the end of
        // the list; it is not displayed here.
        messages.add(pendingMessage);
        final View messageView = buildMessageView(pendingMessage);
        contentFlipper.addView(messageView);

        refreshUnreadCount();
    }

    /**
     * Enables the buttons by the current card's position. With three messages, index 0 disables
     * previous and enables next, and index 2 does the reverse; with one message both are disabled.
     * An empty list leaves both as they were.
     */
    private void updateNavButtons() {
        if (!messages.isEmpty()) {
            if (messages.indexOf(currentMessage) == 0) {
                previousButton.setEnabled(false);
            } else {
                previousButton.setEnabled(true);
            }

            if (messages.indexOf(currentMessage) == messages.size() - 1) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        }
    }

    private void showSender() {
        // The display name, number line and avatar all come from one lookup of the current
        // address.
        ContactInfo contactInfo = ContactInfo.lookup(this, currentMessage.address);
        String displayName = contactInfo.getDisplayName();
        // messages from the team's own number show the team name
        if (contactInfo.getNumber().equals("55501234")) {
            displayName = getString(R.string.dx_contacts_team);
        } else {
            displayName = contactInfo.getDisplayName();
        }

        fromView.setText(displayName);

        // The number line shows the number only for saved contacts, then a space and the location
        // if one is found. A contact with a known location gives number, space, location; an
        // unsaved number with a location gives a space and then the location.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (contactInfo.isContact()) {
            builder.append(contactInfo.getNumber());
        }
        String location = FixedPhoneUtils.lookupName(this.getBaseContext(), contactInfo.getNumber(), true, true, true);
        SpannableStringBuilder locationBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(location)) {
            locationBuilder.append(location);
        }
        if(!TextUtils.isEmpty(locationBuilder.toString())){
            builder.append(" ");
            builder.append(locationBuilder.toString());
        }
        numberView.setText(builder.toString());

        // Saved contacts show their avatar, with the default image passed as fallback, and tapping
        // does nothing; other numbers show an add-contact image whose tap hands the number to
        // AddressClickListener.
        if (contactInfo.isContact()) {
            final Drawable defaultAvatar = getResources().getDrawable(
                    R.drawable.new_message_dialog_default_head);
            headView.setImageDrawable(contactInfo.getAvatar(this, defaultAvatar));
            headView.setOnClickListener(null);
        } else {
            headView.setImageDrawable(getResources().getDrawable(
                    R.drawable.new_message_dialog_add_contacts));

            final String number = contactInfo.getNumber();
            final AddressClickListener clickListener = new AddressClickListener(
                    this, number);
            headView.setOnClickListener(clickListener);
        }
    }

    /**
     * Recounts over the whole list on each call, so adds, reads and removals keep the badge right
     * without a separate counter.
     */
    private void refreshUnreadCount() {
        int count = 0;
        for (PendingMessage pendingMessage : messages) {
            if (!pendingMessage.read) {
                count++;
            }
        }
        unreadCountView.setText(String.valueOf(count));
    }

    private void showLastMessage() {
        final PendingMessage pendingMessage = messages.getLast();
        final String reply = textEditor.getText().toString();

        // A non-blank reply in the editor leaves the shown card, currentMessage and nav buttons as
        // they are, so a message arriving mid-reply does not move the user off the card being
        // answered.
        if (isBlankReply(reply)) {
            contentFlipper.setInAnimation(rightInAnim);
            contentFlipper.setOutAnimation(leftOutAnim);
            // Jumps to the last child, which is the card for messages.getLast(); the animations
            // apply to this jump only and are cleared right after.
            contentFlipper.setDisplayedChild(contentFlipper.getChildCount() - 1);
            contentFlipper.setInAnimation(null);
            contentFlipper.setOutAnimation(null);

            currentMessage = pendingMessage;
            updateNavButtons();
            showSender();

            // Posts what-code 0 after 1200 ms; switchMessage posts the same after each page
            // change.
            handler.sendEmptyMessageDelayed(0, 1200);
        }
    }

    final void sendReply() {
        final String reply = textEditor.getText().toString();

        // A blank or signature-only reply sends nothing and starts no animation.
        if (!isBlankReply(reply)) {
            // Sender choice: an M9 device uses QueuedSmsSender with selectedSimId; otherwise the
            // plugin uses QueuedMessageSender with replyMode; otherwise MmsSender. Each gets the
            // sender's address as the only recipient plus the thread id, and sendQueued runs on
            // whichever is built.
            final String[] dest = new String[] {
                currentMessage.address
            };
            (PluginChecker.isM9Device() ?
                    new QueuedSmsSender(this, dest, reply, currentMessage.threadId, selectedSimId) :
                    PluginChecker.isPluginEnabled(this) ?
                            new QueuedMessageSender(this, dest, reply, currentMessage.threadId,
                                    replyMode) : new MmsSender(this, dest, reply, currentMessage.threadId))
                    .sendQueued(currentMessage.threadId);

            // The confirmation text fades in while the editor and reply button fade out and stay
            // hidden through fillAfter; what-code 1 follows after 1000 ms.
            repliedText.setVisibility(View.VISIBLE);

            textEditor.startAnimation(fadeOutAnim);
            replyButton.startAnimation(fadeOutAnim);
            repliedText.startAnimation(fadeInAnim);

            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private void appendSignature() {
        // Service numbers never get a signature. Otherwise it is added only when signatures are
        // enabled, the stored text is non-empty and the editor doesn't already contain the
        // formatted signature, so reopening the reply face doesn't stack it.
        if (!com.daldato.contacts.mms.ui.MessageUtils.isSingleServiceNumber(currentMessage.address)) {
            if (PrefsFileStore.getBoolean(this, "key_enable_message_signature", false)) {
                String signature = PrefsFileStore.getString(this, "key_message_signature_content", "");
                String replyMsg = textEditor.getText().toString();
                Log.i("NewMessageActivity", "addSigNature signature " + signature);
                if(!TextUtils.isEmpty(signature)) {
                    if(TextUtils.isEmpty(replyMsg) || !replyMsg.contains(getString(R.string.sms_signature, signature))) {
                        int length = textEditor.getText().length();
                        textEditor.append(getString(R.string.sms_signature, signature));
                        // The cursor goes to the old end, before the signature: with "Hi" (length
                        // 2) in the editor it lands at 2, so typing goes between the text and the
                        // signature.
                        textEditor.setSelection(length);
                        Log.i("NewMessageActivity", "add to text " + getString(R.string.sms_signature, signature));
                    }
                }
            }
        }
    }

    /**
     * Blank means empty, or exactly equal to the formatted signature while signatures are enabled;
     * text plus the signature counts as a real reply. This matches what appendSignature inserts,
     * so an opened but untouched reply face counts as empty.
     */
    public boolean isBlankReply(String reply) {
        if(TextUtils.isEmpty(reply)) {
            return true;
        } else if (PrefsFileStore.getBoolean(this, "key_enable_message_signature", false)) {
            String signature = PrefsFileStore.getString(this, "key_message_signature_content", "");
            if(!TextUtils.isEmpty(signature) && getString(R.string.sms_signature, signature).equals(reply)) {
                return true;
            }
        }
        return false;
    }

    final void discardCurrent() {
        // Clearing the editor first makes the reply blank, so the showLastMessage call below
        // always moves to the newest card.
        textEditor.setText("");
        // The read update runs on a background thread here; only confirmDelete waits for it.
        markRead(currentMessage.messageId, currentMessage.type, false);

        // The view is removed at the message's list index before the message itself, because
        // indexOf needs the message still in the list.
        contentFlipper.removeViewAt(messages.indexOf(currentMessage));
        messages.remove(currentMessage);

        if (messages.isEmpty()) {
            finish();
        } else {
            showLastMessage();
        }
    }

    private void markRead(long id, int type, boolean flush) {
        final Runnable runnable = new MarkReadRunnable(this, type, id);
        // The read flag is set on currentMessage, not found by id, so every caller passes
        // currentMessage's own id and type. The badge is recounted at once, while the provider
        // update may still be running.
        currentMessage.read = true;

        refreshUnreadCount();

        // flush runs the update on the calling thread and returns only when it is done; otherwise
        // a new thread runs it.
        if (flush) {
            runnable.run();
        } else {
            new Thread(runnable).start();
        }
    }

    private View buildMessageView(PendingMessage pendingMessage) {
        // Inflated with no parent; addMessageFromIntent adds it to the flipper.
        final View contentView = layoutInflater.inflate(R.layout.mms_got_new_content_layout, null);
        final TextView dateView = (TextView) contentView.findViewById(R.id.new_message_dialog_time);
        final TextView simcardView = (TextView) contentView.findViewById(R.id.new_message_dialog_sim_card_display_name);

        // Type 0 shows the SMS body; any other type is treated as MMS and reads the loaded parts.
        if (pendingMessage.type == 0) {
            final EllipsizedTextView bodyView = (EllipsizedTextView) contentView
                    .findViewById(R.id.new_message_dialog_body_sms);
            bodyView.setVisibility(View.VISIBLE);
            bodyView.setMaxLines(PREVIEW_MAX_LINES);
            bodyView.setLineSpacing(0, 1.2f);
            bodyView.setText(pendingMessage.body);
        } else {
            // The callback holds the card's image, title and subtitle views, which MmsPartRenderer
            // fills through its load methods.
            final MediaPreviewCallback mediaCallback = new MediaPreviewCallback(this);

            contentView.findViewById(R.id.new_message_dialog_body_mms).setVisibility(View.VISIBLE);
            mediaCallback.imageView = (ImageView) contentView
                    .findViewById(R.id.new_message_dialog_mms_image);
            mediaCallback.titleView = (TextView) contentView
                    .findViewById(R.id.new_message_dialog_mms_subject);
            mediaCallback.subtitleView = (TextView) contentView
                    .findViewById(R.id.new_message_dialog_mms_content);

            final String subject = getString(R.string.mms_got_new_dialog_subject);
            // The title is the subject label followed by the subject, or by the no-subject text
            // when the subject is null or empty.
            final String subjectText =
                    !TextUtils.isEmpty(pendingMessage.subject) ?
                            subject + pendingMessage.subject :
                            subject + getString(R.string.mms_got_new_dialog_subject_none);
            mediaCallback.titleView.setText(subjectText);

            final MmsPartRenderer renderer = new MmsPartRenderer();
            renderer.bindMessage(mediaCallback, pendingMessage.parts);

            final MessageSummary summary = pendingMessage.parts.get(0);

            // The subtitle shows the first summary's text when it has some, else a prompt to open
            // the MMS; it is set after bindMessage has run.
            if (summary.hasText()) {
                mediaCallback.subtitleView.setText(summary.getTextModel().getText());
            } else {
                mediaCallback.subtitleView.setText(R.string.go_to_view_mms);
            }
        }

        dateView.setText(MessageUtils.formatTime(this, pendingMessage.date));
        // The SIM label is hidden by default and shown only on M9 devices when the message has a
        // SIM id that resolves to a SimInfo; its background is drawn at alpha 128 of 255, about
        // half opacity.
        simcardView.setVisibility(View.GONE);
        if (pendingMessage.simId != -1 && PluginChecker.isM9Device()) {
            final SimInfo simInfo = simManager.getSimInfoById((long) pendingMessage.simId);
            if (simInfo != null) {
                simcardView.setText(simInfo.displayName);
                simcardView.setBackgroundResource(simInfo.resId);
                simcardView.getBackground().setAlpha(128);
                simcardView.setVisibility(View.VISIBLE);
            }
        }
        return contentView;
    }

    final void showPrevious() {
        switchMessage(-1);
    }

    final void showNext() {
        switchMessage(1);
    }

    /**
     * Moves one card back (diff -1) or forward (diff 1). At either end it returns without marking
     * read or changing anything, so the flipper never wraps around.
     */
    private void switchMessage(int diff) {
        final int currentIndex = messages.indexOf(currentMessage);
        final int nextPosition = currentIndex + diff;

        if ((diff < 0 && currentIndex == 0) || (diff > 0 && currentIndex == messages.size() - 1)) {
            return;
        }

        // The card being left is marked read before the move.
        markRead(currentMessage.messageId, currentMessage.type, false);
        final PendingMessage nextMessage = messages.get(nextPosition);

        // Backward moves slide in from the left and out to the right, forward moves the opposite
        // way; the animations are cleared afterwards so the next change sets its own.
        if (diff < 0) {
            contentFlipper.setInAnimation(leftInAnim);
            contentFlipper.setOutAnimation(rightOutAnim);
            contentFlipper.showPrevious();
        } else {
            contentFlipper.setInAnimation(rightInAnim);
            contentFlipper.setOutAnimation(leftOutAnim);
            contentFlipper.showNext();
        }

        contentFlipper.setInAnimation(null);
        contentFlipper.setOutAnimation(null);

        // currentMessage changes only after the flipper has moved, so the nav buttons and sender
        // line follow the new card.
        currentMessage = nextMessage;

        updateNavButtons();
        showSender();

        handler.sendEmptyMessageDelayed(0, 1200);
    }

    private void sendWithSim() {
        // Resolves the SIM slot before sending on M9 devices. With no active SIM nothing is sent;
        // with one, the first SimInfo's slot is used; with more, the stored default setting and
        // the SIM tied to the sender in contacts decide between sending now and asking through the
        // picker.
        if (simManager == null) {
            return;
        }
        final int slotCount = simManager.getActiveSimCount();
        if (slotCount == 0) {
            return;
        } else if (slotCount == 1) {
            final SimInfo[] simInfos = simManager.getSimInfos();
            if (simInfos != null) {
                final SimInfo simInfo = simInfos[0];
                if (simInfo != null) {
                    selectedSimId = simInfo.slotId;
                    sendReply();
                }
            }
        } else if (slotCount > 1) {
            // -1 when no contact row with a SIM id matches the sender's number.
            final long requestSimId = getSimIdForNumber(currentMessage.address);
            // -1 means always ask; -5 is returned when no setting is stored
            final long defaultSimId =
                    Settings.System.getLong(getContentResolver(), "sms_sim_setting", -5);

            // Worked cases: a setting of -1 always asks. With no setting (-5), the contact's SIM
            // is used, or the picker opens when there is none. A stored default is used unless the
            // contact is tied to a different SIM: default 2 with contact SIM 3 asks, default 2
            // with contact SIM -1 or 2 sends on SIM 2's slot.
            if (defaultSimId == -1) {
                showSimPicker();
            } else if (defaultSimId == -5) {
                if (requestSimId == -1) {
                    showSimPicker();
                } else {
                    // getSlotId turns the SIM id into the slot id that sendReply hands to
                    // QueuedSmsSender.
                    selectedSimId = simManager.getSlotId(requestSimId);
                    sendReply();
                }
            } else {
                if (requestSimId != -1 && defaultSimId != requestSimId) {
                    showSimPicker();
                } else {
                    selectedSimId = simManager.getSlotId(defaultSimId);
                    sendReply();
                }
            }
        }
    }

    private int getSimIdForNumber(String number) {
        int simId = -1;
        // Matches phone rows whose data1 equals the number exactly and whose sim_id is set; the
        // number is a bound argument, and String.valueOf turns a null number into "null".
        final String contactSelection = "mimetype='vnd.android.cursor.item/phone_v2' AND (data1=?) AND (sim_id != -1)";
        Cursor query = getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI, new String[] {
                    "sim_id"
                }, contactSelection, new String[] {
                    String.valueOf(number)
                }, null);
        try {
            // Only the first matching row is read; with no sort order given, which row comes first
            // is left to the provider.
            if (query != null && query.moveToFirst()) {
                simId = query.getInt(0);
            }
        } finally {
            // The cursor is closed on every path, including when getInt throws.
            if (query != null) {
                query.close();
            }
        }
        return simId;
    }

    private void showSimPicker() {
        if (simManager == null) {
            return;
        }
        // The chosen SIM is handled by RecipientTypeClickListener, which gets this activity;
        // nothing is sent here.
        final RecipientTypeClickListener pickerListener = new RecipientTypeClickListener(this);
        SimCardUtils.showSimChooser(this, simManager, pickerListener);
    }

    final void flipToReply() {
        // Turns the bottom panel back from whichever face is visible: from the reply face it
        // rotates 0 to 90 degrees, from the delete face 0 to -90, the same directions used to open
        // them. If neither is visible, nothing happens.
        if (replyPanel.getVisibility() == View.VISIBLE) {
            final LeftPanelFlipListener flipListener = new LeftPanelFlipListener(this);
            rotatePanel(0, 90, new AccelerateInterpolator(), flipListener, false);
        } else
        if (deletePanel.getVisibility() == View.VISIBLE) {
            final RightPanelFlipListener flipListener = new RightPanelFlipListener(this);
            rotatePanel(0, -90, new AccelerateInterpolator(), flipListener, false);
        }
    }

    private void showReplyPanel() {
        // Does nothing while the normal panel is GONE.
        if (normalPanel.getVisibility() == View.GONE) {
            return;
        }

        final ReplyPanelAnimListener flipListener = new ReplyPanelAnimListener(this);
        // The signature is appended before the rotation starts.
        appendSignature();
        rotatePanel(0, 90, new AccelerateInterpolator(), flipListener, false);
    }

    private void showDeletePanel() {
        if (normalPanel.getVisibility() == View.GONE) {
            return;
        }

        final DeletePanelAnimListener animListener = new DeletePanelAnimListener(this);
        rotatePanel(0, -90, new AccelerateInterpolator(), animListener, false);
    }

    final void rotatePanel(int start, int end, Interpolator interpolator,
            Animation.AnimationListener listener, boolean applyRotation) {
        // The pivot is the container's current center, so the container must already be laid out;
        // before layout both sizes are 0 and the pivot sits at the corner.
        final float centerX = bottomPanelContainer.getWidth() / 2.0f;
        final float centerY = bottomPanelContainer.getHeight() / 2.0f;
        final Rotate3dAnimation animation = new Rotate3dAnimation(start, end, centerX, centerY, 0,
                applyRotation);
        // Each turn lasts 250 ms, and fillAfter keeps the end angle once it finishes.
        animation.setDuration(250);
        animation.setFillAfter(true);
        animation.setInterpolator(interpolator);

        if (listener != null) {
            animation.setAnimationListener(listener);
        }

        bottomPanelContainer.startAnimation(animation);
    }

    private void confirmDelete() {
        // Marks read on this thread and waits, so the provider update is done before the row is
        // deleted.
        markRead(currentMessage.messageId, currentMessage.type, true);

        // Type 1 deletes from the MMS table; every other type deletes from SMS.
        final Uri deleteUri = ContentUris.withAppendedId(
                currentMessage.type == 1 ? Mms.CONTENT_URI : Sms.CONTENT_URI, currentMessage.messageId);

        // A failing delete is only logged; the card and message are removed either way.
        try {
            getContentResolver().delete(deleteUri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        contentFlipper.removeViewAt(messages.indexOf(currentMessage));
        messages.remove(currentMessage);

        // The notification is refreshed only when messages remain; an empty list closes the screen
        // instead.
        if (messages.isEmpty()) {
            finish();
        } else {
            MessagingNotification.updateNewMessageNotification(this, false, false);
            showLastMessage();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.new_message_dialog_close_btn:
                // Closing marks only the shown message read; cards never visited keep their state.
                markRead(currentMessage.messageId, currentMessage.type, false);
                finish();
                break;

            case R.id.new_message_dialog_previous_btn:
                showPrevious();
                break;

            case R.id.new_message_dialog_next_btn:
                showNext();
                break;

            case R.id.new_message_dialog_happy_new_year_panel:
                // Opens the greeting screen with the current sender's address.
                Intent intent = new Intent(this, BlessMessageActivity.class);
                intent.putExtra("address", currentMessage.address);
                startActivity(intent);
                break;

            case R.id.new_message_dialog_delete_btn:
                showDeletePanel();
                break;

            case R.id.new_message_dialog_reply_switch:
                showReplyPanel();
                break;

            case R.id.new_message_dialog_reply_switch_c:
                // The C and G switches set replyMode and the reply button's look before the reply
                // face opens; QueuedMessageSender receives the mode when sending.
                replyMode = "C";
                replyButton.setBackgroundResource(R.drawable.new_message_dialog_reply_c);
                replyButton.setImageResource(R.drawable.new_message_dialog_reply_c_icon);
                showReplyPanel();
                break;

            case R.id.new_message_dialog_reply_switch_g:
                replyMode = "G";
                replyButton.setBackgroundResource(R.drawable.new_message_dialog_reply_g);
                replyButton.setImageResource(R.drawable.new_message_dialog_reply_g_icon);
                showReplyPanel();
                break;

            case R.id.new_message_dialog_reply_btn:
                // A real reply is sent, through SIM selection on M9 devices; a blank or
                // signature-only reply turns the panel back instead.
                if (!isBlankReply(textEditor.getText().toString())) {
                    if (PluginChecker.isM9Device()) {
                        sendWithSim();
                    } else {
                        sendReply();
                    }
                } else {
                    flipToReply();
                }
                // The keyboard closes whether the reply was sent or the panel turned back.
                inputMethodManager.hideSoftInputFromWindow(textEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;

            case R.id.new_message_dialog_cancel_delete_btn:
                // Cancel reuses flipToReply, which turns back from the delete face because that is
                // the visible one.
                flipToReply();
                break;

            case R.id.new_message_dialog_confirm_delete_btn:
                confirmDelete();
                break;
        }
    }
}
