/*
 * Declares styleable attribute arrays for panel widgets and the bottom-sheet dialog, plus index
 * constants that pick single entries out of those arrays.
 */
package com.support.panel;

public final class R$styleable {
    /**
     * Indexes the single-entry COUIPanelPercentFrameLayout array below, so 0 is its only valid
     * value.
     */
    public static final int COUIPanelPercentFrameLayout_maxPanelHeight = 0;
    public static final int[] COUIBottomSheetDialog = {
            0x60040671, 0x60040672, 0x60040673, 0x60040674
    };
    public static final int[] COUIDraggableVerticalLinearLayout = {
            0x600403ed, 0x600403ee, 0x600404a3
    };
    public static final int[] COUIPanelPercentFrameLayout = {
            0x600405e8
    };
    /**
     * These four indexes, 0 to 3, line up with the four entries of the array that follows, one per
     * window edge.
     */
    public static final int IgnoreWindowInsetsFrameLayout_ignoreWindowInsetsBottom = 0;
    public static final int IgnoreWindowInsetsFrameLayout_ignoreWindowInsetsLeft = 1;
    public static final int IgnoreWindowInsetsFrameLayout_ignoreWindowInsetsRight = 2;
    public static final int IgnoreWindowInsetsFrameLayout_ignoreWindowInsetsTop = 3;
    public static final int[] IgnoreWindowInsetsFrameLayout = {
            0x600404cb, 0x600404cc, 0x600404cd, 0x600404ce
    };
}
