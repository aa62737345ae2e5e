/*
 * Backs a round mode toggle. A tap is ignored while the button is disabled or loading; otherwise
 * it reports the opposite of buttonSelected and, when withProgress is set, shows the spinner. The
 * spinner ends when buttonSelected is set or when stopLoading fires after LOADING_TIMEOUT. Every
 * loading change calls refresh, which repaints the background and icon from buttonSelected and
 * tint.
 */
package com.oplus.iotui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat

/**
 * Round device toggle: an icon, a spinner while the device works, and a tinted background when
 * selected. A tap asks for the other state; the state itself changes when the card data says so.
 */
class ModeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnButtonClickListener {
        fun onButtonClick(isSelected: Boolean, isSinglePress: Boolean)
    }

    private val imageView = ImageView(context)
    private val progressView = ProgressBar(context)
    private var tint: Int? = null
    private var listener: OnButtonClickListener? = null
    /**
     * A single shared instance, so removeCallbacks in setLoading can cancel the pending timeout.
     */
    private val stopLoading = Runnable { setLoading(false) }

    /** Setting it ends any loading, as the device has answered. */
    var buttonSelected: Boolean = false
        set(value) {
            field = value
            // Also runs refresh, so a new selection repaints even when no spinner was showing.
            setLoading(false)
        }

    /** Whether a tap shows the spinner until the device answers (at most 5 s). */
    var withProgress: Boolean = false
    var singlePress: Boolean = false

    init {
        val size = resources.getDimensionPixelSize(R.dimen.mode_image_size)
        addView(imageView, LayoutParams(size, size, Gravity.CENTER))
        progressView.isIndeterminate = true
        progressView.indeterminateDrawable =
            ContextCompat.getDrawable(context, R.drawable.mode_button_selected_progress_rotate)
        addView(progressView, LayoutParams(size, size, Gravity.CENTER))
        setOnClickListener {
            // A visible spinner blocks taps, so only one request is pending until the device
            // answers or 5 s pass.
            if (!isEnabled || progressView.visibility == VISIBLE) {
                return@setOnClickListener
            }
            listener?.onButtonClick(!buttonSelected, singlePress)
            if (withProgress) {
                showLoading()
            }
        }
        // Hides the spinner and paints the unselected look before any data arrives.
        setLoading(false)
    }

    fun setIcon(drawable: Drawable) {
        imageView.setImageDrawable(drawable)
    }

    fun showLoading() {
        setLoading(true)
        // Posted after setLoading has removed any earlier timeout, so calling this again restarts
        // the 5 s instead of adding a second timer.
        postDelayed(stopLoading, LOADING_TIMEOUT)
    }

    fun setbackgroundTint(color: Int) {
        tint = color
        refresh()
    }

    fun setOnButtonClickListener(listener: OnButtonClickListener) {
        this.listener = listener
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1f else DISABLED_ALPHA
    }

    private fun setLoading(loading: Boolean) {
        removeCallbacks(stopLoading)
        progressView.visibility = if (loading) VISIBLE else GONE
        imageView.visibility = if (loading) GONE else VISIBLE
        refresh()
    }

    private fun refresh() {
        setBackgroundResource(if (buttonSelected) R.drawable.button_bg_selected else R.drawable.mode_button_bg)
        // An unselected button drops the tint, and a selected one with no colour set keeps the
        // drawable's own colour.
        backgroundTintList = if (buttonSelected) tint?.let { ColorStateList.valueOf(it) } else null
        val iconColor = if (buttonSelected) android.graphics.Color.WHITE
        else ContextCompat.getColor(context, R.color.mode_button_icon_normal_tint)
        imageView.imageTintList = ColorStateList.valueOf(iconColor)
    }

    companion object {
        private const val LOADING_TIMEOUT = 5000L
        private const val DISABLED_ALPHA = 0.3f
    }
}
