/*
 * Runs each gallery's photo viewer under Robolectric, once per gallery id from
 * GalleryTestSupport.galleries(). Each test opens the gallery's "_Content" activity at a start
 * index through open, then reads the pager's pages through livePages, which puts the page on
 * screen first. assertShows checks the pager index, then the visible page's title, caption and
 * photo against that gallery's string arrays and the ImageCache drawable. assertCaptions checks
 * caption visibility on every live page. The tests cover paging, the captions menu item across
 * recreation, and the menu offered when the platform forbids wallpapers.
 */
package com.mivorio.dev688417.app707872;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * {0} is the gallery id, so each run is named after the viewer activity it opens.
     */
    @Parameters(name = "Gallery{0}_Content")
    public static List<Object[]> galleries() {
        return GalleryTestSupport.galleries();
    }

    /**
     * Gallery id, used both to build the activity class name and to look up the gallery's resource
     * arrays and asset paths.
     */
    private final String gallery;

    public PhotoViewerTest(String gallery) {
        this.gallery = gallery;
    }

    /**
     * Resolves the viewer class from its name and passes the start page in the "index_position"
     * extra; setup() drives the activity through create, start and resume before any assertion
     * runs.
     */
    private ActivityController<? extends AppCompatActivity> open(int position) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends AppCompatActivity> viewer = (Class<? extends AppCompatActivity>)
                GalleryTestSupport.activityClass("Gallery" + gallery + "_Content");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), viewer).putExtra("index_position", position);
        return Robolectric.buildActivity(viewer, intent).setup();
    }

    /** The views of the pages the pager holds, the page on screen first. */
    private static List<View> livePages(AppCompatActivity viewer) {
        List<View> pages = new ArrayList<>();
        for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotoViewerFragment && fragment.getView() != null) {
                // Visible page is inserted at the front and the others are appended. For fragments
                // [A hidden, B visible, C hidden] the list grows [A], then [B, A], then [B, A, C].
                // Fragments without a view are skipped. If none has the visible hint, index 0 is
                // just the first one found.
                pages.add(fragment.getUserVisibleHint() ? 0 : pages.size(), fragment.getView());
            }
        }
        return pages;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private void assertShows(AppCompatActivity viewer, int position) throws Exception {
        // Pager index is checked first, so a wrong page fails here and not on mismatched text.
        assertEquals(position, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        View page = livePages(viewer).get(0);
        assertEquals(GalleryTestSupport.array(gallery, "photo_titles")[position], text(page, R.id.title));
        assertEquals(GalleryTestSupport.array(gallery, "photo_captions")[position], text(page, R.id.caption));
        final ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // Photo's drawable may not be set when the text already is, so the check waits for it
        // before comparing.
        GalleryTestSupport.waitFor(() -> photo.getDrawable() != null);
        String file = GalleryTestSupport.array(gallery, "photo_files")[position];
        // assertSame demands the very drawable the cache returns for that asset path, not merely
        // an equal image.
        assertSame(ImageCache.getInstance(viewer).getDrawable(GalleryTestSupport.assetPath(gallery, file), null),
                photo.getDrawable());
    }

    private static void assertCaptions(AppCompatActivity viewer, int visibility) {
        List<View> pages = livePages(viewer);
        // Without this guard a viewer with no page views would pass the loop below vacuously.
        assertFalse(pages.isEmpty());
        for (View page : pages) {
            assertEquals(visibility, page.findViewById(R.id.caption).getVisibility());
        }
    }

    @Test
    public void opensAtTheGivenPhotoAndPagesOn() throws Exception {
        AppCompatActivity viewer = open(1).get();
        assertShows(viewer, 1);

        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(2);
        // Idling the main looper runs the pager's pending work, so page 2's fragment exists and
        // holds the visible hint before it is checked.
        shadowOf(viewer.getMainLooper()).idle();
        assertShows(viewer, 2);
    }

    @Test
    public void captionsItemHidesAndShowsTheCaptionsAndSurvivesRecreation() throws Exception {
        ActivityController<? extends AppCompatActivity> controller = open(0);
        AppCompatActivity viewer = controller.get();
        assertCaptions(viewer, View.VISIBLE);
        // True means the captions item was found and handled.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertCaptions(viewer, View.GONE);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertCaptions(viewer, View.VISIBLE);

        // Third click hides the captions again, so the checks after recreation test that the
        // hidden state is restored.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        viewer = controller.recreate().get();
        // Lets the restored fragments create their views before they are inspected.
        shadowOf(viewer.getMainLooper()).idle();
        assertCaptions(viewer, View.GONE);
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(viewer.getMainLooper()).idle();
        // Pages created after recreation by paging to 2 must also start with captions hidden.
        assertCaptions(viewer, View.GONE);
    }

    @Test
    public void aPlatformThatForbidsWallpapersIsOfferedNone() throws Exception {
        // Shadow wallpaper manager reports wallpapers as forbidden before the activity is created.
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsSetWallpaperAllowed(false);
        AppCompatActivity viewer = open(0).get();
        // Fresh menu passed straight to onCreateOptionsMenu shows exactly the items the activity
        // adds.
        Menu menu = new MenuBuilder(viewer);
        viewer.onCreateOptionsMenu(menu);
        // Only the wallpaper item is left out; captions and share stay.
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.share));
    }
}
