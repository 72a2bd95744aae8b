package android.app.wallpaper;

/** Empty: Robolectric's ShadowWallpaperManager names this class, which android-all 15 lacks. */
public final class WallpaperDescription {}
