// Stand-in for the COUI support library's UI helpers (not served).
package com.garberex.appcompat.uiutil;

import android.content.Context;
import android.os.Build;
import android.view.View;

public class UIUtil {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setElevationToView(View view, int elevation, int shadowColor) {
        view.setElevation(elevation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setOutlineSpotShadowColor(shadowColor);
            view.setOutlineAmbientShadowColor(shadowColor);
        }
    }
}
