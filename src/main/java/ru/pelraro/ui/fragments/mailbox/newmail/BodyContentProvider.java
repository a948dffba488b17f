package ru.pelraro.ui.fragments.mailbox.newmail;

/**
 * Gives the body of a message that a new mail quotes.
 */
public interface BodyContentProvider {
    /**
     * The body as plain text.
     */
    String getBody();
}
