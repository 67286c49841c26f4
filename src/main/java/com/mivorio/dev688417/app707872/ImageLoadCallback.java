/*
 * Delivers a decoded photo to the ImageView that asked for it, after checking the view's tag.
 */
package com.mivorio.dev688417.app707872;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a decoded photo into its view, unless the view has been recycled for another photo in the
 * meantime: the view's tag holds the path it waits for.
 */
public class ImageLoadCallback {
    private final ImageView target;
    private final String assetPath;

    public ImageLoadCallback(ImageView target, String assetPath) {
        this.target = target;
        this.assetPath = assetPath;
    }

    void onImageLoaded(BitmapDrawable drawable) {
        if (assetPath.equals(target.getTag())) {
            target.setImageDrawable(drawable);
            // Clearing the tag marks the view as served, so any later delivery for this path is
            // ignored.
            target.setTag(null);
        }
    }
}
