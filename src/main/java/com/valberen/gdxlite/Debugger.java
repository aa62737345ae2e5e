/*
 * Controls the library's warning and error logging from a system property read through reflection.
 * Static initializers run in textual order, so sDebug is read first and init then sets the level
 * to verbose or info. w and e write with a "GdxLite_" tag prefix when the level allows.
 * registerLogSwitchObserver watches a system setting, and each change re-reads the property and
 * re-runs init.
 */
package com.valberen.gdxlite;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 控制lib内log输出的工具类
 */
public class Debugger {

    // 根据persist.sys.assert.panic此属性开启关闭log
    private static boolean sDebug = isAssertPanicLog();
    /**
     * Keeps the observer from being registered more than once per process.
     */
    private static boolean sObserverRegister = false;
    private static boolean sIsDevelopMode;
    private static int sLevel;

    static {
        // Runs after sDebug's initializer because static initializers execute in source order.
        init();
    }

    private static void init() {
        if (sDebug) {
            sLevel = Log.VERBOSE;
            sIsDevelopMode = true;
        } else {
            sLevel = Log.INFO;
            sIsDevelopMode = false;
        }
    }

    /**
     * 判断是否可写日志,在应用程序中建议使用
     *
     * @return boolean
     */
    private static boolean isAssertPanicLog() {
        boolean isAssertPanic = false;
        try {
            final String falseValue = "persist.sys.assert.panic";
            // SystemProperties is a hidden API, so it is reached by reflection. Any failure, such
            // as a missing class or method or denied access, is logged and leaves the result
            // false.
            Class clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("getBoolean", String.class, boolean.class);
            final Object object = method.invoke(null, falseValue, false);
            if (object != null) {
                isAssertPanic = (boolean) object;
            }
        } catch (Exception e) {
            Log.e("GdxLite_Debugger", "isAssertPanic(): ", e);
        }
        return isAssertPanic;
    }

    public static void w(String tag, String msg) {
        // Log.VERBOSE (2) and Log.INFO (4) are both below Log.WARN (5) and Log.ERROR (6), so with
        // either level set by init, w and e pass their checks.
        if (sLevel <= Log.WARN) {
            Log.w("GdxLite_" + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sLevel <= Log.ERROR) {
            Log.e("GdxLite_" + tag, msg);
        }
    }

    static void registerLogSwitchObserver(final Context context) {
        if (sObserverRegister) {
            w("GdxLite_Debugger", "registerLogSwitchObserver(). Already registered.");
            return;
        }
        // The observer captures this context and this class never unregisters it, so only an
        // Application context is accepted.
        if (!(context instanceof Application)) {
            e("GdxLite_Debugger", "registerLogSwitchObserver(). Context must be Application");
            return;
        }
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one.
        ContentObserver contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                oppoRefreshLogSwitch(context);
            }
        };
        final String key = "log_switch_type";
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.registerContentObserver(Settings.System.getUriFor(key), true, contentObserver);
        sObserverRegister = true;
    }

    private static void oppoRefreshLogSwitch(Context context) {
        if (context == null) {
            return;
        }
        // The setting change only triggers a re-read; the value still comes from the system
        // property.
        sDebug = isAssertPanicLog();
        Log.w("GdxLite_Debugger", "oppoRefreshLogSwitch(). sDebug : " + sDebug);
        init();
    }
}
