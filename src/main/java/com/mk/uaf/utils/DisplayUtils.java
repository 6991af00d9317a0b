/*
 * Wraps display metrics to give screen width and height in pixels. It substitutes a fixed 480 by
 * 800 fallback whenever the given metrics are null or report a zero dimension, and DEFAULT always
 * uses that fallback.
 */
package com.mk.uaf.utils;

import android.util.DisplayMetrics;

public class DisplayUtils {
    public static final DisplayUtils DEFAULT = new DisplayUtils(getDefaultDisplayMetrics());

    private DisplayMetrics displayMetrics;

    public DisplayUtils(DisplayMetrics inputDisplayMetrics) {
        displayMetrics = getDisplayMetrics(inputDisplayMetrics);
    }

    public int getWidthPixels() {
        return displayMetrics.widthPixels;
    }

    public int getHeightPixels() {
        return displayMetrics.heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(DisplayMetrics inputDisplayMetrics) {
        // Either zero dimension triggers the fallback, so metrics of 0 by 800 yield 480 by 800
        // rather than a mix.
        return (inputDisplayMetrics == null
                || inputDisplayMetrics.widthPixels == 0
                || inputDisplayMetrics.heightPixels == 0) ? getDefaultDisplayMetrics() : inputDisplayMetrics;
    }

    private static DisplayMetrics getDefaultDisplayMetrics() {
        DisplayMetrics defaultDisplayMetrics = new DisplayMetrics();
        defaultDisplayMetrics.widthPixels = 480;
        defaultDisplayMetrics.heightPixels = 800;
        return defaultDisplayMetrics;
    }

}
