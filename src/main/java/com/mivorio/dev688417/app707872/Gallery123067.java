/*
 * Shows the photos bundled in the app's assets as a grid of thumbnails. Tapping one opens a detail
 * screen by position, and a long press opens a menu to set it as wallpaper or share it. For
 * wallpaper, the storage permission is checked first; the chosen position is stored so that
 * onRequestPermissionsResult can finish the job after a grant. setAsWallpaper copies the asset
 * into the public Pictures folder, finds or creates its MediaStore row and offers an "attach data"
 * chooser; when needed it falls back to writing the wallpaper directly. The receiver registered in
 * onCreate confirms a direct write by toasting when wallpaperPending is set.
 */
package com.mivorio.dev688417.app707872;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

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
import android.support.v7.app.AlertDialog;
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

/**
 * The activity is also its adapter's click listener, so thumbnail taps come back to onItemClick
 * with the adapter position.
 */
public class Gallery123067 extends MivorioActivity implements PhotoClickListener {

    /**
     * These flags are static so the static nested view holder can read them when it decides
     * whether to offer a context menu.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads, so it does not follow later changes in wallpaper
     * support.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
    private static MivorioActivity.ThemeHelper parentChecker = new MivorioActivity.ThemeHelper();
    Gallery123067.PhotoGridAdapter adapter;
    /**
     * -1 marks the color as not yet resolved; onCreate resolves it only while it still holds this
     * value.
     */
    int themeColor = -1;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Set to 2 before each storage permission request; onRequestPermissionsResult only resumes the
     * wallpaper action for that code.
     */
    int permissionRequestCode;
    /**
     * Holds the menu position across the asynchronous permission request, because the result
     * callback does not carry it.
     */
    private int selectedPosition;
    private int pendingIndex = -1;
    /**
     * Set just before a direct WallpaperManager write. It is cleared either by the receiver after
     * its confirmation toast or by the IOException handler, so a failed write never shows the
     * success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new Gallery123067.WallpaperReceiver();
    /**
     * layoutType 1 selects the grid with spacing; 0 or any other value gives a single-column list.
     * columnWidth and columnCount are computed in onCreate.
     */
    private int columnWidth = 0, columnCount = 0, layoutType = 1;

    private Uri copyAssetToPictures(int index, boolean asWallpaper) {
        Uri uri = null;
        String photoPath = getPhotoPath(index);
        if (photoPath != "") {
            Uri src = Uri.parse(photoPath);
            if (src != null) {
                File outputFile = null;
                String fileName = src.getLastPathSegment();
                // The suffix keeps the dot and starts at the last one, so "a.b.jpg" yields ".jpg".
                String suffix = fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper copies share the base name "wallpaper" and keep the asset's extension,
                // so repeated use produces wallpaper, wallpaper1, wallpaper2 and so on.
                if (asWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        suffix = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else {
                        fileName = "wallpaper";
                        suffix = ".jpg";
                    }
                }
                else {
                    // Outside wallpaper mode the asset's own file name is kept.
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        suffix = ".jpg";
                    }
                }
                File outputDirectory;
                // getExternalStoragePublicDirectory exists from API 8. Older builds assemble the
                // same Pictures path by hand, so both branches point to the same folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "النقش الصحراوي و الهندي 2018");
                }
                else {
                    outputDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "النقش الصحراوي و الهندي 2018");
                }
                // mkdirs creates every missing parent too, so a first run on a fresh device still
                // gets a usable folder.
                if (!outputDirectory.exists()) {
                    outputDirectory.mkdirs();
                }

                String filePath = outputDirectory.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFileUri(filePath, fileName, suffix);
                }

                Uri fileUri = null;
                if (filePath != null) {
                    fileUri = Uri.parse(filePath);
                    if (fileUri != null) {
                        outputFile = new File(fileUri.getPath());
                    }
                }

                if (outputFile != null) {
                    try {
                        // openFd throws an IOException subclass for an asset it cannot map as a
                        // descriptor, such as a compressed one. That case returns null, like any
                        // other copy failure.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
                        copyAssetFile(afd, outputFile);
                        // Asks the media scanner to index the new file, so that setAsWallpaper can
                        // later look it up in MediaStore by its path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    }
                    catch (IOException io) {
                        io.printStackTrace();
                        return null;
                    }
                }
                uri = fileUri;
            }
        }
        return uri;
    }

    private static String uniqueFileUri(String path, String name, String suffix) {
        String fileName = name + suffix;
        File file = new File(path, fileName);
        int attempt = 0;
        while (file.exists()) {
            attempt++;
            fileName = name + attempt + suffix;
            file = new File(path, fileName);
        }

        return "file://" + path + File.separator + fileName;
    }

    /**
     * Streams the asset to the file in 8 KB chunks. Any read or write error is logged and
     * rethrown, so copyAssetToPictures returns null instead of a half-written file's Uri.
     */
    private static void copyAssetFile(AssetFileDescriptor afd, File outputFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            // read returns -1 at the end of the asset. Each chunk writes only len bytes, because
            // the final read usually fills just part of the buffer.
            for (int len; (len = inputStream.read(buffer)) != -1; ) {
                outputStream.write(buffer, 0, len);
            }
        }
        catch (IOException io) {
            io.printStackTrace();
            throw io;
        }
        finally {
            // Closing is what flushes the BufferedOutputStream, so the tail of the image would be
            // lost without the close in this finally block. A failure while closing is rethrown
            // like a copy error.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset path through the full-size photo array. An empty array
     * entry gives "", which every caller treats as "no photo". Positions come from the grid, which
     * is sized by a separate thumbnail array, so this array needs an entry at every grid position.
     */
    private String getPhotoPath(int selectedPosition) {
        String photoPath = "";
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery123067_photo_files);
        if (!"".equals(photoFiles[selectedPosition])) {
            photoPath = "Gallery123067/gallery_707872_688417_123067/" + photoFiles[selectedPosition];
        }
        return photoPath;
    }

    /**
     * Chooses one of three routes. The first is a system "set as" chooser backed by a MediaStore
     * content Uri. The second is a helper fallback when no chooser target exists. The third is a
     * direct WallpaperManager write from the asset stream on old platforms or when the chooser
     * route cannot launch.
     */
    private void setAsWallpaper(int selectedPosition) {
        if (!wallpaperEnabled) {
            return;
        }
        // The chooser route runs from API 9 or when the helper prefers it; otherwise the direct
        // write in the else branch is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
            if (wallpaperEnabled) {
                String photoPath = getPhotoPath(selectedPosition);
                if (photoPath != "") {
                    // wallpaperEnabled is true at this point, so the copy is made in wallpaper
                    // mode and named "wallpaper".
                    Uri uri = copyAssetToPictures(selectedPosition, wallpaperEnabled);
                    if (uri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File file = new File(uri.getPath());
                    String filePath = file.getAbsolutePath();

                    // Looks up the copy's MediaStore row by its absolute path in the DATA column.
                    // The scanner broadcast is asynchronous and may not have indexed the file yet,
                    // which is why a manual insert follows.
                    ContentResolver cr = getContentResolver();
                    String[] projection = new String[] {MediaStore.Images.Media._ID};
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                projection,
                                                MediaStore.Images.Media.DATA + "=? ",
                                                new String[] {filePath},
                                                null);
                    Uri contentUri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        // Turns the row id into a content Uri such as ".../images/media/42", which
                        // other apps can open with the granted permission.
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        contentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (contentUri != null) {
                        // ATTACH_DATA with an image type lists the apps that can use the picture,
                        // for example as wallpaper. The grant flags let the chosen app open the
                        // content Uri; the "mimeType" extra repeats the type for handlers that
                        // read it from the extras.
                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(contentUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        }
                        catch (ActivityNotFoundException e) {
                            if (WallpaperHelper.hasFallbackHandler()) {
                                WallpaperHelper.runFallbackHandler(this);
                            }
                            else {
                                try {
                                    if (photoPath != "") {
                                        try {
                                            // Marked before setStream so that the
                                            // wallpaper-changed broadcast, which may arrive during
                                            // or right after the write, finds the flag set and
                                            // shows the confirmation.
                                            wallpaperPending = true;
                                            InputStream assetFile = getResources().getAssets().open(photoPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(assetFile);
                                            }
                                            finally {
                                                // The asset stream is closed in finally, so it is
                                                // released even when setStream throws.
                                                assetFile.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        }
                                        catch(IOException ex) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch(NullPointerException ne) {
                                    /* Ignore unknown failure */
                                }
                            }
                        }
                    }
                }
            }
        }
        else {
            // Direct route for platforms below API 9 when the chooser is not preferred. It uses
            // the same flag handling as the fallback above.
            String photoPath = getPhotoPath(selectedPosition);
            if (photoPath != "") {
                try {
                    wallpaperPending = true;
                    InputStream assetFile = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(assetFile);
                    }
                    finally {
                        assetFile.close();
                    }
                    getActivityTitleForAnalytics();
                }
                catch(IOException ex) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Loads the detail activity class by name and opens it with the tapped position under
     * "index_position". CLEAR_TOP clears any activities stacked above an existing instance. If the
     * class cannot be found the tap does nothing.
     */
    @Override
    public final void onItemClick(int position) {
        Class contentActivityClass = null;
        try {
            contentActivityClass = Class.forName("com.mivorio.dev688417.app707872." + "Gallery123067_Content");
            Intent intent = new Intent(this, contentActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.startActivity(this, intent);
        } catch (ClassNotFoundException ex) {
            return;
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery123067_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label for this screen, whatever gallery it shows.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent screens are listed in a resource array rather than in code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability is decided by the shared static helper, queried with the "material" key.
        return parentChecker.isReachable(this, "material");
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
     * Context menu items carry the adapter position as their item id and the action as their group
     * id: 1 for wallpaper and 3 for share, as added in onCreateContextMenu. Group 2 is consumed
     * without any action, and other groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        // An item created while its holder had no adapter position carries NO_POSITION and is
        // passed to the superclass unhandled.
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // The request code and position are saved before any permission prompt,
                        // because the grant arrives later in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        selectedPosition = position;
                        if(ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale is due, a dialog explains the request first. Only
                            // its positive button asks for the permission; cancel just closes it.
                            // Both paths return true right away, and the wallpaper is set later
                            // only if the grant callback resumes it.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
                                String requestText = getString(R.string.file_save_permission_request);
                              DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery123067.this, new String[]{WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this)
                                        .setMessage(requestText)
                                        .setPositiveButton(android.R.string.ok, dialogListener)
                                        .setNegativeButton(android.R.string.cancel, dialogListener)
                                        .create()
                                        .show();
                                return true;
                            }
                            else {
                                ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                return true;
                            }
                        }
                        // Permission is already held, so the wallpaper is set right away.
                        setAsWallpaper(selectedPosition);
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    // Shares through a content Uri formed from the file provider's authority
                    // followed by the asset path, so no copy to storage is needed. The type is
                    // always image/jpeg, whatever the asset's extension.
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoPath = getPhotoPath(position);
                            if (photoPath != "") {
                                Uri imageUri = Uri.parse("content://com.mivorio.dev688417.app707872.provider.FileAssetProvider/"+photoPath);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        // intent stays null when the position maps to an empty asset path; the
                        // menu item is still reported as handled.
                        if (intent != null) {
                            startActivity(intent);
                            return true;
                        }
                    }
                    return true;
                default: return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * The wallpaper receiver is registered here and unregistered in onDestroy, so it listens for
     * the whole life of the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Listener for wallpaper set confirmations */
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // Resolved only once; a theme color that is already set is kept.
        if (themeColor == -1) {
            themeColor = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery123067_activity_title);
        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if (recyclerView != null) {

            // Column sizing example: on a 1080x1920 portrait screen the width is 360, since 1080/3
            // = 360 and 640 does not cap it, which gives 3 columns of 360. On 1920x1080 landscape,
            // 640 is capped to 360; 1920/360 = 5.33 rounds up to 6 columns, and the final width is
            // 1920/6 = 320.
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            columnWidth = display.getWidth() / 3;  // default width is 1/3 screen size
            if (columnWidth > display.getHeight() / 3) {  // limited by 1/3 of the screen height as well
                columnWidth = display.getHeight() / 3;
            }
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < (double)display.getWidth() / (double)columnWidth) {  // round column count up
                ++columnCount;
            }

            // The width is recomputed from the rounded-up count so the columns fill the screen
            // exactly. This value becomes the square thumbnail size.
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // Only layoutType 1 yields a grid; every other value falls back to a linear list.
            switch(layoutType) {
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
            adapter = new Gallery123067.PhotoGridAdapter(this, columnWidth, this);
            if (layoutType == 1) {
                // Spacing is added only in grid mode, with 4.0 passed to the decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // The banner goes into contentAdLayout here and again in onDelayedAdLoad.
        AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * For code 2 the stored selectedPosition is used, and the wallpaper is set only when the first
     * result is a grant. An empty grantResults array, as from a cancelled request, or a denial
     * does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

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
    protected void setContentView() {
        // The layout holds the recycler view and the ad container that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds grid cells to thumbnail assets listed in a separate index array, loading them through
     * the shared ImageCache and passing taps and menus back to the activity.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {

        Resources resources;
        String[] photoFiles;
        private final LayoutInflater inflater;
        private PhotoClickListener clickListener;
        private ImageCache imageLoader = null;
        /**
         * Thumbnails come from this index array, while the actions use the full photo array in
         * getPhotoPath; both are indexed by the same position.
         */
        int photoFilesResId = R.array.Gallery123067_photo_index_files;
        /**
         * Side of each square thumbnail, taken from the activity's computed columnWidth.
         */
        private int thumbSize;

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private PhotoClickListener listener;

            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener clickListener) {
                super(itemView);
                listener = clickListener;
                itemView.setOnClickListener(this);
                // A context menu is attached only if at least one action is enabled, so with both
                // off a long press opens nothing.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Gives every thumbnail the same square size so cells line up across columns.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, so it reflects the item's current place
                    // in the adapter.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position is stored as the item id and the action as the group id, which is
                // how onContextItemSelected reads them back.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

        }

        /**
         * The thumbnail array is read once here, so getItemCount stays fixed for the adapter's
         * lifetime.
         */
        public PhotoGridAdapter(Context context, int thumbSize, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            this.resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // One cell per entry in the thumbnail index array.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder photoViewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder)photoViewHolder;

            if (holder != null && holder.thumbnail != null) {
                // Builds the thumbnail asset path from the same folder prefix that getPhotoPath
                // uses.
                final String photoPath = "Gallery123067/gallery_707872_688417_123067/" + photoFiles[position];
                ImageLoadCallback cb = new ImageLoadCallback(holder.thumbnail, photoPath);
                // The tag records the path this view is waiting for, before the cache lookup runs
                // with the callback.
                holder.thumbnail.setTag(photoPath);

                final BitmapDrawable photoImg = imageLoader.getDrawable(photoPath, cb);
                // On a cache hit the drawable is set at once and the tag is cleared. When the
                // lookup returns null, nothing is set here.
                if (photoImg != null) {
                    holder.thumbnail.setImageDrawable(photoImg);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflating with the parent but without attaching lets the parent's layout params
            // apply while RecyclerView adds the view itself.
            final View photoView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(photoView, thumbSize, clickListener);
        }

    }

    /**
     * Very simple BroadcastReceiver to receive confirmation of changed wallpaper when set from internal
     * asset file
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        /**
         * Fires for any wallpaper change while the activity is registered, but toasts only when
         * this activity started a direct write. Clearing the flag limits it to one toast per
         * write.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
