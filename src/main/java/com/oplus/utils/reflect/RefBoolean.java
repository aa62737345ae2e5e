/*
 * Reads and writes a boolean field through mField, on the object checkStub returns; get and
 * getWithDefault log any failure and return a fallback, while getWithException lets it propagate.
 */
package com.oplus.utils.reflect;

import android.util.Log;

public class RefBoolean extends BaseField<Boolean> {
    private static final boolean DEFAULT_VALUE = (Boolean) BaseRef.DEFAULT_TYPES.get(Boolean.class);

    public boolean get(Object instance) {
        return getWithDefault(instance, DEFAULT_VALUE);
    }

    public boolean getWithDefault(Object instance, boolean defaultValue) {
        try {
            return getWithException(instance);
        } catch (Exception e) {
            // Only the message is logged; set likewise logs and leaves the field unchanged on
            // failure.
            Log.e("RefBoolean", e.getMessage());
        }
        return defaultValue;
    }

    public boolean getWithException(Object instance) throws Exception {
        Object stub = checkStub(instance);
        return mField.getBoolean(stub);
    }

    public void set(Object instance, boolean value) {
        try {
            Object stub = checkStub(instance);
            mField.setBoolean(stub, value);
        } catch (Exception e) {
            Log.e("RefBoolean", e.getMessage());
        }
    }
}
