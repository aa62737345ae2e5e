/*
 * Renders a daily activity and health summary card from JSON values and sends taps on it to deep
 * links. customParseFromJson copies every value into private fields, and refresh later reads those
 * fields, so the parse must run before setViewParams for the card to show current data. createView
 * inflates the layout and stores a ViewHolder in the root's tag. setViewParams and onVisible reuse
 * that holder, or build a new one if the tag holds something else. setViewParams fills the four
 * progress rings and the blood oxygen, heart rate and sleep cards, then attaches click handlers,
 * and onVisible restarts the ring animations.
 */
package com.heytap.health.extenalcard.entity

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.heytap.health.extenalcard.R
import com.heytap.health.extenalcard.utils.startActivity
import com.heytap.health.extenalcard.view.ActProgressView
import com.oplus.smartenginecustomlib.IEngineView
import org.json.JSONObject

/**
 * Keep stops code shrinkers from removing or renaming this class.
 */
@Keep
class DayActEntity : IEngineView() {
    companion object {
        private const val TAG = "DayActEntity"
    }

    private var title: String = ""
    /**
     * A single no-data text is shared by the blood oxygen, heart rate and sleep cards.
     */
    private var noDataTip: String = ""

    /**
     * Each Max/Cur pair goes to one ActProgressView.setData call, maximum first, then current; a
     * key missing from the JSON becomes 0 through optInt.
     */
    private var stepMaxProgress: Int = 0
    private var stepCurProgress: Int = 0

    private var consumeMaxProgress: Int = 0
    private var consumeCurProgress: Int = 0

    private var exerciseMaxProgress: Int = 0
    private var exerciseCurProgress: Int = 0

    private var actMaxProgress: Int = 0
    private var actCurProgress: Int = 0

    private var spo2Title: String = ""
    /**
     * The true default lasts only until parsing, because optBoolean yields false for an absent
     * key, so a missing flag shows the value views.
     */
    private var spo2NoData: Boolean = true
    private var spo2Value: String = ""
    private var spo2Unit: String = ""
    private var spo2LastData: String = ""

    private var heartRateTitle: String = ""
    private var heartRateNoData: Boolean = true
    private var heartRateValue: String = ""
    private var heartRateUnit: String = ""
    private var heartRateLastData: String = ""

    private var sleepTitle: String = ""
    /**
     * The sleep value is split into hours and minutes in refresh, where it is treated as a minute
     * count.
     */
    private var sleepTime: Int = 0
    private var hourUnit: String = ""
    private var minuteUnit: String = ""
    private var sleepLastData: String = ""

    override fun createView(context: Context): View {
        Log.i(TAG, "createView")
        // With a null parent and attachToRoot false, the inflated root is returned unattached, and
        // the host adds it to a container itself.
        val root = LayoutInflater.from(context).inflate(R.layout.health_qt_day_act, null, false)
        val holder = ViewHolder(root)
        // Storing the holder in the tag lets later calls skip the findViewById lookups.
        root.tag = holder
        return root
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        Log.i(TAG, "customParseFromJson")
        title = jsonObject.optString("title")
        noDataTip = jsonObject.optString("noDataTip")

        stepMaxProgress = jsonObject.optInt("stepMaxProgress")
        stepCurProgress = jsonObject.optInt("stepCurProgress")

        consumeMaxProgress = jsonObject.optInt("consumeMaxProgress")
        consumeCurProgress = jsonObject.optInt("consumeCurProgress")

        exerciseMaxProgress = jsonObject.optInt("exerciseMaxProgress")
        exerciseCurProgress = jsonObject.optInt("exerciseCurProgress")

        actMaxProgress = jsonObject.optInt("actMaxProgress")
        actCurProgress = jsonObject.optInt("actCurProgress")

        Log.i(TAG, "stepMaxProgress:$stepMaxProgress ,$stepCurProgress ,$consumeMaxProgress ,$consumeCurProgress")
        Log.i(TAG, "exercise:$exerciseMaxProgress ,$exerciseCurProgress ,$actMaxProgress ,$actCurProgress")

        spo2Title = jsonObject.optString("spo2Title")
        spo2NoData = jsonObject.optBoolean("spo2NoData")
        spo2Value = jsonObject.optString("spo2Value")
        spo2Unit = jsonObject.optString("spo2Unit")
        spo2LastData = jsonObject.optString("spo2LastData")

        heartRateTitle = jsonObject.optString("heartRateTitle")
        heartRateNoData = jsonObject.optBoolean("heartRateNoData")
        heartRateValue = jsonObject.optString("heartRateValue")
        heartRateUnit = jsonObject.optString("heartRateUnit")
        heartRateLastData = jsonObject.optString("heartRateLastData")

        sleepTitle = jsonObject.optString("sleepTitle")
        sleepTime = jsonObject.optInt("sleepTime")
        sleepLastData = jsonObject.optString("sleepLastData")
        hourUnit = jsonObject.optString("hourUnit")
        minuteUnit = jsonObject.optString("minuteUnit")

        Log.i(TAG, "health:$spo2Value ,$heartRateValue ,$sleepTime")
    }

    /**
     * This hook and customApplyListData only log; list data has no effect on the card.
     */
    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        Log.i(TAG, "customParseFromListData")
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        Log.i(TAG, "customApplyListData view")
    }

    /**
     * Rebinds all displayed values from the parsed fields and then attaches the click handlers.
     */
    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        Log.i(TAG, "setViewParams view")
        // A tag that is not a ViewHolder, for example on a view not made by createView, forces a
        // fresh lookup of every child view.
        val holder = if (view.tag is ViewHolder) {
            view.tag as ViewHolder
        } else {
            ViewHolder(view)
        }
        refresh(holder, context)

        // Each tap target opens a fixed deep link string; calling this again replaces the previous
        // listener rather than adding a second one.
        holder.clActParent.setOnClickListener {
            Log.i(TAG, "startActivity health daily")
            context.startActivity("healthap://app/path=102?extra_launch_type=7", false)
        }

        holder.cardSpo2.setOnClickListener {
            Log.i(TAG, "startActivity health spo2")
            context.startActivity("healthap://app/path=151?tab=0&extra_launch_type=7", false)
        }

        holder.cardHeartRate.setOnClickListener {
            Log.i(TAG, "startActivity health heartRate")
            context.startActivity("healthap://app/path=109?tab=0&extra_launch_type=7", false)
        }

        holder.cardSleep.setOnClickListener {
            Log.i(TAG, "startActivity health cardSleep")
            context.startActivity("healthap://app/path=108?tab=0&extra_launch_type=7", false)
        }
    }

    /**
     * Writes the texts every time and then sets visibility, so a reused view never keeps values or
     * states from an earlier bind.
     */
    private fun refresh(holder: DayActEntity.ViewHolder, context: Context) {
        holder.tvTitle.text = title

        // Each ring gets its own background and progress colours, resolved from resources against
        // the given context.
        holder.actViewStep.setData(
            stepMaxProgress, stepCurProgress,
            ContextCompat.getColor(context, R.color.health_qt_step_circle_bg),
            ContextCompat.getColor(context, R.color.health_qt_step_circle_progress)
        )

        holder.actViewConsume.setData(
            consumeMaxProgress, consumeCurProgress,
            ContextCompat.getColor(context, R.color.health_qt_consume_circle_bg),
            ContextCompat.getColor(context, R.color.health_qt_consume_circle_progress)
        )

        holder.actViewExercise.setData(
            exerciseMaxProgress, exerciseCurProgress,
            ContextCompat.getColor(context, R.color.health_qt_exercise_circle_bg),
            ContextCompat.getColor(context, R.color.health_qt_exercise_circle_progress)
        )

        holder.actViewActNumber.setData(
            actMaxProgress, actCurProgress,
            ContextCompat.getColor(context, R.color.health_qt_act_num_circle_bg),
            ContextCompat.getColor(context, R.color.health_qt_act_num_circle_progress)
        )

        holder.tvSpo2.text = spo2Title
        holder.tvSpo2NoData.text = noDataTip
        holder.tvSpo2Value.text = spo2Value
        holder.tvSpo2Unit.text = spo2Unit
        holder.tvLastDataSpo2.text = spo2LastData
        // INVISIBLE keeps the last-data line's layout space while GONE removes the value and unit
        // views, so the no-data text takes their place.
        if (spo2NoData) {
            holder.tvSpo2Value.visibility = View.GONE
            holder.tvSpo2Unit.visibility = View.GONE
            holder.tvSpo2NoData.visibility = View.VISIBLE
            holder.tvLastDataSpo2.visibility = View.INVISIBLE
        } else {
            holder.tvSpo2Value.visibility = View.VISIBLE
            holder.tvSpo2Unit.visibility = View.VISIBLE
            holder.tvSpo2NoData.visibility = View.GONE
            holder.tvLastDataSpo2.visibility = View.VISIBLE
        }

        // The heart rate card follows the same text and visibility pattern as the blood oxygen
        // card.
        holder.tvHeartRate.text = heartRateTitle
        holder.tvHeartRateNoData.text = noDataTip
        holder.tvHeartRateValue.text = heartRateValue
        holder.tvHeartRateUnit.text = heartRateUnit
        holder.tvLastDataHeartRate.text = heartRateLastData
        if (heartRateNoData) {
            holder.tvHeartRateValue.visibility = View.GONE
            holder.tvHeartRateUnit.visibility = View.GONE
            holder.tvHeartRateNoData.visibility = View.VISIBLE
            holder.tvLastDataHeartRate.visibility = View.INVISIBLE
        } else {
            holder.tvHeartRateValue.visibility = View.VISIBLE
            holder.tvHeartRateUnit.visibility = View.VISIBLE
            holder.tvHeartRateNoData.visibility = View.GONE
            holder.tvLastDataHeartRate.visibility = View.VISIBLE
        }

        holder.tvSleep.text = sleepTitle
        holder.tvSleepNoData.text = noDataTip
        holder.tvLastDataSleep.text = sleepLastData

        // All sleep views are reset to their data state first, because the branches below hide
        // only some views, and without the reset a view hidden on an earlier bind would stay
        // hidden.
        holder.tvSleepNoData.visibility = View.GONE
        holder.tvSleepHourValue.visibility = View.VISIBLE
        holder.tvSleepHourUnit.visibility = View.VISIBLE
        holder.tvSleepMinuteValue.visibility = View.VISIBLE
        holder.tvSleepMinuteUnit.visibility = View.VISIBLE
        holder.tvLastDataSleep.visibility = View.VISIBLE
        // Zero or negative sleep, including an absent key read as 0, shows the shared no-data
        // text.
        if (sleepTime <= 0) {
            holder.tvSleepNoData.visibility = View.VISIBLE
            holder.tvSleepHourValue.visibility = View.GONE
            holder.tvSleepHourUnit.visibility = View.GONE
            holder.tvSleepMinuteValue.visibility = View.GONE
            holder.tvSleepMinuteUnit.visibility = View.GONE
            holder.tvLastDataSleep.visibility = View.INVISIBLE
        } else if (sleepTime < 60) {
            holder.tvSleepHourValue.text = sleepTime.toString()
            holder.tvSleepHourUnit.text = minuteUnit
            holder.tvSleepMinuteValue.visibility = View.GONE
            holder.tvSleepMinuteUnit.visibility = View.GONE
        } else {
            // For example, 135 gives hourValue 2 and minuteValue 15, showing both pairs, while 120
            // gives 2 and 0, so only the hour pair shows.
            val hourValue = sleepTime / 60
            val minuteValue = sleepTime % 60
            if (minuteValue > 0) {
                holder.tvSleepHourValue.text = hourValue.toString()
                holder.tvSleepHourUnit.text = hourUnit
                holder.tvSleepMinuteValue.text = minuteValue.toString()
                holder.tvSleepMinuteUnit.text = minuteUnit
            } else {
                holder.tvSleepHourValue.text = hourValue.toString()
                holder.tvSleepHourUnit.text = hourUnit
                holder.tvSleepMinuteValue.visibility = View.GONE
                holder.tvSleepMinuteUnit.visibility = View.GONE
            }
        }
    }

    /**
     * This hook and onRelease only log; neither frees views nor stops animations.
     */
    override fun onInVisible(view: View?) {
        Log.i(TAG, "onInVisible")
    }

    override fun onRelease(view: View?) {
        Log.i(TAG, "onRelease")
    }

    /**
     * A null view is ignored; otherwise all four rings restart their animation each time the card
     * becomes visible.
     */
    override fun onVisible(view: View?) {
        Log.i(TAG, "onVisible")
        if (view != null) {
            val holder = if (view.tag is ViewHolder) {
                view.tag as ViewHolder
            } else {
                ViewHolder(view)
            }
            holder.actViewStep.startAni(true)
            holder.actViewConsume.startAni(true)
            holder.actViewExercise.startAni(true)
            holder.actViewActNumber.startAni(true)
        }
    }

    /**
     * Looks up every child view once from the inflated layout; the ids must exist in that layout,
     * since each property is declared non-null.
     */
    class ViewHolder(view: View) {
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val clActParent: ConstraintLayout = view.findViewById(R.id.cl_act_parent)

        val actViewStep: ActProgressView = view.findViewById(R.id.act_view_step)
        val actViewConsume: ActProgressView = view.findViewById(R.id.act_view_consume)
        val actViewExercise: ActProgressView = view.findViewById(R.id.act_view_exercise)
        val actViewActNumber: ActProgressView = view.findViewById(R.id.act_view_act_number)

        val cardSpo2: ConstraintLayout = view.findViewById(R.id.card_spo2)
        val tvSpo2: TextView = view.findViewById(R.id.tv_spo2)
        val tvSpo2Value: TextView = view.findViewById(R.id.tv_spo2_value)
        val tvSpo2Unit: TextView = view.findViewById(R.id.tv_spo2_unit)
        val tvSpo2NoData: TextView = view.findViewById(R.id.tv_spo2_no_data)
        val tvLastDataSpo2: TextView = view.findViewById(R.id.tv_last_data_spo2)

        val cardHeartRate: ConstraintLayout = view.findViewById(R.id.card_heart_rate)
        val tvHeartRate: TextView = view.findViewById(R.id.tv_heart_rate)
        val tvHeartRateValue: TextView = view.findViewById(R.id.tv_heart_rate_value)
        val tvHeartRateUnit: TextView = view.findViewById(R.id.tv_heart_rate_unit)
        val tvHeartRateNoData: TextView = view.findViewById(R.id.tv_heart_rate_no_data)
        val tvLastDataHeartRate: TextView = view.findViewById(R.id.tv_last_data_heart_rate)

        val cardSleep: ConstraintLayout = view.findViewById(R.id.card_sleep)
        val tvSleep: TextView = view.findViewById(R.id.tv_sleep)
        val tvSleepHourValue: TextView = view.findViewById(R.id.tv_sleep_hour_value)
        val tvSleepHourUnit: TextView = view.findViewById(R.id.tv_sleep_hour_unit)
        val tvSleepMinuteValue: TextView = view.findViewById(R.id.tv_sleep_minute_value)
        val tvSleepMinuteUnit: TextView = view.findViewById(R.id.tv_sleep_minute_unit)
        val tvSleepNoData: TextView = view.findViewById(R.id.tv_sleep_no_data)
        val tvLastDataSleep: TextView = view.findViewById(R.id.tv_last_data_sleep)
    }
}
