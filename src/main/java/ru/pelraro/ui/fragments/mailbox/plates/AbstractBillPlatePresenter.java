package ru.pelraro.ui.fragments.mailbox.plates;

import android.os.Bundle;

import ru.pelraro.logic.content.BillMeta;

/**
 * Base of a plate's presenter: the bill it shows and the state it keeps.
 */
public abstract class AbstractBillPlatePresenter {

    private final Bundle stateBundle = new Bundle();
    private BillMeta billMeta;

    /**
     * A bill is for this plate when its type is the plate's config name.
     */
    public boolean isBillMetaValid(BillMeta meta) {
        return getConfigName().equals(meta.getType());
    }

    public BillMeta getBillMeta() {
        return billMeta;
    }

    public void setBillMeta(BillMeta billMeta) {
        this.billMeta = billMeta;
    }

    public Bundle getStateBundle() {
        return stateBundle;
    }

    public abstract String getConfigName();
}
