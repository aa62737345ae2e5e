/*
 * Picks random start and end points for one lightning bolt inside a window of a given size. The
 * constructor stores the size and calls init, which derives the sampling bounds and overwrites the
 * field defaults. generate then samples points for one LightningType and leaves them in the public
 * m_startPoint and m_endPoint for the caller to read. Vertical types start at the window's full
 * height and end 200 below mid-height. Horizontal types span the full width.
 */
package com.oplus.weathereffect.thunder;

import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.math.Vector2;

public class LightningStartEndInfo {
    private float verticalStartX = 200;
    private float verticalEndX = 880;
    private float verticalStartY = 2184;
    private float verticalEndY = 900;
    private float horizontalStartY = 2184;
    private float horizontalEndY = 2000;
    private float horizontalMaxY = 1500;
    private float horizontalMinY = 1200;
    private float mWinWidth, mWinHeight;
    public Vector2 m_startPoint, m_endPoint;

    public LightningStartEndInfo(float mWinWidth, float mWinHeight) {
        this.mWinWidth = mWinWidth;
        this.mWinHeight = mWinHeight;
        init();
    }

    /**
     * Example for a 1080x2340 window: start x is in [200, 880] and vertical bolts end at y 970.
     * Horizontal start y is in [2140, 2340], and horizontal end y is in [1740, 1940].
     */
    public void init() {
        verticalStartX = 200;
        verticalEndX = mWinWidth - 200;
        verticalStartY = mWinHeight;
        verticalEndY = mWinHeight / 2 - 200;
        horizontalStartY = mWinHeight;
        horizontalEndY = mWinHeight - 200;
        horizontalMaxY = mWinHeight - 400;
        horizontalMinY = mWinHeight - 600;
    }

    public void generate(LightningType type) {

        // All three values are sampled on every call, even when the chosen case uses only some of
        // them.
        float x_start = MathUtils.random(verticalStartX, verticalEndX);
        float y_max = MathUtils.random(horizontalStartY, horizontalEndY);
        float y_min = MathUtils.random(horizontalMinY, horizontalMaxY);

        switch (type) {
            case LeftVertical:
                // The end x lies between 0 and the start x, so the bolt leans toward x = 0;
                // RightVertical mirrors this toward the window width.
                float x_end = MathUtils.random(0, x_start);
                m_startPoint = new Vector2(x_start, verticalStartY);
                m_endPoint = new Vector2(x_end, verticalEndY);
                break;
            case RightVertical:
                float x_end1 = MathUtils.random(x_start, mWinWidth);
                m_startPoint = new Vector2(x_start, verticalStartY);
                m_endPoint = new Vector2(x_end1, verticalEndY);
                break;
            case LeftHorizontal:
                m_startPoint = new Vector2(0, y_max);
                m_endPoint = new Vector2(mWinWidth, y_min);
                break;
            case RightHorizontal:
                m_startPoint = new Vector2(mWinWidth, y_max);
                m_endPoint = new Vector2(0, y_min);
                break;
            case TopLeftHorizontal:
                // The top-corner types start on the top edge within 200 of a side and cross to the
                // opposite side at a sampled y_min.
                float x1 = MathUtils.random(0, verticalStartX);
                m_startPoint = new Vector2(x1, mWinHeight);
                m_endPoint = new Vector2(mWinWidth, y_min);
                break;
            case TopRightHorizontal:
                float x2 = MathUtils.random(verticalEndX, mWinWidth);
                m_startPoint = new Vector2(x2, mWinHeight);
                m_endPoint = new Vector2(0, y_min);
                break;
            // An unmatched type leaves both points as they were from the previous call, or null
            // before any call.
            default:
                break;
        }
    }
}
