/*
 * Shows an abandoned cart as an expandable plate built on AbstractPlate. The constructor inflates
 * the layout and sends each button tap to the presenter. bindModel puts the model's amount and
 * description into the text views and then opens or closes the plate. The get* overrides give
 * AbstractPlate the main content, arrow, divider and plate views it works on.
 */
package ru.pelraro.ui.fragments.mailbox.plates.abandonedCart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.mail.R;

import ru.pelraro.ui.fragments.mailbox.plates.AbstractPlate;

/**
 * Plate for an abandoned cart: its amount and description, the expand arrow and the buy, show
 * order and find out more buttons, which go to the presenter.
 */
public class AbandonedCartView extends AbstractPlate {

    private AbandonedCartPresenter presenter;

    public AbandonedCartView(Context context) {
        super(context, null, 0);
        addView(View.inflate(context, R.layout.mailview_abandoned_cart_view, null));
        // Each listener reads the presenter field when it is tapped, not when it is made, so
        // setPresenter only has to be called before the first tap.
        findViewById(R.id.expandClickArea).setOnClickListener(v -> presenter.onToggle());
        findViewById(R.id.buyButton).setOnClickListener(v -> presenter.onBuyClicked());
        findViewById(R.id.showOrderButton).setOnClickListener(v -> presenter.onShowOrderClicked());
        findViewById(R.id.findOutMoreButton).setOnClickListener(v -> presenter.onFindOutMoreClicked());
    }

    public void setPresenter(AbandonedCartPresenter presenter) {
        this.presenter = presenter;
    }

    public void bindModel(AbandonedCartViewModel model) {
        ((TextView) findViewById(R.id.amount)).setText(model.getAmount());
        ((TextView) findViewById(R.id.description)).setText(model.getDescription());
        // The plate state comes from the model on every bind, so a rebind resets whatever state
        // the user last set by hand.
        if (model.getShowExpanded()) {
            expand();
        } else {
            collapse();
        }
    }

    public boolean isExpanded() {
        // Any height other than the collapsed one counts as expanded, so only a main content
        // exactly at getCollapsedHeight reads as collapsed.
        return getMainContent().getLayoutParams().height != getCollapsedHeight();
    }

    @Override
    public ViewGroup getMainContent() {
        return findViewById(R.id.mainContent);
    }

    @Override
    public View getArrowView() {
        return findViewById(R.id.arrowExpandContent);
    }

    @Override
    public View getDividerView() {
        return findViewById(R.id.hiddenContentDivider);
    }

    @Override
    public View[] getPlateViews() {
        // A new array is built on each call.
        return new View[]{findViewById(R.id.amount), findViewById(R.id.description)};
    }
}
