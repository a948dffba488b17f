/*
 * Supplies the path and query for a request that marks a folder read or unread on the mail API.
 * The login comes from the mailbox context, and the folder and the mark come from the params.
 */
package ru.pelraro.data.cmd.database.folders.sync.mark;

import android.content.Context;
import android.net.Uri;

import ru.pelraro.data.cmd.database.folders.mark.FolderMarkParams;
import ru.pelraro.data.cmd.server.ServerRequest;
import ru.pelraro.logic.content.MailboxContext;

/**
 * Sends a folder's read or unread mark to the mail API.
 */
public class ChangeFolderMarkSyncCommand extends ServerRequest<FolderMarkParams> {

    private final MailboxContext mailboxContext;

    public ChangeFolderMarkSyncCommand(Context context, MailboxContext mailboxContext, FolderMarkParams params) {
        super(context, params);
        this.mailboxContext = mailboxContext;
    }

    @Override
    protected String getPath() {
        return "api/folder/mark";
    }

    @Override
    protected void buildQuery(Uri.Builder builder) {
        // unread is sent as 1 or 0, so folder id 7 marked unread gives folder_id=7 and unread=1.
        builder.appendQueryParameter("login", mailboxContext.getProfile().getLogin())
                .appendQueryParameter("folder_id", String.valueOf(getParams().getFolderId()))
                .appendQueryParameter("unread", getParams().isUnread() ? "1" : "0");
    }
}
