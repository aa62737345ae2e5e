package com.oplus.phonemanager.cardview.optimize

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper

abstract class CustomAnimationDrawable(aniDrawable: AnimationDrawable) : AnimationDrawable() {
    init {
        // Copies every frame with its own duration so start can be overridden on an equal
        // animation.
        for (i in 0 until aniDrawable.numberOfFrames) {
            val frame = aniDrawable.getFrame(i)
            val duration = aniDrawable.getDuration(i)
            addFrame(frame, duration)
        }
    }

    override fun start() {
        super.start()
        // The finish callback is timed, not frame-driven: it fires LOADING_TIME (2000 ms) after
        // each start call, whatever the frame durations.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(
            { onAnimationFinish(this) },
            LOADING_TIME
        )

    }

    /**
     * the callback when the animation finish the play
     * @param animation the current animation
     */
    abstract fun onAnimationFinish(animation: AnimationDrawable)

    companion object {
        //delay after start before the animation is reported as finished
        private const val LOADING_TIME: Long = 2 * 1000
    }
}
