/*
 * Resolves resource ids by name and type and turns "@color/<name>" strings into ColorStateLists.
 * parseColor strips the prefix and calls getColorValue, which gets the id from parseResId.
 * parseResId checks an optional cache map first and otherwise calls Resources.getIdentifier in the
 * context's own package. A failed lookup yields 0 for an id and a black ColorStateList for a
 * color.
 */
package com.oplus.smartengine.assistantscreenlib.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color

import java.util.HashMap

internal class ResourceProvider {

    companion object{
        private fun isColorRes(colorInfo: String): Boolean {
            return colorInfo.startsWith("@color/")
        }

        private fun getResName(colorInfo: String, startStr: String?): String {
            // Drops the prefix by its length, so "@color/text_main" with "@color/" gives
            // "text_main". The caller must already have checked the prefix.
            return colorInfo.substring(startStr!!.length)
        }

        fun parseColor(
            context: Context?,
            resMap: HashMap<String?, Int?>?,
            colorInfo: String
        ): ColorStateList {
            if (isColorRes(colorInfo)) {
                return getColorValue(context, getResName(colorInfo, "@color/"), resMap)
            }
            // Any string without the @color/ prefix, such as a hex value like "#FF0000", is not
            // parsed and yields black.
            return ColorStateList.valueOf(Color.BLACK)
        }

        @SuppressLint("NewApi")
        fun getColorValue(
            context: Context?, resName: String,
            resMap: HashMap<String?, Int?>?
        ): ColorStateList {
            val id: Int = parseResId(context, resName, "color", resMap)
            LogUtil.i("ResourceProvider", "getColorValue--id: $id")
            var resultColorList: ColorStateList = ColorStateList.valueOf(Color.BLACK)
            // The color state list is resolved against the context's theme, so theme attribute
            // references inside it are applied.
            if (id != 0 && context != null && context.resources != null) {
                resultColorList =
                    context.resources.getColorStateList(id, context.theme)
                return resultColorList
            }

            return resultColorList
        }

        fun parseResId(
            context: Context?, resName: String,
            resTag: String, resMap: HashMap<String?, Int?>?
        ): Int {
            var id = 0
            if (resMap != null && resMap.containsKey(resName)) {
                id = resMap[resName]!!
            }
            // A cached 0 counts as a miss and triggers a fresh lookup. Lookup results are not
            // written back into resMap.
            if (id == 0) {
                id = getResourceId(context, resName, resTag)
            }
            return id
        }

        private fun getResourceId(context: Context?, name: String, type: String): Int {
            // getIdentifier returns 0 when no resource of that name and type exists in the
            // context's package. A null context or an empty name also returns 0.
            return if (context == null || name.isEmpty()) 0 else context.resources.getIdentifier(
                name, type, context.packageName
            )
        }
    }

}
