/*
 * Inflates the main screen layout, finds six child views by resource id and holds them as final
 * fields next to the FrameLayout root. Both inflate overloads lead into bind, which looks up each
 * id in turn and throws a NullPointerException naming the first one it cannot find. A binding that
 * is returned therefore has every field set. bind casts the root it is given to FrameLayout.
 */
package com.selvinex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvinex.app.R;

/** ViewBinding for {@code res/layout/activity_main.xml}. */
public final class ActivityMainBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull public final WebView            webView;
    @NonNull public final ProgressBar        progressBar;
    @NonNull public final LinearLayout       noInternetLayout;
    @NonNull public final TextView           noInternetTitle;
    @NonNull public final Button             retryButton;

    private ActivityMainBinding(@NonNull FrameLayout rootView,
                                @NonNull SwipeRefreshLayout swipeRefreshLayout,
                                @NonNull WebView webView,
                                @NonNull ProgressBar progressBar,
                                @NonNull LinearLayout noInternetLayout,
                                @NonNull TextView noInternetTitle,
                                @NonNull Button retryButton) {
        this.rootView = rootView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.webView = webView;
        this.progressBar = progressBar;
        this.noInternetLayout = noInternetLayout;
        this.noInternetTitle = noInternetTitle;
        this.retryButton = retryButton;
    }

    @NonNull
    @Override public FrameLayout getRoot() { return rootView; }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and false, so the inflated tree stays unattached and the caller places
        // it, for example with setContentView(getRoot()).
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout's own root rather than
        // the parent, and parent only supplies layout parameters. Adding to the parent is done on
        // the next line, and only when the caller asks for it.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // One id variable is reused for every lookup, so each failure check passes the id that was
        // just searched for.
        int id;
        id = R.id.noInternetLayout;
        LinearLayout noNet = ViewBindings.findChildViewById(rootView, id);
        if (noNet == null) throw missing(rootView, id);
        id = R.id.noInternetTitle;
        TextView noNetTitle = ViewBindings.findChildViewById(rootView, id);
        if (noNetTitle == null) throw missing(rootView, id);
        id = R.id.progressBar;
        ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
        if (progress == null) throw missing(rootView, id);
        id = R.id.retryButton;
        Button retry = ViewBindings.findChildViewById(rootView, id);
        if (retry == null) throw missing(rootView, id);
        id = R.id.swipeRefreshLayout;
        SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
        if (swipe == null) throw missing(rootView, id);
        id = R.id.webView;
        WebView web = ViewBindings.findChildViewById(rootView, id);
        if (web == null) throw missing(rootView, id);

        // The cast requires the layout's top element to be a FrameLayout. Any other root type
        // fails here with ClassCastException, and only after all six lookups have succeeded.
        return new ActivityMainBinding((FrameLayout) rootView, swipe, web, progress,
                noNet, noNetTitle, retry);
    }

    /**
     * Returns the exception instead of throwing it, so callers write throw missing(...).
     * getResourceName turns the numeric id into its readable resource name for the message.
     */
    private static NullPointerException missing(View v, int id) {
        return new NullPointerException("Missing required view with ID: "
                + v.getResources().getResourceName(id));
    }
}
