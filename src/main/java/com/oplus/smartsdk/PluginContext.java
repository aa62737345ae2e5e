package com.oplus.smartsdk;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

/**
 * The engine package's context, themed, whose inflater is its own clone (so a factory set on it does not
 * reach the host's), and whose application is the host's.
 */
public class PluginContext extends ContextThemeWrapper {

    private final Resources.Theme mTheme;

    private final Context mHostContext;

    public PluginContext(Context smartContext, Resources.Theme theme, Context hostContext) {
        super(smartContext, 0);
        mTheme = theme;
        mHostContext = hostContext;
    }

    @Override
    public Resources.Theme getTheme() {
        return mTheme != null ? mTheme : super.getTheme();
    }

    @Override
    public Context getApplicationContext() {
        return mHostContext.getApplicationContext();
    }
}
