package ru.pelraro.logic.navigation;

import android.content.Intent;

import ru.pelraro.logic.navigation.executor.ContextHandler;

/**
 * Where a url leads: the intent that opens it.
 */
public class NavigationResult {

    private final Intent intent;

    public NavigationResult(Intent intent) {
        this.intent = intent;
    }

    public void perform(ContextHandler handler) {
        handler.getContext().startActivity(intent);
    }
}
