package ru.pelraro.logic.content;

/**
 * Told, instead of the caller getting the exception, when a request is refused because its
 * profile may not be accessed.
 */
public interface AccessCallback {
    void onAccessDenied(AccessibilityException e);
}
