/*
 * Creates each plate presenter implementation from its view, an info provider and a context, so
 * callers only deal with the FinesPresenter and AbandonedCartPresenter types. The fines presenter
 * takes PlateHost.InfoProvider, while the abandoned cart presenter takes the InfoProvider from the
 * info package. These are two distinct types that share a simple name.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;

import ru.pelraro.ui.fragments.mailbox.plates.PlateHost;
import ru.pelraro.ui.fragments.mailbox.plates.abandonedCart.AbandonedCartPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.abandonedCart.AbandonedCartViewPresenterImpl;
import ru.pelraro.ui.fragments.mailbox.plates.fines.FinesPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.fines.FinesViewPresenterImpl;
import ru.pelraro.ui.fragments.mailbox.plates.info.InfoProvider;

/**
 * Makes the presenters of the mail view's plates.
 */
public class PresenterFactory {

    /**
     * Returns a new presenter on each call; nothing is cached or shared between calls.
     */
    public FinesPresenter createFinesViewPresenter(FinesPresenter.View view, PlateHost.InfoProvider infoProvider, Context context) {
        return new FinesViewPresenterImpl(view, infoProvider, context);
    }

    public AbandonedCartPresenter createAbandonedCartViewPresenter(AbandonedCartPresenter.View view, InfoProvider infoProvider, Context context) {
        return new AbandonedCartViewPresenterImpl(view, infoProvider, context);
    }
}
