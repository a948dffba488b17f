/*
 * Writes a category into the mail_message table as the enum's name and returns the count of rows
 * that the update changed.
 */
package ru.pelraro.data.cmd.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ru.pelraro.logic.content.MailItemTransactionCategory;

/**
 * Sets the category of the stored message with the given id; the result counts the rows changed.
 */
public class ChangeMailCategoryCommand extends DatabaseCommand<ChangeMailCategoryCommand.Params, Void> {

    public ChangeMailCategoryCommand(Context context, Params params) {
        super(context, params);
    }

    @Override
    protected Result<Void> request(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("category", getParams().category.name());
        // The where clause matches the id alone, so every row with that id is updated whatever its
        // account, and the count is 0 when no row matches.
        return new Result<>(db.update("mail_message", values, "id = ?", new String[]{getParams().messageId}));
    }

    public static class Params {

        private final MailItemTransactionCategory category;
        private final String messageId;

        public Params(MailItemTransactionCategory category, String messageId) {
            this.category = category;
            this.messageId = messageId;
        }
    }
}
