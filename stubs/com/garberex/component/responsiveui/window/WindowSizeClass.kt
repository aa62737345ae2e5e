// Stand-in for the COUI responsive-UI library's window size classes (not served): compact below 600dp wide or
// 480dp high, medium below 840dp wide or 900dp high, expanded above.
package com.garberex.component.responsiveui.window

import com.garberex.component.responsiveui.unit.Dp

class WindowWidthSizeClass private constructor(private val name: String) {
    override fun toString() = name

    companion object {
        @JvmField val Compact = WindowWidthSizeClass("Compact")
        @JvmField val Medium = WindowWidthSizeClass("Medium")
        @JvmField val Expanded = WindowWidthSizeClass("Expanded")

        fun fromWidth(width: Dp) = when {
            width.value < 600f -> Compact
            width.value < 840f -> Medium
            else -> Expanded
        }
    }
}

class WindowHeightSizeClass private constructor(private val name: String) {
    override fun toString() = name

    companion object {
        @JvmField val Compact = WindowHeightSizeClass("Compact")
        @JvmField val Medium = WindowHeightSizeClass("Medium")
        @JvmField val Expanded = WindowHeightSizeClass("Expanded")

        fun fromHeight(height: Dp) = when {
            height.value < 480f -> Compact
            height.value < 900f -> Medium
            else -> Expanded
        }
    }
}

class WindowSizeClass(val windowWidthSizeClass: WindowWidthSizeClass, val windowHeightSizeClass: WindowHeightSizeClass) {
    companion object {
        fun calculateFromSize(width: Dp, height: Dp) =
            WindowSizeClass(WindowWidthSizeClass.fromWidth(width), WindowHeightSizeClass.fromHeight(height))
    }
}
