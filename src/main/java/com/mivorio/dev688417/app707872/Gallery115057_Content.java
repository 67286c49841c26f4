/*
 * Shows a swipeable pager of photos bundled as app assets, where each page's file, title and
 * caption come from three string arrays indexed by page position. PhotoPagerAdapter creates one
 * PhotoViewerFragment per page and keeps weak references to them by position, so the captions
 * toggle and the page-change callbacks can reach live fragments; captionsVisible is the shared
 * caption state and is saved under "CaptionState". Share and set-as-wallpaper can be reached from
 * the options menu and from the context menu. Wallpaper first passes a storage permission check,
 * then either streams the asset into WallpaperManager or exports it to the public Pictures folder
 * and hands it to another app through ACTION_ATTACH_DATA. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast when a wallpaper change it was waiting for
 * arrives.
 */
package com.mivorio.dev688417.app707872;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery115057_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance shares one ThemeHelper; here it is used only by isParentReachable.
     */
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
    int themeColor = -1;

    /**
     * When true, onCreate jumps to the page given by the "index_position" intent extra.
     */
    private boolean applyIndexExtra = true;
    /**
     * Evaluated once when the activity object is built; it gates the wallpaper menu items and both
     * branches of applyWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Final and created with the activity, so the exact object registered in onCreate is the one
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before a direct setStream and cleared on failure or by the receiver, so the
     * success toast appears only for changes this activity started.
     */
    private boolean wallpaperPending = false;
    /**
     * Set to 2 in checkStoragePermission; onRequestPermissionsResult continues the wallpaper flow
     * only for case 2.
     */
    private int permissionRequestCode;
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    /**
     * Starts from captionsEnabled and is overwritten in onCreate and onRestoreInstanceState from
     * the saved state.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Obtained in onCreate and passed to every fragment that getItem builds.
     */
    private ImageCache imageCache = null;

    /**
     * Copies the asset for page photo into the public Pictures subfolder under a name that does
     * not clash with existing files. A copy that fails with IOException is logged and returns
     * null.
     */
    private Uri exportPhoto(int photo, boolean isWallpaper) {
        // assetPath returns "" for positions out of range and for blank entries, so no copy
        // happens and null is returned.
        String assetName = assetPath(photo);
        Uri fileUri = null;
        File destFile = null;

        if (assetName != "") {
            Uri uri = Uri.parse(assetName);
            if (uri != null) {
                String name = uri.getLastPathSegment();
                // The extension keeps its dot, e.g. "rose.png" gives ".png".
                String extension = name.substring(name.lastIndexOf("."));
                // For wallpaper, the base name becomes "wallpaper" and the extension is kept, so
                // repeated exports give wallpaper.png, wallpaper1.png and so on, through
                // uniqueFileUrl.
                if (isWallpaper) {
                    if(name != null && !"".equals(name)) {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if(name == null || "".equals(name)) {
                        name = "image";
                        extension = ".jpg";
                    }
                }

                File destDir;
                // From FROYO on, the public Pictures directory is used; older builds build the
                // same path by hand under the external storage root. Both paths end in the same
                // fixed subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destDir = new File(Environment
                            .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "النقش الصحراوي و الهندي 2018");
                } else {
                    destDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator
                            + "النقش الصحراوي و الهندي 2018");
                }
                // The mkdirs result is not checked; if the folder can't be created, opening the
                // output stream throws an IOException, and exportPhoto returns null.
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }

                String destFileName = destDir.getAbsolutePath();
                if (destFileName != null) {
                    destFileName = uniqueFileUrl(destFileName, name, extension);
                }
                if (destFileName != null) {
                    fileUri = Uri.parse(destFileName);
                    if (fileUri != null) {
                        destFile = new File(fileUri.getPath());
                    }
                }
                if (destFile != null) {
                    try {
                        // AssetManager.openFd throws for assets that are stored compressed; that
                        // IOException also makes exportPhoto return null.
                        copyStream(getResources().getAssets()
                                .openFd(assetName), destFile);
                        // Asks the media scanner to index the new file; applyWallpaper then looks
                        // it up in MediaStore by path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return fileUri;
    }

    private static String uniqueFileUrl(String folder, String fileName,
                                        String extension) {
        File file = null;
        String newFileName = fileName + extension;
        for (int i = 1;; i++) {
            file = new File(folder, newFileName);
            if (!file.exists()) {
                break;
            }
            newFileName = fileName + i + extension;
        }
        return "file://" + folder + File.separator + newFileName;
    }

    /**
     * Entry point for set-as-wallpaper from both menus. If WRITE_EXTERNAL_STORAGE is already
     * granted, it applies the current page at once; otherwise it asks for it and
     * onRequestPermissionsResult carries on.
     */
    private void checkStoragePermission() {
        permissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != android
                .content.pm.PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(
                        R.string.file_save_permission_request);
                DialogInterface.OnClickListener okListener =
                        new DialogInterface.OnClickListener() {
                            // The same listener serves both buttons, but only BUTTON_POSITIVE
                            // sends the request; Cancel just closes the dialog and no wallpaper is
                            // set.
                            public final void onClick
                                    (DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(
                                                Gallery115057_Content.this,
                                                new String[]{
                                                        android.Manifest
                                                                .permission
                                                                .WRITE_EXTERNAL_STORAGE
                                                },
                                                permissionRequestCode);
                                        break;
                                }
                            }
                        };
                final android.support.v7.app.AlertDialog alert = new android.support.v7.app.AlertDialog
                        .Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create();
                alert.show();
            } else {
                // The literal 2 matches permissionRequestCode, which was set at the top of this
                // method.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            applyWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * instantiateItem returns the existing fragment or creates one, and it also refreshes the
     * adapter's weak reference. Positions outside 0..count-1 are ignored, so position+1 on the
     * last page does nothing.
     */
    private void applyCaptionState(int position, boolean visible, boolean
            animate) {
        if (position >= 0 && position < adapter.getCount()) {
            PhotoViewerFragment fr = (PhotoViewerFragment) adapter.
                    instantiateItem(pager, position);
            if (fr != null) {
                fr.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * Copies in 8 KB chunks and closes input, then output, in the finally block. An IOException is
     * logged and rethrown, so exportPhoto sees every failure, including one on close.
     */
    private static void copyStream(AssetFileDescriptor resFd, File destFile)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(resFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            byte[] buff = new byte[8192];
            int len;
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Builds a share chooser: ACTION_SEND of image/jpeg with a content URI served for the asset
     * path. It returns null when shareEnabled is false or the page has no asset.
     */
    private Intent createShareIntent(int p) {
        Intent shareIntent = null;
        if (shareEnabled) {
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String asset = assetPath(p);
                if (asset != "") {
                    // The stream is a content URI under the app's provider authority followed by
                    // the asset path, so the receiving app reads the asset through that provider.
                    // The whole intent is then wrapped in a chooser.
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.mivorio.dev688417" +
                                    ".app707872.provider.FileAssetProvider" +
                                    "/" + asset));
                } else {
                    shareIntent = null;
                }
            }
            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent,
                        getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Maps a page to its asset path, e.g. files[3]="a.jpg" gives
     * "Gallery115057/gallery_707872_688417_115057/a.jpg". Negative, past-the-end or empty entries
     * give "", which every caller checks for.
     */
    private String assetPath(int p) {
        String file = "";
        String[] files = getResources().getStringArray(R.array
                .Gallery115057_photo_files);
        if (p >= 0 && p < files.length && !"".equals(files[p])) {
            file = "Gallery115057/gallery_707872_688417_115057/"
                    + files[p];
        }
        return file;
    }

    private void applyWallpaper(int p) {
        // Direct path: before GINGERBREAD, when WallpaperHelper.prefersChooser() is false, the
        // asset is streamed straight into WallpaperManager with no export.
        if (wallpaperEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
            String asset = assetPath(p);
            if (asset != "") {
                try {
                    // Set before setStream so that an ACTION_WALLPAPER_CHANGED broadcast arriving
                    // afterwards is recognised by the receiver.
                    wallpaperPending = true;
                    InputStream inStream = getResources().getAssets().open(asset);
                    try {
                        WallpaperManager.getInstance(
                                this).setStream(
                                inStream);
                    } finally {
                        // The asset stream is closed whether or not setStream throws.
                        inStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException ioe) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if (wallpaperEnabled) {
            String asset = assetPath(p);
            if (asset != "") {
                // wallpaperEnabled is always true in this branch, so the exported file is named
                // "wallpaper".
                Uri photoUri = exportPhoto(p, wallpaperEnabled);
                if (photoUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                File imageFile = new File(photoUri.getPath());
                Uri mediaStoreUri = null;
                String filePath = imageFile.getAbsolutePath();
                // Looks up the exported file by its DATA path. The scan request may not have
                // finished yet, so if there is no row and the file exists, a row holding only DATA
                // is inserted instead.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{filePath}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // The projection holds only _ID, so getColumnIndex resolves to that single
                    // column.
                    int id = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.MediaColumns._ID));
                    mediaStoreUri = Uri.withAppendedPath(MediaStore.Images
                            .Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (imageFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);

                    mediaStoreUri = getContentResolver().insert(MediaStore.
                            Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (mediaStoreUri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(mediaStoreUri, "image/*");

                    attachIntent.putExtra("mimeType", "image/*");
                    // The grant flags let whichever app is chosen read and write the MediaStore
                    // URI.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(attachIntent,
                            getString(R.string.set_as_chooser_title));

                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallbackHandler()) {
                            WallpaperHelper.runFallbackHandler(this);

                        } else {
                            try {
                                if (asset != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream inStream = getResources().getAssets().open(asset);
                                        try {
                                            WallpaperManager.getInstance(
                                                    this).setStream(
                                                    inStream);
                                        } finally {
                                            inStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string
                                                .failed_to_set_wallpaper, Toast
                                                .LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                /* Do nothing */
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag the next page can be partly visible, so both it and the current page get
        // the current caption state without animation. A page that slides in then matches a toggle
        // made while it was off screen.
        applyCaptionState(position, captionsVisible, false);
        applyCaptionState(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's currentPageView before the caption state of the newly selected page
        // is synced.
        pager.currentPageView = null;
        applyCaptionState(position, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery115057_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Maps the two unpinned detail styles to their pinned counterparts; any other style id is
        // returned unchanged.
        int detailOverridesResId = super.getDetailOverridesResId();

        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailOverridesResId == R.style
                .DetailOverrides_UnpinnedNoImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
        }

        return detailOverridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Whether the parent can be reached is decided by the shared ThemeHelper with the key
        // "material".
        return themeHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is consumed
        // with no action, and any other group, or a pager with no current item, goes to super.
        int currentItem = pager.getCurrentItem();
        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(currentItem);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        else {
            return super.onContextItemSelected(item);
        }

        return true;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Caption state is read before the adapter exists, so the first fragments getItem builds
        // already use it.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery115057_activity_title);
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else captionsVisible = captionsEnabled;
        imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; every ACTION_WALLPAPER_CHANGED reaches
        // WallpaperSetReceiver while the activity lives.
        registerReceiver(wallpaperReceiver, filter);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // 16 dp is converted to pixels for the gap between pages, e.g. 32 px at a density of 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                        .getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        if (applyIndexExtra) {
            Bundle extras = getIntent().getExtras();
            // A missing extra or missing extras both give -1, which leaves the pager on page 0.
            int index = extras != null ? extras.getInt("index_position", -1) : -1;
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout),
                AdSettings.BannerSettings.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, android.view
            .ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Each item uses its group id (1 wallpaper, 3 share) as the key that onContextItemSelected
        // switches on.
        menu.setHeaderTitle(R.string.photo_context_menu_title);


        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string
                    .photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string
                    .photo_context_menu_share);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // The captions toggle is removed when captionsEnabled is false, and set-as-wallpaper
            // when wallpaperEnabled is false.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if(!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }

        }
        // Share is added in code with id R.id.share, which onOptionsItemSelected handles, and it
        // is always shown as a toolbar action with its icon.
        if (shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R
                    .string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the same content banner into the same layout as onCreate does.
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout),
                AdSettings.BannerSettings.CONTENT);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the caption visibility. The visible page animates the change; the
                // other live fragments switch without animation.
                boolean visible = captionsVisible ^= true;
                int position = pager.getCurrentItem();
                applyCaptionState(position, captionsVisible, true);
                for (int p = 0; p < adapter.getCount(); p++) {
                    PhotoViewerFragment fr;
                    // Only fragments whose weak reference has not been cleared are updated. Others
                    // pick up captionsVisible when getItem recreates them.
                    fr = adapter.fragments.get(p) != null ? (PhotoViewerFragment) adapter.fragments.get(p).get() : null;
                    if (p != position && fr != null) {
                        fr.setCaptionVisible(visible, false);
                    }
                }
                return true;
            case R.id.share:
                Intent shareIntent = createShareIntent(pager
                        .getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            case R.id.set_as_wallpaper:
                checkStoragePermission();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            // Request code 2 comes from checkStoragePermission; when the permission is granted the
            // current page is applied, and when it is denied or the request is cancelled nothing
            // happens.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pager.getCurrentItem());
                }

                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the caption state before super restores the views; a missing key defaults
            // to visible.
            captionsVisible = savedInstanceState.getBoolean("CaptionState",
                    true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Written under the key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * An inner class, so it reads and clears the activity's wallpaperPending. A wallpaper change
     * that wasn't started here finds the flag false and shows nothing.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Keeps a position-to-fragment map of weak references. instantiateItem replaces the entry, and
     * destroyItem clears the reference but keeps the key, so a lookup can return a reference whose
     * get() is null.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

    public PhotoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        WeakReference<Fragment> weakReference = fragments.get(position);
        if (weakReference != null) {
            weakReference.clear();
        }
    }

    @Override
    public final int getCount() {
        // The page count is the length of the files array; getItem indexes the titles and captions
        // arrays with the same position, so they need at least as many entries.
        return getResources().getStringArray(R.array
                .Gallery115057_photo_files).length;
    }

    @Override
    public final Fragment getItem(int p) {
        String dir = "Gallery115057/gallery_707872_688417_115057/";
        String[] files = null;
        String[] titles = null;
        String[] captions = null;
        Resources resources = Gallery115057_Content.this.getResources();
        if (resources != null) {
            files = resources.getStringArray(R.array
                    .Gallery115057_photo_files);
            titles = resources.getStringArray(R.array
                    .Gallery115057_photo_titles);
            captions = resources.getStringArray(R.array
                    .Gallery115057_photo_captions);
            if (files != null && titles != null && captions != null) {
                // Each new fragment takes the current captionsVisible and the shared imageCache,
                // so pages recreated after a toggle already match it.
                Fragment fr = PhotoViewerFragment.newInstance(dir + files[p], titles[p],
                        captions[p], captionsVisible, imageCache);

                return fr;
            }
        }
        return null;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment it already holds, so the old weak reference is
        // cleared and replaced with one to the object actually returned.
        Object object = super.instantiateItem(container, position);
        if (object != null) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) object;
            WeakReference<Fragment> fr = fragments.get(position);
            if (fr != null) {
                fr.clear();
            }
            fragments.put(position, new WeakReference<Fragment>(fragment));
        }
        return object;
    }
}
}
