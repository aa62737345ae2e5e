/*
 * Supplies waveform dimensions from resources, caching the item width in the object after its
 * first read, plus timing curves for a mark's enter height and a line scale.
 */
package com.oplus.soundrecorder.breenocardlibrary.views.wave

import android.content.Context
import android.view.animation.PathInterpolator
import com.oplus.soundrecorder.breenocardlibrary.R
import kotlin.math.pow
import kotlin.math.sin

object WaveViewUtil {

    /**
     * Filled by the first call and reused from then on, even if a later context has different
     * resources.
     */
    private var oneWaveItemWidth: Float? = null

    @JvmStatic
    fun Context.getOneWaveWidth(): Float {
        return oneWaveItemWidth ?: resources.getDimension(R.dimen.small_card_one_wave_item_width)
            .also {
                oneWaveItemWidth = it
            }
    }

    @JvmStatic
    @JvmName("oneWaveWidthOf")
    fun getOneWaveWidth(context: Context): Float = context.getOneWaveWidth()

    @JvmStatic
    fun Context.getOneWaveLineWidth(): Float {
        // Unlike the item width, this is read from resources on every call.
        return resources.getDimension(R.dimen.small_card_wave_line_width)
    }

    @JvmStatic
    fun Context.getOneWaveMinHeight(): Float {
        return resources.getDimension(R.dimen.small_card_min_wave_line_height)
    }

    @JvmStatic
    @JvmName("oneWaveMinHeightOf")
    fun getOneWaveMinHeight(context: Context): Float = context.getOneWaveMinHeight()

    /**
     * 角标进入步骤一
     */
    private val upInterpolator = PathInterpolator(0.51f, 0.03f, 0.52f, 1.02f)

    /**
     * 角标进入步骤二
     */
    private val downInterpolator = PathInterpolator(0.48f, 0.02f, 0.33f, 1.0f)

    /**
     * Here t is in milliseconds. The curve rises along upInterpolator until 267, falls as one
     * minus downInterpolator until 550, and is 0 after that. The result is scale plus that
     * fraction of maxHeight, so at t = 550 it returns scale.
     */
    @JvmStatic
    fun getEnterHeightByTime(
        t: Long, scale: Float, maxHeight: Float
    ): Float {
        //角标高度变化插值器
        val metaScale = when {
            t < 267 -> {
                upInterpolator.getInterpolation(t / 267.0f)
            }
            t < 550 -> {
                val inverseInterpolation = downInterpolator.getInterpolation((t - 267) / 283.0f)
                1 - inverseInterpolation
            }
            else -> 0f
        }
        return scale + metaScale * maxHeight
    }

    @JvmStatic
    fun getLineScale(f: Float): Float {
        // A damped sine: as f grows, 2^(-10f) shrinks and the result settles toward 1. At f =
        // 0.21212122 the sine argument is zero, so the result is exactly 1.
        val b = 2f.pow(-10 * f)
        val sq = f.minus(0.21212122f).times(4.71238898038469) / 0.7f
        return (1 + b.times(sin(sq))).toFloat()
    }

}
