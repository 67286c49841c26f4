/*
 * Shows a swipeable gallery of photos bundled as assets, with caption toggling, sharing through a
 * content URI, and setting a photo as the wallpaper. The file names, titles and captions come from
 * three parallel string-array resources indexed by pager position. PhotoPagerAdapter builds a
 * PhotoViewerFragment for each position and keeps weak references so the activity can reach live
 * fragments. The shared captionState flag is saved across recreation and pushed to the fragments
 * on page changes and on the captions menu toggle. A wallpaper request first checks the storage
 * permission, then either streams the asset straight to WallpaperManager or exports it to the
 * public Pictures folder and hands a MediaStore URI to a "set as" chooser.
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
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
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

public class Gallery118918_Content
    extends MivorioActivity
    implements ViewPager.OnPageChangeListener
{
    /**
     * Read only in onCreate: when true, the pager jumps to the page given by the "index_position"
     * intent extra.
     */
    private boolean shouldScrollToIndex = true;
    /**
     * Fixed when the activity is constructed; it gates the wallpaper entries in both menus and the
     * whole of setWallpaperAt.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabledByDefault = true;

    int selectedIndex = -1;
    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;

    /**
     * Kept in a field so that the same instance registered in onCreate can be unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call, so the receiver shows the
     * success toast only once; it is reset after the toast or when setting the wallpaper throws an
     * IOException.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from the default but is overwritten from the "CaptionState" key in onCreate and
     * onRestoreInstanceState when a saved state exists.
     */
    private boolean captionState = captionsEnabledByDefault;
    private ImageCache imageCache = null;

    /**
     * Static, so every instance of the activity shares one helper; isParentReachable is its only
     * user here.
     */
    private static MivorioActivity.ThemeHelper activityHelper = new MivorioActivity.ThemeHelper();

    /**
     * Handles ACTION_WALLPAPER_CHANGED, which fires for any wallpaper change, so the
     * wallpaperPending check limits the toast to changes that follow this activity's own request.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if(wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Maps each pager position to the fragment last instantiated there, so the activity can update
     * the captions on pages that are already alive; the references are weak so the map does not
     * keep destroyed fragments in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Entries are cleared but never removed, so readers must handle both a missing key and a
         * reference whose get() returns null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }


        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);

            // Clearing after super has destroyed the fragment makes the map report no live
            // fragment for this position.
            WeakReference<Fragment> fr = fragmentRefs.get(position);
            if(fr != null)
                fr.clear();
        }

        @Override
        public final int getCount()
        {
            Resources res = getResources();
            // The page count is the length of the file-name array; getItem indexes the title and
            // caption arrays with the same position, so those arrays need at least as many
            // entries.
            return res.getStringArray(R.array.Gallery118918_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position)
        {
            Resources res = getResources();
            if(res != null)
            {
                String[] filenames = res.getStringArray(R.array.Gallery118918_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery118918_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery118918_photo_captions);

                // The fragment gets the current captionState, so a page created after a toggle
                // already matches the others; null is returned when resources are unavailable.
                if(filenames != null && titles != null && captions != null)
                    return PhotoViewerFragment.newInstance("Gallery118918/gallery_707872_688417_118918/" + filenames[position], titles[position], captions[position], captionState, imageCache);
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // Super returns the fragment the FragmentManager already holds for this position or
            // calls getItem to create one; either way the map is refreshed to point at that
            // fragment.
            Object object = super.instantiateItem(container, position);
            if(object != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> weakRef = fragmentRefs.get(position);
                if(weakRef != null)
                    weakRef.clear();

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected int getDetailOverridesResId()
    {
        // Swaps the unpinned detail styles for their pinned versions, e.g.
        // DetailOverrides_UnpinnedNoImage becomes DetailOverrides_PinnedNoImage; any other id is
        // returned unchanged.
        int id = super.getDetailOverridesResId();
        if( id == R.style.DetailOverrides_UnpinnedWithBackgroundImage )
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if( id == R.style.DetailOverrides_UnpinnedNoImage )
            return R.style.DetailOverrides_PinnedNoImage;

        return id;
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle( R.string.Gallery118918_activity_title );

        // On recreation the saved flag is used, with true when the key is missing; on a fresh
        // launch the default applies. This must run before the adapter is set, because getItem
        // reads captionState.
        captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabledByDefault;
        // Obtained before the adapter is created because getItem passes the cache to every
        // fragment.
        imageCache = ImageCache.getInstance(this);

        // Register for wallpaper change notifications
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver stays registered for the
        // activity's whole lifetime.
        registerReceiver(wallpaperChangeReceiver, iFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager)findViewById(R.id.pager);

        // Converts 16 dp to pixels for the screen density, e.g. a gap of 32 px between pages at
        // density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        viewPager.setAdapter(pagerAdapter);
        // The activity listens to page events so it can keep the caption state of the visible
        // pages in step.
        viewPager.setOnPageChangeListener(this);

        if(shouldScrollToIndex)
        {
            // get index value
            int photoIndex = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null)
            {
                // The default of -1 means no jump, so the pager stays on its first page.
                photoIndex = extras.getInt("index_position", -1);
            }

            // set to index photo
            if(photoIndex != -1)
                viewPager.setCurrentItem(photoIndex, false);
        }

        // Setup ad units
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The same banner load is repeated in onDelayedAdLoad.
        AdLoader.loadBanner(this, contentAdLayout, BannerSettings.CONTENT);
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery118918_activity_title);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable()
    {
        return activityHelper.isReachable(this, "material");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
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
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // The group id tells onContextItemSelected which action was chosen: group 1 is wallpaper
        // and group 3 is share, and both items use item id 0.
        if(wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

        if(shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    private int permissionRequestCode;

    /**
     * Shared entry point for both wallpaper actions. With WRITE_EXTERNAL_STORAGE granted, it sets
     * the wallpaper for the current page at once. Otherwise it requests the permission, after a
     * rationale dialog when the system asks for one, and onRequestPermissionsResult finishes the
     * job; request code 2 links the two steps.
     */
    private void ensureStoragePermission()
    {
        permissionRequestCode = 2;

        if( ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED )
        {
            if( ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) )
            {
                String message = getString(R.string.file_save_permission_request);

                // Dialog handler that requests the permission when the positive button is clicked
                DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // The OK and Cancel buttons share this handler, so only the positive
                        // button makes the request and Cancel just closes the dialog.
                        if(which != DialogInterface.BUTTON_POSITIVE)
                            return;

                        ActivityCompat.requestPermissions(Gallery118918_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    }
                };

                new AlertDialog.Builder(Gallery118918_Content.this).setMessage(message).setPositiveButton(android.R.string.ok, handler).setNegativeButton(android.R.string.cancel, handler).create().show();
            }
            else
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
        else
            setWallpaperAt(viewPager.getCurrentItem());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only request code 2 belongs to the wallpaper flow; other codes go to the superclass.
        if(requestCode != 2)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array, which comes from a cancelled request, and a denial both do
        // nothing; on a grant the wallpaper is set for whichever page is current when the result
        // arrives.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            setWallpaperAt(viewPager.getCurrentItem());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int index = viewPager.getCurrentItem();
        if(index == -1)
            return super.onContextItemSelected(item);

        // Group ids come from onCreateContextMenu; group 2 is consumed with no action, and unknown
        // groups go to the superclass.
        switch(item.getGroupId())
        {
            case(1) :
            {
                if(wallpaperEnabled)
                    ensureStoragePermission();
                break;
            }

            case(2) :
                break;

            case(3) :
            {
                if(shareEnabled)
                {
                    Intent intent = createShareIntent(index);
                    if(intent != null)
                        startActivity(intent);
                }
                break;
            }

            default :
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if(menu != null)
        {
            // Remove options if they are not enabled
            if(!captionsEnabledByDefault)
                menu.removeItem(R.id.captions);

            if(!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        // Add share option if it is enabled
        if(shareEnabled)
        {
            // The share item is added in code rather than taken from the menu resource, and it is
            // shown as a toolbar action with a share icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(shareItem != null)
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if( shareItem != null )
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon( R.drawable.ic_share_black_24dp );
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case R.id.set_as_wallpaper :
            {
                ensureStoragePermission();
                return true;
            }

            case R.id.share :
            {
                // createShareIntent returns null when sharing is off or the page has no file name,
                // so nothing is started in that case.
                Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
                if( shareIntent != null )
                    startActivity(shareIntent);
                return true;
            }

            case R.id.captions :
            {
                // Only the current page animates its caption change; the other live pages switch
                // without animation in the loop below.
                captionState = !captionState;
                int currentItemIndex = viewPager.getCurrentItem();
                setFragmentCaptionState(currentItemIndex, captionState, true);

                // Update all fragment states so they're consistent when we scroll to them
                for(int i = 0; i < pagerAdapter.getCount(); ++i)
                {
                    WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);
                    Fragment frag = fragRef != null ? fragRef.get() : null;
                    PhotoViewerFragment pvf = frag != null ? (PhotoViewerFragment)frag : null;
                    if(i != currentItemIndex && pvf != null)
                        pvf.setCaptionVisible(captionState, false);
                }

                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if(savedInstanceState != null)
            captionState = savedInstanceState.getBoolean("CaptionState", true);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if(outState != null)
            outState.putBoolean("CaptionState", captionState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Unregister from picture change notifications
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        // Setup ad units
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads the banner into the same layout that onCreate uses.
        AdLoader.loadBanner(this, contentAdLayout, BannerSettings.CONTENT);
    }

    /**
     * Builds an ACTION_SEND intent for a JPEG whose stream is a content URI served by the app's
     * asset provider. For a page whose file is "p1.jpg", the URI ends with
     * "/Gallery118918/gallery_707872_688417_118918/p1.jpg". The intent is wrapped in a chooser,
     * and null is returned when sharing is off or the page has no path.
     */
    private Intent createShareIntent(int index)
    {
        Intent shareIntent = null;

        if(shareEnabled)
        {
            shareIntent = new Intent(Intent.ACTION_SEND);
            if(shareEnabled)
            {
                shareIntent.setType("image/jpeg");
                String assetPath = getPhotoPath(index);
                if( assetPath != "" )
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev688417.app707872.provider.FileAssetProvider/" + assetPath));
                else
                    shareIntent = null;
            }
        }

        return shareIntent != null ? Intent.createChooser(shareIntent, getString(R.string.share_using)) : null;
    }

    /**
     * Indexes outside 0..count-1 are ignored, which covers position + 1 on the last page in
     * onPageScrolled; instantiateItem returns the existing fragment or creates one, and either way
     * it refreshes fragmentRefs.
     */
    private void setFragmentCaptionState(int index, boolean visible, boolean animate)
    {
        if(index >= 0 && index < pagerAdapter.getCount())
        {
            PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
            if(frag != null)
                frag.setCaptionVisible(visible, animate);
        }
    }

    /**
     * Returns the asset path for a page, or an empty string when the index is out of range or the
     * file name is blank; callers treat the empty string as having no photo. For example, index 0
     * with the entry "p1.jpg" gives "Gallery118918/gallery_707872_688417_118918/p1.jpg".
     */
    private String getPhotoPath( int index )
    {
    	Resources res = getResources();
    	String[] filenames = res.getStringArray( R.array.Gallery118918_photo_files );
    	if( index >= 0 && index < filenames.length && !"".equals(filenames[index]) )
    		return "Gallery118918/gallery_707872_688417_118918/" + filenames[index];

    	return "";
    }

    private void setWallpaperAt(int photoIndex)
    {
        // Wallpaper option disabled
        if(!wallpaperEnabled)
            return;

        // On platforms older than Gingerbread, unless WallpaperHelper prefers a chooser, the asset
        // is streamed straight into WallpaperManager without being copied to storage.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser())
        {
            String assetPath = getPhotoPath( photoIndex );
            if( assetPath == "" )
                return;

            InputStream inStream = null;
            try
            {
                // Let the wallpaper change receiver report success
                wallpaperPending = true;

                // Retrieve image to set as wallpaper
                inStream = getResources().getAssets().open( assetPath );

                // Set the wallpaper
                WallpaperManager wManager = WallpaperManager.getInstance(this);
                try
                {
                    wManager.setStream(inStream);
                }
                finally
                {
                    // Closing in finally runs even when setStream throws, and the IOException
                    // still reaches the catch below.
                    inStream.close();
                }

                // For analytics
                getActivityTitleForAnalytics();
            }
            catch (IOException e)
            {
                // Reset so that a later, unrelated wallpaper change does not show the success
                // toast.
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }

            // Returning here keeps the chooser path below from also running.
            return;
        }

        // Have to copy asset out to file
        if(!wallpaperEnabled)
            return;

        String assetPath = getPhotoPath( photoIndex );
        if( assetPath == "" )
            return;

        // On the chooser path the asset is first copied to the public Pictures folder under the
        // base name "wallpaper", so other apps can read it through MediaStore.
        Uri exportedUri = exportPhotoFile( photoIndex, wallpaperEnabled );
        if( exportedUri == null )
        {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
        File exportedFile = new File(exportedUri.getPath());
        String absolutePath = exportedFile.getAbsolutePath();

        ContentResolver cr = getContentResolver();
        // Looks up an existing MediaStore row by its DATA column, which holds the absolute file
        // path.
        Cursor cursor = cr.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {absolutePath}, null);

        Uri mediaContentUri = null;

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // Reuses the existing row, e.g. id 42 gives EXTERNAL_CONTENT_URI/42.
            mediaContentUri = Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            // if the file exists
            if (exportedFile.exists())
            {
                // When the scan has not yet added the file, a row is inserted for it directly,
                // provided the file exists.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, absolutePath);
                mediaContentUri = cr.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        if (cursor != null)
            cursor.close();

        if( mediaContentUri != null )
        {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(mediaContentUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // Lets the app chosen by the user read and write the MediaStore image the URI points
            // to.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getActivityTitleForAnalytics();
            try
            {
                startActivity(intent);
            }
            catch(ActivityNotFoundException e)
            {
                // When no activity can handle the chooser, a registered WallpaperHelper fallback
                // is used; without one, the asset is streamed straight into WallpaperManager as in
                // the pre-Gingerbread branch.
                if(WallpaperHelper.hasFallbackHandler())
                    WallpaperHelper.runFallbackHandler(this);
                else
                {
                    InputStream inStream = null;
                    try
                    {
                        if( assetPath == "" )
                            return;

                        try
                        {
                            // Let the wallpaper change receiver report success
                            wallpaperPending = true;

                            // Retrieve image to set as wallpaper
                            inStream = getResources().getAssets().open( assetPath );

                            // Set the wallpaper
                            WallpaperManager wManager = WallpaperManager.getInstance( this );
                            try
                            {
                                wManager.setStream( inStream );
                            }
                            finally
                            {
                                inStream.close();
                            }

                            // For analytics
                            getActivityTitleForAnalytics();
                        }
                        catch( IOException e2 )
                        {
                            wallpaperPending = false;
                            Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
                        }
                    }
                    catch(NullPointerException e2)
                    {
                        // Ignored
                    }
                }
            }
        }
    }

    /**
     * Copies the asset into an app folder under the public Pictures directory and queues a media
     * scan. With setWallpaper the base name becomes "wallpaper" but the extension is kept. An
     * IOException during the copy is logged and null is returned.
     */
    private Uri exportPhotoFile( int photoIndex, boolean setWallpaper )
    {
        String assetPath = getPhotoPath( photoIndex );
        if( assetPath != "" )
        {
            Uri assetUri = Uri.parse( assetPath );
            if( assetUri != null )
            {
                String assetFile = assetUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "p1.jpg" gives ".jpg"; only the base name
                // changes below.
                String ext = assetFile.substring( assetFile.lastIndexOf(".") );
                String destinationName = assetFile;

                // Combined with uniqueFileUri, repeated wallpaper exports produce "wallpaper.jpg",
                // then "wallpaper1.jpg", and so on, rather than overwriting an earlier file.
                if(setWallpaper)
                {
                    if( assetFile != null && !"".equals(assetFile) )
                    {
                        ext = assetFile.substring( assetFile.lastIndexOf(".") );
                        destinationName = "wallpaper";
                    }
                    else
                    {
                        destinationName = "wallpaper";
                        ext = ".jpg";
                    }
                }
                else if( assetFile == null || "".equals(assetFile) )
                {
                    destinationName = "image";
                    ext = ".jpg";
                }

                File photoDir;
                // From Froyo on, the public Pictures directory comes from the platform API; older
                // versions build the same location by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "النقش الصحراوي و الهندي 2018");
                else
                    photoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "النقش الصحراوي و الهندي 2018");

                // The folder is created on the first export; later exports reuse it.
                if(!photoDir.exists())
                    photoDir.mkdirs();

                String targetFilePath = null;
                String targetFolder = photoDir.getAbsolutePath();
                if (targetFolder != null)
                    targetFilePath = uniqueFileUri(targetFolder, destinationName, ext);

                Uri targetUri = null;
                File targetFile = null;
                if (targetFilePath != null)
                {
                    targetUri = Uri.parse(targetFilePath);
                    if (targetUri != null)
                        targetFile = new File(targetUri.getPath());
                }

                if (targetFile != null)
                {
                    try
                    {
                        AssetManager assetManager = getResources().getAssets();
                        AssetFileDescriptor assetDescriptor = assetManager.openFd(assetPath);
                        copyAssetToFile(assetDescriptor, targetFile);

                        // Asks the media scanner to index the new file; the scan runs separately
                        // from this method, which is why setWallpaperAt can still insert the
                        // MediaStore row itself when the query finds nothing.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                        sendBroadcast( intent );
                    }
                    catch(IOException ioe)
                    {
                        ioe.printStackTrace();
                        return null;
                    }
                }

                return targetUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String targetFolder, String targetFileBase, String ext)
    {
        String finalFileLeafName = targetFileBase + ext;
        File possibleFile = new File(targetFolder, finalFileLeafName);

        for (int idx = 1; possibleFile.exists(); ++idx)
        {
            finalFileLeafName = targetFileBase + idx + ext;
            possibleFile = new File(targetFolder, finalFileLeafName);
        }

        return "file://" + targetFolder + File.separator + finalFileLeafName;
    }

    /**
     * Copies the asset in chunks of up to 8192 bytes until read returns -1. IOExceptions are
     * printed and rethrown, so exportPhotoFile catches them and returns null; both streams are
     * closed in finally.
     */
    private static void copyAssetToFile( AssetFileDescriptor assetDescriptor, File finalFile ) throws IOException
    {
        BufferedInputStream inStream = null;
        BufferedOutputStream outStream = null;

        try
        {
            byte[] buf = new byte[8192];
            inStream = new BufferedInputStream( assetDescriptor.createInputStream() );
            outStream = new BufferedOutputStream( new FileOutputStream( finalFile ) );

            int len;
            while( (len = inStream.read(buf)) != -1 )
                outStream.write( buf, 0, len );
        }
        catch( IOException e )
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if( inStream != null )
                    inStream.close();

                if( outStream != null )
                    outStream.close();
            }
            catch( IOException e )
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
        // Not needed
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // The page at this position and the next one may both be partially
        // visible while scrolling, so set the caption status on both.
        setFragmentCaptionState(position, captionState, false);
        // When position is the last page, position + 1 equals the count and
        // setFragmentCaptionState ignores it.
        setFragmentCaptionState(position + 1, captionState, false);
    }

    @Override
    public final void onPageSelected(int position)
    {
        viewPager.currentPageView = null;
        // The newly selected page gets the shared caption state without animation, in case it was
        // created before the last toggle.
        setFragmentCaptionState(position, captionState, false);
    }
}
