package com.velravik.life.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import java.io.File;

/**
 * Bitmaps already loaded by an image fetcher: in memory (an eighth of the heap at most) and as
 * files in a cache folder of the given name. The memory part survives its activity's
 * configuration changes in a retained fragment.
 */
public class ImageCache {
    private static final String TAG = "ImageCache";
    private final LruCache<String, Bitmap> mMemoryCache;
    private final File mDiskCacheDir;

    /** Where a cache keeps its files: the app's cache folder and a name of its own. */
    public static class ImageCacheParams {
        public final File diskCacheDir;

        public ImageCacheParams(Context context, String uniqueName) {
            diskCacheDir = new File(context.getCacheDir(), uniqueName);
        }
    }

    private ImageCache(ImageCacheParams params) {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(bitmap.getByteCount() / 1024, 1);
            }
        };
        mDiskCacheDir = params.diskCacheDir;
        mDiskCacheDir.mkdirs();
    }

    /** The cache kept in fragmentManager's retained fragment for these params, made if needed. */
    public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
        String tag = TAG + params.diskCacheDir.getName();
        RetainFragment fragment = (RetainFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new RetainFragment();
            fragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
        }
        if (fragment.mCache == null) {
            fragment.mCache = new ImageCache(params);
        }
        return fragment.mCache;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /** The cache file for key (its name is key's hash), whether or not it exists yet. */
    public File getDiskCacheFile(String key) {
        return new File(mDiskCacheDir, Integer.toHexString(key.hashCode()));
    }

    /** Drops the bitmaps held in memory; files stay. */
    public void close() {
        mMemoryCache.evictAll();
    }

    /** Holds a cache across configuration changes of its activity. */
    public static class RetainFragment extends Fragment {
        private ImageCache mCache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
