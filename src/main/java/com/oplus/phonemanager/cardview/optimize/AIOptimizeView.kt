/*
 * A ConstraintLayout card that shows a score ring with a number, a Lottie speed icon, memory text
 * and a status row. The layout is inflated once at construction, with OS13 colours and icon size
 * picked at that time. onMeasure then fits the ring, the inner circle and the icons to the smaller
 * padded side. Callers drive it through setProgress, updateMemoryInfo, updateLottieView and
 * updateCenterView. A main-looper handler switches the centre back to the optimize block 2000 ms
 * after sendDelayMessage. The flag set by updateViewByComputingPlatform changes sizing, Lottie
 * listener handling and detach cleanup.
 */
package com.oplus.phonemanager.cardview.optimize

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.oplus.phonemanager.cardview.R
import com.oplus.phonemanager.cardview.utils.dipToPx
import com.oplus.phonemanager.cardview.utils.isOS13Version
import com.oplus.phonemanager.cardview.utils.updateViewSize
import com.oplus.weather.quickcard.widget.MarqueeTextView
import java.io.IOException
import java.lang.ref.WeakReference
import kotlin.math.min

class AIOptimizeView(context: Context) : ConstraintLayout(context) {

    private lateinit var clContent: ConstraintLayout
    private lateinit var circleProgressView: CircleProgressView
    private lateinit var innerCircle: ImageView
    private lateinit var speedIcon: LottieAnimationView
    private lateinit var optimizeLinearLayout: LinearLayoutCompat
    private lateinit var rocketIconImageView: ImageView
    private lateinit var numberFlipView: NumberFlipTextView
    private lateinit var descriptionTextView: TextView
    private lateinit var memoryTextView: TextView
    private lateinit var optimizeStatusLinearLayout: LinearLayoutCompat
    private lateinit var view: ViewGroup
    /**
     * Both control points lie on the diagonal, so x(t) equals y(t) and this curve gives linear
     * timing.
     */
    private val fadeInterpolator by lazy { PathInterpolator(0.17f, 0.17f, 0.83f, 0.83f) }
    private var oldMemoryText = ""
    /**
     * One lazily built set is reused by every cross-fade, so cancelSpeedingAnimationIfRunning can
     * stop whichever fade is current.
     */
    private val speedingAnimatorSet by lazy { AnimatorSet() }
    /**
     * While true, every updateLottieView call parses the animation again. Nothing in this class
     * clears it.
     */
    var firstLoad = true
    private var isOS13 = false
    /**
     * Set only by updateViewByComputingPlatform and never reset.
     */
    private var isSuperComputingPlatform = false
    private lateinit var speedingTextView: TextView
    private lateinit var memoryInfoView: MarqueeTextView

    /**
     * Message 0 is the only one handled. It leaves just the optimize block visible, and the main
     * looper keeps that view change on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    updateCenterView(showSpeedIcon = false, showOptimize = true, showStatus = false)
                }
            }
        }
    }

    init {
        initView(context)
    }

    /**
     * super.onMeasure runs first, then the square side is taken from the padded spec sizes. For
     * example, width 300 with 10+10 padding and height 260 with no padding gives min(280, 260) =
     * 260.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val childSize = min(
            View.MeasureSpec.getSize(widthMeasureSpec) - paddingStart - paddingEnd,
            View.MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom
        )
        // If the space is smaller than the speed icon's fixed height (dp_108 on OS13), resizing is
        // skipped and only logged.
        if (childSize < speedIcon.layoutParams.height) {
            Log.e(
                TAG,
                "[onMeasure] childSize: $childSize, iconHeight: ${speedIcon.layoutParams.height}"
            )
            return
        }
        circleProgressView.updateViewSize(childSize, childSize)
        innerCircle.updateViewSize(childSize, childSize)
        updateInnerViewSize(childSize)
    }

    /**
     * Leaves room for the ring: inner = childSize − (dp_5 + stroke width). For example, 260 − (15
     * + 12) = 233 px if dp_5 resolves to 15 px and the stroke is 12 px.
     */
    private fun updateInnerViewSize(childSize: Int) {
        val innerViewSize = childSize -
                (context.resources.getDimensionPixelOffset(R.dimen.dp_5) +
                        circleProgressView.getStrokeWidth().toInt())

        // In computing-platform mode, the speed icon is shrunk a further dp_15 and the rocket icon
        // is sized from it.
        if (isSuperComputingPlatform) {
            val speedSize = innerViewSize -
                    context.resources.getDimensionPixelOffset(R.dimen.dp_15)
            speedIcon.updateViewSize(speedSize, speedSize)
            // Integer arithmetic: a speedSize of 212 gives 212 × 28 / 106 = 56.
            val scSize = speedSize * 28 / 106
            rocketIconImageView.updateViewSize(scSize, scSize)  // 依据火箭view和主view的大小关系来
        } else {
            speedIcon.updateViewSize(innerViewSize, innerViewSize)
        }
        // The memory text width is the inner size minus dp_36, and its height wraps its content.
        memoryInfoView.updateViewSize(
            (innerViewSize - context.resources.getDimensionPixelOffset(R.dimen.dp_36)),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        clContent.requestApplyInsets()
    }

    @SuppressLint("InflateParams")
    private fun initView(context: Context) {
        Log.d(TAG, "[initView] !")
        isOS13 = isOS13Version(context)
        // With attachToRoot true, inflate returns the root. So view is this card itself, which
        // makes the later ConstraintLayout cast and the resizing in updateCardViewSize act on this
        // view.
        view = LayoutInflater.from(context)
            .inflate(R.layout.card_view_optimize, this, true) as ViewGroup
        innerCircle = view.findViewById(R.id.img_inner_circle)
        // Only OS13 shows the inner circle. Otherwise it keeps the visibility set in the layout.
        if (isOS13) {
            innerCircle.visibility = VISIBLE
        }
        clContent = view.findViewById(R.id.cl_speed)
        speedIcon = view.findViewById(R.id.iv_speed_icon)
        optimizeLinearLayout = view.findViewById(R.id.llc_optimize)
        rocketIconImageView = view.findViewById(R.id.iv_rocket_icon)
        // On OS13 the speed icon is fixed at dp_108. onMeasure uses this height as its lower
        // bound.
        if (isOS13) {
            val dimension = resources.getDimension(R.dimen.dp_108)
            val layoutParams = speedIcon.layoutParams
            layoutParams.height = dimension.toInt()
            layoutParams.width = dimension.toInt()
            speedIcon.layoutParams = layoutParams
        }
        circleProgressView = view.findViewById(R.id.cpv)
        circleProgressView.initViewForDiffVersion(context, isOS13)
        numberFlipView = view.findViewById(R.id.percent)
        numberFlipView.initViewForDiffVersion(context, isOS13)
        memoryInfoView = view.findViewById(R.id.tv_memory_info)
        speedingTextView = view.findViewById(R.id.tv_speeding)
        // OS13 uses white text. Other versions use the black_percent_55 colour.
        val textColor = if (isOS13) R.color.white else R.color.black_percent_55
        memoryInfoView.setTextColor(context.getColor(textColor))
        speedingTextView.setTextColor(context.getColor(textColor))
        descriptionTextView = view.findViewById(R.id.tv_optimize_status)
        optimizeStatusLinearLayout = view.findViewById(R.id.llc_optimize_status)
        memoryTextView = view.findViewById(R.id.tv_optimize_memory)
        this.isFocusableInTouchMode = false
        this.isFocusable = false
    }

    /**
     * A negative value skips its part. progress is set at once, without animation. appendProgress
     * animates the ring and the number. For example, setProgress(-1, 80) only sets 80.
     */
    fun setProgress(appendProgress: Int, progress: Int) {
        if (progress >= 0) {
            circleProgressView.setProgress(progress)
            numberFlipView.setNumberTextWithoutAnimator(getLocalNumber(progress))
        }
        if (appendProgress >= 0) {
            circleProgressView.showAppendAnimation(appendProgress)
            // Posted to the number view's queue, so it runs after the immediate set above when
            // both values are passed.
            numberFlipView.post {
                numberFlipView.setNumberText(getLocalNumber(appendProgress))
            }
        }
    }

    /**
     * Plain Int.toString with no locale formatting: 85 becomes "85".
     */
    private fun getLocalNumber(number: Int): String {
        return number.toString()
    }

    /**
     * Empty text is ignored, so the previous memory text stays shown.
     */
    private fun setMemoryInfo(memoryInfo: String) {
        if (!TextUtils.isEmpty(memoryInfo)) {
            memoryInfoView.text = memoryInfo
            oldMemoryText = memoryInfo
        }
    }

    /**
     * Acts only when size is TYPE_CARD_MIC (0). For null or any other value, nothing changes. The
     * card, ring and icon become 138 dp squares, and the text views become 96 × 35 dp.
     */
    fun updateCardViewSize(size: Int?) {
        if (size == TYPE_CARD_MIC) {
            val viewSize = MIC_CARD_VIEW_SIZE.dipToPx(context)
            view.updateViewSize(viewSize, viewSize)
            circleProgressView.updateViewSize(viewSize, viewSize)
            speedIcon.updateViewSize(viewSize, viewSize)
            val viewWidth = MIC_CARD_NUMBER_SIZE.dipToPx(context)
            val viewHeight = MIC_CARD_TEXT_SIZE.dipToPx(context)
            numberFlipView.updateViewSize(viewWidth, viewHeight)
            memoryInfoView.updateViewSize(viewWidth, viewHeight)
            speedingTextView.updateViewSize(viewWidth, viewHeight)
            // The 30 dp is converted to pixels here before it is passed to the number view.
            numberFlipView.setTextSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    MIC_CARD_NUMBER_TEXT_SIZE,
                    resources.displayMetrics
                )
            )
        }
    }

    /**
     * Used when no animation asset is given. It drops every constraint on the speed icon, centres
     * it horizontally in cl_speed and puts its bottom 6 dp above the number, as an 18 dp square.
     */
    private fun relayoutSpeedIconToDisplayImage() {
        val set = ConstraintSet()
        set.clear(R.id.iv_speed_icon)
        set.connect(R.id.iv_speed_icon, ConstraintSet.START, R.id.cl_speed, ConstraintSet.START)
        set.connect(R.id.iv_speed_icon, ConstraintSet.END, R.id.cl_speed, ConstraintSet.END)
        set.connect(
            R.id.iv_speed_icon,
            ConstraintSet.BOTTOM,
            R.id.percent,
            ConstraintSet.TOP,
            6.dipToPx(context)
        )
        set.constrainHeight(R.id.iv_speed_icon, 18.dipToPx(context))
        set.constrainWidth(R.id.iv_speed_icon, 18.dipToPx(context))
        set.applyTo(view as ConstraintLayout)
    }

    private fun parseAnimation(context: Context?, assetName: Any?) {
        Log.d(
            TAG,
            "parseAnimation, context null: ${context == null}, assetName: $assetName"
        )
        if (assetName == null) {
            relayoutSpeedIconToDisplayImage()
        } else if (assetName is String) {
            if (context != null) {
                try {
                    if (assetName.startsWith("@raw/")) {
                        // For example, "@raw/speed" looks up "speed". An unknown name returns 0,
                        // and openRawResource(0) then throws NotFoundException, which is caught
                        // below.
                        val resId = context.resources.getIdentifier(
                            assetName.substring(5),
                            RAW, context.packageName
                        )
                        val rawIs = context.resources.openRawResource(resId)
                        // The current configuration is appended to the cache key, so each
                        // configuration gets its own key for the same raw name.
                        speedIcon.setAnimation(rawIs, "$assetName${context.resources.configuration}")
                    } else {
                        val assetIs = context.assets?.open(assetName)
                        speedIcon.setAnimation(assetIs, assetName)
                    }
                } catch (e: Resources.NotFoundException) {
                    Log.e(TAG, "setAnimation exception: $e")
                } catch (e: IOException) {
                    Log.e(TAG, "setAnimation exception: $e")
                }
            } else {
                // Without a context, the name is handed to Lottie as an asset name.
                speedIcon.setAnimation(assetName)
            }
        } else if (assetName is Int) {
            try {
                val rawIs = context?.resources?.openRawResource(assetName)
                speedIcon.setAnimation(rawIs, "$assetName${context?.resources?.configuration}")
            } catch (e: Resources.NotFoundException) {
                Log.e(TAG, "setAnimation exception: $e")
            }
        }
    }

    /**
     * In computing-platform mode, the listener is attached once at first load. Otherwise, isStart
     * loops the animation forever with no listeners. A false isStart adds a listener, so the next
     * repeat resets the icon to frame 0 and stops it. Each such call adds one more listener.
     */
    fun updateLottieView(context: Context?, assetName: Any?, isStart: Boolean) {
        if (firstLoad) {
            parseAnimation(context, assetName)
            if (isSuperComputingPlatform) {
                speedIcon.addAnimatorListener(LottieListener(this))
            }
        }
        if (isStart) {
            if (!isSuperComputingPlatform) {
                speedIcon.repeatCount = LottieDrawable.INFINITE
                speedIcon.removeAllAnimatorListeners()
            }
            speedIcon.resumeAnimation()
        } else {
            if (!isSuperComputingPlatform) {
                speedIcon.addAnimatorListener(LottieListener(this))
            }
        }
    }

    /**
     * Any running cross-fade is cancelled first. That cancel fires its listener, which restores
     * the resting views before the listeners are removed. Empty text is dropped after that cancel.
     */
    fun updateMemoryInfo(memoryInfoText: String, type: Int) {
        cancelSpeedingAnimationIfRunning()
        if (memoryInfoText.isNotEmpty()) {
            when (type) {
                TYPE_MEMORY_INFO_INIT -> {
                    setMemoryInfo(memoryInfoText)
                }

                // The score text is parked in the hidden speeding view for a later cross-fade. The
                // memory view is filled only if it is still blank.
                TYPE_UPDATE_SCORE -> {
                    speedingTextView.visibility = View.GONE
                    memoryInfoView.visibility = View.VISIBLE
                    memoryInfoView.alpha = ALPHA_VISIBLE
                    speedingTextView.text = memoryInfoText
                    val oldMemoryInfo = memoryInfoView.text
                    if (oldMemoryInfo.isNullOrEmpty()) {
                        memoryInfoView.text = memoryInfoText
                    }
                }

                // The text is cross-faded only once a score update has given the speeding view
                // some text. Otherwise it is set directly.
                TYPE_CHANGE_MEMORY_INFO -> {
                    if (speedingTextView.text.isNotEmpty()) {
                        playSpeedingAnimation(memoryInfoText)
                    } else {
                        setMemoryInfo(memoryInfoText)
                    }
                }

                else -> {
                    setMemoryInfo(memoryInfoText)
                }
            }
        }
    }

    private fun cancelSpeedingAnimationIfRunning() {
        if (speedingAnimatorSet.isRunning) {
            speedingAnimatorSet.cancel()
        }
        speedingAnimatorSet.removeAllListeners()
    }

    /**
     * setDuration on the set overrides each child's, so all four fades last 167 ms. The memory
     * text fades out over 0–167 ms, the speeding text fades in over 83–250 ms, the speeding text
     * fades out over 917–1084 ms, and the memory text fades back in over 1017–1184 ms.
     */
    private fun playSpeedingAnimation(memoryInfo: String) {
        memoryInfoView.alpha = ALPHA_VISIBLE
        speedingTextView.alpha = ALPHA_INVISIBLE
        memoryInfoView.visibility = View.VISIBLE
        speedingTextView.visibility = View.VISIBLE
        speedingAnimatorSet.let {
            it.interpolator = fadeInterpolator
            it.duration = SPEEDING_FADE_OUT_ANIM_DURATION
            it.playTogether(
                ObjectAnimator.ofFloat(memoryInfoView, "alpha", 1f, 0f).apply {
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            // The text is swapped when the memory view is fully transparent, so
                            // the change is not seen.
                            memoryInfoView.text = memoryInfo
                        }
                    })
                },
                ObjectAnimator.ofFloat(speedingTextView, "alpha", 0f, 1f)
                    .apply { startDelay = SPEEDING_FADE_IN_ANIM_DURATION },
                ObjectAnimator.ofFloat(memoryInfoView, "alpha", 0f, 1f)
                    .apply { startDelay = SPEEDING_RECOVER_FADE_IN_ANIM_DURATION },
                ObjectAnimator.ofFloat(speedingTextView, "alpha", 1f, 0f)
                    .apply { startDelay = SPEEDING_RECOVER_FADE_OUT_ANIM_DURATION },
            )
            // Cancel and normal end both restore the resting state: speeding text hidden and
            // memory text opaque.
            it.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    speedingTextView.visibility = View.GONE
                    memoryInfoView.visibility = View.VISIBLE
                    memoryInfoView.alpha = ALPHA_VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    speedingTextView.visibility = View.GONE
                    memoryInfoView.visibility = View.VISIBLE
                    memoryInfoView.alpha = ALPHA_VISIBLE
                }
            })
            it.start()
        }
    }

    /**
     * During the first 167 ms of a cross-fade, this still returns the old text.
     */
    fun getMemoryInfo(): String {
        return memoryInfoView.text.toString()
    }

    /**
     * Non-positive sizes are ignored. The unit is whatever NumberFlipTextView.setTextSize takes.
     */
    fun setProgressTextSize(textSize: Float) {
        if (textSize > 0) {
            numberFlipView.setTextSize(textSize)
        }
    }

    /**
     * Non-positive sizes are ignored. The value is read as pixels.
     */
    fun setMemoryInfoTextSize(textSize: Float) {
        if (textSize > 0) {
            memoryInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
    }

    /**
     * Each flag is independent, so any combination, including all three hidden, is allowed.
     */
    fun updateCenterView(showSpeedIcon: Boolean, showOptimize: Boolean, showStatus: Boolean) {
        optimizeLinearLayout.visibility = if (showOptimize) VISIBLE else GONE
        speedIcon.visibility = if (showSpeedIcon) VISIBLE else GONE
        optimizeStatusLinearLayout.visibility = if (showStatus) VISIBLE else GONE
    }

    /**
     * Each call queues another message. Several calls produce several delayed switches.
     */
    fun sendDelayMessage() {
        mHandler.sendEmptyMessageDelayed(0, MSG_DELAY_TIME)
    }

    /**
     * Removes every pending message 0.
     */
    fun cancelDelayMessage() {
        mHandler.removeMessages(0)
    }

    /**
     * Non-positive sizes are ignored. The TextView.textSize setter reads the value as sp.
     */
    fun setStatusTextSize(textSize: Float) {
        if (textSize > 0) {
            descriptionTextView.textSize = textSize
            memoryTextView.textSize = textSize
        }
    }

    /**
     * An empty size hides the memory text instead of showing a blank field.
     */
    fun setStatusText(text: String, size: String = "") {
        descriptionTextView.text = text
        if (size.isEmpty()) {
            memoryTextView.visibility = GONE
        } else {
            memoryTextView.visibility = VISIBLE
            memoryTextView.text = size
        }
    }

    /**
     * One-way switch to status mode. updateLottieView and onMeasure read this flag, so it should
     * be set before the first updateLottieView call.
     */
    fun updateViewByComputingPlatform() {
        isSuperComputingPlatform = true
        numberFlipView.visibility = View.GONE
        memoryInfoView.visibility = View.GONE
        speedingTextView.visibility = View.GONE
        optimizeStatusLinearLayout.visibility = VISIBLE
        optimizeLinearLayout.visibility = GONE
    }

    /**
     * Holds the card weakly, so the callbacks do nothing once the card has been collected.
     */
    class LottieListener(view: AIOptimizeView) : Animator.AnimatorListener {
        private val viewReference = WeakReference(view)

        override fun onAnimationStart(animation: Animator) {

        }

        /**
         * Only computing-platform mode reacts: it shows the accelerating text in the status row.
         */
        override fun onAnimationEnd(animation: Animator) {
            Log.i(TAG, "[onAnimationEnd] animation end")
            viewReference.get()?.let {
                if (it.isSuperComputingPlatform) {
                    val scanningText = it.view.context.getString(R.string.optimize_accelerating)
                    it.setStatusText(scanningText)
                    it.optimizeStatusLinearLayout.visibility = View.VISIBLE
                }
            }
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        /**
         * On the first repeat, the icon returns to frame 0 and stops, which ends the loop after
         * one full pass.
         */
        override fun onAnimationRepeat(animation: Animator) {
            viewReference.get()?.let {
                it.speedIcon.progress = 0F
                it.speedIcon.cancelAnimation()
            }
        }
    }

    /**
     * Cleanup runs only outside computing-platform mode. In that mode, the Lottie listeners and
     * the cross-fade are left in place.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.i(TAG, "[onDetachedFromWindow] ")
        if (!isSuperComputingPlatform) {
            if (speedIcon.isAnimating) {
                speedIcon.cancelAnimation()
            }
            speedIcon.removeAllAnimatorListeners()
            speedIcon.clearAnimation()
            cancelSpeedingAnimationIfRunning()
        }
    }

    companion object {
        private const val TAG = "PhoneManagerCard.AIOptimizeView"
        private const val RAW = "raw"

        /**
         * The value updateCardViewSize compares its size argument against.
         */
        private const val TYPE_CARD_MIC = 0
        private const val MIC_CARD_VIEW_SIZE = 138
        private const val MIC_CARD_NUMBER_SIZE = 96
        private const val MIC_CARD_TEXT_SIZE = 35
        private const val MIC_CARD_NUMBER_TEXT_SIZE = 30f

        /**
         * Type codes for updateMemoryInfo. Any other value just sets the text.
         */
        private const val TYPE_MEMORY_INFO_INIT = 0
        private const val TYPE_UPDATE_SCORE = 1
        private const val TYPE_CHANGE_MEMORY_INFO = 2

        private const val ALPHA_VISIBLE = 1f
        private const val ALPHA_INVISIBLE = 0f

        /**
         * Durations and start delays in milliseconds for playSpeedingAnimation.
         */
        private const val SPEEDING_FADE_OUT_ANIM_DURATION = 167L
        private const val SPEEDING_FADE_IN_ANIM_DURATION = 83L
        private const val SPEEDING_RECOVER_FADE_IN_ANIM_DURATION = 1017L
        private const val SPEEDING_RECOVER_FADE_OUT_ANIM_DURATION = 917L

        /**
         * Delay in milliseconds before the handler restores the optimize block.
         */
        private const val MSG_DELAY_TIME = 2000L
    }
}
