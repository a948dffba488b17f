/*
 * Moves one message to a target folder and records a category change for later sync, as a chain of
 * child commands. Each result in onExecuteCommand decides the next child: select the message,
 * clear its categories, move it if its folder differs, select the target folder's meta thread,
 * insert a category-change record and a sync action, then request a manual sync. A missing row or
 * non-OK move ends the chain early. The whole group runs inside one cache transaction opened in
 * onExecute.
 */
package ru.pelraro.logic.cmd;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import javax.annotation.CheckForNull;

import ru.pelraro.data.cache.CacheTransaction;
import ru.pelraro.data.cmd.database.ChangeMailCategoryCommand;
import ru.pelraro.data.cmd.database.DatabaseCommand;
import ru.pelraro.data.cmd.database.InsertChangeCategorySyncInfoCommand;
import ru.pelraro.data.cmd.database.InsertSyncActionToDb;
import ru.pelraro.data.cmd.database.SelectMetaThreadCommand;
import ru.pelraro.data.cmd.server.AccountParams;
import ru.pelraro.data.cmd.server.CommandStatus;
import ru.pelraro.data.cmd.server.SyncManualCommand;
import ru.pelraro.data.entities.ChangeMailCategorySyncInfo;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.logic.cmd.prefetch.SelectMessageCommand;
import ru.pelraro.logic.content.MailItemTransactionCategory;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.SyncActionType;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.MailboxCommand;

public class MoveMailMessageCommand extends CommandGroup {
    private Context context;
    private MailboxContext mailbox;
    private String messageId;
    /**
     * Filled by the message select and read when deciding whether a move is needed; it stays null
     * if the message was not found.
     */
    private MailMessage message;
    private long targetFolderId;
    private boolean flagValue;
    private CacheTransaction cacheTransaction;

    public MoveMailMessageCommand(Context context, MailboxContext mailbox, String messageId, long targetFolderId, boolean flagValue) {
        this.context = context;
        this.mailbox = mailbox;
        this.messageId = messageId;
        this.targetFolderId = targetFolderId;
        this.flagValue = flagValue;

        cacheTransaction = CommonDataManager.from(this.context).getCacheTransaction();

        // The group's result is preset to NOT_EXECUTED before any child runs.
        setResult(new CommandStatus.NOT_EXECUTED<>());
        addCommand(new SelectMessageCommand(this.context, new AccountParams<>(this.messageId, this.mailbox.getProfile().getLogin())));
    }

    @Override
    @Nullable
    protected Object onExecute(MailboxCommand parent) {
        try {
            // end() sits in finally, so the cache transaction is closed even if a child throws.
            cacheTransaction.begin();
            return super.onExecute(parent);
        } finally {
            cacheTransaction.end();
        }
    }

    @CheckForNull
    @Nullable
    @Override
    protected <R> R onExecuteCommand(Command<?, R> command, MailboxCommand parent) {
        R result = super.onExecuteCommand(command, parent);
        //step 1 select message
        if (command instanceof SelectMessageCommand && result != null) {
            DatabaseCommand.Result<MailMessage> selectMailCommandResult = (DatabaseCommand.Result<MailMessage>) result;
            // Zero rows means the message id is unknown for this login, so nothing more is queued
            // and the chain stops here.
            if (selectMailCommandResult.getCount() > 0) {
                message = selectMailCommandResult.getItem();
                addCommand(createChangeMailCategoryCommand());
            }
            // Returning early keeps the select result from falling into the later branches.
            return result;
        }
        //step 2 change category
        if (command instanceof ChangeMailCategoryCommand && result != null) {
            // Example: message in folder 5 with target 5 skips the server move and goes straight
            // to the meta-thread select; with target 7 it moves first.
            if (message != null && message.getFolderId() != targetFolderId) {
                addCommand(new MessagesMoveCommand(context, mailbox, targetFolderId, 4, new String[]{messageId}));
            } else {
                addCommand(createSelectMetaThreadCommand());
            }
        } else if (command instanceof MessagesMoveCommand && result instanceof CommandStatus.OK) {
            addCommand(createSelectMetaThreadCommand());
        } else if (command instanceof SelectMetaThreadCommand && result != null) {
            DatabaseCommand.Result<MetaThread> selectThreadResult = (DatabaseCommand.Result<MetaThread>) result;
            if (selectThreadResult.getCount() > 0) {
                MetaThread metaThread = selectThreadResult.getItem();
                // The thread's current category and flagValue go into the sync record for this
                // message and login.
                ChangeMailCategorySyncInfo changeMailCategoryInfo = new ChangeMailCategorySyncInfo(flagValue, metaThread.getCategory(), null, messageId, mailbox.getProfile().getLogin());
                addCommand(new InsertChangeCategorySyncInfoCommand(context, changeMailCategoryInfo));
            }
        } else if (command instanceof InsertChangeCategorySyncInfoCommand && result != null) {
            DatabaseCommand.Result<ChangeMailCategorySyncInfo> insertResult = (DatabaseCommand.Result<ChangeMailCategorySyncInfo>) result;
            if (insertResult.getCount() > 0) {
                ChangeMailCategorySyncInfo changeMailSyncInfo = insertResult.getItem();
                // The action references the inserted record by its generated id, so this step must
                // follow a successful insert with at least one row.
                InsertSyncActionToDb.Params p = new InsertSyncActionToDb.Params(SyncActionType.CHANGE_MAIL_META_THREAD, changeMailSyncInfo.getId().intValue(), mailbox.getProfile().getLogin());
                addCommand(new InsertSyncActionToDb(context, p));
            }
        } else if (command instanceof InsertSyncActionToDb && result != null) { //step3 sync
            Account account = new Account(mailbox.getProfile().getLogin(), "com.my.mail");
            SyncManualCommand.Params syncContentDeltaParams = new SyncManualCommand.Params(account, "com.my.mailbox.content", new Bundle());
            // Last step: asks the platform sync machinery to run for this account with an empty
            // extras bundle.
            addCommand(new SyncManualCommand(context, syncContentDeltaParams));
        }
        return result;
    }


    @NonNull
    private SelectMetaThreadCommand createSelectMetaThreadCommand() {
        // Selects by target folder id, so the meta thread is looked up for the destination folder
        // even when no move was needed.
        return new SelectMetaThreadCommand(context, targetFolderId);
    }

    @NonNull
    private ChangeMailCategoryCommand createChangeMailCategoryCommand() {
        // Clears all categories on the message before any move happens.
        return new ChangeMailCategoryCommand(context, new ChangeMailCategoryCommand.Params(MailItemTransactionCategory.NO_CATEGORIES, messageId));
    }
}
