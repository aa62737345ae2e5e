/*
 * Scales base text sizes by the system font scale, with fixed bases of 14 for titles and 12 for
 * content.
 */
package com.oplus.iotui.utils

import android.content.Context

object FontUtils {

    fun getTitleFontSize(context: Context): Float {
        return getFontSize(context, 14.0F)
    }

    fun getContentFontSize(context: Context): Float {
        return getFontSize(context, 12.0F)
    }

    fun getFontSize(context: Context?, baseSize: Float): Float {
        // Without a context, the unscaled base size is returned.
        if (context == null) {
            return baseSize
        }
        return COUIChangeTextUtil.getSuitableFontSize(baseSize, context.resources.configuration.fontScale, 4)
    }
}
