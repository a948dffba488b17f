package ru.pelraro.ui.fragments.mailbox.plates.abandonedCart;

import android.os.Bundle;

import ru.pelraro.logic.content.BillMeta;

/**
 * Presenter of the abandoned-cart plate: decides whether a bill is shown, binds it and handles the
 * plate's buttons.
 */
public interface AbandonedCartPresenter {

    boolean isBillMetaValid(BillMeta meta);

    void updateContent();

    void onToggle();

    void onBuyClicked();

    void onShowOrderClicked();

    void onFindOutMoreClicked();

    void saveState(Bundle out);

    void restoreState(Bundle state);

    interface View {

        void showModel(AbandonedCartViewModel model);

        boolean isViewVisible();

        boolean isExpanded();

        void expand();

        void collapse();

        void openPayUrl(String url, String showOrderUrl);

        void showOrder(String url);
    }
}
