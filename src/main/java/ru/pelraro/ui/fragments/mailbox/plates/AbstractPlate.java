package ru.pelraro.ui.fragments.mailbox.plates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A plate shown above a message: its main content is cut to the collapsed height, or shown whole
 * when expanded, with the arrow turned up and the divider above the hidden part shown.
 */
public abstract class AbstractPlate extends FrameLayout {

    private static final int COLLAPSED_HEIGHT_DP = 64;

    public AbstractPlate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract ViewGroup getMainContent();

    public abstract View getArrowView();

    public abstract View getDividerView();

    /**
     * The plate's text views.
     */
    public abstract View[] getPlateViews();

    public int getCollapsedHeight() {
        return Math.round(COLLAPSED_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    public void expand() {
        setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        getArrowView().setRotation(-180f);
        getDividerView().setVisibility(VISIBLE);
    }

    public void collapse() {
        setContentHeight(getCollapsedHeight());
        getArrowView().setRotation(0f);
        getDividerView().setVisibility(INVISIBLE);
    }

    private void setContentHeight(int height) {
        getMainContent().getLayoutParams().height = height;
        getMainContent().requestLayout();
    }
}
