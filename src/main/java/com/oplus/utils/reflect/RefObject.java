/*
 * Reads and writes an object field, cast to T without a check; get passes a null default, so on
 * failure it returns getDefaultValue.
 */
package com.oplus.utils.reflect;

import android.util.Log;

public class RefObject<T> extends BaseField<T> {

    public T get(Object instance) {
        return getWithDefault(instance, null);
    }

    public T getWithDefault(Object instance, T defaultValue) {
        try {
            return getWithException(instance);
        } catch (Exception e) {
            Log.e("RefObject", e.getMessage());
        }
        return defaultValue != null ? defaultValue : getDefaultValue();
    }

    public T getWithException(Object instance) throws Exception {
        Object stub = checkStub(instance);
        return (T) mField.get(stub);
    }

    public void set(Object instance, T value) {
        try {
            Object stub = checkStub(instance);
            // Field.set throws on a value of the wrong type, which is logged and leaves the field
            // unchanged.
            mField.set(stub, value);
        } catch (Exception e) {
            Log.e("RefObject", e.getMessage());
        }
    }
}
