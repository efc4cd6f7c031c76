/*
 * Serves files packaged in the app's assets through a content provider. The URI path, without its
 * leading slash, names the asset. The asset-file methods return an AssetFileDescriptor from
 * AssetManager.openFd and turn any IOException into FileNotFoundException with a localized
 * message. query reports a single row with the display name, a fixed JPEG type and, when the asset
 * opens, its size. Insert, update and delete change nothing. assetManager is set in onCreate,
 * which must run before any open or query.
 */
package com.jaldera.wallpaperhd.travel;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    private static String errorMessage(Uri uri) {
        // Formats the unable_to_open_file string resource with the URI as its argument.
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG, whatever the asset holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash: "/photos/a.jpg" becomes the asset name "photos/a.jpg".
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(errorMessage(uri));
        }

        try {
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(errorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Resolves the asset the same way as openAssetFile. mimeTypeFilter and opts are ignored.
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(errorMessage(uri));
        }

        try {
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(errorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long length;
        String path;
        if ((path = uri.getPath().substring(1)) == null) {
            length = 0L;
        } else {
            length = 0L;
            // length stays 0 when the asset cannot be opened. The descriptor is closed once its
            // length has been read.
            try {
                AssetFileDescriptor fileDescriptor = assetManager.openFd(path);
                if (fileDescriptor == null) {
                    length = 0L;
                } else {
                    length = fileDescriptor.getLength();
                    fileDescriptor.close();
                }
            } catch (IOException ignored) {
            }
        }
        String[] columnNames = new String[]{"_display_name", "mime_type", "_data"};
        // The _size column appears only when a nonzero length is known, so an unopenable asset
        // yields three columns instead of four.
        if (length != 0L) {
            columnNames = new String[]{"_display_name", "_size", "mime_type", "_data"};
        }
        MatrixCursor matrixCursor = new MatrixCursor(columnNames);
        if (length == 0L) {
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        }
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
