/*
 * Inflates the splash layout and finds its video view and fallback image by id, keeping them with
 * the FrameLayout root. Both inflate overloads end in bind, which looks up the image first and
 * then the video. If either is missing, bind throws a NullPointerException that names the absent
 * id, so a returned binding never holds a null view.
 */
package com.selvinex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvinex.app.R;

/** ViewBinding for {@code res/layout/activity_splash.xml}. */
public final class ActivitySplashBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull public final VideoView  splashVideoView;
    @NonNull public final ImageView  splashFallbackImage;

    private ActivitySplashBinding(@NonNull FrameLayout rootView,
                                  @NonNull VideoView splashVideoView,
                                  @NonNull ImageView splashFallbackImage) {
        this.rootView              = rootView;
        this.splashVideoView       = splashVideoView;
        this.splashFallbackImage   = splashFallbackImage;
    }

    @NonNull
    @Override public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Inflating with attachToRoot false makes this return the splash layout's root, which bind
        // needs, and not the parent. The parent is used only for layout parameters unless
        // attachToParent adds the root on the next line.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.splashFallbackImage;
        ImageView image = ViewBindings.findChildViewById(rootView, id);
        if (image == null) throw missing(rootView, id);
        id = R.id.splashVideoView;
        VideoView video = ViewBindings.findChildViewById(rootView, id);
        if (video == null) throw missing(rootView, id);

        // The video comes before the image in this argument order, unlike the lookup order above.
        // The cast requires the layout's root element to be a FrameLayout.
        return new ActivitySplashBinding((FrameLayout) rootView, video, image);
    }

    /**
     * Builds the error from the id's resource name rather than its number, so the message
     * identifies the missing view in the layout.
     */
    private static NullPointerException missing(View v, int id) {
        return new NullPointerException("Missing required view with ID: "
                + v.getResources().getResourceName(id));
    }
}
