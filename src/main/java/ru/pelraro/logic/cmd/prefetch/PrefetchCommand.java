package ru.pelraro.logic.cmd.prefetch;

import android.content.Context;

import ru.pelraro.data.cmd.server.ServerCommandGroup;
import ru.pelraro.logic.content.MailboxContext;

/**
 * A command that loads a mailbox's data ahead of its use, so that it is then read locally.
 */
public abstract class PrefetchCommand extends ServerCommandGroup {

    public PrefetchCommand(Context context, MailboxContext mailboxContext) {
        super(context, mailboxContext);
    }
}
