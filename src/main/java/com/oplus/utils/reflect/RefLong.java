/*
 * Long field reference holding only its default value from BaseRef.DEFAULT_TYPES.
 */
package com.oplus.utils.reflect;

public class RefLong extends BaseField<Long> {
    private static final long DEFAULT_VALUE = (Long) BaseRef.DEFAULT_TYPES.get(Long.class);
}
