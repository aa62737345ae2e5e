/*
 * Cubic Bezier easing through (0.3,0) and (0.1,1); the feedback helper uses it for press
 * animations.
 */
package com.oplus.soundrecorder.breenocardlibrary.views.button;

import android.view.animation.PathInterpolator;

public class AppCardMoveEaseInterpolator extends PathInterpolator {

    public AppCardMoveEaseInterpolator() {
        super(0.3f, 0, 0.1f, 1);
    }

}
