/*
 * Answers whether the wallpaper can be set, using the WallpaperManager of the application
 * instance. It needs AndromoApplication.onCreate to have run, since getInstance is null before
 * then.
 */
package com.jaldera.wallpaperhd.travel;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device lets this app do. Read by the screens while they are built.
 */
public final class DeviceCapabilities {

    /**
     * True when the platform's WallpaperManager says this device does not let apps set the
     * wallpaper: none is supported, or setting it is not allowed for this user.
     */
    public static boolean isWallpaperDisabled() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        // Both checks exist only from API 24; earlier devices always allow it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && (!wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed());
    }
}
