/*
 * Downloads web images into the disk cache, then decodes them like local files. ImageFetcher's
 * worker threads call processBitmap, which maps the URL to a hash-named file through ImageCache,
 * downloads only when that file is missing, and decodes it with the inherited decodeFile. Without
 * addImageCache, nothing is fetched.
 */
package com.velravik.life.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.velravik.life.utils.ImageFetcher;
import com.velravik.life.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An image fetcher for web images (portraits, device photos, alarm pictures): the image at a URL
 * is downloaded once into the cache folder and read from there afterwards.
 */
public class ImageHttpFetcher extends ImageFetcher {
    private static final String TAG = "ImageHttpFetcher";

    public ImageHttpFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
    }

    /** The cached file of url; null when there is no cache (it may not be downloaded yet). */
    public File getFile(String url) {
        return mImageCache == null || url == null ? null : mImageCache.getDiskCacheFile(url);
    }

    @Override
    protected Bitmap processBitmap(String url, boolean resize) {
        // A null file means no cache was added, so loadImage keeps showing the loading image.
        File file = getFile(url);
        if (file == null) {
            return null;
        }
        // A file already on disk is decoded without any request.
        if (!file.isFile() && !download(url, file)) {
            return null;
        }
        return decodeFile(file, resize);
    }

    private boolean download(String url, File file) {
        HttpURLConnection connection = null;
        // Writing to a ".part" file and renaming it only on success means a half-written download
        // never looks like a cached image, so the next load retries.
        File part = new File(file.getPath() + ".part");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 10 seconds, which bounds how long a stalled server holds one of the
            // fetcher's three worker threads.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200, such as 404 or a redirect, counts as failure and writes
            // nothing.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e(TAG, "download " + url + ": HTTP " + connection.getResponseCode());
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // A failed rename also returns false, leaving no cache file.
            return part.renameTo(file);
        } catch (IOException e) {
            LogUtil.e(TAG, "download " + url + ": " + e.getMessage());
            part.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
