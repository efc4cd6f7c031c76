/*
 * Shows bundled asset photos in a RecyclerView and lets the user open one in a detail screen,
 * share it, or set it as wallpaper. onCreate sizes square thumbnails from the display and attaches
 * PhotoAdapter, whose view holders open the detail activity on tap and build a context menu. Each
 * menu entry's group id picks the action and its item id carries the adapter position, both read
 * back in onContextItemSelected. For wallpaper, the position waits in pendingMenuItemId while
 * storage permission is requested, then setAsWallpaper copies the asset into the public Pictures
 * folder, registers it with MediaStore and offers a chooser. A receiver registered in onCreate and
 * unregistered in onDestroy toasts a confirmation when a wallpaper change this activity started
 * completes.
 */
package com.jaldera.wallpaperhd.travel;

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

@SuppressWarnings("all")
public class Gallery129589
extends AndromoActivity
{
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter photoAdapter;
	/**
	 * Set to 2 before a storage permission request; the rationale dialog's OK button reads it when
	 * it repeats the request.
	 */
	int permissionRequestCode;
	/**
	 * 0xffffffff is the "not yet resolved" value; onCreate swaps it for the themed color.
	 */
	int customColor = 0xffffffff;
	/**
	 * Static, so one helper instance is shared by every instance of this activity.
	 */
	private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();

	/**
	 * Reacts to ACTION_WALLPAPER_CHANGED broadcasts. The toast appears only when
	 * wallpaperChangePending is set, and the flag is cleared afterwards, so a later wallpaper
	 * change made elsewhere shows nothing.
	 */
	private final class WallpaperChangeReceiver
	extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if(Gallery129589.this.wallpaperChangePending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery129589.this.wallpaperChangePending = false;
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return this.getString(R.string.Gallery129589_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected boolean isParentReachable()
	{
		return Gallery129589.themeHelper.isParentReachable(this, "material");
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
		// An item id of -1 carries no photo position, for example RecyclerView.NO_POSITION from
		// getAdapterPosition, so the item goes to the superclass.
		if(itemId == -1)
		{
			return super.onContextItemSelected(item);
		}
		// Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
		// 2 is consumed without any action, and every handled group returns true.
		switch(item.getGroupId())
		{
			case 1:
			{
				if(this.wallpaperEnabled)
				{
					this.permissionRequestCode = 2;
					// The position is kept in a field because, when permission is missing, the
					// answer arrives later in onRequestPermissionsResult, which reads it back.
					this.pendingMenuItemId = itemId;
					int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if(permissionCheck != PackageManager.PERMISSION_GRANTED)
					{
						// When a rationale should be shown, only the dialog's OK button leads to
						// the permission request; Cancel drops the action and leaves
						// pendingMenuItemId unused.
						if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							String message = this.getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
							{
								@Override
								public final void onClick(DialogInterface dialog, int which)
								{
									switch(which)
									{
										case DialogInterface.BUTTON_POSITIVE:
										{
											ActivityCompat.requestPermissions(Gallery129589.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,},
																		      Gallery129589.this.permissionRequestCode);
											break;
										}
									}
								}
							};
							new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener)
							                                               .setNegativeButton(android.R.string.cancel, dialogClickListener)
							                                               .create()
							                                               .show();
						}
						else
						{
							// The literal request code 2 must match the case handled in
							// onRequestPermissionsResult.
							ActivityCompat.requestPermissions(this, new String[]{
									Manifest.permission.WRITE_EXTERNAL_STORAGE,}, 2);
						}
					}
					else
					{
						// Permission is already held, so the wallpaper is set at once without a
						// round trip.
						this.setAsWallpaper(this.pendingMenuItemId);
					}
				}
				break;
			}
			case 2:
			{
				break;
			}
			case 3:
			{
				// The share intent stays null when sharing is disabled or the photo has no asset
				// path; in that case nothing is started.
				Intent shareIntent = null;
				if(this.shareEnabled)
				{
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					String assetPath = this.getPhotoAssetPath(itemId);
					if(assetPath != "")
					{
						// The asset path is appended to the app's file asset provider URI, so the
						// receiving app reads the image straight from the bundled assets instead
						// of from a copy on storage.
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.jaldera.wallpaperhd.travel.provider.FileAssetProvider/" + assetPath));
						shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
					}
					else
					{
						shareIntent = null;
					}
				}
				if(shareIntent != null)
				{
					this.startActivity(shareIntent);
				}
				break;
			}
			default:
			{
				return super.onContextItemSelected(item);
			}
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy; the two calls must stay paired, or the
		// receiver leaks or the unregister call throws.
		this.registerReceiver(this.wallpaperChangedReceiver, wallpaperChangeFilter);
		if(this.customColor == 0xffffffff)
		{
			this.customColor = ThemeColors.resolveCustomColor(this);
		}
		this.setToolbarTitle(R.string.Gallery129589_activity_title);
		this.recyclerView = this.findViewById(R.id.recycler);
		if(this.recyclerView != null)
		{
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Worked example for a 1000x1600 display: min(333, 533) = 333, then 1000 / 333 = 3
			// columns. Because 3 < 3.003, one column is added to make 4. Thumbnails are then
			// recomputed as 1000 / 4 = 250 pixels so the columns fill the width. On a 1080-wide
			// display the first guess is 360, giving exactly 3 columns of 360.
			this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			this.columnCount = display.getWidth() / this.thumbnailSize;
			if((double) this.columnCount < (double) display.getWidth() / (double) this.thumbnailSize)
			{
				this.columnCount += 1;
			}
			this.thumbnailSize = display.getWidth() / this.columnCount;
			this.recyclerView.setHasFixedSize(true);
			// layoutMode is fixed at 1, so a grid is used; 0 and any other value give a
			// single-column list.
			switch(this.layoutMode)
			{
				case 0:
				{
					this.layoutManager = new LinearLayoutManager(this);
					break;
				}
				case 1:
				{
					this.layoutManager = new GridLayoutManager(this, this.columnCount);
					break;
				}
				default:
				{
					this.layoutManager = new LinearLayoutManager(this);
					break;
				}
			}
			this.recyclerView.setLayoutManager(this.layoutManager);
			this.photoAdapter = new Gallery129589.PhotoAdapter(this);
			if(this.layoutMode == 1)
			{
				// Spacing is added only between grid cells; list mode gets none.
				this.recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
			}
			this.recyclerView.setAdapter(this.photoAdapter);
		}
		AdLoader.load(this, this.findViewById(R.id.contentAdLayout), AdSettings.Position.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		this.unregisterReceiver(this.wallpaperChangedReceiver);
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
		// Only code 2, the storage request for wallpaper, is handled here. An empty result array
		// (an interrupted request) or a denial leaves the pending position unused.
		switch(requestCode)
		{
			case 2:
			{
				if((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
				{
					this.setAsWallpaper(this.pendingMenuItemId);
				}
				break;
			}
			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
			}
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
		this.setContentView(R.layout.photo_index_main);
	}

	private Uri exportPhotoToPictures(int index, boolean toAppFolder)
	{
		File pictureFile = null;
		String assetFileName = this.getPhotoAssetPath(index);
		if(!assetFileName.equals(""))
		{
			Uri assetUri = Uri.parse(assetFileName);
			if(assetUri != null)
			{
				String assetFileBase;
				String assetFileExtension;
				assetFileBase = assetUri.getLastPathSegment();
				// The extension keeps its leading dot; a name with no dot gets an empty extension.
				assetFileExtension = assetFileBase.lastIndexOf(".") < 0 ? "" : assetFileBase.substring(assetFileBase.lastIndexOf("."));
				if(toAppFolder)
				{
					if((assetFileBase == null) || ("".equals(assetFileBase)))
					{
						assetFileBase = "wallpaper";
						assetFileExtension = ".jpg";
					}
					else
					{
						assetFileExtension = assetFileBase.lastIndexOf(".") < 0 ? "" : assetFileBase.substring(assetFileBase.lastIndexOf("."));
						assetFileBase = "wallpaper";
					}
				}
				else
				{
					if((assetFileBase == null) || ("".equals(assetFileBase)))
					{
						assetFileBase = "image";
						assetFileExtension = ".jpg";
					}
				}
				File pictureDir;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + " Travel Wallpaper HD");
				}
				else
				{
					pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + " Travel Wallpaper HD");
				}
				if(!pictureDir.exists())
				{
					pictureDir.mkdirs();
				}
				String pictureDirPath = pictureDir.getAbsolutePath();
				String pictureFileUri = null;
				if(pictureDirPath != null)
				{
					// A unique name is chosen so an earlier export of the same photo is never
					// overwritten.
					pictureFileUri = Gallery129589.buildUniqueFileUri(pictureDirPath, assetFileBase, assetFileExtension);
				}
				Uri absolutePictureUri = null;
				if(pictureFileUri != null)
				{
					absolutePictureUri = Uri.parse(pictureFileUri);
					if(absolutePictureUri != null)
					{
						pictureFile = new File(absolutePictureUri.getPath());
					}
				}
				if(pictureFile != null)
				{
					try
					{
						AssetFileDescriptor assetFd = this.getResources().getAssets().openFd(assetFileName);
						Gallery129589.copyAssetToFile(assetFd, pictureFile);
						// The media scanner broadcast makes the new file visible to gallery apps.
						this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, absolutePictureUri));
					}
					catch(IOException e)
					{
						e.printStackTrace();
						// A failed copy leaves no partial file and no Uri behind
						pictureFile.delete();
						absolutePictureUri = null;
					}
				}
				return absolutePictureUri;
			}
		}
		return null;
	}

	/**
	 * Positions come from the adapter, which lists Gallery129589_photo_index_files, but here they
	 * index Gallery129589_photo_files, so both arrays must list the photos in the same order. An
	 * empty entry yields "", which callers treat as "no photo".
	 */
	private String getPhotoAssetPath(int index)
	{
		String[] indexArray = this.getResources().getStringArray(R.array.Gallery129589_photo_files);
		return (!"".equals(indexArray[index])) ? "Gallery129589/gallery_749434_693820_129589/" + indexArray[index] : "";
	}

	private static String buildUniqueFileUri(String parent, String fileName, String extension)
	{
		File candidateFile;
		boolean fileExists;
		int counter = 0;
		String candidateName = fileName + extension;
		// Append a counter to the name until no file with that name exists
		do
		{
			candidateFile = new File(parent, candidateName);
			fileExists = candidateFile.exists();
			if(fileExists)
			{
				counter++;
				candidateName = fileName + counter + extension;
			}
		}
		while(fileExists);
		return "file://" + parent + File.separator + candidateName;
	}

	/**
	 * Streams the asset to outFile in 8 KB chunks. Failures are printed and rethrown so
	 * exportPhotoToPictures can delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFd, File outFile) throws IOException
	{
		InputStream theInputStream = null;
		BufferedOutputStream bos = null;
		try
		{
			byte[] buffer = new byte[8192];
			int lengthRead;
			theInputStream = new BufferedInputStream(assetFd.createInputStream());
			bos = new BufferedOutputStream(new FileOutputStream(outFile));
			while((lengthRead = theInputStream.read(buffer)) != -1)
			{
				bos.write(buffer, 0, lengthRead);
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if(theInputStream != null)
				{
					theInputStream.close();
				}
				if(bos != null)
				{
					bos.close();
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Holds the photo position between a permission request and its result.
	 */
	private int pendingMenuItemId;
	private int selectedIndex = -1;
	/**
	 * Evaluated once when the activity is constructed, and it gates both the context menu entry
	 * and setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
	private boolean shareEnabled = true;
	/**
	 * Set just before WallpaperManager.setStream and cleared on failure or by the receiver. This
	 * lets the change broadcast, which arrives after setStream, be recognised as this activity's
	 * own.
	 */
	private boolean wallpaperChangePending = false;
	private final BroadcastReceiver wallpaperChangedReceiver = new Gallery129589.WallpaperChangeReceiver();
	/**
	 * Both values stay 0 until onCreate computes them from the display; view holders read
	 * thumbnailSize when they are created.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutMode = 1;

	/**
	 * On Gingerbread and later, or when the chooser is forced, the photo is exported, given a
	 * MediaStore Uri and offered to other apps through an ACTION_ATTACH_DATA chooser. If no
	 * activity can handle that, WallpaperHelper's fallback or a direct WallpaperManager.setStream
	 * is used. Older versions always set the wallpaper directly from the asset stream.
	 */
	private void setAsWallpaper(int index)
	{
		if(this.wallpaperEnabled)
		{
			String assetFileName;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserForced())
			{
				if(this.wallpaperEnabled)
				{
					assetFileName = this.getPhotoAssetPath(index);
					if(assetFileName != "")
					{
						Uri pictureUri = this.exportPhotoToPictures(index, this.wallpaperEnabled);
						if(pictureUri == null)
						{
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						File f = new File(pictureUri.getPath());
						String filePath = f.getAbsolutePath();

						// Query MediaStore whether there is already such an image
						ContentResolver cr = this.getContentResolver();
						// Looks up an existing MediaStore row by its absolute file path and reuses
						// its id. Otherwise a new row is inserted, but only when the exported file
						// exists.
						Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
						Uri uri = null;
						if(cursor != null && cursor.moveToFirst())
						{
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else
						{
							if(f.exists())
							{
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, filePath);
								uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						if(cursor != null)
						{
							cursor.close();
						}

						if(uri != null)
						{
							// Let the user pick an app to use the picture, e.g. as wallpaper
							Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							setWallpaperIntent.setDataAndType(uri, "image/*");
							setWallpaperIntent.putExtra("mimeType", "image/*");
							// The grant flags let whichever app is chosen read the MediaStore Uri.
							setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooser = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Analytics.trackEvent("Photo", "Set picture as", assetFileName);
							Analytics.trackGaEvent("Photo", "Set picture as");
							try
							{
								this.startActivity(chooser);
							}
							catch(ActivityNotFoundException e)
							{
								// No activity found to handle intent
								if(WallpaperHelper.hasFallback())
								{
									WallpaperHelper.showFallback(this);
								}
								else
								{
									// Set wallpaper directly without user interaction
									try
									{
										assetFileName = this.getPhotoAssetPath(index);
										if(assetFileName != "")
										{
											try
											{
												// The flag is raised before the stream is set so the
												// change broadcast that follows triggers the success
												// toast.
												this.wallpaperChangePending = true;
												// Try-with-resources closes the asset stream even
												// when setStream throws.
												try(InputStream is = this.getResources().getAssets().open(assetFileName))
												{
													WallpaperManager.getInstance(this).setStream(is);
												}
												Analytics.trackEvent("Photo", "Set as wallpaper", assetFileName);
												Analytics.trackGaEvent("Photo", "Set as wallpaper");
											}
											catch(IOException e1)
											{
												this.wallpaperChangePending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch(NullPointerException ign)
									{
									}
								}
							}
						}
					}
				}
			}
			else
			{
				try
				{
					assetFileName = this.getPhotoAssetPath(index);
					if(assetFileName != "")
					{
						this.wallpaperChangePending = true;
						try(InputStream is = this.getResources().getAssets().open(assetFileName))
						{
							WallpaperManager.getInstance(this).setStream(is);
						}
						Analytics.trackEvent("Photo", "Set as wallpaper", assetFileName);
						Analytics.trackGaEvent("Photo", "Set as wallpaper");
					}
				}
				catch(IOException e)
				{
					this.wallpaperChangePending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Supplies one thumbnail cell per entry of Gallery129589_photo_index_files and loads the
	 * images through a BitmapLoader created in the constructor.
	 */
	public final class PhotoAdapter
			extends RecyclerView.Adapter
	{
		int photoIndexArrayId = R.array.Gallery129589_photo_index_files;
		Resources resources = Gallery129589.this.getResources();
		String[] photoFiles = this.resources.getStringArray(this.photoIndexArrayId);
		private final LayoutInflater inflater;
		private Context context;
		private BitmapLoader imageCache = null;

		public PhotoAdapter(Context context)
		{
			super();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.imageCache = BitmapLoader.create(context);
		}

		@Override
		public final int getItemCount()
		{
			return this.photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos)
		{
			PhotoAdapter.PhotoViewHolder photoHolder = (PhotoAdapter.PhotoViewHolder) holder;
			if((photoHolder != null) && (photoHolder.thumbnail != null))
			{
				// The view's tag holds the asset path while a load is outstanding. A cached hit
				// sets the drawable at once and clears the tag.
				String assetAsPath = "Gallery129589/gallery_749434_693820_129589/" + this.photoFiles[pos];
				ThumbnailLoadCallback loadCallback = new ThumbnailLoadCallback(photoHolder.thumbnail, assetAsPath);
				photoHolder.thumbnail.setTag(assetAsPath);
				BitmapDrawable cachedBitmap = this.imageCache.load(assetAsPath, loadCallback);
				if(cachedBitmap != null)
				{
					photoHolder.thumbnail.setImageDrawable(cachedBitmap);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// attachToRoot is false because RecyclerView attaches the view itself.
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoAdapter.PhotoViewHolder(v);
		}

		public final class PhotoViewHolder
				extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			public PhotoViewHolder(View v)
			{
				super(v);
				v.setOnClickListener(this);
				// The context menu listener is registered only when at least one menu action is
				// enabled, so with both off a long press shows no menu.
				if(Gallery129589.this.wallpaperEnabled || Gallery129589.this.shareEnabled)
				{
					v.setOnCreateContextMenuListener(this);
				}
				this.thumbnail = v.findViewById(R.id.thumbnail);
				if(this.thumbnail != null)
				{
					// Every cell is a square of thumbnailSize; onCreate sets that value before it
					// creates the adapter.
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(Gallery129589.this.thumbnailSize, Gallery129589.this.thumbnailSize));
				}
			}

			@Override
			public final void onClick(View v)
			{
				int pos = this.getAdapterPosition();
				Class<?> cls;
				try
				{
					// The detail activity is resolved by name at run time; if the class is absent,
					// the tap does nothing. CLEAR_TOP reuses an existing detail instance in the
					// back stack, and the position travels as "index_position".
					cls = Class.forName("com.jaldera.wallpaperhd.travel.Gallery129589_Content");
					Intent detailIntent = new Intent(Gallery129589.this, cls);
					detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					detailIntent.putExtra("index_position", pos);
					NavigationUtils.startActivity(Gallery129589.this, detailIntent);
				}
				catch(ClassNotFoundException ignored)
				{
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				int pos = this.getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if(Gallery129589.this.wallpaperEnabled)
				{
					// Group ids 1 and 3 select the action in onContextItemSelected, and the item
					// id carries the adapter position that is read back there.
					menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
				}
				if(Gallery129589.this.shareEnabled)
				{
					menu.add(3, pos, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
}
