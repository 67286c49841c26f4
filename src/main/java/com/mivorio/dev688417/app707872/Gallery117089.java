/*
 * Shows photos bundled as app assets in a grid, opens a detail screen when one is tapped, and
 * offers a long-press menu to set a photo as wallpaper or share it. onCreate works out a square
 * thumbnail size from the display and hands it to GalleryAdapter, which loads thumbnails through
 * ImageCache and passes taps back through PhotoClickListener. The wallpaper action first checks
 * storage permission, then calls setAsWallpaper. That method either streams the asset straight
 * into WallpaperManager, or copies it into public Pictures and offers an ACTION_ATTACH_DATA
 * chooser. selectedPosition carries the chosen item across the asynchronous permission request,
 * and wallpaperPending lets WallpaperReceiver toast success after a direct set.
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

public class Gallery117089 extends MivorioActivity implements PhotoClickListener {
	/**
	 * -1 means the theme is not resolved yet; onCreate fills it in once.
	 */
	int themeColor = -1;
	/**
	 * Set to 2 before the rationale dialog opens, because the dialog's listener passes this value
	 * to requestPermissions and onRequestPermissionsResult only acts on code 2.
	 */
	int permissionRequestCode;
	/**
	 * Static so the static nested PhotoViewHolder can read it when deciding whether to offer a
	 * context menu and which entries to add.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Computed once when the class loads, so a change in WallpaperSupport while the process runs
	 * is not seen here.
	 */
	private static boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private static MivorioActivity.ThemeHelper activityHelper = new MivorioActivity.ThemeHelper();
	private int pendingPosition = -1;
	/**
	 * Set true just before a direct WallpaperManager.setStream. It is cleared when that throws, or
	 * by WallpaperReceiver once the change broadcast arrives.
	 */
	private boolean wallpaperPending = false;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	GalleryAdapter adapter;

	private int imageSize = 0;
	private int columnCount = 0;
	/**
	 * 1 picks a GridLayoutManager with columnCount columns in onCreate; 0 or any other value gives
	 * a single-column LinearLayoutManager.
	 */
	private int layoutType = 1;

	private Uri saveImageToPictures(int position, boolean setAsWallpaper) {
		String photoFilePath = getPhotoPath(position);
		File destinationFile = null;
		Uri destinationUri = null;
		if (photoFilePath != "") {
			Uri sourceUri = Uri.parse(photoFilePath);
			if (sourceUri != null) {
				String photoFileExtension = "";
				String photoFileName = sourceUri.getLastPathSegment();
				// The extension keeps its leading dot, e.g. "a.b.jpg" gives ".jpg", because
				// lastIndexOf finds the final dot.
				photoFileExtension = photoFileName.substring(photoFileName.lastIndexOf("."));
				if (!setAsWallpaper) {
					if (photoFileName == null || "".equals(photoFileName)) {
						photoFileName = "image";
						photoFileExtension = ".jpg";
					}
				} else {
					if ((photoFileName != null) && !"".equals(photoFileName)) {
						photoFileExtension = photoFileName.substring(photoFileName.lastIndexOf("."));
						photoFileName = "wallpaper";
					} else {
						photoFileName = "wallpaper";
						photoFileExtension = ".jpg";
					}
				}

				File picturesDir;
				// FROYO and later ask the platform for the public Pictures directory; older builds
				// build "Pictures" under the external storage root by hand. Both end in the same
				// app folder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picturesDir = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES),
							File.separator + "النقش الصحراوي و الهندي 2018");
				} else {
					picturesDir = new File(Environment.getExternalStorageDirectory() +
							File.separator + "Pictures" + File.separator + "النقش الصحراوي و الهندي 2018");
				}

				if (!picturesDir.exists()) {
					picturesDir.mkdirs();
				}
				String destinationFileName = picturesDir.getAbsolutePath();
				if (destinationFileName != null) {
					destinationFileName = uniqueFileUrl(destinationFileName, photoFileName, photoFileExtension);
				}
				if (destinationFileName != null) {
					destinationUri = Uri.parse(destinationFileName);
					if (destinationUri != null) {
						destinationFile = new File(destinationUri.getPath());
					}
				}
				if (destinationFile != null) {
					try {
						// openFd takes a path relative to the assets root, which is the form
						// getPhotoPath returns.
						copyAssetToFile(getResources().getAssets().openFd(photoFilePath), destinationFile);
						// Make the file available in the MediaStore:
						Intent updateIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
						sendBroadcast(updateIntent);
					} catch (IOException iox) {
						iox.printStackTrace();
						// Returning null here tells setAsWallpaper to show the failure toast and
						// stop.
						return null;
					}
				}
			}
		}
		// Null when the position has no photo path or the copy threw.
		return destinationUri;
	}

	private static String uniqueFileUrl(final String path, final String filenameWithoutExtension,
										final String fileExtension) {
		String filename = filenameWithoutExtension + fileExtension;
		File testFile = new File(path, filename);
		int extra = 0;
		while (testFile.exists()) {
			extra++;
			filename = filenameWithoutExtension + extra + fileExtension;
			testFile = new File(path, filename);
		}
		return "file://" + path + File.separator + filename;
	}

	/**
	 * Copies the asset in 8192-byte chunks until read returns -1, writing only the count actually
	 * read. Closing the buffered output stream in finally flushes its last partial buffer to disk.
	 * Any IOException is logged and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor source, File destination) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(source.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(destination));
			int count;
			while ((count = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, count);
			}
		} catch (IOException x) {
			x.printStackTrace();
			throw x;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException x) {
				x.printStackTrace();
				throw x;
			}
		}
	}

	/**
	 * Reads the full-size photo list on every call, so photoIndex must lie within that array. An
	 * empty entry yields "", which callers treat as "no photo".
	 */
	private String getPhotoPath(int photoIndex) {
		String photoFilePath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery117089_photo_files);
		if (!"".equals(photoFiles[photoIndex])) {
			photoFilePath = "Gallery117089/" + "gallery_707872_688417_117089/" + photoFiles[photoIndex];
		}
		return photoFilePath;
	}

	/**
	 * Takes one of two routes. Before GINGERBREAD, and unless WallpaperHelper prefers a chooser,
	 * it streams the asset straight into WallpaperManager. Otherwise it saves a copy, finds or
	 * creates a MediaStore row for it, and lets the user pick an app to apply it.
	 */
	private void setAsWallpaper(int photoIndex) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
				String photoFilePath = getPhotoPath(photoIndex);
				if (photoFilePath != "") {
					try {
						// Set before setStream so that WallpaperReceiver, which may fire as soon
						// as the wallpaper changes, already sees a pending request and shows the
						// success toast.
						wallpaperPending = true;
						InputStream in = getResources().getAssets().open(photoFilePath);
						try {
							WallpaperManager.getInstance(Gallery117089.this).setStream(in);
						} finally {
							in.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException ignored) {
						wallpaperPending = false;
						Toast.makeText(Gallery117089.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				if (wallpaperEnabled) {
					String photoFilePath = getPhotoPath(photoIndex);
					String currentFileName;
					if (photoFilePath != "") {
						// wallpaperEnabled is true on this branch, so the copy is saved under the
						// "wallpaper" base name.
						Uri destinationUri = saveImageToPictures(photoIndex, wallpaperEnabled);
						if (destinationUri == null) {
							Toast.makeText(Gallery117089.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						File file = new File(destinationUri.getPath());
						currentFileName = file.getAbsolutePath();
						Uri imageUri = null;
						// Looks for an existing MediaStore row whose DATA column equals the saved
						// file's absolute path. If one is found, its _ID is appended to the
						// external images Uri; otherwise, if the file exists, a new row is
						// inserted for it.
						Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
								new String[] { Media._ID }, Media.DATA + "=? ",
								new String[] { currentFileName }, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
							imageUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (file.exists()) {
							ContentValues values = new ContentValues();
							values.put(Media.DATA, currentFileName);
							imageUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}
						if (imageUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(imageUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// The grant flags let the app chosen in the chooser read the content
							// Uri. FLAG_ACTIVITY_NEW_TASK is added to the chooser intent itself.
							intent.addFlags(
									Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooser = Intent.createChooser(intent,
									getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException ex) {
								// When no app handles ACTION_ATTACH_DATA, WallpaperHelper's
								// fallback runs if one exists; otherwise the asset is streamed
								// directly into WallpaperManager, as on the older-platform route.
								if (WallpaperHelper.hasFallbackHandler()) {
									WallpaperHelper.runFallbackHandler(Gallery117089.this);
								} else {
									// Backup plan for failed set-as
									try {
										if (photoFilePath != "") {
											try {
												wallpaperPending = true;
												InputStream in = getResources().getAssets().open(photoFilePath);
												try {
													WallpaperManager.getInstance(Gallery117089.this).setStream(in);
												} finally {
													in.close();
												}
												getActivityTitleForAnalytics();
											} catch (IOException ignored) {
												wallpaperPending = false;
												Toast.makeText(Gallery117089.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException nex) {
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(int position) {
		// Start the detail activity
		try {
			// The detail activity is loaded by class name. If it is missing, the exception is
			// swallowed and the tap does nothing. CLEAR_TOP and the "index_position" extra tell it
			// which photo to show.
			Intent detailIntent = new Intent(this, Class.forName(
					"com.mivorio.dev688417.app707872.Gallery117089_Content"));
			detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			detailIntent.putExtra("index_position", position);
			Navigator.startActivity(this, detailIntent);
		} catch (ClassNotFoundException cnfex1) {
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery117089_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return activityHelper.isReachable(this, "material");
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
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		int itemId = item.getItemId();
		// RecyclerView.NO_POSITION (-1) means the holder was no longer bound when the menu was
		// built, so the item goes to the superclass.
		if (itemId == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}
		switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					// Request code 2 matches the case in onRequestPermissionsResult. The position
					// is stored because the permission result arrives later, in a separate
					// callback.
					permissionRequestCode = 2;
					selectedPosition = itemId;
					// Check permission to write to external storage
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Show an explanation to the user *asynchronously* -- don't block
							// this thread waiting for the user's response! After the user
							// sees the explanation, try again to request the permission.
							final String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener permissionListener =
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Only the OK button requests the permission; Cancel
											// just closes the dialog, and the wallpaper is not
											// set.
											switch (which){
												case DialogInterface.BUTTON_POSITIVE:
													ActivityCompat.requestPermissions(Gallery117089.this,
															new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
															permissionRequestCode);
													break;
												default:
													break;
											}
										}
									};

							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(message)
									.setPositiveButton(android.R.string.ok, permissionListener)
									.setNegativeButton(android.R.string.cancel, permissionListener)
									.create()
									.show();
						} else {
							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
						}
					} else {
						// Permission has already been granted
						setAsWallpaper(selectedPosition);
					}
				}
				handled = true;
				break;
			case 2:
				handled = true;
				break;
			case 3:
				// Builds a content Uri under the FileAssetProvider authority with the asset path
				// appended, declares it as image/jpeg whatever the file's extension, and wraps it
				// in a chooser. If the photo path is empty, nothing is started.
				if (shareEnabled) {
					Intent shareIntent = null;
					if (shareEnabled) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						String photoFilePath = getPhotoPath(itemId);
						if (photoFilePath != "") {
							Uri uri = Uri.parse(
									"content://com.mivorio.dev688417.app707872.provider.FileAssetProvider/" + photoFilePath
							);
							shareIntent.putExtra(
									Intent.EXTRA_STREAM,
									uri
							);
							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						} else {
							shareIntent = null;
						}
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				handled = true;
				break;
			default:
				return super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregisterReceiver in onDestroy; it lets the success toast appear after a
		// direct wallpaper set.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		// The theme is resolved only once, unless themeColor was already set.
		if (themeColor == -1) {
			themeColor = ThemeResolver.resolve(this);
		}

		setToolbarTitle(R.string.Gallery117089_activity_title);

		// Compute column count and thumbnail size from the display

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			final Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// Uses a third of the shorter side, rounds the column count up, then shrinks cells so
			// the columns fill the width. For 1080x1920: min(360,640)=360, 1080/360=3 exactly, so
			// cells stay 360. For 1000x1920: 333 gives 3 columns, which is below 3.003, so 4
			// columns at 250. For landscape 1920x1080: 360 gives 5, which is below 5.33, so 6
			// columns at 320.
			imageSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / imageSize;
			if (columnCount < (double) display.getWidth() / (double) imageSize) {
				columnCount++;
			}
			imageSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutType) {
				case 0:  layoutManager = new LinearLayoutManager(this); break;
				case 1:  layoutManager = new GridLayoutManager(this, columnCount); break;
				default: layoutManager = new LinearLayoutManager(this); break;
			}
			recyclerView.setLayoutManager(layoutManager);

			// populate the grid
			adapter = new GalleryAdapter(this, imageSize, this);
			if (layoutType == 1) {
				// Spacing decoration is only added to the grid layout, not the linear one.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}

			recyclerView.setAdapter(adapter);
		}

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		// onDelayedAdLoad repeats this same banner load into the same layout.
		AdLoader.loadBanner(this, adLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, adLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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

	private int selectedPosition;

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
										   final int[] grantResults) {
		// Only request code 2, the wallpaper storage request, is handled here. Cancelled requests
		// arrive with empty arrays and are ignored, and a grant reuses the selectedPosition stored
		// when the menu item was chosen.
		switch (requestCode) {
			case 2:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission was granted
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
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Reads the thumbnail list (photo_index_files), which is a different array from the full-size
	 * photo_files used by getPhotoPath. Both are indexed by the same adapter position, and
	 * getItemCount is the thumbnail array's length.
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter {
		String[] photoFiles;
		Resources resources;
		int photoArrayId = R.array.Gallery117089_photo_index_files;

		public GalleryAdapter(Context ctx, int itemSize, PhotoClickListener thisClickListener) {
			inflater = LayoutInflater.from(ctx);
			imageLoader = ImageCache.getInstance(ctx);
			resources = ctx.getResources();
			photoFiles = resources.getStringArray(photoArrayId);
			imageSize = itemSize;
			listener = thisClickListener;
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
			if ((viewHolder != null) && (viewHolder.thumbnail != null)) {
				// The view's tag records the asset path it is waiting for. If the cache already
				// holds the drawable, it is set at once and the tag is cleared.
				String path = "Gallery117089/" + "gallery_707872_688417_117089/" + photoFiles[position];
				final ImageLoadCallback callback =
						new ImageLoadCallback(viewHolder.thumbnail, path);
				viewHolder.thumbnail.setTag(path);
				BitmapDrawable cachedImage = imageLoader.getDrawable(path, callback);
				if (cachedImage != null) {
					viewHolder.thumbnail.setImageDrawable(cachedImage);
					viewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Each entry is inflated without attaching to the parent; the holder then sizes its
			// thumbnail.
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(v, imageSize, listener);
		}

		private final LayoutInflater inflater;
		private ImageCache imageLoader = null;

		private int imageSize;
		private PhotoClickListener listener;

		/**
		 * Built with the same size for width and height, so every thumbnail is square. The context
		 * menu listener is only installed when at least one of the wallpaper or share actions is
		 * enabled.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private PhotoClickListener listener;

			public PhotoViewHolder(View itemView, int size, PhotoClickListener clickListener) {
				super(itemView);
				listener = clickListener;
				itemView.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled){
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				}
			}

			@Override
			public void onClick(View view) {
				if (listener != null) {
					// getAdapterPosition can return RecyclerView.NO_POSITION if the holder was
					// unbound; that value is passed on unchanged.
					int position = getAdapterPosition();
					listener.onItemClick(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
											ContextMenu.ContextMenuInfo menuInfo) {
				// view menu context for this photo
				int index = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(Menu.FIRST, index, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(Menu.FIRST + 2, index, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * An inner class so it can read and clear the activity's wallpaperPending. It toasts only
	 * while a direct set is pending, so wallpapers applied through the chooser raise no toast
	 * here.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		private WallpaperReceiver() {
		}

		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(ctx, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
