/*
 * Prunes image-info rows for one account whose images the cache no longer holds, on the executor
 * for "CACHE_IO". removeStale loads the account's rows through findByAccount and checks each key
 * with the cache's contains. It deletes only the rows whose key is missing, addressing each one as
 * CONTENT_URI plus the key, and returns the sum of the delete counts. StaleImagesParams pairs the
 * cache with an account that may be null.
 */
package ru.pelraro.data.cmd.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;
import ru.pelraro.util.bitmapfun.upgrade.ImageCache;
import ru.pelraro.util.bitmapfun.upgrade.ImageInfo;

public class RemoveStaleImagesCommand extends Command<RemoveStaleImagesCommand.StaleImagesParams, Integer> {

    private final Context context;

    public RemoveStaleImagesCommand(Context context, StaleImagesParams params) {
        super(params);
        this.context = context;
    }

    @Nullable
    @Override
    protected Integer onExecute(MailboxCommand mailboxCommand) {
        return removeStale(mailboxCommand);
    }

    @NonNull
    @Override
    protected CodeExecutor selectCodeExecutor(MailboxCommand command) {
        return command.getExecutor("CACHE_IO");
    }

    @Nullable
    protected Integer removeStale(MailboxCommand mailboxCommand) {
        List<ImageInfo> avatars = findByAccount(getParams().account);
        ContentResolver resolver = context.getContentResolver();
        int countRemoved = 0;
        // rows whose image is no longer in the cache are removed
        for (ImageInfo avatar : avatars) {
            // Only rows whose key is missing from the cache are deleted; rows whose image is still
            // cached are left alone.
            if (!getParams().cache.contains(avatar.getKey())) {
                Uri uri = ImageInfo.CONTENT_URI.buildUpon().appendPath(avatar.getKey()).build();
                // Each delete targets the single row for its key, with no extra selection.
                // Example: of 5 rows for the account, 2 missing from the cache and each delete
                // removing one row gives a result of 2.
                countRemoved += resolver.delete(uri, null, null);
            }
        }
        return countRemoved;
    }

    private List<ImageInfo> findByAccount(String account) {
        List<ImageInfo> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // The account is passed as a bound argument, so it is matched exactly rather than
            // parsed as part of the selection.
            cursor = resolver.query(ImageInfo.CONTENT_URI, null, "account = ?", new String[]{account}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The do-while after moveToFirst reads each row once; an empty result gives an
                    // empty list, so removeStale deletes nothing and returns 0.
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

    public static class StaleImagesParams {

        private final ImageCache cache;
        private final String account;

        /**
         * cache is dereferenced directly in equals and hashCode; a null account equals only
         * another null account, and hashCode uses 0 for it.
         */
        public StaleImagesParams(@NonNull ImageCache cache, @Nullable String account) {
            this.cache = cache;
            this.account = account;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            StaleImagesParams that = (StaleImagesParams) obj;

            if (!cache.equals(that.cache)) {
                return false;
            }
            return account != null ? account.equals(that.account) : that.account == null;
        }

        @Override
        public int hashCode() {
            int result = cache.hashCode();
            result = 31 * result + (account != null ? account.hashCode() : 0);
            return result;
        }
    }
}
