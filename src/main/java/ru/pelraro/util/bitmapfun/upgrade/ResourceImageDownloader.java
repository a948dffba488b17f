package ru.pelraro.util.bitmapfun.upgrade;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Reads an image of the device: android.resource, file and content uris, through the
 * ContentResolver.
 */
public class ResourceImageDownloader implements ImageDownloader {

    @Override
    public InputStream openStream(String url, Context context) throws FileNotFoundException {
        return context.getContentResolver().openInputStream(Uri.parse(url));
    }
}
