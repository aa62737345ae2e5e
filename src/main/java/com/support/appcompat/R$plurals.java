/*
 * Gives code a handle for a plurals resource, whose text depends on a quantity.
 */
package com.support.appcompat;

public final class R$plurals {
    public static final int red_dot_with_number_description = 1611661315;
}
