/*
 * Builds a mail API call from a mailbox context plus three values kept in fields. ServerRequest
 * posts to api/meta_thread/change, and the query carries the profile's login, the thread's numeric
 * id, its name and the enabled flag.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;
import android.net.Uri;

import ru.pelraro.data.cmd.server.ServerRequest;
import ru.pelraro.logic.content.MailboxContext;

/**
 * Sends to the mail API the name of a meta thread and whether it is enabled.
 */
public class ChangeMailMetaThreadCommand extends ServerRequest<MailboxContext> {

    private final String name;
    private final long id;
    private final boolean isEnabled;

    public ChangeMailMetaThreadCommand(Context context, MailboxContext mailboxContext, String name, long id, boolean isEnabled) {
        super(context, mailboxContext);
        this.name = name;
        this.id = id;
        this.isEnabled = isEnabled;
    }

    @Override
    protected String getPath() {
        return "api/meta_thread/change";
    }

    @Override
    protected void buildQuery(Uri.Builder builder) {
        // The long id is sent as decimal text and the flag as 1 or 0, so id 42 when disabled is
        // sent as id=42 and enabled=0.
        builder.appendQueryParameter("login", getParams().getProfile().getLogin())
                .appendQueryParameter("id", String.valueOf(id))
                .appendQueryParameter("name", name)
                .appendQueryParameter("enabled", isEnabled ? "1" : "0");
    }
}
