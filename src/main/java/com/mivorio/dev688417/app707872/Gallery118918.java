/*
 * Shows a grid of photos bundled as app assets, opens a detail screen when one is tapped, and
 * offers a long-press menu to set a photo as wallpaper or share it. onCreate works out square cell
 * sizes from the display and hands them to PhotoAdapter, whose view holders send taps to
 * onItemClick and build the context menu. onContextItemSelected then routes each menu choice by
 * its group id, using the item id as the photo position. The wallpaper path saves that position in
 * pendingPosition, asks for storage permission if needed and resumes in
 * onRequestPermissionsResult; setAsWallpaper copies the asset to public storage and offers a
 * chooser, or writes it through WallpaperManager. wallpaperPending links a direct wallpaper write
 * to WallpaperReceiver, which onCreate registers and onDestroy unregisters.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery118918  extends MivorioActivity implements PhotoClickListener {

    /**
     * Starts at -1 as a "not resolved" marker; onCreate replaces it with the theme's color.
     */
    int themeColor = -1;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoAdapter photoAdapter;

    private int selectedIndex = -1;
    /**
     * Set true just before this activity writes the wallpaper directly. It is cleared when that
     * write fails, or when WallpaperReceiver reports the change, so only changes started here
     * produce the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Static so the nested static view holder can read it; together with wallpaperEnabled it
     * decides whether a long-press menu exists and which entries it has.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class is loaded, not on each activity creation.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
    /**
     * Carries the chosen adapter position across the asynchronous permission request, so
     * onRequestPermissionsResult can finish the wallpaper action for the same photo.
     */
    private int pendingPosition;

    /**
     * columnWidth and columnCount are filled in by onCreate; layoutType 1 selects the grid layout,
     * and 0 or any other value selects a vertical list.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    private int layoutType = 1;

    /**
     * One helper shared by all instances, used only to answer isParentReachable.
     */
    private static MivorioActivity.ThemeHelper navigationHelper = new MivorioActivity.ThemeHelper();
    /**
     * Set to 2 when the wallpaper action needs storage permission; the rationale dialog passes it
     * to requestPermissions, and onRequestPermissionsResult acts on code 2.
     */
    int permissionRequestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver listens for system wallpaper changes for the whole life of the activity and
        // must be unregistered in onDestroy.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, wallpaperFilter);

        // -1 means not yet resolved, so the theme lookup runs only when no color was set.
        if (themeColor == -1) {
            themeColor = ThemeResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery118918_activity_title);

        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if (recyclerView != null) {

            // item grid
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // The target cell size is a third of the shorter screen side, so the grid keeps
            // roughly three cells across the narrow dimension in either orientation.
            int width = display.getWidth() / 3;
            int height = display.getHeight() / 3;
            final int size = Math.min(width, height);

            columnWidth = size;
            // Column count is rounded up, and the width is then recomputed so the columns fill the
            // screen. Example: on a 1000x1600 display the size is min(333, 533) = 333 and 1000/333
            // gives 3; since 3 < 3.003 the count becomes 4, and the width is 1000/4 = 250. On
            // 1080x1920 the size is 360, the count is exactly 3 and the width stays 360.
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < display.getWidth() / (double) columnWidth) {
                columnCount++;
            }
            columnWidth = display.getWidth() / columnCount;

            // end item grid

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the final column width, so each thumbnail is a square of that many
            // pixels.
            photoAdapter = new PhotoAdapter(this, columnWidth, this);

            // Spacing between cells only applies in grid mode; the list layout gets no decoration.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(photoAdapter);

        }

        // Loads a banner into this container; onDelayedAdLoad repeats the same call for the same
        // container.
        LinearLayout container = (LinearLayout) findViewById(R.id.contentAdLayout);
        com.mivorio.dev688417.app707872.AdLoader.loadBanner(this, container);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout container = (LinearLayout) findViewById(R.id.contentAdLayout);
        com.mivorio.dev688417.app707872.AdLoader.loadBanner(this, container);
    }

    @Override
    protected void setContentView() {
        // Inflates the layout holding R.id.recycler and R.id.contentAdLayout, which onCreate and
        // onDelayedAdLoad look up by id.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery118918_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent screens are read from a string array resource instead of being fixed in code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper with the key "material".
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    public final void onItemClick(int position) {
        try {
            // The detail activity is looked up by class name at run time. If that class cannot be
            // found, the exception is swallowed and the tap does nothing.
            Class detailClass = Class.forName("com.mivorio.dev688417.app707872.Gallery118918_Content");
            Intent goDetail = new Intent(this, detailClass);
            // The tapped position goes to the detail screen as the "index_position" extra.
            // CLEAR_TOP brings an existing detail activity in the task to the top instead of
            // stacking another one.
            goDetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            goDetail.putExtra("index_position", position);
            com.mivorio.dev688417.app707872.Navigator.startActivity(this, goDetail);
        } catch (ClassNotFoundException e) { }
    }

    /**
     * Adapter with one cell per entry of R.array.Gallery118918_photo_index_files. Each cell's
     * thumbnail is loaded through the shared ImageCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Holds one grid cell. It forwards clicks to the listener and builds the long-press menu
         * for its own position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int size, PhotoClickListener listener) {
                super(itemView);

                clickListener = listener;

                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one action is enabled,
                // so with both turned off a long-press opens no menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Sizes the thumbnail to size by size pixels, so every cell is the square
                    // computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item's
                    // position is not known; that value is passed on unchanged.
                    int itemPosition = getAdapterPosition();
                    clickListener.onItemClick(itemPosition);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the group id names the action (1
                // wallpaper, 3 share); onContextItemSelected reads both back.
                int itemPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, itemPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, itemPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;

        private PhotoClickListener clickListener;

        /**
         * Positions from this adapter are later used to index R.array.Gallery118918_photo_files in
         * getPhotoPath, so the two arrays are expected to list the photos in the same order.
         */
        int photoFilesResId = R.array.Gallery118918_photo_index_files;
        String[] photoFiles;

        private int imageSize;

        public PhotoAdapter(Context context, int size, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            imageSize = size;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, imageSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder pvh = (PhotoViewHolder) holder;

            if (pvh != null && pvh.thumbnail != null) {
                // Cell assets live under a fixed folder; the same string serves as the cache key
                // and as the view tag.
                String photoPath = "Gallery118918/gallery_707872_688417_118918/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(pvh.thumbnail, photoPath);

                // The tag records which path this view currently expects. On a cache hit the
                // drawable is set right away and the tag is cleared; otherwise the callback,
                // holding this view and path, gets the image once it is ready.
                pvh.thumbnail.setTag(photoPath);
                BitmapDrawable cachedImage = imageCache.getDrawable(photoPath, callback);
                if (cachedImage != null) {
                    pvh.thumbnail.setImageDrawable(cachedImage);
                    pvh.thumbnail.setTag(null);
                }
            }
        }
    }

    /**
     * Maps a position to an asset-relative path, or returns "" when that entry of the resource
     * array is empty. Callers treat "" as "nothing to act on".
     */
    private String getPhotoPath(int position) {
        String[] fileList = getResources().getStringArray(R.array.Gallery118918_photo_files);

        if (!"".equals(fileList[position])) {
            return "Gallery118918/gallery_707872_688417_118918/" + fileList[position];
        } else {
            return "";
        }
    }

    /**
     * Menu item ids hold the photo position, and ids equal to NO_POSITION go straight to the base
     * class. Group 1 sets the wallpaper, group 2 is consumed with no action, group 3 shares, and
     * any other group is passed on to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Both values are saved before any permission prompt, so the wallpaper
                        // action can resume later from onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingPosition = itemId;
                        // Without write permission, the method shows a rationale dialog when the
                        // platform asks for one and otherwise requests permission directly. Either
                        // way it returns true, and the wallpaper work continues only from the
                        // permission callback.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Pressing OK in the rationale dialog issues the same permission
                                // request with the saved code.
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Any other button leaves the permission
                                                // unrequested.
                                                android.support.v4.app.ActivityCompat.requestPermissions(Gallery118918.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                return;
                                            default:
                                                return;
                                        }
                                    }
                                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                android.support.v4.app.ActivityCompat.requestPermissions(Gallery118918.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                return;
                                            default:
                                                return;
                                        }
                                    }
                                }).create().show();
                                return true;
                            }
                            // Uses the literal 2, the same code that onRequestPermissionsResult
                            // handles.
                            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            return true;
                        }
                        // Permission is already held, so the wallpaper is set right away.
                        setAsWallpaper(pendingPosition);
                        return true;
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            // Shares the photo as a JPEG stream, wrapped in a chooser. The stream
                            // URI joins the app's FileAssetProvider authority with the asset path,
                            // so the receiving app reads the file through that provider. For an
                            // empty path nothing is started.
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");

                            String photoPath = getPhotoPath(itemId);
                            if (photoPath != "") {
                                Uri photoUri = Uri.parse("content://com.mivorio.dev688417.app707872.provider.FileAssetProvider/" + photoPath);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);

                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                        return true;
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Copies the asset to the file in 8192-byte chunks until read returns -1. On any failure it
     * closes whichever streams were opened and rethrows the error; on success it closes both
     * streams.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File storageFile) throws IOException {
        InputStream in = null;
        OutputStream os = null;
        try {
            try {
                byte[] buf = new byte[8192];
                in = new BufferedInputStream(assetFileDescriptor.createInputStream());
                os = new BufferedOutputStream(new FileOutputStream(storageFile));
                while (true) {
                    int bytesRead = in.read(buf);
                    if (bytesRead == -1) {
                        break;
                    }
                    os.write(buf, 0, bytesRead);
                }
            } catch (IOException e3) {
                e3.printStackTrace();
                throw e3;
            }
        } catch (Throwable th) {
            // on failure close whatever was opened, then rethrow the original error
            try {
                if (in != null) {
                    in.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e4) {
                e4.printStackTrace();
                throw e4;
            }
            throw th;
        }
        try {
            in.close();
            os.close();
        } catch (IOException e2) {
            e2.printStackTrace();
            throw e2;
        }
    }

    private static String uniqueFileUri(String path, String originalName, String ext) {
        String filename = originalName + ext;
        File file = new File(path, filename);
        int i = 0;
        while (file.exists()) {
            i++;
            filename = originalName + i + ext;
            file = new File(path, filename);
        }
        return "file://" + path + File.separator + filename;
    }

    private Uri copyAssetToPictures(int position, boolean isWallpaper) {
        String photoPath = getPhotoPath(position);
        Uri result = null;
        if (photoPath != "") {
            File file = null;
            Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // Asset names are expected to contain a dot. With none, lastIndexOf returns -1 and
                // substring(-1) throws.
                String fileExt = fileName.substring(fileName.lastIndexOf("."));
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExt = ".jpg";
                }

                File storageDir;
                // getExternalStoragePublicDirectory exists only from API 8 (FROYO); older builds
                // put together the same Pictures subfolder path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "\u0627\u0644\u0646\u0642\u0634 \u0627\u0644\u0635\u062d\u0631\u0627\u0648\u064a \u0648 \u0627\u0644\u0647\u0646\u062f\u064a 2018");
                } else {
                    storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "\u0627\u0644\u0646\u0642\u0634 \u0627\u0644\u0635\u062d\u0631\u0627\u0648\u064a \u0648 \u0627\u0644\u0647\u0646\u062f\u064a 2018");
                }
                // The mkdirs result is not checked. If the folder cannot be made, opening the
                // output file throws FileNotFoundException, which is an IOException, and the
                // method returns null.
                if (!storageDir.exists()) {
                    storageDir.mkdirs();
                }
                String localUri = storageDir.getAbsolutePath();
                if (localUri != null) {
                    localUri = uniqueFileUri(localUri, fileName, fileExt);
                }
                if (localUri != null) {
                    result = Uri.parse(localUri);
                    if (result != null) {
                        file = new File(result.getPath());
                    }
                }
                if (file != null) {
                    try {
                        copyStream(getResources().getAssets().openFd(photoPath), file);
                        // Asks the media scanner to index the new file, so gallery apps and the
                        // MediaStore lookup in setAsWallpaper can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Two routes. On GINGERBREAD or later, or when WallpaperHelper prefers a chooser, it copies
     * the photo out, gets a MediaStore content URI for it and lets the user pick an app through
     * ACTION_ATTACH_DATA. Otherwise it streams the asset straight into WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        Uri fileUri = copyAssetToPictures(position, wallpaperEnabled);
                        if (fileUri == null) {
                            // A null URI means the copy to storage failed, so the user is told at
                            // once and nothing else is tried.
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File f = new File(fileUri.getPath());
                        String filePath = f.getAbsolutePath();
                        // Looks for an existing MediaStore row whose DATA column equals the copied
                        // file's absolute path. If there is none and the file exists, a new row is
                        // inserted. Either way the result is a content URI that other apps can
                        // open.
                        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
                        Uri fileContentUri = null;
                        if (c != null && c.moveToFirst()) {
                            // The row id is appended to the images collection URI; an id of 42
                            // gives that collection URI followed by "/42".
                            fileContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID))));
                        } else if (f.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            fileContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (c != null) {
                            c.close();
                        }
                        if (fileContentUri != null) {
                            Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            setAsIntent.setDataAndType(fileContentUri, "image/*");
                            setAsIntent.putExtra("mimeType", "image/*");
                            // The grants let the chosen app open the MediaStore row.
                            setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                            // Starts the chooser as a new task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.hasFallbackHandler()) {
                                    WallpaperHelper.runFallbackHandler(this);
                                    return;
                                }
                                try {
                                    if (photoPath == "") {
                                        return;
                                    }
                                    try {
                                        // The flag is raised before setStream so the
                                        // WALLPAPER_CHANGED broadcast that follows can show the
                                        // success toast; an IOException lowers it again and shows
                                        // a failure toast instead.
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(photoPath);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        try {
                                            wallpaperManager.setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        return;
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                } catch (NullPointerException e3) {
                                    return;
                                }
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            // Direct route for older platforms: no copy, no MediaStore entry, and the same
            // pending-flag handshake with WallpaperReceiver.
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                try {
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(photoPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(is);
                    } finally {
                        is.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e4) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Resumes the wallpaper action for the saved pendingPosition only when the first
                // result is a grant. A denial or an empty result array does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Shows the success toast only while wallpaperPending is set, then clears it so later
     * wallpaper changes stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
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
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver must not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }
}
