// Stand-in for the COUI support library's popup placement helper (not served). It keeps, in window
// coordinates, the anchor, the window's root, the click point, the limit and the margins of the popup being
// shown, and places a popup of a given size below the anchor, or above it when it does not fit below.
package com.garberex.appcompat.uiutil;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class FollowHandManager {
    private static final Rect sAnchorRect = new Rect();
    private static final Rect sDecorRect = new Rect();
    private static final Rect sMarginRect = new Rect();
    private static final int[] sWindowLocationOnScreen = new int[2];
    private static Rect sLimitRect;
    private static boolean sOffsetSet;
    private static int sClickX;
    private static int sClickY;

    /**
     * Reads the anchor and its root. A non-zero offset, given negated, puts the click point at that
     * distance into the anchor from its top-left; otherwise the click point is the anchor's centre.
     * Limit and margins are cleared.
     */
    public static void init(View anchor, int offsetX, int offsetY) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        sAnchorRect.set(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        View root = anchor.getRootView();
        root.getLocationInWindow(location);
        sDecorRect.set(location[0], location[1], location[0] + root.getWidth(), location[1] + root.getHeight());
        root.getLocationOnScreen(sWindowLocationOnScreen);
        sWindowLocationOnScreen[0] -= location[0];
        sWindowLocationOnScreen[1] -= location[1];
        sLimitRect = null;
        sMarginRect.setEmpty();
        sOffsetSet = offsetX != 0 || offsetY != 0;
        sClickX = sOffsetSet ? sAnchorRect.left - offsetX : sAnchorRect.centerX();
        sClickY = sOffsetSet ? sAnchorRect.top - offsetY : sAnchorRect.centerY();
    }

    /**
     * Top-left of a popup of the given size: below the anchor (or the click point) when it fits
     * there and above is not asked for, else above it, else as low as the limit allows. It starts
     * at the anchor's start edge (the click point when set) and is kept inside the limit.
     */
    public static Point calculatePosition(Context context, int width, int height, boolean above) {
        int left = getBoundaryLeftInWindow() + sMarginRect.left;
        int right = getBoundaryRightInWindow() - sMarginRect.right;
        int top = getBoundaryTopInWindow() + sMarginRect.top;
        int bottom = getBoundaryBottomInWindow() - sMarginRect.bottom;
        boolean rtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int x = sOffsetSet ? sClickX : (rtl ? sAnchorRect.right - width : sAnchorRect.left);
        x = Math.max(left, Math.min(x, right - width));
        int belowY = (sOffsetSet ? sClickY : sAnchorRect.bottom) + sMarginRect.top;
        int aboveY = (sOffsetSet ? sClickY : sAnchorRect.top) - sMarginRect.bottom - height;
        int y;
        if (!above && belowY + height <= bottom) {
            y = belowY;
        } else if (aboveY >= top) {
            y = aboveY;
        } else {
            y = Math.max(top, bottom - height);
        }
        return new Point(x, y);
    }

    public static Rect getAnchorRectInWindow() {
        return sAnchorRect;
    }

    public static Rect getDecorViewRectInWindow() {
        return sDecorRect;
    }

    public static int[] getWindowLocationOnScreen() {
        return sWindowLocationOnScreen;
    }

    public static Rect getMarginRect() {
        return sMarginRect;
    }

    public static void setMargin(Rect margin) {
        sMarginRect.set(margin);
    }

    public static void setLimitRectInWindow(Rect limit) {
        sLimitRect = new Rect(limit);
    }

    private static Rect getBoundary() {
        return sLimitRect != null ? sLimitRect : sDecorRect;
    }

    public static int getBoundaryLeftInWindow() {
        return getBoundary().left;
    }

    public static int getBoundaryTopInWindow() {
        return getBoundary().top;
    }

    public static int getBoundaryRightInWindow() {
        return getBoundary().right;
    }

    public static int getBoundaryBottomInWindow() {
        return getBoundary().bottom;
    }

    public static boolean ifSetOffset() {
        return sOffsetSet;
    }

    public static int getClickPositionXInWindow() {
        return sClickX;
    }

    public static int getClickPositionYInWindow() {
        return sClickY;
    }
}
