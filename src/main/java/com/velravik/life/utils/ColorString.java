/*
 * Wraps a string in a SpannableString colored end to end by one ForegroundColorSpan. The color is
 * given either as a string parsed by Color.parseColor, which throws IllegalArgumentException on an
 * unknown value, or as a packed int.
 */
package com.velravik.life.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class ColorString {

    public static SpannableString getString(String color, String str) {
        SpannableString s = new SpannableString(str);
        int len = str.length();
        // The exclusive-exclusive flag means text inserted later at either edge is not covered by
        // the span.
        s.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, len,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
    
    public static SpannableString getString(int color, String str) {
        SpannableString s = new SpannableString(str);
        int len = str.length();
        s.setSpan(new ForegroundColorSpan(color), 0, len,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
