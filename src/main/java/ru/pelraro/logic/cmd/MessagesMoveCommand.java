/*
 * Runs as a two-step group: the constructor queues a MoveRequest to api/messages/move, and
 * onExecuteCommand adds UpdateFolder only when that request returns OK. UpdateFolder then sets
 * folder_id on the matching local rows. Both inner commands take the group itself as their params
 * and read folderId, ids and the login from it. A failed request leaves the table untouched, with
 * its status as the group's result.
 */
package ru.pelraro.logic.cmd;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import ru.pelraro.data.cmd.database.DatabaseCommand;
import ru.pelraro.data.cmd.server.ServerCommandGroup;
import ru.pelraro.data.cmd.server.ServerRequest;
import ru.pelraro.data.cmd.server.StatusUtil;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;

/**
 * Moves messages to a folder on the mail API and, once it answers OK, in the mail_message table.
 * The result is the mail API's status. The mail API's move takes no argument for the caller's
 * int flags, so they are not sent.
 */
public class MessagesMoveCommand extends ServerCommandGroup {

    private final long folderId;
    /**
     * Kept as the caller's array, not copied, and read by both the request and the local update.
     */
    private final String[] ids;

    public MessagesMoveCommand(Context context, MailboxContext mailboxContext, long folderId, int flags, String[] ids) {
        super(context, mailboxContext);
        this.folderId = folderId;
        this.ids = ids;
        addCommand(new MoveRequest(context, this));
    }

    @Override
    protected <R> R onExecuteCommand(Command<?, R> command, MailboxCommand mailboxCommand) {
        R result = super.onExecuteCommand(command, mailboxCommand);
        // The local change waits for the API's OK, so a rejected move never reaches the local
        // table.
        if (command instanceof MoveRequest && StatusUtil.statusOK(result)) {
            addCommand(new UpdateFolder(mContext, this));
        }
        return result;
    }

    private static class MoveRequest extends ServerRequest<MessagesMoveCommand> {

        MoveRequest(Context context, MessagesMoveCommand move) {
            super(context, move);
        }

        @Override
        protected String getPath() {
            return "api/messages/move";
        }

        @Override
        protected void buildQuery(Uri.Builder builder) {
            // The ids are joined with commas, so {"a","b"} is sent as ids=a,b.
            builder.appendQueryParameter("login", getParams().getMailboxContext().getProfile().getLogin())
                    .appendQueryParameter("ids", TextUtils.join(",", getParams().ids))
                    .appendQueryParameter("folder_id", String.valueOf(getParams().folderId));
        }
    }

    private static class UpdateFolder extends DatabaseCommand<MessagesMoveCommand, Void> {

        UpdateFolder(Context context, MessagesMoveCommand move) {
            super(context, move);
        }

        @Override
        protected Result<Void> request(SQLiteDatabase db) {
            ContentValues values = new ContentValues();
            values.put("folder_id", getParams().folderId);
            int count = 0;
            for (String id : getParams().ids) {
                // Runs one update per id, each limited to this login's rows; an id with no local
                // row adds 0, so count can be lower than ids.length.
                count += db.update("mail_message", values, "id = ? AND account = ?",
                        new String[]{id, getParams().getMailboxContext().getProfile().getLogin()});
            }
            // The summed row count is passed to Result; for example, three ids of which two are
            // stored give 2.
            return new Result<>(count);
        }
    }
}
