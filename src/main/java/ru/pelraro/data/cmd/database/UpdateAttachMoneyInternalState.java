/*
 * Supplies the state column for UpdateAttachMoney, so the transaction's rows get the given state.
 */
package ru.pelraro.data.cmd.database;

import android.content.ContentValues;
import android.content.Context;

import ru.pelraro.data.entities.AttachMoney;

/**
 * Sets the state of a transaction's transfer.
 */
public class UpdateAttachMoneyInternalState extends UpdateAttachMoney<AttachMoney.State> {

    public UpdateAttachMoneyInternalState(Context context, Params<AttachMoney.State> params) {
        super(context, params);
    }

    @Override
    protected ContentValues toValues(AttachMoney.State state) {
        ContentValues values = new ContentValues();
        // Stored as the enum name, which is what SelectAttachMoneyByState matches on.
        values.put("state", state.name());
        return values;
    }
}
