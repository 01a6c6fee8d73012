/*
 * Binds each row of a conversation's message cursor to a message_list_item view. newView inflates
 * the row and stores a MessageViewHolder in its tag; bindView builds a MessageItem from the cursor
 * row and fills that holder with text, badges, status, the multi-recipient block and the bubble
 * layout. Row buttons get listener objects built with this adapter and the item, and the
 * package-private methods below perform the resend, delete confirmation, lock, copy, forward and
 * save-to-card actions. Per-row resend state lives in two maps keyed by cursor position, and
 * changeCursor clears both; findItem caches built items in resultCache, which every data change
 * empties.
 */
package com.daldato.contacts.mms;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldato.account.sim.DeviceManager;
import com.daldato.account.sim.SimInfo;
import com.daldato.contacts.R;
import com.daldato.contacts.mms.transaction.download.DownloadStates;
import com.daldato.contacts.mms.ui.MmsPartRenderer;
import com.daldato.contacts.util.PluginChecker;
import com.daldato.contacts.widget.AlertDialog;
import com.daldato.contacts.telephony.Sms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@link ListAdapter} for message list item
 */

public class MessageListAdapter extends CursorAdapter {
    
    /**
     * Set only by the constructor. bindView passes it to buildMessageText for SMS bodies; MMS
     * subjects and bodies are never highlighted.
     */
    private Pattern highlightPattern;

    /**
     * The list this adapter fills; after each data change, notifyDataSetChanged selects the
     * position equal to its count.
     */
    private ListView listView;

    /**
     * A MessageContextMenuCreator built with this adapter and attached to every row's left bubble;
     * the bubble's tag carries that row's cursor position.
     */
    private View.OnCreateContextMenuListener contextMenuListener;
    
    /**
     * Created from the constructor's context; it inflates whole rows in newView and the
     * failed-recipient entries in bindView.
     */
    private LayoutInflater inflater;

    /**
     * Holds MessageItems built by findItem, keyed by the transport type followed by the id, for
     * example "sms42" or "mms42".
     */
    private LinkedHashMap resultCache;

    Activity activity;
    /**
     * The constructor's context, used for strings, colors, starting activities, broadcasts and
     * system services. bindView uses it for resources instead of its own itemContext parameter.
     */
    Context context;
    /**
     * When true, every row is drawn as a group send: the queued and failed status states are
     * skipped, and the multi_layout block with counts and failed recipients is filled in.
     */
    private boolean multiRecipient = false;

    /**
     * Static, so setHandler on any instance replaces the handler for every adapter. resendMessage
     * sends it every resend that is not a failed SMS.
     */
    private static Handler handler;
    
    /**
     * Every data change scrolls the list to its end and drops cached results, as row positions may
     * have shifted.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        listView.setSelection(listView.getCount());
        resultCache.clear();

        // The listener is called after the cache is emptied, so if onPrepared calls findItem, the
        // items are rebuilt from the cursor instead of coming from stale entries.
        if (listener != null)
            listener.onPrepared(this);
    }
    
    /**
     * Set through setListener. It receives onPrepared after each data change and onFinished on
     * content changes while an open cursor is set; when it is null, no callbacks are made.
     */
    private AttachmentListener listener;

    /**
     * A new cursor may shift the rows, so the position-keyed selections are dropped with the old
     * one.
     */
    @Override
    public void changeCursor(Cursor cursor) {
        // Cleared before super.changeCursor, which may rebind rows, so that no row of the new
        // cursor is drawn with state left from an old position.
        failedRecipients.clear();
        resendSelections.clear();
        super.changeCursor(cursor);
    }

    @Override
	protected void onContentChanged() {
        // onFinished is called only when a cursor is set, that cursor is still open, and a
        // listener is set.
        if (getCursor() != null && !getCursor().isClosed() && listener != null)
            listener.onFinished(this);
    }
    
    // Query MMS field in messages.
    static final String[] MMS_PROJECTION = new String[] {
            "transport_type", "_id", "thread_id", "address", "body",
            "date", "read", "type", "status", "locked",
            "error_code", "sub", "sub_cs",
            "date", "read", "m_type",
            "msg_box", "d_rpt", "rr",
            "err_type", "locked",
            "_id", "_id", "sub_id"
    };

    /**
     * Its 21 columns match the first 21 of the other two projections, so MessageItem's fixed
     * indexes, from 0 transport_type through 19 err_type, read the same columns in all three.
     */
    static final String[] SMS_PROJECTION = new String[] {
        "transport_type", "_id", "thread_id", "address", "body", "date",
        "read", "type", "status", "locked", "error_code", "sub", "sub_cs",
        "date", "read", "m_type", "msg_box", "d_rpt", "rr",
	    "err_type", "locked"
    };

    /**
     * Adds two sim_id columns after the shared 21; MessageItem finds sim_id by name for its SIM
     * id. MMS_PROJECTION instead ends with sub_id, which MessageItem reads by name as the card
     * slot.
     */
    static final String[] MMS_SIM_PROJECTION = new String[] {
            "transport_type", "_id", "thread_id", "address", "body",
            "date", "read", "type", "status", "locked",
            "error_code", "sub", "sub_cs",
            "date", "read", "m_type",
            "msg_box", "d_rpt", "rr",
            "err_type", "locked",
            "sim_id", "sim_id"
    };

    /** The plain, plugin and dual-SIM projections of the message list query. */
    static final String[] PROJECTION = SMS_PROJECTION;
    /**
     * Its sub_id column supplies the card mode that bindView turns into the C or G icon for SMS
     * rows when the plugin is enabled.
     */
    static final String[] PLUGIN_PROJECTION = MMS_PROJECTION;
    /**
     * Its sim_id column supplies the SIM id that bindView turns into the SIM badge on M9 devices.
     */
    static final String[] AHONG_PROJECTION = MMS_SIM_PROJECTION;

    /**
     * Resolves a row's SIM id to a SimInfo, whose display name and background resource style the
     * SIM badge.
     */
    private DeviceManager deviceManager;
    /**
     * Keyed by cursor position; each value is a set of recipient ids shown unchecked in that row's
     * failed list.
     */
    HashMap failedRecipients;
    /**
     * A DeleteQueryHandler over the context's content resolver, created once in the constructor.
     */
    DeleteQueryHandler queryHandler;
    // MAPS for resend
    HashMap resendSelections;

    /**
     * Builds the MessageItem, then fills the row in this order: body or MMS content, SIM badge and
     * card icon, lock icon, status line, multi-recipient block, click handlers, and finally the
     * bubble's side, background, padding and widths. If building the item throws, the row keeps
     * its attachment views removed and everything else from its previous binding.
     */
    public void bindView(View view, Context itemContext, Cursor cursor) {
        
        final MessageViewHolder rowView = (MessageViewHolder) view.getTag();
        // Rows are recycled, so old attachment views go first; the rest of the row is reset field
        // by field below.
        rowView.clearAttachmentViews();

        // Used as this row's key in failedRecipients and resendSelections, and passed to the
        // resend and checkbox listeners.
        int currentPos = cursor.getPosition();

        MessageItem item;
        try {
            // The third argument loads the MMS parts, since the row renders them; findItem builds
            // items the same way.
            item = new MessageItem(itemContext, cursor, true);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // durationText is emptied and hidden on every bind, and no branch below shows it again.
        rowView.durationText.setText(null);
        rowView.durationText.setVisibility(View.GONE);
        CharSequence itemBody;

	    // The transport comes from column 0. A row that is neither "sms" nor "mms" gets no body or
	    // subject set here and keeps the text from its previous binding.
	    if (item.isSms()) {
            itemBody = buildMessageText(item.body, null, highlightPattern);
            // Under this transformation, carriage-return characters in the body are not drawn.
            rowView.subjectView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            rowView.subjectView.setText(itemBody);
        } else if (item.isMms()) {
            // The thumbnail view is shown for every MMS; the type-130 branch puts the download
            // button into it.
            rowView.attachmentImage.setVisibility(View.VISIBLE);
            // Type 130 shows the download hint and button instead of subject and content.
            if (item.messageType == 130) {
                rowView.subjectView.setText(R.string.mms_download_hint);
                rowView.attachmentImage.setImageResource(R.drawable.mms_download_btn);
            } else {
                // display mms subject and content
                if (!TextUtils.isEmpty(item.subject)) {
                    // The subject is formatted through subject_title, and the view is hidden when
                    // the subject is empty, so a subject from a recycled row does not remain.
                    rowView.typeText.setVisibility(View.VISIBLE);
                    rowView.typeText.setText(context.getString(R.string.subject_title, item.subject));
                } else {
                    rowView.typeText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.body)) {
                    rowView.subjectView.setText(item.body);
                } else {
                    rowView.subjectView.setText(R.string.go_to_view_mms);
                }

                // show content
                if (item.attachmentType != 0) {
                    MmsPartRenderer renderer = new MmsPartRenderer();
                    renderer.bindMessage(rowView, item.mmsContent);
                }
            }
        }
        rowView.sizeText.setVisibility(View.GONE);
        // -1 means no SIM id. The size view is reused as the SIM badge and stays hidden when no
        // SimInfo is found.
        if (item.getSimId() != -1
                && PluginChecker.isM9Device()) {
            SimInfo simInfo = deviceManager
                    .getSimInfoById(item.getSimId());
            if (simInfo != null) {
                rowView.sizeText.setText(simInfo.displayName);
                rowView.sizeText.setBackgroundResource(simInfo.resId);
                rowView.sizeText.setVisibility(View.VISIBLE);
            }
        }
        // The card icon is handled only for SMS rows with the plugin enabled; for any other row,
        // playIcon is not touched and keeps its visibility and background from the previous bind.
        if (PluginChecker.isPluginEnabled(context) && item.isSms()) {
            // getCardMode returns the sub_id value read by name. It is -1 when that column is
            // missing or null, and -1 falls into the branch that hides the icon.
            int background = item.getCardMode();
            rowView.playIcon.setVisibility(View.VISIBLE);
            // Card mode 0 and 1 pick an icon; any other value hides it.
            if (background == 0) {
                rowView.playIcon
                        .setBackgroundResource(R.drawable.calllog_c_icon_normal);
            } else if (background == 1) {
                rowView.playIcon
                        .setBackgroundResource(R.drawable.calllog_g_icon_normal);
            } else {
                rowView.playIcon.setVisibility(View.GONE);
            }
        }
        // Lock icon
        if (item.locked) {
            rowView.lockIcon.setVisibility(View.VISIBLE);
        } else {
            rowView.lockIcon.setVisibility(View.GONE);
        }

        // Made visible again on every bind because bindDownloadState hides it for a row in
        // download state 129.
        rowView.dateView.setVisibility(View.VISIBLE);
        // display delivery status
        rowView.dateView.setTextColor(context.getResources()
                .getColorStateList(R.color.text_color_gray));
        // Multi-recipient rows take this branch first, so queued and failed states are not shown
        // for them here.
        if (multiRecipient) {
            rowView.avatarView.setVisibility(View.GONE);
            rowView.retryButton.setVisibility(View.GONE);
            rowView.dateView.setText(item.timestamp);
        } else if (item.isQueued()) {
            rowView.avatarView.setVisibility(View.GONE);
            rowView.retryButton.setVisibility(View.GONE);
            rowView.dateView.setText(R.string.sms_type_queued);
        } else if (item.isFailed()) {
            rowView.avatarView
                    .setImageResource(R.drawable.icon_message_error);
            rowView.avatarView.setVisibility(View.VISIBLE);
            rowView.retryButton.setVisibility(View.VISIBLE);
            rowView.retryButton
                    .setOnClickListener(new DeleteItemClickListener(this,
                            item));
            rowView.dateView.setText(R.string.sms_type_failed);
            // The red color is set back to gray at the top of the next bind, so a row recycled
            // from a failed message does not keep red text.
            rowView.dateView.setTextColor(context.getResources()
                    .getColorStateList(R.color.text_color_red));
        } else {
            rowView.avatarView.setVisibility(View.GONE);
            rowView.retryButton.setVisibility(View.GONE);
            // For a type-130 MMS, the mms_expired_time text is followed directly by the timestamp,
            // with no separator added.
            if (item.isMms()
                    && item.messageType == 130) {
                rowView.dateView.setText(context
                        .getString(R.string.mms_expired_time)
                        + item.timestamp);
            } else {
                rowView.dateView.setText(item.timestamp);
            }
        }

        // The group-send block. Single-recipient rows only hide textLayout, in the else branch at
        // the end.
        if (multiRecipient) {
            rowView.textLayout.setVisibility(View.VISIBLE);
            // Starts hidden; only the two failed branches below show it again.
            rowView.footerLayout.setVisibility(View.GONE);
            // This background survives the outgoing layout code below, which skips its own
            // background when multiRecipient is set; the failed branches replace it with the fail
            // background.
            rowView.leftBubble
                    .setBackgroundResource(R.drawable.multi_recipients_msg_bkg);
            // Still sending to some recipients
            if (item.pendingCount > 0) {
                if (item.isSms()) {
                    // Shows the number of the recipient being sent now: 5 recipients with 3
                    // pending gives "3/5".
                    int sendingIndex = item.recipientCount - item.pendingCount + 1;
                    String number = sendingIndex + "/" + item.recipientCount;
                    String status = context.getString(
                            R.string.multi_recipients_sending, number);
                    SpannableString mulitpleRecipienStatus = new SpannableString(
                            status);
                    mulitpleRecipienStatus.setSpan(new ForegroundColorSpan(
                            Color.parseColor("#257ed4")), 0, status.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    rowView.statusText.setText(mulitpleRecipienStatus);
                } else {
                    // An MMS group send still in progress shows the plain queued string, with no
                    // count.
                    rowView.statusText.setText(R.string.sms_type_queued);
                }
            } else {
                // Sending finished; some recipients failed
                if (!item.failedAddresses.isEmpty()) {
                    // Only an SMS gets per-recipient entries with check marks; the MMS branch
                    // below shows a single failure line and empties the list.
                    if (item.isSms()) {
                        rowView.footerLayout.setVisibility(View.VISIBLE);
                        rowView.leftBubble
                                .setBackgroundResource(R.drawable.multi_recipients_fail_msg_bkg);
                      // The success line is formatted with sentCount and the failure line with the
                      // number of failed entries; the offsets of the two spans depend on the
                      // single newline between them.
                      String successText = context.getString(R.string.multi_recipients_success, item.sentCount);
                      String status = successText + "\n"
                              + context.getString(R.string.multi_recipients_failed, item.failedAddresses.size());
                      SpannableString mulitpleRecipienStatus = new SpannableString(status);
                      mulitpleRecipienStatus.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#6b6b6b")), 0,
                                successText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                     // The red span starts after the "\n": with a 10-character success line it
                     // covers 11 to the end.
                     mulitpleRecipienStatus.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#df2f00")),
                                successText.length() + 1, status.length(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                     rowView.statusText.setText(mulitpleRecipienStatus);

                        // This is record for failed recipients
                        if (failedRecipients.get(currentPos) == null) {
                            failedRecipients.put(currentPos, new HashSet());
                        }
                        int recipientCount = item.failedAddresses.size();
                        int checkedRecipientCount = ((HashSet) failedRecipients
                                .get(currentPos)).size();
                        // Unchecked recipients are left out: 4 failed with 1 unchecked shows
                        // "(3)".
                        recipientCount -= checkedRecipientCount;
                        // The count shown matches what GroupCheckClickListener resends, as long as
                        // every unchecked id is among this row's failed entries.
                        rowView.downloadButton.setText(context
                                .getString(R.string.btn_resend)
                                + "(" + recipientCount + ")");
                        // The listener receives only the position and reads both maps when
                        // clicked, so later changes to the check marks change what gets resent.
                        rowView.downloadButton
                                .setOnClickListener(new GroupCheckClickListener(
                                        this, currentPos));
                        rowView.cancelButton
                                .setOnClickListener(new DeleteAllClickListener(
                                        this, item));
                        // Cleared before refilling because the row may be recycled from another
                        // message.
                        rowView.buttonLayout.removeAllViews();
                        if (resendSelections.get(currentPos) != null) {
                            resendSelections.remove(currentPos);
                        }
                        HashSet currentSelections = new HashSet();
                        // Each entry is "id=address"
                        for (String recipient : (ArrayList<String>) item.failedAddresses) {
                            // An entry without "=" throws here; with extra "=" only the first two
                            // pieces are used, and info[0] must parse as a long.
                            String[] info = recipient.split("=");
                            // The lookup uses the address part, info[1]; its result decides
                            // between showing "name(number)" and showing the bare number.
                            ContactInfo contactInfo = ContactInfo.lookup(
                                            context, info[1]);
                            // Every failed id is added here, whether it is ticked or not;
                            // GroupCheckClickListener drops the unchecked ones when it is clicked.
                            currentSelections.add(Long.valueOf(info[0]));
                            // The entry is inflated against buttonLayout to get its layout params,
                            // but it is not attached until addView at the end of the loop.
                            View contactInfoView = inflater.inflate(
                                            R.layout.multi_recipient_failed_list_item,
                                            rowView.buttonLayout, false);
                            TextView numView = (TextView) contactInfoView
                                            .findViewById(R.id.number);
                            ImageView checkbox = (ImageView) contactInfoView
                                            .findViewById(R.id.icon);
                            SpannableString contactTitle = null;
                            String contactInfoStr;
                            // Example: display name "Lee" with number "123" gives "Lee(123)", with
                            // one span over 0 to 3 and one over 3 to 8.
                            if (contactInfo.isContact()) {
                                contactInfoStr = contactInfo.getDisplayName()
                                                + "(" + info[1] + ")";
                                contactTitle = new SpannableString(
                                        contactInfoStr);
                              // Both spans use the same gray, covering the name and then
                              // "(number)".
                              contactTitle.setSpan(new ForegroundColorSpan(Color
                                                .parseColor("#6b6b6b")), 0,
                                                contactInfo.getDisplayName().length(),
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                contactTitle
                                                .setSpan(
                                                        new ForegroundColorSpan(
                                                                Color.parseColor("#6b6b6b")),
                                                        contactInfo.getDisplayName()
                                                                .length(),
                                                        contactInfoStr.length(),
                                                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            } else {
                                // Recipients that are not contacts show only the number, with a
                                // single gray span over the whole text.
                                contactInfoStr = info[1];
                                contactTitle = new SpannableString(
                                        contactInfoStr);
                                contactTitle.setSpan(new ForegroundColorSpan(Color
                                                .parseColor("#6b6b6b")), 0,
                                                contactInfoStr.length(),
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            }
                            numView.setText(contactTitle);
                            HashSet contactSelections = (HashSet) failedRecipients
                                            .get(currentPos);
                            // Ids in the set are drawn unchecked; all others are drawn checked.
                            if (contactSelections.contains(Long
                                            .valueOf(info[0]))) {
                                checkbox.setBackgroundResource(R.drawable.icon_delete_conv_uncheck);
                            } else {
                                checkbox.setBackgroundResource(R.drawable.icon_delete_conv_check);
                            }
                            // The tag carries the recipient id for the click listener.
                            contactInfoView.setTag(Long.valueOf(info[0]));
                            contactInfoView
                                            .setOnClickListener(new CheckboxClickListener(
                                                            this,
                                                            currentPos,
                                                            item,
                                                            rowView));
                            rowView.buttonLayout.addView(contactInfoView);
                        }

                        // Replaces the previous entry, so it always lists every failed id, checked
                        // or not.
                        resendSelections.put(currentPos, currentSelections);
                    } else {
                        // A failed MMS group send gets no per-recipient list: buttonLayout is
                        // emptied, and the resend label carries no count.
                        rowView.footerLayout.setVisibility(View.VISIBLE);
                        rowView.leftBubble
                                .setBackgroundResource(R.drawable.multi_recipients_fail_msg_bkg);
                        String failedReason = context.getString(R.string.mms_send_failed);
                        SpannableString multipleRecipienStatus = new SpannableString(
                                failedReason);
                        multipleRecipienStatus.setSpan(
                                        new ForegroundColorSpan(Color
                                                        .parseColor("#df2f00")),
                                        0, failedReason.length(),
                                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        rowView.statusText.setText(multipleRecipienStatus);
                        rowView.downloadButton.setOnClickListener(new CancelAreaClickListener(this));
                        rowView.cancelButton.setOnClickListener(new DeleteSelectedClickListener(
                                this, item));
                        rowView.buttonLayout.removeAllViews();
                        rowView.downloadButton.setText(context.getString(R.string.btn_resend));
                    }
                } else {
                    // Everything was sent: the success_all line is formatted with recipientCount
                    // in gray, and footerLayout stays hidden as set above.
                    String status = context.getString(
                            R.string.multi_recipients_success_all, item.recipientCount);
                    SpannableString mulitpleRecipienStatus = new SpannableString(
                            status);
                    mulitpleRecipienStatus.setSpan(new ForegroundColorSpan(
                            Color.parseColor("#6b6b6b")), 0, status.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    rowView.statusText.setText(mulitpleRecipienStatus);
                }
            }
        } else {
            // clear layout
            rowView.textLayout.setVisibility(View.GONE);
        }

        // Cleared so a recycled row does not keep an older click handler.
        rowView.rightBubble.setOnClickListener(null);
        rowView.leftBubble.setOnClickListener(null);
        // A type-130 MMS gets its click from bindDownloadState, other MMS rows get
        // ShowMmsClickListener, and SMS rows get LinkClickListener, which opens the links in the
        // text.
        if (item.isMms()) {
            // In download state 129 the bubble keeps the null listener set above, so a click while
            // downloading does nothing.
            if (item.messageType == 130) {
                bindDownloadState(item, rowView);
            } else {
                rowView.leftBubble
                        .setOnClickListener(new ShowMmsClickListener(this,
                                item));
            }
        } else {
            rowView.leftBubble.setOnClickListener(new LinkClickListener(this, rowView));
        }

        // The long-press menu acts on this row, not on wherever the cursor was left by binding.
        rowView.leftBubble.setTag(Integer.valueOf(cursor.getPosition()));
        rowView.leftBubble.setOnCreateContextMenuListener(contextMenuListener);
        // Incoming means box type 1 only; every other box, including queued and failed, is laid
        // out as outgoing.
        if (item.isIncoming()) {
            // Layout for incoming message.
            rowView.leftBubble
                    .setLayoutParams(createContentLayoutParams(true));
            rowView.leftBubble
                    .setBackgroundResource(R.drawable.incoming_message_background);
            // Padding, margins and widths in this method are raw pixels, not dp.
            int marginLeft = 25;
            // MMS text is narrowed to sit beside the 90-pixel thumbnail: incoming subject 225 and
            // type text 255, outgoing both 255, against 360 for SMS.
            if (item.isMms()) {
                // The incoming image takes no position rule, and the text layout is then placed to
                // the right of the image's id.
                rowView.attachmentImage.setLayoutParams(
                        createBubbleLayoutParams(true, rowView.attachmentLayout.getId()));
                rowView.attachmentImage.setPadding(3, 3, 3, 3);

                rowView.attachmentLayout
                        .setLayoutParams(createTextLayoutParams(true, rowView.attachmentImage.getId()));
                // For an MMS the left padding drops from 25 to 12, so the bubble's padding becomes
                // 12, 12, 15, 15 instead of 25, 12, 15, 15.
                marginLeft = 12;
                rowView.subjectView
                        .setMaxWidth(225);
                rowView.typeText.setMaxWidth(255);
            } else {
                rowView.subjectView
                        .setMaxWidth(360);
                rowView.typeText.setMaxWidth(360);
            }
            rowView.leftBubble.setPadding(marginLeft, 12, 15, 15);
        } else {
            // Layout for outgoing message.
            rowView.leftBubble
                    .setLayoutParams(createContentLayoutParams(false));

            // Failed outgoing rows pick the resend background; for multi-recipient rows it is
            // chosen but not applied.
            int backgroundResId = R.drawable.outgoing_message_background;
            if (item.isFailed()) {
                backgroundResId = R.drawable.resend_message_bkg;
            }
            // Multi-recipient rows keep the background set above, so this must run after that
            // block.
            if (!multiRecipient) {
                rowView.leftBubble.setBackgroundResource(backgroundResId);
            }
            int marginRight = 25;
            if (item.isMms()) {
                rowView.attachmentImage.setLayoutParams(createBubbleLayoutParams(false,
                    rowView.attachmentLayout.getId()));
                rowView.attachmentImage
                        .setPadding(3, 3, 3, 3);
                rowView.attachmentLayout
                        .setLayoutParams(createTextLayoutParams(false, rowView.attachmentImage.getId()));
                // For an MMS the right padding drops from 25 to 12, giving 15, 12, 12, 15.
                marginRight = 12;
                rowView.subjectView.setMaxWidth(255);
                rowView.typeText.setMaxWidth(255);
            } else {
                rowView.subjectView.setMaxWidth(360);
                rowView.typeText.setMaxWidth(360);
            }
            rowView.leftBubble.setPadding(15, 12, marginRight, 15);
        }
    }

    /**
     * Each new row is inflated without being attached and gets its holder stored in the view tag;
     * bindView casts that tag straight to MessageViewHolder.
     */
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.message_list_item, parent,
                false);
        createViewHolder(rowView);
        return rowView;
    }

    /**
     * Looks up every child once per inflated row. Some holder fields point to differently named
     * ids, for example durationText to address_view, sizeText to sim_card_display_name and
     * playIcon to card_mode_icon, so follow the ids when changing the layout.
     */
    private void createViewHolder(View view) {
        MessageViewHolder rowView = new MessageViewHolder();
        rowView.subjectView = (TextView) view
                .findViewById(R.id.text_view);
        rowView.dateView = (TextView) view.findViewById(R.id.date_view);
        rowView.leftBubble = (RelativeLayout) view
                .findViewById(R.id.content_layout);
        rowView.rightBubble = (RelativeLayout) view
                .findViewById(R.id.parent_view);
        rowView.avatarView = (ImageView) view
                .findViewById(R.id.status_indicator);
        rowView.retryButton = (Button) view
                .findViewById(R.id.resend_button);
        rowView.lockIcon = (ImageView) view
                .findViewById(R.id.locked_indicator);
        rowView.attachmentImage = (ImageView) view
                .findViewById(R.id.mms_thumbnail_view);
        rowView.durationText = (TextView) view
                .findViewById(R.id.address_view);
        rowView.sizeText = (TextView) view
                .findViewById(R.id.sim_card_display_name);
        rowView.typeText = (TextView) view
                .findViewById(R.id.mms_subject);
        rowView.attachmentLayout = (RelativeLayout) view
                .findViewById(R.id.text_layout);
        rowView.playIcon = (ImageView) view
                .findViewById(R.id.card_mode_icon);
        rowView.textLayout = (RelativeLayout) view
                .findViewById(R.id.multi_layout);
        rowView.footerLayout = (LinearLayout) view
                .findViewById(R.id.multi_layout_failed_list);
        rowView.statusText = (TextView) view
                .findViewById(R.id.multi_layout_result_text);
        rowView.downloadButton = (Button) view
                .findViewById(R.id.resend_btn);
        rowView.cancelButton = (Button) view
                .findViewById(R.id.cancel_btn);
        rowView.buttonLayout = (LinearLayout) view
                .findViewById(R.id.failed_list);
        view.setTag(rowView);
    }

    /**
     * Highlighting is matched on the builder's own text, so match offsets line up with span
     * positions.
     */
    private CharSequence buildMessageText(String body, String contentType, Pattern highlight) {
        SpannableStringBuilder buf = new SpannableStringBuilder();

        if (!TextUtils.isEmpty(body)) {
            // HTML gets a leading newline; the call in bindView passes null, so SMS bodies go
            // through the plain branch.
            if (contentType != null && "text/html".equals(contentType)) {
                buf.append("\n");
                buf.append(Html.fromHtml(body));
            } else {
                buf.append(body);
            }
        }

        if (highlight != null) {
            Matcher m = highlight.matcher(buf.toString());

            // Each match, however many, is made bold; without a pattern the text is returned
            // unstyled.
            while (m.find()) {
                buf.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), 0);
            }
        }
        // An empty or null body gives an empty builder, with nothing to highlight.
        return buf;
    }

    /**
     * Wrap-content params for the text layout; anchor is the thumbnail's view id.
     */
    private RelativeLayout.LayoutParams createTextLayoutParams(boolean incoming, int anchor) {
        RelativeLayout.LayoutParams txtLayoutParam = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (incoming) {
            // Incoming text sits right of the image; outgoing text carries no rule and the image
            // is placed after it.
            txtLayoutParam.addRule(RelativeLayout.RIGHT_OF, anchor);
        }
        return txtLayoutParam;
    }

    /**
     * Here anchor is the text layout's view id; only outgoing images use it, to sit to the right
     * of the text.
     */
    private RelativeLayout.LayoutParams createBubbleLayoutParams(boolean incoming, int anchor) {
        // Thumbnail is a fixed 90 by 90 pixels with 15 pixels of space on the side facing the
        // text.
        RelativeLayout.LayoutParams mImageParam = new RelativeLayout.LayoutParams(
                90, 90);
        if (incoming) {
            mImageParam.setMargins(0, 0, 15, 0);
        } else {
            mImageParam.addRule(RelativeLayout.RIGHT_OF, anchor);
            mImageParam.setMargins(15, 0, 0, 0);
        }
        return mImageParam;
    }

    /**
     * Bubble params with margins of 9, 15, 9 and 0 pixels; incoming bubbles align to the parent's
     * left and outgoing bubbles to its right.
     */
    private RelativeLayout.LayoutParams createContentLayoutParams(boolean incoming) {
        RelativeLayout.LayoutParams mSubjectLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mSubjectLayoutParam.setMargins(9, 15, 9, 0);
        if (incoming) {
            mSubjectLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mSubjectLayoutParam.addRule(RelativeLayout.BELOW);
        } else {
            mSubjectLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mSubjectLayoutParam.addRule(RelativeLayout.ALIGN_LEFT);
        }
        return mSubjectLayoutParam;
    }

    /**
     * The state is read from the DownloadStates singleton by message URI on each bind, so the row
     * shows the state as of its most recent bind.
     */
    protected void bindDownloadState(MessageItem msgItem, final MessageViewHolder holder) {
        // State 129 shows the downloading hint and hides the date; any other state makes the
        // bubble start a download on click.
        switch (DownloadStates.getInstance().getState(msgItem.messageUri)) {
        case 129:
            holder.subjectView
                    .setText(R.string.mms_downloading);
            holder.attachmentImage.setImageResource(R.drawable.icon_mms_downloading);
            holder.subjectView.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.GONE);
            break;
        default:
            // Other states get a DownloadClickListener holding this adapter and the item; the
            // subject and image keep the hint and download button that bindView set.
            holder.leftBubble.setOnClickListener(
                    new DownloadClickListener(this, msgItem));
            break;
        }
    }

    void resendMessage(MessageItem item) {
        // Only a failed SMS is re-marked as type 6 and handed to SmsReceiver through a broadcast;
        // everything else goes to the static handler with what 3 and the address. With no handler,
        // nothing is sent.
        if (item.isSms()
                && item.isFailed()) {
            // Type 6 is one of the values isQueued accepts for an SMS, so once the row's type
            // column reads 6, the row draws as queued.
            Sms.updateMessageType(context,
                    item.messageUri, 6,
                    0);
            // An explicit intent to SmsReceiver in this app that carries only the action, with no
            // message id or URI.
            context.sendBroadcast(new Intent(
                    "com.daldato.mms.SEND_MESSAGE", null, context, SmsReceiver.class));
        } else if (handler != null) {
            Message msg = new Message();
            // The handler receives only what 3 and the address, not the message's id or URI.
            msg.what = 3;
            msg.obj = item.address;
            handler.sendMessage(msg);
        }
    }

    /*
     * Resend message with id of message
     */
    void resendById(long id) {
    	// Builds the SMS row URI from the id, then re-marks and broadcasts as resendMessage does
    	// for a failed SMS.
    	Uri temp = ContentUris.withAppendedId(Sms.CONTENT_URI, id);
    	// id is used as an SMS row id; GroupCheckClickListener passes the ids parsed from the
    	// "id=address" failed entries.
    	Sms.updateMessageType(context, temp,
    			6,
    			0);
    	context.sendBroadcast(new Intent(
    			"com.daldato.mms.SEND_MESSAGE", null, context, SmsReceiver.class));
    }

    /**
     * Asks before deleting the message, showing its text; a locked message is deleted too once
     * confirmed.
     */
    void confirmDeleteMessage(MessageItem item, String body) {
        new AlertDialog.Builder(context).setTitle(R.string.confirm_delete_title)
                .setIcon(android.R.drawable.ic_dialog_alert).setMessage(body).setCancelable(true)
                .setPositiveButton(R.string.button_delete, new DeleteMessageListener(this, item, item.locked))
                .setNegativeButton(R.string.button_cancel, null).show();
    }

    /**
     * Locks or unlocks the message on a background thread.
     */
    void lockMessage(MessageItem item, boolean lock) {
        ContentValues values = new ContentValues(1);
        values.put("locked", lock ? 1 : 0);
        // The provider update runs on its own thread named lockMessage, so the caller returns
        // straight away.
        new Thread(new UpdateValuesTask(this, item.messageUri, values), "lockMessage").start();
    }

    /**
     * Uses the text-only android.text.ClipboardManager, and the new text replaces whatever the
     * clipboard held.
     */
    void copyToClipboard(String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
    }

    /**
     * Copies the SMS to the card, as read (1) when received and as sent (5) otherwise.
     */
    void saveToCard(Context context, MessageItem item) {
        // A null service-center address selects the default one, and the final false requests no
        // status report; only the encoded pieces of this submit PDU reach the card.
        SmsMessage.SubmitPdu pdu = SmsMessage.getSubmitPdu(null, item.address, item.body, false);
        SmsManager.getDefault().copyMessageToIcc(pdu.encodedScAddress, pdu.encodedMessage,
                item.isIncoming() ? 1 : 5);
    }

    /**
     * Opens a new compose screen with the message's text, or with the MMS itself.
     */
    void forwardMessage(MessageItem item) {
        Intent intent = new Intent(context, ComposeMessageActivity.class);
        intent.putExtra("forwarded_message", true);
        // An SMS forwards only its body text; an MMS forwards its URI and subject instead.
        if (item.isSms()) {
            intent.putExtra("sms_body", item.body);
        } else {
            intent.putExtra("msg_uri", item.messageUri);
            intent.putExtra("subject", item.subject);
        }
        context.startActivity(intent);
    }

    /**
     * A failed SMS is sent again; other messages do nothing.
     */
    void performItemAction(MessageItem item) {
        if (item.isSms() && item.isFailed()) {
            resendMessage(item);
        }
    }

    /**
     * The item for the message of that type and id: cached, or read from the cursor's current
     * row.
     */
    MessageItem findItem(String type, long id, Cursor cursor) {
        // The key joins type and id, so an SMS and an MMS with the same id are cached apart, for
        // example "sms7" and "mms7".
        String key = type + id;
        MessageItem item = (MessageItem) resultCache.get(key);
        // Only a cursor positioned on a row is read, and that row is taken to be the message with
        // this type and id; this is not checked. On a cache miss, a closed cursor or one before
        // the first or after the last row gives null.
        if (item == null && cursor != null && !cursor.isClosed() && !cursor.isBeforeFirst()
                && !cursor.isAfterLast()) {
            try {
                item = new MessageItem(context, cursor, true);
                resultCache.put(key, item);
            } catch (Exception e) {
                // A failed build is logged, nothing is cached and null is returned, so the next
                // call tries again.
                e.printStackTrace();
            }
        }
        return item;
    }

    /**
     * Links found in the message text, each offered to be copied.
     */
    static void addExtraMenuItems(MessageListAdapter adapter, ContextMenu menu,
            MenuItem.OnMenuItemClickListener listener, MessageItem item) {
        // A null or empty body adds no items; this covers every MMS, because MessageItem reads
        // body only for SMS.
        if (TextUtils.isEmpty(item.body)) {
            return;
        }
        SpannableString text = new SpannableString(item.body);
        // Linkify.ALL finds web addresses, email addresses, phone numbers and map addresses.
        Linkify.addLinks(text, Linkify.ALL);
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            // Every link uses item id 28 in group 0, so each ClipboardMenuListener holds its own
            // URL. The copied text is the span's URL, which Linkify may prefix with a scheme such
            // as mailto: or tel:.
            menu.add(0, 28, 0, span.getURL()).setOnMenuItemClickListener(
                    new ClipboardMenuListener(adapter, span.getURL()));
        }
    }

    void setListener(AttachmentListener listener) {
        this.listener = listener;
    }

    void setHandler(Handler handler) {
        // The field is static, so the most recent call on any instance wins for all adapters.
        MessageListAdapter.handler = handler;
    }

    void setMultiRecipient(boolean multiRecipient) {
        // Takes effect for rows bound after the call; rows already on screen keep their layout
        // until they are rebound.
        this.multiRecipient = multiRecipient;
    }

    MessageListAdapter(Context context, Cursor cursor, ListView listView, Activity activity,
            Pattern highlight, boolean multiRecipient) {
        // With autoRequery false, CursorAdapter registers a content observer instead, so changes
        // in the cursor's data call onContentChanged rather than requerying.
        super(context, cursor, false);
        this.context = context;
        this.activity = activity;
        this.listView = listView;
        this.highlightPattern = highlight;
        this.multiRecipient = multiRecipient;
        inflater = LayoutInflater.from(context);
        resultCache = new LimitedLinkedHashMap(this, 10, 1.0f, true);
        deviceManager = DeviceManager.getDeviceManager(context);
        queryHandler = new DeleteQueryHandler(this, context.getContentResolver());
        contextMenuListener = new MessageContextMenuCreator(this);
        // Both position-keyed maps start empty and are emptied again on every changeCursor.
        failedRecipients = new HashMap();
        resendSelections = new HashMap();
    }
}
