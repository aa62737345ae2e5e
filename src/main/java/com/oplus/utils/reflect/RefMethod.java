/*
 * Invokes a reflected method on the object checkStub returns and casts the result to T. call and
 * callWithDefault catch any Throwable, log its message and fall back to the caller's default or,
 * when that is null, to getDefaultValue; callWithException propagates failures. Emptiness,
 * declaring class and value type all follow mMethod.
 */
package com.oplus.utils.reflect;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RefMethod<T> extends BaseRef<T> {
    private Method mMethod;

    public T call(Object instance, Object... args) {
        return callWithDefault(instance, null, args);
    }

    public T callWithDefault(Object instance, T defaultValue, Object... args) {
        try {
            return callWithException(instance, args);
        } catch (Throwable e) {
            Log.e("RefMethod", e.getMessage());
        }
        return defaultValue != null ? defaultValue : getDefaultValue();
    }

    public T callWithException(Object instance, Object... args) throws Throwable {
        try {
            Object stub = checkStub(instance);
            return (T) mMethod.invoke(stub, args);
        } catch (InvocationTargetException e) {
            // Unwraps the exception thrown inside the invoked method so callers see it directly,
            // rethrowing the wrapper only when it has no cause.
            Throwable throwable = e.getCause();
            if (throwable != null) {
                throw throwable;
            }
            throw e;
        }
    }

    @Override
    public boolean isEmpty() {
        return mMethod == null;
    }

    @Override
    public Class<?> getDeclaringClass() {
        if (!isEmpty()) {
            return mMethod.getDeclaringClass();
        }
        return null;
    }

    @Override
    Class<?> getValueType() {
        return isEmpty() ? null : mMethod.getReturnType();
    }
}
