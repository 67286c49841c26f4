/*
 * Shows a swipeable gallery of photos that ship as app assets and lets the user toggle captions,
 * share a photo, or set it as the wallpaper. A string array of asset file names drives everything:
 * the pager adapter builds one PhotoViewerFragment per entry, and assetPath maps a page position
 * to the same entry for sharing and wallpaper. The wallpaper path runs requestStoragePermission,
 * then, directly or after the permission result, setAsWallpaper, which either streams the asset
 * into WallpaperManager or exports a copy to public Pictures and hands it to a system chooser. The
 * wallpaperPending flag is shared between setAsWallpaper and a broadcast receiver that lives from
 * onCreate to onDestroy. Caption visibility survives recreation under the "CaptionState" key and
 * reaches live pages through the adapter's weak-reference map.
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

public class Gallery115059_Content extends MivorioActivity
	implements ViewPager.OnPageChangeListener
  {
  /**
   * Shared by every instance; here it is only used to decide whether the parent screen is
   * reachable.
   */
  private static ThemeHelper themeHelper = new ThemeHelper();
  int themeColor = -1;
  /**
   * When true, onCreate opens the pager on the page given by the "index_position" intent extra.
   */
  private boolean applyIndexExtra = true;
  /**
   * Read once when the activity is constructed; it gates the wallpaper menu entries and everything
   * inside setAsWallpaper.
   */
  private boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
  private boolean shareEnabled = true;
  private boolean captionsEnabled = true;

  /**
   * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy, so it lives
   * exactly as long as the activity.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  /**
   * Set just before this activity writes a wallpaper stream and cleared on IOException or when the
   * change broadcast arrives, so the success toast is shown only for changes this screen started.
   */
  private boolean wallpaperPending = false;
  PhotoPagerAdapter adapter;
  /**
   * Starts from captionsEnabled and is then replaced by saved state in onCreate or by the captions
   * menu toggle; getItem hands it to every newly built page.
   */
  private boolean captionsVisible = captionsEnabled;
  /**
   * One cache instance is shared by all page fragments.
   */
  private ImageCache imageCache = null;
  PhotoViewPager pager;
  private Uri exportPhotoToPictures(int position, boolean forWallpaper)
    {
    final String assetName = assetPath(position);
    Uri outputUri = null;
    if (assetName != "")
      {
      Uri assetUri = Uri.parse(assetName);
      if (assetUri != null)
        {
        File outputFile = null;
        File outputDir = null;

        String fileName = assetUri.getLastPathSegment();
        // The extension keeps its dot, so "rose.png" gives ".png", which uniqueFileUri appends
        // after any counter.
        String fileExt = fileName.substring(fileName.lastIndexOf("."));
        if (forWallpaper)
          {
          if (fileName == null || "".equals(fileName))
            {
            fileName = "wallpaper";
            fileExt = ".jpg";
            }
          else
            {
            fileExt = fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
            }
          }
        else if (fileName == null || "".equals(fileName))
          {
          fileName = "image";
          fileExt = ".jpg";
          }

        // From API 8 the platform supplies the public Pictures directory; older releases build the
        // same path from the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
          outputDir = new File (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "النقش الصحراوي و الهندي 2018");
        else
          outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "النقش الصحراوي و الهندي 2018");

        // The folder must exist before uniqueFileUri probes names in it and before
        // FileOutputStream creates the file.
        if (!outputDir.exists())
          outputDir.mkdirs();

        String outputFileUri =
            outputDir.getAbsolutePath();
        if (outputFileUri != null)
          outputFileUri = uniqueFileUri(outputFileUri, fileName, fileExt);

        if (outputFileUri != null)
          {
          outputUri = Uri.parse(outputFileUri);
          if (outputUri != null)
            outputFile = new File(outputUri.getPath());
          }
        else
          outputUri = null;

        if (outputFile != null)
          {
          try
            { // Export Asset
            // The asset is opened by descriptor; any IOException from opening or copying makes the
            // method return null, and setAsWallpaper then shows the failure toast.
            AssetFileDescriptor descriptor = getResources().getAssets().openFd(assetName);
            copyAsset(descriptor, outputFile);
            // Asks the media scanner to index the new file so other apps can find it;
            // setAsWallpaper looks it up in MediaStore afterwards and inserts a row itself when
            // none is found.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
            }
          catch (IOException ex)
            {
            ex.printStackTrace();
            return null;
            }
          }
        }
      }
    return outputUri;
    }

  private static String uniqueFileUri(String basePath, String fileName, String fileExt)
    {
    String outputFileName = fileName + fileExt;
    int fileCount = 0;
    File outputFile = new File(basePath, outputFileName);
    while (outputFile.exists())
      {
      fileCount += 1;
      outputFileName = fileName + fileCount + fileExt;
      outputFile = new File(basePath, outputFileName);
      }
    return "file://" + basePath + File.separator + outputFileName;
    }

  /**
   * Always 2 once requestStoragePermission has run; onRequestPermissionsResult matches the literal
   * case 2.
   */
  private int permissionRequestCode;
  /**
   * Entry point for both wallpaper menu actions. If write access is already granted, the current
   * page is set at once; otherwise the system dialog is requested, preceded by an explanation
   * dialog when the platform says one should be shown, and the answer arrives in
   * onRequestPermissionsResult.
   */
  private void requestStoragePermission()
    {
    permissionRequestCode = 2;
    if (ContextCompat.checkSelfPermission(this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED)
      {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
        // Show an explanation to the user *asynchronously* -- don't block
        // this thread waiting for the user's response! After the user
        // sees the explanation, try again to request the permission.
        String message = getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener()
          {
          public final void onClick(DialogInterface dialog, int which)
            {
            // Only the OK button goes on to request the permission; Cancel just dismisses the
            // explanation.
            switch (which)
              {
              case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(Gallery115059_Content.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionRequestCode);
                break;
              }
            }
          };
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message);
        builder.setPositiveButton(android.R.string.ok, handler);
        builder.setNegativeButton(android.R.string.cancel, handler);
        builder.create().show();
        }
      else
        {
        // No explanation needed, we can request the permission.
        ActivityCompat.requestPermissions(this,
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            2);
        }
      }
    else
      {
      setAsWallpaper(pager.getCurrentItem());
      }
    }

/**
 * Positions outside 0..count-1 are ignored, which lets callers pass neighbours such as position +
 * 1 without checks. The fragment is obtained through the adapter's instantiateItem, which also
 * refreshes the weak-reference map.
 */
private void updateFragmentCaptions(int position, boolean visible, boolean animate)
  {
  if (position >= 0 && position < adapter.getCount())
    {
    PhotoViewerFragment fragment = (PhotoViewerFragment)adapter.instantiateItem(pager, position);
    if (fragment != null)
      fragment.setCaptionVisible(visible, animate);
    }
  }

  /**
   * Streams the descriptor's contents into outFile through an 8 KB buffer until read returns -1.
   * Both streams are closed in finally; a copy or close error is logged and rethrown to the
   * caller.
   */
  private static void copyAsset(AssetFileDescriptor descriptor, File outFile) throws IOException
    {
    InputStream  in = null;
    OutputStream out = null;
    try
      {
      final byte buffer[] = new byte[8192];
      in = new BufferedInputStream(descriptor.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(outFile));

      int count;
      while ((count = in.read(buffer)) != -1)
        {
        out.write(buffer, 0, count);
        }
      }
    catch (IOException ex)
      {
      ex.printStackTrace();
      throw ex;
      }
    finally
      {
      try
        {
        if (in != null)
          in.close();
        if (out != null)
          out.close();
        }
      catch (IOException ex)
        {
        ex.printStackTrace();
        throw ex;
        }
      }
    }

  /**
   * When a new page becomes selected, currentPageView is cleared and the page's caption state is
   * applied without animation.
   */
  @Override
  public void onPageSelected(int position)
    {
    pager.currentPageView = null;
    updateFragmentCaptions(position, captionsVisible, false);
    }

  /**
   * During a swipe the page at position and the one after it can both be on screen, so both get
   * the current caption state; on the last page position + 1 equals the count and is skipped by
   * the bounds check.
   */
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    updateFragmentCaptions(position, captionsVisible, false);
    updateFragmentCaptions(position + 1, captionsVisible, false);
    }

  @Override
  public void onPageScrollStateChanged(int state)
    {
    }

  @Override
  protected String getActivityTitleForAnalytics()
    {
    return getString(R.string.Gallery115059_activity_title);
    }

  @Override
  protected String getActivityTypeForAnalytics()
    {
    return "Photo";
    }

  /**
   * Swaps the two unpinned detail styles for their pinned versions; any other style id is returned
   * unchanged.
   */
  @Override
  protected int getDetailOverridesResId()
    {
    int resId = super.getDetailOverridesResId();
    if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
      resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
      resId = R.style.DetailOverrides_PinnedNoImage;
    return resId;
    }

  @Override
  protected boolean getHandleCustomWindowColor()
    {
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
    return true;
    }

  @Override
  protected boolean isParentReachable()
    {
    // Whether the parent is reachable depends on the theme helper's check for the "material"
    // theme.
    return themeHelper.isReachable(this, "material");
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

  /**
   * Group ids must match those used in onCreateContextMenu: 1 sets the wallpaper, 3 shares, and 2
   * is consumed without doing anything. Items from other groups fall through to the superclass.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item)
    {
    int position = pager.getCurrentItem();
    boolean result = false;
    if (position != -1)
      {
      switch (item.getGroupId())
        {
        case 1: // Set Wallpaper
          if (wallpaperEnabled)
            requestStoragePermission();
          result = true;
          break;
        case 2: // Save
          result = true;
          break;
        case 3: // Share
          if (shareEnabled)
            {
            final Intent shareIntent = createShareIntent(position);
            if (shareIntent != null)
              startActivity(shareIntent);
            }
          result = true;
          break;
        }
      }
    if (!result)
      result = super.onContextItemSelected(item);

    return result;
    }

  /**
   * captionsVisible is restored before the adapter exists so the first pages are built with the
   * right caption state. The receiver registered here must be paired with the unregister in
   * onDestroy.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
    {
    super.onCreate(savedInstanceState);

    setToolbarTitle(R.string.Gallery115059_activity_title);

    captionsVisible = savedInstanceState != null? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
    imageCache = ImageCache.getInstance(this);
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, filter);
    adapter = new PhotoPagerAdapter(getSupportFragmentManager());
    pager = (PhotoViewPager)findViewById(R.id.pager);
    //noinspection WrongConstant
    pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
    pager.setAdapter(adapter);
    pager.setOnPageChangeListener(this);
    if (applyIndexExtra)
      {
      Bundle extras = getIntent().getExtras();
      // A missing extra or missing extras bundle yields -1, which leaves the pager on its first
      // page.
      int index = extras != null?extras.getInt("index_position", -1):-1;
      if (index != -1)
        pager.setCurrentItem(index, false);
      }
    AdLoader.loadBanner(this,
        (LinearLayout) findViewById(R.id.contentAdLayout),
        AdSettings.BannerSettings.CONTENT);
    }

  /**
   * Only group ids distinguish the entries; every item id is 0, so onContextItemSelected switches
   * on getGroupId.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (wallpaperEnabled)
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    if (shareEnabled)
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

  /**
   * Items whose feature flag is off are removed from the inflated menu, and the share item is
   * added in code with R.id.share so onOptionsItemSelected can route it.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
    {
    MenuItem item;
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null)
      {
      if (!captionsEnabled)
        menu.removeItem(R.id.captions);
      if (!wallpaperEnabled)
        menu.removeItem(R.id.set_as_wallpaper);
      }
    if (shareEnabled)
      {
      if ((item = menu.add(0, R.id.share, 0, R.string.options_menu_share)) != null)
        {
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (item != null)
          {
          item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          item.setIcon(R.drawable.ic_share_black_24dp);
          }
        }
      }
    return super.onCreateOptionsMenu(menu);
    }

  @Override
  public void onDelayedAdLoad()
    {
    super.onDelayedAdLoad();
    AdLoader.loadBanner(this,
        (LinearLayout) findViewById(R.id.contentAdLayout),
        AdSettings.BannerSettings.CONTENT);
    }

  @Override
  public void onDestroy()
    {
    super.onDestroy();
    unregisterReceiver(wallpaperReceiver);
    }

  /**
   * Every branch except the default reports the item as handled.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
    {
    boolean result = true;
    switch (item.getItemId())
      {
      case R.id.captions:
        // Toggling updates the current page with animation, then pushes the new state without
        // animation to every other page still alive; pages created later read captionsVisible in
        // getItem.
        captionsVisible = !captionsVisible;
        int position = pager.getCurrentItem();
        // Only the visible page animates the change. Other live pages just take the new
        // visibility.
        updateFragmentCaptions(position, captionsVisible, true);
        for (int i = 0; i < adapter.getCount(); i++)
          {
          // Positions never instantiated have no map entry, and destroyed pages have cleared
          // references, so both yield a null fragment and are skipped.
          PhotoViewerFragment fragment = adapter.fragments.get(i) != null?
              (PhotoViewerFragment) adapter.fragments.get(i).get() :
              null;
          if (i != position && fragment != null)
            fragment.setCaptionVisible(captionsVisible, false);
          }
        break;
      case R.id.set_as_wallpaper:
        requestStoragePermission();
        break;
      case R.id.share:
        final Intent shareIntent = createShareIntent(pager.getCurrentItem());
        if (shareIntent != null)
          startActivity(shareIntent);
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
      }
    return result;
    }

  @Override
  protected void onPause()
    {
    super.onPause();
    }

  /**
   * Case 2 matches permissionRequestCode. When the result arrays are empty or the grant was
   * denied, nothing happens.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String permissions[], int[] grantResults)
  {
  switch (requestCode)
    {
    case 2:
      {
      // If request is cancelled, the result arrays are empty.
      if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        setAsWallpaper(pager.getCurrentItem());
      }
      break;
    default:
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      break;
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle inState)
    {
    // Missing state defaults to captions shown.
    if (inState != null)
      captionsVisible = inState.getBoolean("CaptionState", true);
    super.onRestoreInstanceState(inState);
    }

  @Override
  protected void onResume()
    {
    super.onResume();
    }

  @Override
  public void onSaveInstanceState(Bundle outState)
    {
    super.onSaveInstanceState(outState);
    // Stored under the same "CaptionState" key read by onCreate and onRestoreInstanceState.
    if (outState != null)
      outState.putBoolean("CaptionState", captionsVisible);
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
    setContentView(R.layout.photo_main);
    }

  /**
   * Builds a chooser around an ACTION_SEND intent whose stream is a content Uri made of the app's
   * provider authority followed by the asset path. Returns null when sharing is off or the
   * position has no asset name.
   */
  private Intent createShareIntent(int position)
    {
    Intent intent = null;
    if (shareEnabled)
      {
      if (shareEnabled)
        {
        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");

        final String assetName = assetPath(position);
        if (assetName != "")
          {
          Uri assetUri = Uri.parse("content://com.mivorio.dev688417.app707872.provider.FileAssetProvider/" + assetName);
          intent.putExtra(Intent.EXTRA_STREAM, assetUri);
          }
        else
          intent = null;
        }
      if (intent != null)
        intent = Intent.createChooser(intent, getString(R.string.share_using));
      }
    return intent;
    }

  /**
   * Maps a page position to its asset path by prefixing the gallery folder to the array entry,
   * e.g. entry "x.jpg" gives ".../x.jpg". Returns "" for an out-of-range position or an empty
   * entry.
   */
  private String assetPath(int position)
    {
    String filename = "";
    String[] assetNames = getResources().getStringArray(R.array.Gallery115059_photo_files);
    if (position >= 0 && position < assetNames.length &&
        !"".equals(assetNames[position]))
      filename = "Gallery115059/gallery_707872_688417_115059/" + assetNames[position];
    return filename;
    }

  /**
   * Two routes: below API 9, unless the helper prefers a chooser, the asset bytes go straight to
   * WallpaperManager. Otherwise the photo is exported, resolved to a MediaStore content Uri and
   * offered through an ACTION_ATTACH_DATA chooser, falling back to a helper handler or the direct
   * stream if no activity can take it.
   */
  private void setAsWallpaper(int position)
    {
    if (wallpaperEnabled)
      {
      Intent intent = null;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser())
        {
        String filename = assetPath(position);
        if (filename != "")
          {
          try
            {
            // Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast that follows
            // produces the success toast.
            wallpaperPending = true;
            InputStream inputStream = getResources().getAssets().open(filename);
            WallpaperManager wpm =
                WallpaperManager.getInstance(this);
            try
              {
              wpm.setStream(inputStream);
              }
            finally
              {
              inputStream.close();
              }
            getActivityTitleForAnalytics();
            }
          catch (IOException ex)
            {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
          }
        }
      else
        {
        if (wallpaperEnabled)
          {
          final String filename = assetPath(position);
          if (filename != "")
            {
            // wallpaperEnabled is true inside this branch, so the export uses the "wallpaper" base
            // name.
            Uri outputUri = exportPhotoToPictures(position, wallpaperEnabled);
            if (outputUri == null)
              {
              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
              return;
              }
            File outputFile = new File(outputUri.getPath());

            final String realPath =
                outputFile.getAbsolutePath();
            // Looks for an existing MediaStore row whose DATA column equals the exported file's
            // absolute path.
            Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { realPath },
                null);
            Uri uri = null;
            if (cursor != null && cursor.moveToFirst())
              {
              int idColumn =
                  cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
              int id = cursor.getInt(idColumn);
              // A found row becomes a content Uri of the form EXTERNAL_CONTENT_URI/<id>, which
              // other apps can open.
              uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
              }
            else
              {
              // When the scanner has not indexed the file yet, a row is inserted with just its
              // path so a content Uri can still be produced.
              if (outputFile.exists())
                {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, realPath);
                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
              }
            if (cursor != null)
              cursor.close();
            if (uri != null)
              {
              Intent localIntent = new Intent(Intent.ACTION_ATTACH_DATA);
              localIntent.setDataAndType(uri, "image/*");
              localIntent.putExtra("mimeType", "image/*");
              // The receiving app needs explicit permission to read the content Uri.
              localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
              intent = Intent.createChooser(localIntent, getString(R.string.set_as_chooser_title));
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              getActivityTitleForAnalytics();
              try
                {
                startActivity(intent);
                }
              catch (ActivityNotFoundException e)
                {
                // Reached when no installed activity accepts ACTION_ATTACH_DATA.
                if (WallpaperHelper.hasFallbackHandler())
                  {
                  WallpaperHelper.runFallbackHandler(this);
                  }
                else
                  {
                  try
                    {
                    if (filename != "")
                      {
                      try
                        {
                        // Same direct-stream route as the pre-API 9 branch, used when no fallback
                        // handler is registered.
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(filename);
                        WallpaperManager wpm =
                            WallpaperManager.getInstance(this);
                        try
                          {
                          wpm.setStream(inputStream);
                          }
                        finally
                          {
                          inputStream.close();
                          }
                        getActivityTitleForAnalytics();
                        }
                      catch (IOException ex)
                        {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                      }
                    }
                  catch (NullPointerException x)
                    {
                    }
                  }
                }
              }
            }
          }
        }
      }
    }

  /**
   * Builds one fragment per entry of the photo file array. Fragment state is kept by the base
   * class; the weak map, keyed by position, lets the activity reach live fragments without keeping
   * them from being collected.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
    Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();
    public PhotoPagerAdapter(FragmentManager fm)
      {
      super(fm);
      }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
      {
      super.destroyItem(container, position, object);
      // Clearing the reference marks the page as gone for the caption toggle loop.
      WeakReference<Fragment> weakReference = fragments.get(position);
      if (weakReference != null)
        weakReference.clear();
      }

    @Override
    public int getCount()
      {
      // The count is the length of the file array; the title and caption arrays must have at least
      // this many entries, since getItem indexes all three with the same position.
      return getResources().getStringArray(R.array.Gallery115059_photo_files).length;
      }

    @Override
    public android.support.v4.app.Fragment getItem(int position)
      {
      // Returns null only when resources or one of the arrays is unavailable.
      PhotoViewerFragment fragment = null;
      Resources resources = getResources();
      if (resources != null)
        {
        String[] files = resources.getStringArray(R.array.Gallery115059_photo_files);
        String[] titles = resources.getStringArray(R.array.Gallery115059_photo_titles);
        String[] captions = resources.getStringArray(R.array.Gallery115059_photo_captions);
        if (files != null &&
            titles != null &&
            captions != null)
          fragment = PhotoViewerFragment.newInstance(
              "Gallery115059/gallery_707872_688417_115059/" + files[position],
              titles[position],
              captions[position],
              captionsVisible,
              imageCache);
        }
      return fragment;
      }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
      {
      // The base class may return an existing fragment rather than a new one, so any older
      // reference for this position is cleared and replaced.
      Object object = super.instantiateItem(container, position);

      if (object != null)
        {
        PhotoViewerFragment fragment = (PhotoViewerFragment)object;

        WeakReference<Fragment> weakReference = fragments.get(position);
        if (weakReference != null)
          weakReference.clear();
        fragments.put(position, new WeakReference<Fragment>(fragment));
        }
      return object;
      }
    }

  /**
   * An inner class, so it reads and resets the activity's wallpaperPending flag.
   */
  private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
    private WallpaperChangeReceiver()
      {
      }

    @Override
    public final void onReceive(Context context, Intent intent)
      {
      // Changes not started by this screen leave the flag false and show no toast.
      if (wallpaperPending)
        {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
        }
      }
    }
  }
