package standin;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stands in for the storage side of Android's own providers (contacts, call log, SMS/MMS, SIM):
 * the SQLite plumbing they share. Each provider keeps an in-memory database made from its schema,
 * maps a URI to a {@link Target}, and after every change notifies the URI and its watched URIs
 * (the first one is also the notification URI of every cursor it returns).
 */
abstract class SqliteProvider extends ContentProvider {

    /** What a URI stands for: where reads come from, where writes go and which rows it names. */
    static final class Target {
        final String from;
        final String table;
        final String where;
        final String[] args;
        /** Values an insert through this URI gets, e.g. the message box of sms/inbox. */
        final ContentValues values = new ContentValues();
        String sort;

        Target(String from, String table, String where, String... args) {
            this.from = from;
            this.table = table;
            this.where = where;
            this.args = args;
        }

        Target sort(String sort) {
            this.sort = sort;
            return this;
        }

        Target put(String key, String value) {
            values.put(key, value);
            return this;
        }
    }

    SQLiteDatabase db;
    private final String[] schema;
    private final Uri[] watched;

    SqliteProvider(String[] schema, Uri... watched) {
        this.schema = schema;
        this.watched = watched;
    }

    abstract Target target(Uri uri);

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String sql : schema) {
            db.execSQL(sql);
        }
        return true;
    }

    @Override
    public void shutdown() {
        db.close();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Target t = target(uri);
        return read(t.from, projection, and(t.where, selection), join(t.args, selectionArgs),
                sortOrder == null ? t.sort : sortOrder, null);
    }

    Cursor read(String from, String[] projection, String where, String[] args, String sort,
            String limit) {
        Cursor c = db.query(false, from, projection, where, args, null, null, sort, limit);
        c.setNotificationUri(getContext().getContentResolver(), watched[0]);
        return c;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Target t = target(uri);
        ContentValues row = new ContentValues(values);
        row.putAll(t.values);
        long id = insert(t.table, row);
        changed(uri);
        return inserted(uri, t.table, id);
    }

    long insert(String table, ContentValues row) {
        return db.insertOrThrow(table, "_id", row);
    }

    /** The URI of a new row: the insert URI with the row id appended. */
    Uri inserted(Uri uri, String table, long id) {
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        Target t = target(uri);
        int count = db.update(t.table, values, rows(t, selection), join(t.args, selectionArgs));
        if (count > 0) {
            changed(uri);
        }
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri);
        int count = db.delete(t.table, rows(t, selection), join(t.args, selectionArgs));
        if (count > 0) {
            changed(uri);
        }
        return count;
    }

    /** The whole batch is one transaction: it is applied completely or not at all. */
    @Override
    public synchronized ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Brings derived tables up to date after a write (in one transaction) and notifies. */
    void changed(Uri uri) {
        db.beginTransaction();
        try {
            refresh();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        Set<Uri> uris = new LinkedHashSet<Uri>();
        uris.add(uri);
        for (Uri u : watched) {
            uris.add(u);
        }
        for (Uri u : uris) {
            getContext().getContentResolver().notifyChange(u, null);
        }
    }

    /** Recomputes what the provider derives from its tables; nothing by default. */
    void refresh() {
    }

    /** Writes go to the table rows whose ids the target's view selects. */
    private static String rows(Target t, String selection) {
        return "_id IN (SELECT _id FROM " + t.from + " WHERE " + and("1", and(t.where, selection))
                + ")";
    }

    static String and(String a, String b) {
        if (a == null || a.length() == 0) {
            return b == null || b.length() == 0 ? null : "(" + b + ")";
        }
        return b == null || b.length() == 0 ? "(" + a + ")" : "(" + a + ") AND (" + b + ")";
    }

    static String[] join(String[] a, String[] b) {
        if (b == null || b.length == 0) {
            return a.length == 0 ? null : a;
        }
        String[] all = new String[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
