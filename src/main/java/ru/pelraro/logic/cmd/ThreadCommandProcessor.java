/*
 * Extends a status-aware command group so that, once its SelectLocalChangedThreadsDbCmd child has
 * run, each item of that child's result is turned into a further command by the subclass's
 * createCommand and queued with addCommand. Results of all other children pass through unchanged.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import ru.pelraro.data.cmd.database.DatabaseCommand;
import ru.pelraro.data.cmd.database.SelectLocalChangedThreadsDbCmd;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;

/**
 * Queues, for each thread the SelectLocalChangedThreadsDbCmd child selected, the command the
 * subclass makes for it.
 */
public abstract class ThreadCommandProcessor<T, C extends Command<?, ?>> extends StatusAwareCommand {

    public ThreadCommandProcessor(Context context, MailboxContext mailboxContext, boolean readOnlyMode) {
        super(context, mailboxContext, readOnlyMode);
    }

    /**
     * The cast of each item to T is unchecked. A subclass whose T does not match what the
     * selection returns gets a ClassCastException only where it uses the item.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <R> R onExecuteCommand(Command<?, R> command, MailboxCommand parent) {
        R result = super.onExecuteCommand(command, parent);
        if (command instanceof SelectLocalChangedThreadsDbCmd) {
            for (Object thread : ((DatabaseCommand.Result<?>) result).getItems()) {
                addCommand(createCommand((T) thread));
            }
        }
        return result;
    }

    protected abstract C createCommand(T thread);
}
