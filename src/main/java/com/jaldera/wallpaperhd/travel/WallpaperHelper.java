/*
 * Reports whether the share chooser must always be used, and handles the fallback picker.
 * hasFallback resolves an ACTION_SET_WALLPAPER intent through the application's package manager,
 * and showFallback starts that same intent. startActivity throws ActivityNotFoundException when
 * nothing handles the intent, so hasFallback is the check to make first.
 */
package com.jaldera.wallpaperhd.travel;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's wallpaper settings, and the system wallpaper picker used when no app handles the
 * "set picture as" chooser.
 */
public final class WallpaperHelper {

    // When true the "set picture as" chooser is used even on devices old enough to have the
    // wallpaper set directly from the asset stream.
    private static final boolean FORCE_CHOOSER = false;

    public static boolean isChooserForced() {
        return FORCE_CHOOSER;
    }

    /**
     * True when some activity handles the system's own wallpaper picker.
     */
    public static boolean hasFallback() {
        return fallbackIntent().resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(fallbackIntent());
    }

    private static Intent fallbackIntent() {
        return new Intent(Intent.ACTION_SET_WALLPAPER);
    }
}
