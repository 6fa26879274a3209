/*
 * Robolectric tests that SplashActivity starts MainActivity exactly once, and finishes, on
 * whichever comes first: the video completing, the video failing, or a six-second cap. On failure
 * it first swaps the video for a fallback image and waits one and a half seconds. Later triggers
 * must start nothing more, which startedMains checks by draining the shadow's queue of started
 * activities.
 */
package com.selvinex.app

import android.media.MediaPlayer
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.VideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /**
     * Read before the activity is built, so the cap can be measured from creation.
     */
    private val created = SystemClock.uptimeMillis()
    private val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    private val video = splash.findViewById<VideoView>(R.id.splashVideoView)
    private val looper = shadowOf(Looper.getMainLooper())

    /** How many activities the splash started since the last call; each must be MainActivity. */
    private fun startedMains(): Int {
        var count = 0
        while (true) {
            // nextStartedActivity removes each intent it returns and gives null once the queue is
            // empty, which ends the count.
            val intent = shadowOf(splash).nextStartedActivity ?: return count
            assertEquals(MainActivity::class.java.name, intent.component!!.className)
            count++
        }
    }

    private fun idleFor(millis: Long) = looper.idleFor(Duration.ofMillis(millis))

    @Test
    fun completionStartsMainOnceEvenWhenErrorAndCapFollow() {
        // The test passes null as the player, so the completion path must not use it.
        shadowOf(video).onCompletionListener.onCompletion(null)
        assertEquals(1, startedMains())
        assertTrue(splash.isFinishing)

        // After completion, a late error and the whole cap period must start nothing more.
        shadowOf(video).onErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        idleFor(6000)
        assertEquals(0, startedMains())
    }

    @Test
    fun errorShowsFallbackImageAndStartsMainOneAndAHalfSecondsLater() {
        // onError must return true, which tells VideoView the error is handled and keeps it from
        // showing its own error dialog.
        assertTrue(shadowOf(video).onErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0))
        assertEquals(View.GONE, video.visibility)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.splashFallbackImage).visibility)

        // 1499 ms starts nothing; one more millisecond, 1500 in all, starts MainActivity.
        idleFor(1499)
        assertEquals(0, startedMains())
        idleFor(1)
        assertEquals(1, startedMains())
        assertTrue(splash.isFinishing)
        idleFor(6000)
        assertEquals(0, startedMains())
    }

    @Test
    fun withNeitherTheSixSecondCapStartsMain() {
        // Drawing the first frames during setup has already moved the clock on.
        idleFor(created + 5999 - SystemClock.uptimeMillis())
        // For example, if setup took 100 ms, the first idle runs 5899 ms to reach 5999 ms after
        // creation, and the next millisecond reaches the cap.
        assertEquals(0, startedMains())
        idleFor(1)
        assertEquals(1, startedMains())
        assertTrue(splash.isFinishing)
    }
}
