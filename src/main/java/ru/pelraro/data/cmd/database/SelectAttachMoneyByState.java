/*
 * Queries attach_money for the rows whose state column equals the given state's name, and maps
 * each row to an AttachMoney of its transaction id and account.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ru.pelraro.data.entities.AttachMoney;

/**
 * Reads the transfers in the given state.
 */
public class SelectAttachMoneyByState extends DatabaseCommand<AttachMoney.State, AttachMoney> {

    public SelectAttachMoneyByState(Context context, AttachMoney.State state) {
        super(context, state);
    }

    @Override
    protected Result<AttachMoney> request(SQLiteDatabase db) {
        Cursor cursor = db.query("attach_money", new String[]{"transaction_id", "account"}, "state = ?",
                new String[]{getParams().name()}, null, null, null);
        return readAll(cursor, new RowReader<AttachMoney>() {
            @Override
            public AttachMoney read(Cursor cursor) {
                // Indexes 0 and 1 follow the projection order, transaction_id then account.
                return new AttachMoney(cursor.getString(0), cursor.getString(1));
            }
        });
    }
}
