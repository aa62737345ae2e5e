/*
 * Runs one process-wide countdown on the main looper. start records the elapsed-realtime start
 * point and how much of the total was already used, then posts a tick every 100 ms. Each tick
 * recomputes the remaining time from the clock rather than subtracting 100 ms, reports it to the
 * listener, and stops rescheduling once the time reaches zero. pause and stop cancel pending
 * ticks.
 */
package com.oplus.dragonfly.timer.model

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

object TimerModel {
    @JvmField var mStatus: Int = 0
    @JvmField var mTotalTime = 0L
    @JvmField var mCurrentTime = 0L
    private var mListener: TimerCallback? = null
    /**
     * elapsedRealtime value when the current run began.
     */
    private var mStartTime = 0L
    /**
     * Milliseconds of the total already consumed before the current run began.
     */
    private var mPauseTime = 0L
    private var mHandler: Handler? = null

    fun getMTotalTime(): Long {
        return mTotalTime
    }

    fun setMTotalTime(mTotalTime: Long) {
        this.mTotalTime = mTotalTime
    }

    fun getMCurrentTime(): Long {
        return mCurrentTime
    }

    fun setMCurrentTime(mCurrentTime: Long) {
        this.mCurrentTime = mCurrentTime
    }

    fun setMStatus(mStatus:Int){
        this.mStatus = mStatus
    }

    interface TimerCallback {
        fun onTimeChange(currentTime: Long, totalTime: Long)

        fun onTimeEnd(totalTime: Long)
    }

    @JvmStatic
    fun init(listener: TimerCallback) {
        mListener = listener
        mHandler = getHandler()
    }

    @JvmStatic
    fun start(totalTime: Long) {
        start(totalTime, totalTime)
    }

    @JvmStatic
    fun start(currentTime: Long, totalTime: Long) {
        mStatus = 1
        mTotalTime = totalTime
        mCurrentTime = currentTime
        // For example, a total of 60_000 and a current time of 45_000 give 15_000 already used.
        mPauseTime = mTotalTime - mCurrentTime
        mStartTime = SystemClock.elapsedRealtime()
        // Drops pending ticks so that repeated start calls keep a single tick chain. This also
        // removes runnables queued through delay.
        getHandler().removeCallbacksAndMessages(null)
        sendMessage()
    }

    @JvmStatic
    fun pause() {
        mStatus = 2
        // Freezes the remaining time. Since the ticks are removed, mStartTime is not read again
        // until start resets it.
        mCurrentTime = calculateCurrentTime()
        mPauseTime = mTotalTime - mCurrentTime
        getHandler().removeCallbacksAndMessages(null)
    }


    @JvmStatic
    fun stop() {
        mStatus = 0
        getHandler().removeCallbacksAndMessages(null)
    }

    /**
     * Does nothing while mHandler is still null, that is, before init or start has run.
     */
    @JvmStatic
    fun delay(time: Long, runnable: Runnable) {
        mHandler?.postDelayed(runnable, time)
    }

    private fun sendMessage() {
        getHandler().sendEmptyMessageDelayed(
            0,
            100L
        )
    }

    private fun getHandler(): Handler {
        val handler = mHandler ?: initHandler()
        mHandler = handler
        return handler
    }

    private fun initHandler(): Handler {
        return Handler(Looper.getMainLooper()) {
            // Ticks that arrive after pause or stop are ignored and not rescheduled.
            if (mStatus == 1) {
                mCurrentTime = calculateCurrentTime()
                // On reaching zero no further tick is posted, and mStatus stays 1.
                if (mCurrentTime <= 0) {
                    mListener?.onTimeEnd(mTotalTime)
                } else {
                    // The next tick is scheduled before the listener runs.
                    sendMessage()
                    mListener?.onTimeChange(mCurrentTime, mTotalTime)
                }
            }
            true
        }
    }

    private fun calculateCurrentTime(): Long {
        // Continuing the example, 2_000 ms after start this gives 60_000 - 2_000 - 15_000 =
        // 43_000.
        return mTotalTime - (SystemClock.elapsedRealtime() - mStartTime) - mPauseTime
    }
}
