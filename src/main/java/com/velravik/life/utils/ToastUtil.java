package com.velravik.life.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velravik.life.VelravikLife;

/**
 * Shows short toasts from any thread through the application context.
 */
public class ToastUtil {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId, int duration) {
        showToast(VelravikLife.getInstance().getString(resId), duration);
    }

    /**
     * Callers run on network and device callback threads too, so the toast is posted to the main
     * thread unless already there.
     */
    public static void showToast(final String text, final int duration) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VelravikLife.getInstance(), text, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            sMainHandler.post(show);
        }
    }
}
