package com.oplus.smartsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Lets layouts inflated through the plugin context name the engine's own view classes: the inflater's
 * previous factory is asked first, then a fully qualified tag is loaded from the engine's class loader.
 */
public class InflaterFactory implements LayoutInflater.Factory2 {

    private static final String TAG = "InflaterFactory";

    private final LayoutInflater.Factory2 mBase;

    private final ClassLoader mClassLoader;

    public InflaterFactory(LayoutInflater.Factory2 base, ClassLoader classLoader) {
        mBase = base;
        mClassLoader = classLoader;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = mBase != null ? mBase.onCreateView(parent, name, context, attrs) : null;
        if (view != null || name.indexOf('.') < 0) {
            return view;
        }
        try {
            Class<? extends View> cls = mClassLoader.loadClass(name).asSubclass(View.class);
            return cls.getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
        } catch (Exception e) {
            Log.w(TAG, "onCreateView " + name + ": " + e);
            return null;
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }
}
