/*
 * Shared cubic Bézier PathInterpolator timing curves (x1, y1, x2, y2), each created once when the
 * interface is loaded.
 */
package com.oplus.camera.tinyscreen;

import android.view.animation.PathInterpolator;

public interface Constants {
    // 時間函式
    PathInterpolator COUI_MOVE_EASE = new PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f);
    PathInterpolator COUI_EASE = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    PathInterpolator TRANSLATION_Y = new PathInterpolator(0.48f, 0.0f, 0.4f, 0.63f);
}
