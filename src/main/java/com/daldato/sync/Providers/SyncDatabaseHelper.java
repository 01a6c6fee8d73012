/*
 * Owns the SQLite file "sy.db" and creates its two tables: the backup table used by BackupStore
 * and the history table used by SyncHistoryProvider. getInstance hands out one shared helper.
 * Creation and upgrade run the same CREATE TABLE IF NOT EXISTS statements, so an upgrade adds a
 * table that is missing but never alters or drops an existing one.
 */
package com.daldato.sync.Providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SyncDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared by BackupStore and SyncHistoryProvider, so both open the same file through one
     * helper.
     */
    private static SyncDatabaseHelper instance = null;

    private final static String DATABASE_NAME = "sy.db";
    /**
     * Raising VERSION makes SQLiteOpenHelper call onUpgrade on existing databases the next time
     * one is opened.
     */
    private static final int VERSION = 12;

    /**
     * The context passed on the first call is the one kept; later arguments are ignored.
     */
    public static SyncDatabaseHelper getInstance(Context context) {
        if (null == instance) {
            instance = new SyncDatabaseHelper(context);
        }
        return instance;
    }

    /*
     * the sync database helper
     */
    SyncDatabaseHelper(Context context) {
        // A null cursor factory means the default cursor class is used.
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file has no schema yet.
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        createBackupTable(db);
        createHistoryTable(db);
    }

    /**
     * Package-private; BackupStore in this package names its table through it.
     */
    final static String TABLE_BACKUP = "sdb";

    /**
     * Public so that SyncHistoryProvider and other classes can name the history table.
     */
    public final static String TABLE_HISTORY = "synh";

    private final void createHistoryTable(SQLiteDatabase db) {
        // The built statement reads "CREATE TABLE IF NOT EXISTS synh (_id INTEGER PRIMARY KEY
        // AUTOINCREMENT,an TEXT,st LONG,...,dt3 TEXT);". Column st is what HistoryContract's
        // default order sorts on, descending.
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("CREATE TABLE IF NOT EXISTS ");
        sBuilder.append(TABLE_HISTORY);
        sBuilder.append(" (");

        sBuilder.append("_id");
        sBuilder.append(" INTEGER PRIMARY KEY AUTOINCREMENT");

        sBuilder.append(",");
        sBuilder.append("an");
        sBuilder.append(" ");
        sBuilder.append("TEXT");
        sBuilder.append(",");

        sBuilder.append("st");
        sBuilder.append(" ");
        // LONG is not one of SQLite's own type names, so by its affinity rules the column gets
        // NUMERIC affinity.
        sBuilder.append("LONG");
        sBuilder.append(",");

        sBuilder.append("sct");
        sBuilder.append(" ");
        sBuilder.append("INTEGER");
        sBuilder.append(",");

        sBuilder.append("sot");
        sBuilder.append(" ");
        sBuilder.append("INTEGER");
        sBuilder.append(",");

        sBuilder.append("d1");
        sBuilder.append(" ");
        sBuilder.append("INTEGER");
        sBuilder.append(",");

        sBuilder.append("d2");
        sBuilder.append(" ");
        sBuilder.append("INTEGER");
        sBuilder.append(",");

        sBuilder.append("d3");
        sBuilder.append(" ");
        sBuilder.append("INTEGER");
        sBuilder.append(",");


        sBuilder.append("d4");
        sBuilder.append(" ");
        sBuilder.append("INTEGER");
        sBuilder.append(",");

        sBuilder.append("d5");
        sBuilder.append(" ");
        sBuilder.append("INTEGER");
        sBuilder.append(",");

        sBuilder.append("d6");
        sBuilder.append(" ");
        sBuilder.append("INTEGER");
        sBuilder.append(",");

        sBuilder.append("dt1");
        sBuilder.append(" ");
        sBuilder.append("TEXT");
        sBuilder.append(",");

        sBuilder.append("dt2");
        sBuilder.append(" ");
        sBuilder.append("TEXT");
        sBuilder.append(",");

        sBuilder.append("dt3");
        sBuilder.append(" ");
        // The last column takes no comma, because a comma before ")" is an SQL syntax error.
        sBuilder.append("TEXT");

        sBuilder.append(");");
        db.execSQL(sBuilder.toString());
    }


    private final void createBackupTable(SQLiteDatabase db) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("CREATE TABLE IF NOT EXISTS ");
        sBuilder.append(TABLE_BACKUP);
        sBuilder.append(" (");

        // _id is the row id that BackupStore matches in single-row URIs and returns from insert.
        sBuilder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
        sBuilder.append(",");
        sBuilder.append("bs").append(" INTEGER");
        sBuilder.append(",");
        // Leading spaces before column names are plain SQL whitespace and do not change the names.
        sBuilder.append(" an").append(" TEXT");
        sBuilder.append(",");
        // bc defaults to 0 and is BackupStore.query's default sort key.
        sBuilder.append(" bc").append(" LONG DEFAULT 0");
        sBuilder.append(",");
        sBuilder.append(" bu").append(" LONG DEFAULT 0");
        sBuilder.append(",");
        sBuilder.append("  bt").append(" INTEGER DEFAULT 0");
        sBuilder.append(",");
        // These three columns default to -1 rather than 0 when an insert leaves them out.
        sBuilder.append(" bcon").append(" INTEGER DEFAULT -1");
        sBuilder.append(",");
        sBuilder.append(" bmms").append(" INTEGER DEFAULT -1");
        sBuilder.append(",");
        sBuilder.append(" bcal").append(" INTEGER DEFAULT -1");

        sBuilder.append(",");

        sBuilder.append(" bn").append(" TEXT");
        sBuilder.append(",");
        sBuilder.append(" bl").append(" INTEGER DEFAULT 0");
        sBuilder.append(",");
        sBuilder.append(" bdk").append(" TEXT");
        sBuilder.append(",");
        sBuilder.append(" bdes").append(" TEXT");
        sBuilder.append(",");
        sBuilder.append(" deleted").append(" INTEGER DEFAULT 0");

        sBuilder.append("); ");
        db.execSQL(sBuilder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Whatever oldVersion and newVersion are, this only creates tables that are absent, so
        // existing tables keep their old set of columns.
        createBackupTable(db);
        createHistoryTable(db);
    }
}
