package com.daldato.contacts.mms;

import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.daldato.contacts.telephony.MessageUris;
import com.daldato.contacts.telephony.ThreadIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * One message thread: its id, recipients and summary. Threads read from the provider are cached
 * by id. A conversation with thread id 0 has no thread yet; ensureThreadId makes one.
 */
public class Conversation {
    static final String[] UNREAD_PROJECTION = { "_id", "read" };
    static final ContentValues READ_VALUES = new ContentValues(2);
    private static final Uri THREADS_URI = ThreadIds.CONTENT_URI.buildUpon()
            .appendQueryParameter("simple", "true").build();
    private static final String[] THREADS_PROJECTION = { "_id", "date", "message_count",
            "recipient_ids", "snippet", "snippet_cs", "read", "error", "has_attachment" };
    private static final HashMap<Long, Conversation> cache = new HashMap<Long, Conversation>();

    final Context context;
    /** MarkReadTask waits on this lock while loading is set, that is while the thread's messages load. */
    final Object lock = new Object();
    boolean loading;
    private long threadId;
    private List recipients = new ArrayList();
    private int messageCount;
    private boolean hasUnread;
    private boolean active;
    private boolean lastAddressSpecial;

    private Conversation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Conversation createEmpty(Context context) {
        return new Conversation(context);
    }

    /**
     * The conversation of the cursor's row (columns as THREADS_PROJECTION), refreshed from it.
     */
    public static Conversation from(Context context, Cursor cursor) {
        long id = cursor.getLong(0);
        Conversation conv;
        synchronized (cache) {
            conv = cache.get(id);
            if (conv == null) {
                conv = new Conversation(context);
                conv.threadId = id;
                cache.put(id, conv);
            }
        }
        conv.messageCount = cursor.getInt(2);
        conv.recipients = MessageUtils.getContacts(context, cursor.getString(3), false);
        conv.hasUnread = cursor.getInt(6) == 0;
        return conv;
    }

    public static Conversation getByThreadId(Context context, long threadId, boolean allowQuery) {
        synchronized (cache) {
            Conversation conv = cache.get(threadId);
            if (conv != null) {
                return conv;
            }
        }
        Cursor c = context.getContentResolver().query(THREADS_URI, THREADS_PROJECTION, "_id=?",
                new String[] { String.valueOf(threadId) }, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? from(context, c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * A thread URI gives that thread; an sms:/smsto: URI gives the conversation with its
     * recipients.
     */
    public static Conversation getByUri(Context context, Uri uri, boolean allowQuery) {
        if (uri == null) {
            return null;
        }
        if ("content".equals(uri.getScheme())) {
            return getByThreadId(context, ContentUris.parseId(uri), allowQuery);
        }
        return getByRecipients(context,
                ConversationUtils.parseRecipients(context, uri.getSchemeSpecificPart(), false, true),
                allowQuery);
    }

    /**
     * An existing thread with exactly these recipients, or a new conversation without a thread.
     */
    public static Conversation getByRecipients(Context context, List recipients, boolean allowQuery) {
        Conversation conv = new Conversation(context);
        conv.recipients = recipients;
        synchronized (cache) {
            for (Conversation c : cache.values()) {
                if (c.sameRecipients(recipients)) {
                    return c;
                }
            }
        }
        return conv;
    }

    /**
     * Builds the cache again from the threads the provider lists.
     */
    public static void loadCache(Context context) {
        synchronized (cache) {
            cache.clear();
        }
        cacheAllThreads(context);
    }

    /**
     * Drops cached threads that the provider no longer lists.
     */
    public static void verifyCache(Context context) {
        HashSet<Long> ids = new HashSet<Long>();
        Cursor c = context.getContentResolver().query(THREADS_URI, new String[] { "_id" }, null,
                null, null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        synchronized (cache) {
            cache.keySet().retainAll(ids);
        }
    }

    public static void cacheAllThreads(Context context) {
        Cursor c = context.getContentResolver().query(THREADS_URI, THREADS_PROJECTION, null, null,
                null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                from(context, c);
            }
        } finally {
            c.close();
        }
    }

    /**
     * Looks for locked messages in the thread (-1: in all threads); the handler gets the thread id
     * as cookie and asks whether to delete them too.
     */
    public static void startDelete(AsyncQueryHandler handler, long threadId, int token) {
        handler.cancelOperation(token);
        String selection = threadId == -1L ? null : "thread_id=?";
        String[] args = threadId == -1L ? null : new String[] { String.valueOf(threadId) };
        handler.startQuery(token, Long.valueOf(threadId), MessageUris.THREADS_URI,
                THREADS_PROJECTION, selection, args, null);
    }

    public static void startDelete(AsyncQueryHandler handler, int token, boolean deleteLocked,
            long threadId) {
        handler.startDelete(token, null, ContentUris.withAppendedId(ThreadIds.CONTENT_URI, threadId),
                deleteLocked ? null : "locked=0", null);
    }

    public static void startDeleteAll(AsyncQueryHandler handler, int token, boolean deleteLocked) {
        handler.startDelete(token, null, ThreadIds.CONTENT_URI, deleteLocked ? null : "locked=0", null);
    }

    /**
     * {"1","2"} gives "(1,2)".
     */
    public static String joinIds(String[] ids) {
        return "(" + TextUtils.join(",", ids) + ")";
    }

    public long getThreadId() {
        return threadId;
    }

    /**
     * Gets, or creates, the thread of the recipients.
     */
    public synchronized long ensureThreadId() {
        if (threadId <= 0) {
            HashSet<String> numbers = new HashSet<String>(ConversationUtils.getAddresses(recipients, false));
            threadId = ThreadIds.getThreadId(context, numbers);
            synchronized (cache) {
                cache.put(threadId, this);
            }
        }
        return threadId;
    }

    public List getRecipients() {
        return recipients;
    }

    /**
     * New recipients mean another thread, looked up again by ensureThreadId.
     */
    public synchronized void setRecipients(List recipients) {
        this.recipients = recipients;
        threadId = 0;
    }

    public Uri getUri() {
        return threadId <= 0 ? null : ContentUris.withAppendedId(ThreadIds.CONTENT_URI, threadId);
    }

    /**
     * Whether an sms:/smsto: URI names this conversation's recipients.
     */
    public boolean isSameUri(Context context, Uri uri) {
        if (uri == null || "content".equals(uri.getScheme())) {
            return false;
        }
        return sameRecipients(ConversationUtils.parseRecipients(context, uri.getSchemeSpecificPart(),
                false, true));
    }

    private boolean sameRecipients(List others) {
        HashSet<String> mine = new HashSet<String>(ConversationUtils.getAddresses(recipients, false));
        return !mine.isEmpty() && mine.equals(new HashSet<String>(ConversationUtils.getAddresses(others, false)));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Conversation && sameRecipients(((Conversation) o).recipients);
    }

    @Override
    public int hashCode() {
        return new HashSet<String>(ConversationUtils.getAddresses(recipients, false)).hashCode();
    }

    /**
     * The shown thread's new messages raise no notification.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    boolean isActive() {
        return active;
    }

    public void setDraftState(boolean hasDraft) {
        if (threadId > 0) {
            DraftCache.getInstance().setDraftState(threadId, hasDraft);
        }
    }

    public void markAsRead() {
        new Thread(new MarkReadTask(this, getUri()), "markAsRead").start();
    }

    /**
     * Sets READ_VALUES: read, and seen where the provider has that column.
     */
    void prepareMarkAsRead() {
        synchronized (READ_VALUES) {
            READ_VALUES.put("read", 1);
            if (MessageUtils.hasSeenColumn(context)) {
                READ_VALUES.put("seen", 1);
            }
        }
    }

    /**
     * Holds back markAsRead while the thread's messages load.
     */
    public void setLoading(boolean loading) {
        synchronized (lock) {
            this.loading = loading;
            if (!loading) {
                lock.notifyAll();
            }
        }
    }

    public void setLastAddressSpecial(boolean special) {
        lastAddressSpecial = special;
    }

    public void setHasUnread(boolean hasUnread) {
        this.hasUnread = hasUnread;
    }

    public boolean hasUnread() {
        return hasUnread;
    }

    public int getCount() {
        return messageCount;
    }
}
