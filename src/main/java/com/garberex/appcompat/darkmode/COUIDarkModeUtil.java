/*
 * Allows or blocks force-dark on a view, doing nothing below API level 29, where
 * setForceDarkAllowed is unavailable.
 */
package com.garberex.appcompat.darkmode;

import android.os.Build;
import android.view.View;

public class COUIDarkModeUtil {

    public static void setForceDarkAllow(View view, boolean allow) {
        if (Build.VERSION.SDK_INT >= 29) {
            view.setForceDarkAllowed(allow);
        }
    }

}
