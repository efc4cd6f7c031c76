package android.app.wallpaper;

/**
 * Host shim, not app code: Robolectric 4.18.1's WallpaperManager shadow names this API 36 class in
 * its method signatures, and the SDK 35 runtime lacks it, so WallpaperManager could not load.
 */
public final class WallpaperDescription {
}
