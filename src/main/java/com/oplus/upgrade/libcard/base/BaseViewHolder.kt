/*
 * Base holder for card views: it looks up the card background image and carries the density used
 * for dp-to-pixel conversion.
 */
package com.oplus.upgrade.libcard.base

import android.util.DisplayMetrics
import android.view.View
import com.oplus.upgrade.libcard.R
import com.oplus.upgrade.libcard.widget.FitStartCornerImageView

open class BaseViewHolder(itemView: View) {

    var densityDpi: Int = DisplayMetrics.DENSITY_XXHIGH
    val backgroundImage: FitStartCornerImageView =
        itemView.findViewById(R.id.img_small_card_background)
}
