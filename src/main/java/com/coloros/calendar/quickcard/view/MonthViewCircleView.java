/*
 * Draws an anti-aliased stroked circle whose line width comes from a dimension resource; setColor
 * updates the paint color and requests a redraw.
 */
package com.coloros.calendar.quickcard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.coloros.calendar.quickcard.R;

/**
 * 绘制描边圆圈的View
 */
public class MonthViewCircleView extends View {
    private Paint mPaint;

    public MonthViewCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthViewCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.dp_2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke straddles the path, so shrinking by its width keeps it inside: width 100,
        // stroke 4 gives radius 48, outer edge 50.
        float radius = (getWidth() - mPaint.getStrokeWidth()) / 2.0f;
        canvas.drawCircle(getWidth() / 2.0f, getWidth() / 2.0f, radius, mPaint);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        // Without this the new color shows only on the next redraw.
        invalidate();
    }
}
