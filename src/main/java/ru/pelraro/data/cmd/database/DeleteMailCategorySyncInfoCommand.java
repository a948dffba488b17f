package ru.pelraro.data.cmd.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Deletes the message category sync info with the given id, once it is sent.
 */
public class DeleteMailCategorySyncInfoCommand extends DatabaseCommand<Integer, Void> {

    public DeleteMailCategorySyncInfoCommand(Context context, Integer id) {
        super(context, id);
    }

    @Override
    protected Result<Void> request(SQLiteDatabase db) {
        return new Result<>(db.delete("change_mail_category_sync_info", "_id = ?", new String[]{String.valueOf(getParams())}));
    }
}
