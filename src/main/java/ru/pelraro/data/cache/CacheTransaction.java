package ru.pelraro.data.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ru.pelraro.data.cmd.database.MailDatabaseHelper;

/**
 * Groups the database writes made between begin and end, on the calling thread, into one
 * transaction that end commits.
 */
public class CacheTransaction {

    private final SQLiteDatabase database;

    public CacheTransaction(Context context) {
        database = MailDatabaseHelper.from(context).getWritableDatabase();
    }

    public void begin() {
        database.beginTransaction();
    }

    public void end() {
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
