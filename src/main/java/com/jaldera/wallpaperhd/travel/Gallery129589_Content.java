/*
 * Shows a swipeable pager of full-screen photos read from the app's assets, and lets the user
 * toggle captions, share the current photo or set it as wallpaper. The photo list comes from a
 * string array resource. PhotoPagerAdapter builds one PhotoViewerFragment per entry and keeps weak
 * references to them, so a caption toggle can reach pages that already exist. Setting a wallpaper
 * passes through the storage permission check first. It then either streams the asset straight
 * into WallpaperManager or copies it into Pictures, registers the copy with the media store and
 * offers a chooser. The wallpaperSetPending flag is shared with a receiver that is registered in
 * onCreate and unregistered in onDestroy, and that receiver shows a success toast when the
 * wallpaper changes.
 */
package com.jaldera.wallpaperhd.travel;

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

public class Gallery129589_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares it; here it is used only to decide whether
     * the parent screen can be reached.
     */
    private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();
    int lastPosition = -1;
    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * While true, onCreate opens the page given by the launching intent's index_position extra.
     */
    private boolean restorePosition = true;
    /**
     * Evaluated once per instance at construction; it gates the wallpaper menu entries and
     * applyPhotoAsWallpaper.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
    private boolean canShare = true;
    private boolean defaultCaptions = true;
    /**
     * Set to 2 just before a permission request, matching the case 2 branch in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    /**
     * Raised just before a direct setStream and lowered on failure or by WallpaperSetReceiver, so
     * the success toast only follows a wallpaper this activity set itself.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Field initializers run in declaration order, so this reads defaultCaptions only because that
     * field is declared above it; onCreate later replaces the value with any saved state.
     */
    private boolean captionsVisible = defaultCaptions;
    /**
     * Null until onCreate, which creates it before the adapter, because getItem hands this loader
     * to every fragment.
     */
    private BitmapLoader bitmapLoader = null;

    /**
     * Copies the asset at index into a folder under the public Pictures directory under a free
     * file name, and returns a file Uri for the copy. It returns null when the index has no asset
     * or the copy fails. With asWallpaper the base name becomes "wallpaper" and the original
     * extension is kept, so sunset.png is saved as wallpaper.png, or as wallpaper1.png if that
     * name is taken.
     */
    private Uri copyPhotoToPictures(int index, boolean asWallpaper) {
        String extension = "";
        String photoAssetPath = getPhotoAssetPath(index);
        Uri imageUri;
        if (photoAssetPath != "") {
            imageUri = Uri.parse(photoAssetPath);
            if (imageUri != null) {
                String lastPathSegment = imageUri.getLastPathSegment();
                // The extension keeps its dot: "beach.jpg" gives ".jpg", and a name without a dot
                // gives an empty extension.
                extension = lastPathSegment.lastIndexOf(".") < 0 ? "" : lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                if (asWallpaper) {
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        lastPathSegment = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = lastPathSegment.lastIndexOf(".") < 0 ? "" : lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        lastPathSegment = "wallpaper";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    // A missing or blank segment falls back to the name "image" with a ".jpg"
                    // extension.
                    extension = ".jpg";
                    lastPathSegment = "image";
                }
                File file;
                // getExternalStoragePublicDirectory exists only from API 8, so older platforms
                // build the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + " Travel Wallpaper HD");
                } else {
                    file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + " Travel Wallpaper HD");
                }
                // The folder and any missing parents are created on first use.
                if (!file.exists()) {
                    file.mkdirs();
                }
                String absolutePath = file.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = uniqueFilePath(absolutePath, lastPathSegment, extension);
                }
                if (absolutePath != null) {
                    imageUri = Uri.parse(absolutePath);
                    if (imageUri != null) {
                        file = new File(imageUri.getPath());
                    } else {
                        file = null;
                    }
                } else {
                    imageUri = null;
                    file = null;
                }
                if (file != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the package;
                        // otherwise it throws an IOException subclass, which the catch below
                        // handles.
                        copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), file);
                        // The scan request comes after the copy, so gallery apps and the
                        // media-store lookup in applyPhotoAsWallpaper can find the finished file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy leaves no partial file and no Uri behind
                        file.delete();
                        imageUri = null;
                    }
                }
                return imageUri;
            }
        }
        return null;
    }

    // Appends a counter to the base name until no file with that name exists in the directory.
    private static String uniqueFilePath(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        int counter = 0;
        File file = new File(directory, fileName);
        // For example, with "wallpaper" and ".jpg" it tries wallpaper.jpg, then wallpaper1.jpg,
        // then wallpaper2.jpg, and so on.
        while (file.exists()) {
            counter++;
            fileName = baseName + counter + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Sets the current page as wallpaper at once when storage write access is already granted.
     * Otherwise it requests access, first showing an explaining dialog when the platform says a
     * rationale is due, and leaves the wallpaper step to onRequestPermissionsResult.
     */
    private void checkPermissionAndSetWallpaper() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            // Any other button dismisses
                            // without asking for the permission.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery129589_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery129589_Content.this.permissionRequestCode);
                                return;
                            default:
                                return;
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            } else {
                // The literal 2 is the same code stored in permissionRequestCode and handled in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return;
            }
        }
        applyPhotoAsWallpaper(this.viewPager.getCurrentItem());
    }

    /**
     * Out-of-range positions are ignored, so callers may pass position + 1 on the last page.
     * instantiateItem returns the existing fragment or creates one, and records it in
     * fragmentCache.
     */
    private void updateFragmentCaptions(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionsVisible(visible, animate);
            }
        }
    }

    /**
     * Streams the asset into file in 8 KB chunks. Any IOException from the copy or from closing is
     * logged and rethrown, so copyPhotoToPictures can delete the file and return null.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        byte[] buffer = new byte[8192];
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = bufferedInputStream.read(buffer);
                // read returns -1 at end of stream; otherwise only the bytes actually read are
                // written, so a short final chunk is not padded.
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output flushes its last buffered bytes to the file, so the
            // close is needed for a complete copy.
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * Returns a chooser that wraps an image/jpeg ACTION_SEND for the photo at index. The stream
     * extra is a content Uri on the app's FileAssetProvider authority with the asset path
     * appended. It returns null when sharing is off or the index has no photo.
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent;
        if (this.canShare) {
            shareIntent = null;
        } else {
            return null;
        }
        if (this.canShare) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String photoAssetPath = getPhotoAssetPath(index);
            if (photoAssetPath != "") {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.jaldera.wallpaperhd.travel.provider.FileAssetProvider/" + photoAssetPath));
            } else {
                shareIntent = null;
            }
        }
        if (shareIntent != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Maps a page index to its asset path under the gallery folder, so an entry "beach.jpg" gives
     * the folder prefix plus "beach.jpg". Indices below 0 or at or past the array length, and
     * blank entries, give an empty string, which callers treat as no photo.
     */
    private String getPhotoAssetPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery129589_photo_files);
        return (index < 0 || index >= photoFiles.length || "".equals(photoFiles[index])) ? "" : "Gallery129589/gallery_749434_693820_129589/" + photoFiles[index];
    }

    /**
     * Below Gingerbread, unless WallpaperHelper forces a chooser, the asset is streamed straight
     * into WallpaperManager. Otherwise it is copied to Pictures, looked up or inserted in the
     * media store to get a content Uri, and offered through an ACTION_ATTACH_DATA chooser. If no
     * activity can handle that chooser, the helper's fallback runs when it has one, and a direct
     * setStream otherwise. Nothing happens while canSetWallpaper is false.
     */
    private void applyPhotoAsWallpaper(int index) {
        Intent intent;
        Uri copiedPhotoUri;
        if (this.canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
                String photoAssetPath = getPhotoAssetPath(index);
                if (photoAssetPath != "") {
                    try {
                        // Raised before setStream so the ACTION_WALLPAPER_CHANGED receiver shows
                        // the success toast, and lowered again if setStream fails.
                        this.wallpaperSetPending = true;
                        // try-with-resources closes the asset stream even when setStream throws.
                        try (InputStream stream = getResources().getAssets().open(photoAssetPath)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        Analytics.trackEvent("Photo", "Set as wallpaper", photoAssetPath);
                        Analytics.trackGaEvent("Photo", "Set as wallpaper");
                        return;
                    } catch (IOException e) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            } else if (this.canSetWallpaper) {
                String photoAssetPath = getPhotoAssetPath(index);
                if (photoAssetPath != "") {
                    // canSetWallpaper is true on this path, so the copy is saved under the
                    // "wallpaper" base name.
                    copiedPhotoUri = copyPhotoToPictures(index, this.canSetWallpaper);
                    if (copiedPhotoUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    Uri mediaUri;
                    File file = new File(copiedPhotoUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks up a media-store row whose file path equals the copy's path, since the
                    // scan request may already have created one.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
                    if (cursor == null || !cursor.moveToFirst()) {
                        mediaUri = null;
                    } else {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        // The row id is appended to the images content Uri, so id 42 gives that
                        // Uri followed by /42.
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    // A row is inserted only when none exists yet and the copy is on disk.
                    if (mediaUri == null && file.exists()) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
                        mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Without a media Uri there is nothing to offer the chooser, so the method
                    // returns without a message.
                    if (mediaUri != null) {
                        intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(mediaUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The read and write grants let the chosen app open the content Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK is set on the chooser intent itself.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Analytics.trackEvent("Photo", "Set picture as", photoAssetPath);
                        Analytics.trackGaEvent("Photo", "Set picture as");
                        try {
                            startActivity(intent);
                            return;
                        } catch (ActivityNotFoundException e2) {
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                                return;
                            }
                            try {
                                // This last resort repeats the direct stream path used on older
                                // platforms.
                                if (photoAssetPath != "") {
                                    try {
                                        this.wallpaperSetPending = true;
                                        try (InputStream stream = getResources().getAssets().open(photoAssetPath)) {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }
                                        Analytics.trackEvent("Photo", "Set as wallpaper", photoAssetPath);
                                        Analytics.trackGaEvent("Photo", "Set as wallpaper");
                                    } catch (IOException e3) {
                                        this.wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e4) {
                            }
                        }
                    } else {
                        return;
                    }
                }
            } else {
                return;
            }
        }
    }

    /**
     * Required by OnPageChangeListener; this screen does nothing on scroll state changes.
     */
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Refreshes captions on position and position + 1. A position + 1 past the end is ignored.
     */
    public final void onPageScrolled(int position, float positionOffset, int pixels) {
        updateFragmentCaptions(position, this.captionsVisible, false);
        updateFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    /**
     * Reapplies the caption state to the newly selected page without animation.
     */
    public final void onPageSelected(int position) {
        this.viewPager.e = null;
        updateFragmentCaptions(position, this.captionsVisible, false);
    }

    /**
     * Analytics reports this screen under the gallery's activity title;
     * getActivityTypeForAnalytics files it as type "Photo".
     */
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery129589_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Replaces each of the two unpinned detail styles chosen by the base class with its pinned
     * counterpart; any other style is returned unchanged.
     */
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverridesResId;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Class names of the parent screens, read from a string array resource.
     */
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        return themeHelper.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group ids that onCreateContextMenu adds: 1 sets the wallpaper and 3
     * shares, while group 2 is consumed with no action. A handled group returns true even when its
     * feature is turned off.
     */
    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.viewPager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
                if (!this.canSetWallpaper) {
                    return true;
                }
                checkPermissionAndSetWallpaper();
                return true;
            case 2:
                return true;
            case 3:
                if (!this.canShare) {
                    return true;
                }
                Intent shareIntent = createShareIntent(currentItem);
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            default:
                return super.onContextItemSelected(menuItem);
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery129589_activity_title);
        // Saved state overrides the default; this is the key onSaveInstanceState writes, and a
        // missing key reads as true.
        boolean showCaptions = this.defaultCaptions;
        if (bundle != null) {
            showCaptions = bundle.getBoolean("CaptionState", true);
        }
        this.captionsVisible = showCaptions;
        this.bitmapLoader = BitmapLoader.create(this);
        // Paired with the unregisterReceiver call in onDestroy; the receiver reacts only while
        // wallpaperSetPending is raised.
        registerReceiver(this.wallpaperChangedReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = findViewById(R.id.pager);
        // The 16 dp page gap becomes 32 px at density 2.0.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        // A missing extra or -1 leaves the pager on page 0; any other index is opened without a
        // scroll animation.
        if (this.restorePosition) {
            int startIndex = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                startIndex = extras.getInt("index_position", -1);
            }
            if (startIndex != -1) {
                this.viewPager.setCurrentItem(startIndex, false);
            }
        }
        // Loads the content-position ad into the layout's contentAdLayout view.
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdSettings.Position.CONTENT);
    }

    /**
     * The group ids used here, 1 for wallpaper and 3 for share, are the ones onContextItemSelected
     * switches on.
     */
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.canSetWallpaper) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.canShare) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Inflates the options menu, drops the captions item when defaultCaptions is off and the
     * wallpaper item when wallpaper setting is disabled, then adds the share item in code.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem shareItem;
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.defaultCaptions) {
                menu.removeItem(R.id.captions);
            }
            if (!this.canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.canShare) {
            shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                // SHOW_AS_ACTION_ALWAYS keeps share in the toolbar.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unregisters the receiver that onCreate registered.
     */
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperChangedReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.captions:
                // The current page is updated with animation, and other cached pages without.
                // Fragments no longer cached get the new state from getItem when they are
                // recreated.
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.viewPager.getCurrentItem();
                updateFragmentCaptions(currentItem, this.captionsVisible, true);
                // Walks every index, but only entries whose fragment is still referenced get
                // updated.
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentCache.get(i);
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) (weakReference != null ? weakReference.get() : null);
                    if (!(i == currentItem || photoViewerFragment == null)) {
                        photoViewerFragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                return true;
            case R.id.share:
                startActivity(createShareIntent(this.viewPager.getCurrentItem()));
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Handles only the request code that checkPermissionAndSetWallpaper uses and passes other
     * codes to the base class.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty result array, from a cancelled request, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses whichever page is current when the result arrives.
                    applyPhotoAsWallpaper(this.viewPager.getCurrentItem());
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Reads the same CaptionState key as onCreate; a missing key gives true.
     */
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Writes the caption flag under the key that onCreate and onRestoreInstanceState read.
     */
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            bundle.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * The layout must contain the pager and contentAdLayout views, because onCreate looks both up.
     */
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * A state-saving pager adapter with one PhotoViewerFragment per photo file. fragmentCache maps
     * each page index to a weak reference to the fragment last created there, so the activity can
     * update live pages without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Builds page i from the same index in the files, titles and captions arrays, using the
         * activity's current caption flag and loader. The titles and captions arrays must be at
         * least as long as the files array, because that array's length sets getCount.
         */
        public final Fragment getItem(int i) {
            Resources resources = Gallery129589_Content.this.getResources();
            if (resources == null) {
                return null;
            }
            String[] photoFiles = resources.getStringArray(R.array.Gallery129589_photo_files);
            String[] photoTitles = resources.getStringArray(R.array.Gallery129589_photo_titles);
            String[] photoCaptions = resources.getStringArray(R.array.Gallery129589_photo_captions);
            if (photoFiles == null || photoTitles == null || photoCaptions == null) {
                return null;
            }
            return PhotoViewerFragment.newInstance("Gallery129589/gallery_749434_693820_129589/" + photoFiles[i], photoTitles[i], photoCaptions[i], Gallery129589_Content.this.captionsVisible, Gallery129589_Content.this.bitmapLoader);
        }

        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            // The base class returns the fragment already attached for this position or creates
            // one through getItem.
            Object item = super.instantiateItem(viewGroup, i);
            if (item != null) {
                Fragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> weakReference = this.fragmentCache.get(i);
                // Any older reference for this index is cleared before it is replaced.
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentCache.put(i, new WeakReference<>(fragment));
            }
            return item;
        }

        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            super.destroyItem(viewGroup, i, obj);
            // The map entry is kept with a cleared referent, so the caption loop in
            // onOptionsItemSelected reads null and skips this page.
            WeakReference<Fragment> weakReference = this.fragmentCache.get(i);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        public final int getCount() {
            // The count is re-read from resources on every call.
            return Gallery129589_Content.this.getResources().getStringArray(R.array.Gallery129589_photo_files).length;
        }
    }

    /**
     * Handles ACTION_WALLPAPER_CHANGED. It shows the success toast only while wallpaperSetPending
     * is raised and then lowers the flag, so later wallpaper changes, including ones made through
     * the chooser, stay silent.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (Gallery129589_Content.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery129589_Content.this.wallpaperSetPending = false;
            }
        }
    }
}
