// Stand-in for the COUI support library's move ease curve (not served): a plain ease-out path.
package com.garberex.appcompat.animation;

import android.view.animation.PathInterpolator;

public class COUIMoveEaseInterpolator extends PathInterpolator {
    public COUIMoveEaseInterpolator() {
        super(0.3f, 0f, 0.1f, 1f);
    }
}
