/*
 * Builds a photo page from its arguments: newInstance stores the path, title, caption and caption
 * visibility, and onCreateView reads them back, fills the text views and asks a BitmapLoader for
 * the image. setCaptionsVisible writes the visibility into the same arguments and, while a view
 * exists, shows or hides both texts, fading them when asked. titleView and captionView exist only
 * between onCreateView and onDestroyView.
 */
package com.jaldera.wallpaperhd.travel;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo detail pager: the photo with its title and caption.
 *
 * Everything needed to rebuild the page is kept in the arguments, so the pager's
 * FragmentStatePagerAdapter can recreate it. The loader is not kept; a restored fragment
 * makes its own.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH_KEY = "AssetPath";
    private static final String TITLE_KEY = "Title";
    private static final String CAPTION_KEY = "Caption";
    private static final String CAPTION_STATE_KEY = "CaptionState";

    private static final long FADE_DURATION = 300;

    private BitmapLoader bitmapLoader = null;
    private TextView titleView = null;
    private TextView captionView = null;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, BitmapLoader loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH_KEY, assetPath);
        args.putString(TITLE_KEY, title);
        args.putString(CAPTION_KEY, caption);
        args.putBoolean(CAPTION_STATE_KEY, captionsVisible);
        fragment.setArguments(args);
        fragment.bitmapLoader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        final ImageView photoView = (ImageView) view.findViewById(R.id.photo);
        titleView = (TextView) view.findViewById(R.id.photo_title);
        captionView = (TextView) view.findViewById(R.id.photo_caption);

        Bundle args = getArguments();
        titleView.setText(args.getString(TITLE_KEY));
        captionView.setText(args.getString(CAPTION_KEY));
        // Passes animate false so a new page starts in the stored state without a fade; a missing
        // key counts as visible.
        setCaptionsVisible(args.getBoolean(CAPTION_STATE_KEY, true), false);

        // A long press on the photo opens the activity's own context menu.
        registerForContextMenu(photoView);

        // onCreateView runs while the fragment is attached, so getActivity is available here to
        // create a loader.
        if (bitmapLoader == null) {
            bitmapLoader = BitmapLoader.create(getActivity());
        }
        // When load returns a drawable straight away it is set below; the callback sets any
        // drawable it delivers later, through the photoView captured here.
        BitmapDrawable photo = bitmapLoader.load(args.getString(ASSET_PATH_KEY), new BitmapLoader.LoadCallback() {
            @Override
            public void onBitmapLoaded(BitmapDrawable drawable) {
                photoView.setImageDrawable(drawable);
            }
        });
        if (photo != null) {
            photoView.setImageDrawable(photo);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both lets setCaptionsVisible tell whether a view exists; a call after this
        // point only updates the arguments.
        titleView = null;
        captionView = null;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set. The state is kept
     * in the arguments, so a page built later or recreated shows the same.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        Bundle args = getArguments();
        if (args != null) {
            args.putBoolean(CAPTION_STATE_KEY, visible);
        }
        // Checking titleView alone also covers captionView, since both are set in onCreateView and
        // cleared together in onDestroyView.
        if (titleView != null) {
            showCaption(titleView, visible, animate);
            showCaption(captionView, visible, animate);
        }
    }

    private static void showCaption(View view, boolean visible, boolean animate) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        // Skipping an unchanged state keeps a repeated call from replaying the fade.
        if (view.getVisibility() == visibility) {
            return;
        }
        // INVISIBLE rather than GONE keeps the space of the texts, so the page layout does not
        // shift.
        view.setVisibility(visibility);
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0.0f, 1.0f) : new AlphaAnimation(1.0f, 0.0f);
            fade.setDuration(FADE_DURATION);
            // The 300 ms fade is handed to DelayedAnimationStarter through view.post, so it runs
            // later on the view's thread instead of inside this call.
            view.post(new DelayedAnimationStarter(view, fade));
        }
    }
}
