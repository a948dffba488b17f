package ru.pelraro.util.bitmapfun.upgrade;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the app's image caches: the default one and one per path, a folder under the app's
 * cache dir; the same instance for the same path until it is released.
 */
public class ImageCacheProvider {

    private static final String DEFAULT_PATH = "images";
    private static ImageCacheProvider instance;

    private final Context context;
    private final Map<String, ImageCache> caches = new HashMap<>();

    private ImageCacheProvider(Context context) {
        this.context = context;
    }

    /**
     * The provider of the application the context belongs to.
     */
    public static synchronized ImageCacheProvider from(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ImageCacheProvider(context.getApplicationContext());
        }
        return instance;
    }

    public ImageCache getDefaultCache() {
        return getCache(DEFAULT_PATH);
    }

    public synchronized ImageCache getCache(String path) {
        ImageCache cache = caches.get(path);
        if (cache == null) {
            cache = new ImageCache(context, new File(context.getCacheDir(), path));
            caches.put(path, cache);
        }
        return cache;
    }

    synchronized void release(ImageCache cache) {
        caches.values().remove(cache);
    }
}
