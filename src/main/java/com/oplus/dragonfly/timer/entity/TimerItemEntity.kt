/*
 * Holds a timer preset's duration, type, name, list position and ringtone, plus display strings
 * derived from the duration. The display fields mTimeStr and mTimeFormat stay empty until
 * initOneTimeStr or initTwoTimeStr runs. initTwoTimeStr chooses an hour or minute unit, formats
 * the count with the given NumberFormat, looks up the plural unit text, removes newlines and trims
 * its start at an offset from Utils.getStartPosition.
 */
package com.oplus.dragonfly.timer.entity

import android.content.Context
import com.oplus.dragonfly.timer.view.Utils
import com.oplus.dragonfly.utils.ClockUtil
import java.text.NumberFormat

class TimerItemEntity {
    var mTimeStr: String = ""
        private set
    var mName: String = ""
    var mTimeFormat: String = ""
        private set
    var mPosition = -1
    var mTime: Long = 0
        private set
    var mType = 0
        private set
    var mSpecialPosition = 0
        private set
    var mRingPath: String = ""
        private set
    var mRingTitle: String = ""
        private set

    /**
     * init TimerItemEntity with Special, Custom, init
     */
    constructor(mTime: Long, mType: Int, mSpecialPosition: Int) {
        this.mTime = mTime
        this.mType = mType
        this.mSpecialPosition = mSpecialPosition
    }

    /**
     * Delegates with no position (-1) and an empty ringtone path and title.
     */
    constructor(name: String, mTime: Long, mType: Int) :
            this(name, mTime, mType, -1, "", "")

    /**
     * init TimerItemEntity with Old
     */
    constructor(
        name: String,
        mTime: Long,
        mType: Int,
        mPosition: Int,
        ringPath: String,
        ringTitle: String,
    ) {
        mName = name
        this.mTime = mTime
        this.mType = mType
        this.mPosition = mPosition
        mRingPath = ringPath
        mRingTitle = ringTitle
    }

    /**
     * init Special, Custom time
     */
    fun initOneTimeStr(format: NumberFormat) {
        mTimeStr = Utils.getTimeStr(mTime, format)
    }

    /**
     * init Old view time
     */
    fun initTwoTimeStr(context: Context, format: NumberFormat) {
        val remain = Utils.getHourOrMinute(mTime)
        // The first pair value chooses the unit and the second is the count shown with it.
        val isHour: Boolean = remain.first
        val hour: Int = remain.second
        // mTimeFormat keeps only the localized number, and mTimeStr keeps the unit text.
        mTimeFormat = format.format(hour)
        var timeStr: String = if (isHour) {
            ClockUtil.getQuantityString(context, "dragonfly_hour", hour)
        } else {
            ClockUtil.getQuantityString(context, "dragonfly_minute", hour)
        }
        timeStr = timeStr.replace("\n", "")
        // Drops the leading characters up to the offset that Utils.getStartPosition gives for this
        // count.
        timeStr = timeStr.substring(Utils.getStartPosition(hour))
        mTimeStr = timeStr
    }

    companion object
}
