/*
 * Inserts one sync_action row that links an action type to a sync info id and an account, and
 * reports a count of 1.
 */
package ru.pelraro.data.cmd.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ru.pelraro.logic.content.SyncActionType;

/**
 * Records a sync action of the given type for a stored sync info of the account.
 */
public class InsertSyncActionToDb extends DatabaseCommand<InsertSyncActionToDb.Params, Void> {

    public InsertSyncActionToDb(Context context, Params params) {
        super(context, params);
    }

    @Override
    protected Result<Void> request(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        // The type is stored through toString, not name, so code that reads this column must match
        // what toString returns.
        values.put("type", getParams().type.toString());
        values.put("sync_info_id", getParams().syncInfoId);
        values.put("account", getParams().login);
        db.insertOrThrow("sync_action", null, values);
        // The count is fixed at 1 because insertOrThrow throws on failure instead of returning.
        return new Result<>(1);
    }

    public static class Params {

        private final SyncActionType type;
        private final int syncInfoId;
        private final String login;

        public Params(SyncActionType type, int syncInfoId, String login) {
            this.type = type;
            this.syncInfoId = syncInfoId;
            this.login = login;
        }
    }
}
