/*
 * Clears from sync_action the rows tied to one sync info id whose type is one of three
 * category-related actions, and passes the number of deleted rows to Result.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ru.pelraro.data.cmd.database.DatabaseCommand;
import ru.pelraro.logic.content.SyncActionType;

/**
 * Removes the sync actions recorded for the message category sync info with the given id.
 */
public class MailCategorySyncCommand extends DatabaseCommand<Integer, Void> {

    public MailCategorySyncCommand(Context context, Integer syncInfoId) {
        super(context, syncInfoId);
    }

    @Override
    protected Result<Void> request(SQLiteDatabase db) {
        // The three type placeholders follow the id in order; rows of the same id with any other
        // type stay in the table.
        return new Result<>(db.delete("sync_action", "sync_info_id = ? AND type IN (?, ?, ?)", new String[]{
                String.valueOf(getParams()), SyncActionType.CHANGE_MAIL_META_THREAD.toString(),
                SyncActionType.DROP_MAIL_CATEGORY.toString(), SyncActionType.CHANGE_MAIL_TRANSACTION_CATEGORY.toString()}));
    }
}
