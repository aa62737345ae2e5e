/*
 * Double field reference holding only its default value from BaseRef.DEFAULT_TYPES.
 */
package com.oplus.utils.reflect;

public class RefDouble extends BaseField<Double> {
    private static final double DEFAULT_VALUE = (Double) BaseRef.DEFAULT_TYPES.get(Double.class);
}
