/*
 * Publishes itself through getInstance before anything else in onCreate, so later static lookups
 * such as DeviceCapabilities and WallpaperHelper find it. It then sets up Analytics, applies the
 * stored opt-out, and hands itself and a FlurryLogger.AppLaunchListener to com.flurry.android.a.a.
 */
package com.jaldera.wallpaperhd.travel;

import android.app.Application;

/**
 * The application named in the manifest: starts analytics and the Flurry session.
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    /**
     * The running application, set in onCreate.
     */
    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Analytics.initialize(this);
        Analytics.syncOptOut(this);
        com.flurry.android.a.a(this, new FlurryLogger.AppLaunchListener());
    }
}
