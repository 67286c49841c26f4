/*
 * Shows the photo assets listed in a string-array resource as a scrolling grid of square
 * thumbnails, opens a detail screen for a tapped photo, and offers long-press actions to share a
 * photo or set it as wallpaper. onCreate sizes the cells from the display and wires a
 * GalleryAdapter whose ThumbnailHolders report taps to onItemClick and build context menus that
 * carry the adapter position as the item id. onContextItemSelected sends wallpaper requests
 * through a storage-permission check to setAsWallpaper, which copies the asset into the public
 * Pictures folder, resolves a MediaStore content Uri and offers a chooser, falling back to
 * WallpaperManager. The wallpaperPending flag is shared by setAsWallpaper and a receiver that
 * lives from onCreate to onDestroy.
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
import android.graphics.Color;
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

/**
 * Passes itself to the adapter as the PhotoClickListener, so thumbnail taps arrive at onItemClick.
 */
public class Gallery115059 extends com.mivorio.dev688417.app707872.MivorioActivity implements PhotoClickListener {
	// Context menu options
	private static boolean shareEnabled = true;
	/**
	 * Computed once when the class loads. It is static so the static ThumbnailHolder can read it
	 * when deciding whether to offer a context menu.
	 */
	private static boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();

	/**
	 * Starts as white so that onCreate knows to replace it with the resolved theme color.
	 */
	int themeColor = Color.WHITE;
	protected RecyclerView recyclerView;
	GalleryAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	// Layout type. 0 = list. 1 = grid
	private int layoutType = 1;
	// Thumbnail size in pixels.
	private int itemSize = 0;
	/**
	 * Shared by all instances and used only by isParentReachable.
	 */
	private static MivorioActivity.ThemeHelper parentHelper = new MivorioActivity.ThemeHelper();
	// Number of columns if grid layout is used
	private int spanCount = 0;

	/* Wallpaper setting support */
	private int selectedPosition;
	private int selectedIndex = -1;
	/**
	 * Set to true just before a direct WallpaperManager call, and cleared on failure or when the
	 * receiver reports the change.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Final, so the same receiver object is registered in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set to 2 before a permission request; onRequestPermissionsResult handles only code 2 itself.
	 */
	int pendingPermissionCode;

	/**
	 * Copies the photo into the external picture directory, which is accessible from the Gallery.
	 * @param position The photo position in the photo array.
	 * @param wallpaper Whether the copy is named as a wallpaper.
	 * @return Uri of the exported photo, or null if the copy fails.
	 */
	private Uri exportPhotoToPictures(int position, boolean wallpaper) {
		Uri result = null;
		File destination = null;
		String assetPath = assetPath(position);
		if (assetPath != "") {
			Uri sourceUri = Uri.parse(assetPath);
			if (sourceUri != null) {
				String filename = sourceUri.getLastPathSegment();
				// Takes the text from the last dot on, e.g. "rose.png" gives ".png".
				String extension = filename.substring(filename.lastIndexOf("."));
				// Wallpaper copies keep the extension but get the base name "wallpaper", so
				// "rose.png" becomes wallpaper.png, or wallpaper1.png if that file exists.
				if (wallpaper) {
					if (filename == null || "".equals(filename)) {
						filename = "wallpaper";
						extension = ".jpg";
					} else {
						extension = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
				} else {
					if (filename == null || "".equals(filename)) {
						filename = "image";
						extension = ".jpg";
					}
				}

				File directory = null;
				// From API 8 the public pictures directory is used; older devices build the same
				// location from the storage root plus "Pictures". Both append a fixed album
				// folder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					directory = new File(Environment.getExternalStoragePublicDirectory
							(Environment.DIRECTORY_PICTURES),
							File.separator + "النقش الصحراوي و الهندي 2018");
				} else {
					directory = new File(Environment.getExternalStorageDirectory() +
							File.separator + "Pictures" + File.separator +
							"النقش الصحراوي و الهندي 2018");
				}
				if (!directory.exists()) {
					// Creates the album folder and any missing parents on the first export.
					directory.mkdirs();
				}

				String filePath = directory.getAbsolutePath();
				if (filePath != null) {
					filePath = uniqueFileUri(filePath, filename, extension);
				}
				if (filePath != null) {
					result = Uri.parse(filePath);
					if (result != null) {
						destination = new File(result.getPath());
					}
				}

				// Copy the data from the asset into the file
				if (destination != null) {
					try {
						// The scan broadcast after the copy lets the media database learn of the
						// file, which setAsWallpaper then looks up by path.
						copyAsset(getResources().getAssets().openFd(assetPath), destination);

						// Make the file publicly visible
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy reports null, which setAsWallpaper turns into a failure
						// toast.
						return null;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Creates a unique URI by appending a numeric suffix to the filename
	 * @param path The file path of the directory.
	 * @param filename The base filename
	 * @param extension The filename extension
	 * @return New filename with a suffix appended
	 */
	private static String uniqueFileUri(String path, String filename, String extension) {
		// Tries the plain name first, then appends 1, 2, ... before the extension with no
		// separator: with image.jpg and image1.jpg present, the result is image2.jpg.
		String result;

		String name = filename + extension;
		int counter = 0;
		File source = new File(path, name);
		while (source.exists()) {
			++counter;
			name = filename +
					counter +
					extension;
			source = new File(path, name);
		}

		result = "file://" + path + File.separator + name;
		return result;
	}

	/**
	 * Copies an asset to a file, writing over the file if it exists.
	 *
	 * @param assetFile      Asset source
	 * @param destinationFile Existing destination file object
	 * @throws IOException Thrown if any of the file operations fail
	 */
	private static void copyAsset(AssetFileDescriptor assetFile, File destinationFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			// Copies in 8 KB chunks until read returns -1 at the end of the asset.
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(assetFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destinationFile));
			int numRead;
			while ((numRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, numRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Logged and rethrown so exportPhotoToPictures can report failure.
			throw e;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}
			// Closing the buffered output flushes its remaining bytes, so the file is complete
			// only once this close returns.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}
		}
	}

	/**
	 * Returns the asset path of the photograph at position photoPosition.
	 * @param photoPosition The index of the photograph info the array.
	 * @return The full asset path.
	 */
	private String assetPath(int photoPosition) {
		String result = "";

		// Full-size file names; the adapter uses a separate thumbnail array, and the same position
		// indexes both.
		String[] photos = getResources().getStringArray(R.array.Gallery115059_photo_files);
		// An empty array entry yields "", which every caller checks before using the path.
		if (!"".equals(photos[photoPosition])) {
			// An entry "a.jpg" becomes Gallery115059/gallery_707872_688417_115059/a.jpg.
			result = "Gallery115059" +  "/" + "gallery_707872_688417_" +
				"115059" + "/" + photos[photoPosition];
		}

		return result;
	}

	/**
	 * Sets the desktop wallpaper to the image at photoPosition. This uses an API to set the
	 * wallpaper directly below Gingerbread. Attempts to use an Intent with the chooser
	 * on Gingerbread and later.
	 * @param photoPosition Position of the file in the photo array.
	 */
	private void setAsWallpaper(int photoPosition) {
		if (wallpaperEnabled) {
			// On API 9 and later, or when WallpaperHelper.prefersChooser returns true, the photo
			// is exported and offered to a chooser; otherwise the asset is written straight to
			// WallpaperManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
				if (wallpaperEnabled) {
					String assetPath = assetPath(photoPosition);
					if (assetPath != "") {
						// wallpaperEnabled is true inside this block, so the copy is always named
						// as a wallpaper.
						Uri destinationUri = exportPhotoToPictures(photoPosition, wallpaperEnabled);
						if (destinationUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						File photo = new File(destinationUri.getPath());
						String filePath = photo.getAbsolutePath();

						// Try from URI using public media database first
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID},
								MediaStore.Images.Media.DATA + "=? ",
								new String[] {filePath}, null);
						Uri contentUri = null;
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
							// For a row id of 42 this gives the images collection Uri ending in
							// /42.
							contentUri = Uri.withAppendedPath(baseUri, "" + id);
						} else {
							// If the media database has not yet seen the file, create it there
							if (photo.exists()) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, filePath);
								contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										values);
							}
						}
						// Closed in both branches, whether or not a row was found.
						if (cursor != null) {
							cursor.close();
						}

						if (contentUri != null) {
							// ACTION_ATTACH_DATA with an image type lets the user pick a "set as"
							// handler, with read and write access granted on the content Uri.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(contentUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooser = Intent.createChooser(intent,
									getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();

							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException e) {
								// No activity handles the chooser, so set the wallpaper directly
								if (WallpaperHelper.hasFallbackHandler()) {
									// A registered fallback handler takes precedence over setting
									// the wallpaper directly.
									WallpaperHelper.runFallbackHandler(this);
									return;
								}
								try {
									if (assetPath != "") {
										try {
											// Raised before setStream so the WALLPAPER_CHANGED
											// broadcast that follows finds it set and shows the
											// success toast.
											wallpaperPending = true;
											InputStream in = getResources().getAssets().open(assetPath);
											WallpaperManager manager = WallpaperManager.getInstance(this);
											try {
												manager.setStream(in);
											} finally {
												// Closes the asset stream whether or not setStream
												// succeeded.
												in.close();
											}
											getActivityTitleForAnalytics();
										} catch (IOException ex) {
											// Cleared on failure so a later, unrelated wallpaper
											// change does not show a success toast.
											wallpaperPending = false;
											Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
											toast.show();
										}
									}
								} catch (NullPointerException npe) {
									// Ignored.
								}
							}
						}
					}
				}
			} else {
				// This path sets the wallpaper directly from the asset stream, with no export and
				// no chooser.
				String assetPath = assetPath(photoPosition);
				if (assetPath != "") {
					try {
						wallpaperPending = true;
						InputStream in = getResources().getAssets().open(assetPath);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						try {
							manager.setStream(in);
						} finally {
							in.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}
		}
	}

	/**
	 * Inner class, so it reads and clears the activity's wallpaperPending. Changes made through
	 * the chooser leave the flag false and show no toast here.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Static, so it holds its own context-derived references; the item count is the length of the
	 * thumbnail name array read once in the constructor.
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private PhotoClickListener clickListener;
		private ImageCache imageLoader = null;
		private int itemSize;
		// Array resource listing the thumbnail files.
		int photoFilesResId = R.array.Gallery115059_photo_index_files;
		String[] photoFiles;
		Resources resources;

		/**
		 * Static nested holder that reads the outer class's static share and wallpaper flags.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener listener;
			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView, int itemSize, PhotoClickListener listener) {
				super(itemView);

				this.listener = listener;
				itemView.setOnClickListener(this);

				// The long-press menu is attached only when at least one action is enabled, so
				// otherwise a long press shows nothing.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					LinearLayout.LayoutParams thumbnailLayoutParams = new
							LinearLayout.LayoutParams(itemSize, itemSize);

					// Forces the thumbnail to an itemSize by itemSize square.
					thumbnail.setLayoutParams(thumbnailLayoutParams);
				}
			}

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The adapter position is passed on unchanged, including NO_POSITION.
					int position = getAdapterPosition();
					listener.onItemClick(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The adapter position becomes the menu item id and the group marks the action (1
				// wallpaper, 3 share); onContextItemSelected reads both back.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		public GalleryAdapter(Context context, int itemSize, PhotoClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesResId);
			this.itemSize = itemSize;
			this.clickListener = listener;
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
			if (thumbnailHolder != null) {
				if (thumbnailHolder.thumbnail != null) {
					// Same folder layout as assetPath, but built from the thumbnail array.
					final String photoFile = "Gallery115059" + "/" + "gallery_707872_688417_" + "115059" + "/" + photoFiles[position];
					ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail,
							photoFile);
					// Tagged with its path while loading; the tag is cleared below when the cache
					// returns the drawable at once.
					thumbnailHolder.thumbnail.setTag(photoFile);

					// Try to load the image into cache, and set it in the image view
					// if it's already in cache.
					BitmapDrawable drawable = imageLoader.getDrawable(photoFile, callback);
					if (drawable != null) {
						thumbnailHolder.thumbnail.setImageDrawable(drawable);

						// null the tag to indicate the image is loaded
						thumbnailHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View entryView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			ThumbnailHolder holder = new ThumbnailHolder(entryView, itemSize, clickListener);

			return holder;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery115059_activity_title);
	}

	@Override
	protected void onStop() {
		super.onStop();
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
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so success toasts can appear while the
		// activity exists.
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		if (themeColor == Color.WHITE) {
			themeColor = ThemeResolver.resolve(this);
		}
		setToolbarTitle(R.string.Gallery115059_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			// Worked example for a 1000x1920 display: min(333, 640) gives 333, 1000/333 gives 3
			// columns, 3 < 3.003 raises this to 4, and the final size is 1000/4 = 250.
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / itemSize;
			// Adds a column when the width does not divide evenly, so cells shrink rather than
			// leave a gap.
			if (spanCount < ((double) display.getWidth() / (double) itemSize)) {
				++spanCount;
			}
			itemSize = display.getWidth() / spanCount;
			recyclerView.setHasFixedSize(true);

			// layoutType is 1, so a grid with spanCount columns is used; 0 or any other value
			// gives a single-column list.
			switch (layoutType) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, spanCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
			}

			recyclerView.setLayoutManager(layoutManager);
			adapter = new GalleryAdapter(this, itemSize, this);

			if (layoutType == 1) {
				// Spacing of 4.0 between cells is added only for the grid layout.
				recyclerView.addItemDecoration(
						new GridSpacingDecoration(this, 4.0F)
				);
			}

			recyclerView.setAdapter(adapter);
		}
		// The banner is loaded here and again in onDelayedAdLoad.
		AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}


	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		// Uses the shared static helper with the key "material".
		return parentHelper.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Fired by a thumbnail when it is clicked.
	 * @param position Position of the clicked photo.
	 */
	@Override
	public final void onItemClick(int position) {
		Intent detailIntent = null;
		Class detailClass = null;
		try {
			// The detail screen is found by name at run time; if the class is not found, the click
			// does nothing.
			detailClass = Class.forName("com.mivorio.dev688417.app707872.Gallery115059_Content");
			detailIntent = new Intent(this, detailClass);
			detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen receives the tapped position under "index_position"; CLEAR_TOP
			// reuses an existing instance in the task.
			detailIntent.putExtra("index_position", position);
			Navigator.startActivity(this, detailIntent);
		} catch (ClassNotFoundException cnfe) {
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2:
			// Only a grant of the first permission retries the wallpaper, using the position saved
			// before the request.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(selectedPosition);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = item.getItemId();
		// NO_POSITION as an id means the item did not come from a thumbnail menu, so the base
		// class handles it.
		if (position == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		} else {
			switch (item.getGroupId()) {
			case 1:  // Wallpaper
				if (wallpaperEnabled) {
					// The export writes into the public Pictures folder, so writing to external
					// storage must be permitted first.
					final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
					pendingPermissionCode = 2;
					// Saved because the permission result arrives later in
					// onRequestPermissionsResult.
					selectedPosition = position;
					if (ContextCompat.checkSelfPermission(this,
							permission)
							!= PackageManager.PERMISSION_GRANTED) {
						// After an earlier denial an explanation dialog is shown first; OK
						// requests the permission and Cancel does nothing.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								permission)) {
							String permissionMsg = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener dialogClickListener =
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											switch (which) {
											case DialogInterface.BUTTON_NEGATIVE:
												break;
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery115059.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														pendingPermissionCode);
												break;
											}
										}
									};
							new android.support.v7.app.AlertDialog.Builder(this)
									.setMessage(permissionMsg)
									.setPositiveButton(android.R.string.ok, dialogClickListener)
									.setNegativeButton(android.R.string.cancel, dialogClickListener)
									.create().show();
						} else {
							ActivityCompat.requestPermissions(this,
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
									pendingPermissionCode);
						}
					} else {
						setAsWallpaper(position);
					}
				}
				break;
			case 3:  // Share
				if (shareEnabled) {
					Intent shareIntent = sharePhotoIntent(position);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			// Group 2 is consumed with no action.
			case 2:
				break;
			default:
				return super.onContextItemSelected(item);
			}
		}

		return true;
	}

	/**
	 * Returns null when sharing is disabled or the asset path is empty, and the caller then starts
	 * nothing.
	 */
	private Intent sharePhotoIntent(int position) {
		Intent result = null;
		if (shareEnabled) {
			final Intent sendIntent = new Intent(Intent.ACTION_SEND);
			// The type is image/jpeg whatever the file's extension is.
			sendIntent.setType("image/jpeg");
			String assetPath = assetPath(position);
			if (assetPath != "") {
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
						"content://com.mivorio.dev688417.app707872.provider.FileAssetProvider/" + assetPath));

				result = Intent.createChooser(sendIntent, getString(R.string.share_using));
			}
		}

		return result;
	}
}
