/*
 * Shows a swipeable full-screen gallery of images bundled as app assets, with per-image titles and
 * captions taken from parallel string arrays. A ViewPager uses a FragmentStatePagerAdapter that
 * builds one PhotoViewerFragment per position and keeps weak references to live pages, so that
 * caption visibility can be pushed to them. The options and context menus lead to a share chooser
 * that points at a content URI, or to a wallpaper flow: it checks storage permission, copies the
 * asset into the public Pictures folder, registers it in the MediaStore and offers the system "set
 * as" chooser, with a direct WallpaperManager write as a fallback. A receiver registered in
 * onCreate and unregistered in onDestroy shows a success toast only while wallpaperPending is set,
 * and caption state is carried across recreation in the saved-instance bundle.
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery117370_Content extends MivorioActivity
    implements ViewPager.OnPageChangeListener {
    
    /**
     * One static helper is shared by every instance of this activity; isParentReachable asks it
     * whether the "material" parent can be reached.
     */
    private static MivorioActivity.ThemeHelper activityHelper = new MivorioActivity.ThemeHelper();

  /**
   * Created in onCreate; the captions handler reads its fragmentRefs to update pages that are not
   * visible.
   */
  PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the page named by the "index_position" intent extra instead of
     * page 0.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once when the activity is constructed; it hides the wallpaper menu entries and makes
     * both wallpaper entry points return early.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
    private boolean shareEnabled = true;

  /**
   * Caption visibility for a fresh launch; when false, the captions toggle is removed from the
   * options menu.
   */
  private boolean captionsDefault = true;

  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
  /**
   * Set just before a direct WallpaperManager write and cleared on IOException or by the receiver
   * after its toast, so wallpaper changes made elsewhere raise no toast here.
   */
  private boolean wallpaperPending = false;
  /**
   * Caption visibility shared by every page: new fragments get it in getItem, and the captions
   * menu item flips it.
   */
  private boolean captionState = captionsDefault;
  /**
   * Fetched in onCreate and passed into each fragment the adapter creates.
   */
  private ImageCache imageCache = null;

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // A bundle without the key restores captions as visible, the same default onCreate uses.
    if (savedInstanceState != null) {
      captionState = savedInstanceState.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    // The "CaptionState" key must match the one read in onCreate and onRestoreInstanceState.
    super.onSaveInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      savedInstanceState.putBoolean("CaptionState", captionState);
    }
  }

  @Override
  protected int getDetailOverridesResId() {
    // Only the two unpinned styles are swapped for their pinned forms; every other style id passes
    // through unchanged.
    int actualDetailId = super.getDetailOverridesResId();
    // use the pinned variant of the unpinned detail styles
    if (actualDetailId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      return R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (actualDetailId == R.style.DetailOverrides_UnpinnedNoImage) {
      return R.style.DetailOverrides_PinnedNoImage;
    }

    return actualDetailId;
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected boolean isParentReachable() {
    return activityHelper.isReachable(this, "material");
  }

  /**
   * Registered in onCreate for ACTION_WALLPAPER_CHANGED, so it fires on any wallpaper change,
   * whether or not this activity caused it.
   */
  private final class WallpaperReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // If we're waiting for a wallpaper we set, display the toast letting
      // the user know it worked, and clear out the flag.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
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

  @Override
  protected boolean getHandleCustomWindowColor() { return false; }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_main);
  }

  /**
   * Maps a pager position to an asset-relative path under the gallery folder, or to "" when the
   * position is out of range or the array entry is empty; for example, position 2 with entry
   * "c.jpg" gives the folder path plus "/c.jpg", while a position equal to the array length gives
   * "".
   */
  private String getPhotoPath(int position) {
    Resources res = getResources();
    String[] paths = res.getStringArray(R.array.Gallery117370_photo_files);
    if (position >= 0 && position < paths.length && !"".equals(paths[position]))
      return "Gallery117370/gallery_707872_688417_117370/" + paths[position];

    return "";
  }

   private Uri copyImageToPictures(int position, boolean wallpaper) {
        String photoPath = getPhotoPath(position);

        File file = null;


        if (photoPath != "") {
            Uri photoURI = Uri.parse(photoPath);
            if (photoURI != null) {
                // copy the file to picture gallery
                Uri photoURIWithScheme = null;
                String filename = photoURI.getLastPathSegment();
                // The extension keeps its leading dot, so "rose.png" yields ".png", which is then
                // appended to the base name.
                String ext = filename.substring(filename.lastIndexOf("."));

                // In wallpaper mode only the base name is replaced: "rose.png" is saved as
                // "wallpaper.png", or as "wallpaper1.png" if that name is taken.
                if (wallpaper) {
                    String prefNameWallpaper = "wallpaper";
                    if (filename == null || "".equals(filename)) {
                        filename = prefNameWallpaper;
                        ext = ".jpg";
                    } else {
                        ext = filename.substring(filename.lastIndexOf("."));
                        filename = prefNameWallpaper;
                    }
                } else if (filename == null || "".equals(filename)) {
                    filename = "image";
                    ext = ".jpg";
                }

                File directory;
                // getExternalStoragePublicDirectory exists from API 8; older builds join the same
                // Pictures subfolder by hand, so both branches target the same folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "النقش الصحراوي و الهندي 2018");
                else
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "النقش الصحراوي و الهندي 2018");

                // Make sure the Pictures directory exists.
                if (!directory.exists()) {
                    directory.mkdirs();

                }
                String directoryPath = directory.getAbsolutePath();
                if (directoryPath != null) {
                    String resultString = uniqueFileUrl(directoryPath, filename, ext);

                    if (resultString != null) {
                        photoURIWithScheme = Uri.parse(resultString);
                        if (photoURIWithScheme != null)
                            file = new File(photoURIWithScheme.getPath());
                    }
                }

                if (file != null) {
                    try {
                        // AssetFileDescriptor access needs the asset stored uncompressed in the
                        // APK; otherwise openFd throws IOException and this method returns null.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), file);

                        // Notify that there is a new photo in the gallery.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoURIWithScheme));
                        return photoURIWithScheme;

                    } catch (IOException ex) {
                        ex.printStackTrace();
                        return null;
                    }
                }

                // Reached only when no destination could be named, so the URI is null.
                return photoURIWithScheme;
            }
        }
        return null;

    }

	/**
	 * Builds a chooser around an ACTION_SEND intent whose stream extra is a content URI made of
	 * the app provider's authority followed by the asset path; it returns null when sharing is off
	 * or the position has no path.
	 */
	private Intent createShareIntent(int position) {

		if (!shareEnabled) {
	      return null;
		}
		Intent shareIntent = null;
	    if (shareEnabled) {
	      shareIntent = new Intent(Intent.ACTION_SEND);
	      // The MIME type is always image/jpeg, whatever the asset's extension.
	      shareIntent.setType("image/jpeg");

	      String photoPath = getPhotoPath(position);

	      if (photoPath != "") {
	        Uri photoURI = Uri.parse("content://com.mivorio.dev688417.app707872.provider.FileAssetProvider/" + photoPath);
	        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
	      } else {
	        shareIntent = null;
	      }
	    }

	    if (shareIntent != null) {
	      // Wrapping in a chooser makes the user pick a target app on each share, under the
	      // share_using title.
	      return Intent.createChooser(shareIntent, getString(R.string.share_using));
	    }

	    return null;
	}

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery117370_activity_title);
	}
	
	 @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
	}

	
	 /**
	  * Reached from requestWallpaperPermission when storage permission is already held, and from
	  * onRequestPermissionsResult after it is granted; the copy to Pictures in the second branch
	  * needs that permission.
	  */
	 private void setAsWallpaper(int position) {

        // Nothing to do when wallpaper support is disabled.
         if (!wallpaperEnabled) {
          return;
        }

        // This path runs below API 9 when WallpaperHelper.prefersChooser() is false. It streams
        // the asset straight into WallpaperManager. Every other case copies the image to Pictures
        // and offers the system "set as" chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {

            String photoPath = getPhotoPath(position);

            if (photoPath != "") {
                try {
                    // Set before setStream so that the wallpaper-changed broadcast caused by the
                    // write finds the flag and shows the success toast.
                    wallpaperPending = true;
                    InputStream actualSource = getResources().getAssets().open(photoPath);
                    WallpaperManager wpm = WallpaperManager.getInstance(this);
                    try {
                        wpm.setStream(actualSource);
                    } finally {
                        // The finally block closes the asset stream even when setStream throws.
                        actualSource.close();
                    }
                    getActivityTitleForAnalytics();

                } catch (IOException e) {
                    // Cleared on failure so a later wallpaper change made elsewhere does not show
                    // a success toast.
                    wallpaperPending = false;

                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

        } else {
            if (!wallpaperEnabled) {
                return;
            }


            String photoPath = getPhotoPath(position);

            if (photoPath != "") {
                // wallpaperEnabled is always true at this point because the method returned
                // earlier otherwise, so the copy is always named "wallpaper" plus the asset's
                // extension.
                Uri newUri = copyImageToPictures(position, wallpaperEnabled);
                if (newUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }

                // get a reference of the file
                File fileWithinMyDir = new File(newUri.getPath());

                // get the absolute path of the file
                String filePath = fileWithinMyDir.getAbsolutePath();
                // get an instance of the ContentResolver
                ContentResolver resolver = getContentResolver();

                // query the ContentResolver based on the absolute path of the file chosen
                Cursor cursorOfImageInMediaStore = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                        new String[]{filePath}, null);
                // The chooser needs a MediaStore content URI: an existing row whose DATA column
                // matches the file path is reused; otherwise a new row is inserted for the file
                // that was just copied.
                Uri uriOfSelectedImage = null;

                // moveToFirst is false on an empty result, and that sends control to the insert
                // branch.
                if (cursorOfImageInMediaStore != null && cursorOfImageInMediaStore.moveToFirst()) {
                    // get the id of the image from the media store
                    int imageID = cursorOfImageInMediaStore.getInt(cursorOfImageInMediaStore.getColumnIndex(MediaStore.Images.Media._ID));
                    // get the URI of the particular image
                    uriOfSelectedImage = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            Integer.toString(imageID));
                } else if (fileWithinMyDir.exists()) {
                    // create a new entry for the media store as this would be needed for the image to be displayed in
                    // gallery

                    ContentValues newImage = new ContentValues();
                    // Only the DATA column is filled in, so the new row points at the copied file
                    // by its absolute path.
                    newImage.put(MediaStore.Images.Media.DATA, filePath);

                    // insert new values into the ContentResolver
                    uriOfSelectedImage = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newImage);

                }
                // The cursor is closed after both branches, whether or not a row matched.
                if (cursorOfImageInMediaStore != null) {
                    cursorOfImageInMediaStore.close();
                }

                // When neither the query nor the insert yields a URI, the method ends without a
                // toast or any other feedback.
                if (uriOfSelectedImage != null) {

                    // now create the intent to launch the dialog to set the image
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    // The "mimeType" extra repeats the data type for handlers that read it from
                    // the extras.
                    attachIntent.setDataAndType(uriOfSelectedImage, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // These flags let the app chosen by the user read and write the MediaStore
                    // URI.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent intent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK launches the chooser in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {

                        // try to launch the Intent
                        startActivity(intent);

                    } catch (ActivityNotFoundException ex) {

                        // if it runs to catch block the expected launch of the image failed.


                        // if the set as dialog is not available, try a fallback if it's
                        // possible
                        if (WallpaperHelper.hasFallbackHandler()) {
                            // A fallback handler, when WallpaperHelper reports one, takes over
                            // from the missing "set as" activity.
                            WallpaperHelper.runFallbackHandler(this);
                        } else {

                            // Without a fallback handler this repeats the direct WallpaperManager
                            // write of the first branch, streaming the asset rather than the
                            // copied file.
                            try {
                                if (photoPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream actualSource = getResources().getAssets().open(photoPath);
                                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                                        try {
                                            wpm.setStream(actualSource);
                                        } finally {
                                            actualSource.close();
                                        }
                                        getActivityTitleForAnalytics();

                                    } catch (IOException e) {
                                        wallpaperPending = false;

                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }

                            } catch (NullPointerException npe) {
                                // ignored
                            }

                        }
                    }
                }
            }


        }
    }

    private static String uniqueFileUrl(String directoryPath, String filename, String ext) {

        String resultString = filename + ext;
        File resultFile = new File(directoryPath, resultString);
        int count = 0;

        while (resultFile.exists()) {
            count++;
            resultString = filename + count + ext;
            resultFile = new File(directoryPath, resultString);
        }

        resultString = "file://" + directoryPath + File.separator + resultString;

        return resultString;
    }


    /**
     * When storage permission is missing, this asks for it, first showing a rationale dialog when
     * the platform advises one, and returns; the grant then arrives in onRequestPermissionsResult,
     * which calls setAsWallpaper.
     */
    private void requestWallpaperPermission() {
        // Stored in a field because the rationale dialog's listener reads it later, and
        // onRequestPermissionsResult matches on the same value.
        permissionRequestCode = MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_WALLPAPER;
        if (ContextCompat.checkSelfPermission
                (this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // show rationale, then ask permission
                String rationaleMsg = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Only the OK button requests the permission; Cancel closes the dialog and
                        // no wallpaper is set.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                ActivityCompat.requestPermissions(Gallery117370_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationaleMsg).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();

            } else {
                // just ask for permission
                ActivityCompat.requestPermissions(Gallery117370_Content.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }

            // Returning here leaves the wallpaper step to onRequestPermissionsResult.
            return;
        }

        // apparently we already have permission
        setAsWallpaper(pager.getCurrentItem());
    }

    /**
     * Streams the asset into dest in 8 KiB chunks until read returns -1; FileOutputStream replaces
     * any existing content of dest. IOExceptions are printed and rethrown so the caller returns
     * null.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File dest) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // initialize streams to bring in data
            byte[] buffer = new byte[8 * 1024];
            inputStream = new BufferedInputStream(fd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dest));

            int nRead;
            while ((nRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, nRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // clean up resources
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                // Closing the buffered output stream flushes its last bytes; an IOException from
                // either close is rethrown to the caller.
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }
	
  /**
   * Inflates the menu XML, removes the items that the flags turn off, then adds share in code as
   * an action button that is always shown.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    // Inflate the options menu
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.photo_viewer_options_menu, menu);

    if (menu != null) {
      if (captionsDefault == false) {
        menu.removeItem(R.id.captions);
      }

      if (wallpaperEnabled == false) {
        menu.removeItem(R.id.set_as_wallpaper);
      }

    }

	    // The share item is added with R.id.share so onOptionsItemSelected can route it like an
	    // inflated item.
	    if(shareEnabled)
	    {
	      // Create the share menu item and show it as an action button.
	        MenuItem mi = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
	        if (mi != null) {
                mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (mi != null) {
                    mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    mi.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
	      
	    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
    case R.id.captions:
      // Flipping the shared state first means fragments created later in getItem also pick up the
      // new value.
      captionState = !captionState;

      int currentItem = pager.getCurrentItem();
      // Only the visible page animates the change. Other live pages are updated without
      // animation.
      refreshFragment(currentItem, captionState, true);

      // Walks every position; entries for pages that were destroyed or garbage-collected yield
      // null and are skipped.
      for (int i = 0 ; i < pagerAdapter.getCount() ; i++) {
        Fragment fragment = null;
        WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
        if (ref != null) {
          fragment = ref.get();
        }
        PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
        if (i != currentItem && frag != null) {
          frag.setCaptionVisible(captionState, false);
        }
      }

      return true;
    case R.id.share:
      Intent shareIntent = createShareIntent(pager.getCurrentItem());
      if (shareIntent != null) {
        startActivity(shareIntent);
      }

      return true;
      
    case R.id.set_as_wallpaper:
    	// Storage permission comes first; the wallpaper is set now or after the user grants it.
    	requestWallpaperPermission();

      return true;
    default:
      return super.onOptionsItemSelected(item);
    }

  }

  /**
   * The context menu items all have item id 0, so onContextItemSelected tells them apart by group:
   * 1 for wallpaper and 3 for share.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
      ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);

    menu.setHeaderTitle(R.string.photo_context_menu_title);

    if (wallpaperEnabled == true) {
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }

    if (shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  /**
   * The request code links requestPermissions to the matching case in onRequestPermissionsResult.
   */
  private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_WALLPAPER = 2;

  private int permissionRequestCode;

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int itemIndex = pager.getCurrentItem();

    // Only a result of -1 from getCurrentItem sends the item to the superclass without handling.
    if (itemIndex == -1) {
      return super.onContextItemSelected(item);
    }
    Intent shareIntent;

    switch (item.getGroupId()) {

    case 1:
      if (wallpaperEnabled) {
        requestWallpaperPermission();
      }
      break;

    case 3:
      if (shareEnabled) {
        shareIntent = createShareIntent(itemIndex);
        if (null != shareIntent) {
          startActivity(shareIntent);
        }
      }
      break;

    // Group 2 is consumed without any action.
    case 2:
      break;

    default:
      return super.onContextItemSelected(item);

    }

    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

    /**
     * The action runs on the page that is current when the result arrives. A denied or cancelled
     * request does nothing, and other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_FOR_WALLPAPER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The user granted permission
                    setAsWallpaper(pager.getCurrentItem());
                }
                return;
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // Updates the current page and the next one during a swipe, so the page sliding into view
    // already shows the current caption state; refreshFragment ignores position + 1 past the last
    // page.
    refreshFragment(position, captionState, false);
    refreshFragment(position + 1, captionState, false);
  }

  @Override
  public void onPageSelected(int position) {
    pager.currentPageView = null;
    // Re-applying the state on selection, without animation, keeps the newly selected page in line
    // with captionState.
    refreshFragment(position, captionState, false);
  }

  /**
   * For a valid position, instantiateItem returns the page's fragment, creating it through getItem
   * if needed, then sets its caption visibility; out-of-range positions are ignored.
   */
  private void refreshFragment(int position, boolean captionState,
      boolean animate) {
    if (position >= 0 && position < pagerAdapter.getCount()) {
      PhotoViewerFragment fragment =
          (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
      if (fragment != null) {
        fragment.setCaptionVisible(captionState, animate);
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registerReceiver call in onCreate.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      setToolbarTitle(R.string.Gallery117370_activity_title);

      // Reads the same key and default as onRestoreInstanceState, so captions start from the saved
      // value before any page is created.
      captionState = savedInstanceState == null ? captionsDefault :
        savedInstanceState.getBoolean("CaptionState", true);

    imageCache = ImageCache.getInstance(this);

    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, filter);

    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

    pager = (PhotoViewPager)findViewById(R.id.pager);

    // set pager margin according to screen dimensions
    int margin = (int)TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
            .getDisplayMetrics());
    pager.setPageMargin(margin);

    pager.setAdapter(pagerAdapter);
    // With the activity as listener, the scroll and selection callbacks keep the captions in step
    // with captionState.
    pager.setOnPageChangeListener(this);

    if (useIntentIndex == true) {
      Bundle extras = getIntent().getExtras();
      int target = -1;
      if (extras != null) {
        target = extras.getInt("index_position", -1);
      }
      // -1 means the extra is absent and the pager stays on page 0; passing false jumps to the
      // target without animation.
      if (target != -1) {
        pager.setCurrentItem(target, false);
      }
    }    
    
      // Loads the content banner into the layout's ad slot; onDelayedAdLoad loads it again into
      // the same slot.
      LinearLayout layout = (LinearLayout)findViewById(R.id.contentAdLayout);

	      AdLoader.loadBanner(this, layout, AdSettings
	    		  .BannerSettings.CONTENT);
	      
  }

  /**
   * Pages are built from resource arrays; fragmentRefs maps each position to a weak reference of
   * its live fragment so the activity can reach pages without keeping them alive.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    Map<Integer, WeakReference<Fragment>> fragmentRefs;

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
      fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

    }

    /**
     * Expects the file, title and caption arrays to line up by index; each new fragment receives
     * the captionState in force at the moment it is created.
     */
    @Override
    public Fragment getItem(int position) {
      Resources res = getResources();
      if (res != null) {
        final String[] photoFiles =
            res.getStringArray(R.array.Gallery117370_photo_files);
        final String[] photoTitles =
            res.getStringArray(R.array.Gallery117370_photo_titles);
        final String[] photoCaptions =
            res.getStringArray(R.array.Gallery117370_photo_captions);
        if (photoFiles != null && photoTitles != null && photoCaptions != null) {
          return PhotoViewerFragment.newInstance("Gallery117370/gallery_707872_688417_117370/" + photoFiles[position],
              photoTitles[position], photoCaptions[position], captionState, imageCache);
        }
      }
      return null;
    }


    @Override
    public int getCount() {
      // The count comes from the files array alone, so the titles and captions arrays need at
      // least as many entries, or getItem goes out of bounds.
      return getResources().getStringArray(R.array.Gallery117370_photo_files).length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // Any previous reference for the position is cleared before the new one is stored, so a
      // lookup never returns a fragment that has been replaced.
      Object returned = super.instantiateItem(container, position);
      if (returned != null) {
        PhotoViewerFragment fragment = (PhotoViewerFragment)returned;
        WeakReference<Fragment> old = fragmentRefs.get(position);
        if (old != null) {
          old.clear();
        }
        fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
      }
      return returned;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // The map entry stays in place but its reference is cleared, so the captions loop reads it
      // as null.
      super.destroyItem(container, position, object);
      WeakReference<Fragment> ref = fragmentRefs.get(position);
      if (ref != null) {
        ref.clear();
      }
    }

  }

    @Override
    public void onDelayedAdLoad() {
        // Calls the superclass first, then loads the content banner into the same slot that
        // onCreate used.
        super.onDelayedAdLoad();
        LinearLayout layout = (LinearLayout)findViewById(R.id.contentAdLayout);

	      AdLoader.loadBanner(this, layout, AdSettings
	    		  .BannerSettings.CONTENT);
    }

}
