/*
 * Base holder whose densityDpi is DENSITY_XXHIGH until a caller sets it.
 */
package com.oplus.weather.quickcard.base

import android.util.DisplayMetrics
import android.view.View

open class BaseViewHolder(itemView: View) {
    var densityDpi = DisplayMetrics.DENSITY_XXHIGH
}
