/*
 * Shows a grid of image thumbnails packaged as app assets and lets the user open one, set it as
 * the wallpaper or share it. onCreate measures the display to choose a column count and a square
 * thumbnail size, then hands both to PhotoAdapter. The adapter's ThumbnailHolder sends taps back
 * to onItemClick and builds a long-press menu whose group id picks the action (1 wallpaper, 3
 * share) and whose item id is the adapter position. The wallpaper action first checks storage
 * write permission, keeping the position in selectedItemId so onRequestPermissionsResult can
 * resume it. It then copies the asset into the public Pictures folder, finds or creates a
 * MediaStore row and offers a "set as" chooser, falling back to WallpaperManager.
 * wallpaperSetPending is shared with WallpaperReceiver, which is registered in onCreate and
 * unregistered in onDestroy, so the success toast appears only after a direct set.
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

public class Gallery117370 extends MivorioActivity implements PhotoClickListener {
	/**
	 * Holds -1 until onCreate resolves the theme color.
	 */
	int themeColor = -1;
    private int lastSelectedIndex = -1;
	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
    /**
     * Adapter position of the photo chosen for wallpaper; it survives the asynchronous permission
     * request so onRequestPermissionsResult can apply the same photo.
     */
    private int selectedItemId;
    /**
     * Set to true just before a direct WallpaperManager set, and cleared on an IOException or by
     * WallpaperReceiver; the chooser path never sets it, so no success toast follows a chooser
     * hand-off.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Edge length in pixels of each square thumbnail, computed in onCreate from the display width
     * and passed to PhotoAdapter.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * A value of 1 gives a grid with spacing decoration; 0 and every other value give a
	 * single-column list.
	 */
	private int layoutType = 1;
    /**
     * Static so the static nested ThumbnailHolder can read it when deciding whether to attach a
     * context menu.
     */
    private static boolean shareEnabled = true;

    /**
     * Fixed once at class load, so the wallpaper menu entry and actions follow WallpaperSupport's
     * answer at that moment.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();

	protected String getActivityTitleForAnalytics() {
		return getString(com.mivorio.dev688417.app707872.R.string.Gallery117370_activity_title);
	}

	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	protected boolean isDetailActivity() {
		return false;
	}

	public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

    private static MivorioActivity.ThemeHelper parentHelper = new MivorioActivity.ThemeHelper();

    protected boolean isParentReachable()
    {
        return parentHelper.isReachable(this, "material");
    }

    @Override
	public void onItemClick(int index)
	{
        try {
            // The detail activity is looked up by name at run time; if the class cannot be found,
            // the exception is caught and the tap does nothing.
            Intent intent = new Intent(this, Class.forName("com.mivorio.dev688417.app707872.Gallery117370_Content"));
            // If the detail activity is already on the back stack, the activities above it are
            // cleared instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped adapter position is passed under the key index_position.
            intent.putExtra("index_position", index);
            Navigator.startActivity(this, intent);
        }
        catch(ClassNotFoundException e){}
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
        // The receiver is registered once per onCreate and paired with the unregister call in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Dynamically register the broadcast receiver.
        registerReceiver(wallpaperReceiver, intentFilter);
		// themeColor starts at -1, so it is resolved at most once per instance.
		if(themeColor == -1)
        {
            themeColor = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery117370_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            //inspect the display size
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            //Use min of width and height because the screen could be used in landscape mode.
            thumbnailSize = (display.getWidth() > display.getHeight()) ? display.getHeight() / 3 : display.getWidth() / 3;
            // Example: portrait 1080x1920 gives thumbnailSize 1080/3 = 360 and 1080/360 = 3
            // columns with no remainder.
            columnCount = display.getWidth()/thumbnailSize;
            //If there is a remainder then add a column so that any overflow is distributed across all columns.
            double columnComparison = (double)display.getWidth() / thumbnailSize;
            // Example: landscape 1920x1080 gives thumbnailSize 360, integer columns 5 but exact
            // ratio 5.33, so a sixth column is added.
            if(columnCount < columnComparison)
            {
                columnCount += 1;
            }
            // Recomputing from the final column count makes the cells fill the width exactly; in
            // the landscape example each cell shrinks to 1920/6 = 320.
            thumbnailSize = display.getWidth() / columnCount;
            // Changes to the items do not change the RecyclerView's own size, so it can skip
            // re-measuring itself.
            recyclerView.setHasFixedSize(true);

            layoutManager = null;
            switch(layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity is both the context and the PhotoClickListener that the holders call on
            // a tap.
            adapter =  new PhotoAdapter(this, thumbnailSize, this);
            if(layoutType == 1) {
                // Spacing is added only in grid mode; the list layout gets no decoration.
                GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(gridSpacingDecoration);
            }
            recyclerView.setAdapter(adapter);
        }

        // The banner goes into contentAdLayout here, and onDelayedAdLoad loads it again into the
        // same view.
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, adLayout);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

	/**
	 * Static nested adapter, so it holds no implicit reference to the activity. File names are
	 * read once in the constructor, and the item count is the length of that array.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        String[] photoFiles;
        private ImageCache imageLoader = null;
        private final LayoutInflater inflater;
        /**
         * Array of thumbnail file names; getPhotoAssetPath reads Gallery117370_photo_files with
         * the same position, so entries in the two arrays correspond by index.
         */
        int photoFilesArrayId = R.array.Gallery117370_photo_index_files;
        Resources resources;
        private int thumbnailSize;

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;
            /**
             * Every holder reacts to taps, but it gets a long-press menu only when wallpaper or
             * sharing is enabled; the thumbnail is forced to a size x size square.
             */
            public ThumbnailHolder(View view, int size, PhotoClickListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);

                if(wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    final int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, which onContextItemSelected reads back
                // with getItemId; RecyclerView.NO_POSITION is rejected there.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if(shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private PhotoClickListener clickListener = null;

        /**
         * thumbnailSize and the listener are fixed for the adapter's lifetime, and every holder
         * created later receives them.
         */
        public PhotoAdapter(Context context, int size, PhotoClickListener listener)
        {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbnailSize = size;
            clickListener = listener;
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                           final int position) {
            ThumbnailHolder viewHolderInternal = (ThumbnailHolder) viewHolder;
            if (viewHolderInternal != null && viewHolderInternal.thumbnail != null) {
                // Asset path relative to the assets root; it serves as both the cache key and the
                // view tag.
                String fileName = "Gallery117370/gallery_707872_688417_117370/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(viewHolderInternal.thumbnail, fileName);
                // The tag records which file this recycled view is waiting for; it is cleared to
                // null when the cache returns a drawable at once.
                viewHolderInternal.thumbnail.setTag(fileName);
                // A non-null result is shown immediately; otherwise the view is left to the
                // callback built above, which holds the same view and file name.
                BitmapDrawable immediateResult = imageLoader.getDrawable(fileName, callback);
                if (immediateResult != null) {
                    viewHolderInternal.thumbnail.setImageDrawable(immediateResult);
                    viewHolderInternal.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                              int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new ThumbnailHolder(view, thumbnailSize, clickListener);
        }

    }

    /**
     * Maps a position to its full-size asset path, e.g. entry "a.jpg" gives
     * "Gallery117370/gallery_707872_688417_117370/a.jpg"; an empty entry yields "", which callers
     * treat as "no image".
     */
    private String getPhotoAssetPath(int index)
    {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery117370_photo_files);
        String assetPath = (!"".equals(photoFiles[index]))? ("Gallery117370/gallery_707872_688417_117370/" + photoFiles[index]) : ("");
        return assetPath;
    }

    private Uri copyPhotoToPictures(int photoIndex, boolean isWallpaper)
    {
        //Copy the packaged image into the public Pictures folder
        String assetPath = getPhotoAssetPath(photoIndex);
        if(assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if(assetUri != null) {
                String path = assetUri.getLastPathSegment();
                // The extension includes the dot and is taken from the last dot in the segment.
                String extension = path.substring(path.lastIndexOf("."));
                String desiredName;
                // Wallpaper copies get the base name "wallpaper" with the asset's extension; other
                // copies start from the asset's last path segment.
                if(isWallpaper) {
                    if(path == null || "".equals(path))
                    {
                        extension = ".jpg";
                        desiredName = "wallpaper";
                    }
                    else {
                        extension = path.substring(path.lastIndexOf("."));
                        desiredName = "wallpaper";
                    }
                }
                else
                {
                    if(path == null || "".equals(path))
                    {
                        extension = ".jpg";
                        desiredName = "image";
                    }
                    else
                    {
                        desiredName = path;
                    }
                }
                File dir;
                // The public Pictures directory API exists from FROYO; older builds get the same
                // folder built from the storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "النقش الصحراوي و الهندي 2018");
                }
                else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "النقش الصحراوي و الهندي 2018");
                }

                if (!dir.exists()) {
                    // Creates missing parent folders as well as the target folder.
                    dir.mkdirs();
                }

                String dataPath = dir.getAbsolutePath();
                String resultPath = (dataPath != null) ? uniqueFileUrl(dataPath, desiredName, extension) : null;
                Uri resultUri = null;
                File outFile = null;
                if(resultPath != null)
                {
                    resultUri = Uri.parse(resultPath);
                    if(resultUri != null)
                    {
                        outFile = new File(resultUri.getPath());
                    }
                }
                if(outFile != null)
                {
                    try {
                        AssetFileDescriptor assetFile = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(assetFile, outFile);
                        // The media scanner broadcast lets gallery apps and MediaStore index the
                        // new file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
                        return resultUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return resultUri;
            }
        }
        return null;
    }

    private void applyWallpaper(int photoIndex)
    {
        if(wallpaperEnabled)
        {
            // From GINGERBREAD on, or when WallpaperHelper prefers a chooser, the photo goes to
            // another app; otherwise the else branch sets it directly from the asset stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
                if (wallpaperEnabled) {
                    //Copy the image to external storage so that it can be handed to another app
                    String path = getPhotoAssetPath(photoIndex);
                    if (path != "") {
                    // wallpaperEnabled is true inside this branch, so the copy is named
                    // "wallpaper".
                    Uri photoUri = copyPhotoToPictures(photoIndex, wallpaperEnabled);
                    if (photoUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File photoFile = new File(photoUri.getPath());
                    String filePath = photoFile.getAbsolutePath();
                    // Look up the copied image in the MediaStore
                    ContentResolver cr = getContentResolver();
                    String[] projection = {MediaStore.Images.Media._ID};
                    // Matches the row whose DATA column equals the copy's absolute path, so a file
                    // the scanner has already indexed is reused rather than inserted twice.
                    String selection = MediaStore.Images.Media.DATA + "=? ";
                    String[] selectionArgs = {filePath};
                    Uri mediaUri = null;
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection, selection, selectionArgs, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // Use the Uri of the existing MediaStore entry
                        int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                        final int id = cursor.getInt(idIndex);
                        mediaUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else if (photoFile.exists()) {
                        // When the scanner has not indexed the file yet, a row holding only its
                        // path is inserted to obtain a content Uri.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        mediaUri = getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (mediaUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(mediaUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the app picked in the chooser open the content Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent =
                                Intent.createChooser(
                                        intent, getString(R.string.set_as_chooser_title));
                        // Starts the chooser as a new task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException anfe) {

                            // Runs only when no app can handle the attach intent: a registered
                            // fallback handler wins, otherwise the asset is streamed straight into
                            // WallpaperManager.
                            if (WallpaperHelper.hasFallbackHandler()) {
                                WallpaperHelper.runFallbackHandler(this);
                            } else {
                                try {
                                    //wallpaper is set using the asset path
                                    if (path != "") {
                                        try {
                                            // Raised before setStream so that the
                                            // wallpaper-changed broadcast, which the receiver
                                            // handles, finds the flag set and shows the success
                                            // toast.
                                            wallpaperSetPending = true;
                                            InputStream ims = getResources().getAssets().open(path);
                                            WallpaperManager wpm = WallpaperManager.getInstance(this);
                                            try {
                                                wpm.setStream(ims);
                                            } finally {
                                                ims.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            wallpaperSetPending = false;
                                            //failed to set the wallpaper
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e) {
                                    //ignored
                                }
                            }
                        }
                    }
                    }
                }
            } else {
                //wallpaper is set using the asset path
                String path = getPhotoAssetPath(photoIndex);
                // This branch needs no storage copy or permission, because the stream comes
                // straight from the packaged asset.
                if (path != "") {
                    try {
                        // Same ordering as above: the flag goes up before the set so the receiver
                        // can report success.
                        wallpaperSetPending = true;
                        InputStream ims = getResources().getAssets().open(path);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        try {
                            wpm.setStream(ims);
                        } finally {
                            ims.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        //failed to set the wallpaper
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Builds a share chooser whose stream is a content Uri made from the provider authority plus
     * the asset path; it returns null when sharing is disabled or the position has no asset.
     */
    private Intent createShareIntent(int photoIndex) {
        if(shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The MIME type is image/jpeg whatever the asset's extension.
            shareIntent.setType("image/jpeg");
            String path = getPhotoAssetPath(photoIndex);
            Intent result = null;
            if (path != "") {
                //Share the packaged asset through the FileAssetProvider
                Uri shareUri = Uri.parse("content://com.mivorio.dev688417.app707872.provider.FileAssetProvider/" + path);
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                result = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }

            return result;
        }
        return null;
    }

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The item id is the adapter position stored by ThumbnailHolder.onCreateContextMenu.
		final int id = item.getItemId();
		if(id != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                // This class adds no group 2 items, so this case only consumes the selection.
                case 2:
                    //do nothing
                    break;
                case 1: {
					if(wallpaperEnabled) {
					// Must equal the case 2 in onRequestPermissionsResult; the dialog listener
					// below reads this field when the user confirms.
					permissionRequestCode = 2;
                    selectedItemId = id;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // When the rationale should be shown, the permission is requested only if
                        // the user presses OK; Cancel ends the flow with nothing applied.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            final String explanation = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (i != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    ActivityCompat.requestPermissions(Gallery117370.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(explanation).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();
                        }
                        else
                        {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                        // Returns while the permission request is outstanding;
                        // onRequestPermissionsResult applies the wallpaper with selectedItemId
                        // once access is granted.
                        return true;
                    }
                    else
                    {
                        applyWallpaper(selectedItemId);
                    }
					}
                    break;
                }
                case 3: {
					if(shareEnabled)
					{
                    // The same position indexes Gallery117370_photo_files through
                    // getPhotoAssetPath.
                    Intent shareIntent = createShareIntent(id);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
					}
                    break;
                }
                default:
                    return super.onContextItemSelected(item);
            }
            // Groups 1, 2 and 3 report the item as handled even when the action was disabled or no
            // share intent was built.
            return true;
        }
        return super.onContextItemSelected(item);
	}

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode)
        {
            case 2: {
                // An empty grantResults array means the request was interrupted, and it is treated
                // like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(selectedItemId);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    int permissionRequestCode;

    /**
     * Non-static inner class so it can read and clear the activity's wallpaperSetPending; a
     * wallpaper change made elsewhere while the flag is false shows nothing.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    private static String uniqueFileUrl(String targetDirectory, String desiredName, String extension)
    {
        String resultFileName = desiredName + extension;
        File fileHandle = new File(targetDirectory, resultFileName);
        int disambiguation = 0;
        while(fileHandle.exists())
        {
            //Increment disambiguation until no file with that name exists
            ++disambiguation;
            resultFileName = desiredName + disambiguation + extension;
            fileHandle = new File(targetDirectory, resultFileName);
        }
        String resultFilePath = targetDirectory + File.separator + resultFileName;
        return "file://" + resultFilePath;
    }

    /**
     * Copies the asset in 8 KB chunks through buffered streams; failures are printed and rethrown
     * so copyPhotoToPictures' handler returns null.
     */
    private static void copyAssetToFile(AssetFileDescriptor inAsset, File outFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(inAsset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            int readBytes = 0;
            while ((readBytes = in.read(buffer)) != -1) {
                out.write(buffer, 0, readBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // Closing the output flushes the buffered stream, so the last chunk reaches the file
            // only when close succeeds.
            try {
                if(in != null)
                {
                    in.close();
                }
                if(out != null)
                {
                    out.close();
                }
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

	/**
	 * This and the following lifecycle and menu overrides pass straight through to
	 * MivorioActivity.
	 */
	protected void onPause()
	{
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
	public void onBackPressed() {
        super.onBackPressed();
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
	protected void setContentView()
	{
		// Supplies the layout whose recycler and contentAdLayout views onCreate looks up; without
		// a recycler view onCreate skips the whole grid setup.
		setContentView(R.layout.photo_index_main);
	}

    @Override
    public void onDelayedAdLoad()
    {
        // The base class runs first, then the banner is loaded into the same contentAdLayout that
        // onCreate uses.
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, adLayout);
    }
}
