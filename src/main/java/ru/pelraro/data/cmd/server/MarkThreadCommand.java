/*
 * Builds a mail API call from one thread snapshot: ServerRequest posts to api/thread/mark, and the
 * thread's account, id and two marks become the query.
 */
package ru.pelraro.data.cmd.server;

import android.content.Context;
import android.net.Uri;

import ru.pelraro.data.entities.MailThreadRepresentation;

/**
 * Sets a thread's unread and flagged marks on the mail API to those the thread holds.
 */
public class MarkThreadCommand extends ServerRequest<MailThreadRepresentation> {

    public MarkThreadCommand(Context context, MailThreadRepresentation thread) {
        super(context, thread);
    }

    @Override
    protected String getPath() {
        return "api/thread/mark";
    }

    @Override
    protected void buildQuery(Uri.Builder builder) {
        // Booleans are sent as 1 or 0, so an unread, unflagged thread of login a gives login=a,
        // its id, unread=1 and flagged=0.
        builder.appendQueryParameter("login", getParams().getAccount())
                .appendQueryParameter("id", getParams().getId())
                .appendQueryParameter("unread", getParams().isUnread() ? "1" : "0")
                .appendQueryParameter("flagged", getParams().isFlagged() ? "1" : "0");
    }
}
