/*
 * Turns vertical drags on the left or right side of the view into changes of window brightness or
 * music-stream volume, showing a centered percentage label. A corner button switches the activity
 * between portrait and landscape. onInterceptTouchEvent sorts each gesture on ACTION_DOWN; once
 * the drag passes a slop threshold, it saves the starting brightness and volume and returns true,
 * so onTouchEvent receives the rest of the gesture. onTouchEvent turns the vertical distance from
 * startY into a fraction of the view height and applies it to the saved values. Two main-thread
 * handlers hide the label and the button after a delay, and both are cleared on detach.
 */
package com.selvinex.app

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import kotlin.math.abs

class PlayerGestureOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private enum class Mode { NONE, BRIGHTNESS, VOLUME }

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * coerceAtLeast(1) keeps the later divisions by maxVolume from dividing by zero if the stream
     * reports a maximum of 0.
     */
    private val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val hideHandler = Handler(Looper.getMainLooper())

    private val rotateHideHandler = Handler(Looper.getMainLooper())
    /**
     * The lambda reads rotateButton only when it runs, which is after construction, so it does not
     * matter that the button is declared further down.
     */
    private val rotateHideRunnable = Runnable { rotateButton.visibility = View.INVISIBLE }
    private val rotateAutoHideDelayMs = 3000L

    /**
     * mode and dragging are reset on each new gesture; the start values below are baselines, so
     * each move is computed from the start of the gesture rather than added up.
     */
    private var mode = Mode.NONE
    private var dragging = false
    private var startY = 0f
    private var startBrightness = 0f
    private var startVolume = 0

    private val indicator = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 15f
        setBackgroundColor(Color.parseColor("#99000000"))
        setPadding(28, 14, 28, 14)
        visibility = View.INVISIBLE
    }

    private val rotateButton = TextView(context).apply {
        text = "⟳"
        setTextColor(Color.WHITE)
        textSize = 22f
        setBackgroundColor(Color.parseColor("#66000000"))
        gravity = Gravity.CENTER
        setPadding(20, 12, 20, 12)
    }

    init {
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        })

        addView(rotateButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP or Gravity.END
            topMargin = dp(16)
            rightMargin = dp(16)
        })

        rotateButton.setOnClickListener {
            // If the context is not an AppCompatActivity, the click does nothing.
            val activity = context as? AppCompatActivity ?: return@setOnClickListener
            val current = activity.resources.configuration.orientation
            // In landscape this asks for portrait; in any other orientation it asks for sensor
            // landscape, which lets either landscape direction follow the device.
            activity.requestedOrientation = if (current == Configuration.ORIENTATION_LANDSCAPE) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
            showRotateButtonTemporarily()
        }

        // The hide is posted on a main-looper Handler rather than on the view, so the countdown
        // starts at construction, not at attach.
        showRotateButtonTemporarily()
    }

    /**
     * Removing the pending hide before posting makes each call restart the full 3000 ms countdown
     * instead of stacking several hides.
     */
    private fun showRotateButtonTemporarily() {
        rotateButton.visibility = View.VISIBLE
        rotateHideHandler.removeCallbacks(rotateHideRunnable)
        rotateHideHandler.postDelayed(rotateHideRunnable, rotateAutoHideDelayMs)
    }

    /**
     * Truncates, e.g. 16 dp at density 2.75 gives 44 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * Returns dragging, so child views keep getting events until a drag starts; after that the
     * parent takes over the gesture and the children get ACTION_CANCEL.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                showRotateButtonTemporarily()
                startY = ev.y
                dragging = false
                // Left part of the screen controls brightness, right part controls volume
                mode = when {
                    // With width 1000, x below 350 picks brightness, x above 650 picks volume, and
                    // the middle band is ignored.
                    ev.x < width * 0.35f -> Mode.BRIGHTNESS
                    ev.x > width * 0.65f -> Mode.VOLUME
                    else -> Mode.NONE
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (mode != Mode.NONE && !dragging) {
                    val dy = ev.y - startY
                    // Only vertical distance is checked, so a horizontal swipe never starts a
                    // drag.
                    if (abs(dy) > touchSlop * 1.5f) {
                        dragging = true
                        // The baselines are read when the drag starts, but startY still holds the
                        // DOWN position, so the first move already includes the slop distance.
                        startBrightness = currentBrightness()
                        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    }
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragging) return false

        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Moving up gives a positive value; with height 2000, a 500 px upward move gives
                // 0.25.
                val dy = startY - event.y
                val percentChange = dy / height.coerceAtLeast(1)

                when (mode) {
                    Mode.BRIGHTNESS -> {
                        // The 0.02 floor keeps the screen from going fully dark; a start of 0.5
                        // plus 0.25 gives 75%.
                        val newB = (startBrightness + percentChange).coerceIn(0.02f, 1f)
                        setBrightness(newB)
                        showIndicator("Brightness ${(newB * 100).toInt()}%")
                    }
                    Mode.VOLUME -> {
                        // toInt truncates toward zero: with maxVolume 15 and 0.25, the delta is
                        // 3.75, which becomes 3 steps, so a drag under 1/15 of the height changes
                        // nothing.
                        val delta = (maxVolume * percentChange).toInt()
                        val newV = (startVolume + delta).coerceIn(0, maxVolume)
                        // Flags 0 means the system volume UI is not shown.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newV, 0)
                        // Integer division: 7 of 15 gives 700 / 15 = 46%.
                        showIndicator("Volume ${(newV * 100 / maxVolume)}%")
                    }
                    Mode.NONE -> Unit
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                mode = Mode.NONE
                hideIndicatorDelayed()
                return true
            }
        }
        // While dragging, any other action, such as an extra pointer, is consumed too.
        return true
    }

    private fun currentBrightness(): Float {
        val activity = context as? AppCompatActivity ?: return 0.5f
        val current = activity.window.attributes.screenBrightness
        // The window default of -1 (follow system brightness) falls outside 0..1, so the drag then
        // starts from 0.5.
        return if (current in 0f..1f) current else 0.5f
    }

    private fun setBrightness(value: Float) {
        val activity = context as? AppCompatActivity ?: return
        val lp = activity.window.attributes
        lp.screenBrightness = value
        // Assigning the attributes back is what makes the window apply the change; it affects only
        // this window, not the system setting.
        activity.window.attributes = lp
    }

    private fun showIndicator(text: String) {
        // Clears the pending hide so the label stays visible during the drag.
        hideHandler.removeCallbacksAndMessages(null)
        indicator.text = text
        indicator.visibility = View.VISIBLE
    }

    private fun hideIndicatorDelayed() {
        // A new drag within the 600 ms cancels this hide through showIndicator.
        hideHandler.postDelayed({ indicator.visibility = View.INVISIBLE }, 600)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hideHandler.removeCallbacksAndMessages(null)
        rotateHideHandler.removeCallbacks(rotateHideRunnable)
    }
}
