/*
 * Robolectric tests of MainActivity's loading, progress, offline and retry handling, main-frame
 * errors, pull-to-refresh and back handling. Most tests take the WebViewClient and WebChromeClient
 * from the WebView's shadow and call them directly in place of a real page load. Connectivity
 * comes from the shadow ConnectivityManager's active network, which is what isOnline reads.
 */
package com.selvinex.app

import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowView
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val connectivity =
        RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)

    /**
     * Each call builds a new activity through onCreate, so loadWebsite runs once per start.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.webView() = findViewById<WebView>(R.id.webView)

    private fun MainActivity.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Stands in for the WebView's own end-of-load callback.
     */
    private fun finishPage(activity: MainActivity) =
        shadowOf(activity.webView()).webViewClient.onPageFinished(activity.webView(), activity.getString(R.string.website_url))

    /**
     * MainActivity reads only isForMainFrame; the other members just satisfy the interface.
     */
    private fun request(mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse("https://selvinex.com/")
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun onlineLoadsWebsiteAndProgressFollowsTheLoad() {
        val activity = start()
        val webView = activity.webView()
        val progressBar = activity.findViewById<ProgressBar>(R.id.progressBar)

        assertEquals(activity.getString(R.string.website_url), shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)
        // Progress 40 must reach the bar unchanged while the bar is still shown.
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 40)
        assertEquals(40, progressBar.progress)
        assertTrue(activity.shows(R.id.progressBar))
        finishPage(activity)
        assertFalse(activity.shows(R.id.progressBar))
    }

    @Test
    fun offlineShowsNoInternetUntilRetryFindsTheNetwork() {
        // Kept so the network can be restored before the second retry.
        val network = connectivity.activeNetworkInfo
        // No active network makes isOnline false, so onCreate loads nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = start()
        assertTrue(activity.shows(R.id.noInternetLayout))
        assertNull(shadowOf(activity.webView()).lastLoadedUrl)

        // A retry while still offline must neither load nor leave the no-internet layout.
        activity.findViewById<View>(R.id.retryButton).performClick()
        assertTrue(activity.shows(R.id.noInternetLayout))
        assertNull(shadowOf(activity.webView()).lastLoadedUrl)

        shadowOf(connectivity).setActiveNetworkInfo(network)
        activity.findViewById<View>(R.id.retryButton).performClick()
        assertFalse(activity.shows(R.id.noInternetLayout))
        assertTrue(activity.shows(R.id.swipeRefreshLayout))
        assertEquals(activity.getString(R.string.website_url), shadowOf(activity.webView()).lastLoadedUrl)
    }

    @Test
    fun onlyAMainFrameErrorReplacesThePage() {
        val activity = start()
        val client = shadowOf(activity.webView()).webViewClient
        // MainActivity ignores the code and the description; only the request's frame decides.
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }

        client.onReceivedError(activity.webView(), request(mainFrame = false), error)
        assertFalse(activity.shows(R.id.noInternetLayout))
        client.onReceivedError(activity.webView(), request(mainFrame = true), error)
        assertTrue(activity.shows(R.id.noInternetLayout))
        assertFalse(activity.shows(R.id.swipeRefreshLayout))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pullToRefreshReloadsAndTheSpinnerStopsWhenThePageFinishes() {
        // The spinner's animation, whose end starts the refresh, runs only as the window is drawn.
        ShadowView.setUseRealDrawTraversals(true)
        ShadowView.setUseRealViewAnimations(true)
        try {
            val activity = start()
            val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            val time = SystemClock.uptimeMillis()
            // The 30-pixel first step passes the touch slop; the drop to 400 pulls far enough to
            // trigger a refresh on release.
            for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 40f,
                    MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f)) {
                swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 100f, y, 0))
            }
            // A second of looper time lets the spinner's animation end, which calls the refresh
            // listener and so the reload.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

            assertEquals(1, shadowOf(activity.webView()).reloadInvocations)
            assertTrue(swipe.isRefreshing)
            finishPage(activity)
            assertFalse(swipe.isRefreshing)
        } finally {
            // These flags are global to ShadowView, so they are reset even when an assertion
            // fails.
            ShadowView.setUseRealViewAnimations(false)
            ShadowView.setUseRealDrawTraversals(false)
        }
    }

    @Suppress("DEPRECATION")
    @Test
    fun backGoesBackInThePageThenAsksBeforeExiting() {
        val activity = start()
        shadowOf(activity.webView()).setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowOf(activity.webView()).goBackInvocations)
        assertNull(ShadowDialog.getLatestDialog())

        shadowOf(activity.webView()).setCanGoBack(false)
        activity.onBackPressed()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Runs the dismissal and any finish that the click posted before the check.
        shadowOf(Looper.getMainLooper()).idle()
        // The negative button closes the dialog and leaves the activity running.
        assertFalse(dialog.isShowing || activity.isFinishing)

        activity.onBackPressed()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.exit_dialog_message),
            dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
