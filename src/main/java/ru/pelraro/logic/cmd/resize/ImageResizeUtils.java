package ru.pelraro.logic.cmd.resize;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves resized images.
 */
public final class ImageResizeUtils {

    private ImageResizeUtils() {
    }

    /**
     * Writes the bitmap as a PNG to a new file in the app's cache dir and returns its path. size
     * (the side the bitmap was drawn at) names the file and quality goes to Bitmap.compress (PNG
     * ignores it); what the caller means by the last argument is not known, so it is not used.
     */
    public static String saveToFile(Bitmap bitmap, Context context, int size, int quality, int unknown)
            throws IOException {
        File file = File.createTempFile("resized_" + size + "_", ".png", context.getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, quality, out)) {
                throw new IOException("cannot write " + file);
            }
        }
        return file.getPath();
    }
}
