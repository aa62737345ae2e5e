/*
 * Float field reference holding only its default value from BaseRef.DEFAULT_TYPES.
 */
package com.oplus.utils.reflect;

public class RefFloat extends BaseField<Float> {
    private static final float DEFAULT_VALUE = (Float) BaseRef.DEFAULT_TYPES.get(Float.class);
}
