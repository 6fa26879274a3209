/*
 * Robolectric test that finds the launcher activity through the package manager, without naming
 * it, and runs it until it hands over. It then builds MainActivity from the intent the splash
 * started and checks that the WebView loaded the website URL. The test therefore follows whatever
 * activity the manifest marks as launcher.
 */
package com.selvinex.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The start: the launcher activity's splash hands over to the page of the app's website. */
@RunWith(RobolectricTestRunner::class)
class AppLaunchTest {

    @Test
    fun launcherSplashOpensWebsite() {
        val context = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // single() fails the test if the package declares no launcher activity or more than one.
        val info = context.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, launcher).setup().get()

        // Six seconds reaches the splash's cap, which SplashActivityTest checks; here the video
        // neither completes nor errors.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

        val started = shadowOf(splash).nextStartedActivity
        // Built from the splash's own intent, so MainActivity starts exactly as the splash asked.
        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        val webView = main.findViewById<WebView>(R.id.webView)
        assertEquals(main.getString(R.string.website_url), shadowOf(webView).lastLoadedUrl)
    }
}
