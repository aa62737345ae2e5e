/*
 * Reports the class and method name of the outermost frame in the first run of android-prefixed
 * frames on the current call stack, or an empty array if there is no such run.
 */
package com.oplus.shield.utils;

public class SystemUtils {
    public static String[] getCallerName() {
        StackTraceElement[] traceElements = new Throwable().getStackTrace();
        boolean isAndroidClassPart = false;

        for (int i = 0; i < traceElements.length; i++) {
            StackTraceElement element = traceElements[i];
            String currentClassName = element.getClassName();
            if (currentClassName.startsWith("android")) {
                isAndroidClassPart = true;
            }

            if (!currentClassName.startsWith("android") && isAndroidClassPart) {
                // Frame i-1 must be android-prefixed, or the loop would have returned one step
                // earlier.
                return new String[]{traceElements[i - 1].getClassName(), traceElements[i - 1].getMethodName()};
            }
        }
        return new String[]{};
    }
}
