/*
 * Short field reference holding only its default value from BaseRef.DEFAULT_TYPES.
 */
package com.oplus.utils.reflect;

public class RefShort extends BaseField<Short> {
    private static final short DEFAULT_VALUE = (Short) BaseRef.DEFAULT_TYPES.get(Short.class);
}
