/*
 * Shows a fixed list of bundled photo assets in a swipeable pager and lets the user set the
 * current photo as wallpaper or share it. Each page is a PhotoViewerFragment built from three
 * parallel string arrays: files, titles and captions. One captionsShown flag is restored from
 * saved state and pushed into fragments on scroll, on page select and on the captions menu toggle;
 * the adapter keeps weak references per position so the toggle can reach live off-screen pages.
 * Setting wallpaper runs checkStoragePermission, then possibly onRequestPermissionsResult with
 * code 2, then setAsWallpaper, which copies the asset to public storage and offers an "attach
 * data" chooser. A wallpaper-changed receiver, registered in onCreate and unregistered in
 * onDestroy, reports success only while wallpaperChangePending is set.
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail view activity showing the photos of a gallery.
 */


public class Gallery129585_Content extends AndromoActivity implements  ViewPager.OnPageChangeListener {
    /**
     * Bundle key under which captionsShown is written in onSaveInstanceState and read back in
     * onCreate and onRestoreInstanceState, where a missing key yields true.
     */
    private static final String CAPTION_STATE_KEY = "CaptionState";

    PhotoPagerAdapter pageAdapter;
    PhotoViewPager pager;
    int pendingIndex = -1;
    /**
     * When true, onCreate moves the pager to the "index_position" intent extra; nothing in this
     * class changes it.
     */
    private boolean useIntentIndex = true;

    /**
     * Evaluated once per instance; when false the wallpaper menu entries are removed and
     * setAsWallpaper does nothing.
     */
    private boolean canSetWallpaper = ! DeviceCapabilities.isWallpaperDisabled();
    private boolean canShare = true;
    private boolean captionsEnabledDefault = true;

    /**
     * Lives as long as the activity's created state, because onCreate registers it and onDestroy
     * unregisters it.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();

    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on IOException or by
     * the receiver, so the success toast follows only those direct sets; the chooser path leaves
     * it unchanged.
     */
    private boolean wallpaperChangePending = false;
    /**
     * One caption visibility state shared by every page, overwritten in onCreate from saved state
     * when there is any.
     */
    private boolean captionsShown = captionsEnabledDefault;
    /**
     * Created in onCreate before the pager gets its adapter, because getItem hands it to every new
     * fragment.
     */
    private BitmapLoader bitmapLoader = null;

    private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();

    private Uri saveToPictures(int index, boolean isWallpaper)
    {
        String photoPath  = getPhotoPath(index);
        Uri imageUri = null;
        File imageFile = null;

        // getPhotoPath gives "" for an out-of-range index, in which case nothing is written and
        // null is returned.
        if(photoPath != "") {
            imageUri = Uri.parse(photoPath);
            String imageName = null;
            String imageExt = null;

            if (imageUri != null) {
                String segment = imageUri.getLastPathSegment();
                imageName = segment;
                // The extension keeps its dot, for example "beach.jpg" gives ".jpg"; a name
                // without a dot gives "".
                imageExt = segment.lastIndexOf(".") < 0 ? "" : segment.substring(segment.lastIndexOf("."));

                // A wallpaper copy always uses the base name "wallpaper"; an empty last segment
                // falls back to ".jpg".
                if (isWallpaper) {
                    if (segment != null && !"".equals(segment)) {
                        imageExt = segment.lastIndexOf(".") < 0 ? "" : segment.substring(segment.lastIndexOf("."));
                        imageName = "wallpaper";
                    } else {
                        imageExt = ".jpg";
                        imageName = "wallpaper";
                    }
                } else {
                    // Reached only when isWallpaper is false; an empty last segment falls back to
                    // "image.jpg".
                    if (segment != null && !"".equals(segment)) {
                    } else {
                        imageExt = ".jpg";
                        imageName = "image";
                    }
                }
                File folder;

                // API 8 and later use the public Pictures directory; older devices build the same
                // kind of path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + " Travel Wallpaper HD");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + " Travel Wallpaper HD");
                }

                // If the folder cannot be created, the FileOutputStream in copyStream throws,
                // which lands in the catch below and yields null.
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                String imageUriString = null;
                String path = folder.getAbsolutePath();
                if (path != null) {
                    imageUriString = uniqueFileUri(path, imageName, imageExt);
                }
                if (imageUriString != null) {
                    imageUri = Uri.parse(imageUriString);
                    if (imageUri != null) {
                        imageFile = new File(imageUri.getPath());
                    }
                } else {
                    imageUri = null;
                }
                if (imageFile != null) {
                    try {
                           // openFd only works for assets stored uncompressed in the package; on
                           // any IOException the partial copy is deleted and null is returned.
                           copyStream(getResources().getAssets().openFd(photoPath), imageFile);
                      // Asks the media scanner to index the new file. The scan runs
                      // asynchronously, which is why setAsWallpaper inserts a MediaStore row
                      // itself when its query finds none.
                      sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,imageUri));

                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written file so a failed copy leaves no broken image
                        // behind, and signals failure to the caller with null.
                        imageFile.delete();
                        imageUri = null;
                    }


                }
             }
        }
        return imageUri;
    }

    private static String uniqueFileUri(String path, String imageName, String imageExt) {
        String fname = imageName + imageExt;
        File file = new File(path, fname);
        int index = 0;
        while (file.exists()) {
            index++;
            fname = imageName + index + imageExt;
            file = new File(path, fname);
        }
        return "file://" + path + File.separator + fname;
    }

    /**
     * Gate in front of setAsWallpaper. If WRITE_EXTERNAL_STORAGE is already granted, it acts on
     * the current page at once. Otherwise it requests the permission, first showing a rationale
     * dialog when the system asks for one, and onRequestPermissionsResult continues under request
     * code 2.
     */
    private void checkStoragePermission() {
        // Both request paths must use 2, since that is the only code onRequestPermissionsResult
        // handles itself.
        permissionRequestCode = 2;

        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                // One listener serves both buttons; only the positive button requests the
                // permission, and cancel just dismisses without any wallpaper action.
                DialogInterface.OnClickListener wrappedClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                                ActivityCompat.requestPermissions(Gallery129585_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            }
                        }
                    }
                };

                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, wrappedClickListener)
                        .setNegativeButton(android.R.string.cancel, wrappedClickListener)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Turns the system's wallpaper-changed broadcast into a success toast only when this activity
     * started the change, then clears the flag so later changes stay silent.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperChangePending = false;
            }
        }
    };

    /**
     * instantiateItem returns the adapter's existing fragment for the position or builds one
     * through getItem. The bounds check quietly skips positions such as position + 1 on the last
     * page, which onPageScrolled passes.
     */
    private void updateFragment(int position, boolean captionsVisible, boolean animate) {
        if (position >= 0 && position < pageAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pageAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, animate);
            }
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1 and closes both streams in finally. Any
     * IOException is printed and rethrown so saveToPictures can delete the partial file.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File toFile) throws IOException {
        InputStream fromStream = null;
        OutputStream toStream = null;
        try {
            byte[] buffer = new byte[8192];
            fromStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            toStream = new BufferedOutputStream(new FileOutputStream(toFile));
            int bytesRead = 0;
            while ((bytesRead = fromStream.read(buffer)) != -1)
                toStream.write(buffer, 0, bytesRead);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (fromStream != null) {
                    fromStream.close();
                }
                if (toStream != null) {
                    toStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns a chooser wrapping ACTION_SEND with type image/jpeg. Its stream extra is a content
     * URI formed by appending the asset path, for example
     * "Gallery129585/gallery_749434_693820_129585/a.jpg", to the FileAssetProvider authority. It
     * returns null when sharing is off or the index has no photo.
     */
    private Intent createShareIntent(int index) {
        Intent intent = null;
        if (canShare) {
            intent = null;
            if (canShare) {
                intent = new Intent(Intent.ACTION_SEND);

                intent.setType("image/jpeg");
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    final Uri assetsFileUri = Uri.parse("content://com.jaldera.wallpaperhd.travel.provider.FileAssetProvider/" + photoPath);
                    intent.putExtra(Intent.EXTRA_STREAM, assetsFileUri);
                } else {
                    intent = null;
                }
            }
            if (intent != null) {
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return intent;
    }

    /**
     * Maps a pager index to an asset path by prefixing the gallery folder to the entry in the
     * files array, which is re-read from resources on each call. It yields "" for an out-of-range
     * index or an empty entry, and callers treat "" as no photo.
     */
    private String getPhotoPath(int index) {
        final String[] assetFileNames = getResources().getStringArray(R.array.Gallery129585_photo_files);
        String photoPath = "";
        if (index >= 0 && index < assetFileNames.length) {
            if (!photoPath.equals(assetFileNames[index])) {
                photoPath = "Gallery129585/gallery_749434_693820_129585/" + assetFileNames[index];
            }

        }
        return photoPath;
    }

    /**
     * Written as 2 in checkStoragePermission before either request path runs.
     */
    private int permissionRequestCode;

    /**
     * On API 9 and later, or when the chooser is forced, this copies the asset to Pictures and
     * finds or creates its MediaStore row to get a content URI. It then launches an
     * ACTION_ATTACH_DATA chooser so another app applies the image. When no app handles the
     * chooser, it shows WallpaperHelper's fallback if one exists, or else sets the wallpaper
     * straight from the asset. Older devices always take the direct WallpaperManager path.
     */
    private void setAsWallpaper(int index) {
        Uri imageUri;
        Intent intent = null;

        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserForced()) {
                if (canSetWallpaper) {
                    String photoPath = getPhotoPath(index);
                    if (photoPath != "") {
                        // canSetWallpaper is true here, so the copy is always named "wallpaper"
                        // plus the asset's extension.
                        imageUri = saveToPictures(index, canSetWallpaper);
                        if (imageUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        intent = null;
                        // Turns the file URI back into a plain path so it can be matched against
                        // the MediaStore DATA column.
                        File imageFile = new File(imageUri.getPath());
                        String imagePath = imageFile.getAbsolutePath();
                        imageUri = null;
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{imagePath}, null
                        );

                        // Reusing an existing row means setting the same file again adds no
                        // duplicate entry; otherwise a row holding only the DATA path is inserted,
                        // provided the file exists.
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            imageUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        // If neither lookup nor insert produced a content URI, the method ends
                        // silently, leaving the copied file in place.
                        if (imageUri != null) {
                            intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let the receiving app open the MediaStore URI
                            // through this intent.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            if (intent != null) {
                                intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                                // NEW_TASK starts the chooser in its own task rather than this
                                // activity's.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Analytics.trackEvent("Photo", "Set picture as", photoPath);
                                Analytics.trackGaEvent("Photo", "Set picture as");
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    if (WallpaperHelper.hasFallback()) {
                                        WallpaperHelper.showFallback(this);
                                    } else {
                                        try {
                                            if (photoPath != "") {
                                                try {
                                                    // Set before setStream so the broadcast caused by
                                                    // the change produces the toast, and reset on
                                                    // failure so a later external change does not.
                                                    wallpaperChangePending = true;
                                                    try (InputStream istr = getResources().getAssets().open(photoPath)) {
                                                        WallpaperManager.getInstance(this).setStream(istr);
                                                    }
                                                    Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                                                    Analytics.trackGaEvent("Photo", "Set as wallpaper");
                                                } catch (IOException ex1) {
                                                    wallpaperChangePending = false;
                                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        } catch (NullPointerException e) {
                                        }
                                    }
                                }
                            }
                        }


                    }

                }
            } else {
                // Pre-Gingerbread path: no copy and no chooser; the asset stream goes straight to
                // WallpaperManager.
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        wallpaperChangePending = true;
                        try (InputStream istr = getResources().getAssets().open(photoPath)) {
                            WallpaperManager.getInstance(this).setStream(istr);
                        }
                        Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                        Analytics.trackGaEvent("Photo", "Set as wallpaper");
                    } catch (IOException ex) {
                        wallpaperChangePending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        // Not used
    }

    /**
     * Called repeatedly during a drag. It applies captions without animation to the current page
     * and the next one, so a page sliding in already matches captionsShown.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Respect captionsShown for the current page.
        updateFragment(position, captionsShown, false);

        // The next page is likely to be scrolled to as well, so update its caption state.
        updateFragment(position + 1, captionsShown, false);
    }

    /**
     * Supplies one PhotoViewerFragment per entry in the files array. Because this is a state pager
     * adapter, fragments far off-screen are destroyed and rebuilt. fragmentReferences lets the
     * captions toggle reach whichever instances are still alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        // Weak references to the instantiated fragments, keyed by position, so they can
        // still be gc'd.
        Map<Integer, WeakReference<Fragment>> fragmentReferences = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Return the number of PhotoViewerFragments we have data for
            return getResources().getStringArray(R.array.Gallery129585_photo_files).length;
        }

        @Override
        public Fragment getItem(int index) {
            // Create a new PhotoViewerFragment for the given index
            PhotoViewerFragment fragment = null;
            Resources r = Gallery129585_Content.this.getResources();
            if (r != null) {
                final String[] assetFileNames = r.getStringArray(R.array.Gallery129585_photo_files);
                final String[] photoTitles = r.getStringArray(R.array.Gallery129585_photo_titles);
                final String[] photoCaptions = r.getStringArray(R.array.Gallery129585_photo_captions);
                if (assetFileNames != null && photoTitles != null && photoCaptions != null) {
                    // captionsShown is read at creation time, so a page rebuilt after a toggle
                    // starts with the current caption state.
                    fragment = PhotoViewerFragment.newInstance("Gallery129585/gallery_749434_693820_129585/" + assetFileNames[index],
                            photoTitles[index], photoCaptions[index],
                            Gallery129585_Content.this.captionsShown,
                            Gallery129585_Content.this.bitmapLoader);
                }
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Let the parent instantiate the Fragment; we just keep note of the instance.
            Object object = super.instantiateItem(container, position);

            // Just update our stashed reference.
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                // Any older reference for the position is cleared before it is replaced, so the
                // map holds only the latest instance.
                WeakReference<Fragment> reference = fragmentReferences.get(position);
                if (reference != null) {
                    reference.clear();
                }
                fragmentReferences.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The map entry is kept but its referent is cleared, so later lookups for this
            // position see a reference whose get() is null.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = fragmentReferences.get(position);
            if (reference != null) {
                reference.clear();
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery129585_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Maps the two unpinned detail styles to their pinned counterparts and returns any other
        // style unchanged.
        int overridesStyleId =  super.getDetailOverridesResId();
        if ( overridesStyleId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesStyleId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if ( overridesStyleId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesStyleId = R.style.DetailOverrides_PinnedNoImage;
        }
        return overridesStyleId;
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
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the static themeHelper shared by every instance of this activity.
        return themeHelper.isParentReachable(this, "material");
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
        // Group ids below match those added in onCreateContextMenu: Menu.FIRST means wallpaper and
        // Menu.FIRST + 2 means share; Menu.FIRST + 1 is consumed with no action.
        int index = pager.getCurrentItem();

        boolean retValue = false;
        if (index != -1) {
            retValue = true;
            switch (item.getGroupId()) {
                case Menu.FIRST:
                    if (canSetWallpaper) {
                        checkStoragePermission();
                    }
                    break;
                case Menu.FIRST + 1:
                    break;
                case Menu.FIRST + 2:
                    if (canShare) {
                        Intent shareIntent = createShareIntent(index);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    retValue = super.onContextItemSelected(item);
                    break;
            }
        } else {
            retValue = super.onContextItemSelected(item);
        }
        return retValue;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery129585_activity_title);


        // A fresh start uses the default; a restart reuses the saved value, which is also re-read
        // in onRestoreInstanceState.
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean(CAPTION_STATE_KEY, true);
        } else {
            captionsShown = captionsEnabledDefault;
        }
        // Must come before setAdapter below, since getItem passes this loader to each fragment it
        // creates.
        bitmapLoader = BitmapLoader.create(this);
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; without that call the receiver would leak
        // with the activity.
        registerReceiver(wallpaperChangedReceiver, intentFilter);


        // Set up the pager and assign its PagerAdapter.

        pageAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);

        // A 16 dp gap between pages, converted to pixels for this screen, for example 32 px at
        // density 2.0.
        this.pager.setPageMargin((int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        this.pager.setAdapter(pageAdapter);
        this.pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Bundle intentExtras = getIntent().getExtras();
            int index = -1;
            if (intentExtras != null) {
                // The parent activity indicates which photo was tapped by setting the "index_position"
                // extra. If there are no extras, we'll default to the first photo (position 0).
                index = intentExtras.getInt("index_position", -1);
            }
            // -1 means no extra was supplied, so the pager stays on page 0; setCurrentItem runs
            // without animation so the chosen photo appears directly.
            if (index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }

        // Fills contentAdLayout using the CONTENT ad position.
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdSettings.Position.CONTENT);

    }



    /**
     * Adds only the enabled actions, using the group ids onContextItemSelected switches on, with
     * Menu.FIRST for wallpaper and Menu.FIRST + 2 for share.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
            menu.add(Menu.FIRST, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
            menu.add(Menu.FIRST + 2, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds options to the action bar.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // When captions start disabled the toggle is removed from the menu altogether.
            if (!captionsEnabledDefault) {
                // Don't show the captions option in the options menu, since captions are disabled.
                menu.removeItem(R.id.captions);
            }

            if (!canSetWallpaper) {
                // Don't show the Set as wallpaper option in the options menu,
                menu.removeItem(R.id.set_as_wallpaper);

            }
        }

        // Add a "Share" option if sharing is enabled
        if (canShare) {

            // The share item is added in code rather than inflated; its id R.id.share is what
            // onOptionsItemSelected matches.
            MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE,
                    R.string.options_menu_share);
            if (shareMenuItem != null) {
                // Always show it in the action bar.
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the registration in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        boolean retValue = false;
        switch (item.getItemId()) {

            case R.id.set_as_wallpaper:
                checkStoragePermission();
                retValue = true;
                break;
            case R.id.captions:
                // The current page animates through updateFragment, and the other live pages found
                // through the weak references switch without animation. Pages already collected
                // pick up the new value when getItem rebuilds them.
                captionsShown = !captionsShown;

                final int currentPosition = pager.getCurrentItem();
                // Update only the current fragment; it'll update itself animated.
                updateFragment(currentPosition, captionsShown, true);

                // Update all other fragments without animation.
                for (int i = 0; i < pageAdapter.getCount(); i++) {
                    WeakReference<Fragment> fragmentReference = pageAdapter.fragmentReferences.get(i);
                    PhotoViewerFragment fragment = fragmentReference != null ? (PhotoViewerFragment) fragmentReference.get() : null;
                    if (i != currentPosition && fragment != null) {
                        fragment.setCaptionsVisible(captionsShown, false);
                    }
                }
                retValue = true;
                break;
            case R.id.share:
                Intent intent = createShareIntent(pager.getCurrentItem());
                startActivity(intent);
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    protected void onPause() {
        // Call superclass's implementation
        super.onPause();
    }

    /**
     * Request code 2 continues the wallpaper action started in checkStoragePermission. An empty
     * grantResults means the request was cancelled. The page used is the one current now, which
     * may differ from when the request began.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores caption state before super runs, so it is already in place while the restored
        // pager rebuilds its fragments.
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean(CAPTION_STATE_KEY, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Call superclass's implementation
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Call superclass's implementation
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saves caption state so onCreate and onRestoreInstanceState can bring it back after
            // recreation.
            outState.putBoolean(CAPTION_STATE_KEY, captionsShown);
        }
    }

    @Override
    protected void onStart() {
        // Call superclass's implementation
        super.onStart();

    }

    @Override
    protected void onStop() {
        // Call superclass's implementation
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Reapplies the shared caption state to the newly selected page without animation.
     */
    @Override
    public void onPageSelected(int index) {
        this.pager.e = null;
        updateFragment(index, captionsShown, false);
    }
}
