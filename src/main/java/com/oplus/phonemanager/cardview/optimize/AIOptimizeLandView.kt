/*
 * A landscape card that inflates its layout into itself and then runs a chain of animations on its
 * children: a Lottie speed icon loaded from an asset, a named raw resource or a resource id; a
 * ring progress counted from 0 to 100; a rocket image that shrinks, rises and fades; and a label
 * that grows and lifts, with a reverse step. A main-looper Handler runs delayed steps queued by
 * sendDelayMessage and dropped by cancelDelayMessage. animexist is set true when the center-view
 * reset is queued, and this class sets it false only when that reset's fade ends. All the view
 * fields are lateinit and are assigned from the constructor, so every public method relies on that
 * inflation having run.
 */
package com.oplus.phonemanager.cardview.optimize

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.airbnb.lottie.LottieAnimationView
import com.oplus.phonemanager.cardview.R
import com.oplus.phonemanager.cardview.utils.dipToPx

import java.io.IOException

class AIOptimizeLandView(context: Context) : ConstraintLayout(context) {

    private lateinit var view: ViewGroup
    private lateinit var speedIcon: LottieAnimationView
    private lateinit var landImageView: ImageView
    private lateinit var landOptimizeText: TextView
    private lateinit var rpvProgress: RingProgressView
    /**
     * Kept as a field so a new rocket run can cancel the one still playing before replacing it.
     */
    private var rocketAnimatorSet: AnimatorSet = AnimatorSet()
    private lateinit var ivBgOptimizeland: ImageView
    /**
     * Pixel offsets read from dimens in initView; they stay 0 until then, so the lift animations
     * move nothing if run earlier.
     */
    private var animaSizeRocket = 0.0f
    private var animaSizeText = 0.0f
    /**
     * Runs on the main looper, so the delayed steps touch views on the UI thread. Returning true
     * marks each message as handled, and any other what value is ignored.
     */
    private val mHandler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            MSG_RESUME_CENTERVIEW -> resumeOptimizeView()
            MSG_RESUME_ANIM_LAND_TEXTVIEW -> playOptimizeLandTvAnimation()
        }
        true
    }

    init {
        initView(context)
    }

    @SuppressLint("InflateParams")
    private fun initView(context: Context) {
        Log.d(TAG, "[initView] !")
        // With attachToRoot true, inflate returns the root passed in, so view is this layout
        // itself; that is why the cast to ConstraintLayout in relayoutSpeedIconToDisplayImage
        // holds.
        view = LayoutInflater.from(context).inflate(R.layout.card_view_optimize_land, this, true) as ViewGroup
        speedIcon = view.findViewById(R.id.iv_speed_icon)
        landImageView = view.findViewById(R.id.iv_land_rocket_icon)
        landOptimizeText = view.findViewById(R.id.tv_land_click_optimize)
        rpvProgress = view.findViewById(R.id.rpv_progress)
        ivBgOptimizeland = view.findViewById(R.id.iv_bg_optimize_land)
        animaSizeRocket = resources.getDimension(R.dimen.dp_24)
        animaSizeText = resources.getDimension(R.dimen.dp_18)
        // Turned off so the card does not take focus in touch mode or by key navigation.
        isFocusableInTouchMode = false
        isFocusable = false
    }

    /**
     * Used when there is no animation to show: drops all earlier constraints of the speed icon,
     * centers it across cl_speed, places its bottom 6 dp above percent and fixes it at 18 by 18
     * dp.
     */
    private fun relayoutSpeedIconToDisplayImage() {
        val set = ConstraintSet()
        val id = R.id.iv_speed_icon
        set.clear(id)
        val startId = R.id.cl_speed
        set.connect(id, ConstraintSet.START, startId, ConstraintSet.START)
        set.connect(id, ConstraintSet.END, startId, ConstraintSet.END)

        val topId = R.id.percent
        set.connect(id, ConstraintSet.BOTTOM, topId, ConstraintSet.TOP,
            6.dipToPx(context)
        )
        set.constrainHeight(id, 18.dipToPx(context))
        set.constrainWidth(id, 18.dipToPx(context))
        set.applyTo(view as ConstraintLayout)
    }

    /**
     * The icon stays as it is for 167 ms; only then is it made visible and its animation loaded,
     * on this view's message queue.
     */
    fun speedAnimation(context: Context?, obj: Any?) {
        Log.d(TAG, "[speedAnimation]")
        postDelayed({
            speedIcon.visibility = View.VISIBLE
            parseAnimation(context, obj)
        }, 167)
    }

    private fun parseAnimation(context: Context?, o: Any?) {
        Log.d(TAG, "parseAnimation, context null: ${context == null}, assetName: $o")
        if (o == null) {
            relayoutSpeedIconToDisplayImage()
            return
        }
        if (o is String){
            val assetName = o as String
            if (context == null) {
                speedIcon.setAnimation(assetName)
                return
            }
            try {
                if (assetName.startsWith("@raw/")) {
                    // getIdentifier returns 0 for an unknown name, and opening id 0 throws
                    // Resources.NotFoundException, which the catch below logs.
                    val id = context.resources.getIdentifier(
                        assetName.substring(5), "raw", context.packageName
                    )
                    speedIcon.setAnimation(context.resources.openRawResource(id),
                        assetName + context.resources.configuration)
                    speedIcon.playAnimation()
                } else {
                    // A missing asset makes open throw IOException, which is logged below and
                    // leaves the icon without an animation.
                    val inputStream = context.assets?.open(assetName)
                    speedIcon.setAnimation(
                        inputStream, assetName
                    )
                    speedIcon.playAnimation()
                }
            } catch (e: Resources.NotFoundException) {
                Log.e(TAG, "setAnimation exception: $e")
            } catch (e: IOException) {
                Log.e(TAG, "setAnimation exception: $e")
            }
        } else if (o is Int){
            try {
                val resource = if (context != null) {
                    context.resources.openRawResource(o as Int)
                } else {
                    null
                }
                speedIcon.setAnimation(resource, (o as Int).toString() + context?.resources?.configuration)
            } catch (e: Resources.NotFoundException) {
                Log.e(TAG, "setAnimation exception: $e")
            }
        }
    }

    private fun simulateProgress() {
        Log.d(TAG, "[simulateProgress]")
        // Reset to opaque because resumeOptimizeView fades the ring to 0 at the end of a run.
        rpvProgress.alpha = 1.0f
        // 使用属性动画模拟进度
        val progressAnimator = ValueAnimator.ofInt(0, 100)
        progressAnimator.addUpdateListener {
            rpvProgress.setProgress(progressAnimator.animatedValue as Int)
        }
        progressAnimator.duration = 1200
        progressAnimator.start()
    }

    /**
     * Starts the 1200 ms ring progress and, alongside it, the 500 ms rocket exit.
     */
    fun playLandRocketViewAnimation() {
        Log.d(TAG, "[playLandRocketViewAnimation]")
        simulateProgress()
        // Listeners are removed before cancel, since cancelling a running set fires onAnimationEnd
        // and would run the old reset.
        rocketAnimatorSet.removeAllListeners()
        rocketAnimatorSet.cancel()
        rocketAnimatorSet = AnimatorSet()
        // 执行清理动画1,火箭缩小并移动出视线
        rocketAnimatorSet.interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
        rocketAnimatorSet.duration = 500

        val scaleDownX = ObjectAnimator.ofFloat(landImageView,"scaleX",1.0f, 0.7f)
        val scaleDownY = ObjectAnimator.ofFloat(landImageView, "scaleY", 1.0f, 0.7f)
        val movedY = ObjectAnimator.ofFloat(
            landImageView, TRANSLATION_Y, 0.0f, (-animaSizeRocket)
        )
        val alphaY2 = ObjectAnimator.ofFloat(landImageView, "alpha", 1.0f, 0.0f)

        // 同时启动这四个动画
        rocketAnimatorSet.playTogether(scaleDownX, scaleDownY, movedY, alphaY2)
        rocketAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // 重置火箭的位置和大小
                resumeRocketView()
            }
        })
        rocketAnimatorSet.start()
    }

    /**
     * Restores position and scale but not alpha, so after the exit the rocket stays at alpha 0
     * until updateCenterViewLand is called with showOptimize true.
     */
    fun resumeRocketView() {
        landImageView.translationX = 0.0f
        landImageView.translationY = 0.0f
        landImageView.scaleX = 1.0f
        landImageView.scaleY = 1.0f
    }

    /**
     * Hides the speed icon, then over 300 ms scales the label from 1.0 to 1.2 and lifts it by the
     * dp_18 dimension. playFinishLandTvAnimation runs the same values in reverse, so the label
     * returns to its resting state only if this ran first.
     */
    fun playOptimizeLandTvAnimation() {
        Log.d(TAG, "[playOptimizeLandTvAnimation]")
        val animatorSet = AnimatorSet()
        speedIcon.visibility = View.GONE
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.duration = 300
        // 设置同时进行的动画变化
        val scaleX =
            ObjectAnimator.ofFloat(landOptimizeText,"scaleX", 1.0f,1.2f)
        val scaleY =
            ObjectAnimator.ofFloat(landOptimizeText, "scaleY", 1.0f, 1.2f)
        val translationY =
            ObjectAnimator.ofFloat(landOptimizeText,TRANSLATION_Y,  0.0f, (-animaSizeText))
        animatorSet.playTogether(scaleX, scaleY, translationY)
        animatorSet.start()
    }

    fun playFinishLandTvAnimation() {
        Log.d(TAG, "[playFinishLandTvAnimation]")
        val animatorSet = AnimatorSet()
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.duration = 300
        // 设置同时进行的动画变化
        val scaleX = ObjectAnimator.ofFloat(
            landOptimizeText, "scaleX", 1.2f, 1.0f
        )
        val scaleY = ObjectAnimator.ofFloat(
            landOptimizeText,"scaleY",1.2f, 1.0f
        )
        val translationY = ObjectAnimator.ofFloat(
            landOptimizeText, TRANSLATION_Y, (-animaSizeText), 0.0f
        )
        animatorSet.playTogether(scaleX, scaleY, translationY)
        animatorSet.start()
    }

    /**
     * Fades the speed icon and the ring to 0 over 167 ms. When the fade ends it clears animexist
     * and shows the rocket with the optimize_clear_land text, with the speed icon hidden.
     */
    private fun resumeOptimizeView() {
        Log.d(TAG, "[resumeOptimizeView]")
        // 渐隐
        val animatorSet = AnimatorSet()
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.duration = 167

        val animator = ObjectAnimator.ofFloat(
            speedIcon,"alpha", 1.0f,0.0f
        )
        val animatorRp = ObjectAnimator.ofFloat(
            rpvProgress, "alpha", 1.0f,0.0f
        )
        animatorSet.playTogether(animator, animatorRp)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                Log.d(TAG, "[resumeOptimizeView] onAnimationEnd")
                animexist = false
                updateCenterViewLand(
                    show = false, showOptimize = true,
                    view.context.getString(R.string.optimize_clear_land)
                )
            }
        })
        animatorSet.start()
    }

    fun updateCenterViewLand(show: Boolean, showOptimize: Boolean, text: String) {
        // Alpha is restored because the fade in resumeOptimizeView leaves the icon at 0; without
        // this, a later show would stay invisible.
        if (speedIcon.alpha != 1.0f) speedIcon.alpha = 1.0f
        speedIcon.visibility = if (show) View.VISIBLE else View.GONE
        landOptimizeText.text = text
        landOptimizeText.visibility = View.VISIBLE

        // The rocket's alpha is restored only when it is shown, undoing the fade from
        // playLandRocketViewAnimation.
        if (showOptimize) {
            if (landImageView.alpha != 1.0f) landImageView.alpha = 1.0f
        }
        landImageView.visibility = if (showOptimize) View.VISIBLE else View.GONE
    }

    /**
     * MSG_RESUME_CENTERVIEW marks animexist and runs after 1000 ms; MSG_RESUME_ANIM_LAND_TEXTVIEW
     * runs after 167 ms; any other value queues nothing.
     */
    fun sendDelayMessage(msgWhat: Int) {
        Log.d(TAG, "[sendDelayMessage]")
        if (MSG_RESUME_CENTERVIEW == msgWhat) {
            animexist = true
            mHandler.sendEmptyMessageDelayed(msgWhat, 1000)
        } else if (MSG_RESUME_ANIM_LAND_TEXTVIEW == msgWhat) {
            mHandler.sendEmptyMessageDelayed(msgWhat, 167)
        }
    }

    /**
     * Removes every pending message with this what value; animexist is left as it is.
     */
    fun cancelDelayMessage(msgWhat: Int) {
        mHandler.removeMessages(msgWhat)
    }

    companion object {
        private const val TAG = "AIOptimizeLandView"
        /**
         * These values are the msg.what codes the Handler matches on.
         */
        const val MSG_RESUME_CENTERVIEW = 0x01
        const val MSG_RESUME_ANIM_LAND_TEXTVIEW = 0x02
    }

    /**
     * True from the moment a center-view reset is queued until its fade-out finishes.
     */
    var animexist = false

}
