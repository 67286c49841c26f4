/*
 * Decides whether the app can fall back on the platform's own wallpaper picker, the activity that
 * handles ACTION_SET_WALLPAPER, and opens it.
 */
package com.mivorio.dev688417.app707872;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/** What setting a wallpaper falls back on. */
final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /** Whether a device below API 9 takes the chooser path all the same: none does. */
    static boolean prefersChooser() {
        return false;
    }

    /** Whether the platform's own wallpaper picker is there to fall back on. */
    static boolean hasFallbackHandler() {
        // Asks the package manager, through the application instance, whether any activity
        // resolves the intent; null means none does.
        return MivorioApplication.getInstance().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    /** Opens the platform's own wallpaper picker. */
    static void runFallbackHandler(Activity activity) {
        try {
            // The catch covers a handler that goes away between the check and the start.
            activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
        } catch (ActivityNotFoundException e) {
            // Nothing to fall back on after all.
        }
    }
}
