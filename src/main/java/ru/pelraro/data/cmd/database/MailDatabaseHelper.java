/*
 * Gives one SQLiteOpenHelper per application context for the file mailbox.db, and creates all of
 * its tables when that file is first made. The database commands call from and then
 * getWritableDatabase; SQLiteOpenHelper opens the file lazily on that call and keeps it open for
 * reuse. Tables keyed by (id, account) hold items per account. Tables with an autoincrement _id
 * hold local records, such as queued sync changes.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database, with the tables the database commands and the image provider
 * read and write.
 */
public class MailDatabaseHelper extends SQLiteOpenHelper {

    /**
     * onCreate runs these in this order; none of them refers to another table, so the order does
     * not matter.
     */
    private static final String[] TABLES = {
            "CREATE TABLE attach_money (_id INTEGER PRIMARY KEY AUTOINCREMENT, transaction_id TEXT, account TEXT, state TEXT)",
            "CREATE TABLE mail_message (id TEXT, account TEXT, folder_id INTEGER, category TEXT, unread INTEGER, PRIMARY KEY (id, account))",
            "CREATE TABLE mail_message_content (id TEXT, account TEXT, content TEXT, PRIMARY KEY (id, account))",
            "CREATE TABLE mail_thread (id TEXT, account TEXT, folder_id INTEGER, unread INTEGER, flagged INTEGER, local_changed INTEGER, PRIMARY KEY (id, account))",
            "CREATE TABLE meta_thread (_id INTEGER PRIMARY KEY AUTOINCREMENT, folder_id INTEGER, account TEXT, category TEXT)",
            "CREATE TABLE change_mail_category_sync_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, flag INTEGER, category TEXT, meta_thread TEXT, message_id TEXT, account TEXT)",
            "CREATE TABLE folder_mark_sync_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, folder_id INTEGER, unread INTEGER)",
            "CREATE TABLE folder_move_sync_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, folder_id INTEGER, parent_id INTEGER)",
            "CREATE TABLE sync_action (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, sync_info_id INTEGER, account TEXT)",
            "CREATE TABLE push_filter (_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, type TEXT, item_id INTEGER, enabled INTEGER)",
            "CREATE TABLE image (key TEXT PRIMARY KEY, url TEXT, _data TEXT, account TEXT, avatar_email TEXT, etag TEXT, expired_date INTEGER, max_age INTEGER, is_local_avatar INTEGER)"
    };

    private static MailDatabaseHelper instance;

    private final Context context;

    private MailDatabaseHelper(Context context) {
        // onCreate runs only when the file does not exist yet, so edits to TABLES do not reach a
        // database that is already on the device.
        super(context, "mailbox.db", null, 1);
        this.context = context;
    }

    /**
     * The helper of the application the context belongs to.
     */
    public static synchronized MailDatabaseHelper from(Context context) {
        // A helper is rebuilt only when called with a different application context; calls from
        // any Activity or Service of the same application share one helper.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MailDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves no
        // half-built schema.
        for (String table : TABLES) {
            db.execSQL(table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
