package com.oplus.compat.content;

import android.content.Intent;

import com.oplus.content.OplusIntent;

/**
 * Stand-in for the OEM compat library's IntentNative (Android 10 to 13), which is not served on Maven
 * Central. It sets the same OEM flags as {@link OplusIntent} does on later versions.
 */
public class IntentNative {

    public static void setOplusFlags(Intent intent, int flags) {
        OplusIntent.setOplusFlags(intent, flags);
    }
}
