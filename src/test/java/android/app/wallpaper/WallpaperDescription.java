package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this class of Android 16, which Android 15's
 * classes lack; without it WallpaperManager cannot load under SDK 35.
 */
public final class WallpaperDescription {
}
