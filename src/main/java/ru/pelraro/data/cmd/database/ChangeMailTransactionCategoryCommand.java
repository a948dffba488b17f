/*
 * Supplies the path and query for a request that tells the mail API the category of a folder's
 * unread or read messages. The mailbox context, passed as the request's params, gives the login.
 * Nothing is read from or written to the database here.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;
import android.net.Uri;

import ru.pelraro.data.cmd.server.ServerRequest;
import ru.pelraro.logic.content.MailItemTransactionCategory;
import ru.pelraro.logic.content.MailboxContext;

/**
 * Sends to the mail API the category of the unread (or the read) messages of the named folder.
 */
public class ChangeMailTransactionCategoryCommand extends ServerRequest<MailboxContext> {

    private final String folderName;
    private final MailItemTransactionCategory category;
    private final boolean isUnread;

    public ChangeMailTransactionCategoryCommand(Context context, MailboxContext mailboxContext, String folderName,
                                                MailItemTransactionCategory category, boolean isUnread) {
        super(context, mailboxContext);
        this.folderName = folderName;
        this.category = category;
        this.isUnread = isUnread;
    }

    @Override
    protected String getPath() {
        return "api/messages/category";
    }

    @Override
    protected void buildQuery(Uri.Builder builder) {
        // unread is sent as 1 or 0 and the category as its enum name, so folder Inbox with
        // isUnread true gives folder=Inbox and unread=1.
        builder.appendQueryParameter("login", getParams().getProfile().getLogin())
                .appendQueryParameter("folder", folderName)
                .appendQueryParameter("unread", isUnread ? "1" : "0")
                .appendQueryParameter("category", category.name());
    }
}
