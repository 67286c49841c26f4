/*
 * Shows a grid of thumbnails for image assets bundled with the app and lets the user open, share
 * or set one as wallpaper. PhotoAdapter loads each thumbnail through ImageCache, and its view
 * holders pass taps to onItemClick and build a long-press menu whose item id carries the adapter
 * position. onContextItemSelected routes that menu: share builds a content URI for the asset,
 * while wallpaper first secures storage permission and then runs setAsWallpaper. setAsWallpaper
 * either streams the asset straight into WallpaperManager or copies it to the public pictures
 * folder, registers it with the media store and offers a "set as" chooser. The wallpaperPending
 * flag links setAsWallpaper to WallpaperReceiver, which is registered in onCreate and unregistered
 * in onDestroy.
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

public class Gallery117353 extends MivorioActivity implements PhotoClickListener {
	/**
	 * -1 marks "not resolved yet"; onCreate fills it from ThemeResolver only while it still holds
	 * that value.
	 */
	int themeColor = -1;
	private static boolean shareEnabled = true;
	/**
	 * Static, so it is computed once when the class loads and shared by the activity and the
	 * nested view holders, which check it before offering the wallpaper menu entry.
	 */
	private static boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();

	private static MivorioActivity.ThemeHelper navHelper = new MivorioActivity.ThemeHelper();
	
	final static private int WALLPAPER_REQUEST_CODE = 2;
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
  	/**
  	 * Request code used by the rationale dialog's listener; it is set to WALLPAPER_REQUEST_CODE
  	 * just before that dialog can appear.
  	 */
  	int permissionRequestCode;
  	/**
  	 * Adapter position saved before a permission request so onRequestPermissionsResult can resume
  	 * setAsWallpaper for the same photo.
  	 */
  	private int pendingItemPosition;
  
	private int lastPosition = -1;

	// Set while a wallpaper change is pending, so the receiver can confirm it.
	private boolean wallpaperPending = false;
	
	// Handle the system event that should indicate wallpaper change has been successfully posted
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	/**
	 * Thumbnail edge length in pixels and grid column count, both derived from the display size in
	 * onCreate and handed to the adapter and GridLayoutManager.
	 */
	private int thumbWidth = 0;
	private int columnCount = 0;
	/**
	 * 0 selects a vertical list; 1 selects a grid with spacing; any other value falls back to the
	 * list.
	 */
	private int layoutType = 1;


	@Override
	protected String getActivityTitleForAnalytics() {
		return getString( R.string.Gallery117353_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected void setContentView() {
		setContentView( R.layout.photo_index_main);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return navHelper.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}


	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before any wallpaper can be set so the confirmation broadcast is never
		// missed; onDestroy removes it.
		registerReceiver(wallpaperReceiver, filter);
		
		if (this.themeColor == -1)
			this.themeColor = ThemeResolver.resolve( this);	

		setToolbarTitle( R.string.Gallery117353_activity_title);


		recyclerView = (RecyclerView)findViewById(R.id.recycler);
		if(recyclerView != null) {

			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			
			int columnsWide = 3;
			int columnsTall = 3;
			// Fits at least three thumbnails across the shorter dimension, then widens the cell
			// count so the width is filled. Example: 1920x1080 gives min(640, 360) = 360, 1920/360
			// = 5 columns, 5 < 5.33 so 6 columns, and thumbWidth becomes 1920/6 = 320. On
			// 1080x1920 it stays at 3 columns of 360.
			thumbWidth = Math.min(display.getWidth() / columnsWide, display.getHeight()  / columnsTall);
			columnCount = display.getWidth() / thumbWidth;
			// Integer division truncates, so a leftover fraction adds one more column and the
			// cells shrink instead of leaving a gap.
			if (columnCount < (double) display.getWidth() / thumbWidth) 
				columnCount ++;
			thumbWidth = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			switch (this.layoutType) {
			case 0 :
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1 :
				layoutManager = new GridLayoutManager(this, this.columnCount);
				break;
			default :
				layoutManager = new LinearLayoutManager(this);
				break;				
			}

			recyclerView.setLayoutManager(layoutManager);



			adapter = new PhotoAdapter(this, this.thumbWidth, this);
			
			if (this.layoutType == 1)
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));

			recyclerView.setAdapter(adapter);
		}



        LinearLayout adLayout = (LinearLayout) findViewById( R.id.contentAdLayout);
		AdLoader.loadBanner(this, adLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadBanner(this, (LinearLayout) findViewById( R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected( item);
	}

	
	// Handle the wallpaper and share actions chosen from a thumbnail's context menu.
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    
		// The item id is the adapter position stored by the view holder, not a menu constant;
		// NO_POSITION means the holder was not bound when the menu was built.
		int menuItemPosition= item.getItemId();
	    if (menuItemPosition == RecyclerView.NO_POSITION) {
	      // Let the superclass handle the menu selection
	      return super.onContextItemSelected(item);
	    }
		
	    
		// Group ids match those added in onCreateContextMenu: Menu.FIRST (1) for wallpaper and
		// Menu.FIRST + 2 (3) for share; the thumbnail menu here never adds group 2.
		switch(item.getGroupId()) {
		case 1: // WALLPAPER
			if (!Gallery117353.wallpaperEnabled)
				return(true);

              // Check if the permissions has already been granted
              this.permissionRequestCode = WALLPAPER_REQUEST_CODE;
              // Saved before any request so the permission callback knows which photo to use.
              pendingItemPosition= menuItemPosition;
              if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                  != PackageManager.PERMISSION_GRANTED) {
  
                // Should we show an explanation?
            	if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                	String permissionRationale= getString(R.string.file_save_permission_request);
                	DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	// Only the positive button triggers the request; cancel simply
                        	// dismisses, leaving the wallpaper unset.
                        	if (whichButton == DialogInterface.BUTTON_POSITIVE)
                        		ActivityCompat.requestPermissions(Gallery117353.this,
                          		      	new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                          		      	permissionRequestCode);
                        	}
                  		};
                	new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionRationale).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();
            	}
          
            	// No explanation needed, we can request the permission.
            	else
              		ActivityCompat.requestPermissions(this,
                    	  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    	  WALLPAPER_REQUEST_CODE);
              } 
            
            else 
              // the permission is already granted 
              setAsWallpaper(menuItemPosition);
            
			return (true);
		case 2: // SAVE
			return true;
		case 3: // SHARE
			if (!Gallery117353.shareEnabled)
				return true;
	
			Intent shareImageIntent = null;
			if (Gallery117353.shareEnabled) {
						shareImageIntent= new Intent(android.content.Intent.ACTION_SEND);
						shareImageIntent.setType("image/jpeg");
						String photoUrlPath= getPhotoPath(menuItemPosition);
						if (photoUrlPath != "") {
	 						// The share target receives a provider URI ending with the asset's
	 						// relative path, so the photo is served from the APK assets without
	 						// first being copied out.
	 						Uri sharedItemUri= Uri.parse("content://com.mivorio.dev688417.app707872.provider.FileAssetProvider/" + photoUrlPath); 
							shareImageIntent.putExtra(Intent.EXTRA_STREAM, sharedItemUri);
			
							shareImageIntent= Intent.createChooser(shareImageIntent, getString(R.string.share_using));
						}
						else
							shareImageIntent = null;
			}
			if (shareImageIntent != null)
				startActivity(shareImageIntent);
			return true;
		}
		// Let the superclass handle the menu selection
		return super.onContextItemSelected(item);
	}
	
	private Uri createWallpaperUri(int position, boolean forWallpaper) {
		String photoUrlPath= getPhotoPath(position);
		Uri uri;
		
		uri= ((photoUrlPath == "") ? null : Uri.parse(photoUrlPath));
		  	    
	    
		// At this point uri contains the Uri of the asset
	    if (uri != null) {
			// For a relative asset path such as "dir/sub/a.jpg" this yields "a.jpg", and the
			// extension is taken from its last dot, giving ".jpg".
			String assetFilePath = uri.getLastPathSegment();
			String fileNamePrefix = assetFilePath;
			String fileNameExt = assetFilePath.substring(assetFilePath.lastIndexOf("."));
	  
			if (forWallpaper) {
				if ( null != assetFilePath && !"".equals( assetFilePath)) {
					fileNameExt = assetFilePath.substring(assetFilePath.lastIndexOf("."));
					fileNamePrefix = "wallpaper";
				}
				else {
					fileNamePrefix = "wallpaper";
					fileNameExt = ".jpg";
				}
			}
			else {
				if ( null == assetFilePath || "".equals( assetFilePath)) {
					fileNamePrefix = "image";
					fileNameExt = ".jpg";
				}
			}

            File dir;
            
            // Newer systems expose the standard pictures directory; older ones build the same path
            // under the external storage root. Both use the same fixed album folder name.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
                dir = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES),
                        File.separator + "النقش الصحراوي و الهندي 2018");
            } else {
                dir = new File( Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                        + File.separator + "النقش الصحراوي و الهندي 2018");
            }
            
            if ( !dir.exists()) {
                dir.mkdirs();
            }
            
		    String imgurl = null;
		    Uri fileUri = null;
		    
		    File dst = null;
		    
		    imgurl = dir.getAbsolutePath();
		    if (imgurl != null)
		    	imgurl = uniqueFileUrl(imgurl, fileNamePrefix, fileNameExt);
		    	    
		    if (imgurl != null) {		    
		    	fileUri = Uri.parse(imgurl);
		    	if (fileUri != null)
		    		dst = new File(fileUri.getPath());
		    }
		    
		    if (dst != null) {
				try {
					// openFd needs the asset stored uncompressed in the APK; otherwise it throws
					// IOException and the method returns null.
					copyAssetToFile(getResources().getAssets().openFd( photoUrlPath), dst);
					
					// Asks the media scanner to index the new file so gallery apps and the media
					// store can find it.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
					return fileUri;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
		    }
		    return fileUri;
		}
	    
	    return null;
	}

	private static String uniqueFileUrl(String a_strPath, String a_strBaseName, String a_strExt) {
      String strBaseName = a_strBaseName;
      int nID = 0;
      String strFilename = strBaseName + a_strExt;
      File file = new File(a_strPath, strFilename);
      while (file.exists()) {
        nID++;
        strFilename = strBaseName + nID + a_strExt;
        file = new File(a_strPath, strFilename);
      }
 
      return "file://" + a_strPath + File.separator + strFilename;
    }

    /**
     * Streams the asset into a_dst in 8 KB chunks, overwriting any existing file, and rethrows any
     * read or write error after logging it so the caller can report failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor a_asset, File a_dst) throws IOException {
      BufferedInputStream bis = null;
      BufferedOutputStream bos = null;
      try {
        byte[] abyBuffer = new byte[8192];
        int nRead;
        bis = new BufferedInputStream(a_asset.createInputStream());
        bos = new BufferedOutputStream(new FileOutputStream(a_dst));
        while ( (nRead = bis.read(abyBuffer)) != -1) 
          bos.write(abyBuffer, 0, nRead);

      } catch (IOException e) { 
        e.printStackTrace();
        throw e;
      } finally {
        try {
          if (bis != null) bis.close();
          if (bos != null) bos.close();
        } catch (IOException e) { 
          e.printStackTrace();
          throw e;
        }
      }
    }
    
	/**
	 * Maps an adapter position to an asset path under the gallery folder, or "" when the array
	 * entry is blank. Positions come from the thumbnail array, so this array needs the same order
	 * and at least as many entries, or the lookup throws.
	 */
	private String getPhotoPath(int a_nPhoto) {
		String contentFilesPath = "Gallery117353/gallery_707872_688417_117353/";
		String files[]= getResources().getStringArray(R.array.Gallery117353_photo_files);
		String photoUrlPath= "";
		
		if (!"".equals(files[a_nPhoto]))
			photoUrlPath = contentFilesPath + files[a_nPhoto];
		return photoUrlPath;
	}
	
	private void setAsWallpaper(int item) {

		  if (!wallpaperEnabled)
              return;

 		  // Before Gingerbread, unless WallpaperHelper prefers a chooser, the asset is written
 		  // straight into WallpaperManager; every other case goes through a copied file and an
 		  // external "set as" chooser.
 		  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
            String photoUrlPath = getPhotoPath(item);  
			if (photoUrlPath != "") {
				try {
					// Raised before setStream so the WALLPAPER_CHANGED broadcast this triggers
					// shows the success toast; it is cleared again if opening or writing the asset
					// fails.
					wallpaperPending = true;
					
					Resources resources = getResources();
					
					InputStream inputStream;
					inputStream = resources.getAssets().open(photoUrlPath);
					
					try {
						WallpaperManager.getInstance( this).setStream(inputStream);
					} finally {
						inputStream.close();
					}
					
					getActivityTitleForAnalytics();

				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
 		  } else if (wallpaperEnabled){
		    String photoURLPath = getPhotoPath(item);
		    if (photoURLPath != "") {
		      // Copy the asset to the public pictures folder so other apps can read it
		      Uri assetURI = createWallpaperUri(item, wallpaperEnabled);
		      if (assetURI == null) {
		        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		        return;
		      }
		      File f = new File(assetURI.getPath());
		      String path = f.getAbsolutePath();

		      // Find the copied file in the media store, or add it there
		      Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		              new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
		      Uri contentUri = null;
		      if (cursor != null && cursor.moveToFirst()) {
		        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
		        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
		      } else if (f.exists()) {
		        ContentValues values = new ContentValues();
		        values.put(MediaStore.Images.Media.DATA, path);
		        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		      }
		      if (cursor != null)
		        cursor.close();
		     
		      // Use the media Uri to post a wallpaper change intent
		      if (contentUri != null) {  
			    // ACTION_ATTACH_DATA with read and write grants lets the chosen app, such as a
			    // launcher or gallery, apply the image as wallpaper or contact photo.
			    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

		        intent.setDataAndType(contentUri, "image/*");
		        intent.putExtra("mimeType","image/*");
		        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
		        // NEW_TASK runs the chooser as a separate task rather than on top of this
		        // activity's stack.
		        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        this.getActivityTitleForAnalytics();
		        try {
		          startActivity(chooserIntent);
		        } catch (ActivityNotFoundException activityNotFound) {
			      // With no app to handle the chooser, a registered fallback handler runs first;
			      // otherwise the asset is streamed into WallpaperManager directly, as on old
			      // systems.
			      if (WallpaperHelper.hasFallbackHandler()) {
				    WallpaperHelper.runFallbackHandler(this);
				  }	  
				  else try {
				    if (photoURLPath != "" ) {
					  try {
						// Same flag handling as the direct path above: set before writing, cleared
						// on failure so a later unrelated wallpaper change shows no toast.
						wallpaperPending = true;
						
						Resources resources = getResources();
						
						InputStream inputStream;
						inputStream = resources.getAssets().open(photoURLPath);
						
						try {
							WallpaperManager.getInstance( this).setStream(inputStream);
						} finally {
							inputStream.close();
						}
						
						getActivityTitleForAnalytics();
					  } catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					  }
				    }			
				  } catch (NullPointerException e) {
			        // ignored
			      }
		        }
		      }
		    }      
		  } 
 	}
	
	
	
	@Override 
    protected void onPause() {
    	super.onPause();
	}

	@Override 
    protected void onResume() {
    	super.onResume();
	}
	
	@Override
    protected void onStart(){
       super.onStart();
 	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		boolean isPermissionGranted = false;
		switch (requestCode) {
		  	case WALLPAPER_REQUEST_CODE:
		  		// If request is cancelled, the result arrays are empty.
		  		if (grantResults.length > 0 &&
		            grantResults[0] == PackageManager.PERMISSION_GRANTED)
		          isPermissionGranted = true;
		  		
		  		if (isPermissionGranted) 
		  			setAsWallpaper(this.pendingItemPosition);	
		  		break;
		  	default:
		  		// Other request codes are not handled here and go to the base activity.
		  		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	            return;
		}
	}


	@Override
	public final void onItemClick(int position) {
    	// The pager activity is resolved by name at runtime; if the class is missing, the
    	// ClassNotFoundException is caught and the tap does nothing.
    	final String galleryPager = "com.mivorio.dev688417.app707872.Gallery117353_Content";
    	
    	try {
			Class galleryPagerClass = Class.forName(galleryPager);
			Intent galleryPagerIntent = new Intent(this, galleryPagerClass);
			
			// CLEAR_TOP reuses an existing pager instance on the back stack instead of stacking a
			// new one.
			galleryPagerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// The pager reads this extra to open at the tapped photo.
			galleryPagerIntent.putExtra("index_position", position);
			Navigator.startActivity(this, galleryPagerIntent);
        } catch (ClassNotFoundException e) {
        }
	}
	
	
	
	// Adapter that shows the gallery thumbnails
	public static final class PhotoAdapter extends RecyclerView.Adapter {
	  private final LayoutInflater inflater;
	  private ImageCache cache = null;
	  private PhotoClickListener listener;
	  
	  String[] photoFiles;
	  
	  int photoArrayRes = R.array.Gallery117353_photo_index_files;
	  private int thumbSize;  
	  Resources resources;
	  
	  public PhotoAdapter(Context context, int itemWidth, PhotoClickListener onItemClickListener) {
		inflater = LayoutInflater.from(context);
		
	    cache = ImageCache.getInstance(context);

	    resources = context.getResources();

	    photoFiles = resources.getStringArray(photoArrayRes);
	    
	    thumbSize = itemWidth;
	    this.listener = onItemClickListener;
	  }  
	  
	  @Override
	  public final int getItemCount() {
	    return photoFiles.length;
	  }
	  
	  @Override
	  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Inflates each cell into the given parent without attaching it, leaving attachment to the
		// RecyclerView.
		View convertView = LayoutInflater.from( viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
		// set the view's size, margins, paddings and layout parameters
		return new ThumbnailViewHolder(convertView, thumbSize, listener);
	  }
	  
	  @Override
	  public final void onBindViewHolder(final RecyclerView.ViewHolder a_viewHolder, int pos) {
		final ThumbnailViewHolder holder= (ThumbnailViewHolder) a_viewHolder;
		
	    if (holder != null && holder.thumbnail != null) {
			String contentFilesPath = "Gallery117353/gallery_707872_688417_117353/";
			String fileName = photoFiles[ pos];
			
		  // Tags the image view with the path while the load is pending, so the view is linked to
		  // the file it is currently waiting for even after recycling.
		  final String filename = contentFilesPath + fileName;
		  ImageLoadCallback loadCallback = new ImageLoadCallback( holder.thumbnail, filename);
		  holder.thumbnail.setTag( filename);
		  
		  final BitmapDrawable drawable = cache.getDrawable(filename, loadCallback);
		  // When the cache returns a drawable right away it is shown at once and the tag is
		  // cleared, since no load is pending for this view.
		  if (drawable != null) {
		    holder.thumbnail.setImageDrawable( drawable);
		    holder.thumbnail.setTag(null);
		  }
	    }
	  }
	  
	  public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements
		  View.OnClickListener, View.OnCreateContextMenuListener {
	    
		ImageView thumbnail = null;
		private PhotoClickListener listener;
		  
		public ThumbnailViewHolder(View convertView, int thumbSize, PhotoClickListener onItemClickListener) {
	      super(convertView);
	      
	      this.listener = onItemClickListener;
	      
	      convertView.setOnClickListener(this);
	      // The long-press menu is only hooked up when at least one of its actions is enabled, so
	      // with both off no empty menu appears.
	      if (wallpaperEnabled || shareEnabled) {
	    	convertView.setOnCreateContextMenuListener(this);
	      }
	      
	      thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
	      if (thumbnail != null)
	        thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
	    }

		/**
		 * Called when a view has been clicked.
		 *
		 * @param v The view that was clicked.
		 */
		@Override
		public final void onClick(View v) {
		    if (listener != null) {
	            // Pass the click on to the listener
	        	int adapterPosition = getAdapterPosition();
		        listener.onItemClick(adapterPosition);
		    }
		}

		
		/**
		 * Called when the context menu for this view is being built. It is not
	  	 * safe to hold onto the menu after this method returns.
	  	 *
	  	 * @param menu The context menu that is being built
	  	 * @param v The view for which the context menu is being built
	  	 * @param menuInfo Extra information about the item for which the
	  	 *            context menu should be shown. This information will vary
	  	 *            depending on the class of v.
	  	 */
		@Override
	    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	      int position= getAdapterPosition(); 
   	      menu.setHeaderTitle(R.string.photo_context_menu_title);
	      if (wallpaperEnabled)
	    	menu.add(Menu.FIRST, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
	      if (shareEnabled)
		    menu.add(Menu.FIRST + 2, position, Menu.NONE, R.string.photo_context_menu_share);
		}
	  }
	}
	
	
	
	// The internal receiver class for wallpaper messages
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context a_context, Intent a_intent) {
			// The broadcast fires for any wallpaper change, so the toast appears only while this
			// activity has a change of its own pending; the flag is then cleared so a later change
			// stays silent.
			if (wallpaperPending) {
				Toast.makeText(a_context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending= false;
			}
		}
	}

}
