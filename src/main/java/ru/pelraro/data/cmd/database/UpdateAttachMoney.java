package ru.pelraro.data.cmd.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ru.pelraro.data.entities.AttachMoney;

/**
 * Writes one value into the attach_money rows of a transaction; the result is the count of rows
 * changed. Subclasses say which columns the value goes to.
 */
public abstract class UpdateAttachMoney<T> extends DatabaseCommand<UpdateAttachMoney.Params<T>, AttachMoney> {

    protected UpdateAttachMoney(Context context, Params<T> params) {
        super(context, params);
    }

    protected abstract ContentValues toValues(T value);

    @Override
    protected Result<AttachMoney> request(SQLiteDatabase db) {
        return new Result<>(db.update("attach_money", toValues(getParams().value), "transaction_id = ?",
                new String[]{getParams().transactionId}));
    }

    public static class Params<T> {

        private final String transactionId;
        private final T value;

        public Params(String transactionId, T value) {
            this.transactionId = transactionId;
            this.value = value;
        }
    }
}
