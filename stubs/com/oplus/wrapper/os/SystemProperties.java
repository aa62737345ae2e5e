/*
 * Stand-in for the OEM framework's wrapper of android.os.SystemProperties (not served): forwards to the hidden
 * platform class through reflection.
 */
package com.oplus.wrapper.os;

public final class SystemProperties {

    private SystemProperties() {
    }

    public static boolean getBoolean(String key, boolean def) {
        try {
            return (Boolean) Class.forName("android.os.SystemProperties")
                    .getMethod("getBoolean", String.class, boolean.class).invoke(null, key, def);
        } catch (ReflectiveOperationException e) {
            return def;
        }
    }
}
