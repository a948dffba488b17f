/*
 * Looks up a cache entry by key, using the cache and key carried by ImageCacheParams, on the
 * executor for "CACHE_IO", and returns that entry as the command's result.
 */
package ru.pelraro.data.cmd.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;
import ru.pelraro.util.bitmapfun.upgrade.DecodeBitmapFileMemoryError;
import ru.pelraro.util.bitmapfun.upgrade.ImageCache;

public class GetImageCommand extends Command<ImageCacheParams<String>, ImageCache.Entry> {

    private final Context context;

    public GetImageCommand(Context context, ImageCacheParams<String> params) {
        super(params);
        this.context = context;
    }

    @Nullable
    @Override
    protected ImageCache.Entry onExecute(MailboxCommand mailboxCommand) {
        return getImage(mailboxCommand);
    }

    @NonNull
    @Override
    protected CodeExecutor selectCodeExecutor(MailboxCommand mailboxCommand) {
        return mailboxCommand.getExecutor("CACHE_IO");
    }

    @Nullable
    protected ImageCache.Entry getImage(MailboxCommand command) {
        try {
            return getParams().getCache().get(getParams().getKey());
        } catch (DecodeBitmapFileMemoryError.HolderException e) {
            // A HolderException carries a builder instead of a finished error; the builder is
            // given the context to build the error, and that error is thrown in place of the
            // holder.
            throw e.getBuilder().build(context);
        }
    }
}
