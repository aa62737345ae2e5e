/*
 * Stand-in for the OEM framework's OS version (not served). A plain Android device reports version 0, so callers
 * take their path for devices without the OEM framework.
 */
package com.oplus.os;

public final class OplusBuild {

    private OplusBuild() {
    }

    public static final class VERSION {

        public static final int SDK_VERSION = 0;

        public static final int SDK_SUB_VERSION = 0;

        private VERSION() {
        }
    }
}
