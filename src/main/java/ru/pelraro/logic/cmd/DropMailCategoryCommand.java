/*
 * Builds a mail API call that always sets NO_CATEGORIES for one message of the context's login;
 * only the message id and the flag vary between instances.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;
import android.net.Uri;

import ru.pelraro.data.cmd.server.ServerRequest;
import ru.pelraro.logic.content.MailItemTransactionCategory;
import ru.pelraro.logic.content.MailboxContext;

/**
 * Drops the category of a message on the mail API (it becomes NO_CATEGORIES), with the flag the
 * change was made with.
 */
public class DropMailCategoryCommand extends ServerRequest<MailboxContext> {

    private final String messageId;
    private final boolean flag;

    public DropMailCategoryCommand(Context context, MailboxContext mailboxContext, String messageId, boolean flag) {
        super(context, mailboxContext);
        this.messageId = messageId;
        this.flag = flag;
    }

    @Override
    protected String getPath() {
        return "api/messages/category";
    }

    @Override
    protected void buildQuery(Uri.Builder builder) {
        // Sends the enum constant's name, so the value is the literal text NO_CATEGORIES and
        // renaming the constant changes the request. The single message id goes in the ids
        // parameter, and a true flag is sent as 1.
        builder.appendQueryParameter("login", getParams().getProfile().getLogin())
                .appendQueryParameter("ids", messageId)
                .appendQueryParameter("category", MailItemTransactionCategory.NO_CATEGORIES.name())
                .appendQueryParameter("flag", flag ? "1" : "0");
    }
}
