/*
 * Clears an entire ImageCache, which is the command's parameter, by calling its clearCache with
 * the stored context on the executor for "CACHE_IO", and returns OK once that call returns.
 */
package ru.pelraro.data.cmd.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ru.pelraro.data.cmd.server.CommandStatus;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;
import ru.pelraro.util.bitmapfun.upgrade.ImageCache;

public class ClearImageCacheCommand extends Command<ImageCache, CommandStatus> {

    private final Context context;

    public ClearImageCacheCommand(Context context, @NonNull ImageCache cache) {
        super(cache);
        setResult(new CommandStatus.NOT_EXECUTED<>());
        this.context = context;
    }

    @Nullable
    @Override
    protected CommandStatus onExecute(MailboxCommand mailboxCommand) {
        return clearCache(mailboxCommand);
    }

    @NonNull
    @Override
    protected CodeExecutor selectCodeExecutor(MailboxCommand command) {
        return command.getExecutor("CACHE_IO");
    }

    @Nullable
    protected CommandStatus clearCache(MailboxCommand mailboxCommand) {
        getParams().clearCache(context);
        // OK is returned whenever clearCache returns normally; if it throws, the exception leaves
        // onExecute and no status is built here.
        return new CommandStatus.OK<Void>();
    }
}
