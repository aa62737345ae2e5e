/*
 * Draws a tappable icon tile whose icon tint, background, name color and spinner are all worked
 * out again from a few state fields: enabled, selected, loading, the two style enums and the
 * selected color. Most setters store a value and call refreshUI, which runs setImageView,
 * setBgLayout and setLoadingView in that order, so the look always follows the current fields. A
 * tap on the inner background reports the inverted selection to the listener. With auto-loading
 * on, it then shows the spinner until setSelectedState changes the selection or a posted task
 * clears it. Remote icons load through Coil, and only the most recently requested uri may replace
 * the drawable.
 */
package com.oplus.iotui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import coil.request.ImageRequest
import coil.target.Target
import com.oplus.iotui.listener.ButtonClickListener
import com.oplus.iotui.utils.CoilWrapper
import com.oplus.iotui.utils.FontUtils
import com.oplus.iotui.utils.UDeviceLogUtil

/**
 * @Description： 图标按钮
 */
open class IconButton : ConstraintLayout {

    /**
     * Chooses how a disabled button is drawn in setImageView and setBgLayout; HIGHLIGHT differs
     * from OUTLINE only while selected is true, when it keeps the selected background at 0.3 alpha
     * with a white icon.
     */
    enum class DisableStyle {
        OUTLINE, SOLID, HIGHLIGHT, SOLID_BLACK
    }

    /**
     * Affects only the unselected look: SOLID gives a filled background, a black_60 icon tint and
     * the gray spinner instead of the outline variants.
     */
    enum class EnableStyle {
        OUTLINE, SOLID
    }

    private lateinit var bgLayout: ConstraintLayout
    private lateinit var imageView: ImageView
    private lateinit var rightEarImageView: ImageView
    private lateinit var leftEarImageView: ImageView
    private lateinit var nameView: TextView
    private lateinit var progressView: ProgressBar
    private lateinit var maskView: View
    /**
     * Tint for the selected background; it stays null when built with the code-only constructor
     * until setSelectedColor, and null leaves that background untinted.
     */
    private var selectedColor: Int? = null
    /**
     * True when either ear is shown; read only to show the mask over a disabled, selected
     * HIGHLIGHT button.
     */
    private var earVisible: Boolean = false

    /**
     * Null means never set, and drawing treats it as unselected; the first setSelectedState(false)
     * still counts as a change because null != false.
     */
    private var selected: Boolean? = null
    /**
     * While true, the icon is hidden, the progress bar shows and taps are ignored.
     */
    private var isLoading: Boolean = false
    private var buttonClickListener: ButtonClickListener? = null
    private var name: String? = null
    private var nameVisible: Boolean = false
    private var isAutoLoading: Boolean = true
    /**
     * Last uri that loaded successfully; a failed uri is never stored, so asking for it again
     * sends a new request.
     */
    private var iconUri: String = ""
    /**
     * Latest uri passed to setIcon(uri, default), blank included; load callbacks for any other uri
     * are dropped, so a slow older load cannot overwrite a newer one.
     */
    private var requestingUri: String = ""
    private var disabledStyle: DisableStyle = DisableStyle.OUTLINE
    private var enabledStyle: EnableStyle = EnableStyle.OUTLINE

    private val stopAutoLoadingTask: Runnable = object : Runnable {
        override fun run() {
            setLoadingState(false)
        }
    }
    /**
     * Reapplied to the ImageView on every refresh.
     */
    private var iconDrawable: Drawable? = null

    /**
     * Without attrs, selectedColor stays null, auto-loading stays on and the disabled style stays
     * OUTLINE.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
        // Must follow initView, because setName writes into nameView.
        initAttrs(context, attrs)
    }

    private fun initView() {
        inflate(context, R.layout.icon_button, this)
        bgLayout = findViewById(R.id.out_layout)
        imageView = findViewById(R.id.image)
        rightEarImageView = findViewById(R.id.right_ear)
        leftEarImageView = findViewById(R.id.left_air)
        nameView = findViewById(R.id.name)
        progressView = findViewById(R.id.progress)
        maskView = findViewById(R.id.mask_view)

        // The listener sits on the inner bgLayout, so click listeners set on the IconButton itself
        // are not reached by taps on this area.
        bgLayout.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // isEnabled is the View flag set by setEnableState; taps while loading are
                // swallowed, so only one pending toggle exists at a time.
                if (!this@IconButton.isEnabled || isLoading) {
                    return
                }
                // null or false gives true, and true gives false; the selection is not changed
                // here and must be confirmed through setSelectedState.
                val newState = selected != true
                buttonClickListener?.onClick(newState)
                if (isAutoLoading) {
                    setLoadingState(true)
                    // This follows setLoadingState(true), which refreshes the UI first.
                    startStopAutoLoadingTask()
                }
            }
        })
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val attributeArray = context.obtainStyledAttributes(attrs, R.styleable.IconButton)
        name = attributeArray.getString(R.styleable.IconButton_name)
        nameVisible = attributeArray.getBoolean(R.styleable.IconButton_nameVisible, false)
        isAutoLoading = attributeArray.getBoolean(R.styleable.IconButton_isAutoLoading, true)
        // Falls back to the theme color, so after XML inflation selectedColor is never null.
        selectedColor = attributeArray.getColor(
            R.styleable.IconButton_color,
            ContextCompat.getColor(context, R.color.os13_theme_color)
        )
        val isSolidMode = attributeArray.getBoolean(R.styleable.IconButton_isSolidStyle, false)
        attributeArray.recycle()

        // Does not refresh; if no name attribute is given, nothing during construction calls
        // refreshUI, and the views keep their layout defaults until the first refreshing setter.
        setDisableStyle(isSolidMode)
        name?.let {
            setName(it)
        }
    }

    fun setNameVisible(visible: Boolean) {
        this.nameVisible = visible
        refreshUI()
    }

    fun setName(name: String) {
        // Lets accessibility services announce the name for the icon.
        imageView.contentDescription = name
        nameView.text = name
        nameView.setTextSize(FontUtils.getFontSize(context, 10f))
        this.name = name
        refreshUI()
    }

    fun setIcon(uri: String, default: Drawable?) {
        // Stored before the blank check, so even a blank uri invalidates any load still in flight.
        requestingUri = uri
        if (uri.isBlank()) {
            default?.let {
                setIcon(it)
            }
            return
        }
        // Matches only the last successful uri; calling again with a uri whose load has not
        // finished enqueues a second request.
        if (uri == this.iconUri) {
            Log.d(TAG, "current uri is the same, no need request again.")
            return
        }
        Log.d(TAG, "set icon: $uri")
        // The request is capped to mode_image_size pixels.
        val maxSize = context.resources.getDimensionPixelSize(R.dimen.mode_image_size)
        val request = ImageRequest.Builder(context)
            .data(uri)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .error(default)
            .size(maxSize)
            .target(object : Target {
                // The placeholder is shown without the requestingUri check.
                override fun onStart(placeholder: Drawable?) {
                    placeholder?.let {
                        setIcon(it)
                    }
                }

                override fun onError(error: Drawable?) {
                    Log.d(TAG, "load icon error, uri=$uri")
                    // An error for a superseded uri leaves the current icon alone.
                    if (uri != requestingUri) return
                    error?.let {
                        setIcon(it)
                    }
                }

                // For example, setIcon("a") then setIcon("b"): if "a" finishes last, it is dropped
                // here because requestingUri is "b".
                override fun onSuccess(result: Drawable) {
                    if (uri != requestingUri) return
                    this@IconButton.iconUri = uri
                    setIcon(result)
                }

            }).build()
        // A loader is obtained from CoilWrapper on every call.
        val loader = CoilWrapper.buildImageLoader(context)
        loader.enqueue(request)
    }


    /**
     * A null drawable from ContextCompat leaves the current icon unchanged.
     */
    fun setIcon(drawableResId: Int) {
        ContextCompat.getDrawable(context, drawableResId)?.let {
            setIcon(it)
        }
    }

    /**
     * Does not touch iconUri or requestingUri, so a still-pending remote load for the requested
     * uri can replace this drawable later.
     */
    fun setIcon(drawable: Drawable) {
        iconDrawable = drawable
        refreshUI()
    }

    fun setSelectedColor(selectedColor: Int) {
        this.selectedColor = selectedColor
        refreshUI()
    }

    /**
     * Maps true to SOLID and false to OUTLINE; like the other style setters, it does not refresh,
     * so the change shows at the next refreshUI.
     */
    fun setDisableStyle(isSolidMode: Boolean) {
        this.disabledStyle = if (isSolidMode) {
            DisableStyle.SOLID
        } else {
            DisableStyle.OUTLINE
        }
    }

    fun setDisableStyle(disabledStyle: DisableStyle) {
        this.disabledStyle = disabledStyle
    }

    fun setEnableStyle(enabledStyle: EnableStyle) {
        this.enabledStyle = enabledStyle
    }

    /**
     * Returns early when the flag is unchanged, which skips a redundant redraw.
     */
    fun setEnableState(enable: Boolean) {
        if (this.isEnabled == enable) {
            return
        }
        this.isEnabled = enable
        refreshUI()
    }

    /**
     * Loading ends only when the value changes; repeating the current value keeps the spinner
     * until the auto-stop task runs.
     */
    fun setSelectedState(selected: Boolean) {
        Log.d(TAG, "set selected state ," + "old state=" + this.selected + "," + "new state=" + selected)
        if (selected == this.selected) {
            return
        }
        this.selected = selected
        // Set directly rather than through setLoadingState, so the change costs one refresh
        // instead of two.
        this.isLoading = false
        refreshUI()
    }

    fun setAutoLoading(isAutoLoading: Boolean) {
        this.isAutoLoading = isAutoLoading
    }

    /**
     * Shows or hides the spinner by hand; this path posts no timer, so a spinner started here
     * stays until cleared.
     */
    fun setLoadingState(show: Boolean) {
        if (this.isLoading == show) {
            return
        }
        isLoading = show
        refreshUI()
    }

    fun setListener(buttonClickListener: ButtonClickListener) {
        this.buttonClickListener = buttonClickListener
    }

    /**
     * Does not refresh; reassigning the layout params makes the ImageView lay out again at the new
     * size.
     */
    fun setIconSize(w: Int, h: Int) {
        val imageLayoutParams = imageView.layoutParams
        imageLayoutParams.width = w
        imageLayoutParams.height = h
        imageView.layoutParams = imageLayoutParams
    }

    /**
     * Ear visibility is applied directly; the refresh is only for the mask, which depends on
     * earVisible.
     */
    fun setEatVisible(left: Boolean, right: Boolean) {
        earVisible = (left || right)
        if (left) {
            leftEarImageView.visibility = VISIBLE
        } else {
            leftEarImageView.visibility = GONE
        }
        if (right) {
            rightEarImageView.visibility = VISIBLE
        } else {
            rightEarImageView.visibility = GONE
        }
        refreshUI()
    }

    /**
     * The three steps read the same fields and are independent, so their order does not change the
     * result.
     */
    private fun refreshUI() {
        UDeviceLogUtil.d(TAG, "refreshUI" + name + ": " + "enable=" + isEnabled + "," + "selected=" + selected + "," + "loading=" + isLoading)
        // A refresh while not loading drops a pending auto-stop; while loading it stays posted.
        if (!isLoading) cancelStopAutoLoadingTask()
        setImageView()
        setBgLayout()
        setLoadingView()
    }

    private fun setImageView() {
        imageView.setImageDrawable(this.iconDrawable)

        if (isLoading) {
            imageView.visibility = GONE
        } else {
            imageView.visibility = VISIBLE
        }

        // Example: disabled, HIGHLIGHT and selected gives white; disabled, HIGHLIGHT and
        // unselected falls through to black_30, like OUTLINE.
        val colorStateList = if (!isEnabled) {
            if (disabledStyle == DisableStyle.SOLID) {
                ColorStateList.valueOf(Color.WHITE)
            } else if (disabledStyle == DisableStyle.SOLID_BLACK) {
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_black_20))
            } else if (disabledStyle == DisableStyle.HIGHLIGHT && selected == true) {
                ColorStateList.valueOf(Color.WHITE)
            } else {
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_black_30))
            }
        } else {
            if (selected == true) {
                ColorStateList.valueOf(Color.WHITE)
            } else {
                if (enabledStyle == EnableStyle.SOLID) {
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_black_60))
                } else {
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.mode_button_icon_normal_tint))
                }
            }
        }

        imageView.imageTintList = colorStateList

        // The name color depends only on the enabled flag, not on selection.
        if (isEnabled) {
            nameView.setTextColor(ContextCompat.getColor(context, R.color.text_color_gray))
        } else {
            nameView.setTextColor(ContextCompat.getColor(context, R.color.color_black_30))
        }

        if (nameVisible) {
            nameView.visibility = VISIBLE
        } else {
            nameView.visibility = GONE
        }
    }

    private fun setBgLayout() {
        // A null tint removes the override, so the background drawable keeps its own colors; the
        // tint is stored on the view and so also applies to the resource set below.
        bgLayout.backgroundTintList = if (!isEnabled) {
            if (disabledStyle == DisableStyle.SOLID) {
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black_6))
            } else if (disabledStyle == DisableStyle.SOLID_BLACK) {
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.solid_button_enable_bg))
            } else if (disabledStyle == DisableStyle.HIGHLIGHT && selected == true) {
                selectedColor?.let {
                    ColorStateList.valueOf(it)
                }
            } else {
                null
            }
        } else {
            if (selected == true) {
                selectedColor?.let {
                    ColorStateList.valueOf(it)
                }
            } else {
                if (enabledStyle == EnableStyle.SOLID) {
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.solid_button_enable_bg))
                } else {
                    null
                }
            }
        }

        // Reset on every pass, so only the disabled, selected HIGHLIGHT branch leaves the layout
        // dimmed or the mask showing.
        bgLayout.alpha = 1f
        maskView.visibility = View.GONE

        if (!isEnabled) {
            if ((disabledStyle == DisableStyle.SOLID || disabledStyle == DisableStyle.SOLID_BLACK)) {
                bgLayout.setBackgroundResource(R.drawable.mode_button_bg_disable)
            } else if (disabledStyle == DisableStyle.HIGHLIGHT && selected == true) {
                bgLayout.setBackgroundResource(R.drawable.button_bg_selected)
                bgLayout.alpha = 0.3f
                if (earVisible) {
                    maskView.visibility = View.VISIBLE
                }
            } else {
                bgLayout.setBackgroundResource(R.drawable.mode_button_bg)
            }
        } else {
            if (selected == true) {
                bgLayout.setBackgroundResource(R.drawable.button_bg_selected)
            } else {
                if (enabledStyle == EnableStyle.SOLID) {
                    bgLayout.setBackgroundResource(R.drawable.mode_button_bg_disable)
                } else {
                    bgLayout.setBackgroundResource(R.drawable.mode_button_bg)
                }
            }
        }

    }

    private fun setLoadingView() {
        if (isLoading) {
            // Selection takes priority over enabledStyle; the enabled flag is not consulted here.
            val indeterminateDrawable = if (selected == true) {
                ContextCompat.getDrawable(context, R.drawable.mode_button_selected_progress_rotate)
            } else {
                if (enabledStyle == EnableStyle.SOLID) {
                    ContextCompat.getDrawable(context, R.drawable.mode_button_progress_rotate_gray)
                } else {
                    ContextCompat.getDrawable(context, R.drawable.mode_button_progress_rotate)
                }
            }
            // The new drawable takes the current one's bounds so the spinner keeps its size; this
            // assumes the ProgressBar already has an indeterminate drawable.
            val bounds = progressView.indeterminateDrawable.bounds
            indeterminateDrawable?.bounds = bounds
            progressView.indeterminateDrawable = indeterminateDrawable
            progressView.visibility = VISIBLE
        } else {
            progressView.visibility = GONE
        }
    }

    /**
     * Cancelling first keeps at most one task posted, so each tap restarts the full window.
     */
    internal fun startStopAutoLoadingTask() {
        cancelStopAutoLoadingTask()
        // auto-loading ends after 5 seconds
        postDelayed(stopAutoLoadingTask, 5000L)
    }

    /**
     * Called from refreshUI whenever loading is off, which also covers the task's own run.
     */
    private fun cancelStopAutoLoadingTask() {
        removeCallbacks(stopAutoLoadingTask)
    }

    companion object {

        private const val TAG: String = "IconButton"

    }

}
