/*
 * Gathers the R.id values the plates use as constants in one nested holder, Ids, so callers read
 * them from there. Both classes have private constructors and only static fields, so neither is
 * ever instantiated.
 */
package ru.pelraro.mailapp;

import com.my.mail.R;

/**
 * The view ids the plates look up.
 */
public final class ViewIds {

    /**
     * Private constructor, because the class only serves as a namespace for Ids.
     */
    private ViewIds() {
    }

    public static final class Ids {
        public static final int mainContent = R.id.mainContent;
        public static final int arrowExpandContent = R.id.arrowExpandContent;
        public static final int hiddenContentDivider = R.id.hiddenContentDivider;
        public static final int expandClickArea = R.id.expandClickArea;
        public static final int amount = R.id.amount;
        public static final int payWithDiscountTop = R.id.payWithDiscountTop;
        public static final int forDocumentLabel = R.id.forDocumentLabel;
        public static final int documentNumber = R.id.documentNumber;
        public static final int description = R.id.description;
        public static final int violationPlace = R.id.violationPlace;
        public static final int payWithDiscountBottom = R.id.payWithDiscountBottom;
        public static final int showPhoto = R.id.showPhoto;
        public static final int payButton = R.id.payButton;

        private Ids() {
        }
    }
}
