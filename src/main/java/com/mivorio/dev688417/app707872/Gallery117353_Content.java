/*
 * Shows a swipeable pager of photos stored as app assets and lets the user toggle captions, share
 * the current photo or set it as the wallpaper. The adapter builds one PhotoViewerFragment per
 * entry of the photo file array from three parallel string arrays, and keeps weak references to
 * the fragments it has created so caption changes can reach pages that are already alive. A
 * wallpaper request first passes a storage permission check. It then copies the asset into a
 * public pictures folder, finds or creates its media store row and offers a "set as" chooser,
 * falling back to writing the asset straight to WallpaperManager. A receiver registered in
 * onCreate and unregistered in onDestroy shows a success toast only while a direct wallpaper write
 * is pending. Caption visibility survives recreation under the "CaptionState" key.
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
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery117353_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    int pendingIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent
     * instead of page 0.
     */
    private boolean useIntentIndex = true;
    /**
     * Set to 2 just before asking for storage permission; onRequestPermissionsResult only acts on
     * code 2.
     */
    private int permissionRequestCode;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    /**
     * Read once per instance; it gates the context menu entry, the options menu item and all of
     * applyWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared by the receiver or by a failed
     * write, so wallpaper changes made elsewhere raise no toast.
     */
    private boolean awaitingWallpaperResult = false;
    /**
     * Besides seeding captionsVisible, a false value removes the captions item from the options
     * menu.
     */
    private boolean defaultCaptionState = true;
    private boolean captionsVisible = defaultCaptionState;
    /**
     * Obtained in onCreate before the adapter exists, then handed to every fragment that getItem
     * creates.
     */
    private ImageCache imageCache = null;
    /**
     * Static and shared by all instances; only isParentReachable uses it.
     */
    private static MivorioActivity.ThemeHelper activityHelper = new MivorioActivity.ThemeHelper();

    public Gallery117353_Content() {
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED through the filter registered in onCreate.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Clearing the flag after the toast limits each direct wallpaper request to a single
            // success message.
            if(Gallery117353_Content.this.awaitingWallpaperResult) {
                String toastMessage = context.getString(R.string.wallpaper_set_successfully);
                Toast toast = Toast.makeText(context, toastMessage, Toast.LENGTH_LONG);
                toast.show();
                Gallery117353_Content.this.awaitingWallpaperResult = false;
            }

        }
    }

    /**
     * Positions map one to one onto entries of the photo_files array; the base class destroys and
     * restores off-screen fragments.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keep this map from holding destroyed fragments alive; a cleared entry
         * yields null from get(), and the caption loop skips it.
         */
        Map<Integer, WeakReference<Fragment>> fragmentsByPosition = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The map key stays after the reference is cleared, so later lookups find an empty
            // reference rather than a stale fragment.
            super.destroyItem(container, position, object);
            WeakReference reference = this.fragmentsByPosition.get(Integer.valueOf(position));
            if(reference != null) {
                reference.clear();
            }

        }

        @Override
        public final int getCount() {
            // Read from resources on every call, so the count always agrees with the array that
            // getItem and getPhotoAssetPath index.
            String[] photoFiles = Gallery117353_Content.this.getResources().getStringArray(R.array.Gallery117353_photo_files);
            return photoFiles.length;
        }

        @Override
        public final android.support.v4.app.Fragment getItem(int i) {
            Resources resources = Gallery117353_Content.this.getResources();
            if(resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery117353_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery117353_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery117353_photo_captions);
                // The title and caption arrays are indexed with the same i, so each must be at
                // least as long as photo_files. For example, file entry "a.jpg" becomes asset path
                // "Gallery117353/gallery_707872_688417_117353/a.jpg".
                return photoFiles != null && photoTitles != null && photoCaptions != null?PhotoViewerFragment.newInstance("Gallery117353/gallery_707872_688417_117353/" + photoFiles[i], photoTitles[i], photoCaptions[i], Gallery117353_Content.this.captionsVisible, Gallery117353_Content.this.imageCache):null;
            } else {
                return null;
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment already held for this position or builds one
            // through getItem. Every item is cast to PhotoViewerFragment, and updatePhotoFragment
            // relies on this to reach live pages.
            Object obj = super.instantiateItem(container, position);
            if(obj != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)obj;
                // Any older reference for the position is cleared before the new fragment replaces
                // it in the map.
                WeakReference weak = this.fragmentsByPosition.get(Integer.valueOf(position));
                if(weak != null) {
                    weak.clear();
                }

                this.fragmentsByPosition.put(Integer.valueOf(position), new WeakReference(photoViewerFragment));
            }

            return obj;
        }
    }

    private Uri exportPhotoToPictures(int photoIndex, boolean isWallpaper) {
        String photoPath = this.getPhotoAssetPath(photoIndex);
        Uri targetUri = null;
        File targetFile = null;
        if(photoPath != "") {
            Uri sourceUri = Uri.parse(photoPath);
            if(sourceUri != null) {
                String fileName = sourceUri.getLastPathSegment();
                // The extension keeps its leading dot, so "sunset.png" gives ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if(isWallpaper) {
                    if(fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if(fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }

                File picturesFolder;
                // From FROYO on, the public pictures directory comes from the platform; older
                // builds assemble the same path by hand under external storage.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "\u0627\u0644\u0646\u0642\u0634 \u0627\u0644\u0635\u062d\u0631\u0627\u0648\u064a \u0648 \u0627\u0644\u0647\u0646\u062f\u064a 2018");
                } else {
                    picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "\u0627\u0644\u0646\u0642\u0634 \u0627\u0644\u0635\u062d\u0631\u0627\u0648\u064a \u0648 \u0627\u0644\u0647\u0646\u062f\u064a 2018");
                }

                // If the folder still cannot be made, the FileOutputStream in copyAssetToFile
                // throws, and the catch below returns null.
                if(!picturesFolder.exists()) {
                    picturesFolder.mkdirs();
                }

                // Only the path part of the returned URL is used for the target file; the full Uri
                // is returned to the caller.
                String fileUrl = Gallery117353_Content.buildUniqueFileUrl(picturesFolder.getAbsolutePath(), fileName, extension);
                if(fileUrl != null) {
                    targetUri = Uri.parse(fileUrl);
                    if(targetUri != null) {
                        targetFile = new File(targetUri.getPath());
                    }
                }

                if(targetFile != null) {
                    try {
                        // openFd only works on assets stored uncompressed in the package. A
                        // compressed asset throws FileNotFoundException, so no file is copied and
                        // null is returned.
                        AssetFileDescriptor descriptor = this.getResources().getAssets().openFd(photoPath);
                        Gallery117353_Content.copyAssetToFile(descriptor, targetFile);
                        // The scan request lets media apps see the new file. applyWallpaper looks
                        // the file up in the media store afterwards and inserts a row itself if
                        // none is found.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                        this.sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                return targetUri;
            }
        }

        return null;
    }

    private static String buildUniqueFileUrl(String folder, String baseFileName, String extension) {
        String fileName = baseFileName + extension;
        int count = 0;

        for(File file = new File(folder, fileName); file.exists(); file = new File(folder, fileName)) {
            ++count;
            fileName = baseFileName + count + extension;
        }

        return "file://" + folder + File.separator + fileName;
    }

    /**
     * With the permission already granted, the current page is applied at once. Otherwise the
     * method asks for it, first showing an explaining dialog when the platform says a rationale is
     * due, and returns. After a grant, onRequestPermissionsResult applies the wallpaper.
     */
    private void applyWallpaperWithPermission() {
        this.permissionRequestCode = 2;
        if(android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // This is true after an earlier denial where the user did not opt out of further
            // prompts.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String alertMessage = this.getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener alertButtonClick = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch(which) {
                            // Only the positive button requests the permission.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery117353_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery117353_Content.this.permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                break;
                        }

                    }
                };
                android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this).setMessage(alertMessage).setPositiveButton(android.R.string.ok, alertButtonClick).setNegativeButton(android.R.string.cancel, alertButtonClick);
                alertDialog.create().show();
                return;
            } else {
                // Uses the same code 2 that permissionRequestCode holds, so the result reaches the
                // case in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return;
            }
        }

        this.applyWallpaper(this.viewPager.getCurrentItem());
    }

    /**
     * The bounds check lets onPageScrolled pass position + 1 on the last page without effect.
     * Going through instantiateItem returns the live fragment, or builds one through getItem if
     * the position has none yet.
     */
    private void updatePhotoFragment(int position, boolean captionsVisible, boolean animateCaptions) {
        if(position >= 0 && position < this.pagerAdapter.getCount()) {
            PhotoViewerFragment photoFragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, position);
            if(photoFragment != null) {
                photoFragment.setCaptionVisible(captionsVisible, animateCaptions);
            }
        }

    }

    /**
     * Copies in 8 KB chunks until read returns -1. An IOException is printed and rethrown so
     * exportPhotoToPictures returns null, and both streams are closed in finally, where a close
     * failure is also rethrown.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetSourceFile, File targetFile) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetSourceFile.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));

            int bytesRead;
            while((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(inputStream != null) {
                    inputStream.close();
                }

                if(outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
                throw closeError;
            }

        }

    }

    /**
     * Returns a chooser around an ACTION_SEND of type image/jpeg, or null when sharing is off or
     * the index has no file; both callers check for null before starting it.
     */
    private Intent createShareIntent(int currentPhotoIndex) {
        if(this.shareEnabled) {
            Intent intent = null;
            if(this.shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String photoPath = this.getPhotoAssetPath(currentPhotoIndex);
                if(photoPath != "") {
                    // The stream URI carries the asset path as its path, for example
                    // ".../FileAssetProvider/Gallery117353/gallery_707872_688417_117353/a.jpg".
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev688417.app707872.provider.FileAssetProvider/" + photoPath));
                } else {
                    intent = null;
                }
            }

            if(intent != null) {
                return Intent.createChooser(intent, this.getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Returns the prefixed asset path, or "" when the index is out of range or its entry is blank;
     * callers treat "" as no photo.
     */
    private String getPhotoAssetPath(int index) {
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery117353_photo_files);
        return index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])?"Gallery117353/gallery_707872_688417_117353/" + photoFiles[index]:"";
    }

    /**
     * On GINGERBREAD and later, or when WallpaperHelper.prefersChooser is true, the photo is
     * exported, given a media store Uri and offered through an ACTION_ATTACH_DATA chooser. Older
     * devices write the asset stream straight to WallpaperManager.
     */
    private void applyWallpaper(int index) {
        if(this.wallpaperEnabled) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
                if(this.wallpaperEnabled) {
                    String photoPath = this.getPhotoAssetPath(index);
                    if(photoPath != "") {
                        // wallpaperEnabled is true inside this branch, so the export is named
                        // "wallpaper" plus the photo's extension.
                        Uri targetUri = this.exportPhotoToPictures(index, this.wallpaperEnabled);
                        if(targetUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File exportedFile = new File(targetUri.getPath());
                        String exportedPath = exportedFile.getAbsolutePath();
                        // Looks for an existing media store row whose DATA column equals the
                        // exported file's absolute path.
                        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{exportedPath}, null);
                        Uri imageUri = null;
                        if(cursor != null && cursor.moveToFirst()) {
                            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        } else if(exportedFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, exportedPath);
                            imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed on both the found and the insert path.
                        if(cursor != null) {
                            cursor.close();
                        }

                        if(imageUri != null) {
                            Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            setAsIntent.setDataAndType(imageUri, "image/*");
                            setAsIntent.putExtra("mimeType", "image/*");
                            // The grants let the chosen app open the content URI.
                            setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(setAsIntent, this.getString(R.string.set_as_chooser_title));
                            // The chooser is started as a new task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Its return value is discarded.
                            this.getActivityTitleForAnalytics();

                            try {
                                this.startActivity(chooserIntent);
                            } catch (ActivityNotFoundException notFound) {
                                // When no app handles the chooser, WallpaperHelper's handler runs
                                // if one exists; otherwise the asset is written directly, like the
                                // pre-GINGERBREAD path.
                                if(WallpaperHelper.hasFallbackHandler()) {
                                    WallpaperHelper.runFallbackHandler(this);
                                } else {
                                    try {
                                        if(photoPath != "") {
                                            AssetManager assetManager = this.getResources().getAssets();
                                            // The flag is raised before the write so the
                                            // WALLPAPER_CHANGED broadcast that follows produces
                                            // the success toast.
                                            this.awaitingWallpaperResult = true;
                                            InputStream wallpaperStream = assetManager.open(photoPath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            // finally closes the asset stream even if setStream
                                            // throws.
                                            try {
                                                wallpaperManager.setStream(wallpaperStream);
                                            } finally {
                                                wallpaperStream.close();
                                            }
                                            this.getActivityTitleForAnalytics();
                                        }
                                    } catch (IOException e) {
                                        this.awaitingWallpaperResult = false;
                                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                        toast.show();
                                    } catch (NullPointerException e) {
                                        ;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Older devices set the wallpaper directly from the asset stream
                try {
                    String photoPath = this.getPhotoAssetPath(index);
                    if(photoPath != "") {
                        AssetManager assetManager = this.getResources().getAssets();
                        this.awaitingWallpaperResult = true;
                        InputStream wallpaperStream = assetManager.open(photoPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(wallpaperStream);
                        } finally {
                            wallpaperStream.close();
                        }
                        this.getActivityTitleForAnalytics();
                    }
                } catch (IOException e) {
                    this.awaitingWallpaperResult = false;
                    Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }

    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's currentPageView before the selected page gets the current caption
        // state without animation.
        this.viewPager.currentPageView = null;
        this.updatePhotoFragment(position, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page at position and the one to its right can both be visible, so
        // both are synced. position + 1 past the end is ignored by updatePhotoFragment.
        this.updatePhotoFragment(position, this.captionsVisible, false);
        this.updatePhotoFragment(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery117353_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts; every other style id
     * passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int overridesResId = super.getDetailOverridesResId();
        if(overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if(overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesResId = R.style.DetailOverrides_PinnedNoImage;
        }

        return overridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group ids that onCreateContextMenu adds: 1 is the wallpaper entry and 3 is
     * share. Group 2 is consumed with no action, and any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentPhotoIndex = this.viewPager.getCurrentItem();
        if(currentPhotoIndex != -1) {
            switch(item.getGroupId()) {
                case 1:
                    if(this.wallpaperEnabled) {
                        this.applyWallpaperWithPermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if(this.shareEnabled) {
                        Intent shareIntent = this.createShareIntent(currentPhotoIndex);
                        if(shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Order matters here: captionsVisible and imageCache are set before the adapter exists so the
     * first fragments get them. The adapter must also be attached before setCurrentItem. The
     * receiver registered here is the one onDestroy unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery117353_activity_title);
        // A null bundle falls back to defaultCaptionState; a bundle without the key yields true.
        this.captionsVisible = savedInstanceState != null?savedInstanceState.getBoolean("CaptionState", true):this.defaultCaptionState;
        this.imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperReceiver, filter);
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.viewPager = (PhotoViewPager)this.findViewById(R.id.pager);
        // At density 2.0, 16 dp becomes 32 px; the cast truncates fractions.
        int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics());
        this.viewPager.setPageMargin(pageMargin);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        if(this.useIntentIndex) {
            int index = -1;
            Bundle extras = this.getIntent().getExtras();
            if(extras != null) {
                index = extras.getInt("index_position", -1);
            }

            // -1 means the extra was absent, and the pager then stays on its first page. The jump
            // is made without animation.
            if(index != -1) {
                this.viewPager.setCurrentItem(index, false);
            }
        }

        LinearLayout contentAdLayout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad repeats this same banner load into the same layout.
        AdLoader.loadBanner(this, contentAdLayout, AdSettings.BannerSettings.CONTENT);
    }

    /**
     * Group ids 1 and 3 here must match the cases in onContextItemSelected; each entry appears
     * only when its feature is enabled.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    /**
     * The inflated menu loses its captions item when defaultCaptionState is false and its
     * wallpaper item when wallpaper is disabled. The share item is added in code with id
     * R.id.share, which onOptionsItemSelected handles, and is always shown as an action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            if(!this.defaultCaptionState) {
                menu.removeItem(R.id.captions);
            }

            if(!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(this.shareEnabled) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if(item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, contentAdLayout, AdSettings.BannerSettings.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * A captions toggle animates the current page only. Other live fragments from the weak map
     * switch without animation, and fragments built later get the new value through getItem.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.captions:
                this.captionsVisible = !this.captionsVisible;
                int currentPhotoIndex = this.viewPager.getCurrentItem();
                this.updatePhotoFragment(currentPhotoIndex, this.captionsVisible, true);

                for(int i = 0; i < this.pagerAdapter.getCount(); ++i) {
                    Fragment fragment = null;
                    // The int index is boxed to an Integer, matching the keys that instantiateItem
                    // stores.
                    WeakReference<Fragment> reference = this.pagerAdapter.fragmentsByPosition.get(i);
                    if(reference != null) {
                        fragment = reference.get();
                    }

                    // Casting a null fragment is allowed, and the null check below then skips it.
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
                    if(i != currentPhotoIndex && photoFragment != null) {
                        photoFragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }

                return true;
            case R.id.set_as_wallpaper:
                this.applyWallpaperWithPermission();
                return true;
            case R.id.share:
                Intent shareIntent = this.createShareIntent(this.viewPager.getCurrentItem());
                if(shareIntent != null) {
                    this.startActivity(shareIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only code 2, the storage request, is handled here. A grant applies the page that is current
     * when the result arrives; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.applyWallpaper(this.viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // A missing key reads as true, the same default that onCreate uses.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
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
        if(outState != null) {
            // Read back in onCreate and onRestoreInstanceState under the same key.
            outState.putBoolean("CaptionState", this.captionsVisible);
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
        // onCreate looks up R.id.pager, cast to PhotoViewPager, and R.id.contentAdLayout, cast to
        // LinearLayout, in the content set here.
        this.setContentView(R.layout.photo_main);
    }
}
