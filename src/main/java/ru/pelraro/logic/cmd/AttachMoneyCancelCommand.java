/*
 * Cancels locally stored AttachMoney records in the TO_CANCEL state. The group first selects those
 * records. It then queues, in transaction-id order, either a server cancel for records whose
 * account matches a mailbox profile, or a purely local state change to CANCELED. Each server
 * result is folded into the shared allSucceeded flag. Only OK or BAD_REQUEST answers lead to the
 * record being marked CANCELED, and the flag decides the group's final OK or ERROR status.
 */
package ru.pelraro.logic.cmd;

import android.accounts.Account;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import ru.pelraro.data.cmd.database.DatabaseCommand;
import ru.pelraro.data.cmd.database.SelectAttachMoneyByState;
import ru.pelraro.data.cmd.database.UpdateAttachMoney;
import ru.pelraro.data.cmd.database.UpdateAttachMoneyInternalState;
import ru.pelraro.data.cmd.server.CommandStatus;
import ru.pelraro.data.cmd.server.StatusUtil;
import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.ProfileMailboxContext;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.MailboxCommand;

public class AttachMoneyCancelCommand extends CommandGroup {

    private final Context context;
    /**
     * Starts true and only ever drops to false, so the group reports OK when no records were
     * selected or when every server cancel answered OK or BAD_REQUEST.
     */
    private boolean allSucceeded = true;

    public AttachMoneyCancelCommand(Context context) {
        this.context = context.getApplicationContext();
        // The select is the only child at construction; every later child is added from
        // onExecuteCommand in reaction to its results.
        addCommand(new SelectAttachMoneyByState(this.context, AttachMoney.State.TO_CANCEL));
    }

    @Nullable
    @Override
    protected <R> R onExecuteCommand(Command<?, R> command, MailboxCommand parent) {
        R result = super.onExecuteCommand(command, parent);
        if (command instanceof SelectAttachMoneyByState) {
            SelectAttachMoneyByState cmd = (SelectAttachMoneyByState) command;
            DatabaseCommand.Result<AttachMoney> selectResult = cmd.getResult();
            List<AttachMoney> data = selectResult.getItems();
            if (data != null && !data.isEmpty()) {
                // The TreeSet orders by transaction id and keeps one record per id. Rows with ids
                // "b", "a", "b" yield "a" then "b", so a duplicate id is cancelled only once.
                Iterable<AttachMoney> sortedAttachMoney = sortByTransactionId(data);
                for (AttachMoney attachMoney : sortedAttachMoney) {
                    processAttachMoney(attachMoney);
                }
            }
        } else if (command instanceof CancelTransactionCommand) {
            CancelTransactionCommand cancelTransactionCommand = (CancelTransactionCommand) command;
            String id = cancelTransactionCommand.getTransactionId();
            CommandStatus<?> status = ((CommandStatus<?>) cancelTransactionCommand.getResult());
            // BAD_REQUEST is treated like success, so such a record is still marked CANCELED and
            // does not clear allSucceeded. Any other non-OK status leaves the record in TO_CANCEL.
            if (StatusUtil.statusOK(status) || isBadRequest(status)) {
                allSucceeded &= true;
                // The transaction id comes from the finished command, not from the selected
                // record, so the update targets the same id that was sent to the server.
                markCanceled(id);
            } else {
                allSucceeded = false;
            }
        }
        return result;
    }

    @NonNull
    private Iterable<AttachMoney> sortByTransactionId(List<AttachMoney> data) {
        TreeSet<AttachMoney> attachMonies = new TreeSet<>(new Comparator<AttachMoney>() {
            @Override
            public int compare(AttachMoney lhs, AttachMoney rhs) {
                // String.compareTo is lexicographic, so "10" sorts before "9".
                return lhs.getTransactionId().compareTo(rhs.getTransactionId());
            }
        });
        attachMonies.addAll(data);
        return attachMonies;
    }

    private void markCanceled(String id) {
        // Queues a database update rather than writing immediately; the same path serves both
        // server-confirmed and local-only cancellations.
        addCommand(new UpdateAttachMoneyInternalState(context, new UpdateAttachMoney.Params<>(id, AttachMoney.State.CANCELED)));
    }

    @Override
    protected void onExecutionComplete() {
        // Called once the group finishes. Local-only cancellations never touch the flag, so they
        // cannot turn the result into ERROR.
        setResult(allSucceeded ? new CommandStatus.OK<>() : new CommandStatus.ERROR<>());
    }

    private boolean isBadRequest(CommandStatus<?> status) {
        return status instanceof CommandStatus.BAD_REQUEST;
    }

    private void processAttachMoney(AttachMoney attachMoney) {
        // A record whose account is null or matches no profile falls through to a local-only
        // cancel.
        MailboxContext mailboxContext = findMailboxByLogin(attachMoney.getAccount());
        if (mailboxContext != null) {
            addCommand(new CancelTransactionCommand(context, mailboxContext, attachMoney.getTransactionId()));
        } else { // no profile with this login, so only mark it canceled locally
            markCanceled(attachMoney.getTransactionId());
        }
    }

    @Nullable
    private MailboxContext findMailboxByLogin(@Nullable String login) {
        if (login != null) {
            // Linear scan over all profiles. The first profile whose login equals the given one,
            // compared with TextUtils.equals, wins.
            for (MailboxProfile profile : CommonDataManager.from(context).getProfiles()) {
                if (TextUtils.equals(login, profile.getLogin())) {
                    return ProfileMailboxContext.create(new Account(login, "com.my.mail"),
                            context);
                }
            }
        }
        return null;
    }

}
