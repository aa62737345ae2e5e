/*
 * Single battery indicator built from a progress bar, percentage text, charging icon and optional
 * type icon, inflated from one of two layouts. setStyle removes and re-inflates the children and
 * re-binds every view reference, so later calls act on the current layout. Power, charging state
 * and colour are kept in fields, and each setter ends in refreshProgressBar, which rebuilds text,
 * progress, drawable and tint from those fields. setBattery is the usual entry point and hides the
 * whole view for null or zero input.
 */
package com.oplus.iotui.internal.battery

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.oplus.iotui.R
import com.oplus.iotui.model.BatteryInfo

class SingleBatteryView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    private lateinit var batteryLayout: ConstraintLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var progressTextView: TextView
    private lateinit var chargingImageView: ImageView
    private lateinit var typeImageView: ImageView

    /**
     * These values persist between setters because refreshProgressBar recomputes everything from
     * them.
     */
    private var progressValue: Int = 0
    private var isCharging: Boolean = false
    /**
     * Tint for the normal range, taken from the battery_progress_normal colour resource until
     * setColor replaces it.
     */
    @ColorInt
    private var progressColor: Int =
        ContextCompat.getColor(context, R.color.battery_progress_normal)

    /**
     * Selects both the inflated layout and the drawable set that refreshProgressBar uses.
     */
    private var batteryStyle: String = STYLE_TILED
    /**
     * Read once from the typeIcon attribute and re-applied after every re-inflation.
     */
    private var typeIcon: Drawable? = null

    init {
        // Inflation runs before the attributes are read, so typeIcon is still null here and the
        // icon stays hidden until setTypeIcon below.
        setStyle(STYLE_TILED)

        // The typed array is recycled right after the drawable is read.
        context.obtainStyledAttributes(attrs, R.styleable.SingleBatteryView).apply {
            typeIcon = getDrawable(R.styleable.SingleBatteryView_typeIcon)
        }.recycle()

        setTypeIcon(typeIcon)
    }

    fun setStyle(orientation: String) {
        // Old children are removed first so the two layouts never stack. Afterwards every lateinit
        // reference is re-bound, since the earlier views are detached.
        removeAllViews()
        batteryStyle = orientation
        // Any value other than STYLE_TILED selects the overlapping layout.
        if (orientation == STYLE_TILED) {
            inflate(context, R.layout.single_battery_layout, this)
        } else {
            inflate(context, R.layout.single_battery_overlapping_layout, this)
        }
        batteryLayout = findViewById(R.id.battery_layout)
        progressBar = findViewById(R.id.progress)
        progressTextView = findViewById(R.id.progress_text)
        chargingImageView = findViewById(R.id.charging)
        typeImageView = findViewById(R.id.icon)

        progressTextView.setTypeface(
            Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        )
        setTypeIcon(typeIcon)
    }

    fun setBattery(battery: BatteryInfo?) {
        // A value of 0 is treated like missing data and hides the view; any nonzero value shows
        // it.
        if (battery == null || battery.value == 0) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            setPower(battery.value)
            setCharging(battery.isCharge)
        }
    }

    fun setPower(power: Int) {
        progressValue = power
        refreshProgressBar()
    }

    fun setCharging(isCharging: Boolean) {
        this.isCharging = isCharging
        // INVISIBLE rather than GONE keeps the icon's space reserved while not charging.
        if (isCharging) {
            chargingImageView.visibility = VISIBLE
        } else {
            chargingImageView.visibility = INVISIBLE
        }
        // In the overlapping layout the percentage text is dropped while charging; the tiled
        // layout always shows it.
        if (isCharging && batteryStyle == STYLE_OVERLAPPING) {
            progressTextView.visibility = GONE
        } else {
            progressTextView.visibility = VISIBLE
        }
        refreshProgressBar()
    }

    fun setColor(@ColorInt color: Int) {
        progressColor = color
        refreshProgressBar()
    }

    private fun refreshProgressBar() {
        progressTextView.text = progressValue.toString()
        progressBar.progress = progressValue

        // 设置对应的resources
        val resources = if (batteryStyle == STYLE_OVERLAPPING) {
            if (isCharging) {
                R.drawable.single_battery_progress_bar_ver_bg_charging
            } else if (progressValue <= 20) {
                R.drawable.single_battery_progress_bar_ver_bg_warming
            } else {
                R.drawable.single_battery_progress_bar_ver_bg
            }
        } else {
            if (isCharging) {
                R.drawable.single_battery_progress_bar_bg_charging
            } else if (progressValue <= 20) {
                R.drawable.single_battery_progress_bar_bg_warming
            } else {
                R.drawable.single_battery_progress_bar_bg
            }
        }
        progressBar.progressDrawable = AppCompatResources.getDrawable(context, resources)
        // The custom colour tints only the normal case; clearing the tint to null lets the
        // charging and warming drawables keep their own colours. For example, 21 while not
        // charging is tinted, but 20 is not.
        progressBar.progressTintList = if (!isCharging && progressValue > 20) {
            ColorStateList.valueOf(progressColor)
        } else {
            null
        }
    }

    private fun setTypeIcon(icon: Drawable?) {
        // A null icon removes the icon view from the layout entirely.
        if (icon == null) {
            typeImageView.visibility = GONE
        } else {
            typeImageView.setImageDrawable(icon)
            typeImageView.visibility = VISIBLE
        }
    }

    companion object {
        const val STYLE_TILED = "tiled"
        const val STYLE_OVERLAPPING = "overlapping"
    }
}
