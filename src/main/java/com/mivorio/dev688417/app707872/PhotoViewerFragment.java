/*
 * Builds one viewer page from its arguments. The title and caption go straight into text views,
 * and the photo comes from the shared image cache, either at once or later through a tag-checked
 * callback. Caption visibility is kept in the arguments, so it outlives the view and is restored
 * when the page is rebuilt.
 */
package com.mivorio.dev688417.app707872;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of a photo viewer: the photo, its title and its caption. */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys; the arguments bundle survives recreation of the fragment, unlike the fields
     * below.
     */
    private static final String ASSET_PATH = "asset_path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "caption_visible";

    private ImageCache imageCache;
    private TextView captionView;

    static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                           boolean captionVisible, ImageCache cache) {
        Bundle arguments = new Bundle();
        arguments.putString(ASSET_PATH, assetPath);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        // Set directly and not kept in the arguments, so it is null in a fragment the platform
        // recreates.
        fragment.imageCache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        View page = inflater.inflate(R.layout.photo_page, container, false);
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        ((TextView) page.findViewById(R.id.title)).setText(arguments.getString(TITLE));
        captionView = (TextView) page.findViewById(R.id.caption);
        captionView.setText(arguments.getString(CAPTION));
        // No animation while the view is being built, so a restored page shows its caption state
        // at once.
        setCaptionVisible(arguments.getBoolean(CAPTION_VISIBLE), false);
        // Registers the photo for the hosting activity's context menu, which opens on a long
        // press.
        getActivity().registerForContextMenu(photo);

        // A page restored by the pager was made without newInstance, so it finds the cache again.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String assetPath = arguments.getString(ASSET_PATH);
        // The tag is set before the cache is asked, so a callback that arrives later finds the
        // path it expects.
        photo.setTag(assetPath);
        ImageLoadCallback callback = new ImageLoadCallback(photo, assetPath);
        BitmapDrawable drawable = imageCache.getDrawable(assetPath, callback);
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A hit queues no decode, so the tag is cleared here just as the callback would clear
            // it.
            photo.setTag(null);
        }
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the reference dropped, setCaptionVisible called after the view is gone only records
        // the state.
        captionView = null;
    }

    /** Shows or hides the caption, fading it when animate is set. */
    void setCaptionVisible(boolean visible, boolean animate) {
        // Recorded even when there is no view, so the next onCreateView shows the caption as last
        // set.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        if (captionView == null) {
            return;
        }
        if (animate) {
            // Fades alpha from 0 to 1 when showing and from 1 to 0 when hiding, over the
            // platform's short animation time.
            Animation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
