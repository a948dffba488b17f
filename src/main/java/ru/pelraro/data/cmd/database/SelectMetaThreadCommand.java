/*
 * Reads the category of each meta_thread row in the folder and wraps each one in a MetaThread.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.logic.content.MailItemTransactionCategory;

/**
 * Reads the meta threads of the folder with the given id.
 */
public class SelectMetaThreadCommand extends DatabaseCommand<Long, MetaThread> {

    public SelectMetaThreadCommand(Context context, long folderId) {
        super(context, folderId);
    }

    @Override
    protected Result<MetaThread> request(SQLiteDatabase db) {
        // The long folder id is bound as its decimal text, for example 12 as "12".
        Cursor cursor = db.query("meta_thread", new String[]{"category"}, "folder_id = ?",
                new String[]{String.valueOf(getParams())}, null, null, null);
        return readAll(cursor, new RowReader<MetaThread>() {
            @Override
            public MetaThread read(Cursor cursor) {
                // valueOf throws IllegalArgumentException for a stored name that matches no
                // category, and a null column makes it throw NullPointerException.
                return new MetaThread(MailItemTransactionCategory.valueOf(cursor.getString(0)));
            }
        });
    }
}
