/*
 * Wraps android.util.Log and prefixes every tag with "TinyScreen-". d and e log only while sbDebug
 * is true, while printLog always logs.
 */
package com.oplus.camera.tinyscreen;

import android.util.Log;

public class CameraTinyScreenLog {
    /**
     * True until initialize() replaces it with Utils.getLogStatus(true).
     */
    private static boolean sbDebug = true;

    /**
     * For example, "CameraTinyScreenEntity" becomes "TinyScreen-CameraTinyScreenEntity".
     */
    private static String getTag(String tag) {
        StringBuilder builder = new StringBuilder();
        builder.append("TinyScreen-");
        builder.append(tag);
        return builder.toString();
    }

    public static void initialize() {
        sbDebug = Utils.getLogStatus(true);
    }

    public static void d(String tag, String msg) {
        if (sbDebug) {
            Log.d(CameraTinyScreenLog.getTag(tag), msg);
        }
    }

    /**
     * Logs whatever sbDebug says. Any priority other than ERROR or DEBUG, including WARN and INFO,
     * is written as verbose.
     */
    public static void printLog(int priority, String tag, String msg) {
        switch (priority) {
            case Log.ERROR:
                Log.e(CameraTinyScreenLog.getTag(tag), msg);
                break;
            case Log.DEBUG:
                Log.d(CameraTinyScreenLog.getTag(tag), msg);
                break;
            default:
                Log.v(CameraTinyScreenLog.getTag(tag), msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sbDebug) {
            Log.e(CameraTinyScreenLog.getTag(tag), msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (sbDebug) {
            Log.e(CameraTinyScreenLog.getTag(tag), msg, throwable);
        }
    }
}
