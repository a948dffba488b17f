package ru.pelraro.logic.content;

/**
 * Allows an object to be finished.
 */
public interface Finishable {
    void finish();
}
