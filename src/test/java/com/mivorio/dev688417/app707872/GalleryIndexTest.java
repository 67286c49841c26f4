/*
 * Runs the same index-screen checks for each gallery id from GalleryTestSupport, building the
 * activity named Gallery plus the id. One test waits for the background decodes, then checks that
 * every grid cell shows the very drawable the image cache holds. The other taps a cell and
 * inspects the intent the index started.
 */
package com.mivorio.dev688417.app707872;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryIndexTest {
    @Parameters(name = "Gallery{0}")
    public static List<Object[]> galleries() {
        return GalleryTestSupport.galleries();
    }

    private final String gallery;

    public GalleryIndexTest(String gallery) {
        this.gallery = gallery;
    }

    /**
     * Works only for positions the grid has laid out, since findViewHolderForAdapterPosition
     * returns null for the others.
     */
    private ImageView thumbnail(RecyclerView grid, int position) {
        return (ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    @Test
    public void gridShowsEveryThumbnailOnceItLoads() throws Exception {
        Activity index = Robolectric.buildActivity(GalleryTestSupport.activityClass("Gallery" + gallery)).setup().get();
        final RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        String[] thumbnails = GalleryTestSupport.array(gallery, "photo_index_files");
        assertEquals(thumbnails.length, grid.getAdapter().getItemCount());
        // Every item has a child view, so all positions are laid out and thumbnail can reach each
        // one.
        assertEquals(thumbnails.length, grid.getChildCount());

        // Polls, draining the main looper between tries, because the photos arrive as main-thread
        // posts.
        GalleryTestSupport.waitFor(() -> {
            for (int i = 0; i < thumbnails.length; i++) {
                if (thumbnail(grid, i).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        ImageCache cache = ImageCache.getInstance(index);
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView view = thumbnail(grid, i);
            // The drawable must be the cached object itself, and the cleared tag shows the view no
            // longer waits. The null callback goes unused because this call is expected to be a
            // hit.
            assertSame(cache.getDrawable(GalleryTestSupport.assetPath(gallery, thumbnails[i]), null), view.getDrawable());
            assertNull(view.getTag());
        }
    }

    @Test
    public void tapOpensTheViewerAtThePhoto() throws Exception {
        Activity index = Robolectric.buildActivity(GalleryTestSupport.activityClass("Gallery" + gallery)).setup().get();
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        // Taps the third cell, so the started intent must carry position 2.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent opened = shadowOf(index).getNextStartedActivity();
        assertNotNull(opened);
        // The viewer class is the gallery's name plus _Content, for example Gallery119217_Content.
        assertEquals("com.mivorio.dev688417.app707872.Gallery" + gallery + "_Content", opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("index_position", -1));
    }
}
