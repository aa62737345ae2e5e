/*
 * Holds the views of the basic weather card layout and handles two things. The first is the
 * refresh click: a 360° rotation of the tapped view, guarded by one flag in the companion object.
 * Because that flag is shared, a rotation running on one card blocks refresh clicks on every card.
 * The second is card-size-specific temperature text sizing: each of the three sizes gets a
 * negative top margin and a text size computed for a given density.
 */
package com.oplus.weather.quickcard.base

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.oplus.weather.quickcard.R
import com.oplus.weather.quickcard.utils.DebugLog
import com.oplus.weather.quickcard.utils.WeatherCardUtils
import com.oplus.weather.quickcard.utils.marginTop

open class BasicCardViewHolder(val view: View) :
    BaseViewHolder(view) {
    var main: ConstraintLayout = view.findViewById(R.id.main)
    val weatherCityName: TextView = view.findViewById(R.id.weather_city_name)
    val cityWeatherTypeAnimView: LottieAnimationView =
        view.findViewById(R.id.city_weather_type_anim_view)
    /**
     * Nullable because findViewById returns null when the layout has no such view.
     */
    val cityWeatherTypeView: ImageView? = view.findViewById(R.id.city_weather_type_view)
    val cityWeatherTemp: TextView = view.findViewById(R.id.city_weather_temp)
    val cityWeatherTempUnit: TextView = view.findViewById(R.id.city_weather_temp_unit)
    val tvWeatherType: TextView = view.findViewById(R.id.tv_weather_type)
    val tvWeatherMaxMinTemp: TextView = view.findViewById(R.id.tv_weather_max_min_temp)
    /**
     * 0 small, 1 medium, 2 large; any other value leaves the temperature view unchanged.
     */
    var cardSizeType = 0
    /**
     * BaseWeatherCardEntity checks this before calling resizeLayout; set it to false to keep the
     * layout's own sizes.
     */
    var needResizeLayout = true

    @SuppressLint("QueryPermissionsNeeded")
    fun clickRefreshItem(appContext: Context, view: View, widgetCode: String) {
        if (btnRefreshing) {
            DebugLog.d(TAG, "skip by click refreshing for widgetCode $widgetCode")
            return
        }
        DebugLog.d(TAG, "clickRefreshItem run refresh view anim and trigger background location guide or refresh data. widgetCode $widgetCode")
        view.animate().apply {
            setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    btnRefreshing = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    btnRefreshing = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    btnRefreshing = false
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            // Relative rotation, so each accepted click turns the view another full 360° over 400
            // ms.
            rotationBy(ROTATION_DEGREE).setDuration(ROTATION_DURATION).start()
        }
        // Runs on every accepted click, independently of the animation's outcome.
        WeatherCardUtils.backgroundLocationActivityContinue(appContext, widgetCode)
    }

    /**
     * Sizes are given in dp and converted with the passed densityDpi, not the display's own
     * density.
     */
    fun resizeBasicLayout(densityDpi: Int) {
        // cardSizeType: 0 small, 1 medium, 2 large
        when (cardSizeType) {
            0 -> {
                cityWeatherTemp.marginTop(-6, densityDpi)
                cityWeatherTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeatherCardUtils.dpToPxByDensityDpi(36, densityDpi).toFloat())
            }
            1 -> {
                cityWeatherTemp.marginTop(-8, densityDpi)
                cityWeatherTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeatherCardUtils.dpToPxByDensityDpi(32, densityDpi).toFloat())
            }
            2 -> {
                cityWeatherTemp.marginTop(-8, densityDpi)
                cityWeatherTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeatherCardUtils.dpToPxByDensityDpi(32, densityDpi).toFloat())
            }
        }
        DebugLog.d(
            TAG, "resizeLayout cardSize $cardSizeType dpi $densityDpi cityWeatherTemp text size ${cityWeatherTemp.textSize}"
        )
    }

    companion object {
        private const val TAG = "BasicCardViewHolder"
        /**
         * Shared by all holders in the process, not stored per card.
         */
        var btnRefreshing = false
        const val ROTATION_DEGREE = 360F
        const val ROTATION_DURATION = 400L
    }
}
