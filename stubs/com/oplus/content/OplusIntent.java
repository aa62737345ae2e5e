package com.oplus.content;

import android.content.Intent;

/**
 * Stand-in for the OEM framework's OplusIntent (Android 14 and later), which is not served on Maven
 * Central. The device keeps the OEM flags on the Intent itself; here they are kept, OR-ed together,
 * in the int extra {@link #EXTRA_OPLUS_FLAGS} of that Intent.
 */
public class OplusIntent {

    public static final String EXTRA_OPLUS_FLAGS = "com.oplus.content.OplusIntent.oplusFlags";

    public static void setOplusFlags(Intent intent, int flags) {
        intent.putExtra(EXTRA_OPLUS_FLAGS, intent.getIntExtra(EXTRA_OPLUS_FLAGS, 0) | flags);
    }
}
