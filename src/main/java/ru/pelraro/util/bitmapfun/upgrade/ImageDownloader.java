package ru.pelraro.util.bitmapfun.upgrade;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the bytes of an image url for the cache to store.
 */
public interface ImageDownloader {

    InputStream openStream(String url, Context context) throws IOException;
}
