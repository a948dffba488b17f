/*
 * Inserts one row into change_mail_category_sync_info from the given info and returns a
 * single-item Result holding a new info that carries the row id.
 */
package ru.pelraro.data.cmd.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;

import ru.pelraro.data.entities.ChangeMailCategorySyncInfo;

/**
 * Stores a category change to be sent to the mail API; the result holds it with its row id.
 */
public class InsertChangeCategorySyncInfoCommand extends DatabaseCommand<ChangeMailCategorySyncInfo, ChangeMailCategorySyncInfo> {

    public InsertChangeCategorySyncInfoCommand(Context context, ChangeMailCategorySyncInfo info) {
        super(context, info);
    }

    @Override
    protected Result<ChangeMailCategorySyncInfo> request(SQLiteDatabase db) {
        ChangeMailCategorySyncInfo info = getParams();
        ContentValues values = new ContentValues();
        // The boolean flag is stored in an INTEGER column, as 1 or 0.
        values.put("flag", info.isFlag());
        values.put("category", info.getCategory().name());
        values.put("meta_thread", info.getMetaThread());
        values.put("message_id", info.getMessageId());
        values.put("account", info.getLogin());
        // insertOrThrow throws SQLException instead of returning -1, so the id is always a real
        // row id; the long is narrowed to int.
        int id = (int) db.insertOrThrow("change_mail_category_sync_info", null, values);
        // The params object stays without the id; the id in the returned item is the one
        // DeleteMailCategorySyncInfoCommand takes.
        return new Result<>(Collections.singletonList(new ChangeMailCategorySyncInfo(id, info.isFlag(), info.getCategory(),
                info.getMetaThread(), info.getMessageId(), info.getLogin())));
    }
}
