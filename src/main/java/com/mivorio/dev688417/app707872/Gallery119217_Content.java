/*
 * Shows the bundled gallery photos one page at a time in a swipeable pager, and offers menu
 * actions to share the current photo, toggle captions, or set the photo as wallpaper. The adapter
 * builds one viewer fragment per position from three parallel string-array resources, and keeps
 * weak references to the live fragments so that a caption toggle can reach pages already on
 * screen. Setting a wallpaper starts with a storage permission check, then copies the asset into
 * the public Pictures folder, resolves or inserts a MediaStore row, and opens a "set as" chooser,
 * falling back to WallpaperManager. captionState survives recreation through the saved-state
 * bundle, and wallpaperPending links a direct wallpaper set to the receiver's toast, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev688417.app707872;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class Gallery119217_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Both adapter and pager are created in onCreate, and every page-change and menu handler
     * dereferences them, so none of those handlers may run before onCreate.
     */
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    int currentIndex = -1;
    /**
     * When true, onCreate reads the "index_position" extra to choose the starting page.
     */
    private boolean restoreIndexFromIntent = true;
    /**
     * This is computed once, at construction. When false, the wallpaper menu item is removed, the
     * context item is not added, and setAsWallpaper returns at once.
     */
    private boolean wallpaperEnabled = true && !WallpaperSupport.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Sets the caption visibility on a fresh start. When false, onCreateOptionsMenu also removes
     * the captions toggle.
     */
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to true just before a direct WallpaperManager set, and reset to false on IOException.
     * The receiver toasts only while it is true, so wallpaper changes made elsewhere show no
     * toast.
     */
    private boolean wallpaperPending = false;
    /**
     * The caption visibility shared by all pages. It is handed to each new fragment, flipped by
     * the captions menu item, and saved under "CaptionState".
     */
    private boolean captionState = captionsDefault;
    /**
     * Obtained in onCreate and passed to every fragment that getItem builds.
     */
    private ImageCache imageCache = null;

    private static MivorioActivity.ThemeHelper themeHelper = new ThemeHelper();

    private Uri exportPhoto(int idx, boolean asWallpaper) {
        String photoFile = getPhotoPath(idx);
        if (photoFile == "") return null;

        // The asset path is parsed only so that its last segment can serve as the source file
        // name.
        Uri source = Uri.parse(photoFile);
        if (source == null) return null;

        String fileName = source.getLastPathSegment();
        String baseFileName = fileName;
        // The extension keeps its leading dot, e.g. ".jpg", so it can be appended straight to a
        // base name.
        String ext = fileName.substring(fileName.lastIndexOf("."));
        File destDir;

        if (asWallpaper) {
            if (fileName == null || "".equals(fileName)) {
                baseFileName = "wallpaper";
                ext = ".jpg";
            } else {
                baseFileName = "wallpaper";
                ext = fileName.substring(fileName.lastIndexOf("."));
            }
        } else {
            if (fileName == null || "".equals(fileName)) {
                baseFileName = "image";
                ext = ".jpg";
            }
        }

        // From API 8 the public Pictures directory comes from the platform; older devices build
        // the same path by hand under the external storage root. Both append the fixed album
        // folder name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            destDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "النقش الصحراوي و الهندي 2018");
        } else {
            destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "النقش الصحراوي و الهندي 2018");
        }

        // The result of mkdirs is not checked. If the directory cannot be created, opening the
        // output stream throws an IOException and the method returns null.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        String destUriString = destDir.getAbsolutePath();
        if (destUriString != null) {
            destUriString = uniqueFileUri(destUriString, baseFileName, ext);
        }
        Uri newUri = null;

        if (destUriString != null) {
            newUri = Uri.parse(destUriString);
        }

        File out = null;
        if (newUri != null)
            out = new File(newUri.getPath());

        if (out != null) {
            AssetManager assetMgr = getResources().getAssets();
            try {
                // An IOException from opening or copying the asset is printed and gives null.
                AssetFileDescriptor asset = assetMgr.openFd(photoFile);
                copyAsset(asset, out);

                // The scan gives the file a MediaStore entry. setAsWallpaper later looks the file
                // up by path and inserts a row itself if the scan has not finished.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        return newUri;
    }

    private static String uniqueFileUri(String dir, String name, String ext) {
        String filename = name + ext;
        File file = new File(dir, filename);
        int count = 0;

        // Check to make sure the file name we're going to use isn't taken
        while (file.exists()) {
            count++;
            filename = name + count + ext;
            file = new File(dir, filename);
        }

        return "file://" + dir + File.separator + filename;
    }

    /**
     * Registered for ACTION_WALLPAPER_CHANGED, so it fires on any wallpaper change; the pending
     * flag limits the success toast to changes this activity started.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Both the options menu and the context menu enter the wallpaper flow here. With storage
     * permission already granted, it sets the wallpaper at once. Otherwise it requests
     * WRITE_EXTERNAL_STORAGE, first showing a rationale dialog when the system asks for one, and
     * the outcome reaches onRequestPermissionsResult, which calls setAsWallpaper.
     */
    private void checkStoragePermission() {
        // Stored in a field so that the dialog listener, which runs later, sends the same code
        // that onRequestPermissionsResult matches.
        permissionRequestCode = SET_AS_WALLPAPER_REQUEST_CODE;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button requests the permission. Cancel just dismisses
                        // the dialog, so the wallpaper is not set.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery119217_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();

                // Returning here defers the request until the user presses OK in the dialog.
                return;
            }

            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    SET_AS_WALLPAPER_REQUEST_CODE);
        } else
            setAsWallpaper(pager.getCurrentItem());
    }

    /**
     * Streams the asset into destFile in 8 KiB chunks, overwriting any existing file. Errors are
     * printed and rethrown so that exportPhoto returns null. Both streams are closed in the
     * finally block, input before output.
     */
    private static void copyAsset(AssetFileDescriptor asset, File destFile) throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            byte[] buf = new byte[8192];
            int len;

            // read returns -1 at end of stream, and only len bytes are written, so a short last
            // chunk is copied exactly.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Backed by FragmentStatePagerAdapter. fragments maps each position to a weak reference to the
     * fragment the pager currently holds, so the caption toggle can reach live pages without
     * keeping destroyed ones alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The array is reloaded on every call. The page count equals the number of photo_files
         * entries, and the titles and captions arrays, indexed by the same position, must be at
         * least that long.
         */
        @Override
        public int getCount() {
            final Resources resources = getResources();
            final String[] photoFiles = resources.getStringArray(R.array.Gallery119217_photo_files);

            return photoFiles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment result = null;

            final Resources r = getResources();
            if (r == null) {
                return null;
            }

            final String[] photoFiles = r.getStringArray(R.array.Gallery119217_photo_files);
            final String[] photoTitles = r.getStringArray(R.array.Gallery119217_photo_titles);
            final String[] photoCaptions = r.getStringArray(R.array.Gallery119217_photo_captions);

            if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                // Uses the same asset prefix as getPhotoPath, but empty entries are not filtered
                // here.
                final String photoFile = "Gallery119217/gallery_707872_688417_119217/" + photoFiles[position];
                final String photoTitle = photoTitles[position];
                final String photoCaption = photoCaptions[position];

                // captionState is read when the page is created, so pages built after a toggle
                // already show the current setting.
                result = PhotoViewerFragment.newInstance(photoFile, photoTitle, photoCaption, captionState, imageCache);
            }

            return result;
        }

        /**
         * Clears the weak reference but keeps the map entry; the captions loop then gets null from
         * it and skips that position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentRef = fragments.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        /**
         * Returns the fragment the pager already holds for the position, or one built by getItem,
         * and replaces any previous weak reference with one to it. updatePhotoFragment also calls
         * this to fetch a page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object result = super.instantiateItem(container, position);
            if (result != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) result;
                WeakReference<Fragment> fragmentRef = fragments.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRef = new WeakReference<Fragment>(fragment);
                fragments.put(position, fragmentRef);
            }

            return result;
        }
    }

    /**
     * This is called repeatedly while dragging. It reapplies captionState without animation to the
     * page being left and to the next page, so both visible halves match. updatePhotoFragment
     * ignores position + 1 past the last page.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updatePhotoFragment(position, captionState, false);
        updatePhotoFragment(position + 1, captionState, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Clears the pager's currentPageView before the newly selected page is updated.
        pager.currentPageView = null;
        updatePhotoFragment(position, captionState, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // captionState is restored before the adapter exists, so the first fragments get the right
        // value. The receiver registered below is matched by unregisterReceiver in onDestroy.
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery119217_activity_title);

        if (savedInstanceState != null) {
            // Defaults to true when the key is missing from the bundle.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionState = captionsDefault;
        }

        imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16dp to pixels using the display density; a density of 2.0 gives a 32 px gap
        // between pages.
        pager.setPageMargin((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16.f, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        // The extra selects the starting page without animation. When it is -1 or absent, the
        // pager stays on page 0. The value is not range-checked here.
        if (restoreIndexFromIntent) {
            Bundle extras = getIntent().getExtras();
            int indexValue = -1;
            if (extras != null) {
                indexValue = extras.getInt("index_position", -1);
            }
            if (indexValue != -1) {
                pager.setCurrentItem(indexValue, false);
            }
        }

        LinearLayout container = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, container, AdSettings.BannerSettings.CONTENT);
    }

    /**
     * Inflates the menu, then removes the captions item when captionsDefault is false and the
     * wallpaper item when wallpaper is disabled. It then adds a share action to the toolbar with
     * its icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Check if we can add an item for sharing the photo.
        if (shareEnabled) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                // Add the icon on the toolbar.
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sets the wallpaper in one of two ways. On API 9+, or when WallpaperHelper.prefersChooser is
     * true, it exports the photo to a file, gets a MediaStore content URI and opens a "set as"
     * chooser. Otherwise it streams the asset straight into WallpaperManager. Export failures and
     * stream errors show the failure toast.
     */
    private void setAsWallpaper(int currentItem) {
        if (!wallpaperEnabled) {
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
            if (!wallpaperEnabled) {
                return;
            }

            String photoFile = getPhotoPath(currentItem);
            if (photoFile != "") {
                // wallpaperEnabled is true at this point, so the file is exported under the
                // "wallpaper" base name.
                Uri photoUri = exportPhoto(currentItem, wallpaperEnabled);
                if (photoUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File wallpaperFile = new File(photoUri.getPath());
                String filePath = wallpaperFile.getAbsolutePath();

                ContentResolver cr = getContentResolver();
                Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[]{filePath}, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

                    photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                }
                // Not in the MediaStore yet, so add it
                else if (wallpaperFile.exists()) {
                    // The new row carries only the file path; insert returns the row's content
                    // URI, or null, in which case no chooser is shown.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, filePath);
                    photoUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else
                    photoUri = null;
                // The cursor is closed after every branch above, whether a row was found or not.
                if (cursor != null) {
                    cursor.close();
                }

                if (photoUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(photoUri, "image/*");

                    intent.putExtra("mimeType", "image/*");

                    // The read and write grants let whichever app is picked open the content URI.
                    // NEW_TASK is set on the chooser intent itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // This is reached when no activity can take the chooser. A fallback
                        // handler is used if WallpaperHelper reports one; otherwise the asset is
                        // applied directly.
                        if (WallpaperHelper.hasFallbackHandler()) {
                            WallpaperHelper.runFallbackHandler(this);
                        } else {
                            // No app handles the chooser, so set the wallpaper directly
                            try {
                                if (photoFile != "") {
                                    try {
                                        // Set before setStream so that the resulting
                                        // wallpaper-changed broadcast shows the success toast; it
                                        // is reset on IOException.
                                        wallpaperPending = true;
                                        InputStream stream = getResources().getAssets().open(photoFile);
                                        // The finally block closes the asset stream whether
                                        // setStream succeeds or throws.
                                        try {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        } finally {
                                            stream.close();
                                        }

                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // ignored
                            }
                        }
                    }
                }
            }
        } else {
            // The direct route for older devices: the asset stream goes straight to
            // WallpaperManager, with the same pending-flag handling as the fallback above.
            String photoFile = getPhotoPath(currentItem);
            if (photoFile != "") {
                try {
                    wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(photoFile);
                    try {
                        WallpaperManager.getInstance(this).setStream(stream);
                    } finally {
                        stream.close();
                    }

                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Maps a pager position to its asset path, or returns "" for an out-of-range position or a
     * blank entry. For example, entry "p3.jpg" at position 2 becomes
     * "Gallery119217/gallery_707872_688417_119217/p3.jpg". Callers check for "" before using the
     * result.
     */
    private String getPhotoPath(int position) {
        Resources resources = getResources();
        final String[] photoList = resources.getStringArray(R.array.Gallery119217_photo_files);
        if (position >= 0 && position < photoList.length && !"".equals(photoList[position])) {
            return ( "Gallery119217" + "/") + "gallery_707872_688417_119217/" + photoList[position];
        }

        return "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.share: {
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                break;
            }

            // Flips the shared state, animates the change on the current page, and updates every
            // other live page without animation.
            case R.id.captions: {
                captionState = !captionState;

                int currentItem = pager.getCurrentItem();
                updatePhotoFragment(currentItem, captionState, true);

                // Walks every position, but only positions with a live fragment are changed. Pages
                // created later pick up captionState through getItem.
                for (int index = 0; index < adapter.getCount(); index++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> fragmentRef = adapter.fragments.get(index);
                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }
                    PhotoViewerFragment f = (PhotoViewerFragment) fragment;

                    if (index != currentItem && f != null) {
                        f.setCaptionVisible(captionState, false);
                    }
                }
                break;
            }

            // The permission check runs first and calls setAsWallpaper itself once access is
            // granted.
            case R.id.set_as_wallpaper: {
                checkStoragePermission();
                break;
            }

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void updatePhotoFragment(int index, boolean visible, boolean animate) {
        if (index < 0 || index >= adapter.getCount()) {
            return;
        }
        PhotoViewerFragment f = (PhotoViewerFragment) adapter.instantiateItem(pager, index);
        if (f != null) {
            f.setCaptionVisible(visible, animate);
        }
    }

    /**
     * Shared by both permission request paths and matched in onRequestPermissionsResult.
     */
    private static final int SET_AS_WALLPAPER_REQUEST_CODE = 2;
    private int permissionRequestCode;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case SET_AS_WALLPAPER_REQUEST_CODE: {
                // grantResults can be empty when the request is interrupted. Only the first entry
                // is checked, because a single permission is requested.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the same key that onSaveInstanceState writes, defaulting to true.
        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Builds an ACTION_SEND intent whose EXTRA_STREAM is a content URI made of the provider
     * authority followed by the asset path, then wraps it in a chooser. It returns null when
     * sharing is disabled or the position has no path. The type is fixed to image/jpeg whatever
     * the file extension.
     */
    private Intent createShareIntent(int currentItem) {
        Intent result = null;

        if (shareEnabled) {
            if (shareEnabled) {
                result = new Intent(Intent.ACTION_SEND);
                result.setType("image/jpeg");

                String file = getPhotoPath(currentItem);
                if (file != "") {
                    result.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev688417.app707872.provider.FileAssetProvider/" + file));
                } else {
                    result = null;
                }
            }

            if (result != null) {
                result = Intent.createChooser(result, getString(R.string.share_using));
            }
        }

        return result;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Group 1 is wallpaper and group 3 is share. Every item id is 0, so onContextItemSelected
        // dispatches on the group id.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;

        int currentItem = pager.getCurrentItem();
        // INVALID_POSITION is -1; otherwise the group id selects the action for the current page.
        if (currentItem != AdapterView.INVALID_POSITION) {
            Intent intent;

            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkStoragePermission();
                    }
                    result = true;
                    break;

                // This group is never added by onCreateContextMenu, but it is still consumed if it
                // arrives.
                case 2:
                    result = true;
                    break;

                case 3:
                    if (shareEnabled) {
                        intent = createShareIntent(currentItem);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    result = true;
                    break;

                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * Loads the banner into the same container that onCreate used.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout container = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, container, AdSettings.BannerSettings.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the receiver would leak past the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean isParentReachable() {
	    // Whether the parent screen can be reached is delegated to themeHelper with the "material"
	    // key.
	    return themeHelper.isReachable(this, "material");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery119217_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
	    final Resources resources = getResources();

	    return resources.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
    	return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
    	return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
	    return "Photo";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putBoolean("CaptionState", captionState);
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
    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * Maps the unpinned detail styles to their pinned counterparts; any other value from the
     * superclass passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int result = super.getDetailOverridesResId();

        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }

        return result;
    }
}
