/*
 * Serves the image table from the mail database, opening it through the helper on each call. A uri
 * with a key segment adds a key condition to the caller's selection. Its argument goes after the
 * caller's own arguments, so the placeholders stay matched.
 */
package ru.pelraro.util.bitmapfun.upgrade;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import ru.pelraro.data.cmd.database.MailDatabaseHelper;

/**
 * The image table behind ImageInfo.CONTENT_URI: CONTENT_URI is every row, CONTENT_URI/key the row
 * of that key; the caller's selection narrows either. Insert replaces the row of the same key.
 */
public class ImageInfoProvider extends ContentProvider {

    private static final String TABLE = "image";

    @Override
    public boolean onCreate() {
        // No setup is done here, because db() gets the database lazily on every query, insert,
        // delete and update.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db().query(TABLE, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // The returned row uri comes from the values' key and not from the uri argument, so the
        // values must carry a key.
        return ImageInfo.CONTENT_URI.buildUpon().appendPath(values.getAsString("key")).build();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db().update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
    }

    private SQLiteDatabase db() {
        return MailDatabaseHelper.from(getContext()).getWritableDatabase();
    }

    private static boolean isRow(Uri uri) {
        // CONTENT_URI has one path segment ("image"), while CONTENT_URI/key has two. For example,
        // ".../image/ab12" is a row and ".../image" is the whole table.
        return uri.getPathSegments().size() > 1;
    }

    private static String where(Uri uri, String selection) {
        // concatenateWhere wraps both parts. Selection "_data LIKE ?" becomes "(_data LIKE ?) AND
        // (key = ?)", and an empty selection gives just "(key = ?)".
        return isRow(uri) ? DatabaseUtils.concatenateWhere(selection, "key = ?") : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        // The key is appended last, so it fills the final "?" that where adds. For example,
        // ["/cache/%"] becomes ["/cache/%", "ab12"].
        return isRow(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()})
                : selectionArgs;
    }
}
