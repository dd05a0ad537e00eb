package com.velravik.life.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.velravik.life.utils.bitmap.ImageCache;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews off the main thread, shows a loading image meanwhile and keeps what
 * it loaded in an ImageCache. This fetcher reads image files by path; a row that is reused before
 * its image arrives gets the image of its newest request only.
 */
public class ImageFetcher {
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    protected final Resources mResources;
    protected final int mImageWidth;
    protected final int mImageHeight;
    protected ImageCache mImageCache;
    private int mLoadingImage;
    private boolean mExitTasksEarly;
    private boolean mPauseWork;
    private final Object mPauseLock = new Object();

    /** Images are scaled down to about imageWidth x imageHeight pixels when asked to resize. */
    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        mResources = context.getResources();
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    public void setLoadingImage(int resId) {
        mLoadingImage = resId;
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
        mImageCache = ImageCache.getInstance(fragmentManager, params);
    }

    /** While paused (a list flinging), loads wait before decoding. */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseLock) {
            mPauseWork = pauseWork;
            if (!pauseWork) {
                mPauseLock.notifyAll();
            }
        }
    }

    /** When set (the screen is leaving), pending loads finish without fetching or showing. */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    /** Cached files are written as they arrive, so there is nothing left to write. */
    public void flushCache() {
    }

    public void closeCache() {
        if (mImageCache != null) {
            mImageCache.close();
        }
    }

    /**
     * Shows data's image in imageView: at once when cached in memory, else the loading image until
     * it is loaded. With resize, it is scaled down to this fetcher's size.
     */
    public void loadImage(final String data, final ImageView imageView, final boolean resize) {
        if (data == null) {
            return;
        }
        Bitmap cached = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(data);
        imageView.setTag(data);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (mLoadingImage != 0) {
            imageView.setImageResource(mLoadingImage);
        }
        mExitTasksEarly = false;
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                waitWhilePaused();
                final Bitmap bitmap = mExitTasksEarly ? null : processBitmap(data, resize);
                if (bitmap == null) {
                    return;
                }
                if (mImageCache != null) {
                    mImageCache.addBitmapToCache(data, bitmap);
                }
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mExitTasksEarly && data.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private void waitWhilePaused() {
        synchronized (mPauseLock) {
            while (mPauseWork && !mExitTasksEarly) {
                try {
                    mPauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** The bitmap for data, on a worker thread; here data is a file path. */
    protected Bitmap processBitmap(String data, boolean resize) {
        return decodeFile(new File(data), resize);
    }

    /** Decodes file, sampled down to about this fetcher's size when resize is set. */
    protected Bitmap decodeFile(File file, boolean resize) {
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (resize && mImageWidth > 0 && mImageHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= mImageWidth && options.outHeight / (sample * 2) >= mImageHeight) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
