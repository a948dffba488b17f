/*
 * Queues, in the constructor, a query for the ids of the account's messages that have no stored
 * content. When that query has run, onExecuteCommand adds one background LoadMessageContentCommand
 * per id to the same group. onExecute wraps the whole group's run with readings from the injected
 * clock. The query and the loads share this group's queue, and the loads are only known once the
 * query's result is read.
 */
package ru.pelraro.logic.cmd.prefetch;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ru.pelraro.data.cmd.database.DatabaseCommand;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.logic.cmd.LoadMessageContentCommand;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;
import ru.pelraro.util.log.Log;
import ru.pelraro.utils.TimeUtils;

/**
 * Loads, and so stores, the content of each message of the mailbox (table mail_message) that has
 * none stored yet; logs how long that took. Its result is the status of the last load.
 */
public class MailPrefetchCommand extends PrefetchCommand {

    private static final Log LOG = Log.getLog(MailPrefetchCommand.class);

    private final TimeUtils.Time time;

    public MailPrefetchCommand(Context context, MailboxContext mailboxContext, TimeUtils.Time time) {
        super(context, mailboxContext);
        this.time = time;
        // The login is read here for the query. onExecuteCommand reads it again from the mailbox
        // context for each load.
        addCommand(new SelectMessagesWithoutContent(mContext, mailboxContext.getProfile().getLogin()));
    }

    @Override
    protected Object onExecute(MailboxCommand mailboxCommand) {
        // The elapsed time is the clock difference around super.onExecute. For example, start 1000
        // and end 1250 logs "Prefetch took 250 ms". An exception from the run skips the log.
        long start = time.getCurrentTimeMillis();
        Object result = super.onExecute(mailboxCommand);
        LOG.d("Prefetch took " + (time.getCurrentTimeMillis() - start) + " ms");
        return result;
    }

    @Override
    protected <R> R onExecuteCommand(Command<?, R> command, MailboxCommand mailboxCommand) {
        // super runs the child first, so the query's result is filled before its ids are read
        // below.
        R result = super.onExecuteCommand(command, mailboxCommand);
        // Only the query adds loads. The load commands themselves pass through without queuing
        // anything.
        if (command instanceof SelectMessagesWithoutContent) {
            String login = getMailboxContext().getProfile().getLogin();
            for (String id : ((SelectMessagesWithoutContent) command).getResult().getItems()) {
                addCommand(new LoadMessageContentCommand(mContext, getMailboxContext(),
                        new LoadMessageContentCommand.Params(id, login), RequestInitiator.BACKGROUND));
            }
        }
        return result;
    }

    private static class SelectMessagesWithoutContent extends DatabaseCommand<String, String> {

        SelectMessagesWithoutContent(Context context, String login) {
            super(context, login);
        }

        @Override
        protected Result<String> request(SQLiteDatabase db) {
            // This is an anti-join: a message qualifies when no content row has both its id and
            // its account. The login is the only bound parameter.
            Cursor cursor = db.rawQuery("SELECT id FROM mail_message m WHERE account = ? AND NOT EXISTS "
                    + "(SELECT 1 FROM mail_message_content c WHERE c.id = m.id AND c.account = m.account)", new String[]{getParams()});
            return readAll(cursor, new RowReader<String>() {
                @Override
                public String read(Cursor row) {
                    return row.getString(0);
                }
            });
        }
    }
}
