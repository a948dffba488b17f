package ru.pelraro.logic.content;

/**
 * Thrown when a request is made for a mailbox that is not accessible.
 */
public class AccessibilityException extends Exception {
    public AccessibilityException(String message) {
        super(message);
    }
}
