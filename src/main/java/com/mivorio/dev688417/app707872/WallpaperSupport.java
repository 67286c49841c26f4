/*
 * Asks the platform wallpaper manager whether this app may set a wallpaper.
 */
package com.mivorio.dev688417.app707872;

import android.app.WallpaperManager;

final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /**
     * Whether the platform won't let this app set a wallpaper. Read in field initialisers, so it
     * answers true rather than throwing when the platform can't be asked.
     */
    static boolean isWallpaperDisabled() {
        try {
            WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
            // Counts as disabled when the device has no wallpaper support or when policy forbids
            // this app to set one.
            return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
        } catch (RuntimeException e) {
            return true;
        }
    }
}
