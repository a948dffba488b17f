/*
 * Stores a drawable in an ImageCache under its ImageInfo, passing the context and an optional
 * file, on the executor for "CACHE_IO", and returns null. SaveParams bundles the four values
 * handed to the cache's put. file may be null, while the other three are annotated non-null and
 * are dereferenced in equals and hashCode.
 */
package ru.pelraro.data.cmd.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;
import ru.pelraro.util.bitmapfun.upgrade.ImageCache;
import ru.pelraro.util.bitmapfun.upgrade.ImageInfo;

public class SaveToCacheCommand extends Command<SaveToCacheCommand.SaveParams, Void> {

    private final Context context;

    public SaveToCacheCommand(Context context, SaveParams params) {
        super(params);
        this.context = context;
    }

    @Nullable
    @Override
    protected Void onExecute(MailboxCommand mailboxCommand) {
        return save(mailboxCommand);
    }

    @NonNull
    @Override
    protected CodeExecutor selectCodeExecutor(MailboxCommand mailboxCommand) {
        return mailboxCommand.getExecutor("CACHE_IO");
    }

    @Nullable
    protected Void save(MailboxCommand mailboxCommand) {
        // No status is returned, so a failure inside put can only surface as an exception thrown
        // out of onExecute.
        getParams().cache.put(getParams().info, getParams().drawable, context, getParams().file);
        return null;
    }

    public static class SaveParams {

        private final ImageInfo info;
        private final BitmapDrawable drawable;
        /**
         * The only field allowed to be null; equals treats two null files as equal, and hashCode
         * counts a null file as 0.
         */
        private final File file;
        private final ImageCache cache;

        public SaveParams(@NonNull ImageInfo info,
                          @NonNull BitmapDrawable drawable,
                          File file,
                          @NonNull ImageCache cache) {
            this.info = info;
            this.drawable = drawable;
            this.file = file;
            this.cache = cache;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            SaveParams params = (SaveParams) obj;

            if (!info.equals(params.info)) {
                return false;
            }
            // BitmapDrawable does not override equals, so two SaveParams match only when they hold
            // the same drawable instance, even if the pixels are identical.
            if (!drawable.equals(params.drawable)) {
                return false;
            }
            if (file != null ? !file.equals(params.file) : params.file != null) {
                return false;
            }
            return cache.equals(params.cache);
        }

        @Override
        public int hashCode() {
            // The four fields are folded with the multiplier 31 in the same order equals compares
            // them, so params that are equal also hash alike.
            int result = info.hashCode();
            result = 31 * result + drawable.hashCode();
            result = 31 * result + (file != null ? file.hashCode() : 0);
            result = 31 * result + cache.hashCode();
            return result;
        }
    }


}
