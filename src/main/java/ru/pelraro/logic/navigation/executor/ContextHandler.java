package ru.pelraro.logic.navigation.executor;

import android.content.Context;

/**
 * The context a navigation is performed from.
 */
public class ContextHandler {

    private final Context context;

    public ContextHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
