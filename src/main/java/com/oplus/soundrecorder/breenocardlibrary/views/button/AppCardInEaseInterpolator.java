/*
 * Cubic Bezier easing through (0,0) and (0.1,1); the feedback helper uses it for release
 * animations.
 */
package com.oplus.soundrecorder.breenocardlibrary.views.button;

import android.view.animation.PathInterpolator;

public class AppCardInEaseInterpolator extends PathInterpolator {

    public AppCardInEaseInterpolator() {
        super(0, 0, 0.1f, 1);
    }

}
