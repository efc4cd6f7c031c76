/*
 * Exercises the wallpaper and share actions of the index and detail screens. The storage
 * permission is granted, denied or preceded by a rationale through Robolectric, and a MediaRows
 * provider takes the MediaStore authority to record each export's path. The chooser that each
 * action starts is unwrapped to check its action and data. Exports are compared byte for byte with
 * the packaged asset, and the shared URI is read back through the app's provider to check its
 * stream, name, size and MIME type.
 */
package com.jaldera.wallpaperhd.travel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {
    /**
     * The content URI prefix of the app's provider; a shared asset's URI is this prefix followed
     * by its asset path.
     */
    private static final String PROVIDER = "content://com.jaldera.wallpaperhd.travel.provider.FileAssetProvider/";
    private static final String MOUNTAINS = "Gallery129585/gallery_749434_693820_129585/mountains.jpg";

    /** Each test has its own external storage. */
    private static File exports() {
        // The folder name, leading space included, must match exactly the folder the app writes
        // to.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), " Travel Wallpaper HD");
    }

    /** The long-press menu item an index screen adds for a photo: group 1 wallpaper, 3 share. */
    private static MenuItem contextItem(int group, int position) {
        // The item id carries the photo's position in the grid; the group picks the action.
        RoboMenuItem item = new RoboMenuItem(position);
        item.setGroupId(group);
        return item;
    }

    /**
     * The device's media store. Robolectric's own fake refuses the _data column that the export's
     * MediaStore row carries; this one finds no row and numbers each inserted one.
     */
    public static class MediaRows extends ContentProvider {
        /**
         * Each inserted DATA path, in order; an insert's row id is its 1-based place in this list.
         */
        final List<String> paths = new ArrayList<String>();

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }

        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.ImageColumns.DATA));
            // The first insert yields row 1 and the second row 2; the test compares these with the
            // attach intent's data.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    /**
     * Takes the next activity Robolectric recorded as started. It must be a chooser that wraps an
     * intent with the expected action, and the wrapped intent is returned.
     */
    private static Intent chosen(Activity activity, String action) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent wrapped = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, wrapped.getAction());
        return wrapped;
    }

    @Test
    public void setAsWallpaperFromIndexMenuExportsThePhotoAndOffersTheChooser() throws Exception {
        Gallery129585 index = Robolectric.buildActivity(Gallery129585.class).setup().get();
        // Granting up front means no permission request is made, so the export runs at once.
        shadowOf(index.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaRows media = new MediaRows();
        // Registered before the first export, so the export's MediaStore insert lands in this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        byte[] asset = read(index.getAssets().open(MOUNTAINS));

        // Exporting twice shows the second file takes a numbered name instead of replacing the
        // first: wallpaper.jpg then wallpaper1.jpg, matched to media rows 1 and 2.
        for (int time = 1; time <= 2; time++) {
            index.onContextItemSelected(contextItem(1, 1));
            File exported = new File(exports(), time == 1 ? "wallpaper.jpg" : "wallpaper1.jpg");
            assertArrayEquals(asset, Files.readAllBytes(exported.toPath()));
            assertEquals(exported.getAbsolutePath(), media.paths.get(time - 1));
            Intent attach = chosen(index, Intent.ACTION_ATTACH_DATA);
            assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, time), attach.getData());
        }
    }

    @Test
    public void rationaleThenGrantSetsTheWallpaperDirectlyWhenNoAppTakesTheChooser() {
        Gallery129585_Content detail = Robolectric.buildActivity(Gallery129585_Content.class,
                new Intent().putExtra("index_position", 1)).setup().get();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRows());
        // Makes the screen show its rationale dialog first; pressing its positive button must then
        // request the permission with code 2.
        shadowOf(detail.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);

        // Neither the chooser nor the system picker resolves: the photo goes to WallpaperManager.
        shadowOf(detail.getApplication()).checkActivities(true);
        // Sent with checkActivities on, so Robolectric throws for any started intent that nothing
        // resolves while the granted export runs.
        detail.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(shadowOf(WallpaperManager.getInstance(detail)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The test sends the wallpaper-changed broadcast itself; the success toast is checked only
        // after it and an idle.
        detail.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(detail.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionExportsNothing() {
        Gallery129589 index = Robolectric.buildActivity(Gallery129589.class).setup().get();
        // Without a grant, selecting position 0 must request the permission with code 2 instead of
        // exporting.
        index.onContextItemSelected(contextItem(1, 0));
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        // Takes the permission dialog off the started-activity queue, so the null check below sees
        // only what follows the denial.
        shadowOf(index).getNextStartedActivity(); // the permission dialog

        index.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Passes when the export folder is absent or holds no files.
        assertFalse(exports().exists() && exports().list().length > 0);
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void shareFromDetailScreenOffersTheProviderUri() {
        Intent tapped = new Intent().putExtra("index_position", 1);
        Gallery129585_Content detail = Robolectric.buildActivity(Gallery129585_Content.class, tapped).setup().get();
        // The detail screen opened at position 1 shares mountains.jpg.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent send = chosen(detail, Intent.ACTION_SEND);
        // The stream must be the provider URI built from the asset path, not a file URI.
        assertEquals(Uri.parse(PROVIDER + MOUNTAINS), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void providerServesTheSharedAsset() throws Exception {
        Gallery129585 index = Robolectric.buildActivity(Gallery129585.class).setup().get();
        // Group 3 is share and position 1 is mountains.jpg.
        index.onContextItemSelected(contextItem(3, 1));
        Uri shared = chosen(index, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        ContentResolver resolver = index.getContentResolver();
        byte[] asset = read(index.getAssets().open(MOUNTAINS));

        assertArrayEquals(asset, read(resolver.openInputStream(shared)));
        // The provider's query must give the display name as the file name, the size as the
        // asset's byte count, and the MIME type as image/jpeg.
        try (Cursor cursor = resolver.query(shared, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("mountains.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }

        Uri missing = Uri.parse(PROVIDER + "Gallery129585/none.jpg");
        try {
            resolver.openInputStream(missing);
            fail("a missing asset must not open");
        } catch (FileNotFoundException e) {
            // The message must be the app's unable_to_open_file string formatted with the
            // requested URI.
            assertEquals(index.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }
}
