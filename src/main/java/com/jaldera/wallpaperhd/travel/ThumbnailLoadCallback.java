/*
 * Views are tagged with the path they wait for, and a callback sets its drawable only when the tag
 * matches. For example, a view bound to a.jpg and then rebound to b.jpg ignores the a.jpg result.
 * Clearing the tag afterwards marks the view as no longer waiting.
 */
package com.jaldera.wallpaperhd.travel;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded thumbnail, unless the view has been bound to another path meanwhile (its tag no
 * longer equals the path).
 */
public class ThumbnailLoadCallback implements BitmapLoader.LoadCallback {
    private final ImageView imageView;
    private final String path;

    public ThumbnailLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    public void onBitmapLoaded(BitmapDrawable drawable) {
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
