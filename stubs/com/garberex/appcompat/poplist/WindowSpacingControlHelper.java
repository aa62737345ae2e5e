// Stand-in for the COUI support library's popup spacing helper (not served). It knows the bar an anchor sits
// in (a toolbar at the top, a bottom navigation bar at the bottom) and the spacing kept from each kind of bar.
package com.garberex.appcompat.poplist;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.EnumMap;
import java.util.Map;

public class WindowSpacingControlHelper {
    /** The window opens upward, above a bar at the bottom. */
    private static final int ORIENTATION_VERTICAL_TOP = 0;
    /** The window opens downward, below a bar at the top. */
    private static final int ORIENTATION_VERTICAL_BOTTOM = 1;

    public enum AnchorViewTypeEnum {
        TOOLBAR, NAVIGATION
    }

    private final Map<AnchorViewTypeEnum, Integer> mMarginMap = new EnumMap<>(AnchorViewTypeEnum.class);

    public static int getORIENTATION_VERTICAL_TOP() {
        return ORIENTATION_VERTICAL_TOP;
    }

    void putMargin(AnchorViewTypeEnum type, int margin) {
        mMarginMap.put(type, margin);
    }

    int getMargin(AnchorViewTypeEnum type) {
        Integer margin = mMarginMap.get(type);
        return margin == null ? 0 : margin;
    }

    public boolean checkInMarginMap(AnchorViewTypeEnum type) {
        return type != null && mMarginMap.containsKey(type);
    }

    /**
     * The kind of bar the anchor sits in, or null when it is in neither.
     */
    public AnchorViewTypeEnum getAnchorViewTypeEnum(View anchor) {
        for (AnchorViewTypeEnum type : AnchorViewTypeEnum.values()) {
            if (getAnchorViewParentView(anchor, type) != null) {
                return type;
            }
        }
        return null;
    }

    /**
     * The nearest ancestor of the anchor that is a bar of the given kind, or null.
     */
    public View getAnchorViewParentView(View anchor, AnchorViewTypeEnum type) {
        ViewParent parent = anchor == null ? null : anchor.getParent();
        while (parent instanceof View) {
            View view = (View) parent;
            boolean match = type == AnchorViewTypeEnum.TOOLBAR
                    ? view instanceof android.widget.Toolbar || view instanceof androidx.appcompat.widget.Toolbar
                    : view instanceof BottomNavigationView;
            if (match) {
                return view;
            }
            parent = view.getParent();
        }
        return null;
    }

    public int getOrientationValue(AnchorViewTypeEnum type) {
        return type == AnchorViewTypeEnum.NAVIGATION ? ORIENTATION_VERTICAL_TOP : ORIENTATION_VERTICAL_BOTTOM;
    }

    /**
     * Writes the centre of the anchor, whose top-left is at location, into center.
     */
    public void setOriginCenterPoint(int[] location, int[] center, View anchor) {
        center[0] = location[0] + anchor.getWidth() / 2;
        center[1] = location[1] + anchor.getHeight() / 2;
    }
}
