/*
 * Completion listener whose onCompleted does nothing.
 */
package ru.pelraro.logic.content;

public class NoOpCompletionListener implements DataManager.CompletionListener {
    @Override
    public void onCompleted() {
        //noop
    }
}
