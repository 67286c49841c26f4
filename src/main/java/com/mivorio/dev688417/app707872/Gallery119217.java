/*
 * Shows a grid of thumbnails for photos bundled as assets and lets the user open one, set it as
 * wallpaper, or share it. onCreate sizes square cells from the display and hands them to
 * PhotoAdapter, whose holders report taps to onItemClick and build a context menu whose item id is
 * the adapter position. onContextItemSelected sends wallpaper requests through a
 * storage-permission check; applyWallpaper then copies the asset into a Pictures album, finds or
 * inserts its MediaStore row and offers a "set as" chooser, or writes through WallpaperManager.
 * The wallpaperPending flag is shared with WallpaperReceiver so a confirmation toast follows only
 * a direct WallpaperManager write.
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
import android.provider.MediaStore.Images.Media;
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

public class Gallery119217 extends MivorioActivity implements PhotoClickListener {
    /**
     * Request code passed by the rationale dialog's positive button; it is set to 2 first, so the
     * result reaches the case 2 branch of onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Remembers the chosen photo across the asynchronous permission request;
     * onRequestPermissionsResult reads it back.
     */
    private int selectedPosition;
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads and read by ThumbnailHolder, the context menu and
     * applyWallpaper, so every instance sees the same value.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();

    private static ThemeHelper mivorioHelper = new ThemeHelper();

    int themeColor = -1;

    private int lastIndex = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by the receiver's
     * toast, so wallpaper changes started elsewhere show no toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Cell edge in pixels, computed in onCreate and passed to the adapter as both width and height
     * of each thumbnail.
     */
    private int itemWidth = 0;
    private int spanCount = 0;
    private int layoutStyle = 1; // 0: LinearLayout 1: GridLayout
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Binds the entries of a string-array resource to square thumbnail cells, taking bitmaps from
     * the shared ImageCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            private PhotoClickListener listener = null;
            ImageView thumbnail = null;

            /**
             * The context menu listener is attached only when wallpaper or share is enabled, so a
             * long press shows no menu if both are off.
             */
            public ThumbnailHolder(View itemView, int size, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    // The position is passed on unchanged, even if the holder has no current
                    // adapter position.
                    final int position = getAdapterPosition();

                    listener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the group id picks the action
                // (Menu.FIRST for wallpaper, 3 for share); onContextItemSelected decodes both.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(Menu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private ImageCache imageCache = null;

        /**
         * Filled from the index array for thumbnails, while getPhotoPath reads
         * Gallery119217_photo_files, so both arrays must list photos in the same order and be
         * equally long.
         */
        String photoFiles[];
        private final LayoutInflater inflater;
        Resources resources;

        private PhotoClickListener clickListener = null;
        private int thumbnailSize = 0;

        int photoArrayResId = R.array.Gallery119217_photo_index_files;

        public PhotoAdapter(Context context, int itemWidth, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayResId);
            thumbnailSize = itemWidth;
            this.clickListener = listener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
            if (thumbHolder != null && thumbHolder.thumbnail != null) {
                // The tag marks which asset this view is waiting for; if the cache returns a
                // drawable at once it is shown now and the tag cleared, otherwise loading is left
                // to the callback built for the same view and URL.
                String assetUrl = "Gallery119217/gallery_707872_688417_119217/" + photoFiles[position];
                final ImageLoadCallback loadCallback = new ImageLoadCallback(thumbHolder.thumbnail, assetUrl);
                thumbHolder.thumbnail.setTag(assetUrl);
                final BitmapDrawable drawable = imageCache.getDrawable(assetUrl, loadCallback);
                if (drawable != null) {
                    thumbHolder.thumbnail.setImageDrawable(drawable);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the cell size fixed in onCreate and the activity as its click
            // listener.
            return new ThumbnailHolder(view, thumbnailSize, clickListener);
        }
    }

    /*
     * Shows a confirmation once a wallpaper set directly by this
     * activity has been applied.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for every wallpaper-changed broadcast while registered between onCreate and
            // onDestroy; the flag limits the toast to changes this activity started.
            if( wallpaperPending ) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies the asset at position into the album folder under Pictures and asks the media scanner
     * to index it. Wallpaper copies are named "wallpaper" plus the asset's suffix. Returns null
     * when the asset path is empty or the copy throws.
     */
    private Uri copyPhotoToPictures(int position, boolean isWallpaper) {
        String fileUrl = getPhotoPath(position);
        Uri dstUri = null;
        if( fileUrl != "") {
            Uri uri = Uri.parse(fileUrl);
            if( uri != null ) {
                String filename = uri.getLastPathSegment();
                // The suffix keeps the dot: for an asset "rose.jpg" the suffix is ".jpg", and in
                // wallpaper mode the saved file becomes "wallpaper.jpg", or "wallpaper1.jpg" if
                // that already exists.
                String suffix = filename.substring(filename.lastIndexOf("."));
                if( isWallpaper ) {
                    if( filename != null && !"".equals(filename)) {
                        suffix = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        suffix = ".jpg";
                    }
                } else {
                    if( filename == null || "".equals(filename)) {
                        filename = "image";
                        suffix = ".jpg";
                    }
                }

                File desDir;
                // Uses the public Pictures directory from API 8 on; older releases build the same
                // path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    desDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "النقش الصحراوي و الهندي 2018");
                } else {
                    desDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "النقش الصحراوي و الهندي 2018");
                }
                // Creates the album folder and any missing parents on first save.
                if( !desDir.exists() ) {
                    desDir.mkdirs();
                }
                String dstPath = desDir.getAbsolutePath();
                if( dstPath != null ) {
                    dstPath = uniqueFileUrl(dstPath, filename, suffix);
                }

                File dstFile = null;
                if( dstPath != null ) {
                    dstUri = Uri.parse(dstPath);
                    if( dstUri != null ) {
                        dstFile = new File(dstUri.getPath());
                    }
                }

                if( dstFile != null ) {
                    try {
                        // openFd throws for an asset stored compressed; that IOException is caught
                        // here, so the method returns null.
                        copyAsset(getResources().getAssets().openFd(fileUrl), dstFile);
                        // The scan broadcast asks the media scanner to index the new file;
                        // applyWallpaper then looks for its row in MediaStore.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return dstUri;
    }

    /**
     * Tries name plus extension, then name1, name2 and so on: if "wallpaper.jpg" and
     * "wallpaper1.jpg" exist, it returns the URL for "wallpaper2.jpg". It only checks names and
     * creates no file.
     */
    private static String uniqueFileUrl(final String destinationdir, final String filename, final String fileextension) {
        String result = filename + fileextension;
        File checkFile = new File(destinationdir, result);
        int cur = 0;
        while( checkFile.exists() ) {
            result = filename + (++cur) + fileextension;
            checkFile = new File(destinationdir, result);
        }
        return "file://" + destinationdir + File.separator + result;
    }

    /**
     * Copies in 8 KB chunks. Errors are logged and rethrown so copyPhotoToPictures returns null;
     * closing the buffered output flushes its last bytes, so a failure there also propagates.
     */
    private static void copyAsset(final AssetFileDescriptor descriptor, final File toFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            final byte[] buffer = new byte[8192];
            is = new BufferedInputStream(descriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(toFile));

            int read = 0;
            while( (read = is.read(buffer)) != -1 ) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if( is  != null) is.close();
                if( os  != null) os.close();
            } catch( IOException e ) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an adapter position to an asset path relative to the assets root; an empty entry yields
     * "", which every caller treats as no file. A position beyond the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery119217_photo_files);
        if (!"".equals(photoFiles[position])){
            return "Gallery119217/gallery_707872_688417_119217/" + photoFiles[position];
        }
        return "";
    }

    private void applyWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        // From API 9 on, or when WallpaperHelper.prefersChooser is true, the photo is offered to
        // other apps through a chooser; otherwise the else branch writes it directly.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser() ){
            if (wallpaperEnabled){
                String fileUrl = getPhotoPath(position);
                if( fileUrl != "") {
                    // wallpaperEnabled is true at this point, so the copy is saved under the
                    // "wallpaper" name.
                    Uri uri = copyPhotoToPictures(position, wallpaperEnabled);
                    if( uri == null ) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File outfile = new File(uri.getPath());
                    String filePath = outfile.getAbsolutePath();
                    Uri photoUri;

                    // Looks up the MediaStore row by absolute path; the scan broadcast runs
                    // asynchronously, so if no row exists yet but the file does, a row is inserted
                    // with just its path.
                    Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] { Media._ID }, Media.DATA + "=? ", new String[] { filePath }, null);
                    if( cursor != null && cursor.moveToFirst() ) {
                        int photoId = cursor.getInt(cursor.getColumnIndex(Media._ID));
                        photoUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
                    } else if( outfile.exists() ) {
                        ContentValues values = new ContentValues();
                        values.put(Media.DATA, filePath);
                        photoUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        photoUri = null;
                    }
                    if( cursor != null ) {
                        cursor.close();
                    }

                    if( photoUri != null ) {
                        // ATTACH_DATA on an image content URI is the standard "set as" action; the
                        // grant flags let the chosen app open the MediaStore row.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(photoUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooserIntent);
                        } catch( ActivityNotFoundException e ) {
                            // Reached only when no activity can handle the chooser; the helper's
                            // fallback runs if available, otherwise the asset is written straight
                            // to the wallpaper.
                            if( WallpaperHelper.hasFallbackHandler() ) {
                                WallpaperHelper.runFallbackHandler(this);
                            } else {
                                try {
                                    if( fileUrl != "") {
                                        try {
                                            // The flag is raised before setStream so the receiver,
                                            // triggered by the resulting wallpaper change, shows
                                            // its toast; an IOException lowers it again and shows
                                            // the failure toast instead.
                                            wallpaperPending = true;
                                            InputStream inputStream = getResources().getAssets().open(fileUrl);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                            } finally {
                                                inputStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch( IOException e2 ) {
                                            wallpaperPending = false;

                                            Toast
                                            .makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                            .show();
                                        }
                                    }
                                } catch( NullPointerException e2 ) {
                                    // ignore error
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Writes the asset stream directly through WallpaperManager without copying it to
            // Pictures.
            if (wallpaperEnabled){
                String fileUrl = getPhotoPath(position);
                if( fileUrl != "") {
                    try {
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(fileUrl);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch( IOException e2 ) {
                        wallpaperPending = false;

                        Toast
                        .makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                        .show();
                    }
                }
            }
        }
    }

    /**
     * Starts the activity named after this class plus "_Content", passing the tapped position as
     * "index_position"; CLEAR_TOP removes activities above an existing instance in the task. If no
     * such class exists the tap does nothing.
     */
    @Override
    public final void onItemClick(final int position) {
        final Class cls;
        try {
            cls = Class.forName("com.mivorio.dev688417.app707872" + ".Gallery119217" + "_Content");

            final Intent intent = new Intent(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            Navigator.startActivity(this, intent);
        } catch( ClassNotFoundException e ) {
            // Class not found, so do nothing
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Item id is the adapter position set in onCreateContextMenu; the group id selects the action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
            case Menu.FIRST:
                if (wallpaperEnabled) {
                    permissionRequestCode = 2;
                    selectedPosition = position;
                    // The wallpaper copy writes to public storage, so WRITE_EXTERNAL_STORAGE is
                    // needed; without it a request is made and the method returns, and the
                    // wallpaper is applied later from onRequestPermissionsResult using
                    // selectedPosition.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button requests the permission; cancel
                                    // closes the dialog and the wallpaper is never set.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery119217.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                        return true;
                    } else {
                        applyWallpaper(position);
                    }
                }
                return true;
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    if (shareEnabled) {
                        // Shares a content URI under the FileAssetProvider authority with the
                        // asset path appended, for example
                        // ".../FileAssetProvider/Gallery119217/gallery_707872_688417_119217/a.jpg"
                        // for an entry "a.jpg". The MIME type is always image/jpeg, whatever the
                        // suffix.
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        String path = getPhotoPath(position);
                        if (path != "") {
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev688417.app707872.provider.FileAssetProvider/" + path));
                        } else {
                            // An empty path sends nothing, yet the item still counts as handled.
                            sendIntent = null;
                        }
                        if (sendIntent != null) {
                            Intent shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, filter);

        if( themeColor == -1 ) {
            themeColor = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery119217_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if( recyclerView != null ) {
            final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            // Cell edge starts as a third of the shorter side; span count is rounded up and the
            // edge recomputed to fill the width. For 1000x1600: thirds 333 and 533 give 333,
            // 1000/333 is 3 but 3.003 exceeds it, so spans become 4 and cells 250. For 1080x1920:
            // 360, exactly 3 spans, cells stay 360.
            final int thirdOfWidth = display.getWidth() / 3;
            final int thirdOfHeight = display.getHeight() / 3;
            itemWidth = Math.min(thirdOfWidth, thirdOfHeight);
            spanCount = display.getWidth() / itemWidth;
            if( spanCount < ((double)display.getWidth()) / itemWidth ) {
                spanCount++;
            }
            itemWidth = display.getWidth() / spanCount;

            // The item count comes from a fixed resource array, so the list size never changes.
            recyclerView.setHasFixedSize(true);

            switch (layoutStyle) {
                case 0: // LinearLayout
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: // GridLayout
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, itemWidth, this);

            if( layoutStyle == 1 ) {
                // Spacing decoration is added only for the grid style.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        // The banner goes into contentAdLayout from the layout set in setContentView.
        AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Loads the banner again into the same container after the superclass's delayed-load handling.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            default:
              return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only request code 2 is handled here: a grant applies the wallpaper to selectedPosition,
     * while a denial or an empty result array, as after an interrupted request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        return;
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
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery119217_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Parent classes come from the activity_000_classes array.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Reachability is delegated to the shared static ThemeHelper with "material" as its key.
     */
    @Override
    protected boolean isParentReachable() {
        return mivorioHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * This layout must contain R.id.recycler for the grid; onCreate skips grid setup when it is
     * missing.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
}
