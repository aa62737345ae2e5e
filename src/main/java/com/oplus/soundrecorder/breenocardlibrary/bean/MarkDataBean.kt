package com.oplus.soundrecorder.breenocardlibrary.bean

import androidx.annotation.Keep

/**
 * One recording mark; correctTime is its offset from the start of the recording in ms.
 */
@Keep
data class MarkDataBean(val correctTime: Long)
