/*
 * Supplies the path and query for a request that moves a folder under another folder on the mail
 * API. The login comes from the mailbox context, and both folder ids come from the params.
 */
package ru.pelraro.data.cmd.database.folders.sync.move;

import android.content.Context;
import android.net.Uri;

import ru.pelraro.data.cmd.database.folders.move.FolderMoveParams;
import ru.pelraro.data.cmd.server.ServerRequest;
import ru.pelraro.logic.content.MailboxContext;

/**
 * Sends a folder's move under another folder to the mail API.
 */
public class ChangeFolderMoveSyncCommand extends ServerRequest<FolderMoveParams> {

    private final MailboxContext mailboxContext;

    public ChangeFolderMoveSyncCommand(Context context, MailboxContext mailboxContext, FolderMoveParams params) {
        super(context, params);
        this.mailboxContext = mailboxContext;
    }

    @Override
    protected String getPath() {
        return "api/folder/move";
    }

    @Override
    protected void buildQuery(Uri.Builder builder) {
        // Both ids are sent as decimal text, so moving folder 7 under folder 3 gives folder_id=7
        // and parent_id=3.
        builder.appendQueryParameter("login", mailboxContext.getProfile().getLogin())
                .appendQueryParameter("folder_id", String.valueOf(getParams().getFolderId()))
                .appendQueryParameter("parent_id", String.valueOf(getParams().getParentId()));
    }
}
