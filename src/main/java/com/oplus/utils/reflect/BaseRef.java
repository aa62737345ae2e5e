package com.oplus.utils.reflect;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the reflective refs: the zero value of each primitive's box type, and a stub object
 * that stands in for a null instance.
 */
abstract class BaseRef<T> implements IBaseRef {
    static final Map<Class<?>, Object> DEFAULT_TYPES = new HashMap<>();

    static {
        put(Boolean.class, boolean.class, false);
        put(Byte.class, byte.class, (byte) 0);
        put(Character.class, char.class, (char) 0);
        put(Short.class, short.class, (short) 0);
        put(Integer.class, int.class, 0);
        put(Long.class, long.class, 0L);
        put(Float.class, float.class, 0f);
        put(Double.class, double.class, 0d);
    }

    private static void put(Class<?> box, Class<?> primitive, Object zero) {
        DEFAULT_TYPES.put(box, zero);
        DEFAULT_TYPES.put(primitive, zero);
    }

    private Object mStub;

    @Override
    public void bindStub(Object stub) {
        mStub = stub;
    }

    /**
     * The instance to read or call on: the given one, or the bound stub when it is null.
     */
    Object checkStub(Object instance) {
        return instance != null ? instance : mStub;
    }

    /**
     * Type of the value this ref reads or returns, or null when nothing is resolved.
     */
    abstract Class<?> getValueType();

    /**
     * The zero value of a primitive or box value type, or null for any other type.
     */
    @SuppressWarnings("unchecked")
    T getDefaultValue() {
        return (T) DEFAULT_TYPES.get(getValueType());
    }
}
