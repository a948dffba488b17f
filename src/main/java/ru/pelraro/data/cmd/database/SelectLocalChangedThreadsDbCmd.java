/*
 * Reads the login's mail_thread rows in the sync folder whose local_changed is not 0, and maps
 * each one to a MailThreadRepresentation with its id, account, unread and flagged values. An empty
 * Result comes back when no row matches.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.logic.content.SyncParams;

/**
 * Selects the login's threads in the sync's folder that were changed locally and not yet sent.
 */
public class SelectLocalChangedThreadsDbCmd extends DatabaseCommand<SelectLocalChangedThreadsDbCmd.Params, MailThreadRepresentation> {

    public SelectLocalChangedThreadsDbCmd(Context context, Params params) {
        super(context, params);
    }

    @Override
    protected Result<MailThreadRepresentation> request(SQLiteDatabase db) {
        // The folder id is bound as text. SQLite gives it numeric affinity when comparing it with
        // the INTEGER column, so folder 5, sent as "5", still matches.
        Cursor cursor = db.rawQuery("SELECT id, account, unread, flagged FROM mail_thread"
                        + " WHERE account = ? AND folder_id = ? AND local_changed != 0",
                new String[]{getParams().login, String.valueOf(getParams().syncParams.getFolderId())});
        return readAll(cursor, new RowReader<MailThreadRepresentation>() {
            @Override
            public MailThreadRepresentation read(Cursor cursor) {
                // unread and flagged are stored as integers, so any value other than 0 reads as
                // true.
                return new MailThreadRepresentation(cursor.getString(0), cursor.getString(1),
                        cursor.getInt(2) != 0, cursor.getInt(3) != 0);
            }
        });
    }

    public static class Params {
        private final String login;
        private final SyncParams syncParams;

        public Params(String login, SyncParams syncParams) {
            this.login = login;
            this.syncParams = syncParams;
        }
    }
}
