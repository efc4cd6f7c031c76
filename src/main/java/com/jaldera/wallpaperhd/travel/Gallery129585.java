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
import android.content.res.AssetManager;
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
import java.io.OutputStream;

/**
 * The Photo Index screen that displays the thumbnails of the available photos
 * in a RecyclerView, either as a grid or as a list.
 */
public class Gallery129585 extends AndromoActivity {
    // Helper for the navigation style of this activity
    private static AndromoActivity.ThemeHelper navigationHelper = new AndromoActivity.ThemeHelper();

    // The photo grid adapter, loads the binary image files and displays the
    // images in the grid
    PhotoAdapter adapter;

    // The category id, read when not yet known
    int categoryId = -1;

    // Last seen item position
    private int lastPosition = -1;

    // Whether the 'Wallpaper option is enabled, to hide it in the context menu if disabled.
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    // Same for the share option
    private boolean shareEnabled = true;

    // This variable holds the id (the index) of the item when the context
    // menu is opened, available for the onContextItemSelected to
    // manage the action.
    private int pendingItemId;

    // This variable allows us to track when a wallpaper is being set. We will
    // use it to provide the user with an appropriate UI feedback.
    private boolean wallpaperSetPending = false;

    // Code used for requesting the write permission to store the photo file when needed
    int permissionRequestCode;

    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;


    private int thumbnailSize = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isParentReachable() {
        // determine whether the parent, i.e. the index activity, is reachable for the 'material' navigation style
        return navigationHelper.isParentReachable(this, "material");
    }

    /**
     * Whether this activity is a detail activity.
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    // Class names of the parent activities
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        // whether the toolbar is used
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        // no custom window color is handled here
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // The descriptive title of this activity, used for analytics bookkeeping.
        return getString(R.string.Gallery129585_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // The main type of the activity for bookkeeping
        return "Photo Index";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Upon a successful wallpaper change update the UI appropriately
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // The toast appears only for a change this screen started. Any other wallpaper
                // change broadcast is ignored while no set is pending.
                wallpaperSetPending = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration is paired with the unregisterReceiver call in onDestroy. It stays
        // active for the activity's whole lifetime, not only while it is visible.
        registerReceiver(wallpaperChangeReceiver, filter);

        // Read the category id if it is not known yet
        if (categoryId == -1) categoryId = CategoryPreferences.getCategoryId(this);
        setToolbarTitle(R.string.Gallery129585_activity_title);

        // Find the RecyclerView within the layout
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Compute the thumbnail size
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // This rounds the column count up whenever the width is not an exact multiple of the
            // size. For 1920 / 360 = 5.33 it becomes 6; for 1080 / 360 = 3.0 it stays 3.
            if (columnCount < (double) display.getWidth() / (double) thumbnailSize) columnCount++;
            // The final size splits the width evenly among the columns, rounding down. 1920 / 6
            // gives 320 px, so thumbnails never exceed a third of the shorter side.
            thumbnailSize = display.getWidth() / columnCount;
            // Here we must initialize a RecyclerView with the appropriate LayoutManager
            recyclerView.setHasFixedSize(true);
            // Any value other than 0 or 1 falls back to a plain list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // Attach a custom adapter with the card views
            adapter = new PhotoAdapter(this);
            switch (layoutType) {
                case 0:
                    break;
                case 1:
                    // Spacing is added only for the grid layout.
                    recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
                default:
                    break;
            }
            recyclerView.setAdapter(adapter);
        }

        // Load the content ad
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdSettings.Position.CONTENT);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    public final class PhotoAdapter extends RecyclerView.Adapter {

        int photoFilesArrayId = R.array.Gallery129585_photo_index_files;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(photoFilesArrayId);
        private final LayoutInflater inflater;
        private BitmapLoader imageCache = null;
        private Context context;

        /**
         * Constructor for the PhotoAdapter class; the workhorse of this screen.
         * It uses the BitmapLoader class to load the thumbnails.
         *
         * @param context - the activity which created this adapter.
         */
        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageCache = BitmapLoader.create(context);
        }

        // Implement the required overriden methods:
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Set the required properties of the ViewHolder implementation to manage the content of each card item
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;

            // Guard against a missing holder or thumbnail view.
            if (holder != null && holder.thumbnail != null) {
                // Create the loading task for this thumbnail
                String filePath = "Gallery129585/gallery_749434_693820_129585/" + photoFiles[position];
                ThumbnailLoadCallback task = new ThumbnailLoadCallback(holder.thumbnail, filePath);
                // While a load is in flight, the tag records which path the view is waiting for.
                // The tag is cleared when the loader returns a drawable at once.
                holder.thumbnail.setTag(filePath);

                // Now load the thumbnail with the BitmapLoader
                BitmapDrawable thumbnail = imageCache.load(filePath, task);
                if (thumbnail != null) {
                    holder.thumbnail.setImageDrawable(thumbnail);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Have the inflater load the required view from the template layout
            View cardView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);

            // Create the appropriate Card (Views) Holder encapsulating the card view we just inflated from the template
            return new PhotoViewHolder(cardView);
        }

        //Implement specializations of ViewHolder as needed.
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                // Here we need to specify the on click and context menu listeners and save a reference to the view we need to update
                super(itemView);
                itemView.setOnClickListener(this);
                // The context-menu listener is attached only if at least one option exists. With
                // both disabled, a long press opens no empty menu.
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);
                thumbnail = itemView.findViewById(R.id.thumbnail);

                // Now ensure we keep a square aspect ratio
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }

            @Override
            public final void onClick(View view) {
                // open the photo at the position of this view
                int pos = getAdapterPosition();

                // Open the activity corresponding to this index
                try {
                    // The detail activity is looked up by name. If the class cannot be found, the
                    // click does nothing.
                    Class<?> detailActivityClass = Class.forName("com.jaldera.wallpaperhd.travel.Gallery129585_Content");
                    Intent detailIntent = new Intent(Gallery129585.this, detailActivityClass);
                    // With CLEAR_TOP, if the detail activity is already in the back stack, the
                    // activities above it are finished instead of a second copy being stacked.
                    detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // pos can be -1 (RecyclerView.NO_POSITION) if the click lands while the holder
                    // is not bound to a position.
                    detailIntent.putExtra("index_position", pos);
                    NavigationUtils.startActivity(Gallery129585.this, detailIntent);
                } catch (ClassNotFoundException e) {
                    // stay on this screen
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // simply create a header and add options for wallpaper and share if those are enabled
                int pos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group ids 1 and 3 select the wallpaper and share branches in
                // onContextItemSelected. The item id carries the adapter position, which is then
                // used as the photo index.
                if (wallpaperEnabled) menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled) menu.add(3, pos, 0, R.string.photo_context_menu_share);
            }
        }
    }

    /**
     * Handles a request to export the photo to the Pictures directory.
     *
     * @param position - the photo item which was chosen for the export. This must be the
     *                 index / position of the item in the PhotoAdapter.
     */
    private Uri exportPhotoToPictures(int position, boolean setWallpaper) {
        File targetDir;

        // First retrieve the filename corresponding to this position in the grid view
        String filePath = getPhotoAssetPath(position);
        // An empty array entry means there is no photo at this position, so no file is created and
        // null is returned.
        if (filePath == "") return null;

        // Convert the incoming asset file path String to a Uri and determine the file name and extension
        Uri assetUri = Uri.parse(filePath);
        if (assetUri == null) return null;

        // Extract the file name and extension from its path
        String fileName = assetUri.getLastPathSegment();
        String fileNameExtension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
        // In wallpaper mode the file's own extension is kept but the base name is replaced. For
        // example, beach.png is exported as wallpaper.png, or as wallpaper1.png and so on if that
        // name is taken.
        if (setWallpaper) {
            // use 'wallpaper' as the base name, keeping the original extension if there is one
            if (fileName != null && !"".equals(fileName)) {
                fileNameExtension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            } else {
                fileName = "wallpaper";
                fileNameExtension = ".jpg";
            }
        } else {
            // use original name
            if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                fileNameExtension = ".jpg";
            }
        }

        // =============================================================================================================
        // Determine the target directory; the public Pictures directory on SDK 8 and later, the
        // Pictures folder on the external storage otherwise
        // =============================================================================================================
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + " Travel Wallpaper HD");
        } else {
            targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + " Travel Wallpaper HD");
        }

        // Now ensure the directory exists if not already, finally return reference
        if (!targetDir.exists()) targetDir.mkdirs();
        String targetDirPath = targetDir.getAbsolutePath();

        // Try to find a suitable unique name for this photo for the current app in the Pictures folder, just to make sure
        // no other file will be overwritten and no existing file prevents saving the file!
        Uri destinationFileUri = null;
        File destinationFile = null;

        if (targetDirPath != null) {
            String filePathString = uniqueFilePath(targetDirPath, fileName, fileNameExtension);
            if (filePathString != null) {
                destinationFileUri = Uri.parse(filePathString);
                if (destinationFileUri != null) {
                    destinationFile = new File(destinationFileUri.getPath());
                }
            }
        }

        // Now copy the photo to a suitable persistent external file.
        if (destinationFile != null) {
            try {
                AssetManager assets = getResources().getAssets();
                copyAssetToFile(assets.openFd(filePath), destinationFile);

                // Notify the system media scanner that a new image file is available
                Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationFileUri);
                // Asks the media scanner to index the new file so it shows up in gallery apps.
                sendBroadcast(mediaScannerIntent);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy leaves no partial file and no Uri behind
                destinationFile.delete();
                destinationFileUri = null;
            }
        }

        // Finally return a Uri with the path of the exported file, null if the export failed
        return destinationFileUri;
    }

    /**
     * Handles a click for setting the photo of the given position as wallpaper via the Set As system dialog.
     *
     * @param position - the photo item which was clicked. This must be the index / position of the item in
     *                 the PhotoAdapter.
     */
    private void setPhotoAsWallpaper(int position) {
        if (!wallpaperEnabled)
            return;

        // Depending on the version of the device and the settings, we set the wallpaper either with the Wallpaper
        // Manager via an asset stream, or with the system Set As dialog via an exported file.
        boolean useOldWallpaperManager = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced();

        // First retrieve the filename corresponding to this position in the grid view
        String filePath = getPhotoAssetPath(position);
        if (filePath == "") return;

        if (useOldWallpaperManager) {
            // Set the new photo as the wallpaper with simple assets stream
            try {
                // The flag is raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast
                // that follows is reported as success. If setStream throws, it is lowered again.
                wallpaperSetPending = true;
                AssetManager assets = getResources().getAssets();
                try (InputStream stream = assets.open(filePath)) {
                    WallpaperManager.getInstance(this).setStream(stream);
                }

                Analytics.trackEvent("Photo", "Set as wallpaper", filePath);
                Analytics.trackGaEvent("Photo", "Set as wallpaper");
            } catch (IOException e) {
                wallpaperSetPending = false;
                Toast.makeText(Gallery129585.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        } else {
            if (wallpaperEnabled) {
                // First save the photo to the external Pictures directory
                Uri exportedPhotoUri = exportPhotoToPictures(position, wallpaperEnabled);
                if (exportedPhotoUri == null) {
                    Toast.makeText(Gallery129585.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File exportedPhotoFile = new File(exportedPhotoUri.getPath());

                Uri mediaDatabaseUri = null;

                // Look up the exported file in the MediaStore, or insert it if it is missing there
                String exportedPhotoFilePath = exportedPhotoFile.getAbsolutePath();
                // Looks up the exported file by its absolute path in the DATA column. If a row for
                // it already exists, that row is reused instead of inserting a duplicate.
                Cursor pictureCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{exportedPhotoFilePath}, null);
                if (pictureCursor != null && pictureCursor.moveToFirst()) {
                    int id = pictureCursor.getInt(pictureCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    mediaDatabaseUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (exportedPhotoFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DATA, exportedPhotoFilePath);

                    // The scan broadcast sent by the export runs asynchronously, so the file may
                    // not be in the MediaStore yet. In that case a row is inserted here so a
                    // content URI exists for the chooser.
                    mediaDatabaseUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (pictureCursor != null) pictureCursor.close();

                if (mediaDatabaseUri != null) {
                    // Finally attach the exported photo URI from the Media database
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(mediaDatabaseUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app open the MediaStore content URI without
                    // holding storage permission itself.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser and the chosen app start in their own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Analytics.trackEvent("Photo", "Set picture as", filePath);
                    Analytics.trackGaEvent("Photo", "Set picture as");
                    try {
                        // If an application can handle this wallpaper attachment intent launch it now
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // The order matters: the helper's fallback is preferred, and the direct
                        // asset-stream set is used only when no fallback is available.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            // Set the wallpaper directly from the asset stream, ignoring null references
                            try {
                                if (filePath != "") {
                                    try {
                                        wallpaperSetPending = true;
                                        AssetManager assets = getResources().getAssets();
                                        try (InputStream stream = assets.open(filePath)) {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }

                                        Analytics.trackEvent("Photo", "Set as wallpaper", filePath);
                                        Analytics.trackGaEvent("Photo", "Set as wallpaper");
                                    } catch (IOException ex) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(Gallery129585.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the path of the asset file corresponding to the photo in the given position.
     *
     * @param position - the position of the photo in the gallery.
     * @return the path of the asset file corresponding to the given position, "" if the entry is empty.
     */
    private String getPhotoAssetPath(int position) {
        // This reads a different array from the adapter's photo_index_files. The position taken
        // from the adapter indexes this one, so both arrays must list the same photos in the same
        // order and count.
        String[] filePaths = getResources().getStringArray(R.array.Gallery129585_photo_files);
        if (!"".equals(filePaths[position]))
            return "Gallery129585/gallery_749434_693820_129585/" + filePaths[position];
        else
            return "";
    }

    /**
     * Provide a unique file Uri string for the input file, given a directory, a base name and a file extension.
     *
     * @param targetDirectoryPath the target directory in which the file will be saved
     * @param fileNameBase        the base name of the file, not including a counter and the extension
     * @param fileNameExtension   the file name extension, ex. ".mp3"
     * @return a file Uri string for the file, unique for the path directory and extension
     */
    private static String uniqueFilePath(String targetDirectoryPath, String fileNameBase, String fileNameExtension) {
        int counter = 0;
        String fileNameCandidate = fileNameBase + fileNameExtension;
        File outputFile = new File(targetDirectoryPath, fileNameCandidate);
        // The counter starts at 1 and goes up until no existing file is hit, so no existing photo
        // in the folder is ever overwritten.
        while (outputFile.exists()) {
            ++counter;
            fileNameCandidate = fileNameBase + counter + fileNameExtension;
            outputFile = new File(targetDirectoryPath, fileNameCandidate);
        }

        return "file://" + targetDirectoryPath + File.separator + fileNameCandidate;
    }

    /**
     * @param inputAssetFileDescriptor the input {@link android.content.res.AssetFileDescriptor}
     * @param destinationFile          the output {@link java.io.File}
     * @throws IOException if an error occurs while copying or while closing the streams.
     */
    private static void copyAssetToFile(AssetFileDescriptor inputAssetFileDescriptor, File destinationFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // The 8 KB buffer bounds memory use whatever the size of the asset.
            final byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(inputAssetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

            // read returns -1 only at end of stream. Each pass writes exactly the bytesRead bytes,
            // so a final partial buffer is not padded.
            for (int bytesRead = 0; (bytesRead = inputStream.read(buffer)) != -1; ) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output stream flushes its remaining bytes to the file. An
            // IOException from closing is logged and rethrown to the caller.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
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
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, so the activity's receiver is no longer
        // kept registered after it is destroyed.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        boolean actionHandled = false;
        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder is not bound to
        // a position. Such menu items are handed to the superclass instead.
        if (itemId != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // Make sure the wallpaper option is enabled
                    if (wallpaperEnabled) {
                        // This request code must match case 2 in onRequestPermissionsResult.
                        // Otherwise a granted permission never triggers the pending wallpaper
                        // action.
                        permissionRequestCode = 2;
                        // The position is kept in a field because, without the permission, the
                        // wallpaper action only runs later, from onRequestPermissionsResult.
                        pendingItemId = itemId;

                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // If the system tells us we should show a rationale for the request.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int buttonType) {
                                        switch (buttonType) {
                                            // Both dialog buttons share this listener. Only the
                                            // positive button requests the permission; any other
                                            // button leaves the request unmade.
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery129585.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            } else {
                                // Uses the same request code 2 as the rationale path, so both
                                // kinds of request end up in the same result handler.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            setPhotoAsWallpaper(pendingItemId);
                        }
                    }
                    actionHandled = true;
                    break;
                case 2:
                    actionHandled = true;
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            // Setup the chooser intent
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            // The MIME type is fixed at JPEG whatever the asset's extension.
                            shareIntent.setType("image/jpeg");

                            // Set the asset Uri as the stream of the share intent
                            String filePath = getPhotoAssetPath(itemId);
                            if (filePath != "") {
                                // Sharing passes a content URI served by the app's asset provider,
                                // with the asset path appended after the authority. The photo is
                                // not exported, and no storage permission is requested for this.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.jaldera.wallpaperhd.travel.provider.FileAssetProvider/" + filePath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    actionHandled = true;
                    break;
            }
        }

        // Returns true for the wallpaper, 2 and share groups even when nothing was started. All
        // other items go to the superclass.
        return actionHandled ? actionHandled : super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This runs with the position stored when the menu item was chosen. If the
                    // user denies, nothing happens and the stored position is simply left in
                    // place.
                    setPhotoAsWallpaper(pendingItemId);
                }
                break;
            }
            default:
                // Request codes other than 2 are passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
