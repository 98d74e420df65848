package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its methods, so the
 * wallpaper service cannot load on SDK 35 without it. Empty: nothing on SDK 35 uses it.
 */
public final class WallpaperDescription {
}
