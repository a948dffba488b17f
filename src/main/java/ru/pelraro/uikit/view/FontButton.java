package ru.pelraro.uikit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's Button, in the app's font (the system one here).
 */
public class FontButton extends Button {

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
