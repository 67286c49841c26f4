/*
 * Shows a swipeable photo gallery whose pages come from a string-array resource of asset file
 * names, with matching title and caption arrays. A fragment state pager adapter builds one viewer
 * fragment per page and keeps weak references by position, so the activity can push the caption
 * toggle to pages that already exist; the toggle is saved and restored with instance state. Menu
 * and context-menu actions either share the current photo through a content URI or set it as
 * wallpaper. For wallpaper, a storage-permission check comes first, then the asset is copied to
 * the public Pictures folder, found in or inserted into the media store, and handed to a "set as"
 * chooser, with direct WallpaperManager fallbacks. A wallpaper-changed receiver shows a success
 * toast only when wallpaperPending was raised by a direct set.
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery118446_Content extends MivorioActivity implements
    ViewPager.OnPageChangeListener {

  /**
   * Bundle key under which captionsVisible is written in onSaveInstanceState and read back in
   * onCreate and onRestoreInstanceState.
   */
  private static final String STATE_KEY_CAPTION_STATE = "CaptionState";

  /**
   * Static, so one instance serves every activity of this class; here it is only consulted by
   * isParentReachable.
   */
  private static MivorioActivity.ThemeHelper activityRules = new MivorioActivity.ThemeHelper();

  PhotoPagerAdapter pagerAdapter;
  PhotoViewPager pager;
  /**
   * Set to 2 before any request; onRequestPermissionsResult only acts on code 2, so the rationale
   * dialog path and the direct request path must both use that value.
   */
  private int permissionRequestCode;
  int selectedIndex = -1;

  /**
   * When true, onCreate moves the pager to the page given by the launching intent's
   * "index_position" extra.
   */
  private boolean restorePosition = true;
  /**
   * Evaluated once per instance; it gates the wallpaper menu entries, the context-menu group and
   * setPhotoAsWallpaper itself.
   */
  private boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
  private boolean shareEnabled = true;
  private boolean captionsDefault = true;

  /**
   * Registered in onCreate and unregistered in onDestroy; it reads and clears wallpaperPending on
   * the activity.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  /**
   * Raised only around direct WallpaperManager calls and lowered again on IOException, so the
   * receiver toasts success for those sets and stays quiet for chooser-based ones or for wallpaper
   * changes made elsewhere.
   */
  private boolean wallpaperPending = false;
  private boolean captionsVisible = captionsDefault;
  /**
   * Filled in onCreate before the adapter exists, because getItem hands it to every new fragment.
   */
  private ImageCache imageCache = null;

  /**
   *  Exports a photo from assets to the public Pictures folder and returns the file URI
   *    of the exported copy, or null if the copy fails.
   */
  private Uri exportPhotoToStorage(int photoPosition, boolean asWallpaper) {
    Uri exportUri = null;
    File exportFile = null;
    
    // An empty result means the position is outside the photo array or its entry is blank; in that
    // case nothing is exported and null is returned.
    String assetPath = getPhotoAssetPath(photoPosition);
    if (assetPath != "") {
      Uri assetUri = Uri.parse(assetPath);
      if (assetUri != null) {
        String assetFileName = assetUri.getLastPathSegment();
        // The extension keeps its leading dot, e.g. "beach.png" gives ".png", which uniqueFilePath
        // appends after the base name.
        String extension = assetFileName.substring(assetFileName.lastIndexOf("."));

        // For wallpaper the base name is replaced but the extension kept, so "beach.png" is
        // exported as "wallpaper.png", then "wallpaper1.png" and so on once names are taken.
        if (asWallpaper) {
          if (assetFileName != null && !"".equals(assetFileName)) {
            extension = assetFileName.substring(assetFileName.lastIndexOf("."));
            assetFileName = "wallpaper";
          } else {
            assetFileName = "wallpaper";
            extension = ".jpg";
          }
        } else {
          if (assetFileName == null || "".equals(assetFileName)) {
            assetFileName = "image";
            extension = ".jpg";
          }
        }
        // The export folder is a fixed subfolder of the public Pictures directory; below API 8 the
        // same location is built by hand from the external storage root.
        File exportDir;
        // If we have a sufficiently-recent Android SDK, use the system call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          exportDir = new File(Environment.getExternalStoragePublicDirectory(
              Environment.DIRECTORY_PICTURES), File.separator + "النقش الصحراوي و الهندي 2018");
        } else { // Pre-API level 8 - just use the raw path
          final String exportPath = Environment.getExternalStorageDirectory() + File.separator
              + "Pictures" + File.separator + "النقش الصحراوي و الهندي 2018";
          exportDir = new File(exportPath);
        }
        if (!exportDir.exists()) {
          // The result of mkdirs is not checked; if the folder still does not exist, opening the
          // output file throws IOException, which the catch below turns into a null return.
          exportDir.mkdirs();
        }

        // Find a unique file URI for export
        String exportPath = exportDir.getAbsolutePath();
        if (exportPath != null) {
          exportPath = uniqueFilePath(exportPath, assetFileName, extension);
        }

        // Save as file and Uri for returning.
        if (exportPath != null) {
          exportUri = Uri.parse(exportPath);
          if (exportUri != null) {
            exportFile = new File(exportUri.getPath());
          }
        }

        // If we have an output file...
        if (exportFile != null) {
          // On IOException the trace is printed and null is returned.
          try {
            AssetManager am = getResources().getAssets();
            // openFd throws an IOException for assets that cannot be opened as a file descriptor,
            // such as compressed ones; that ends in the catch below and a null return.
            AssetFileDescriptor aFD = am.openFd(assetPath);
            // Save from asset to the new location. The method closes the streams also.
            copyAssetToFile(aFD, exportFile);

            // Tell the MediaScanner to index the new photo...
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri);
            // The scan runs asynchronously, so the media store query in setPhotoAsWallpaper may
            // not see the file yet; that method inserts a row itself when the query comes back
            // empty.
            sendBroadcast(scanIntent);            
          } catch (IOException ioex) {
            ioex.printStackTrace();
            return null;
          }           
        }
      }
    }
    return exportUri;
  }
  
  /**
   * Returns a file:// URI in the given folder whose file name is not taken yet.
   */
  private static String uniqueFilePath(String exportPath, String prefix, String extension) {
    String result = null;    
    String filename = prefix + extension;
    File check = new File(exportPath, filename);
    int counter = 0;
    // The loop ends at the first name not present on disk; the check and the later write are
    // separate steps.
    while (check.exists()) {
      counter++;
      filename = prefix + counter + extension;
      check = new File(exportPath, filename);
    }
    result = "file://" + exportPath + File.separator + filename;
    return result;
  }

  /**
   * If WRITE_EXTERNAL_STORAGE is already granted, the current page is set as wallpaper at once;
   * otherwise the permission is requested, after an explanatory dialog when the platform asks for
   * one, and the grant continues in onRequestPermissionsResult under request code 2.
   */
  private void requestStorageAndSetWallpaper() {
    // Check permission then make the request/do the action
    permissionRequestCode = 2;
    String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    if (ContextCompat.checkSelfPermission(Gallery118446_Content.this, permission) !=
        PackageManager.PERMISSION_GRANTED) {
          // Do we need to show a reason to the user why we need this permission?
          if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery118446_Content.this,
              permission)) {
            // Yes, explain the reason
            String message =
                getString(R.string.file_save_permission_request);
            DialogInterface.OnClickListener simpleCallback =
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                      // Only the positive button re-requests the permission; the negative button
                      // closes the dialog and no wallpaper is set.
                      case DialogInterface.BUTTON_POSITIVE:
                        // Give it another shot
                        ActivityCompat.requestPermissions(
                            Gallery118446_Content.this,
                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                            permissionRequestCode);
                        break;
                      case DialogInterface.BUTTON_NEGATIVE:
                        // Give up
                        break;
                    }
                  }
                };
                // Both dialog buttons share the one listener, which tells them apart by the which
                // argument.
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, simpleCallback).setNegativeButton(android.R.string.cancel, simpleCallback)
                    .create().show();
          } else {
            // OK - ask as-is.
            ActivityCompat.requestPermissions(Gallery118446_Content.this,
                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                2);
          }
        } else {
          // Permission already granted - exec the action
          setPhotoAsWallpaper(pager.getCurrentItem());
        }
  }
  
  /**
   * The bounds check lets callers pass position + 1 from the last page, or -1, without effect.
   * instantiateItem returns the fragment already present for that position or creates one, and in
   * both cases refreshes the adapter's weak-reference map.
   */
  private void applyCaptionState(int index, boolean captionVisible, boolean enableAnimation) {
    int count = pagerAdapter.getCount();
    if (index >= 0 && index < count) {
      // Apply (or reapply) the state to the specified position.
       PhotoViewerFragment frag =
           (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
       if (frag != null) {
         frag.setCaptionVisible(captionVisible, enableAnimation);          
       }
    }
  }
  
  /**
   * Copies the asset through 8 KB buffers and rethrows any IOException after printing it; the
   * finally block closes input, then output, whether or not the copy completed.
   */
  private static void copyAssetToFile(AssetFileDescriptor aFD, File file) throws IOException {
    InputStream assetIn = null;
    OutputStream fileOut = null;
    try {
      byte[] buf = new byte[8192];
      assetIn = new BufferedInputStream(aFD.createInputStream());
      fileOut = new BufferedOutputStream(new FileOutputStream(file));
      int amountRead = 0;
      // read returns -1 at end of stream; only amountRead bytes are written because the final
      // chunk is usually shorter than the buffer.
      while ( (amountRead = assetIn.read(buf)) != -1) {
        fileOut.write(buf, 0, amountRead);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (assetIn != null) {
          assetIn.close();
        }
        if (fileOut != null) {
          // Closing the buffered output stream flushes its remaining bytes to the file, so the
          // last chunk is written here.
          fileOut.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Returns null when sharing is off or the position has no asset; otherwise an ACTION_SEND
   * wrapped in a chooser, declaring image/jpeg for every photo.
   */
  private Intent createShareIntent(int photoNumber) {
    Intent shareIntent = null;
    // If sharing is enabled...
    if (shareEnabled) {
      shareIntent = null;
      if (shareEnabled) {
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        String shareUri = getPhotoAssetPath(photoNumber);
        if (shareUri != "") {                
          shareUri = "content://com.mivorio.dev688417.app707872.provider.FileAssetProvider" +
                     "/" + shareUri;
          Uri u = Uri.parse(shareUri);
          shareIntent.putExtra(Intent.EXTRA_STREAM, u);
        } else {
          shareIntent = null;
        }
      } 
      if (shareIntent != null) {
        shareIntent = Intent.createChooser(shareIntent, 
            getString(R.string.share_using));
      }
    }
    return shareIntent;
  }
  
  private String getPhotoAssetPath(int photoNumber) {
    // Get the photo file list
    String result = "";
    Resources resources = getResources();          
    String[] photoAssetArray = resources.getStringArray(R.array.Gallery118446_photo_files);
    // Out-of-range positions and blank array entries both yield the empty string, which callers
    // test before using the path.
    if (photoNumber >= 0 && photoNumber < photoAssetArray.length 
        && !"".equals(photoAssetArray[photoNumber])) {                
      // This folder prefix must match the one in PhotoPagerAdapter.getItem, or shared and exported
      // photos would differ from the ones displayed.
      result = "Gallery118446/gallery_707872_688417_118446/" + photoAssetArray[photoNumber];
    }
    return result;
  }

  private void setPhotoAsWallpaper(int photoNumber) {
    // Check if wallpaper setting is enabled
    if (wallpaperEnabled) {
      // Below API 9, unless WallpaperHelper prefers the chooser, the asset stream goes straight to
      // WallpaperManager and the method returns without trying the chooser path.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
        // Older Android devices: set the wallpaper directly from the asset.
        String assetPath = getPhotoAssetPath(photoNumber);
        if (assetPath != "") {
          try {
            // Raised before setStream so the wallpaper-changed broadcast that follows finds it set
            // and shows the success toast.
            wallpaperPending = true;
            AssetManager am = getResources().getAssets();
            InputStream inStream = am.open(assetPath);
            WallpaperManager wpm = WallpaperManager.getInstance(this);
            try {
              wpm.setStream(inStream);
            } finally {
              inStream.close();
            }
            getActivityTitleForAnalytics();
          } catch (IOException ioex) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
        return;
      }
      if (wallpaperEnabled) {
        String assetPath = getPhotoAssetPath(photoNumber);
        if (assetPath != "") {                
          // wallpaperEnabled is true inside this branch, so the export uses the "wallpaper" base
          // name.
          Uri exportUri = exportPhotoToStorage(photoNumber, wallpaperEnabled);
          if (exportUri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
          }
          File exportFile = new File(exportUri.getPath());
          String filename = exportFile.getAbsolutePath();
          String[] projection = new String[] { MediaStore.Images.Media._ID };
          // Looks up an existing media store row whose DATA column equals the exported file's
          // absolute path.
          String selection = MediaStore.Images.Media.DATA + "=? ";
          String[] selectionArgs = new String[] { filename };
          ContentResolver cr = getContentResolver();
          Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
              selectionArgs, null);
          Uri result = null;
          // When a row exists its content URI is built from the _ID, e.g. id 42 becomes
          // EXTERNAL_CONTENT_URI/42.
          if (c != null && c.moveToFirst()) {
            final int idColIndex = c.getColumnIndex(MediaStore.Images.Media._ID);
            int id = c.getInt(idColIndex);
            result = Uri
                .withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
          } else if (exportFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filename);
            result = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          // The cursor is closed in either branch, after the id has already been read from it.
          if (c != null) {
            c.close();
          }
          if (result != null) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(result, "image/*");
            intent.putExtra("mimeType", "image/*");
            // The grant flags let the app chosen from the chooser open the media store URI it
            // receives.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            // No wallpaperPending is raised on this path, so the receiver shows no toast for
            // wallpapers set through the chooser.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();

            try {
              startActivity(chooser);
            } catch (ActivityNotFoundException notFound) {
              // When no activity can take the chooser, a fallback handler from WallpaperHelper is
              // used if one exists; otherwise the asset is streamed to WallpaperManager directly.
              if (WallpaperHelper.hasFallbackHandler()) {
                WallpaperHelper.runFallbackHandler(this);
                return;
              }
              // No chooser could be started: set the wallpaper directly.
              try {
                if (assetPath != "") {
                  try {
                    AssetManager am = getResources().getAssets();
                    InputStream inStream = am.open(assetPath);
                    WallpaperManager wpm = WallpaperManager.getInstance(this);
                    // Raised only after the asset stream has opened, so a failure to open leaves
                    // it false without reaching the catch's reset.
                    wallpaperPending = true;
                    try {
                      wpm.setStream(inStream);
                    } finally {
                      inStream.close();
                    }
                    getActivityTitleForAnalytics();
                  } catch (IOException ioex) {
                    wallpaperPending = false;
                    // Create and show the failure toast.
                    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, duration);
                    toast.show();
                  }
                }
              } catch (NullPointerException ex) {
              }
            }
          }
        }
      }
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    // Not handled

  }

  //
  //  ViewPager page change listener implementation
  //

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // While dragging, the page being left and the next page are both on screen, so both get the
    // current caption state without animation; position + 1 past the last page is ignored by
    // applyCaptionState.
    applyCaptionState(position, captionsVisible, false);
    applyCaptionState(position + 1, captionsVisible, false);
  }

  @Override
  public void onPageSelected(int position) {
    // The pager's currentPageView field is cleared on every page change, before the newly selected
    // page gets the caption state.
    pager.currentPageView = null;
    applyCaptionState(position, captionsVisible, false);
  }
  
  //
  //
  //  MivorioActivity overrides
  //
  //

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery118446_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  @Override
  protected int getDetailOverridesResId() {
    int result = super.getDetailOverridesResId();
    // Unpinned detail styles are swapped for their pinned counterparts; any other style from the
    // superclass passes through unchanged.
    if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      result = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
      result = R.style.DetailOverrides_PinnedNoImage;
    }
    return result;
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  /**
   * Returns the actual names of the each activity class that appears as a 
   *   parent of this activity.
   */
  @Override
  public String[] getParentClassNamesArray() {
    // The parent activity class names come from a string-array resource rather than from code.
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  /**
   * Asks the shared activity rules whether the parent is reachable in the
   *   "material" style.
   */
  @Override
  protected boolean isParentReachable() {
    return activityRules.isReachable(this, "material");
  }
  
  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  //
  //  Activity life-cycle
  //

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // Get the position of the "current" photo, and select corresponding key from map.
    int currentPhotoPage = pager.getCurrentItem();
    // The cases match the groups added in onCreateContextMenu: group 1 sets the wallpaper, group 3
    // shares, and group 2 is consumed without action.
    if (currentPhotoPage != -1) {
      switch (item.getGroupId()) {
        case 1: // Set as wallpaper
          if (wallpaperEnabled) {
            // The wallpaper always comes from pager.getCurrentItem, read again once the permission
            // check finishes, not from the page the menu opened on.
            requestStorageAndSetWallpaper();
          }
          break;
        case 2:
          break;
        case 3: // Share
          if (shareEnabled) {
            Intent shareIntent = createShareIntent(currentPhotoPage);
            if (shareIntent != null) {
              startActivity(shareIntent);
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

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setToolbarTitle(R.string.Gallery118446_activity_title); 

    if (savedInstanceState != null) {
      // A missing key defaults to captions shown; with no saved state captionsDefault applies.
      captionsVisible = savedInstanceState.getBoolean(STATE_KEY_CAPTION_STATE, true);        
    } else {
      captionsVisible = captionsDefault;
    }
    
    // captionsVisible and imageCache must be set before the adapter is attached, because
    // getItem passes both to each new fragment.
    imageCache = ImageCache.getInstance(this);
    
    IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as the
    // activity.
    registerReceiver(wallpaperReceiver, wallpaperChangedFilter);
    
    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    pager = (PhotoViewPager) findViewById(R.id.pager);
    // 16 dp converted to pixels for the current screen, e.g. 32 px at a density of 2.0.
    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, 
        getResources().getDisplayMetrics());
    pager.setPageMargin(margin);
    // The adapter is attached before setCurrentItem so the requested position can be applied to
    // real pages.
    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(this);
    int startingPosition = -1;
    if (restorePosition) {
      Bundle data = this.getIntent().getExtras();
      if (data != null) {
        // A missing extra gives -1 and the pager stays on its first page; ViewPager clamps
        // out-of-range positions to the valid page range.
        startingPosition = data.getInt("index_position", -1);
      }        
      if (startingPosition != -1) {
        pager.setCurrentItem(startingPosition, false);
      }
    }
    
    // Allow banner ad if it exists...
    LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
    // The banner goes into the contentAdLayout container using the CONTENT banner settings;
    // onDelayedAdLoad repeats the same call.
    AdLoader.loadBanner(this, bannerLayout, BannerSettings.CONTENT);   
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
    super.onCreateContextMenu(menu, v, info);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    // Both entries use item id 0, so onContextItemSelected tells them apart only by their group
    // id.
    if (wallpaperEnabled) {
      // Group 1: set as wallpaper
      menu.add(1, 0, Menu.NONE, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      // Group 3: share
      menu.add(3, 0, Menu.NONE,
          R.string.photo_context_menu_share);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      // The captions toggle is removed when captions are off by default, and the wallpaper item
      // when wallpaper is disabled.
      if (!captionsDefault) {
        menu.removeItem(R.id.captions);
      }
      if (!wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }
    if (shareEnabled) {
      // The share item is added in code with id R.id.share, which onOptionsItemSelected handles,
      // and is always shown as an action.
      MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (item != null) {
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (item != null) {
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
    // Load the banner ad again
    LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
    AdLoader.loadBanner(this, bannerLayout, BannerSettings.CONTENT);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Matches the registration in onCreate; the receiver must be registered exactly once for this
    // call to succeed.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.share:
        Intent shareIntent = createShareIntent(pager.getCurrentItem());
        if (shareIntent != null) {
          startActivity(shareIntent);
        }
        return true;
      case R.id.set_as_wallpaper:
        // The wallpaperEnabled check is not repeated here, since onCreateOptionsMenu removes this
        // item when wallpaper is disabled.
        requestStorageAndSetWallpaper();
        return true;
      case R.id.captions:
        // Toggle captions state
        captionsVisible = !captionsVisible;
        // Apply to the current image and all other valid images silently.
        int current = pager.getCurrentItem();
        // Only the current page animates its caption change; the loop below updates every other
        // live page silently.
        applyCaptionState(current, captionsVisible, true);
        int count = pagerAdapter.getCount();
        for (int ix = 0; ix < count; ix++) {
          // Apply (or reapply) the state to the specified position... if it exists.
          Fragment fragment = null;
          // Only fragments still referenced by the adapter map can be updated; pages created later
          // pick up captionsVisible in getItem.
          WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(ix);
          if (ref != null) {
            fragment = ref.get();
          }
          PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
          if (ix != current && frag != null) {
            frag.setCaptionVisible(captionsVisible, false);
          }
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

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch(requestCode) {
      // A denied or cancelled request, or an empty result array, does nothing, so no wallpaper is
      // set.
      case 2: {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setPhotoAsWallpaper(pager.getCurrentItem());
        }
      } 
      break;
      default: 
        super.onRequestPermissionsResult(requestCode, permissions, grantResults); 
        break;
    }
  } 

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Missing key again defaults to captions shown, matching onCreate.
      captionsVisible = savedInstanceState.getBoolean(STATE_KEY_CAPTION_STATE, true);        
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      // Read back in onCreate and onRestoreInstanceState when the activity is recreated.
      savedInstanceState.putBoolean(STATE_KEY_CAPTION_STATE, captionsVisible);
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
    setContentView(R.layout.photo_main);
  }

  //
  // Internal classes
  //

  /**
   * Pager Adapter.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    
    /**
     * Position to weak reference of the fragment last instantiated there; weak, so the map never
     * keeps a destroyed fragment alive.
     */
    Map<Integer, WeakReference<Fragment>> fragmentRefs;
    
    
    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentStatePagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // The entry stays in the map but is cleared, so later lookups for that position get null
      // until instantiateItem stores a new reference.
      super.destroyItem(container, position, object);
      WeakReference<Fragment> frag = fragmentRefs.get(position);      
      if (frag != null) {
        frag.clear();
      }
      
    }

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
      fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
    }


    @Override
    public int getCount() {
      Resources resources = getResources();          
      String[] photoArray = resources.getStringArray(R.array.Gallery118446_photo_files);
      // The page count is the photo_files array length, read from resources on every call.
      return photoArray.length;
    }

    @Override
    public Fragment getItem(int position) {
      Fragment frag = null;
      Resources resources = getResources();
      if (resources != null) {
        final String[] photoArray = resources.getStringArray(R.array.Gallery118446_photo_files);
        final String[] photoTitleArray = resources.getStringArray(R.array.Gallery118446_photo_titles);
        final String[] photoCaptionArray =
            resources.getStringArray(R.array.Gallery118446_photo_captions);
        if (photoArray != null && photoTitleArray != null && photoCaptionArray != null) {
          // The position indexes all three arrays, so the title and caption arrays must be at
          // least as long as photo_files.
          final String asset = "Gallery118446/gallery_707872_688417_118446/" + photoArray[position];
          frag = PhotoViewerFragment.newInstance(asset, photoTitleArray[position],
              photoCaptionArray[position], captionsVisible, imageCache);          
        }
      }
      return frag;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // The superclass returns the fragment already held for the position or creates one through
      // getItem; the old reference is cleared and replaced either way.
      Object result = super.instantiateItem(container, position);
      if (result != null) {
        PhotoViewerFragment frag = (PhotoViewerFragment) result;
        WeakReference<Fragment> fragRef = fragmentRefs.get(position);
        if (fragRef != null) {
          fragRef.clear();            
        }
        fragmentRefs.put(position, new WeakReference<Fragment>(frag));            
      }
      return result;
    }
  }
  
  private final class WallpaperChangeReceiver extends BroadcastReceiver {
    private WallpaperChangeReceiver() {
      super();
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
      // Wallpaper changes this activity did not start through a direct set leave the flag false
      // and produce no toast; the flag is reset so one set gives one toast.
      if (wallpaperPending) {
        wallpaperPending = false;
        Toast toast;
        // Create and show the success toast.
        toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
        toast.show();
      }
    }
  };

}
