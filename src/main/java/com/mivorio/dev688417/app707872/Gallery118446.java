/*
 * Shows the gallery's photos as thumbnails in a RecyclerView whose column count and square cell
 * size come from the display size, opens a detail activity when a thumbnail is tapped, and offers
 * a long-press context menu to set a photo as wallpaper or share it. Thumbnails are listed from
 * one string array, but the adapter position is used directly as an index into a second array to
 * find the asset for wallpaper and share. Setting a wallpaper first checks WRITE_EXTERNAL_STORAGE
 * and keeps the chosen index in selectedIndex, so onRequestPermissionsResult can carry on after
 * the system dialog. The wallpaperPending flag links the direct WallpaperManager path to
 * WallpaperReceiver, which shows a success toast on the next wallpaper-changed broadcast.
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

/**
 * Acts as the PhotoClickListener handed to PhotoAdapter, so thumbnail taps come back to
 * onItemClick here.
 */
public class Gallery118446 extends MivorioActivity implements PhotoClickListener {
    /**
     * Switches for the photo context menu entries
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads. Being static lets the static nested ThumbnailHolder read
     * it when it decides whether to attach a context menu and which entries to add.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
    /**
     * Shared by all instances and read only by isParentReachable.
     */
    private static MivorioActivity.ThemeHelper activityRules = new MivorioActivity.ThemeHelper();

    /**
     * The value -1 means no theme colour has been resolved yet. onCreate resolves it only in that
     * case.
     */
    int themeColor = -1;

    /**
     * Member fields for RecyclerView
     */
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    
    private int restorePosition = -1;
    
    /**
     * Fields for pending wallpaper operations
     */
    private boolean wallpaperPending = false;
    /**
     * The same instance is registered in onCreate and unregistered in onDestroy, so these two
     * calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Fields for context menu and permissions
     */
    int permissionRequestCode;
    /**
     * Holds the photo index chosen from the context menu while the permission request is pending,
     * so the callback can use it.
     */
    private int selectedIndex;

    /**
     * Fields for sizing UI
     */
    private int thumbSize = 0;
    /**
     * Both are set in onCreate from the display size before the adapter is built with thumbSize.
     */
    private int columns = 0;

    /**
     * Layout mode: 0 for a list, 1 for a grid
     */
    private int layoutMode = 1;

    private Uri exportPhotoToStorage(int photoIndex, boolean asWallpaper) {
        Uri imageUri = null;

        // get asset location for photo
        String assetPath = getPhotoAssetPath(photoIndex);
        if (!assetPath.equals("")) {
            Uri asset = Uri.parse(assetPath);
            if (asset != null) {
                // asset exists. Create a file on the SD card for it
                String filename = asset.getLastPathSegment();
                // The extension keeps its dot and starts at the last dot, so "a.b.jpg" yields
                // ".jpg".
                String extension = filename.substring(filename.lastIndexOf("."));
                if (asWallpaper) {
                    // a wallpaper copy is named wallpaper.ext
                    if (filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    // any other copy keeps the asset filename
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                File dir;
                // Both branches end in the same subfolder name under Pictures. Newer API levels
                // take the public Pictures directory from Environment, and older ones build the
                // path from the external storage root.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                	dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "\u0627\u0644\u0646\u0642\u0634 \u0627\u0644\u0635\u062d\u0631\u0627\u0648\u064a \u0648 \u0627\u0644\u0647\u0646\u062f\u064a 2018");
                } else {
                	@SuppressWarnings("deprecation")
					String extStoreDir = Environment.getExternalStorageDirectory()
                			+ File.separator + "Pictures" + File.separator + "\u0627\u0644\u0646\u0642\u0634 \u0627\u0644\u0635\u062d\u0631\u0627\u0648\u064a \u0648 \u0627\u0644\u0647\u0646\u062f\u064a 2018";
                	dir = new File(extStoreDir);
                }
                // Creates any missing parent folders so the FileOutputStream in copyAssetToFile
                // can create the file.
                if (!dir.exists()) dir.mkdirs();
                String destDir = dir.getAbsolutePath();
                String uriString = null;
                if (destDir != null) {
                    uriString = uniqueFilePath(destDir, filename, extension);
                }
                imageUri = uriString != null ? Uri.parse(uriString) : null;
                File destFile = imageUri != null ? new File(imageUri.getPath()) : null;
                if (destFile != null) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(afd, destFile);
                        // The scan broadcast lets the MediaStore learn about the copy.
                        // setPhotoAsWallpaper then looks the copy up there by path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // Returning null here, rather than the Uri of a partial file, makes the
                        // caller show the failure toast.
                        return null;
                    }
                }
            }
        }
        return imageUri;
    }

    private static String uniqueFilePath(String baseDirectory, String basename, String extension) {
        String name = basename+extension;
        File test = new File(baseDirectory, name);
        int counter = 0;
        while (test.exists()) {
            counter++;
            name = basename + counter + extension;
            test = new File(baseDirectory, name);
        }
        return "file://" + baseDirectory + File.separator + name;
    }

    /**
     * Streams the asset into destFile in 8192-byte chunks. Any IOException is logged and rethrown
     * so exportPhotoToStorage can return null. Both streams are closed in the finally block, input
     * before output, and closing the buffered output also flushes its last chunk.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buff = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int read = 0;

            while ((read = in.read(buff)) != -1) {
                out.write(buff, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds the asset path for entry photoIndex of the photo_files array under the gallery's
     * asset folder. An empty entry gives "", which every caller treats as having no photo.
     * photoIndex must lie within the array.
     */
    private String getPhotoAssetPath(int photoIndex) {
        String sPath = "";
        String[] files = getResources().getStringArray(R.array.Gallery118446_photo_files);
        if (!files[photoIndex].equals("")) {
            sPath = "Gallery118446/gallery_707872_688417_118446/" + files[photoIndex];
        }
        return sPath;
    }

    /**
     * Offers the photo through an ACTION_ATTACH_DATA chooser on GINGERBREAD or later, or when
     * WallpaperHelper.prefersChooser() is true. If no activity takes the chooser and there is no
     * WallpaperHelper fallback, or the chooser is not used at all, the asset is written directly
     * with WallpaperManager.setStream.
     */
    private void setPhotoAsWallpaper(int photoIndex) {
        if (!wallpaperEnabled) return;
        // On GINGERBREAD and later, or when the helper asks for it, the photo is first copied to
        // storage so it can be offered to other apps. Otherwise the else branch streams the asset
        // straight into WallpaperManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
            if (wallpaperEnabled) {
                String assetPath = getPhotoAssetPath(photoIndex);
                Uri imageUri = null;
                if (!assetPath.equals("")) {
                    // wallpaperEnabled is always true at this point, so the copy is named
                    // wallpaper plus its extension.
                    imageUri = exportPhotoToStorage(photoIndex, wallpaperEnabled);
                    if (imageUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File imageFile = new File(imageUri.getPath());
                    String absolutePath = imageFile.getAbsolutePath();

                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{absolutePath}, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                        int id = cursor.getInt(idColumnIndex);
                        // For example, a row with _ID 42 gives EXTERNAL_CONTENT_URI/42.
                        imageUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // If no row exists yet but the file does, a row holding only the DATA path
                        // is inserted, so a content Uri is still available.
                        if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absolutePath);
                            imageUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            // A null Uri skips the chooser entirely.
                            imageUri = null;
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (imageUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    String title = getString(R.string.set_as_chooser_title);
                    Intent chooser = Intent.createChooser(intent, title);
                    // NEW_TASK starts the chooser in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        // startActivity throws ActivityNotFoundException when no app accepts
                        // ACTION_ATTACH_DATA. That exception leads to the helper's fallback or to
                        // writing the wallpaper directly.
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        
                        if(WallpaperHelper.hasFallbackHandler()) {
                        	WallpaperHelper.runFallbackHandler(this);
                        } else {
	                        // couldn't find a handler for the attachment, use old approach
	                        try {
	                            if (!assetPath.equals("")) {
	                                InputStream assetStream = null;
	                                try {
	                                    // The flag is set before setStream so the
	                                    // wallpaper-changed broadcast triggers the success toast
	                                    // in WallpaperReceiver. It is cleared again when opening
	                                    // or writing the asset fails.
	                                    wallpaperPending = true;
	                                    assetStream = getResources().getAssets().open(assetPath);
	                                    try {
	                                        WallpaperManager.getInstance(this).setStream(assetStream);
	                                    } finally {
	                                        // The asset stream is closed in the finally block
	                                        // whether or not setStream succeeds.
	                                        assetStream.close();
	                                    }
	                                    getActivityTitleForAnalytics();
	                                } catch (IOException e2) {
	                                    wallpaperPending = false;
	                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                                }
	                            }
	                        } catch (NullPointerException e3) {
	                            // do nothing
	                        }
                        }
                    }
                }

            }
        } else {
            // set the wallpaper directly from the asset
            String assetPath = getPhotoAssetPath(photoIndex);
            // This direct path needs no storage copy or MediaStore entry. It uses the same
            // pending-flag and toast steps as the fallback above.
            if (!assetPath.equals("")) {
                InputStream assetStream = null;
                try {
                    wallpaperPending = true;
                    assetStream = getResources().getAssets().open(assetPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(assetStream);
                    } finally {
                        assetStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public final void onItemClick(int index) {
        // opens the detail view at the selected photo
        try {
            // The detail activity is resolved by class name. If that class cannot be found, the
            // tap does nothing.
            Class<?> cls = Class.forName("com.mivorio.dev688417.app707872.Gallery118446_Content");
            Intent intent = new Intent(this, cls);
            // CLEAR_TOP removes any activities above an existing detail activity in the back
            // stack, so repeated taps do not stack copies of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail activity receives the tapped adapter position under the key
            // "index_position".
            intent.putExtra("index_position", index);
            Navigator.startActivity(this, intent);
        } catch (ClassNotFoundException e) {
            // detail activity not available, ignore
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * @return the activity title used for analytics
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery118446_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return activityRules.isReachable(this, "material");
    }

    /**
     * Protected method used to set the content view
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver stays registered for the whole life of the activity, so it also catches
        // broadcasts that arrive after a chooser or setStream has returned.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        if (themeColor == -1) {
            themeColor = ThemeResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery118446_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Cells are at most a third of the shorter screen side. The column count is rounded
            // up, and the width is then shared out exactly. For 1000x1920: min(333, 640) = 333;
            // 1000/333 = 3, but 3 < 3.003, so there are 4 columns and thumbSize = 250. For
            // 1080x1920 the division is exact, giving 3 columns of 360.
            thumbSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columns = display.getWidth() / thumbSize;
            if (columns < (double) display.getWidth() / (double) thumbSize) {
                ++columns;
            }
            thumbSize = display.getWidth() / columns;
            recyclerView.setHasFixedSize(true);
            // layoutMode is fixed at 1, so a grid is built. Any other value falls back to a
            // single-column list.
            switch (layoutMode) {
                case 0: // list
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: // grid
                    layoutManager = new GridLayoutManager(this, columns);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new PhotoAdapter(this, thumbSize, this);
            if (layoutMode == 1) {
                // Spacing between cells is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The banner goes into contentAdLayout. onDelayedAdLoad repeats the same call later.
        AdLoader.loadBanner(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Handle the back button
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Create, initialize, and manage options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    // Handle option menu selections
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    // Handle context menu selections
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // onCreateContextMenu stores the adapter position as the item id and the action as the
        // group id: 1 for wallpaper, 3 for share. NO_POSITION (-1) is passed on to the superclass.
        int index = menuItem.getItemId();
        if (index == RecyclerView.NO_POSITION) return super.onContextItemSelected(menuItem);
        Intent shareIntent = null;
        switch (menuItem.getGroupId()) {
            case 1:  // set wallpaper
                if (wallpaperEnabled) {
                    // Request code 2 matches the case handled in onRequestPermissionsResult.
                    permissionRequestCode = 2; // want WRITE_EXTERNAL_STORAGE !!
                    selectedIndex = index;
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // We don't have permission to write to the SD card .....
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // Only the positive button requests the permission. Cancel closes the
                            // dialog and leaves the wallpaper unset.
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery118446.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            String szMsg = getString(R.string.file_save_permission_request);
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setMessage(szMsg).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // The permission is already granted, so the wallpaper is set at once.
                        setPhotoAsWallpaper(index);
                    }
                }
                return true;

            case 2:
                return true;

            case 3: // share picture
                if (shareEnabled) {
                    // Builds an image/jpeg ACTION_SEND whose stream is a content Uri on the app's
                    // FileAssetProvider authority, with the asset path appended. For example, an
                    // entry "a.jpg" becomes
                    // .../FileAssetProvider/Gallery118446/gallery_707872_688417_118446/a.jpg. The
                    // intent is wrapped in a chooser.
                    shareIntent = shareEnabled ? new Intent(Intent.ACTION_SEND) : null;
                    if (shareIntent != null) {
                        shareIntent.setType("image/jpeg");
                        String assetPath = getPhotoAssetPath(index);
                        if (!assetPath.equals("")) {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                    "content://com.mivorio.dev688417.app707872.provider.FileAssetProvider" + "/" + assetPath));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            // An empty asset path means nothing is shared.
                            shareIntent = null;
                        }
                    }
                }
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;

            default:
        }
        return super.onContextItemSelected(menuItem);
    }

    // Handle the runtime permissions for Marshmallow devices
    @Override
	public void onRequestPermissionsResult(int requestCode,
                                         String permissions[],
                                         int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Carries on with the index saved before the permission prompt.
                    setPhotoAsWallpaper(selectedIndex);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, contentAdLayout);
    }

    /**
     * A static adapter that holds no reference to the activity. It reads the thumbnail file list
     * once in its constructor, and the list's length is the item count.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final android.view.LayoutInflater inflater;
        private ImageCache thumbnailCache = null;
        private PhotoClickListener clickListener;
        int arrayResId = R.array.Gallery118446_photo_index_files;
        String[] photoFiles;
        Resources resources;
        private int thumbSize;

        public PhotoAdapter(Context ctx, int size, PhotoClickListener listener) {
            inflater = android.view.LayoutInflater.from(ctx);
            thumbnailCache = ImageCache.getInstance(ctx);
            resources = ctx.getResources();
            photoFiles = resources.getStringArray(arrayResId);
            thumbSize = size;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ThumbnailHolder tbh = (ThumbnailHolder) holder;
            if (tbh != null) {
                if (tbh.thumbnail != null) {
                    // The view's tag records the file being requested. When the cache already
                    // holds the drawable, it is applied at once and the tag is cleared.
                    String fileName = "Gallery118446/gallery_707872_688417_118446/" + photoFiles[position];
                    ImageLoadCallback icb = new ImageLoadCallback(tbh.thumbnail, fileName);
                    tbh.thumbnail.setTag(fileName);
                    // A null result leaves the image unset here. The callback passed with the
                    // request carries the target view and the file name.
                    BitmapDrawable cachedImage = thumbnailCache.getDrawable(fileName, icb);
                    if (cachedImage != null) {
                        tbh.thumbnail.setImageDrawable(cachedImage);
                        tbh.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            android.view.LayoutInflater inflater = android.view.LayoutInflater.from(parent.getContext());
            // The same index_grid_entry layout is inflated whatever layoutMode is.
            View v = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, thumbSize, clickListener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
            implements android.view.View.OnClickListener, android.view.View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public ThumbnailHolder(View v, int size, PhotoClickListener clickListener) {
                super(v);
                listener = clickListener;
                v.setOnClickListener(this);
                // A context menu listener is attached only if at least one menu action is enabled.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener( this );
                }
                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Gives every thumbnail a square size-by-size layout, with size taken from
                    // onCreate's thumbSize.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // The current adapter position becomes the index passed to onItemClick and
                    // then the "index_position" extra.
                    int index = this.getAdapterPosition();
                    listener.onItemClick(index);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as the item id. Group ids 1 and 3 tell
                // onContextItemSelected which action was chosen.
                int photoIndex = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, photoIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, photoIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * A non-static inner class, so it can read and clear the activity's wallpaperPending. The
     * toast appears only while the flag is set, and the flag is then cleared so later wallpaper
     * changes stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
