/*
 * Calls release on the ImageCache given as the parameter, passing the stored context, on the
 * executor for "CACHE_IO". The result type is Void, so the command yields null.
 */
package ru.pelraro.data.cmd.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;
import ru.pelraro.util.bitmapfun.upgrade.ImageCache;

public class ReleaseImageCommand extends Command<ImageCache, Void> {

    private final Context context;

    public ReleaseImageCommand(Context context, @NonNull ImageCache cache) {
        super(cache);
        this.context = context;
    }

    @Nullable
    @Override
    protected Void onExecute(MailboxCommand mailboxCommand) {
        return release(mailboxCommand);
    }

    @NonNull
    @Override
    protected CodeExecutor selectCodeExecutor(MailboxCommand command) {
        return command.getExecutor("CACHE_IO");
    }

    @Nullable
    protected Void release(MailboxCommand mailboxCommand) {
        getParams().release(context);
        // No status is reported; a failure inside release can only surface as an exception.
        return null;
    }
}
