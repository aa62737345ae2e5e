package com.valberen.gdxlite;

import android.content.Context;

import com.valberen.gdxlite.utils.FileUtil;

/**
 * Entry point of the library: gives it the app's assets and its log switch.
 */
public final class GdxLite {
    private GdxLite() {
    }

    public static void init(Context context) {
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        FileUtil.setContext(appContext);
        Debugger.registerLogSwitchObserver(appContext);
    }
}
