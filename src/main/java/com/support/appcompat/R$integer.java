/*
 * Gives code integer handles for two integer resources.
 */
package com.support.appcompat;

public final class R$integer {
    public static final int coui_animation_time_move_veryfast = 1611333650;
    public static final int grid_guide_column_preference = 1611333662;
}
