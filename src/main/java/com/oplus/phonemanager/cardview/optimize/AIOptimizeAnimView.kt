/*
 * Hosts the land-style optimize card, a centre text and an image that plays a frame animation,
 * driven by messages on a main-looper Handler. Message 3 vibrates. Message 1 arrives when the
 * one-shot frames end; it shows the finish or good text by optimizeSuccess, restores a still
 * image, grows the text back and schedules message 2, which a second later shows the resume text.
 * animexist, set through updateCenterViewLand, tells the owning entity whether that sequence is
 * still running.
 */
package com.oplus.phonemanager.cardview.optimize

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.oplus.phonemanager.cardview.R
import com.oplus.phonemanager.cardview.utils.VibrationUtils

@SuppressLint("ViewConstructor")
class AIOptimizeAnimView (context: Context) : ConstraintLayout(context){
    companion object {
        private const val TAG = "AIOptimizeAnimView"
    }

    private lateinit var view: ViewGroup
    private lateinit var landOptimizeText: TextView
    private lateinit var imageView: ImageView
    private var textFinish:String = ""
    var textResume:String = ""
    private var textGood :String = ""
    /**
     * Set by the entity; read only when message 1 picks between the finish and good texts.
     */
    var optimizeSuccess = false
    /**
     * True from the optimizing text until message 2 restores the resume text; the entity skips
     * transitions while it is set.
     */
    var animexist:Boolean = false

    /**
     * Messages other than 1, 2 and 3 do nothing; returning true marks each as handled.
     */
    private val mHandler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        val what = msg.what
        if (what != 1) {
            if (what != 2) {
                if (what == 3) {
                    VibrationUtils.vibrate(this.context)
                }
            } else {
                updateCenterViewLand(textResume, false)
            }
        } else {
            if (optimizeSuccess) {
                updateCenterViewLand(textFinish, true)
            } else {
                updateCenterViewLand(textGood, true)
            }
            imageView.setImageResource(R.drawable.card_0000000000)
            playAppearTvAnimation()
            sendMessage(2)
        }
        true
    })

    init {
        initView(context)
    }

    @SuppressLint("InflateParams")
    private fun initView(context: Context) {
        Log.d(TAG, "[initView] !")
        // With attachToRoot true, inflate returns this layout itself, so view is this card rather
        // than the inflated child.
        view = LayoutInflater.from(context).inflate(R.layout.card_view_anim_land, this, true) as ViewGroup
        landOptimizeText = view.findViewById(R.id.tv_land_click_optimize)
        imageView = view.findViewById(R.id.main_video_view)
        textFinish = view.context.getString(R.string.optimize_finish_land)
        textResume = view.context.getString(R.string.optimize_clear_land)
        textGood = view.context.getString(R.string.optimize_good_land)

    }
    /**
     * Shrinks the text to 80 % over 200 ms and only then hides it with GONE.
     */
    fun playDisappearTvAnimation(){
        Log.d(TAG, "[playDisappearTvAnimation]")
       val animatorSet = AnimatorSet().apply {
           interpolator = LinearInterpolator()
           duration = 200
           playTogether(
               ObjectAnimator.ofFloat(landOptimizeText,"scaleX",1f,0.8f),
               ObjectAnimator.ofFloat(landOptimizeText,"scaleY",1f,0.8f)
           )
        }
        animatorSet.addListener(object: AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                landOptimizeText.visibility = View.GONE
            }
        })

        animatorSet.start()
    }

    /**
     * Reverses the shrink over 200 ms; the text is already visible from updateCenterViewLand, so
     * the end listener only reaffirms it.
     */
    private fun playAppearTvAnimation() {
        Log.d(TAG, "[playAppearTvAnimation]")
        val animatorSet = AnimatorSet().apply {
            interpolator = LinearInterpolator()
            duration = 200
            playTogether(
                ObjectAnimator.ofFloat(landOptimizeText, "scaleX", 0.8f, 1f),
                ObjectAnimator.ofFloat(landOptimizeText, "scaleY", 0.8f, 1f)
            )
        }
        animatorSet.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                landOptimizeText.visibility = View.VISIBLE
            }
        })

        animatorSet.start()
    }

    fun enterOptimizingAnim() {
        Log.d(TAG, "[enterOptimizingAnim]")
        // The cast throws unless card_anim inflates to an AnimationDrawable.
        val drawable = ResourcesCompat.getDrawable(this.resources, R.drawable.card_anim, null)
        val animationDrawable = object : CustomAnimationDrawable(drawable as AnimationDrawable) {
            override fun onAnimationFinish(animationDrawable: AnimationDrawable) {
                Log.d(TAG, "[onAnimationFinish]")
                animationDrawable.stop()
                sendMessage(1)
            }
        }
        // One-shot, so the frames stop on the last one instead of looping.
        animationDrawable.isOneShot = true
        imageView.setImageDrawable(animationDrawable)
        animationDrawable.start()
    }

    fun updateCenterViewLand(text: String, animexist: Boolean) {
        landOptimizeText.text = text
        this.animexist = animexist
        landOptimizeText.visibility = View.VISIBLE
    }

    /**
     * Message 1 goes out at once, 2 after 1000 ms and 3 after 100 ms; any other value is dropped
     * without posting.
     */
    fun sendMessage(what: Int) {
        if (1 == what) {
            mHandler.sendEmptyMessage(what)
        } else if (2 == what) {
            mHandler.sendEmptyMessageDelayed(what, 1000L)
        } else if (3 == what) {
            mHandler.sendEmptyMessageDelayed(what, 100L)
        }
    }

}
