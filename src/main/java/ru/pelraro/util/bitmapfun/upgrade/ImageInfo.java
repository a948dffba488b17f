package ru.pelraro.util.bitmapfun.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

/**
 * One image of the image table: its url, the key it is cached under (the url's MD5 digest in hex, fit
 * for a file name and a uri path segment), the account and avatar email it belongs to and its
 * freshness data. CONTENT_URI addresses the table, CONTENT_URI/key one row.
 */
public class ImageInfo {

    public static final Uri CONTENT_URI = Uri.parse("content://com.my.mail.images/image");

    private String key;
    private String url;
    private String account;
    private String avatarEmail;
    private String etag;
    private Date expiredDate;
    private long maxAge;
    private boolean localAvatar;

    public ImageInfo() {
    }

    public ImageInfo(String url) {
        this.url = url;
        try {
            this.key = String.format("%032x", new BigInteger(1,
                    MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the row the cursor stands on; the context is not needed for the columns kept here.
     */
    public static ImageInfo fromCursor(Cursor cursor, Context context) {
        ImageInfo info = new ImageInfo();
        info.key = cursor.getString(cursor.getColumnIndexOrThrow("key"));
        info.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        info.account = cursor.getString(cursor.getColumnIndexOrThrow("account"));
        info.avatarEmail = cursor.getString(cursor.getColumnIndexOrThrow("avatar_email"));
        info.etag = cursor.getString(cursor.getColumnIndexOrThrow("etag"));
        int expired = cursor.getColumnIndexOrThrow("expired_date");
        info.expiredDate = cursor.isNull(expired) ? null : new Date(cursor.getLong(expired));
        info.maxAge = cursor.getLong(cursor.getColumnIndexOrThrow("max_age"));
        info.localAvatar = cursor.getInt(cursor.getColumnIndexOrThrow("is_local_avatar")) == 1;
        return info;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getEtag() {
        return etag;
    }

    public long getMaxAge() {
        return maxAge;
    }

    public boolean isLocalAvatar() {
        return localAvatar;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAvatarEmail(String avatarEmail) {
        this.avatarEmail = avatarEmail;
    }

    public void setExpiredDate(Date expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setLocalAvatar(boolean localAvatar) {
        this.localAvatar = localAvatar;
    }

    public void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    /**
     * The row of this image, its file being the one at path.
     */
    ContentValues toValues(String path) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("url", url);
        values.put("_data", path);
        values.put("account", account);
        values.put("avatar_email", avatarEmail);
        values.put("etag", etag);
        values.put("expired_date", expiredDate == null ? null : expiredDate.getTime());
        values.put("max_age", maxAge);
        values.put("is_local_avatar", localAvatar ? 1 : 0);
        return values;
    }
}
