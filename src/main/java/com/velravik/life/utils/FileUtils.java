package com.velravik.life.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.velravik.life.VelravikLife;
import com.velravik.video.sdk.platform.entity.Device;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's files: per account a folder with the portrait and the Snapshot and Video folders that
 * the local-file viewer lists, plus one thumbnail per device; and bitmap saving and loading.
 */
public class FileUtils {
    private static final String SNAPSHOT_DIR = "Snapshot";
    private static final String RECORD_DIR = "Video";
    private static final String THUMB_DIR = "thumb";
    private static final String PORTRAIT = "portrait.png";

    private static File getRootDir() {
        File root = VelravikLife.getInstance().getExternalFilesDir(null);
        if (root == null) {
            root = VelravikLife.getInstance().getFilesDir();
        }
        return root;
    }

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }

    public static File getAccountDir(String accountName) {
        return dir(getRootDir(), accountName);
    }

    public static File getSnapshotDir(String accountName) {
        return dir(getAccountDir(accountName), SNAPSHOT_DIR);
    }

    public static File getRecordDir(String accountName) {
        return dir(getAccountDir(accountName), RECORD_DIR);
    }

    /** Path of the account's portrait image (the file need not exist yet). */
    public static String getAccountNamePortrait(String accountName) {
        return new File(getAccountDir(accountName), PORTRAIT).getAbsolutePath();
    }

    /** Writes bitmap as PNG to path, creating its folder; false when it cannot be written. */
    public static boolean savePic(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtil.e("FileUtils", "save " + path + " failed: " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The image at path, or null when there is none. */
    public static Bitmap getSnapshot(String path) {
        return path == null || !new File(path).isFile() ? null : BitmapFactory.decodeFile(path);
    }

    /** Keeps the image at path as the device's thumbnail; the caller may delete path afterwards. */
    public static void saveDeviceThumb(Device device, String path) {
        Bitmap bitmap = getSnapshot(path);
        if (bitmap != null) {
            savePic(bitmap, new File(dir(getRootDir(), THUMB_DIR), device.getDeviceId() + ".png")
                    .getAbsolutePath());
        }
    }

    public static Bitmap getDeviceThumb(String deviceId) {
        return getSnapshot(new File(dir(getRootDir(), THUMB_DIR), deviceId + ".png").getAbsolutePath());
    }

    /** PNG bytes of bitmap in Base64 without line breaks, as the portrait upload sends it. */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
