/*
 * Shared base for references backed by a Field: with no Field the reference is empty, and its
 * declaring class and value type are null.
 */
package com.oplus.utils.reflect;

import java.lang.reflect.Field;

abstract class BaseField<T> extends BaseRef<T> {
    Field mField;

    @Override
    public boolean isEmpty() {
        return mField == null;
    }

    @Override
    public Class<?> getDeclaringClass() {
        if (!isEmpty()) {
            return mField.getDeclaringClass();
        }
        return null;
    }

    @Override
    Class<?> getValueType() {
        return isEmpty() ? null : mField.getType();
    }
}
