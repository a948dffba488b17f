/*
 * Result handler that ignores every request it receives.
 */
package ru.pelraro.logic.content;

public class NoOpCallback<T> implements DataManager.ResultHandler<T> {
    @Override
    public void handle(DataManager.Request<T> request) {
        //noop
    }
}
