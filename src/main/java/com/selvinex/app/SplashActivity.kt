/*
 * Plays a bundled raw video full-screen and then opens MainActivity. Navigation happens on
 * whichever comes first: the video finishing, 1.5 s after a setup or playback error (with a
 * fallback image shown), or a 6 s overall timeout. goToMain uses a flag so only the first of these
 * navigates.
 */
package com.selvinex.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity

class SplashActivity : AppCompatActivity() {

    private var navigated = false
    private val fallbackTimeoutMs = 6000L
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)

        val videoView = findViewById<VideoView>(R.id.splashVideoView)
        val fallbackImage = findViewById<ImageView>(R.id.splashFallbackImage)

        val videoUri = Uri.parse("android.resource://$packageName/${R.raw.splash_video}")

        videoView.setOnPreparedListener { mp ->
            mp.isLooping = false
            videoView.start()
        }
        videoView.setOnCompletionListener {
            goToMain()
        }
        // Returning true marks the error as handled, so the completion listener is not called for
        // it.
        videoView.setOnErrorListener { _, _, _ ->
            videoView.visibility = View.GONE
            fallbackImage.visibility = View.VISIBLE
            handler.postDelayed({ goToMain() }, 1500)
            true
        }

        try {
            videoView.setVideoURI(videoUri)
        } catch (e: Exception) {
            fallbackImage.visibility = View.VISIBLE
            handler.postDelayed({ goToMain() }, 1500)
        }

        // Posted in every case, so a video longer than 6 s is cut short.
        handler.postDelayed({ goToMain() }, fallbackTimeoutMs)
    }

    private fun goToMain() {
        if (navigated) return
        navigated = true
        // Cancels the other delayed navigations that are still pending.
        handler.removeCallbacksAndMessages(null)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        // Stops any pending navigation from firing after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
