package com.daldato.contacts.mms;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daldato.contacts.R;
import com.daldato.contacts.mms.model.MediaModel;
import com.daldato.contacts.mms.model.MessageList;
import com.daldato.contacts.mms.pdu.MessageContent;
import com.daldato.contacts.mms.pdu.MessageLoader;
import com.daldato.contacts.mms.pdu.MmsException;
import com.daldato.contacts.mms.transaction.TransactionService;
import com.daldato.contacts.telephony.Mms;
import com.daldato.contacts.telephony.MmsDrafts;
import com.daldato.contacts.telephony.MmsOutbox;
import com.daldato.contacts.telephony.Sms;

import java.util.List;

/**
 * The message being written in the compose screen: recipients, text, subject and attachment, its
 * draft in the provider, and sending it.
 */
public class MessageSyncManager implements Runnable {
    final Context context;
    private final ComposeCallback callback;
    private Conversation conversation;
    private String workingRecipients;
    private CharSequence text;
    private CharSequence subject;
    private MediaModel attachment;
    private boolean discarded;
    private boolean hasSmsDraft;
    private int simSlot = -1;
    private String cardType;
    /** An MMS loaded from the provider, and its parts. */
    Uri savedMessage;
    MessageList saveTarget;

    private MessageSyncManager(Context context) {
        this.context = context;
        this.callback = context instanceof ComposeCallback ? (ComposeCallback) context : null;
    }

    public static MessageSyncManager create(Context context) {
        return new MessageSyncManager(context);
    }

    /**
     * Loads the stored MMS, its text and attachment becoming the message's; null when it cannot be
     * loaded.
     */
    public static MessageSyncManager create(Context context, Uri uri) {
        MessageSyncManager msg = new MessageSyncManager(context);
        return msg.load(uri) ? msg : null;
    }

    private boolean load(Uri uri) {
        try {
            saveTarget = MessageList.load(context, uri);
        } catch (MmsException e) {
            return false;
        }
        for (int i = 0; saveTarget.size() > 0 && i < saveTarget.get(0).size(); i++) {
            MediaModel part = saveTarget.get(0).get(i);
            if (part.isText()) {
                text = part.getText();
            } else {
                attachment = part;
            }
        }
        return true;
    }

    /**
     * Loads the thread's draft: its SMS, or its MMS, which later saves update in place.
     */
    public static MessageSyncManager create(Context context, Conversation conversation) {
        MessageSyncManager msg = new MessageSyncManager(context);
        msg.conversation = conversation;
        if (conversation.getThreadId() > 0) {
            String[] thread = { String.valueOf(conversation.getThreadId()) };
            Cursor c = context.getContentResolver().query(Sms.CONTENT_URI, new String[] { "body" },
                    "type=3 AND thread_id=?", thread, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        msg.text = c.getString(0);
                        msg.hasSmsDraft = true;
                    }
                } finally {
                    c.close();
                }
            }
            Cursor m = context.getContentResolver().query(MmsDrafts.CONTENT_URI,
                    new String[] { "_id", "sub", "sub_cs" }, "thread_id=?", thread, null);
            if (m != null) {
                try {
                    Uri uri = m.moveToFirst() ? ContentUris.withAppendedId(Mms.CONTENT_URI, m.getLong(0)) : null;
                    if (uri != null && msg.load(uri)) {
                        msg.savedMessage = uri;
                        msg.subject = com.daldato.contacts.mms.ui.MessageUtils.getDecodedString(m, 1, 2);
                    }
                } finally {
                    m.close();
                }
            }
        }
        return msg;
    }

    public void bindConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    /**
     * The ';'-separated numbers typed in the recipients editor, taken over at send or save.
     */
    public void setRecipients(String recipients) {
        workingRecipients = recipients;
    }

    public void syncWorkingRecipients() {
        if (workingRecipients != null && conversation != null) {
            conversation.setRecipients(ConversationUtils.parseRecipients(context, workingRecipients,
                    false, true));
            workingRecipients = null;
        }
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public CharSequence getSubject() {
        return subject;
    }

    public void setSubject(CharSequence subject, boolean notify) {
        boolean wasMms = needsMms();
        this.subject = subject;
        notifyProtocol(wasMms, notify);
    }

    public boolean hasContent() {
        return !TextUtils.isEmpty(text);
    }

    public boolean hasPendingContent() {
        return hasAttachment() || !TextUtils.isEmpty(subject);
    }

    public boolean hasAttachment() {
        return attachment != null;
    }

    public MediaModel getAttachmentItem() {
        return attachment;
    }

    /**
     * An attachment or a subject makes the message an MMS.
     */
    public boolean needsMms() {
        return hasPendingContent();
    }

    /**
     * Attaches a picture (1), audio (3) or vCard (5). Returns 0, -1 when the media cannot be
     * read, or -2 for a picture over the message size limit (it is compressed first).
     */
    public int attachMedia(int type, Uri uri, boolean notify) {
        MediaModel model = MediaModel.create(context, type, uri);
        if (model == null) {
            return -1;
        }
        if (type == 1 && model.size > TimeUtils.getSizeLimit()) {
            return -2;
        }
        boolean wasMms = needsMms();
        attachment = model;
        notifyProtocol(wasMms, notify);
        return 0;
    }

    public void clearAttachments(boolean notify) {
        boolean wasMms = needsMms();
        attachment = null;
        notifyProtocol(wasMms, notify);
    }

    private void notifyProtocol(boolean wasMms, boolean notify) {
        if (notify && callback != null && wasMms != needsMms()) {
            callback.onMessageStatusChanged(needsMms() ? R.string.sms_trans_to_mms_hint
                    : R.string.mms_trans_to_sms_hint);
        }
    }

    public void setSimSlot(int slot) {
        simSlot = slot;
    }

    public boolean isWorthSaving() {
        return hasContent() || hasPendingContent();
    }

    public boolean isDiscarded() {
        return discarded;
    }

    public void unDiscard() {
        discarded = false;
    }

    public void restoreState(Bundle bundle) {
        setText(bundle.getString("sms_body"));
    }

    /**
     * Keeps the message as the thread's draft, an MMS or else the text as SMS, on a background
     * thread. False when there is nothing to keep it for.
     */
    public boolean saveDraft() {
        syncWorkingRecipients();
        if (discarded || conversation == null || conversation.getRecipients().isEmpty()
                || !isWorthSaving()) {
            return false;
        }
        if (needsMms()) {
            saveTarget = MessageList.create(text, attachment);
            new Thread(new SaveMessageRunnable(this, conversation, MessageLoader.getInstance(context),
                    newContent()), "saveDraft").start();
            return true;
        }
        new Thread(new UpdateTimestampRunnable(this, conversation, text.toString()), "saveDraft").start();
        hasSmsDraft = true;
        return true;
    }

    /**
     * Replaces the thread's draft SMS with the text.
     */
    void updateDraftSms(long threadId, String body) {
        deleteDraftSms(threadId);
        deleteDraftMms(threadId);
        ContentValues values = new ContentValues(3);
        values.put("thread_id", threadId);
        values.put("body", body);
        values.put("type", 3);
        context.getContentResolver().insert(Sms.CONTENT_URI, values);
    }

    private void deleteDraftSms(long threadId) {
        new DeleteUriRunnable(this, Sms.CONTENT_URI, "type=3 AND thread_id=?",
                new String[] { String.valueOf(threadId) }).run();
    }

    private void deleteDraftMms(long threadId) {
        new DeleteUriRunnable(this, MmsDrafts.CONTENT_URI, "thread_id=?", new String[] { String.valueOf(threadId) }).run();
    }

    /**
     * Drops the message and its stored draft.
     */
    public void discard() {
        discarded = true;
        if (hasSmsDraft && conversation != null && conversation.getThreadId() > 0) {
            new Thread(new DeleteUriRunnable(this, Sms.CONTENT_URI, "type=3 AND thread_id=?",
                    new String[] { String.valueOf(conversation.getThreadId()) }), "discard").start();
            conversation.setDraftState(false);
        }
        if (savedMessage != null) {
            new Thread(new DeleteUriRunnable(this, savedMessage, null, null), "discard").start();
            conversation.setDraftState(false);
        }
        hasSmsDraft = false;
    }

    /**
     * Sends the message to the recipients on a background thread: as an MMS when it has an
     * attachment or a subject, else as SMS. cardType is "C" or "G" on the plugin's two-card
     * devices and "normal" otherwise.
     */
    public void send(String cardType) {
        syncWorkingRecipients();
        String recipients = TextUtils.join(";", ConversationUtils.getAddresses(
                conversation.getRecipients(), true));
        this.cardType = cardType;
        if (needsMms()) {
            new Thread(new ProcessMessageRunnable(this, MessageList.create(text, attachment), conversation,
                    savedMessage, MessageLoader.getInstance(context), newContent()), "send").start();
        } else {
            new Thread(new MessageActionRunnable(this, conversation, text.toString(), recipients), "send").start();
        }
        discarded = true;
    }

    private MessageContent newContent() {
        List addresses = ConversationUtils.getAddresses(conversation.getRecipients(), true);
        return new MessageContent(context, (String[]) addresses.toArray(new String[addresses.size()]), subject);
    }

    /**
     * Stores the MMS anew in the outbox of the thread and has the transaction service send it.
     */
    void processMessage(Conversation conv, Uri uri, MessageLoader loader, MessageList parts,
            MessageContent content) {
        long threadId = conv.ensureThreadId();
        content.setBody(parts.getBody());
        try {
            loader.persist(content, MmsOutbox.CONTENT_URI);
        } catch (MmsException e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    unDiscard();
                }
            });
            return;
        }
        deleteDraftSms(threadId);
        deleteDraftMms(threadId);
        conv.setDraftState(false);
        context.startService(new Intent(context, TransactionService.class));
        new Handler(Looper.getMainLooper()).post(this);
    }

    /**
     * Stores the MMS as a draft; null when it cannot be stored.
     */
    static Uri createMessage(MessageLoader loader, MessageContent content, MessageList parts) {
        parts.load();
        content.setBody(parts.getBody());
        try {
            return loader.persist(content, MmsDrafts.CONTENT_URI);
        } catch (MmsException e) {
            return null;
        }
    }

    /**
     * Replaces the headers and parts of the stored draft.
     */
    static void updateMessage(Uri uri, MessageLoader loader, MessageList parts, MessageContent content) {
        parts.load();
        content.setBody(parts.getBody());
        try {
            loader.update(uri, content);
        } catch (MmsException e) {
            // the draft keeps its former content
        }
    }

    /**
     * Whether the thread's draft is the SMS text; a stored MMS draft is not.
     */
    void setSyncing(boolean smsDraft) {
        hasSmsDraft = smsDraft;
    }

    /**
     * The stored MMS draft stands for the thread's draft: its SMS draft goes, and the attachment is
     * the draft's own part from now on, which later saves keep in place.
     */
    void finishSave(Conversation conv) {
        deleteDraftSms(conv.getThreadId());
        MessageSyncManager draft = savedMessage == null ? null
                : create(context, ContentUris.withAppendedId(Mms.CONTENT_URI, ContentUris.parseId(savedMessage)));
        if (draft != null) {
            attachment = draft.attachment;
        }
    }

    /**
     * Queues one SMS per recipient in the thread, through the sender that suits the card.
     */
    void handleMessageAction(Conversation conv, String body, String recipients) {
        long threadId = conv.ensureThreadId();
        String[] dests = TextUtils.split(recipients, ";");
        MmsSender sender;
        if ("C".equals(cardType) || "G".equals(cardType)) {
            sender = new QueuedMessageSender(context, dests, body, threadId, cardType);
        } else if (simSlot >= 0) {
            sender = new QueuedSmsSender(context, dests, body, threadId, simSlot);
        } else {
            sender = new MmsSender(context, dests, body, threadId);
        }
        sender.sendQueued(threadId);
        deleteDraftSms(threadId);
        deleteDraftMms(threadId);
        conv.setDraftState(false);
        new Handler(Looper.getMainLooper()).post(this);
    }

    /**
     * Tells the compose screen, on the main thread, that the message went to the queue.
     */
    @Override
    public void run() {
        if (callback != null) {
            callback.onMessageSent();
        }
    }
}
