/*
 * Gives code an integer handle for one boolean resource.
 */
package com.support.appcompat;

public final class R$bool {
    public static final int coui_switch_theme_enable = 1610940422;
}
