package ru.pelraro.data.cmd.image;

import ru.pelraro.util.bitmapfun.upgrade.ImageCache;

/**
 * A cache and a key to look up in it.
 */
public class ImageCacheParams<K> {

    private final ImageCache cache;
    private final K key;

    public ImageCacheParams(ImageCache cache, K key) {
        this.cache = cache;
        this.key = key;
    }

    public ImageCache getCache() {
        return cache;
    }

    public K getKey() {
        return key;
    }
}
