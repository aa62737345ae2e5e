/*
 * Wraps android.util.Log with a minimum-level gate and splits long messages into 4000-character
 * pieces, each logged in turn at the same level. Each public overload checks sLevel, picks a tag
 * and hands the message to log, which does the splitting and the level dispatch. Overloads that
 * take a tag prefix it with "Weather_Card_", while the others use "Weather_Card_DebugLog".
 * Variants with a Throwable append its stack trace to the message.
 */
package com.oplus.weather.quickcard.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Log helper for debugging; long messages are split into chunks.
 */
@SuppressLint("LintError")
public class DebugLog {
    private static final String LOG_TAG = "Weather_Card_";
    private static final String TAG = LOG_TAG + "DebugLog";
    /**
     * Upper bound, in characters, of each piece passed to a single Log call.
     */
    private static final int MAX_LOG_SIZE = 4000;

    // 2 | 3 | 4 | 5 | 6
    // VERBOSE | DEBUG | INFO | WARN | ERROR
    private static int sLevel = Log.VERBOSE;

    /**
     * Each overload logs only when its level is at or above sLevel; with sLevel at VERBOSE, every
     * level passes.
     */
    public static void d(String tag, String msg) {
        if (sLevel <= Log.DEBUG) {
            log(Log.DEBUG, LOG_TAG + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sLevel <= Log.ERROR) {
            log(Log.ERROR, LOG_TAG + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sLevel <= Log.INFO) {
            log(Log.INFO, LOG_TAG + tag, msg);
        }
    }

    private static void log(int level, String tag, String msg) {
        // A null or empty message is not split or sent to the caller's tag; a warning under the
        // fixed DebugLog tag is logged instead.
        if (TextUtils.isEmpty(msg)) {
            Log.w(TAG, "log# invalid msg:" + msg);
            return;
        } else {
            List<String> msgList = new ArrayList<String>();
            int strLength = msg.length();
            int start = 0;
            int end = start;
            // Runs length/4000 + 1 times and clamps the last piece to the message end. For 9000
            // characters this gives [0,4000), [4000,8000) and [8000,9000).
            for (int i = 0; i <= strLength / MAX_LOG_SIZE; i++) {
                start = i * MAX_LOG_SIZE;
                end = (i + 1) * MAX_LOG_SIZE;
                if (end > strLength) {
                    end = strLength;
                }
                msgList.add(msg.substring(start, end));
            }

            // Any level not listed, such as VERBOSE, falls to the default and goes out through
            // Log.v.
            switch (level) {
                case Log.DEBUG:
                    msgList.forEach(m -> Log.d(tag, m));
                    break;
                case Log.ERROR:
                    msgList.forEach(m -> Log.e(tag, m));
                    break;
                case Log.INFO:
                    msgList.forEach(m -> Log.i(tag, m));
                    break;
                case Log.WARN:
                    msgList.forEach(m -> Log.w(tag, m));
                    break;
                default:
                    msgList.forEach(m -> Log.v(tag, m));
                    break;
            }
        }
    }

    public static void v(String tag, String msg) {
        if (sLevel <= Log.VERBOSE) {
            log(Log.VERBOSE, LOG_TAG + tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (sLevel <= Log.WARN) {
            // The stack trace is appended directly after the message, with no separator.
            log(Log.WARN, LOG_TAG + tag, msg + Log.getStackTraceString(tr));
        }
    }

    public static void d(String msg) {
        if (sLevel <= Log.DEBUG) {
            log(Log.DEBUG, TAG, msg);
        }
    }

    public static void e(String msg) {
        if (sLevel <= Log.ERROR) {
            log(Log.ERROR, TAG, msg);
        }
    }

    public static void i(String msg) {
        if (sLevel <= Log.INFO) {
            log(Log.INFO, TAG, msg);
        }
    }

    public static void v(String msg) {
        if (sLevel <= Log.VERBOSE) {
            log(Log.VERBOSE, TAG, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (sLevel <= Log.ERROR) {
            log(Log.ERROR, TAG, msg + Log.getStackTraceString(tr));
        }
    }

    public static void w(String tag, String msg) {
        if (sLevel <= Log.WARN) {
            log(Log.WARN, LOG_TAG + tag, msg);
        }
    }

    public static void w(String msg) {
        if (sLevel <= Log.WARN) {
            log(Log.WARN, TAG, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sLevel <= Log.ERROR) {
            log(Log.ERROR, LOG_TAG + tag, msg + Log.getStackTraceString(tr));
        }
    }
}
