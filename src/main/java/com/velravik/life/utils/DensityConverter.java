package com.velravik.life.utils;

import android.content.Context;

/**
 * Converts dp values to pixels for the current display density.
 */
public class DensityConverter {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
