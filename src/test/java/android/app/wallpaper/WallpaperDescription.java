// Stand-in for a class of Android 16 that Robolectric 4.18.1's wallpaper shadow names in its
// signatures but that the Android 15 classes it runs lack: without it WallpaperManager can't load
// under the host. Nothing calls it.
package android.app.wallpaper;

/**
 * Declares no members; the class only has to exist on the test classpath for loading to succeed.
 */
public final class WallpaperDescription {
}
