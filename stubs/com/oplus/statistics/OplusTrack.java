/*
 * Stand-in for the device's statistics service (OEM framework, not served): the engine reports slow inflates and
 * failures through it. Here an event is only written to the log.
 */
package com.oplus.statistics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class OplusTrack {

    private static final String TAG = "OplusTrack";

    private OplusTrack() {
    }

    public static boolean onCommon(Context context, String appId, String logTag, String eventId,
            Map<String, String> logMap) {
        Log.d(TAG, appId + "/" + logTag + "/" + eventId + " " + logMap);
        return true;
    }
}
