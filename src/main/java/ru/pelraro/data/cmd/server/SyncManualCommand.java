/*
 * Hands a sync request to Android's ContentResolver and reports OK at once. The sync itself runs
 * later under the system's scheduling, so this status says nothing about whether it succeeds.
 */
package ru.pelraro.data.cmd.server;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;

/**
 * Asks Android for a manual sync of the account's authority, with the given extras.
 */
public class SyncManualCommand extends Command<SyncManualCommand.Params, CommandStatus<?>> {

    public SyncManualCommand(Context context, Params params) {
        super(params);
    }

    @Override
    protected CommandStatus<?> onExecute(MailboxCommand mailboxCommand) {
        // Copies the caller's extras so that adding the manual flag leaves their Bundle unchanged.
        Bundle extras = new Bundle(getParams().extras);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        ContentResolver.requestSync(getParams().account, getParams().authority, extras);
        return new CommandStatus.OK<>();
    }

    /**
     * Holds the three arguments that requestSync needs; the enclosing command reads its private
     * fields directly.
     */
    public static class Params {

        private final Account account;
        private final String authority;
        private final Bundle extras;

        public Params(Account account, String authority, Bundle extras) {
            this.account = account;
            this.authority = authority;
            this.extras = extras;
        }
    }
}
