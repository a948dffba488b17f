package ru.pelraro.util.bitmapfun.upgrade;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image over http; an error answer (4xx, 5xx) is an IOException.
 */
public class CommonImageDownloader implements ImageDownloader {

    @Override
    public InputStream openStream(String url, Context context) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        return connection.getInputStream();
    }
}
