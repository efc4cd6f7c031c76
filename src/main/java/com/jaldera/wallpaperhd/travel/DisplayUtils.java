/*
 * Compares the current display width with the display's shorter side. On a 1920 by 1080 landscape
 * display the reference is 1080 and 1920 is wider, so columns should adjust; in portrait the width
 * of 1080 equals the reference, so they should not.
 */
package com.jaldera.wallpaperhd.travel;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayUtils {

    /**
     * The width the span count is chosen for: the display's width in portrait, its shorter side.
     */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * True when the display is now wider than the reference width, e.g. in landscape.
     */
    public static boolean shouldAdjustColumns(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels > getReferenceWidth(context);
    }
}
