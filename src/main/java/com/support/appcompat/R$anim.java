/*
 * Gives code an integer handle for one animation resource.
 */
package com.support.appcompat;

public final class R$anim {
    public static final int coui_curve_opacity_inout = 1610678326;
}
