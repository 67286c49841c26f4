/*
 * Exercises the image cache on real asset photos of one gallery. A miss decodes in the background
 * and reaches the view, later requests hit, and a view re-tagged before its photo arrives is left
 * alone.
 */
package com.mivorio.dev688417.app707872;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    private static final String FIRST = GalleryTestSupport.assetPath("117089", "photo_1.jpg");
    private static final String SECOND = GalleryTestSupport.assetPath("117089", "photo_2.jpg");

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMissDecodesOnceAndLaterCallsHit() throws Exception {
        ImageCache cache = ImageCache.getInstance(app);
        // A view's context has the same application behind it, so getInstance returns the same
        // cache.
        assertSame(cache, ImageCache.getInstance(new ImageView(app).getContext()));
        final ImageView view = new ImageView(app);
        view.setTag(FIRST);

        // Null means a miss: the photo isn't cached yet for this application.
        assertNull(cache.getDrawable(FIRST, new ImageLoadCallback(view, FIRST)));
        GalleryTestSupport.waitFor(() -> view.getDrawable() != null);
        BitmapDrawable loaded = (BitmapDrawable) view.getDrawable();
        assertNotNull(loaded);
        assertNull(view.getTag());
        assertEquals(64, loaded.getBitmap().getWidth());

        ImageView other = new ImageView(app);
        other.setTag(FIRST);
        // A hit returns the stored object at once and leaves the callback for other unused.
        assertSame(loaded, cache.getDrawable(FIRST, new ImageLoadCallback(other, FIRST)));
    }

    @Test
    public void aRecycledViewIsNotGivenAStalePhoto() throws Exception {
        ImageCache cache = ImageCache.getInstance(app);
        ImageView recycled = new ImageView(app);
        recycled.setTag(FIRST);
        assertNull(cache.getDrawable(FIRST, new ImageLoadCallback(recycled, FIRST)));
        // The view is bound to another photo before the first one arrives.
        recycled.setTag(SECOND);
        final ImageView witness = new ImageView(app);
        witness.setTag(FIRST);
        // A second miss for the same path queues a second decode behind the first.
        assertNull(cache.getDrawable(FIRST, new ImageLoadCallback(witness, FIRST)));

        // The single decoder thread and the main handler both keep order. So once the witness is
        // served, the recycled view's callback has already run and turned down the stale photo.
        GalleryTestSupport.waitFor(() -> witness.getDrawable() != null);
        assertNotNull(witness.getDrawable());
        assertNull(recycled.getDrawable());
        assertEquals(SECOND, recycled.getTag());
    }
}
