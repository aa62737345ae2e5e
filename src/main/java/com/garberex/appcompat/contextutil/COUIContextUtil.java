/*
 * Reads values from a context's theme: a color or pixel dimension for one attribute and the
 * dark-theme flag from a styleable set, each through a TypedArray recycled right after reading;
 * getColor resolves a color resource id directly.
 */
package com.garberex.appcompat.contextutil;

import android.content.Context;
import android.content.res.TypedArray;

import com.support.appcompat.R;

public class COUIContextUtil {
    public static int getAttrColor(Context context, int attrId) {
        return getAttrColor(context, attrId, 0);
    }

    public static int getAttrColor(Context context, int attrId, int defaultValue) {
        int[] intArray = new int[]{attrId};
        TypedArray ta = context.getTheme().obtainStyledAttributes(intArray);
        // Falls back to defaultValue when the theme does not define the attribute; the
        // two-argument overload passes 0.
        int color = ta.getColor(0, defaultValue);
        ta.recycle();
        return color;
    }

    public static int getAttrDimens(Context context, int attrId) {
        int[] attrs = {attrId};
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs);
        int dimens = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return dimens;
    }

    public static boolean isCOUIDarkTheme(Context context) {
        boolean isDark = false;
        // A null context yields false instead of a theme lookup.
        if (context != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(R.styleable.COUITheme);
            isDark = typedArray.getBoolean(R.styleable.COUITheme_isCOUIDarkTheme, false);
            typedArray.recycle();
        }
        return isDark;
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
