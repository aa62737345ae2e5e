// Stands in for com.oplus.util.OplusLog of the OEM framework (not served): error logging only.
package com.oplus.util;

import android.util.Log;

public class OplusLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
