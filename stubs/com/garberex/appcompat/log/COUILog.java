// Stand-in for the COUI support library's log switch (not served): debug logging off unless the tag allows it.
package com.garberex.appcompat.log;

import android.util.Log;

public class COUILog {
    public static final boolean LOG_DEBUG = false;

    public static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }
}
