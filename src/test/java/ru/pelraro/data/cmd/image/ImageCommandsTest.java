/*
 * Runs each image command to completion through TestSupport.run against an ImageCache named "test"
 * and the ImageInfo content provider, then checks the cache, the provider rows and the decoded
 * pixels. Small helpers build solid-colour bitmaps and PNG bytes, save entries with
 * SaveToCacheCommand, count provider rows for a selection, and load through LoadImageCommand at a
 * fixed requested size. Saving is the usual first step, because the delete, stale-removal and
 * clear tests rely on the rows and cache entries it creates. The HTTP test serves PNGs from the
 * local mail API server and stops it partway, so later loads have to come from what was already
 * stored.
 */
package ru.pelraro.data.cmd.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Collections;

import mailapi.MailApiServer;
import ru.pelraro.TestSupport;
import ru.pelraro.data.cmd.server.CommandStatus;
import ru.pelraro.util.bitmapfun.upgrade.ImageCache;
import ru.pelraro.util.bitmapfun.upgrade.ImageCacheProvider;
import ru.pelraro.util.bitmapfun.upgrade.ImageInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static ru.pelraro.TestSupport.run;

/**
 * Native graphics mode makes Robolectric do real pixel work, so eraseColor, compress, decodeStream
 * and getPixel return real colours that the assertions can compare.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ImageCommandsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Fetched by name from the provider; clearsAndReleasesCaches expects the provider to hand out
     * a different instance once ReleaseImageCommand has run.
     */
    private final ImageCache cache = ImageCacheProvider.from(ctx).getCache("test");

    /**
     * Square ARGB_8888 bitmap filled with opaque red, so any pixel inside it can be compared with
     * Color.RED.
     */
    private static Bitmap bitmap(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    private static byte[] png() {
        return png(Color.RED);
    }

    /**
     * Encodes a 4 by 4 bitmap of the given colour as PNG bytes; PNG is lossless, so the quality
     * argument of 100 is ignored and decoding gives back the exact colour.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = bitmap(4);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Account and avatar email are both set to the same value, so the delete tests can select a
     * saved image by either column; no source file is passed, so only the 4 by 4 red drawable is
     * stored.
     */
    private ImageInfo save(String url, String account) throws Exception {
        ImageInfo info = new ImageInfo(url);
        info.setAccount(account);
        info.setAvatarEmail(account);
        run(ctx, new SaveToCacheCommand(ctx, new SaveToCacheCommand.SaveParams(info,
                new BitmapDrawable(ctx.getResources(), bitmap(4)), null, cache)));
        return info;
    }

    /**
     * Counts the provider rows matching the selection; a null where counts every row in the table.
     */
    private int rows(String where, String... args) {
        Cursor cursor = ctx.getContentResolver().query(ImageInfo.CONTENT_URI, null, where, args, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Every load asks for 8 by 6; the tests expect a square source to come back 6 by 6, the
     * smaller side. The path is set only when one is given, and a command result with no drawable
     * becomes null.
     */
    private Bitmap load(LoadImageCommand.Downloader downloader, String url, String path) throws Exception {
        LoadImageCommand.LoadImageParams.Builder builder = new LoadImageCommand.LoadImageParams.Builder(url).setSize(8, 6);
        LoadImageCommand.LoadImageParams params = (path == null ? builder : builder.setPath(path)).build(ctx);
        BitmapDrawable drawable = run(ctx, new LoadImageCommand(ctx, downloader, params)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    @Test
    public void loadsOverHttpThenFromCacheAndFromFiles() throws Exception {
        // "Aa" and "BB" have the same String.hashCode: the two urls must still be two images.
        MailApiServer server = TestSupport.startServer(ctx,
                "{\"images\": {\"Aa.png\": \"" + Base64.encodeToString(png(), Base64.NO_WRAP)
                        + "\", \"BB.png\": \"" + Base64.encodeToString(png(Color.BLUE), Base64.NO_WRAP) + "\"}}");
        String url = server.getUrl() + "images/Aa.png";
        try {
            // The 4 by 4 red PNG comes back 6 by 6, and (3, 3) is a pixel well inside it.
            Bitmap bitmap = load(LoadImageCommand.Downloader.COMMON, url, "http");
            assertEquals(6, bitmap.getWidth());
            assertEquals(6, bitmap.getHeight());
            assertEquals(Color.RED, bitmap.getPixel(3, 3));
            assertEquals(Color.BLUE, load(LoadImageCommand.Downloader.COMMON, server.getUrl() + "images/BB.png", "http").getPixel(3, 3));
            // An image the server does not hold yields no drawable rather than an error.
            assertNull(load(LoadImageCommand.Downloader.COMMON, server.getUrl() + "images/none.png", "http"));
        } finally {
            server.stop();
        }
        // One row per successfully loaded url: the two served images make two rows, and the failed
        // none.png adds none.
        assertEquals(1, rows("url = ?", url));
        assertEquals(2, rows(null));
        // The server is already stopped, so this load can only be served from what the first load
        // stored.
        assertEquals(6, load(LoadImageCommand.Downloader.COMMON, url, "http").getWidth());

        File file = new File(ctx.getFilesDir(), "local.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
        assertEquals(6, load(LoadImageCommand.Downloader.RESOURCE, "file://" + file.getPath(), null).getHeight());
    }

    /**
     * Covers the round trip of a saved image and its metadata, and checks that a save whose source
     * file is missing leaves no cache entry and no provider row behind.
     */
    @Test
    public void savesGetsAndReadsInfo() throws Exception {
        ImageInfo info = new ImageInfo("http://x/info");
        info.setEtag("e1");
        info.setMaxAge(60);
        info.setLocalAvatar(true);
        run(ctx, new SaveToCacheCommand(ctx, new SaveToCacheCommand.SaveParams(info,
                new BitmapDrawable(ctx.getResources(), bitmap(4)), null, cache)));
        // Emptying the memory layer means the following GetImageCommand has to read the saved
        // image back from the cache's other storage.
        cache.clearMemoryCache();
        ImageCache.Entry entry = run(ctx, new GetImageCommand(ctx, new ImageCacheParams<>(cache, info.getKey())));
        assertEquals(Color.RED, entry.getDrawable().getBitmap().getPixel(1, 1));
        assertNull(run(ctx, new GetImageCommand(ctx, new ImageCacheParams<>(cache, "none"))));

        ImageInfo failed = new ImageInfo("http://x/failed");
        // The missing source file makes the save throw UncheckedIOException out of run; the
        // assertions after it check that nothing was partly written.
        try {
            run(ctx, new SaveToCacheCommand(ctx, new SaveToCacheCommand.SaveParams(failed,
                    new BitmapDrawable(ctx.getResources(), bitmap(4)), new File(ctx.getFilesDir(), "missing.png"), cache)));
            fail("a save from a missing file must fail");
        } catch (UncheckedIOException expected) {
        }
        assertFalse(cache.contains(failed.getKey()));
        assertNull(run(ctx, new GetImageCommand(ctx, new ImageCacheParams<>(cache, failed.getKey()))));
        assertEquals(0, rows("key = ?", failed.getKey()));

        // Etag, max age and the local-avatar flag all survive the save and are read back by key.
        ImageInfo read = run(ctx, new LoadImageInfoCommand(ctx, info.getKey()));
        assertEquals("e1", read.getEtag());
        assertEquals(60, read.getMaxAge());
        assertTrue(read.isLocalAvatar());
    }

    /**
     * Saves a, b, c and d and then removes them in steps. d is deleted through its stored file
     * path and a by avatar email. Keeping "b@m" and "x@m" removes only c, because x@m owns no
     * rows; after that an empty keep list removes the remaining b.
     */
    @Test
    public void deletesRowsByPathEmailAndOtherAccounts() throws Exception {
        ImageInfo a = save("http://x/a", "a@m");
        save("http://x/b", "b@m");
        save("http://x/c", "c@m");
        ImageInfo d = save("http://x/d", "d@m");
        // The "_data" column of d's row holds the path of its stored file, and
        // DeleteImageByPathCommand matches on that path.
        Cursor row = ctx.getContentResolver().query(ImageInfo.CONTENT_URI.buildUpon().appendPath(d.getKey()).build(),
                new String[]{"_data"}, null, null, null);
        row.moveToFirst();
        String path = row.getString(0);
        row.close();
        assertEquals(1, (int) run(ctx, new DeleteImageByPathCommand(ctx, path)));

        run(ctx, new RemoveAvatarByEmailCommand(ctx, new RemoveAvatarByEmailCommand.AvatarEmailParams("a@m", cache)));
        assertFalse(cache.contains(a.getKey()));
        assertEquals(0, rows("avatar_email = ?", "a@m"));

        assertEquals(1, (int) run(ctx, new RemoveOtherAccountsImagesCommand(ctx, Arrays.asList("b@m", "x@m"))));
        assertEquals(1, rows(null));
        assertEquals(1, (int) run(ctx, new RemoveOtherAccountsImagesCommand(ctx, Collections.<String>emptyList())));
        assertEquals(0, rows(null));
    }

    /**
     * Both images are saved for s@m, but only "gone" is removed from the cache; the stale-row
     * command then deletes the single row whose key the cache no longer holds and keeps "kept".
     */
    @Test
    public void removesOnlyRowsWhoseKeyIsNotCached() throws Exception {
        ImageInfo kept = save("http://x/kept", "s@m");
        ImageInfo gone = save("http://x/gone", "s@m");
        cache.remove(gone);
        cache.clearMemoryCache();
        RemoveStaleImagesCommand.StaleImagesParams params = new RemoveStaleImagesCommand.StaleImagesParams(cache, "s@m");
        assertEquals(1, (int) run(ctx, new RemoveStaleImagesCommand(ctx, params)));
        assertEquals(1, rows("key = ?", kept.getKey()));
    }

    @Test
    public void clearsAndReleasesCaches() throws Exception {
        ImageInfo a = save("http://x/clear", "k@m");
        save("http://x/other", "o@m");
        // Clearing k@m removes its cache entry and rows and leaves o@m's rows in place.
        assertTrue(run(ctx, new ClearAccountImagesCommand(ctx, cache, "k@m")) instanceof CommandStatus.OK);
        assertFalse(cache.contains(a.getKey()));
        assertEquals(0, rows("account = ?", "k@m"));
        assertEquals(1, rows("account = ?", "o@m"));

        save("http://x/again", "o@m");
        // Clearing the whole cache also removes o@m's rows, both "other" and "again".
        assertTrue(run(ctx, new ClearImageCacheCommand(ctx, cache)) instanceof CommandStatus.OK);
        assertEquals(0, rows("account = ?", "o@m"));

        run(ctx, new ReleaseImageCommand(ctx, cache));
        assertNotSame(cache, ImageCacheProvider.from(ctx).getCache("test"));
    }

    /**
     * A 5 by 5 red bitmap scaled by 2 covers pixels 0 to 9 of the 20 by 20 square file, so (9, 9)
     * is red and (10, 10) stays fully transparent, which is 0.
     */
    @Test
    public void resizesIntoASquareFile() throws Exception {
        Matrix matrix = new Matrix();
        matrix.setScale(2, 2);
        CommandStatus<?> status = run(ctx, new ResizeImageCommand(ctx, new ResizeImageCommand.ResizeParams(bitmap(5), matrix, 20)));
        String path = ((ResizeImageCommand.ResizedImageResult) status.getData()).getPath();
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(path));
        assertEquals(20, saved.getWidth());
        assertEquals(Color.RED, saved.getPixel(9, 9));
        assertEquals(0, saved.getPixel(10, 10));
    }
}
