/*
 * Reads the cache metadata for one image key on the executor for "CACHE_IO" by querying the row at
 * CONTENT_URI with the key appended as a path segment. The expiry date, etag, local-avatar flag
 * and max age are copied from the first row into a new ImageInfo, which is returned.
 */
package ru.pelraro.data.cmd.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Date;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.MailboxCommand;
import ru.pelraro.util.bitmapfun.upgrade.ImageInfo;

public class LoadImageInfoCommand extends Command<String, ImageInfo> {

    private final Context context;

    public LoadImageInfoCommand(Context context, String params) {
        super(params);
        this.context = context;
    }

    @Nullable
    @Override
    protected ImageInfo onExecute(MailboxCommand mailboxCommand) {
        return loadInfo(mailboxCommand);
    }

    @NonNull
    @Override
    protected CodeExecutor selectCodeExecutor(MailboxCommand command) {
        return command.getExecutor("CACHE_IO");
    }

    @Nullable
    protected ImageInfo loadInfo(MailboxCommand mailboxCommand) {
        Uri uri = ImageInfo.CONTENT_URI.buildUpon().appendPath(getParams()).build();
        // The ImageInfo is created before the query, so a missing row or a null cursor produces an
        // ImageInfo with no fields set instead of null.
        ImageInfo info = new ImageInfo();
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = resolver.query(uri, new String[]{"expired_date", "etag", "is_local_avatar", "max_age"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The stored long is read as milliseconds since the epoch, which is what the Date
                // constructor expects; a stored 0 becomes the epoch itself.
                info.setExpiredDate(new Date(cursor.getLong(cursor.getColumnIndex("expired_date"))));
                info.setEtag(cursor.getString(cursor.getColumnIndex("etag")));
                // Only the value 1 counts as true; 0 or any other integer gives false.
                info.setLocalAvatar(cursor.getInt(cursor.getColumnIndex("is_local_avatar")) == 1);
                info.setMaxAge(cursor.getLong(cursor.getColumnIndex("max_age")));
            }
        } finally {
            // The finally block closes the cursor even when a column lookup or read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }
}
