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

    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The flag limits the toast to wallpaper changes this screen started; changes made by
            // other apps broadcast too but show nothing.
            if (Gallery123067_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery123067_Content.this.wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page index. Weak references leave fragment lifetime to the fragment manager.
         * Entries are cleared but never removed, so the map holds at most getCount() keys.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public final int getCount() {
            // The page count follows the file-name array; the title and caption arrays must be at
            // least as long or getItem fails at a high index.
            return Gallery123067_Content.this.getResources().getStringArray(R.array.Gallery123067_photo_files).length;
        }

        public final Fragment getItem(int i) {
            Resources resources = Gallery123067_Content.this.getResources();
            if (resources != null) {
                String[] stringArray = resources.getStringArray(R.array.Gallery123067_photo_files);
                String[] stringArray2 = resources.getStringArray(R.array.Gallery123067_photo_titles);
                String[] stringArray3 = resources.getStringArray(R.array.Gallery123067_photo_captions);
                if (!(stringArray == null || stringArray2 == null || stringArray3 == null)) {
                    // The asset path is the folder prefix plus the file name, e.g. "x.jpg" becomes
                    // "Gallery123067/gallery_707872_688417_123067/x.jpg"; getPhotoPath builds the
                    // same string.
                    return PhotoViewerFragment.newInstance("Gallery123067/gallery_707872_688417_123067/" + stringArray[i], stringArray2[i], stringArray3[i], Gallery123067_Content.this.captionsVisible, Gallery123067_Content.this.captionHelper);
                }
            }
            return null;
        }

        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            // super returns the already attached fragment for this position when there is one, so
            // the cache entry is refreshed either way.
            Object instantiateItem = super.instantiateItem(viewGroup, i);
            if (instantiateItem != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) instantiateItem;
                WeakReference weakReference = (WeakReference) this.fragmentCache.get(Integer.valueOf(i));
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentCache.put(Integer.valueOf(i), new WeakReference(fragment));
            }
            return instantiateItem;
        }

        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            super.destroyItem(viewGroup, i, obj);
            WeakReference weakReference = (WeakReference) this.fragmentCache.get(Integer.valueOf(i));
            if (weakReference != null) {
                weakReference.clear();
            }
        }
    }

    private static ThemeHelper themeHelper = new ThemeHelper();
    int initialPosition = -1;
    private boolean useIntentIndex = true;
    private boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private boolean wallpaperPending = false;
    private boolean captionsVisible = this.captionsDefault;
    private ImageCache captionHelper = null;
    private int permissionRequestCode;

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Up navigation to the parent is offered only under the material theme.
     */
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
        // Unpinned detail styles are swapped for their pinned counterparts; any other style passes
        // through unchanged.
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
    }

    public void onCreate(Bundle bundle) {
        boolean z;
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery123067_activity_title);
        // Saved state wins over the default; a bundle missing the key yields true, not
        // captionsDefault.
        if (bundle != null) {
            z = bundle.getBoolean("CaptionState", true);
        } else {
            z = this.captionsDefault;
        }
        this.captionsVisible = z;
        this.captionHelper = ImageCache.getInstance(this);
        // Paired with unregisterReceiver in onDestroy; moving only one of them makes the
        // unregister throw.
        registerReceiver(this.wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // 16 dp gap between pages; unit 1 is COMPLEX_UNIT_DIP, e.g. 32 px at density 2.0.
        this.pager.setPageMargin((int) TypedValue.applyDimension(1, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int i = -1;
            if (extras != null) {
                i = extras.getInt("index_position", -1);
            }
            // -1 means no start page was passed, so the pager stays on page 0; the jump is not
            // animated.
            if (i != -1) {
                this.pager.setCurrentItem(i, false);
            }
        }
        // The banner loads here and again when delayed ad loading fires.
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
        unregisterReceiver(this.wallpaperReceiver);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), BannerSettings.CONTENT);
    }

    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // Group ids route the choice: 1 sets wallpaper, 3 shares. Item ids are all 0, so
            // onContextItemSelected looks only at the group.
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.pager.getCurrentItem();
        if (currentItem != -1) {
            int groupId = menuItem.getGroupId();
            if (groupId != 1) {
                if (groupId == 3) {
                    if (this.shareEnabled) {
                        Intent createShareIntent = createShareIntent(currentItem);
                        if (createShareIntent != null) {
                            startActivity(createShareIntent);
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
            // captionsDefault also decides whether the captions toggle is offered at all.
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            MenuItem add = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (add != null) {
                // 2 is SHOW_AS_ACTION_ALWAYS.
                add.setShowAsAction(2);
                if (add != null) {
                    add.setShowAsAction(2);
                    add.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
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
        // The current page animates its caption change; cached neighbours switch silently so they
        // already match when swiped into view.
        this.captionsVisible = !this.captionsVisible;
        int currentItem = this.pager.getCurrentItem();
        updateFragment(currentItem, this.captionsVisible, true);
        for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
            WeakReference weakReference = (WeakReference) this.pagerAdapter.fragmentCache.get(Integer.valueOf(i));
            Fragment fragment = weakReference != null ? (Fragment) weakReference.get() : null;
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
            // The key must match the reads in onCreate and onRestoreInstanceState.
            bundle.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Returns a chooser, or null when sharing is off or the index has no file. The stream uri is
     * the asset provider plus the asset path.
     */
    private Intent createShareIntent(int i) {
        if (this.shareEnabled) {
            Intent intent = null;
            if (this.shareEnabled) {
                intent = new Intent("android.intent.action.SEND");
                intent.setType("image/jpeg");
                String photoPath = getPhotoPath(i);
                if (photoPath == "") {
                    intent = null;
                } else {
                    intent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev688417.app707872.provider.FileAssetProvider/" + photoPath));
                }
            }
            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return null;
    }

    private void checkPermissionThenSet() {
        // Code 2 is what onRequestPermissionsResult matches; the dialog reads this field so both
        // request paths send the same code.
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            setAsWallpaper(this.pager.getCurrentItem());
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            String string = getString(R.string.file_save_permission_request);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    // -1 is BUTTON_POSITIVE; any other button closes the dialog without
                    // requesting.
                    if (i == -1) {
                        ActivityCompat.requestPermissions(Gallery123067_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery123067_Content.this.permissionRequestCode);
                    }
                }
            };
            new android.support.v7.app.AlertDialog.Builder(this).setMessage(string).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
        }
    }

    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        if (i != 2) {
            super.onRequestPermissionsResult(i, strArr, iArr);
        } else if (iArr.length > 0 && iArr[0] == 0) {
            setAsWallpaper(this.pager.getCurrentItem());
        }
    }

    private void setAsWallpaper(int i) {
        Uri parse;
        if (!this.wallpaperEnabled) {
            return;
        }
        // This path streams the asset straight into WallpaperManager. wallpaperPending is set
        // first so the WALLPAPER_CHANGED broadcast shows the success toast, and it is reset on
        // failure.
        if (Build.VERSION.SDK_INT < 9 && !WallpaperHelper.prefersChooser()) {
            String photoPath = getPhotoPath(i);
            if (photoPath != "") {
                try {
                    this.wallpaperPending = true;
                    InputStream open = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(open);
                    } finally {
                        open.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException unused) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (this.wallpaperEnabled) {
            String photoPath2 = getPhotoPath(i);
            if (photoPath2 == "") {
                return;
            }
            // Otherwise the asset is copied to the public Pictures folder and handed by MediaStore
            // uri to whichever app handles "set as".
            Uri exportImage = exportImage(i, this.wallpaperEnabled);
            if (exportImage == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            File file = new File(exportImage.getPath());
            String absolutePath = file.getAbsolutePath();
            // Reuses the MediaStore row whose _data matches the exported file, or inserts one when
            // the file exists, so ATTACH_DATA receives a content uri rather than a file path.
            Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
            if (query == null || !query.moveToFirst()) {
                if (file.exists()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_data", absolutePath);
                    parse = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                } else {
                    parse = null;
                }
            } else {
                parse = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(query.getInt(query.getColumnIndex("_id"))));
            }
            if (query != null) {
                query.close();
            }
            if (parse != null) {
                Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                intent.setDataAndType(parse, "image/*");
                intent.putExtra("mimeType", "image/*");
                // 3 is FLAG_GRANT_READ_URI_PERMISSION | FLAG_GRANT_WRITE_URI_PERMISSION (1 | 2).
                intent.addFlags(3);
                Intent createChooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // 268435456 is FLAG_ACTIVITY_NEW_TASK (0x10000000).
                createChooser.addFlags(268435456);
                getActivityTitleForAnalytics();
                try {
                    startActivity(createChooser);
                } catch (ActivityNotFoundException unused2) {
                    // When no app handles ATTACH_DATA, the helper's fallback UI wins; without one
                    // the asset is set directly, with the same pending-flag handling as above.
                    if (WallpaperHelper.hasFallbackHandler()) {
                        WallpaperHelper.runFallbackHandler(this);
                        return;
                    }
                    try {
                        if (photoPath2 != "") {
                            try {
                                this.wallpaperPending = true;
                                InputStream open = getResources().getAssets().open(photoPath2);
                                try {
                                    WallpaperManager.getInstance(this).setStream(open);
                                } finally {
                                    open.close();
                                }
                                getActivityTitleForAnalytics();
                            } catch (IOException unused3) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException unused4) {
                    }
                }
            }
        }
    }

    /**
     * With z true the copy is named "wallpaper" and keeps the asset's extension, so "x.png"
     * becomes "wallpaper.png", or "wallpaper1.png" if that exists.
     */
    private Uri exportImage(int i, boolean z) {
        String photoPath = getPhotoPath(i);
        File file = null;
        if (photoPath == "") {
            return null;
        }
        Uri parse = Uri.parse(photoPath);
        if (parse == null) {
            return null;
        }
        String lastPathSegment = parse.getLastPathSegment();
        String substring = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
        if (z) {
            if (lastPathSegment == null || "".equals(lastPathSegment)) {
                lastPathSegment = "wallpaper";
                substring = ".jpg";
            } else {
                substring = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                lastPathSegment = "wallpaper";
            }
        } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
            lastPathSegment = "image";
            substring = ".jpg";
        }
        File file2;
        if (Build.VERSION.SDK_INT >= 8) {
            // API 8 and later ask for the public Pictures directory; older versions build the same
            // path from external storage by hand.
            file2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "\u0627\u0644\u0646\u0642\u0634 \u0627\u0644\u0635\u062d\u0631\u0627\u0648\u064a \u0648 \u0627\u0644\u0647\u0646\u062f\u064a 2018");
        } else {
            file2 = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "\u0627\u0644\u0646\u0642\u0634 \u0627\u0644\u0635\u062d\u0631\u0627\u0648\u064a \u0648 \u0627\u0644\u0647\u0646\u062f\u064a 2018");
        }
        if (!file2.exists()) {
            file2.mkdirs();
        }
        String str = file2.getAbsolutePath();
        if (str != null) {
            str = buildUniqueFileUri(str, lastPathSegment, substring);
        }
        Uri fileUri;
        if (str != null) {
            fileUri = Uri.parse(str);
            if (fileUri != null) {
                file = new File(fileUri.getPath());
            }
        } else {
            fileUri = null;
        }
        if (file != null) {
            try {
                copyStream(getResources().getAssets().openFd(photoPath), file);
                // The scan request makes the new copy visible to MediaStore and gallery apps; it
                // is skipped when the copy throws.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return fileUri;
    }

    private static String buildUniqueFileUri(String str, String str2, String str3) {
        String str4;
        String str5 = str2 + str3;
        File file = new File(str, str5);
        int i = 0;
        while (file.exists()) {
            i++;
            str5 = str2 + i + str3;
            file = new File(str, str5);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("file://");
        sb.append(str);
        sb.append(File.separator);
        sb.append(str5);
        str4 = sb.toString();
        return str4;
    }

    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // Copies in 8 KiB chunks, writing only the bytes each read returned.
            byte[] bArr = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = bufferedInputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(bArr, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so exportImage skips the media scan for a partial file.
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
    public final void onPageScrolled(int i, float f, int positionOffsetPixels) {
        // During a swipe the page at i and the one to its right can both be on screen, so both get
        // the current caption state without animation.
        updateFragment(i, this.captionsVisible, false);
        updateFragment(i + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageSelected(int i) {
        this.pager.currentPageView = null;
        // Clears currentPageView on each settled selection, then applies the caption state to the
        // selected page.
        updateFragment(i, this.captionsVisible, false);
    }

    private void updateFragment(int i, boolean z, boolean z2) {
        // The bounds check stops the i + 1 call above from going past the last page;
        // instantiateItem hands back the attached fragment for that position, creating one if
        // needed.
        if (i >= 0 && i < this.pagerAdapter.getCount()) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, i);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisible(z, z2);
            }
        }
    }

    private String getPhotoPath(int i) {
        String[] stringArray = getResources().getStringArray(R.array.Gallery123067_photo_files);
        // Out-of-range indexes give "", which every caller tests for before using the path.
        if (i >= 0 && i < stringArray.length && !"".equals(stringArray[i])) {
            return "Gallery123067/gallery_707872_688417_123067/" + stringArray[i];
        }
        return "";
    }
}
