/*
 * Holds handles for styles and themes. A style passed as a default, or a theme applied to a
 * context, supplies values for attributes that the layout itself leaves unset.
 */
package com.support.appcompat;

public final class R$style {
    public static final int Animation_COUI_PopupListWindow = 1611857958;
    public static final int COUIStepperViewDefStyle = 1611858386;
    public static final int Theme_COUI_Main = 1611858843;
    public static final int Widget_COUI_COUIHintRedDot_Small = 1611859158;
    public static final int Widget_COUI_EditText_HintAnim_Line = 1611859211;
    public static final int couiTextAppearanceBody = 1611859538;
    public static final int couiTextAppearanceBodyL = 1611859539;
    public static final int couiTextAppearanceButton = 1611859540;
}
