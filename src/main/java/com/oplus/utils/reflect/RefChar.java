/*
 * Char field reference holding only its default value from BaseRef.DEFAULT_TYPES.
 */
package com.oplus.utils.reflect;

public class RefChar extends BaseField<Character> {
    private static final char DEFAULT_VALUE = (Character) BaseRef.DEFAULT_TYPES.get(Character.class);
}
