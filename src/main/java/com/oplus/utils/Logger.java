/*
 * Gates debug, warning and error logging to logcat on one flag, read from the
 * persist.sys.assert.panic system property when the class loads. Once init registers an observer
 * on the log_switch_type system setting, each change to that setting re-reads the property, so
 * logging can be switched while running. The static log methods work without getInstance or init;
 * only the refresh needs init.
 */
package com.oplus.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class Logger {
    private static AtomicBoolean sInitialized = new AtomicBoolean(false);
    private static boolean sDEBUG = getDebugMode();
    private volatile static Logger sInstance;

    private Logger() {

    }

    public static Logger getInstance() {
        if (sInstance == null) {
            synchronized (Logger.class) {
                if (sInstance == null) {
                    sInstance = new Logger();
                }
            }
        }

        return sInstance;
    }

    public void init(Context context) {
        // The flag is set before the context check, so only the first call can register, even when
        // that call returns early on a null context.
        if (sInitialized.getAndSet(true)) return;

        if (context == null || context.getContentResolver() == null) return;

        Uri logUri = Settings.System.getUriFor("log_switch_type");
        context.getContentResolver().registerContentObserver(logUri, false,new LoggerObserver());
    }

    public static void d(String TAG, String format, Object... args) {
        // When the flag is off, the message is never formatted, so disabled calls skip
        // String.format.
        if (sDEBUG) {
            Log.d(TAG, formatMessage(format, args));
        }
    }


    public static void w(String TAG, String format, Object... args) {
        if (sDEBUG) {
            Log.w(TAG, formatMessage(format, args));
        }
    }

    public static void e(String TAG, String format, Object... args) {
        if (sDEBUG) {
            Log.e(TAG, formatMessage(format, args));
        }
    }

    private static String formatMessage(String format, Object[] args) {
        if (format == null) return "";
        // With no args the format is logged as given, so a literal "50%" is not parsed; "x=%d"
        // with 5 gives "x=5".
        return args.length > 0 ? String.format(format, args) : format;
    }

    private static boolean getDebugMode() {
        return SystemProperties.getBoolean("persist.sys.assert.panic", false);
    }

    private static class LoggerObserver extends ContentObserver {
        private LoggerObserver() {
            // No Handler is given, so onChange is not posted to a Looper thread.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            sDEBUG = getDebugMode();
        }
    }
}
