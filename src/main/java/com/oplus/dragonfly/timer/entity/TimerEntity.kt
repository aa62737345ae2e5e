/*
 * Immutable timer state: elapsed and total time, name, selection, status, ringtone.
 */
package com.oplus.dragonfly.timer.entity

data class TimerEntity(

    val mCurrentTime: Long,

    val mTotalTime: Long,

    val mName: String,

    val mPositionSelected: Int,

    val mStatus: Int,

    val mRingPath: String,

    val mRingTitle: String
)
