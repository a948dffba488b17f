package ru.pelraro.data.cmd.server;

import android.content.Context;

import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.MailboxCommand;

/**
 * A command group for one mailbox. Each status a child returns goes through updateStatus and
 * becomes the group's result. readOnlyMode is accepted for the callers; no group here writes
 * differently for it.
 */
public class ServerCommandGroup extends CommandGroup {

    protected final Context mContext;
    private final MailboxContext mailboxContext;

    public ServerCommandGroup(Context context, MailboxContext mailboxContext) {
        this(context, mailboxContext, false);
    }

    public ServerCommandGroup(Context context, MailboxContext mailboxContext, boolean readOnlyMode) {
        mContext = context;
        this.mailboxContext = mailboxContext;
    }

    public MailboxContext getMailboxContext() {
        return mailboxContext;
    }

    public Context getAppContext() {
        return mContext.getApplicationContext();
    }

    @Override
    protected <R> R onExecuteCommand(Command<?, R> command, MailboxCommand mailboxCommand) {
        R result = super.onExecuteCommand(command, mailboxCommand);
        if (result instanceof CommandStatus) {
            updateStatus((CommandStatus<?>) result);
        }
        return result;
    }

    protected void updateStatus(CommandStatus<?> status) {
        setResult(status);
    }
}
