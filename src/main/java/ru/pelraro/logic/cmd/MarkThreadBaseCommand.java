/*
 * Abstract base for commands that push locally changed thread marks to the server. The constructor
 * queues a database select of changed threads for this mailbox's login and the given sync
 * parameters. acceptsCommand restricts status handling to MarkThreadCommand children, and
 * subclasses read the stored context and sync parameters through the protected getters.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import ru.pelraro.data.cmd.database.SelectLocalChangedThreadsDbCmd;
import ru.pelraro.data.cmd.server.CommandStatus;
import ru.pelraro.data.cmd.server.MarkThreadCommand;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.SyncParams;
import ru.pelraro.mailbox.cmd.Command;

public abstract class MarkThreadBaseCommand<T extends Command<?, ? extends CommandStatus<?>>> extends ThreadCommandProcessor<MailThreadRepresentation, T> {

    private final SyncParams syncParams;
    private final Context context;

    public MarkThreadBaseCommand(Context context, MailboxContext mailboxContext, SyncParams syncParams) {
        super(context, mailboxContext, false);
        this.context = context;
        this.syncParams = syncParams;
        // Reads the login through getMailboxContext(), so the superclass constructor must already
        // have stored the mailbox context.
        SelectLocalChangedThreadsDbCmd.Params params = new SelectLocalChangedThreadsDbCmd.Params(getMailboxContext().getProfile().getLogin(), this.syncParams);
        addCommand(new SelectLocalChangedThreadsDbCmd(context, params));
    }

    @Override
    protected boolean acceptsCommand(Command<?, ?> command) {
        // isAssignableFrom on the runtime class accepts MarkThreadCommand and all its subclasses,
        // and rejects the select child.
        return MarkThreadCommand.class.isAssignableFrom(command.getClass());
    }

    protected SyncParams getSyncParams() {
        return syncParams;
    }

    protected Context getContext() {
        return context;
    }
}
