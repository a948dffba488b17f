package ru.pelraro.logic.cmd;

import android.content.Context;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.pelraro.data.cmd.server.CommandStatus;
import ru.pelraro.data.cmd.server.ServerCommandGroup;
import ru.pelraro.data.cmd.server.StatusUtil;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;

/**
 * Base class for commands that hand the status of accepted child commands to a {@link StatusHandler}.
 */
public abstract class StatusAwareCommand extends ServerCommandGroup {

    protected final StatusHandler statusHandler;

    public interface StatusHandler {
        void handleStatus(CommandStatus<?> status, ServerCommandGroup command);
    }

    public StatusAwareCommand(Context context, MailboxContext mailboxContext, boolean readOnlyMode) {
        super(context, mailboxContext, readOnlyMode);
        // Called from the constructor, so an override runs before the subclass's own fields are
        // assigned. Returning null selects DefaultStatusHandler.
        StatusHandler sh = getStatusHandler();
        statusHandler = sh != null ? sh : createDefaultStatusHandler();
    }

    /**
     * If the executed command is accepted, its result is passed to the status handler.
     *
     * @param command command to execute.
     * @return result of command
     */
    @Override
    @CheckForNull
    @Nullable
    protected <T> T onExecuteCommand(Command<?, T> command, MailboxCommand parent) {
        T result = super.onExecuteCommand(command, parent);
        if (acceptsCommand(command)) {
            // Every accepted command must return a CommandStatus or null. Any other result type
            // fails this cast at runtime.
            statusHandler.handleStatus(((CommandStatus<?>) result), this);
        }
        return result;
    }

    /**
     * Passes the status on only while the current command is accepted.
     *
     * @param status new status of command.
     */
    @Override
    protected void updateStatus(CommandStatus<?> status) {
        // Status updates from children that are not accepted are dropped.
        if (acceptsCommand(getCurrentCommand())) {
            super.updateStatus(status);
        }
    }

    private StatusHandler createDefaultStatusHandler() {
        return new DefaultStatusHandler();
    }

    /**
     * Decides which children report their status to the handler and may update this group's
     * status.
     */
    protected abstract boolean acceptsCommand(Command<?, ?> currentCommand);

    public StatusHandler getStatusHandler() {
        return null;
    }

    /**
     * Default handling of statuses reported by accepted commands.
     */
    protected static class DefaultStatusHandler implements StatusHandler {


        /**
         * Removes the remaining commands when the status is neither OK nor an authorization error.
         *
         * @param status command result.
         */
        @Override
        public void handleStatus(CommandStatus<?> status, ServerCommandGroup command) {
            if (!StatusUtil.statusOK(status)) {
                // NO_AUTH and BAD_SESSION keep the remaining commands queued. Any other non-OK
                // status clears them.
                if (!isAuthError(status)) {
                    command.removeAllCommands();
                }
            }
        }

        private boolean isAuthError(CommandStatus<?> status) {
            return status instanceof CommandStatus.NO_AUTH || status instanceof CommandStatus.BAD_SESSION;
        }
    }
}
