/*
 * Decodes an image stream with BitmapFactory in one call; closing the stream stays with the
 * caller.
 */
package com.jaldera.wallpaperhd.travel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public final class BitmapDecoder {

    /**
     * @return the decoded bitmap, or null when the stream does not hold an image.
     */
    public static Bitmap decodeStream(InputStream inputStream) {
        return BitmapFactory.decodeStream(inputStream);
    }
}
