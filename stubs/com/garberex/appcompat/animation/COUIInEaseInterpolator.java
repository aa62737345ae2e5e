// Stand-in for the COUI support library's in-ease curve (not served): a plain ease-in-out path.
package com.garberex.appcompat.animation;

import android.view.animation.PathInterpolator;

public class COUIInEaseInterpolator extends PathInterpolator {
    public COUIInEaseInterpolator() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
