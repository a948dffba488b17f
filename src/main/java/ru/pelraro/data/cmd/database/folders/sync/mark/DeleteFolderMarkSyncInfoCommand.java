package ru.pelraro.data.cmd.database.folders.sync.mark;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ru.pelraro.data.cmd.database.DatabaseCommand;

/**
 * Deletes the folder mark sync info with the given id, once it is sent.
 */
public class DeleteFolderMarkSyncInfoCommand extends DatabaseCommand<Integer, Void> {

    public DeleteFolderMarkSyncInfoCommand(Context context, Integer id) {
        super(context, id);
    }

    @Override
    protected Result<Void> request(SQLiteDatabase db) {
        return new Result<>(db.delete("folder_mark_sync_info", "_id = ?", new String[]{String.valueOf(getParams())}));
    }
}
