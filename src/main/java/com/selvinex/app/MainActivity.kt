/*
 * An activity that shows the app's website in a WebView inside a pull-to-refresh layout, with a
 * progress bar and a no-internet layout that has a retry button. onCreate wires the two WebView
 * clients and the buttons, then calls loadWebsite, which checks connectivity first. A main-frame
 * load error also ends in showNoInternet. The page's fullscreen video goes into a
 * PlayerGestureOverlay through showFullscreen and comes out through hideFullscreen, and the two
 * share the overlay and callback fields. onBackPressed reads those fields first, then the
 * WebView's history, and only after both asks before exiting.
 */
package com.selvinex.app

import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.selvinex.app.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {

    /**
     * Set in onCreate before anything else runs; every other method and callback reads it, so none
     * of them may run before setContentView.
     */
    private lateinit var binding: ActivityMainBinding

    /** The overlay holding a page's fullscreen video, and that video's callback; both null when none shows. */
    private var fullscreenOverlay: PlayerGestureOverlay? = null
    private var fullscreenCallback: WebChromeClient.CustomViewCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // MainActivityTest asserts both settings: without the first the page's scripts don't run,
        // and without the second they have no localStorage or sessionStorage.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            // Runs at the end of both the first load and a pull-to-refresh reload, so it stops
            // whichever indicator is showing; only loadWebsite makes the progress bar visible
            // again.
            override fun onPageFinished(view: WebView, url: String?) {
                binding.progressBar.visibility = View.GONE
                binding.swipeRefreshLayout.isRefreshing = false
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Errors of images, scripts and other subresources leave the page in place.
                if (request.isForMainFrame) showNoInternet()
            }
        }
        binding.webView.webChromeClient = object : WebChromeClient() {
            // The WebView reports 0 to 100, which the bar takes as it is: a report of 40 sets the
            // bar to 40.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                binding.progressBar.progress = newProgress
            }

            // The callback must be given back, through onCustomViewHidden, when the video leaves
            // fullscreen, so it is stored alongside the overlay.
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                showFullscreen(view, callback)
            }

            // The page's own exit from fullscreen; hideFullscreen ignores this call when no
            // overlay is stored.
            override fun onHideCustomView() {
                hideFullscreen()
            }
        }

        binding.swipeRefreshLayout.setColorSchemeResources(R.color.brand_gold, R.color.brand_navy, R.color.brand_red)
        // Reloads the current page rather than the website URL, without a connectivity check; a
        // failed reload reaches the no-internet layout only through onReceivedError.
        binding.swipeRefreshLayout.setOnRefreshListener { binding.webView.reload() }
        // Retry goes back through loadWebsite, so while still offline the no-internet layout stays
        // and nothing loads.
        binding.retryButton.setOnClickListener { loadWebsite() }

        loadWebsite()
    }

    /** Loads the website when online; otherwise shows the no-internet layout in place of the page. */
    private fun loadWebsite() {
        if (!isOnline()) {
            showNoInternet()
            return
        }
        // The no-internet layout is hidden and the page shown again, so a retry that succeeds
        // swaps the two back.
        binding.noInternetLayout.visibility = View.GONE
        binding.swipeRefreshLayout.visibility = View.VISIBLE
        binding.progressBar.visibility = View.VISIBLE
        // Always the configured start URL, so a retry starts again from that page, not from the
        // page last viewed.
        binding.webView.loadUrl(getString(R.string.website_url))
    }

    /**
     * activeNetworkInfo is deprecated. A null value, meaning no active network, compares unequal
     * to true and gives false; connected means a network is up, not that the site answers.
     */
    @Suppress("DEPRECATION")
    private fun isOnline(): Boolean =
        getSystemService(ConnectivityManager::class.java).activeNetworkInfo?.isConnected == true

    private fun showNoInternet() {
        // Stops the spinner so a pull-to-refresh that fails doesn't keep spinning over the
        // no-internet layout.
        binding.swipeRefreshLayout.isRefreshing = false
        binding.swipeRefreshLayout.visibility = View.GONE
        binding.progressBar.visibility = View.GONE
        binding.noInternetLayout.visibility = View.VISIBLE
    }

    /** Lays the video, beneath the overlay's indicator and rotate button, over the whole screen in place of the page. */
    private fun showFullscreen(view: View, callback: WebChromeClient.CustomViewCallback) {
        val overlay = PlayerGestureOverlay(this)
        // Index 0 keeps the video beneath the overlay's own children; FullscreenVideoTest finds
        // the indicator at 1 and the rotate button at 2.
        overlay.addView(view, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // Added as root's last child, so it draws above the page and the other layouts.
        binding.root.addView(overlay, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        binding.swipeRefreshLayout.visibility = View.GONE
        fullscreenOverlay = overlay
        fullscreenCallback = callback
    }

    /** Removes the fullscreen video, shows the page again and gives back the orientation the rotate button may have fixed. */
    private fun hideFullscreen() {
        // With nothing stored this returns at once, so a second hide, whether from the page or
        // from back, changes nothing.
        val overlay = fullscreenOverlay ?: return
        val callback = fullscreenCallback
        // Cleared first: the callback may report the hide back through onHideCustomView.
        fullscreenOverlay = null
        fullscreenCallback = null
        binding.root.removeView(overlay)
        binding.swipeRefreshLayout.visibility = View.VISIBLE
        // Hands the choice of orientation back to the system, whatever the rotate button set.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        // Called last, once the page is visible again.
        callback?.onCustomViewHidden()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Order matters: a showing video closes first, then the page's history is used, and the
        // exit dialog comes only when neither applies.
        if (fullscreenOverlay != null) {
            hideFullscreen()
            return
        }
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
            return
        }
        // The negative button's null listener only dismisses the dialog; only the positive button
        // finishes the activity.
        AlertDialog.Builder(this)
            .setTitle(R.string.exit_dialog_title)
            .setMessage(R.string.exit_dialog_message)
            .setPositiveButton(R.string.exit_dialog_positive) { _, _ -> finish() }
            .setNegativeButton(R.string.exit_dialog_negative, null)
            .show()
    }
}
