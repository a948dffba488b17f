package ru.pelraro.ui.fragments.mailbox.newmail;

import android.content.Context;

/**
 * The bodies of a new mail filled in for the user.
 */
public class FilledMailFragment {

    private FilledMailFragment() {
    }

    /**
     * The plain body of a mail the login sends with this text: the text itself, as no account
     * keeps a signature here.
     */
    public static String getBodyPlain(Context context, String text, String login) {
        return text;
    }
}
