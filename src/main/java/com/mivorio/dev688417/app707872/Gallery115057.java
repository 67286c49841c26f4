/*
 * Shows one gallery of asset photos as a grid of square thumbnails, each of which can be opened,
 * set as wallpaper or shared. PhotoAdapter loads thumbnails through ImageCache; its holders send
 * taps to onItemClick, which starts the detail activity, and build context menus whose item id is
 * the adapter position. onContextItemSelected passes wallpaper requests through a
 * storage-permission check, keeping the position in pendingPosition for
 * onRequestPermissionsResult. setAsWallpaper exports the asset, registers it with MediaStore and
 * asks another app to apply it, else calls WallpaperManager; the receiver toasts success while
 * wallpaperPending is set.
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

public class Gallery115057 extends MivorioActivity implements PhotoClickListener
{
    /**
     * Static, so every instance of this screen shares one helper for isParentReachable.
     */
    private static MivorioActivity.ThemeHelper parentChecker = new MivorioActivity.ThemeHelper();
    /**
     * Static so the nested static view holder can read these flags when it decides which
     * context-menu entries to offer.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once, when the class loads; it gates both the wallpaper menu entry and
     * setAsWallpaper.
     */
    private static boolean wallpaperEnabled =
            !WallpaperSupport.isWallpaperDisabled();

    int themeColor = -1;
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private int lastIndex = -1;
    /**
     * Set just before WallpaperManager.setStream, and cleared by the receiver after it shows the
     * success toast, or on an IOException.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in internalOnCreate and unregistered in onDestroy, so each create is paired with
     * one destroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Runs after the base onCreate. Registers the wallpaper receiver, resolves the theme color,
     * then builds the thumbnail list if the layout has a recycler view.
     */
    private void internalOnCreate(Bundle savedInstanceState)
    {
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // -1 marks a color not yet resolved.
        if(themeColor == -1) {
            themeColor = ThemeResolver.resolve(this);
        }
        setToolbarTitle(R.string.Gallery115057_activity_title);
        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if(recyclerView != null) {
            // size thumbnails so a whole number of columns fills the screen width
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Example, portrait 1080x1920: min(360, 640) = 360, 1080 / 360 = 3 columns with no
            // remainder, thumbSize 360. Landscape 1920x1080: min(640, 360) = 360, 1920 / 360 = 5
            // with a remainder, so 6 columns and thumbSize 1920 / 6 = 320.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbSize;
            // The double division shows whether the integer division dropped a remainder; if it
            // did, one more column is added and the thumbnails shrink instead of leaving a gap.
            if(columnCount < ((double)display.getWidth() / thumbSize)) {
                columnCount += 1;
            }
            thumbSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            // layoutType starts at 1 and nothing here changes it, so this screen gets the grid
            // with columnCount columns.
            switch(layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity itself is the click listener, so taps arrive at onItemClick.
            adapter = new PhotoAdapter(this, thumbSize, this);
            if(layoutType == 1) {
                // Spacing is only added between grid cells.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }
    /**
     * Field initializers run before onCreate, so these hold 0, 0 and 1 when internalOnCreate reads
     * them.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    private int layoutType = 1;
    private Uri exportPhoto(int position, boolean asWallpaper)
    {
        String assetFile = photoPath(position);
        if(assetFile != "") {
            Uri uri = Uri.parse(assetFile);
            if(uri != null) {
                String fileName = uri.getLastPathSegment();
                // The extension keeps its dot, e.g. ".jpg", so uniqueFileUrl can append it to the
                // base name as it is.
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if(asWallpaper) {
                    if(fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if(fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }
                File destPath;
                // Before FROYO there is no public-directory call, so the Pictures path is built
                // under the external storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "النقش الصحراوي و الهندي 2018");
                } else {
                    destPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "النقش الصحراوي و الهندي 2018");
                }
                if(!destPath.exists()) {
                    destPath.mkdirs();
                }
                String destUrl = destPath.getAbsolutePath();
                if(destUrl != null) {
                    // The name gets a numeric suffix if needed, so an earlier export is never
                    // overwritten.
                    destUrl = uniqueFileUrl(destUrl, fileName, extension);
                }
                Uri destUri = null;
                File destFile = null;
                if(destUrl != null) {
                    destUri = Uri.parse(destUrl);
                    if(destUri != null) {
                        destFile = new File(destUri.getPath());
                    }
                }
                if(destFile != null) {
                    try {
                        copyStream(getResources().getAssets().openFd(assetFile), destFile);
                        // Asks the media scanner to index the new file so it appears in galleries;
                        // this returns before the scan has run.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                    } catch(IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return destUri;
            }
        }
        return null;
    }

    private static String uniqueFileUrl(String dirPath,String baseName,String ext)
    {
        int count = 0;
        String fileName = baseName + ext;
        File destFile = new File(dirPath, fileName);
        while(destFile.exists()) {
            fileName = baseName + (++count) + ext;
            destFile = new File(dirPath, fileName);
        }
        return "file://" + dirPath + File.separator + fileName;
    }

    /**
     * Copies the descriptor's whole content into destFile through an 8 KB buffer. Both streams are
     * closed in finally, on success or failure, and any IOException is printed and then passed on
     * to the caller.
     */
    private static void copyStream(AssetFileDescriptor sourceStream,File destFile) throws IOException
    {
        InputStream inStream = null;
        OutputStream outStream = null;

        try{
            byte[] buffer = new byte[8192];
            inStream = new BufferedInputStream(sourceStream.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(destFile));

            int length;
            //copy the file content in bytes
            while ((length = inStream.read(buffer)) != -1){
                outStream.write(buffer, 0, length);
            }
        } catch(IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try{
                if(inStream != null) {
                    inStream.close();
                }
                if(outStream != null) {
                    outStream.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
                throw e;
            }

        }
    }

    /**
     * Maps an adapter position to an asset path inside this gallery's folder, or "" for an empty
     * entry. The adapter's thumbnail names come from a different array, so both arrays must list
     * the photos in the same order and length; a position past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    private String photoPath(int position)
    {

        String[] paths = getResources().getStringArray(R.array.Gallery115057_photo_files);
        if(!"".equals(paths[position])) {
            return "Gallery115057/gallery_707872_688417_115057/" + paths[position];
        }
        return "";
    }
    /**
     * Needs write access to external storage, which onContextItemSelected checks first. On
     * GINGERBREAD and later, or when WallpaperHelper.prefersChooser() returns true, the photo is
     * exported and offered to other apps through an ACTION_ATTACH_DATA chooser. Otherwise the
     * asset stream goes straight to WallpaperManager.
     */
    private void setAsWallpaper(int position)
    {
        if(wallpaperEnabled) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
                if(wallpaperEnabled) {
                    String assetFile = photoPath(position);
                    if(assetFile != "") {
                        // wallpaperEnabled is true on this path, so the copy is saved under the
                        // name "wallpaper".
                        Uri uri = exportPhoto(position, wallpaperEnabled);
                        if(uri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File file = new File(uri.getPath());
                        String filePath = file.getAbsolutePath();

                        // Looks the exported file up in MediaStore by its absolute path to get a
                        // content URI that other apps can open.
                        Cursor c = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] { filePath },
                                null);
                        Uri imgUri = null;
                        if(c != null && c.moveToFirst()) {
                            int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                            imgUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if(file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            // The scan requested by exportPhoto may not have finished yet, so a
                            // missing row is inserted here by hand, pointing at the file.
                            imgUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if(c != null) {
                            c.close();
                        }

                        if(imgUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imgUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Lets whichever app the user picks read the content URI without
                            // holding storage permission itself.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // Lets the chooser start even when this is called from a context that
                            // is not an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                            getActivityTitleForAnalytics();
                            try {
                                startActivity(intent);
                                return;
                            } catch(ActivityNotFoundException ex) {
                                // no activity for the chooser - fall back to the default wallpaper action
                                if(WallpaperHelper.hasFallbackHandler()) {
                                    WallpaperHelper.runFallbackHandler(this);
                                } else {
                                    try {
                                        if(assetFile != "") {
                                            try {
                                                // Set before setStream, so the
                                                // ACTION_WALLPAPER_CHANGED broadcast that follows
                                                // makes the receiver show the success toast.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(assetFile);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch(IOException e) {
                                                // Cleared on failure, so a later wallpaper change
                                                // from elsewhere does not show a false success
                                                // toast.
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch(NullPointerException e) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Older path: the asset is written to the wallpaper directly, without exporting it
                // or asking the user to pick an app.
                if(wallpaperEnabled) {
                    String assetFile = photoPath(position);
                    if(assetFile != "") {
                        try {
                            wallpaperPending = true;
                            InputStream is = getResources().getAssets().open(assetFile);
                            try {
                                WallpaperManager.getInstance(this).setStream(is);
                            } finally {
                                is.close();
                            }
                            getActivityTitleForAnalytics();
                        } catch(IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Together these carry the request code and the chosen photo across the asynchronous
     * permission request, until onRequestPermissionsResult or the rationale dialog uses them.
     */
    private int permissionRequestCode;
    private int pendingPosition;

    /**
     * Opens the detail screen for the tapped photo. The class is looked up by name, and if it is
     * absent the tap does nothing. CLEAR_TOP reuses an existing detail screen in the back stack,
     * and "index_position" tells it which photo to show.
     */
    @Override
    public final void onItemClick(int position)
    {
        try
        {
            Class<?> clazz = Class.forName("com.mivorio.dev688417.app707872.Gallery115057_Content");
            Intent intent = new Intent(this, clazz).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            Navigator.startActivity(this, intent);
        }
        catch (ClassNotFoundException e)
        {
            // Ignore
        }
    }

    /**
     * Receives every system wallpaper change, but toasts only when this activity has just set one
     * itself.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if(Gallery115057.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery115057.this.wallpaperPending = false;
            }
        }
    }




    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery115057_activity_title);
    }


    @Override
    protected String getActivityTypeForAnalytics()
    {
        // Fixed screen type sent with analytics, unlike the localized title.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        // False leaves window colors to the default handling of the base activity.
        return false;
    }



    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the helper shared by all instances, passing the "material" key.
        return parentChecker.isReachable(this,"material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();



    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();

        // The item id is the adapter position from onCreateContextMenu. NO_POSITION goes to the
        // superclass.
        if(itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        // Groups match those added in onCreateContextMenu: 1 is set as wallpaper, 3 is share.
        // Group 2 is consumed with no action.
        switch(item.getGroupId()) {
            case 1:
                if(wallpaperEnabled) {
                    // Must equal the code that onRequestPermissionsResult checks, or a granted
                    // permission would never lead to setAsWallpaper.
                    permissionRequestCode = 2;
                    pendingPosition = itemId;

                    if(ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // If the user declined before, a dialog explains why first; permission is
                        // requested only after OK is pressed, and Cancel ends the flow.
                        if(android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener =
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which)
                                        {
                                            if(which != DialogInterface.BUTTON_POSITIVE) {
                                                return;
                                            }
                                            android.support.v4.app.ActivityCompat.requestPermissions(
                                                    Gallery115057.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    };
                            android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create();
                            dialog.show();
                            return true;
                        }
                        // With no rationale needed the request goes out at once; the result comes
                        // back in onRequestPermissionsResult with code 2.
                        android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        return true;
                    } else {
                        setAsWallpaper(pendingPosition);
                    }
                }
                return true;
            case 2:
                return true;
            case 3:
                if(shareEnabled) {
                    Intent intent = null;
                    if(shareEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String assetFile = photoPath(itemId);
                        if(assetFile != "") {
                            // The URI path is the asset path, the form FileAssetProvider's open
                            // and query methods take after they drop the leading slash.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev688417.app707872.provider.FileAssetProvider/" + assetFile));
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }
                    if(intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Base setup runs first; internalOnCreate then registers the receiver and builds the list.
        super.onCreate(savedInstanceState);
        internalOnCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        // Loads the banner again into the same container that internalOnCreate used.
        AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerReceiver in internalOnCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch(requestCode) {
            case 2:
                // An interrupted request delivers empty arrays; then nothing happens and the user
                // has to pick the menu entry again.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // The layout must provide R.id.recycler for the thumbnails and R.id.contentAdLayout for
        // the banner; without the recycler, internalOnCreate skips building the list.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies one square thumbnail per entry of the photo_index_files array. Its position order
     * must match the array that photoPath reads, since taps and menu actions pass on that
     * position.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        int photoFilesResId = R.array.Gallery115057_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private final LayoutInflater inflater;
        private int thumbSize;
        private ImageCache imageLoader = null;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener clickListener)
        {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        /**
         * Reports taps to the listener and builds the long-press menu; both use the holder's
         * current adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                                                                                             View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener clickListener)
            {
                super(itemView);
                listener = clickListener;
                itemView.setOnClickListener(this);
                if(wallpaperEnabled ||
                        shareEnabled) {
                    // Without either action there is no long-press menu at all.
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                if(thumbnail != null) {
                    // Makes every thumbnail a thumbSize square, so the grid columns fill the
                    // screen width exactly.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v)
            {
                if(listener != null) {
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu,View v,ContextMenu.ContextMenuInfo menuInfo)
            {
                // This can be NO_POSITION while the item is being removed; it becomes the id of
                // each menu item.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled) {
                    // Group ids 1 and 3 are the ones onContextItemSelected switches on.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if(shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final int getItemCount()
        {
            // The thumbnail array's length sets the number of cells.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // Every holder comes from onCreateViewHolder, so the cast always holds.
            PhotoViewHolder photoHolder = (PhotoViewHolder)holder;

            if(photoHolder != null && photoHolder.thumbnail != null) {
                String path = "Gallery115057/gallery_707872_688417_115057/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, path);
                // The tag holds the path while the image loads through the callback. A drawable
                // the cache can return at once is shown directly and the tag is cleared.
                photoHolder.thumbnail.setTag(path);
                BitmapDrawable bmd = imageLoader.getDrawable(path, callback);
                if(bmd != null) {
                    photoHolder.thumbnail.setImageDrawable(bmd);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Not attached to the parent here; RecyclerView adds the view itself when it lays it
            // out.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, clickListener);
        }
    }
}
