/*
 * Int field access: get falls back to DEFAULT_VALUE, getWithDefault to the caller's value,
 * getWithException throws, and set logs and skips on failure.
 */
package com.oplus.utils.reflect;

import android.util.Log;

public class RefInt extends BaseField<Integer> {
    private static final int DEFAULT_VALUE = (Integer) BaseRef.DEFAULT_TYPES.get(Integer.class);

    public int get(Object instance) {
        return getWithDefault(instance, DEFAULT_VALUE);
    }

    public int getWithDefault(Object instance, int defaultValue) {
        try {
            return getWithException(instance);
        } catch (Exception e) {
            Log.e("RefInt", e.getMessage());
        }
        return defaultValue;
    }

    public int getWithException(Object instance) throws Exception {
        Object stub = checkStub(instance);
        // Field.getInt also reads byte, short and char fields by widening them to int.
        return mField.getInt(stub);
    }

    public void set(Object instance, int value) {
        try {
            Object stub = checkStub(instance);
            mField.setInt(stub, value);
        } catch (Exception e) {
            Log.e("RefInt", e.getMessage());
        }
    }
}
