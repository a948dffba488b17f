/*
 * Deletes the image-info rows whose _data column equals the given path, on the executor for
 * "CACHE_IO", and returns the number of rows the content resolver reports as deleted.
 */
package ru.pelraro.data.cmd.image;

import android.content.ContentResolver;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;
import ru.pelraro.util.bitmapfun.upgrade.ImageInfo;

public class DeleteImageByPathCommand extends Command<String, Integer> {

    private final Context context;

    public DeleteImageByPathCommand(Context context, String path) {
        super(path);
        this.context = context;
    }

    @Nullable
    @Override
    protected Integer onExecute(MailboxCommand mailboxCommand) {
        return deleteImage(mailboxCommand);
    }

    @NonNull
    @Override
    protected CodeExecutor selectCodeExecutor(MailboxCommand command) {
        return command.getExecutor("CACHE_IO");
    }

    @Nullable
    protected Integer deleteImage(MailboxCommand mailboxCommand) {
        ContentResolver resolver = context.getContentResolver();
        // The path is a bound argument, so it is matched exactly; when no row has that path the
        // count is 0.
        return resolver.delete(ImageInfo.CONTENT_URI, "_data = ?", new String[]{getParams()});
    }
}
