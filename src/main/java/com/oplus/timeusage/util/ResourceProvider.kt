/*
 * Resolves resource names to ids and colors for the current package. getColorValue asks parserId
 * for the id, which checks the optional cache map before falling back to getResourceId's
 * Resources.getIdentifier lookup. A zero id, a null context or missing resources make
 * getColorValue return solid black instead of throwing.
 */
package com.oplus.timeusage.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color

object ResourceProvider {
    @SuppressLint("NewApi")
    fun getColorValue(
        context: Context?,
        resName: String,
        idMap: HashMap<String?, Int>?
    ): ColorStateList {
        var resId = parserId(context, resName, "color", idMap)
        if (resId == 0 || context == null || context.resources == null) {
            return ColorStateList.valueOf(Color.BLACK)
        }
        // Passing the theme lets theme-dependent color state lists resolve their attributes.
        return context.resources.getColorStateList(resId, context.theme)
    }

    private fun parserId(
        context: Context?,
        resName: String,
        resType: String,
        idMap: HashMap<String?, Int>?
    ): Int {
        //use id cache for speed up.
        var resId = 0
        // A cached entry of 0 counts as a miss and triggers a fresh lookup.
        if (idMap != null && idMap.containsKey(resName)) {
            resId = idMap[resName]!!
        }
        if (resId == 0) {
            resId = getResourceId(context, resName, resType)
        }
        return resId
    }

    /**
     * Find the resource ID for the specified res-name.
     *
     * @param context
     * @param resName res-name
     * @param type  res-type
     *
     * @see android.content.res.Resources.getIdentifier;
     */
    fun getResourceId(
        context: Context?,
        resName: String,
        type: String
    ): Int {
        // A null context or empty name returns 0, the same value getIdentifier gives for not
        // found, so callers test a single sentinel.
        return if (context == null || resName.isEmpty()) {
            0
        } else context.resources.getIdentifier(resName, type, context.packageName)
    }
}
