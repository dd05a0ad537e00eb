/*
 * Wraps View.postOnAnimation, which requires API level 16, in its own class.
 */
package com.velravik.life.view.viewpager;

import android.annotation.TargetApi;
import android.view.View;

/**
 * SDK 16 才有的特性
 */
@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
