/*
 * Groups the values for one recorder card: texts and their colors, integer state and source
 * fields, amplitude samples and enabled flags, with card and wave colors defaulting to fixed ARGB
 * values.
 */
package com.renlano.dragonfly.bean

import android.graphics.Color
import androidx.annotation.Keep

@Keep
data class AppCardData(
    val packageName: String,
    val widgetCode: String,
    val recordState: Int,
    val saveFileState: Int,
    val timeText: String,
    val timeTextColor: Int,
    val isFakeBoldText: Boolean = true,
    val timeDes: String,
    val stateText: String,
    val recorderName: String,
    val stateTextColor: Int,
    val fileName: String,
    var markSrc: Int,
    val saveFileSrc: Int,
    val recordStateSrc: Int,
    val markRippleSrc: Int,
    val stateRippleSrc: Int,
    val saveRippleSrc: Int,
    val ampsSize: Int,
    val lastAmps: List<Int> = emptyList(),
    val cardColor: Int = Color.parseColor("#FFFAFAFA"),
    var cardWaveColor: Int = Color.parseColor("#D9000000"),
    var cardDashWaveColor: Int = Color.parseColor("#D9666666"),
    val markEnabled: Boolean = true,
    val switchEnabled: Boolean = true,
    val saveEnabled: Boolean = true,
    val hasRefreshTime70: Boolean = false,
)
