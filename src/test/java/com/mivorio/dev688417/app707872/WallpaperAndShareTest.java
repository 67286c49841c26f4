/*
 * Tests share and set-as-wallpaper on every index screen and every viewer, with two runs per
 * gallery. Each test opens a screen at a position and triggers the action, through the viewer's
 * options menu or through the long-press context menu of the index's thumbnail (choose, pressed).
 * It then inspects the next intent the shadow activity started. A LegacyMediaStore provider
 * registered under MediaStore.AUTHORITY records exported paths in its paths list and maps a
 * content uri back to a file path. This lets the tests check where a wallpaper copy lands and how
 * many media rows exist. The cases cover a granted, requested, denied and explained permission,
 * the direct wallpaper fallback, an empty file entry and a destination that cannot be written.
 */
package com.mivorio.dev688417.app707872;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Share and set as wallpaper, from each index (context menu) and each viewer. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WallpaperAndShareTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Group numbers handed to GalleryTestSupport.contextMenuItem to pick the wallpaper or share
     * item from a context menu.
     */
    private static final int WALLPAPER = 1;
    private static final int SHARE = 3;

    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Each gallery contributes its index screen "Gallery<id>" and its viewer
        // "Gallery<id>_Content".
        List<Object[]> result = new ArrayList<>();
        for (String gallery : GalleryTestSupport.GALLERIES) {
            result.add(new Object[]{"Gallery" + gallery});
            result.add(new Object[]{"Gallery" + gallery + "_Content"});
        }
        return result;
    }

    private final String screen;
    private final String gallery;
    private final boolean viewer;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new provider is set up for each test instance, so paths starts empty in every test; the
     * empty-path checks depend on this.
     */
    private final LegacyMediaStore mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);

    public WallpaperAndShareTest(String screen) {
        this.screen = screen;
        // Viewers act through the options menu; index screens act through a context menu.
        this.viewer = screen.endsWith("_Content");
        // Takes exactly six characters after "Gallery" as the id, so "Gallery118446_Content" gives
        // "118446"; a longer or shorter id would be cut wrongly.
        this.gallery = screen.substring("Gallery".length(), "Gallery".length() + 6);
    }

    private Activity open(int position) throws Exception {
        Intent intent = new Intent().putExtra("index_position", position);
        return Robolectric.buildActivity(GalleryTestSupport.activityClass(screen), intent).setup().get();
    }

    /** The long-pressed view: the thumbnail's entry, or the photo of the page on screen. */
    private View pressed(Activity activity, int position) {
        if (!viewer) {
            RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
            // Position must be among the items laid out after setup; otherwise no holder is found
            // and this fails with a NullPointerException.
            return grid.findViewHolderForAdapterPosition(position).itemView;
        }
        for (android.support.v4.app.Fragment page : ((android.support.v7.app.AppCompatActivity) activity)
                .getSupportFragmentManager().getFragments()) {
            // Fragment holding the user-visible hint is the page on screen, and its photo is the
            // view that gets long-pressed.
            if (page.getUserVisibleHint()) {
                return page.getView().findViewById(R.id.photo);
            }
        }
        throw new AssertionError("no page on screen");
    }

    /** Shares the photo at the position: from the viewer's menu, or the index's context menu. */
    private void share(Activity activity, int position) {
        if (viewer) {
            assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        } else {
            choose(activity, position, SHARE);
        }
    }

    private void choose(Activity activity, int position, int group) {
        // Builds the context menu for the pressed view, picks the item of the given group, and
        // hands it to the activity as if it had been selected.
        MenuItem item = GalleryTestSupport.contextMenuItem(pressed(activity, position), group);
        activity.onContextItemSelected(item);
    }

    private byte[] photo(int position) throws Exception {
        String file = GalleryTestSupport.array(gallery, "photo_files")[position];
        return GalleryTestSupport.assetBytes(GalleryTestSupport.assetPath(gallery, file));
    }

    private static Intent chosen(Intent chooser, String action) {
        assertNotNull(chooser);
        // Both actions go through a chooser that wraps the real intent in EXTRA_INTENT, so the
        // outer action and the inner action are both checked.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    /** Checks the ATTACH_DATA chooser and returns the exported file it offers. */
    private File attachedExport(Intent chooser) {
        Uri uri = chosen(chooser, Intent.ACTION_ATTACH_DATA).getData();
        // The export must be offered as a row under the external images uri, which mediaStore.path
        // turns back into a file path.
        assertTrue(uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        File export = new File(mediaStore.path(uri));
        // The copy must sit directly in the app's folder, not in a subfolder.
        assertEquals(pictures(), export.getParentFile());
        return export;
    }

    private File pictures() {
        // App folder is named after app_name inside the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getString(R.string.app_name));
    }

    @Test
    public void shareSendsThePhotoThroughTheProvider() throws Exception {
        Activity activity = open(1);
        share(activity, 1);
        Intent send = chosen(shadowOf(activity).getNextStartedActivity(), Intent.ACTION_SEND);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Share serves the asset itself through FileAssetProvider, with the asset path appended to
        // the provider's content uri.
        assertEquals("content://com.mivorio.dev688417.app707872.provider.FileAssetProvider/"
                + GalleryTestSupport.assetPath(gallery, GalleryTestSupport.array(gallery, "photo_files")[1]), stream.toString());
        // Reading the stream back through the content resolver must give exactly the asset's
        // bytes.
        assertArrayEquals(photo(1), GalleryTestSupport.read(app.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void wallpaperWithThePermissionExportsThePhotoAndOffersItToSetAs() throws Exception {
        // Permission is granted up front, so the export runs at once with no request.
        shadowOf(app).grantPermissions(WRITE);
        // The media store already has a row for the first export's path: it is found, not added.
        String firstPath = new File(pictures(), "wallpaper.jpg").getAbsolutePath();
        // Seeding this path makes the first export reuse "wallpaper.jpg" without a new row, so the
        // count stays at 1.
        mediaStore.paths.add(firstPath);
        Activity activity = open(1);
        choose(activity, 1, WALLPAPER);
        File first = attachedExport(shadowOf(activity).getNextStartedActivity());
        assertEquals(firstPath, first.getAbsolutePath());
        assertEquals(1, mediaStore.paths.size());
        assertArrayEquals(photo(1), GalleryTestSupport.read(new FileInputStream(first)));

        // A second export takes a name of its own, leaves the first in place and is added.
        choose(activity, 1, WALLPAPER);
        File second = attachedExport(shadowOf(activity).getNextStartedActivity());
        // Second copy gets a different name, adds a row (count 2), and leaves the first file in
        // place.
        assertNotEquals(first, second);
        assertEquals(2, mediaStore.paths.size());
        assertTrue(first.exists());
        assertArrayEquals(photo(1), GalleryTestSupport.read(new FileInputStream(second)));
    }

    @Test
    public void wallpaperWithoutThePermissionAsksAndGoesOnOnlyWhenGranted() throws Exception {
        Activity activity = open(2);
        choose(activity, 2, WALLPAPER);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code must match the one passed to onRequestPermissionsResult below.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        // The permission request shows up as a started ACTION_REQUEST_PERMISSIONS intent; once it
        // is taken, the empty queue proves no chooser was started yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        // On denial nothing is exported or offered.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // On a later grant the export goes ahead for position 2, chosen before the request, so the
        // activity has kept that position.
        File export = attachedExport(shadowOf(activity).getNextStartedActivity());
        assertArrayEquals(photo(2), GalleryTestSupport.read(new FileInputStream(export)));
    }

    @Test
    public void wallpaperShowsTheRationaleWhenThePlatformAsksForIt() throws Exception {
        // Platform asks for a rationale, so a dialog is expected instead of a direct permission
        // request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Activity activity = open(0);
        choose(activity, 0, WALLPAPER);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button is clicked, idling runs its handler, which then makes the
        // request.
        shadowOf(activity.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
    }

    @Test
    public void withNoChooserTheWallpaperIsSetFromThePhotoAndToastedOnce() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // chooser cannot start and the wallpaper is set directly through WallpaperManager.
        shadowOf(app).checkActivities(true);
        Activity activity = open(0);
        choose(activity, 0, WALLPAPER);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // No toast yet; the toast is tied to the wallpaper-changed broadcast.
        assertEquals(0, ShadowToast.shownToastCount());

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(activity.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(activity.getMainLooper()).idle();
        // Two broadcasts give a single toast, so only the first change is reported.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoWithNoFileIsNeitherSharedNorExported() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                GalleryTestSupport.activityClass(screen), new Intent().putExtra("index_position", 1));
        // The screen reads a photo_files whose entry 1 is empty: a string of its own, as
        // resources hand out, not the literal "".
        Resources resources = app.getResources();
        // Id of this gallery's photo_files array, which the override below compares against.
        final int files = resources.getIdentifier("Gallery" + gallery + "_photo_files", "array", app.getPackageName());
        // AppCompatActivity's private mResources is replaced before setup, so the screen reads its
        // arrays from the wrapper below.
        Field screenResources = AppCompatActivity.class.getDeclaredField("mResources");
        screenResources.setAccessible(true);
        screenResources.set(controller.get(), new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                String[] array = super.getStringArray(id);
                if (id == files) {
                    array[1] = new String();
                }
                return array;
            }
        });
        Activity activity = controller.setup().get();
        share(activity, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        choose(activity, 1, WALLPAPER);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No share chooser, no export, and no media row for the empty entry.
        assertTrue(mediaStore.paths.isEmpty());
    }

    @Test
    public void aWallpaperCopyThatCannotBeWrittenIsReportedAndNotOffered() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // A file stands where the app's Pictures folder goes, so the copy can't be written.
        pictures().getParentFile().mkdirs();
        // With a file taking the folder's name, the folder cannot be created, so writing the copy
        // fails.
        assertTrue(pictures().createNewFile());
        Activity activity = open(1);
        choose(activity, 1, WALLPAPER);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(mediaStore.paths.isEmpty());
        // The failure is reported with the failed_to_set_wallpaper toast, and no chooser is
        // started.
        assertEquals(app.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }
}
