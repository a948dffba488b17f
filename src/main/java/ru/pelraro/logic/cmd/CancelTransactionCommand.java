/*
 * Wraps one server cancel request for a single transaction id. The request's status is forwarded
 * through updateStatus, and getTransactionId lets a parent group, such as the attach-money
 * canceller, tie the finished command back to the record it belongs to.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import javax.annotation.Nullable;

import ru.pelraro.data.cmd.server.CancelTransactionRequest;
import ru.pelraro.data.cmd.server.CommandStatus;
import ru.pelraro.data.cmd.server.ServerCommandGroup;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;

public class CancelTransactionCommand extends ServerCommandGroup {

    private final String transactionId;

    public CancelTransactionCommand(Context context, MailboxContext mailboxContext, String transactionId) {
        super(context, mailboxContext);

        this.transactionId = transactionId;
        // Uses the inherited mContext and the same mailbox context for the request that the group
        // itself was built with.
        addCommand(new CancelTransactionRequest(mContext, new CancelTransactionRequest.Params(mailboxContext, transactionId)));
    }

    @Nullable
    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, MailboxCommand parent) {
        T t = super.onExecuteCommand(command, parent);

        // Only the request child is inspected; any other child result is returned untouched.
        if (command instanceof CancelTransactionRequest) {
            CancelTransactionRequest request = (CancelTransactionRequest) command;
            CommandStatus<?> status = request.getResult();
            updateStatus(status);
        }

        return t;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
