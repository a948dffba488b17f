/*
 * Queries mail_message for rows whose id and account both match the params and reads only the id
 * and folder_id columns into MailMessage. The rows go through readAll, so the result has no items
 * when the message is not stored.
 */
package ru.pelraro.logic.cmd.prefetch;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ru.pelraro.data.cmd.database.DatabaseCommand;
import ru.pelraro.data.cmd.server.AccountParams;
import ru.pelraro.data.entities.MailMessage;

/**
 * Reads the stored message with the given id of the account; none when it is not stored.
 */
public class SelectMessageCommand extends DatabaseCommand<AccountParams<String>, MailMessage> {

    public SelectMessageCommand(Context context, AccountParams<String> params) {
        super(context, params);
    }

    @Override
    protected Result<MailMessage> request(SQLiteDatabase db) {
        Cursor cursor = db.query("mail_message", new String[]{"id", "folder_id"}, "id = ? AND account = ?",
                new String[]{getParams().getValue(), getParams().getLogin()}, null, null, null);
        return readAll(cursor, new RowReader<MailMessage>() {
            @Override
            public MailMessage read(Cursor cursor) {
                // Column indexes follow the projection order: 0 is id and 1 is folder_id.
                return new MailMessage(cursor.getString(0), cursor.getLong(1));
            }
        });
    }
}
