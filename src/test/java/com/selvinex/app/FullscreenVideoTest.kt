/*
 * Robolectric tests that call MainActivity's WebChromeClient directly to show a plain View as a
 * page's video. They check where the overlay sits and that hiding, from the page or by back,
 * restores the page. They also check that drags on the side bands set brightness and volume while
 * the middle passes touches to the video, and that the rotate button toggles and then hides on a
 * timer. JUnit builds a new instance for each test, so every test starts with its own activity,
 * counters and touch list.
 */
package com.selvinex.app

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A page's fullscreen video inside PlayerGestureOverlay, as MainActivity's WebChromeClient joins them. */
@RunWith(RobolectricTestRunner::class)
class FullscreenVideoTest {

    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val webView = activity.findViewById<WebView>(R.id.webView)
    /**
     * The WebView sits in the swipe layout, whose parent is binding.root, the FrameLayout that
     * MainActivity adds the overlay to.
     */
    private val root = webView.parent.parent as FrameLayout
    private val looper = shadowOf(Looper.getMainLooper())
    private val audio = activity.getSystemService(AudioManager::class.java)
    /**
     * Counts onCustomViewHidden calls made through the callback passed in showVideo.
     */
    private var hidden = 0

    /** Touches that reached the video; like a page's video view, it takes every touch it gets. */
    private val touches = mutableListOf<Int>()

    private fun showVideo(): PlayerGestureOverlay {
        val video = View(activity).apply { setOnTouchListener { _, event -> touches += event.actionMasked; true } }
        // CustomViewCallback has a single method, so the lambda serves as it and only counts the
        // hides.
        shadowOf(webView).webChromeClient.onShowCustomView(video) { hidden++ }
        // Lets the posted layout pass run, so the overlay has its size before a test reads its
        // width or height.
        looper.idle()
        val overlay = root.getChildAt(root.childCount - 1) as PlayerGestureOverlay
        // The video must be the overlay's first child, beneath its indicator and button.
        assertSame(video, overlay.getChildAt(0))
        return overlay
    }

    /** Drags at [x] from [fromY] up to [toY], past the slop in a first short step. */
    private fun drag(overlay: View, x: Float, fromY: Float, toY: Float) {
        val time = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to fromY, MotionEvent.ACTION_MOVE to fromY - 30,
                MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_UP to toY)) {
            // All four events share one down time and carry no meta state; only the action and
            // position vary.
            overlay.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
    }

    private fun assertPageShownAfterHide(count: Int) {
        // Three is root's child count once the overlay is gone; while a video shows there is a
        // fourth.
        assertEquals(3, root.childCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.swipeRefreshLayout).visibility)
        assertEquals(count, hidden)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
    }

    @Test
    fun videoShowsInTheOverlayOverThePageUntilHiddenOrBack() {
        val overlay = showVideo()
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.layoutParams.width)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.layoutParams.height)
        assertEquals(root.width to root.height, overlay.width to overlay.height)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.swipeRefreshLayout).visibility)

        // Set as if the rotate button had fixed landscape, so the hide that follows must clear it.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        shadowOf(webView).webChromeClient.onHideCustomView()
        assertNull(overlay.parent)
        assertPageShownAfterHide(1)

        showVideo()
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        assertPageShownAfterHide(2)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun dragsOnTheSideBandsSetBrightnessAndVolumeWhileTheMiddleReachesTheVideo() {
        val overlay = showVideo()
        val indicator = overlay.getChildAt(1) as TextView
        val height = overlay.height.toFloat()

        // Left band, at 10% of the width: an upward drag of a quarter of the height. The video
        // gets the down, then a cancel once the overlay takes the gesture.
        drag(overlay, overlay.width * 0.1f, height * 0.75f, height * 0.5f)
        assertEquals(listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL), touches)
        assertEquals(0.75f, activity.window.attributes.screenBrightness, 0.01f)
        assertEquals("Brightness 75%", indicator.text.toString())

        // Volume starts at 3, so the check below proves that the half-height drag on the right
        // band moved it, to 10, shown as 66%.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0)
        drag(overlay, overlay.width * 0.9f, height * 0.75f, height * 0.25f)
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals("Volume 66%", indicator.text.toString())

        touches.clear()
        // The middle band passes all four events through and leaves both volume and brightness
        // where the side drags left them.
        drag(overlay, overlay.width * 0.5f, height * 0.75f, height * 0.25f)
        assertEquals(listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_UP), touches)
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(0.75f, activity.window.attributes.screenBrightness, 0.01f)
    }

    @Test
    fun rotateButtonTogglesLandscapeAndHidesThreeSecondsAfterTheLastTouch() {
        val overlay = showVideo()
        val rotate = overlay.getChildAt(2)

        rotate.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        // The button reads the current configuration, so after this change to landscape its next
        // click asks for portrait.
        controller.configurationChange(Configuration(activity.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
        })
        rotate.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)

        looper.idleFor(Duration.ofMillis(2000))
        // A touch in the middle 2 seconds after the click; the button stays visible until 3
        // seconds after this touch, not after the click.
        drag(overlay, overlay.width * 0.5f, 100f, 100f)
        looper.idleFor(Duration.ofMillis(2999))
        assertEquals(View.VISIBLE, rotate.visibility)
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(View.INVISIBLE, rotate.visibility)
    }
}
