/*
 * A ConstraintLayout card that shows a storage-clean result with a count-down number, a text
 * cross-fade and a Lottie animation. setStartAndEndValue chooses which text views are visible from
 * cardStatus and the animation flag, then hands off to setNumberString. When animation is
 * requested and both numbers parse, a ValueAnimator moves a BigDecimal from start to end over 700
 * ms, writing each frame through format. When it ends, the number texts fade out, the finish texts
 * fade in, and a Lottie animation is loaded and played, whose listener swaps the static image at
 * start and end. updateCardStatus must run before setStartAndEndValue for status 2 to take effect.
 */
package com.oplus.phonemanager.cardview.optimize

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.PathInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.oplus.phonemanager.cardview.R
import java.io.IOException
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.math.RoundingMode

class StorageAnimView(context: Context) : ConstraintLayout(context) {
    private var view: ViewGroup? = null

    private lateinit var ltStorageAnim: LottieAnimationView

    private var numStart = "0"
    private var numEnd = "0"
    private lateinit var tvValue: TextView
    private lateinit var tvAnimationFinish: TextView
    private lateinit var tvUnit: TextView
    private lateinit var tvNumberDes: TextView
    private lateinit var tvFinishDes: TextView
    /**
     * Set by checkNumString and read by format, which uses scale 0 when it is true.
     */
    private var isInt = false
    private var numUnit = ""
    private var cardStatus: Int = 0
    private var finishText = ""
    /**
     * Kept so the end of the text animation can pass it to updateLottieView.
     */
    private var appContext: Context? = null
    private lateinit var clContent: ConstraintLayout

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        view =
            LayoutInflater.from(context).inflate(R.layout.card_storage_clean_finish, this, true) as ViewGroup?
        clContent = view!!.findViewById(R.id.cl_speed)
        ltStorageAnim = view!!.findViewById(R.id.lt_clean_anim)
        tvValue = view!!.findViewById(R.id.tv_value)
        tvAnimationFinish =view!!.findViewById(R.id.tv_animation_finish)
        tvUnit = view!!.findViewById(R.id.tv_unit)
        tvNumberDes = view!!.findViewById(R.id.tv_number_des)
        tvFinishDes = view!!.findViewById(R.id.tv_finish_des)
        finishText = context.getText(R.string.card_clear_status_clean).toString()
    }

    private fun setNumberString(
        numberStart: String,
        numberEnd: String,
        unit: String?,
        needAnimation: Boolean,
        assetName: Any?
    ) {
        // Because of short-circuit evaluation, checkNumString (and so isInt) only runs when
        // needAnimation is true.
        if (needAnimation && checkNumString(numberStart, numberEnd)) {
            Log.d(TAG, "[setNumberString] start text animation")
            //动画
            start(numberStart, numberEnd, assetName)
        } else {
            //不做动画
            Log.d(
                TAG,
                "[setNumberString] numberStart: $numberStart, numberEnd: $numberEnd,needAnimation: $needAnimation"
            )
            // Status 2 without animation jumps straight to the finished state; any other
            // non-animated case shows the start number with the before image.
            if (!needAnimation && cardStatus == 2) {
                ltStorageAnim.setImageResource(R.drawable.bg_clear_after)
                tvAnimationFinish.text = this.finishText
                // The cleaned size shown is numberStart, not numberEnd.
                tvFinishDes.text = context.getString(R.string.clear_has_clean_size,"$numberStart $unit")
            } else {
                tvValue.text = numberStart
                ltStorageAnim.setImageResource(R.drawable.bg_clear_before)
            }
        }
        // The unit is written on every path, animated or not.
        tvUnit.text = unit
    }

    /**
     * Accepts two integers ("12" to "0"), a decimal start with an end of exactly "0" ("1.5" to
     * "0"), or two decimals ("3.40" to "1.25"); anything else falls back to the static display.
     */
    private fun checkNumString(numStart: String, numEnd: String): Boolean {
        val regex = Regex("-?\\d+")
        isInt = regex.matches(numEnd) && regex.matches(numStart)
        if (isInt) {
            return true
        }
        // Matches only strings containing a dot: either a non-zero integer part ("12.", "3.45") or
        // a zero integer part with at least one non-zero fraction digit ("0.05"), so "0.0" and
        // "0.00" are rejected.
        val regex1: Regex = Regex("-?[1-9]\\d*\\.\\d*|-?0\\.\\d*[1-9]\\d*")
        if ("0" == numEnd && regex1.matches(numStart)) {
            return true
        }
        return (regex1.matches(numEnd) && regex1.matches(numStart))
    }

    private fun start(numStart: String, numEnd: String, assetName: Any?) {
        this.numStart = numStart
        this.numEnd = numEnd
        // Both strings have passed checkNumString, so they are in forms BigDecimal can parse.
        val anim: ValueAnimator = ValueAnimator.ofObject(
            BigDecimalEvaluator(),
            BigDecimal(numStart),
            BigDecimal(numEnd)
        )
        anim.duration = 700L
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.addUpdateListener { animation ->
            val curVal = animation.animatedValue as BigDecimal
            tvValue.text = format(curVal)
        }
        // On end, the fade-out and the delayed fade-in start together, the finish texts are filled
        // in, and only then does the Lottie animation load.
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                //结束动画
                Log.d(TAG, "[onAnimationEnd] text animation end")
                startAnimationFadeView()
                startDisplayAnimation()
                tvAnimationFinish.text = finishText
                tvFinishDes.text =
                    context.getString(R.string.clear_has_clean_size,"$numStart $numUnit")
                updateLottieView(appContext, assetName)
            }
        })
        anim.start()
    }

    fun format(bg: BigDecimal): String {
        // Decimal places are taken from numEnd: "3.45" gives 4 - 1 - 1 = 2, and "0" (no dot,
        // indexOf -1) gives 1 - (-1) - 1 = 1.
        var scale = numEnd.length - numEnd.indexOf(".") - 1
        if (isInt) {
            scale = 0
        }
        // HALF_UP rounding: 7.5 with scale 0 becomes "8".
        return bg.setScale(scale, RoundingMode.HALF_UP).toString()
    }

    /**
     * Linear interpolation start + (end - start) * v; for 10 to 0 at v = 0.25 it gives 10 + (-10 *
     * 0.25) = 7.5.
     */
    private class BigDecimalEvaluator : TypeEvaluator<Any> {
        override fun evaluate(v: Float, start: Any, end: Any): Any {
            val startBigDecimal = start as BigDecimal
            val endBigDecimal = end as BigDecimal
            return endBigDecimal.subtract(startBigDecimal).multiply(BigDecimal(v.toDouble()))
                .add(startBigDecimal)
        }
    }

    /**
     * Only the value 2 is checked, in setStartAndEndValue and setNumberString.
     */
    fun updateCardStatus(cardStatus: Int) {
        this.cardStatus = cardStatus
    }

    fun setStartAndEndValue(
        start: String,
        end: String,
        unit: String,
        needAnimation: Boolean,
        assetName: Any?,
        appContext: Context?
    ) {
        this.appContext = appContext
        this.numUnit = unit
        // The number views are shown when animating or when the status is not 2; otherwise only
        // the finish views are shown.
        if (needAnimation || cardStatus != 2) {
            tvValue.visibility = View.VISIBLE
            tvUnit.visibility = View.VISIBLE
            tvNumberDes.visibility = View.VISIBLE
            tvFinishDes.visibility = View.INVISIBLE
            tvAnimationFinish.visibility = View.INVISIBLE
        } else {
            tvValue.visibility = View.INVISIBLE
            tvUnit.visibility = View.INVISIBLE
            tvNumberDes.visibility = View.INVISIBLE
            tvFinishDes.visibility = View.VISIBLE
            tvAnimationFinish.visibility = View.VISIBLE
        }
        setNumberString(start, end, unit, needAnimation, assetName)
    }

    private fun parseAnimation(context: Context, assetName: Any?) {
        // A non-String asset is logged and ignored, with no playback.
        if (assetName !is String) {
            Log.e(TAG, "[parseAnimation] assetName: $assetName")
            return
        }
        Log.d(TAG, "[parseAnimation] before animation, assetName: $assetName")
        try {
            if (assetName.startsWith("@raw/")) {
                // Drops the five-character "@raw/" prefix to get the raw resource name.
                val name = assetName.substring(5)
                val resourceId =
                    (context.resources.getIdentifier(name, "raw", context.packageName))
                val inputStream = context.resources.openRawResource(resourceId)
                // The second argument is Lottie's cache key; appending the configuration keeps a
                // raw resource loaded under different configurations apart.
                ltStorageAnim.setAnimation(
                    inputStream,
                    assetName + context.resources.configuration
                )
            } else {
                // Any other string is treated as a path under the app's assets.
                val inputStream =
                    context.assets?.open(assetName)
                ltStorageAnim.setAnimation(inputStream, assetName)
            }
        } catch (e: Resources.NotFoundException) {
            Log.e(TAG, "[parseAnimation] exception: $e")
        } catch (e: IOException) {
            Log.e(TAG, "[parseAnimation] exception: $e")
        }
        // Playback is requested even when loading failed and the exception was only logged.
        ltStorageAnim.playAnimation()
    }

    fun updateLottieView(appContext: Context?, assetName: Any?) {
        if (appContext != null && assetName != null) {
            parseAnimation(appContext, assetName)
            // Earlier listeners are replaced on every call; onDetachedFromWindow removes them all.
            ltStorageAnim.removeAllAnimatorListeners()
            // The listener is attached after parseAnimation has already called playAnimation.
            ltStorageAnim.addAnimatorListener(LottieListener(this))
        } else {
            Log.w(TAG, "[updateLottieView], appContext: $appContext, assetName: $assetName")
        }
    }

    private fun startLottieAnimation() {
        //开始动画
        Log.d(TAG, "[startLottieAnimation] animation start")
        // Clears the static image while the Lottie frames play.
        ltStorageAnim.setImageResource(R.color.transparent)
    }

    private fun endLottieAnimation() {
        //结束动画
        Log.d(TAG, "[endLottieAnimation] animation end")
        // Leaves the after-clean drawable in place once playback finishes.
        ltStorageAnim.setImageResource(R.drawable.bg_clear_after)
    }

    fun startAnimationFadeView() {
        Log.d(TAG, "[startAnimationFadeView] fade animation")
        //开始渐隐动画
        val animatorSet = AnimatorSet()
        // The number texts fade out over 250 ms, with no delay, on the same curve as the fade-in.
        animatorSet.duration = 250
        animatorSet.interpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
        val show = ObjectAnimator.ofFloat(tvValue, "alpha", 1f, 0f)
        val show1 = ObjectAnimator.ofFloat(tvUnit, "alpha", 1f, 0f)
        val show2 = ObjectAnimator.ofFloat(tvNumberDes, "alpha", 1f, 0f)
        animatorSet.playTogether(show, show1, show2)
        animatorSet.startDelay = 0L
        animatorSet.start()
        // Added after start(), but the end callback still fires because the set finishes later on
        // the UI thread.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                tvValue.visibility = View.INVISIBLE
                tvUnit.visibility = View.INVISIBLE
                tvNumberDes.visibility = View.INVISIBLE
                // Alpha is reset after hiding, so the next time these views are made VISIBLE they
                // show at full opacity.
                tvValue.alpha = 1f
                tvUnit.alpha = 1f
                tvNumberDes.alpha = 1f
            }
        })
    }

    private fun startDisplayAnimation() {
        //开始放出动画
        Log.d(TAG, "[startDisplayAnimation] display animation")
        // Alpha is zeroed before the views become VISIBLE, so nothing shows during the 130 ms
        // start delay.
        tvAnimationFinish.alpha = 0f
        tvFinishDes.alpha = 0f
        tvFinishDes.visibility = View.VISIBLE
        tvAnimationFinish.visibility = View.VISIBLE
        val animatorSet = AnimatorSet()
        animatorSet.duration = 350
        animatorSet.interpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
        val show = ObjectAnimator.ofFloat(tvAnimationFinish, "alpha", 0f, 1f)
        val show1 = ObjectAnimator.ofFloat(tvFinishDes, "alpha", 0f, 1f)
        animatorSet.playTogether(show, show1)
        // The 130 ms delay lets the fade-out get under way before the finish texts appear.
        animatorSet.startDelay = 130L
        animatorSet.start()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                tvAnimationFinish.visibility = View.VISIBLE
                tvFinishDes.visibility = View.VISIBLE
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops playback and drops listeners so no callback reaches this view after it leaves the
        // window.
        if (ltStorageAnim.isAnimating) {
            ltStorageAnim.cancelAnimation()
        }
        ltStorageAnim.removeAllAnimatorListeners()
        ltStorageAnim.clearAnimation()
    }

    /**
     * Holds the card weakly; once it has been collected, callbacks do nothing.
     */
    class LottieListener(view: StorageAnimView) :  Animator.AnimatorListener {
        private val viewReference: WeakReference<StorageAnimView> = WeakReference(view)

        override fun onAnimationStart(animation: Animator) {
            viewReference.get()?.let {
                it.startLottieAnimation()
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            viewReference.get()?.let {
                it.endLottieAnimation()
            }
        }

        /**
         * A cancelled playback does not run endLottieAnimation, so the image set at start stays in
         * place.
         */
        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    companion object {
        const val TAG = "StorageAnimView"
    }
}
