package ru.pelraro.util.bitmapfun.upgrade;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import ru.pelraro.util.log.Log;

/**
 * Keeps images in memory (an LruCache of an eighth of the heap) and as files named by their key in
 * one folder; what loadBitmap downloads and what put stores also gets its row in the image table.
 */
public class ImageCache {

    private static final Log LOG = Log.getLog(ImageCache.class);

    private final Resources resources;
    private final File dir;
    private final LruCache<String, Entry> memory =
            new LruCache<String, Entry>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Entry entry) {
                    return entry.getDrawable().getBitmap().getByteCount();
                }
            };

    public ImageCache(Context context, File dir) {
        this.resources = context.getResources();
        this.dir = dir;
        dir.mkdirs();
    }

    /**
     * The image of key from memory, else decoded from its file; null when neither holds it. A
     * decode that runs out of memory is thrown as a HolderException.
     */
    public Entry get(String key) {
        Entry entry = memory.get(key);
        File file = getFile(key);
        if (entry == null && file.exists()) {
            Bitmap bitmap;
            try (InputStream in = new FileInputStream(file)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (OutOfMemoryError e) {
                throw new DecodeBitmapFileMemoryError.HolderException(new DecodeBitmapFileMemoryError.Builder(file, e));
            }
            if (bitmap != null) {
                entry = new Entry(new BitmapDrawable(resources, bitmap));
                memory.put(key, entry);
            }
        }
        return entry;
    }

    /**
     * The image as load gives it, scaled to fit within width x height with its ratio kept; null
     * where load gives none.
     */
    public BitmapDrawable loadBitmap(ImageInfo info, int width, int height, ImageDownloader downloader,
                                     Context context) {
        Entry entry = load(info, downloader, context);
        if (entry == null) {
            return null;
        }
        Bitmap bitmap = entry.getDrawable().getBitmap();
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true));
    }

    /**
     * The entry from memory or disk, else downloaded and stored with its row; null when the
     * download fails or gives no image.
     */
    Entry load(ImageInfo info, ImageDownloader downloader, Context context) {
        Entry entry = get(info.getKey());
        if (entry == null) {
            File file = getFile(info.getKey());
            try {
                copy(downloader.openStream(info.getUrl(), context), file);
                entry = get(info.getKey());
            } catch (IOException e) {
                LOG.w("cannot load " + info.getUrl(), e);
            }
            if (entry == null) {
                file.delete();
                return null;
            }
            context.getContentResolver().insert(ImageInfo.CONTENT_URI, info.toValues(file.getPath()));
        }
        return entry;
    }

    /**
     * Stores the drawable under the info's key: its file is a copy of file, or the drawable as a
     * PNG when file is null.
     */
    public void put(ImageInfo info, BitmapDrawable drawable, Context context, File file) {
        File target = getFile(info.getKey());
        try {
            if (file != null) {
                copy(new FileInputStream(file), target);
            } else {
                try (OutputStream out = new FileOutputStream(target)) {
                    drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        memory.put(info.getKey(), new Entry(drawable));
        context.getContentResolver().insert(ImageInfo.CONTENT_URI, info.toValues(target.getPath()));
    }

    /**
     * Drops the image from memory and disk; its row stays.
     */
    public void remove(ImageInfo info) {
        memory.remove(info.getKey());
        getFile(info.getKey()).delete();
    }

    /**
     * Files are written and deleted at once, so nothing is pending here.
     */
    public void flush() {
    }

    public boolean contains(String key) {
        return memory.get(key) != null || getFile(key).exists();
    }

    public void clearMemoryCache() {
        memory.evictAll();
    }

    public void clearDiskCache() throws IOException {
        for (File file : dir.listFiles()) {
            if (!file.delete()) {
                throw new IOException("cannot delete " + file);
            }
        }
    }

    /**
     * Empties memory and disk and deletes the rows of the files that were in this cache.
     */
    public void clearCache(Context context) {
        clearMemoryCache();
        try {
            clearDiskCache();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        context.getContentResolver().delete(ImageInfo.CONTENT_URI, "_data LIKE ?", new String[]{dir.getPath() + "/%"});
    }

    /**
     * Frees the memory and gives the cache up: its provider makes a new one for the next caller.
     */
    public void release(Context context) {
        clearMemoryCache();
        ImageCacheProvider.from(context).release(this);
    }

    private File getFile(String key) {
        return new File(dir, key);
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * A cached image.
     */
    public static class Entry {

        private final BitmapDrawable drawable;

        public Entry(BitmapDrawable drawable) {
            this.drawable = drawable;
        }

        public BitmapDrawable getDrawable() {
            return drawable;
        }
    }
}
