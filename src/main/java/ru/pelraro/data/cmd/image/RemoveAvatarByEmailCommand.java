/*
 * Removes every avatar tied to an email address from both an image cache and the image-info table,
 * on the executor for "CACHE_IO". onExecute first reads the matching rows into ImageInfo objects,
 * removes each one from the cache, flushes the cache once, and then deletes the rows. The query
 * has to come before the delete, because those rows are what identify the cache entries to remove.
 * The command returns null.
 */
package ru.pelraro.data.cmd.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;
import ru.pelraro.util.bitmapfun.upgrade.ImageCache;
import ru.pelraro.util.bitmapfun.upgrade.ImageInfo;

public class RemoveAvatarByEmailCommand extends Command<RemoveAvatarByEmailCommand.AvatarEmailParams, Object> {

    private final Context context;

    public RemoveAvatarByEmailCommand(Context context, AvatarEmailParams params) {
        super(params);
        this.context = context;
    }

    @NonNull
    @Override
    protected CodeExecutor selectCodeExecutor(MailboxCommand command) {
        return command.getExecutor("CACHE_IO");
    }

    @Override
    protected Object onExecute(MailboxCommand mailboxCommand) {
        // The rows are read before deleteAvatarsByEmail runs, because after the deletion no query
        // could find them.
        List<ImageInfo> avatars = findByEmail(getParams().email);
        for (ImageInfo avatar : avatars) {
            getParams().cache.remove(avatar);
        }
        // A single flush follows all the removals, instead of one flush per avatar; it also runs
        // when the list is empty.
        getParams().cache.flush();
        deleteAvatarsByEmail(getParams().email);
        return null;
    }

    private void deleteAvatarsByEmail(String email) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(ImageInfo.CONTENT_URI, "avatar_email = ?", new String[]{email});
    }

    private List<ImageInfo> findByEmail(String email) {
        List<ImageInfo> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;

        try {
            // A null projection returns every column, which ImageInfo.fromCursor can then read
            // from.
            cursor = resolver.query(ImageInfo.CONTENT_URI, null, "avatar_email = ?", new String[]{email}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // moveToFirst followed by a do-while reads each row exactly once; a cursor
                    // with no rows leaves the list empty.
                    list.add(ImageInfo.fromCursor(cursor, context));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public static class AvatarEmailParams {

        private final String email;
        private final ImageCache cache;

        public AvatarEmailParams(String email, ImageCache cache) {
            this.email = email;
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

            AvatarEmailParams that = (AvatarEmailParams) obj;

            // equals and hashCode dereference email and cache directly, so both must be non-null
            // for these methods to work.
            if (!email.equals(that.email)) {
                return false;
            }
            return cache.equals(that.cache);

        }

        @Override
        public int hashCode() {
            int result = email.hashCode();
            result = 31 * result + cache.hashCode();
            return result;
        }
    }
}
