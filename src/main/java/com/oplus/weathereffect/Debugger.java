/*
 * Gates weather-effect logging on a system property. A static initializer reads
 * persist.sys.assert.panic through reflection on android.os.SystemProperties and sets the minimum
 * level to VERBOSE when it is true, or INFO otherwise. Every log method prefixes its tag with
 * "WeatherEffect_" and drops messages below that level, so debug output appears only in debug
 * mode. registerLogSwitchObserver adds a single settings observer that re-reads the property and
 * re-applies the level whenever it fires.
 */
package com.oplus.weathereffect;

import android.app.Application;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Debugger is used to print debug logs if in debug mode.
 */
public class Debugger {
    private static boolean sDebug = false;
    private static boolean sIsDevelopMode = false;
    private static int sLevel;
    private static boolean sObserverRegister = false;

    /**
     * Must run after sDebug is set, because both the level and the develop-mode flag are derived
     * from it.
     */
    private static void init() {
        if (sDebug) {
            sLevel = Log.VERBOSE;
            sIsDevelopMode = true;
        } else {
            sLevel = Log.INFO;
            sIsDevelopMode = false;
        }
    }

    static {
        // Runs once when the class loads, so even the first log call sees the property-derived
        // level.
        sDebug = isAssertPanicLog();
        init();
    }

    private static boolean isAssertPanicLog() {
        boolean enable = false;
        Class<?> systemPropertiesCls = null;
        try {
            systemPropertiesCls = Class
                    .forName("android.os.SystemProperties");
            Method method = systemPropertiesCls.getDeclaredMethod(
                    "getBoolean", new Class[]{String.class, boolean.class});
            Object ret = method.invoke(null,
                    new Object[]{"persist.sys.assert.panic", false});
            if (ret != null) {
                enable = ((Boolean) ret).booleanValue();
            }
        } catch (Exception e) {
            // Any reflection failure, such as the class or method being unavailable, leaves enable
            // false, which means INFO level.
            Log.e("WeatherEffect_Debugger", "isAssertPanic(): ", e);
        }
        return enable;
    }

    public static void d(String tag, String msg) {
        if (sLevel <= Log.DEBUG) {
            Log.d("WeatherEffect_" + tag, msg);
        }
    }

    public static void d(String msg) {
        if (sLevel <= Log.DEBUG) {
            Log.d("WeatherEffect_", msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sLevel <= Log.INFO) {
            Log.i("WeatherEffect_" + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sLevel <= Log.WARN) {
            Log.w("WeatherEffect_" + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sLevel <= Log.ERROR) {
            Log.e("WeatherEffect_" + tag, msg);
        }
    }

    static void registerLogSwitchObserver(Context context) {
        if (sObserverRegister) {
            w("WeatherEffect_Debugger", "registerLogSwitchObserver(). Already registered.");
            return;
        }
        // The observer captures this context for as long as it stays registered, and any context
        // other than an Application is refused.
        if (!(context instanceof Application)) {
            e("WeatherEffect_Debugger", "registerLogSwitchObserver(). Context must be Application");
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one, and onChange is delivered on that thread.
        ContentObserver observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                oppoRefreshLogSwitch(context);
            }
        };
        // Watches the log_switch_type system setting; the true flag also reports changes to URIs
        // beneath it.
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("log_switch_type"),
                true, observer);
        // Set only after registration, so later calls return early and no second observer is
        // added.
        sObserverRegister = true;

    }

    private static void oppoRefreshLogSwitch(Context context) {
        if (context == null) {
            return;
        }
        sDebug = isAssertPanicLog();
        Log.w("WeatherEffect_Debugger", "oppoRefreshLogSwitch sDebug : " + sDebug);
        init();
    }
}
