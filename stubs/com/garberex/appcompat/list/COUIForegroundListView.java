// Stand-in for the COUI support library's list view (not served): a ListView clipped to rounded corners.
package com.garberex.appcompat.list;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ListView;

/**
 * setRadius outlines the whole view with that radius, clipping only when it is positive.
 */
public class COUIForegroundListView extends ListView {
    private int mRadius;

    public COUIForegroundListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        mRadius = radius;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
            }
        });
        setClipToOutline(radius > 0);
    }
}
