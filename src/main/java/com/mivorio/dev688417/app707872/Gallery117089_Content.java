/*
 * Shows the gallery's bundled asset photos in a swipeable pager and lets the user toggle captions,
 * share the current photo or set it as wallpaper. File names, titles and captions come from three
 * parallel string arrays, and both getPhotoPath and the adapter put the same asset folder prefix
 * in front of each file name. PhotoPagerAdapter builds one PhotoViewerFragment per page and keeps
 * weak references by position, so the captions toggle can reach pages that are still alive.
 * Setting wallpaper goes from setWallpaperWithPermission, through the storage permission, to
 * setAsWallpaper. That method either streams the asset straight to WallpaperManager, or copies it
 * into public Pictures storage with prepareImageUri, resolves a MediaStore content Uri and offers
 * an attach-data chooser. Caption visibility survives recreation through the "CaptionState"
 * instance-state key.
 */
package com.mivorio.dev688417.app707872;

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
import android.support.v4.view.ViewPager;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own page-change listener, so it can push the current caption visibility into
 * pages as they scroll into view.
 */
public class Gallery117089_Content extends MivorioActivity
    implements ViewPager.OnPageChangeListener {

  // ~ Static fields/initializers ---------------------------------------------

  private static MivorioActivity.ThemeHelper themeHelper =
      new MivorioActivity.ThemeHelper();

  // ~ Instance fields --------------------------------------------------------

  PhotoPagerAdapter adapter;
  PhotoViewPager pager;
  int pendingPosition = -1;
  /**
   * setWallpaperWithPermission sets this to 2 before any request, and onRequestPermissionsResult
   * tests for the literal 2, so the two values must stay equal.
   */
  private int permissionRequestCode;
  /**
   * Registered in onCreate and unregistered in onDestroy; the pair must stay balanced or
   * unregisterReceiver throws.
   */
  private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
  /**
   * Fixed switch for the captions feature: when false, the captions menu item is removed and
   * captionState starts hidden.
   */
  private boolean captionsEnabled              = true;
  /**
   * Caption visibility currently applied to every page; flipped by the captions menu item, passed
   * to each new fragment in getItem, and saved and restored under "CaptionState".
   */
  private boolean captionState                 = captionsEnabled;
  /**
   * Assigned in onCreate before the adapter is built, so every fragment the adapter creates
   * receives the shared cache rather than null.
   */
  private ImageCache imageCache          = null;

  // ~ Methods ----------------------------------------------------------------

  private Uri prepareImageUri(int position, boolean setAsWallpaper)
  {
      String assetName = getPhotoPath(position);
      Uri resultUri = null;
      if (assetName != "") {
          Uri assetUri = Uri.parse(assetName);
          if (assetUri != null) {
              File targetFile = null;
              // Name and extension are cut from the last path segment at its last dot: for an
              // asset ending in "rose.png", fileName is "rose.png" and fileExt is ".png".
              String fileName = assetUri.getLastPathSegment();
              String fileExt =
                  fileName.substring(fileName.lastIndexOf("."));
              // In wallpaper mode only the extension is kept and the base name becomes
              // "wallpaper", so "rose.png" is saved as "wallpaper.png", or as "wallpaper1.png" if
              // that name is taken.
              if (setAsWallpaper) {
                  if ((fileName == null) || ("".equals(fileName))) {
                      fileName = "wallpaper";
                      fileExt = ".jpg";
                  } else {
                      fileExt = fileName.substring(
                          fileName.lastIndexOf("."));
                      fileName = "wallpaper";
                  }
              } else {
                  if ((fileName == null) || ("".equals(fileName))) {
                      fileName = "image";
                      fileExt = ".jpg";
                  }
              }
              File picturesFolder = null;
              // FROYO and later use the public Pictures directory; older builds assemble the same
              // Pictures path by hand under the external storage root. Both then add the same
              // fixed subfolder.
              if (Build.VERSION.SDK_INT >=
                  android.os.Build.VERSION_CODES.FROYO) {
                  picturesFolder =
                      Environment
                          .getExternalStoragePublicDirectory(
                              Environment.DIRECTORY_PICTURES);
                  picturesFolder =
                      new File(picturesFolder, File.separator
                          + "النقش الصحراوي و الهندي 2018");
              } else {
                  picturesFolder =
                      new File(Environment
                          .getExternalStorageDirectory()
                          + File.separator
                          + "Pictures"
                          + File.separator
                          + "النقش الصحراوي و الهندي 2018");
              }
              // Creates the folder and any missing parents. If creation fails, opening the output
              // file below throws, and the method returns null.
              if (!picturesFolder.exists()) {
                  picturesFolder.mkdirs();
              }
              String picturesPath = picturesFolder.getAbsolutePath();
              if (picturesPath != null) {
                  // uniqueFileUrl appends a counter so that an earlier copy is never overwritten.
                  String fileUrl =
                      uniqueFileUrl(picturesPath, fileName, fileExt);
                  if (fileUrl != null) {
                      resultUri = Uri.parse(fileUrl);
                      if (resultUri != null) {
                          targetFile = new File(resultUri.getPath());
                      }
                  }
              }
              if (targetFile != null) {
                  try {
                      // openFd gives a descriptor for the asset, and copyAssetToFile streams its
                      // bytes into the target file.
                      copyAssetToFile(getResources().getAssets().openFd(assetName),
                          targetFile);
                      // Asks the media scanner to index the new file. The scan runs
                      // asynchronously, which is why setAsWallpaper can still insert the
                      // MediaStore row itself when its query finds none.
                      sendBroadcast(new Intent(
                          Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                          resultUri));
                  } catch (IOException e) {
                      e.printStackTrace();
                      // A failed copy yields null, and setAsWallpaper turns that into the failure
                      // toast.
                      return null;
                  }
              }
          }
      }
      return resultUri;
  }
  
  private static String uniqueFileUrl(String directory, String name, String ext)
  {
      int suffix = 0;
      String resultName = name + ext;
      File checkFile = new File(directory, resultName);
      while (checkFile.exists()) {
          suffix ++;
          resultName = name + suffix + ext;
          checkFile = new File(directory, resultName);
      }
      return "file://" + directory + File.separator + resultName;
  }
  
  private void setWallpaperWithPermission()
  {
      // Stored before any request so the code passed to requestPermissions matches what
      // onRequestPermissionsResult checks.
      permissionRequestCode = 2;
      // Check for permissions
      int permissionCheck =
          android.support.v4.content.ContextCompat.checkSelfPermission(
              this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
      // Three outcomes: permission already held sets the wallpaper at once; an earlier refusal
      // shows a rationale dialog first; otherwise the system prompt is shown. In both prompting
      // cases the result arrives later, in onRequestPermissionsResult.
      if (permissionCheck != android.content.pm.PackageManager.PERMISSION_GRANTED) {
          // Permission is not granted
          if (ActivityCompat.shouldShowRequestPermissionRationale(
              this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              // Show an explanation to the user *asynchronously* --
              // don't block
              // this thread waiting for the user's response! After the user
              // sees the explanation, try again to request the permission.
              String permissionRationale =
                  getString(R.string.file_save_permission_request);
              // One listener serves both buttons: OK starts the real permission request, and
              // Cancel only dismisses the dialog, so no wallpaper is set.
              DialogInterface.OnClickListener dialogListener =
                  new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dlg, int buttonId)
                      {
                          switch (buttonId) {
                          case DialogInterface.BUTTON_POSITIVE:
                              ActivityCompat.requestPermissions(
                                  Gallery117089_Content.this,
                                  new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                  permissionRequestCode);
                              break;
                          case DialogInterface.BUTTON_NEGATIVE:
                              break;
                          }
                      };
                  };
              android.support.v7.app.AlertDialog.Builder permissionAlert =
                  new android.support.v7.app.AlertDialog.Builder(this)
                      .setMessage(permissionRationale)
                      .setPositiveButton(android.R.string.ok, dialogListener)
                      .setNegativeButton(android.R.string.cancel, dialogListener);
              android.support.v7.app.AlertDialog alert = permissionAlert.create();
              alert.show();
          } else {
              // No explanation needed, we can request the permission.
              ActivityCompat
                  .requestPermissions(this, new String[] {
                      android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                  }, permissionRequestCode);
          }
       } else {
           // Permission has already been granted
           setAsWallpaper(this.pager.getCurrentItem());
    }
  }

  // ~ Inner Classes ----------------------------------------------------------

  /**
   * The Class PhotoPagerAdapter.
   */
  public final class PhotoPagerAdapter
      extends FragmentStatePagerAdapter {

    // ~ Instance fields
    // --------------------------------------------------------

    Map<Integer, WeakReference<Fragment>> fragmentRefs =
        new HashMap<Integer, WeakReference<Fragment>>();

    // ~ Constructors
    // -----------------------------------------------------------

    /**
     * Instantiates a new photo pager adapter.
     *
     * @param fm
     *          the fm
     */
    public PhotoPagerAdapter(FragmentManager fm)
    {
      super(fm);
    } // PhotoPagerAdapter

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.FragmentStatePagerAdapter#destroyItem(android.
     * view.ViewGroup, int, java.lang.Object)
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {

      // The base class removes the page's fragment first. Clearing the weak reference then makes
      // the caption loop in onOptionsItemSelected see null for this position; the map entry itself
      // stays.
      super.destroyItem(container, position, object);

      WeakReference<Fragment> weakRef = fragmentRefs.get(position);

      if (weakRef != null) {
        weakRef.clear();
      } // end if
    } // end destroyItem

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.view.PagerAdapter#getCount()
     */
    @Override
    public int getCount()
    {
      // The page count follows the photo_files array alone; the titles and captions arrays need at
      // least as many entries, or getItem fails on the index.
      Resources resources = getResources();
      return resources
          .getStringArray(R.array.Gallery117089_photo_files).length;
    } // end getCount

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.FragmentStatePagerAdapter#getItem(int)
     */
    @Override
    public Fragment getItem(int position)
    {
      // Builds the page from the three parallel arrays at the same index. captionState is passed
      // at creation time, so pages that were not alive during a toggle still come up matching it.
      Fragment resultFragment = null;
      Resources resources = getResources();
      if (resources != null) {
        
        // Load additional images details from resources
        String[] photoFiles =
            resources
                .getStringArray(R.array.Gallery117089_photo_files);
        String[] photoTitles =
            resources
                .getStringArray(R.array.Gallery117089_photo_titles);
        String[] photoCaptions =
            resources
                .getStringArray(R.array.Gallery117089_photo_captions);
        if ((photoFiles != null) &&
            (photoTitles != null) &&
            (photoCaptions != null)) {
          resultFragment =
              PhotoViewerFragment.newInstance(
                  "Gallery117089/gallery_707872_688417_117089/" + photoFiles[position],
                  photoTitles[position], photoCaptions[position],
                  captionState, imageCache);
        }
      }

      return resultFragment;
    } // end getItem

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.FragmentStatePagerAdapter#instantiateItem(android.view
     * .ViewGroup, int)
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
      // Returns the fragment the manager already holds for this position, or one newly made by
      // getItem. Either way its weak reference replaces any older one, so fragmentRefs tracks the
      // live page.
      Object fragment =
          super.instantiateItem(container, position);

      if (fragment != null) {
        // The cast holds because getItem only ever creates PhotoViewerFragment instances.
        PhotoViewerFragment photoView = (PhotoViewerFragment) fragment;
        WeakReference<Fragment> weakRef = fragmentRefs.get(position);

        if (weakRef != null) {
          weakRef.clear();
        }

        fragmentRefs.put(position,
            new WeakReference<Fragment>(photoView));
      } // end if

      return fragment;
    } // end instantiateItem
  } // end PhotoPagerAdapter

  /**
   * Updates captions of the photo fragment
   * @param position Fragment position
   * @param showCaption Show or hide caption
   */
  private void updateFragment(int position, boolean showCaption, boolean animate)
  {
    PhotoViewerFragment fragment;
    // The bounds check absorbs position + 1 from onPageScrolled on the last page, and any
    // out-of-range index.
    if ((position >= 0) && (position < adapter.getCount())) {
      // instantiateItem is used as a lookup; for a page the pager already holds it returns that
      // page's fragment.
      fragment =
          (PhotoViewerFragment) adapter.instantiateItem(pager,
              position);
      if (fragment != null) {
        fragment.setCaptionVisible(showCaption, animate);
      }
    }
  }

  /**
   * Handles broadcasts indicating the wallpaper has been changed.
   */
  private final class WallpaperSetReceiver
      extends BroadcastReceiver {
    /*
     * (non-Javadoc)
     *
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Only shows the toast when setAsWallpaper set the flag on one of its direct
      // WallpaperManager paths; wallpaper changes from any other source are ignored. Resetting the
      // flag keeps the toast to one per request.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully,
            Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    } // end onReceive
  } // end WallpaperSetReceiver

  private static void copyAssetToFile(AssetFileDescriptor assetFd, File targetFile)
      throws IOException {
      // Copies in 8 KB chunks. Errors are logged and rethrown, so prepareImageUri sees the
      // failure.
      BufferedInputStream inStream = null;
      BufferedOutputStream outStream = null;
      try {
          byte[] buf = new byte[8192];

          inStream = new BufferedInputStream(assetFd.createInputStream());
          outStream = new BufferedOutputStream(new FileOutputStream(targetFile));
          int c;
          // read returns -1 only at end of stream. Only c bytes are written because the final read
          // may fill the buffer only partly.
          while ((c = inStream.read(buf)) != -1) {
              outStream.write(buf, 0, c);
          }
      } catch (IOException e) {
          e.printStackTrace();
          throw e;
      } finally {
          // Closing the buffered output also flushes its last buffered bytes to the file, so the
          // copy is complete only after this finally block runs.
          if (inStream != null) {
              try {
                  inStream.close();
              } catch (IOException e) {
                  e.printStackTrace();
                  throw e;
              }
          }
          if (outStream != null) {
              try {
                  outStream.close();
              } catch (IOException e) {
                  e.printStackTrace();
                  throw e;
              }
          }
      }
  }

  /**
   * When true, onCreate opens the pager at the page named by the "index_position" extra.
   */
  private boolean useIntentIndex = true;
  /**
   * Fixed when the instance is created; it gates the wallpaper menu items and every path in
   * setAsWallpaper.
   */
  private boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
  private boolean shareEnabled = true;
  /**
   * Set just before a direct WallpaperManager call and cleared on failure or when the receiver
   * shows its toast.
   */
  private boolean wallpaperPending = false;

  @Override
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery117089_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "Photo";
  }

  @Override
  protected int getDetailOverridesResId()
  {
    // Maps each unpinned detail style to its pinned counterpart, with and without background
    // image; any other style id passes through unchanged.
    int lastResId = super.getDetailOverridesResId();

    if (lastResId ==
        R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      lastResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (lastResId == R.style.DetailOverrides_UnpinnedNoImage) {
      lastResId = R.style.DetailOverrides_PinnedNoImage;
    }

    return lastResId;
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
  } // end getParentClassNamesArray

  @Override
  protected boolean isDetailActivity()
  {
    return true;
  }

  @Override
  protected boolean isParentReachable()
  {
    // The answer comes from the shared static helper, queried with the "material" key.
    return themeHelper.isReachable(this, "material");
  } // end isParentReachable

  @Override
  protected boolean isToolbarEnabled()
  {
    return true;
  }

  /*
   * (non-Javadoc)
   *
   * @see android.support.v4.app.FragmentActivity#onBackPressed()
   */
  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
   */
  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    int pagerPos = pager.getCurrentItem();
    if (pagerPos != -1) {
      // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2
      // is consumed without any action, and other groups go to the superclass.
      switch (item.getGroupId()) {
      case 1:
        if (wallpaperEnabled) {
          setWallpaperWithPermission();
        }
        break;
      case 2:
        break;
      case 3:
        if (shareEnabled) {
          Intent shareIntent = createShareIntent(pagerPos);
          if (shareIntent != null) {
            startActivity(shareIntent);
          }
        }
        break;
      default:
        return super.onContextItemSelected(item);
      }

      return true;
    }

    return super.onContextItemSelected(item);
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.mivorio.dev688417.app707872.MivorioActivity#onCreate(android.os
   * .Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setToolbarTitle(R.string.Gallery117089_activity_title);

    // captionState has to be settled before the adapter exists, because getItem copies it into
    // each fragment it creates.
    if (savedInstanceState != null) {
      captionState =
          savedInstanceState.getBoolean("CaptionState", true);
    } else {
      captionState = captionsEnabled;
    }

    // Fetched before the adapter is created so getItem never passes a null cache.
    imageCache = ImageCache.getInstance(this);

    // Register to receive wallpaper intent broadcasts.
    IntentFilter intentFilter =
        new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // The action is ACTION_WALLPAPER_CHANGED, so the receiver hears every wallpaper change; the
    // wallpaperPending flag filters them.
    registerReceiver(wallpaperSetReceiver, intentFilter);

    adapter = new PhotoPagerAdapter(getSupportFragmentManager());
    pager = (PhotoViewPager) findViewById(R.id.pager);

    // Set the page margin to 16dp
    pager.setPageMargin(
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
            getResources().getDisplayMetrics()));

    pager.setAdapter(adapter);
    // Without this listener, pages scrolled into view would not pick up caption toggles made while
    // they were off screen.
    pager.setOnPageChangeListener(this);

    // and switch if we have any requests.
    if (useIntentIndex) {
      int position = -1;
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
        // -1 means no page was requested, and the pager then stays on its first page.
        position = extras.getInt("index_position", -1);
      } // end if

      if (position != -1) {
        pager.setCurrentItem(position, false);
      } // end if
    } // end if

    // Loading advertisement banner
    LinearLayout contentAdLayout =
        (LinearLayout) findViewById(R.id.contentAdLayout);
    // Loads the content banner into the layout's ad container; onDelayedAdLoad repeats the same
    // call.
    AdLoader.loadBanner(this, contentAdLayout,
        AdSettings.BannerSettings.CONTENT);
  } // end onCreate

  /*
   * (non-Javadoc)
   *
   * @see
   * android.app.Activity#onCreateContextMenu(android.view.ContextMenu,
   * android.view.View, android.view.ContextMenu.ContextMenuInfo)
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
      ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, v, menuInfo);

    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (wallpaperEnabled) {
      // Group 1 and group 3 are the values onContextItemSelected switches on; changing them here
      // means changing them there too.
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    final MenuItem shareItem;

    // Inflates the full menu and then removes items for disabled features. The share item is not
    // inflated but added in code below.
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

    // Initialize the menu items if they are present only
    if (menu != null) {
      if (!captionsEnabled) {
        menu.removeItem(R.id.captions);
      }
      if (!wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }

    // Adding Share menu item
    if (shareEnabled) {
      // Added with id R.id.share so onOptionsItemSelected routes it to createShareIntent.
      shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (shareItem != null) {
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      }

      if (shareItem != null) {
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        shareItem.setIcon(R.drawable.ic_share_black_24dp);
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * (non-Javadoc)
   *
   * @see com.mivorio.dev688417.app707872.MivorioActivity#onDelayedAdLoad()
   */
  @Override
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();

    LinearLayout contentAdLayout =
        (LinearLayout) findViewById(R.id.contentAdLayout);
    AdLoader.loadBanner(this, contentAdLayout,
        AdSettings.BannerSettings.CONTENT);
  } // end onDelayedAdLoad

  /*
   * (non-Javadoc)
   *
   * @see android.app.Activity#onDestroy()
   */
  @Override
  public void onDestroy()
  {
    super.onDestroy();

    // Clean up the intent receiver for wallpapers.
    unregisterReceiver(wallpaperSetReceiver);
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId()) {
    case R.id.set_as_wallpaper:
      // Unlike the context menu, this path does not test wallpaperEnabled; when it is false,
      // onCreateOptionsMenu has already removed this item.
      setWallpaperWithPermission();
      return true;
    case R.id.share:
      Intent shareIntent = createShareIntent(pager.getCurrentItem());
      if (shareIntent != null) {
        startActivity(shareIntent);
      }
      return true;
    case R.id.captions:
      // Flips the state, animates the change on the visible page and applies it to the other live
      // pages without animation. Pages whose fragment has been destroyed get the new state from
      // getItem when they are rebuilt.
      captionState = !captionState;
      int currentItemNumber = this.pager.getCurrentItem();
      updateFragment(currentItemNumber, captionState, true);
      // Updating captions for the other fragments without animation
      PhotoViewerFragment fragment;
      for (int i = 0; i < this.adapter.getCount(); i++) {
        // Entries cleared by destroyItem return null from get and are skipped.
        WeakReference<Fragment> fragmentRef = this.adapter.fragmentRefs.get(i);
        fragment = (fragmentRef != null)
              ? (PhotoViewerFragment) fragmentRef.get() : null;
        if ((i != currentItemNumber) && (fragment != null)) {
          fragment.setCaptionVisible(captionState, false);
        }
      }
      return true;
    default:
      return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Resets the pager's cached page and updates the given fragment.
   */
  @Override
  public void onPageSelected(int position)
  {
    pager.currentPageView = null;
    // Update the current fragment
    updateFragment(position, captionState, false);

  }

  /**
   * Updates the fragments at the given position and the one after it.
   */
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    // Update the current and next fragments
    updateFragment(position, captionState, false);
    // The next page can be partly visible during a swipe, so it is refreshed too; on the last page
    // updateFragment ignores the out-of-range index.
    updateFragment(position + 1, captionState, false);
  }

  @Override
  public void onPageScrollStateChanged(int state)
  {
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Activity#onPause()
   */
  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults)
  {
      // The literal 2 mirrors permissionRequestCode. A cancelled request gives empty grantResults,
      // and a denial does nothing further.
      if (requestCode == 2) {
          // If request is cancelled, the result arrays are empty.
          if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
              // Permission was granted
              setAsWallpaper(this.pager.getCurrentItem());
          }
      } else {
          super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.mivorio.dev688417.app707872.MivorioActivity#onRestoreInstanceState
   * (android.os.Bundle)
   */
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    if (savedInstanceState != null) {
      // Restored before calling super, so captionState is already correct if restoring state
      // recreates the page fragments.
      captionState =
          savedInstanceState.getBoolean("CaptionState", true);
    }

    super.onRestoreInstanceState(savedInstanceState);
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Activity#onResume()
   */
  @Override
  protected void onResume()
  {
    super.onResume();
  } // end onResume

  /*
   * (non-Javadoc)
   *
   * @see
   * com.mivorio.dev688417.app707872.MivorioActivity#onSaveInstanceState
   * (android.os.Bundle)
   */
  @Override
  public void onSaveInstanceState(Bundle savedInstanceState)
  {
    super.onSaveInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      // Saved under the same key that onCreate and onRestoreInstanceState read.
      savedInstanceState.putBoolean("CaptionState", captionState);
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see com.mivorio.dev688417.app707872.MivorioActivity#onStart()
   */
  @Override
  protected void onStart()
  {
    super.onStart();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.mivorio.dev688417.app707872.MivorioActivity#onStop()
   */
  @Override
  protected void onStop()
  {
    super.onStop();
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.mivorio.dev688417.app707872.MivorioActivity#setContentView()
   */
  @Override
  protected void setContentView()
  {
    // The layout must contain the pager and contentAdLayout ids that onCreate looks up.
    setContentView(R.layout.photo_main);
  }

  private Intent createShareIntent(int position)
  {
    Intent shareIntent = null;
    if (shareEnabled) {
      shareIntent = null;
      if (shareEnabled) {
          // The stream Uri is this provider prefix followed by the asset path from getPhotoPath,
          // so the provider serves the file straight from assets without copying it.
          final String providerUri =
              "content://com.mivorio.dev688417.app707872.provider.FileAssetProvider/";
          shareIntent = new Intent(Intent.ACTION_SEND);
          // The MIME type is always image/jpeg, whatever the asset's extension.
          shareIntent.setType("image/jpeg");
          String sharePhotoPath = getPhotoPath(position);
          if (sharePhotoPath != "") {
              shareIntent.putExtra(Intent.EXTRA_STREAM,
                      Uri.parse(providerUri + sharePhotoPath));
          } else {
              // With no photo at this position the intent is dropped, and both callers then skip
              // startActivity.
              shareIntent = null;
          }
      }
    }
    if (shareIntent != null) {
      // Wraps the send intent in a chooser titled with the share_using string.
      shareIntent = Intent.createChooser(shareIntent,
          getString(R.string.share_using));
    }

    return shareIntent;
  }

  private String getPhotoPath(int position)
  {
      String[] imageFiles = this.getResources().getStringArray(R.array.Gallery117089_photo_files);
      // Returns the asset path with the gallery folder prefix for a valid, non-blank entry, and ""
      // otherwise. Entry "a.jpg" at position 0 gives
      // "Gallery117089/gallery_707872_688417_117089/a.jpg", and position -1 gives "".
      return ((position >= 0) && (position < imageFiles.length) &&
              !"".equals(imageFiles[position])) ?
              "Gallery117089/gallery_707872_688417_117089/" + imageFiles[position] : "";
  }

  private void setAsWallpaper(int position)
  {

    if (wallpaperEnabled) {
      // If the api is smaller than Gingerbread we will
      // handle setting the wallpaper ourselves, otherwise
      // we rely on Android to launch an Activity that will.
      if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && 
              (!WallpaperHelper.prefersChooser())) {
        String sourcePhotoPath = getPhotoPath(position);
        if (sourcePhotoPath != "") {
            // The assets copy is for the wallpaper alone.
            try {
                // Set before the call so the broadcast that follows a successful change finds the
                // flag and shows the success toast.
                wallpaperPending = true;
                InputStream wallpaperData =
                          getResources().getAssets().open(sourcePhotoPath);

                try {
                    WallpaperManager.getInstance(Gallery117089_Content.this)
                              .setStream(wallpaperData);
                } finally {
                    // Closed in finally so the asset stream is released even when setStream
                    // throws.
                    wallpaperData.close();
                }
                getActivityTitleForAnalytics();

            } catch (IOException e) {
                // Cleared on failure so a later, unrelated wallpaper change does not show the
                // success toast.
                wallpaperPending = false;
                Toast.makeText(Gallery117089_Content.this,
                              R.string.failed_to_set_wallpaper,
                              Toast.LENGTH_LONG).show();
            }
        }
      } else {
          if (wallpaperEnabled) {
          String sourcePhotoPath = getPhotoPath(position);
          if (sourcePhotoPath != "") {
              // wallpaperEnabled is true on this path, so the copy is saved under the "wallpaper"
              // base name.
              Uri imageUri = prepareImageUri(position, wallpaperEnabled);
              if (imageUri == null) {
                  Toast.makeText(Gallery117089_Content.this,
                          R.string.failed_to_set_wallpaper,
                          Toast.LENGTH_LONG).show();
                  return;
              }
              Uri contentUri = null;
              File existingImageFile = new File(imageUri.getPath());
              String imagePath = existingImageFile.getAbsolutePath();
              
              // Looks up an existing MediaStore row whose DATA column equals the copy's absolute
              // path. If none is found and the file exists, a row is inserted instead, so the
              // chooser always gets a content Uri rather than a file Uri.
              Cursor cursor = getContentResolver().query(
                      MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                      new String[] {
                          MediaStore.Images.Media._ID
                      }, MediaStore.Images.Media.DATA + "=? ",
                      new String[] {
                          imagePath
                      }, null);
              if ((cursor != null) && (cursor.moveToFirst())) {
                  int id = cursor.getInt(cursor
                          .getColumnIndex(MediaStore.MediaColumns._ID));
                  contentUri =
                          Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                  String.valueOf(id));
              } else if (existingImageFile.exists()) {
                  ContentValues values = new ContentValues();
                  values.put(MediaStore.Images.Media.DATA, imagePath);
                  contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
              }
              // The cursor is closed on both branches, after its id has been read.
              if (cursor != null) {
                  cursor.close();
              }
              if (contentUri != null) {
                  // ACTION_ATTACH_DATA with read and write grants lets the chosen app open the
                  // image and use it as wallpaper or for another target it offers. NEW_TASK starts
                  // the chooser in its own task.
                  Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                  intent.setDataAndType(contentUri, "image/*");
                  intent.putExtra("mimeType", "image/*");
                  intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                          | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                  Intent chooser = Intent.createChooser(intent,
                          getString(R.string.set_as_chooser_title));
                  chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  getActivityTitleForAnalytics();
                  try {
                      startActivity(chooser);
                  } catch (ActivityNotFoundException e) {
                      
                      // When no activity can take the attach request, a fallback handler is used
                      // if WallpaperHelper has one; otherwise the asset is streamed directly to
                      // WallpaperManager, as on the older-platform path.
                      if (WallpaperHelper.hasFallbackHandler()) {
                          WallpaperHelper.runFallbackHandler(this);
                      } else {
                          try {
                             if (sourcePhotoPath != "") {
                                 // The assets copy is for the wallpaper alone.
                                 try {
                                     wallpaperPending = true;
                                     InputStream wallpaperData =
                                             getResources().getAssets().open(sourcePhotoPath);
                                     try {
                                         WallpaperManager.getInstance(Gallery117089_Content.this)
                                                 .setStream(wallpaperData);
                                     } finally {
                                         wallpaperData.close();
                                     }
                                     getActivityTitleForAnalytics();
                             
                                 } catch (IOException ioe) {
                                     wallpaperPending = false;
                                     Toast.makeText(Gallery117089_Content.this,
                                             R.string.failed_to_set_wallpaper,
                                             Toast.LENGTH_LONG).show();
                                 }
                             }
                         } catch (NullPointerException npe) {
                         }
                      }
                  }
              }
          }
          }
      }
    }
  }
} // end Gallery117089_Content
