/*
 * Byte field reference holding only its default value from BaseRef.DEFAULT_TYPES.
 */
package com.oplus.utils.reflect;

public class RefByte extends BaseField<Byte> {
    private static final byte DEFAULT_VALUE = (Byte) BaseRef.DEFAULT_TYPES.get(Byte.class);
}
