package ru.pelraro.data.cmd.database.folders.sync.move;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ru.pelraro.data.cmd.database.DatabaseCommand;

/**
 * Deletes the folder move sync info with the given id, once it is sent.
 */
public class DeleteFolderMoveSyncInfoCommand extends DatabaseCommand<Integer, Void> {

    public DeleteFolderMoveSyncInfoCommand(Context context, Integer id) {
        super(context, id);
    }

    @Override
    protected Result<Void> request(SQLiteDatabase db) {
        return new Result<>(db.delete("folder_move_sync_info", "_id = ?", new String[]{String.valueOf(getParams())}));
    }
}
