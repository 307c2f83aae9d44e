package android.app.wallpaper;

/**
 * Test-only filler: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which
 * SDK 35 lacks, so without it WallpaperManager can't load under Robolectric on SDK 35.
 */
public class WallpaperDescription {
}
