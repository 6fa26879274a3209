/*
 * Robolectric test of the ActivitySplashBinding class. inflate must bind both fields to the views
 * found under its root. bind on a layout without the fallback image must throw a
 * NullPointerException whose message names the missing view's full resource name.
 */
package com.selvinex.app

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.VideoView
import com.selvinex.app.databinding.ActivitySplashBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewBindingTest {

    @Test
    fun splashBindingHoldsBothViewsAndNamesAMissingOne() {
        val context = RuntimeEnvironment.getApplication()
        // Inflated without a parent, so the layout's own root is the binding's root.
        val binding = ActivitySplashBinding.inflate(LayoutInflater.from(context))
        assertSame(binding.root.findViewById(R.id.splashVideoView), binding.splashVideoView)
        assertSame(binding.root.findViewById(R.id.splashFallbackImage), binding.splashFallbackImage)

        // A root holding only the video view, so the lookup of the fallback image finds nothing.
        val withoutImage = FrameLayout(context).apply { addView(VideoView(context).apply { id = R.id.splashVideoView }) }
        val error = assertThrows(NullPointerException::class.java) { ActivitySplashBinding.bind(withoutImage) }
        // The id appears as its full resource name, package, type and entry, not as a number.
        assertEquals("Missing required view with ID: com.selvinex.app:id/splashFallbackImage", error.message)
    }
}
