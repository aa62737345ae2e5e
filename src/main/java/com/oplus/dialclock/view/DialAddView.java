/*
 * Draws a round add button: a filled circle in one color with a plus sign in another color at its
 * center. Sizes start from resources, and each measure pass rescales the line dimensions by the
 * ratio of the new smaller side to the height they last matched. onSizeChanged then sets the
 * center and radius that onDraw uses, so drawing depends on measure and size change having run
 * first.
 */
package com.oplus.dialclock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.oplus.dialclock.R;
import com.oplus.dialclock.util.ClockUtil;

public class DialAddView extends View {

    private float mCircleBgRadius;

    private PointF mCenterPoint;
    private float mContentWidth = 0;

    private float mLineWidth;
    private float mLineLenth;

    private int mBgColor;
    private int mLineColor;

    /**
     * Size that the current line width and length correspond to; adapterSize sets it to the last
     * measured size, so later scale ratios stay relative.
     */
    private float mDefaultHeight;

    private float mScaleValue = 1;

    public DialAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Dial version 14 and later read a different base height resource.
        if (ClockUtil.getDialVersion(context) >= 14) {
            mDefaultHeight = context.getResources().getDimension(R.dimen.dial_world_height_14);
        } else {
            mDefaultHeight = context.getResources().getDimension(R.dimen.dial_world_height);
        }
        mLineWidth = context.getResources().getDimension(R.dimen.dial_world_add_line_width);
        mLineLenth = context.getResources().getDimension(R.dimen.dial_world_add_line_lenth);
        mBgColor = context.getResources().getColor(R.color.dial_world_add_bg_color);
        mLineColor = context.getResources().getColor(R.color.dial_world_add_line_color);

        Context clockContext = ClockUtil.getContextFromClock(context);
        // The accessibility label comes from the clock's resources and is set only when both that
        // context and the string id are found.
        if (clockContext != null) {
            int id = ClockUtil.INSTANCE.getClockResourceId(clockContext, "global_add_city", "string");
            if (id > -1) {
                setContentDescription(clockContext.getResources().getString(id));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the smaller side so the circle fits; a zero size keeps the width and scale from the
        // previous pass.
        int size = widthSize < heightSize ? widthSize : heightSize;
        if (size > 0) {
            mContentWidth = size;
        }
        if (mDefaultHeight > 0 && size > 0) {
            // Example: base height 100 and size 200 give scale 2; after adapterSize the base is
            // 200, so a repeat measure at 200 gives scale 1 and nothing grows twice.
            mScaleValue = size / mDefaultHeight;
            adapterSize();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mCenterPoint = new PointF(w / 2.0f, h / 2.0f);
        // The radius comes from the measured smaller side while the center comes from the actual
        // size, so the circle stays centered in a non-square view.
        mCircleBgRadius = mContentWidth / 2.0f;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.reset();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(mBgColor);

        canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mCircleBgRadius, paint);

        paint.setColor(mLineColor);
        paint.setStrokeWidth(mLineWidth);
        // A horizontal then a vertical stroke, each mLineLenth long and centered, form the plus.
        canvas.drawLine(mCenterPoint.x - mLineLenth / 2.0f, mCenterPoint.y,
                mCenterPoint.x + mLineLenth / 2.0f, mCenterPoint.y, paint);
        canvas.drawLine(mCenterPoint.x, mCenterPoint.y - mLineLenth / 2.0f,
                mCenterPoint.x, mCenterPoint.y + mLineLenth / 2.0f, paint);
    }

    private void adapterSize() {
        mDefaultHeight = mDefaultHeight * mScaleValue;

        mLineWidth = mLineWidth * mScaleValue;
        mLineLenth = mLineLenth * mScaleValue;
    }
}
