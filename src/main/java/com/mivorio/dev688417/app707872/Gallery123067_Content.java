/*
 * Shows the gallery photos, stored as app assets, in a swipeable pager, with one page for each
 * entry of three parallel string arrays: file names, titles and captions. PhotoPagerAdapter
 * creates a PhotoViewerFragment for each page and keeps weak references to the fragments it has
 * attached, so the caption toggle and the page-change callbacks can apply the shared
 * captionsVisible flag to every page still alive. The context menu and the options menu act on the
 * pager's current position, either sharing the asset through a content URI or setting it as
 * wallpaper after a storage-permission check. The wallpaper path either streams the asset straight
 * to WallpaperManager or first copies it to the public pictures folder and opens an attach-data
 * chooser. A receiver registered in onCreate and unregistered in onDestroy shows the success toast
 * while wallpaperPending is set.
 */
package com.mivorio.dev688417.app707872;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev688417.app707872.AdSettings.BannerSettings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery123067_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter = null;
    PhotoViewPager pager = null;

    /**
     * Reacts to the system wallpaper-changed broadcast, but shows the toast only while this
     * activity has set wallpaperPending, then clears the flag so a later change made elsewhere
     * stays silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery123067_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery123067_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Gives one PhotoViewerFragment per photo and records which fragment is attached at each
     * position, so the activity can reach pages next to the current one without creating them.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a page position to the fragment last instantiated there; destroyItem clears the
         * reference but leaves the key, so a lookup can return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public final int getCount() {
            // The count is read from resources on each call; the titles and captions arrays must
            // be at least this long, or the indexing in getItem throws.
            return Gallery123067_Content.this.getResources().getStringArray(R.array.Gallery123067_photo_files).length;
        }

        public final Fragment getItem(int position) {
            Resources resources = Gallery123067_Content.this.getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery123067_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery123067_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery123067_photo_captions);
                if (!(photoFiles == null || photoTitles == null || photoCaptions == null)) {
                    // Uses the same asset folder prefix as getPhotoPath, so the page shown, the
                    // shared file and the wallpaper all refer to the same asset; new pages start
                    // with the current caption state.
                    return PhotoViewerFragment.newInstance("Gallery123067/gallery_707872_688417_123067/" + photoFiles[position], photoTitles[position], photoCaptions[position], Gallery123067_Content.this.captionsVisible, Gallery123067_Content.this.imageCache);
                }
            }
            return null;
        }

        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                // Any older reference for this position is cleared before the new one replaces it,
                // so the map never points at a stale fragment for a reused slot.
                WeakReference<Fragment> weakReference = this.fragmentCache.get(Integer.valueOf(position));
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentCache.put(Integer.valueOf(position), new WeakReference<Fragment>(fragment));
            }
            return item;
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The key stays in the map; only the referent is dropped, which the caption loop in
            // onOptionsItemSelected treats like a missing page.
            WeakReference<Fragment> weakReference = this.fragmentCache.get(Integer.valueOf(position));
            if (weakReference != null) {
                weakReference.clear();
            }
        }
    }

    private static ThemeHelper themeHelper = new ThemeHelper();
    int initialPosition = -1;
    private boolean useIntentIndex = true;
    /**
     * Computed once when the activity is constructed, so menu building and wallpaper handling all
     * see the same value for its lifetime.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in declaration order, and captionsDefault is declared above this one,
     * so the flag starts as true; onCreate sets it again anyway.
     */
    private boolean captionsVisible = this.captionsDefault;
    private ImageCache imageCache = null;
    /**
     * Set to 2 in checkPermissionThenSet and passed to the rationale dialog's request;
     * onRequestPermissionsResult matches the literal 2.
     */
    private int permissionRequestCode;

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isParentReachable() {
        return themeHelper.isReachable(this, "material");
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery123067_activity_title);
    }

    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        // Replaces each unpinned detail style with its pinned counterpart, keeping the with-image
        // or no-image variant; every other style id passes through unchanged.
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery123067_activity_title);
        if (bundle != null) {
            // A saved state wins over the default; if the key is missing, captions are shown.
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsDefault;
        }
        this.imageCache = ImageCache.getInstance(this);
        // Registered before any menu action can set wallpaperPending, so the broadcast that
        // follows a wallpaper change always reaches the receiver.
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        // The cast needs the layout's pager view to be a PhotoViewPager; onPageSelected also
        // reaches into its currentPageView field.
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // 16 dp gap between pages, e.g. 32 px at density 2.0.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // An intent with no extras, or without index_position, leaves -1, and the pager stays
            // on its first page.
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                // Jumps without animation, so no intermediate pages scroll past when the screen
                // opens.
                this.pager.setCurrentItem(index, false);
            }
        }
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), BannerSettings.CONTENT);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the receiver is registered for the whole lifetime
        // of the activity.
        unregisterReceiver(this.wallpaperReceiver);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the same content banner into the same container as onCreate, once the delayed ad
        // load fires.
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), BannerSettings.CONTENT);
    }

    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // Menu groups carry the action and every item id is 0: group 1 is wallpaper and group
            // 3 is share, matching the dispatch in onContextItemSelected.
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.pager.getCurrentItem();
        // Dispatches on group id: group 1 sets the wallpaper, 3 shares, 2 is consumed with no
        // action, and any other group goes to the superclass.
        if (currentItem != -1) {
            int groupId = menuItem.getGroupId();
            if (groupId != 1) {
                if (groupId == 3) {
                    if (this.shareEnabled) {
                        Intent shareIntent = createShareIntent(currentItem);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                } else if (groupId != 2) {
                    return super.onContextItemSelected(menuItem);
                }
            } else if (this.wallpaperEnabled) {
                checkPermissionThenSet();
            }
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // With captionsDefault false, the captions toggle is removed from the inflated menu.
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // The share item is added in code, not from the menu resource, and is always shown in
            // the action bar with the share icon.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The captions item skips the switch and runs the toggle code after it; every other id is
        // handled inside the switch.
        if (itemId != R.id.captions) {
            switch (itemId) {
                case R.id.set_as_wallpaper:
                    checkPermissionThenSet();
                    return true;
                case R.id.share:
                    Intent shareIntent = createShareIntent(this.pager.getCurrentItem());
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                    return true;
                default:
                    return super.onOptionsItemSelected(menuItem);
            }
        }
        // Flips the shared flag and animates the change on the visible page, then applies it
        // instantly to every other page whose fragment is still alive; pages skipped here pick it
        // up from the page-change callbacks or from getItem when they are created.
        this.captionsVisible = !this.captionsVisible;
        int currentItem = this.pager.getCurrentItem();
        updateFragment(currentItem, this.captionsVisible, true);
        for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
            WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentCache.get(Integer.valueOf(i));
            Fragment fragment = weakReference != null ? weakReference.get() : null;
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
            if (!(i == currentItem || photoViewerFragment == null)) {
                photoViewerFragment.setCaptionVisible(this.captionsVisible, false);
            }
        }
        return true;
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Read back both in onCreate and in onRestoreInstanceState under the same key.
            bundle.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // The flag is restored before the superclass call, defaulting to true when the key is
            // absent.
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    protected void setContentView() {
        // The layout must contain the pager and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_main);
    }

    /**
     * Returns null when sharing is off or the position has no photo; otherwise it wraps an
     * ACTION_SEND with the asset path appended to the file asset provider's content URI. For a
     * file entry a.jpg the stream URI ends in Gallery123067/gallery_707872_688417_123067/a.jpg,
     * and the MIME type is always image/jpeg.
     */
    private Intent createShareIntent(int position) {
        if (this.shareEnabled) {
            Intent intent = null;
            if (this.shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String photoPath = getPhotoPath(position);
                if (photoPath == "") {
                    intent = null;
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev688417.app707872.provider.FileAssetProvider/" + photoPath));
                }
            }
            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Either sets the wallpaper at once when the storage permission is held, shows a rationale
     * dialog whose OK button requests it, or requests it directly; a grant comes back through
     * onRequestPermissionsResult with request code 2.
     */
    private void checkPermissionThenSet() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(this.pager.getCurrentItem());
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String message = getString(R.string.file_save_permission_request);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    // Any other button closes the dialog without requesting.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        ActivityCompat.requestPermissions(Gallery123067_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery123067_Content.this.permissionRequestCode);
                    }
                }
            };
            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(this.pager.getCurrentItem());
        }
    }

    /**
     * Sets the current photo as wallpaper: below Gingerbread, unless WallpaperHelper prefers a
     * chooser, the asset is streamed to WallpaperManager; otherwise a copy is exported, given a
     * media store URI and offered through an attach-data chooser.
     */
    private void setAsWallpaper(int position) {
        Uri contentUri;
        if (!this.wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                try {
                    // The flag is set before setStream so the wallpaper-changed broadcast that
                    // follows finds it set, and it is reset if opening or streaming the asset
                    // fails.
                    this.wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(stream);
                    } finally {
                        stream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (this.wallpaperEnabled) {
            String photoPath = getPhotoPath(position);
            if (photoPath == "") {
                return;
            }
            // Copies the asset into the public pictures folder, since the attach-data handlers get
            // a media store content URI for that file rather than the asset.
            Uri exportedUri = exportImage(position, this.wallpaperEnabled);
            if (exportedUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            File file = new File(exportedUri.getPath());
            String absolutePath = file.getAbsolutePath();
            // Looks up an existing media store row whose DATA column equals the exported file's
            // absolute path, so exporting the same file again reuses its row instead of adding
            // another.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                if (file.exists()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
                    // No row yet: a new row is inserted with just the file path, and its content
                    // URI is used for the chooser.
                    contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                } else {
                    contentUri = null;
                }
            } else {
                // Builds the row URI from its _ID, e.g. an _ID of 42 gives the external images URI
                // followed by /42.
                contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
            }
            if (cursor != null) {
                // The cursor is closed on both the found and the inserted branches before the
                // chooser starts.
                cursor.close();
            }
            if (contentUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(contentUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The read and write grants let whichever app handles the attach request open the
                // media store entry.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException notFound) {
                    // With no app able to handle the chooser, WallpaperHelper's fallback handler
                    // runs when one exists; otherwise the asset is streamed to WallpaperManager
                    // exactly as in the older-platform branch.
                    if (WallpaperHelper.hasFallbackHandler()) {
                        WallpaperHelper.runFallbackHandler(this);
                        return;
                    }
                    try {
                        if (photoPath != "") {
                            try {
                                this.wallpaperPending = true;
                                InputStream stream = getResources().getAssets().open(photoPath);
                                try {
                                    WallpaperManager.getInstance(this).setStream(stream);
                                } finally {
                                    stream.close();
                                }
                                getActivityTitleForAnalytics();
                            } catch (IOException ioe) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException npe) {
                    }
                }
            }
        }
    }

    /**
     * With asWallpaper true the copy is named "wallpaper" and keeps the asset's extension, so
     * "x.png" becomes "wallpaper.png", or "wallpaper1.png" if that exists.
     */
    private Uri exportImage(int position, boolean asWallpaper) {
        String photoPath = getPhotoPath(position);
        File file = null;
        if (photoPath == "") {
            return null;
        }
        Uri assetUri = Uri.parse(photoPath);
        if (assetUri == null) {
            return null;
        }
        String fileName = assetUri.getLastPathSegment();
        // The extension includes the dot, e.g. ".png" for "x.png".
        String extension = fileName.substring(fileName.lastIndexOf("."));
        if (asWallpaper) {
            if (fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                extension = ".jpg";
            } else {
                extension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        } else if (fileName == null || "".equals(fileName)) {
            // Outside wallpaper mode a named asset keeps its own name and extension; only a
            // missing name falls back to image.jpg.
            fileName = "image";
            extension = ".jpg";
        }
        File picturesDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // The copies go to a fixed subfolder of the public Pictures directory; before Froyo
            // the same path is built by hand under external storage.
            picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "\u0627\u0644\u0646\u0642\u0634 \u0627\u0644\u0635\u062d\u0631\u0627\u0648\u064a \u0648 \u0627\u0644\u0647\u0646\u062f\u064a 2018");
        } else {
            picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "\u0627\u0644\u0646\u0642\u0634 \u0627\u0644\u0635\u062d\u0631\u0627\u0648\u064a \u0648 \u0627\u0644\u0647\u0646\u062f\u064a 2018");
        }
        if (!picturesDir.exists()) {
            // If the folder cannot be created, the copy below fails with an IOException and the
            // method returns null.
            picturesDir.mkdirs();
        }
        String destUrl = picturesDir.getAbsolutePath();
        if (destUrl != null) {
            destUrl = buildUniqueFileUri(destUrl, fileName, extension);
        }
        Uri fileUri;
        if (destUrl != null) {
            fileUri = Uri.parse(destUrl);
            if (fileUri != null) {
                file = new File(fileUri.getPath());
            }
        } else {
            fileUri = null;
        }
        if (file != null) {
            try {
                copyStream(getResources().getAssets().openFd(photoPath), file);
                // Asks the media scanner to index the new file so it shows up in galleries.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            } catch (IOException e) {
                e.printStackTrace();
                // Null tells setAsWallpaper that the export failed, and it shows the failure
                // toast.
                return null;
            }
        }
        return fileUri;
    }

    /**
     * Tries name plus extension first, then appends 1, 2 and so on until no file exists; with
     * wallpaper.png and wallpaper1.png present it returns the URI for wallpaper2.png.
     */
    private static String buildUniqueFileUri(String folder, String name, String extension) {
        String fileName = name + extension;
        File file = new File(folder, fileName);
        int count = 0;
        while (file.exists()) {
            count++;
            fileName = name + count + extension;
            file = new File(folder, fileName);
        }
        return "file://" + folder + File.separator + fileName;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1, closes both streams in the finally
     * block and rethrows any IOException after printing it.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            byte[] buffer = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // A failure while closing replaces any earlier exception.
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    // Page change callbacks: scrolled, scroll state changed, selected.
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe the page at position and the one to its right can both be on screen, so
        // both get the current caption state without animation.
        updateFragment(position, this.captionsVisible, false);
        // On the last page, position + 1 equals the page count and updateFragment's bounds check
        // skips it.
        updateFragment(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.currentPageView = null;
        // Clears currentPageView on each settled selection, then applies the caption state to the
        // selected page.
        updateFragment(position, this.captionsVisible, false);
    }

    private void updateFragment(int position, boolean visible, boolean animate) {
        // The bounds check stops the position + 1 call above from going past the last page;
        // instantiateItem hands back the attached fragment for that position, creating one if
        // needed.
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            // The cast assumes the adapter only ever holds PhotoViewerFragment pages, which
            // getItem guarantees.
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * Returns the full asset path, or an empty string for a position out of range or an empty
     * array entry, which callers treat as no photo.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery123067_photo_files);
        if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
            return "Gallery123067/gallery_707872_688417_123067/" + photoFiles[position];
        }
        return "";
    }
}
