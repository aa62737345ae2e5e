/*
 * Applies the theme color of the couiTintControlNormal attribute to a TextView.
 * setTextColorWithTheme resolves the attribute id through ResourceProvider.parseResId and reads
 * the color from the application context's theme with getAttrColor. It sets the text color only
 * when a color was found.
 */
package com.oplus.smartengine.assistantscreenlib.utils

import android.content.Context
import android.widget.TextView

import java.util.HashMap

/**
 * 上下文处理工具
 *
 */
internal class COUIContextUtil {
    companion object {
        /**
         * Name-to-id cache passed to parseResId. A missing name or a cached 0 falls through to a
         * fresh lookup.
         */
        private val mResMap: HashMap<String?, Int?> = HashMap()

        /**
         * 设置相对主题色的颜色
         *
         * @param textView 需要设置颜色的TextView
         */
        fun setTextColorWithTheme(textView: TextView) {
            val currentContext = textView.getContext().applicationContext
            val clickAbleTextColorId: Int = ResourceProvider.parseResId(
                currentContext, "couiTintControlNormal", "attr",
                 mResMap
            )
            // As a color int, -1 is opaque white, so an attribute that resolves to white leaves
            // the text color unchanged.
            var clickAbleTextColor = -1
            if (clickAbleTextColorId > 0) {
                clickAbleTextColor = getAttrColor(
                    currentContext,
                    clickAbleTextColorId,
                    -1
                )
            }
            LogUtil.d(
                "COUIContextUtil",
                "setTextColorWithTheme: resId=$clickAbleTextColorId,color=$clickAbleTextColor"
            )

            if (clickAbleTextColor != -1) {
                textView.setTextColor(clickAbleTextColor)
            }
        }

        /**
         * 获取主题属性对应的颜色
         *
         * @param context      上下文
         * @param colorStyleId 颜色属性的Id
         * @param defaultValue 默认值
         */
        fun getAttrColor(context: Context, colorStyleId: Int, defaultValue: Int): Int {
            LogUtil.d("COUIContextUtil", "getAttrColor: $colorStyleId")
            var color: Int
            val a = context.theme.obtainStyledAttributes(intArrayOf(colorStyleId))
            color = a.getColor(0, defaultValue)
            // The TypedArray is recycled only after the color value has been read out of it.
            a.recycle()
            return color
        }
    }
}
