/*
 * Stand-in for the COUI number picker of the OEM support library, which Maven Central does not serve: a
 * vertical wheel of whole numbers with the members the timer's time picker calls. A drag moves the value a row
 * at a time, a tap above or below the middle steps once, and holding there keeps stepping.
 */
package com.garberex.appcompat.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Locale;

/**
 * Keeps a value clamped to [min, max] and draws it between its two neighbours in three equal rows,
 * skipping a neighbour that falls out of range. Every touch-driven change goes through
 * changeValue, which wraps the value when wrapping is on and tells the listener only when the
 * value really changed. A press above or below the middle row arms the stepper runnable, which
 * repeats the step while the press is held. Moving past touch slop cancels the stepper and starts
 * a drag, in which each row of travel moves the value by one from where the press began, downward
 * travel lowering it.
 */
public class COUINumberPicker extends View {

    public interface OnValueChangeListener {
        void onValueChange(COUINumberPicker picker, int oldVal, int newVal);
    }

    public interface Formatter {
        String format(int value);
    }

    private final Paint mSelectorTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWheelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMinValue;
    private int mMaxValue;
    private int mValue;
    private boolean mWrapSelectorWheel;
    private long mLongPressUpdateInterval = 300;
    private Formatter mFormatter;
    private OnValueChangeListener mOnValueChangeListener;
    private float mDownY;
    private int mDownValue;
    private boolean mDragged;
    private int mStep;
    private final Runnable mStepper = new Runnable() {
        @Override
        public void run() {
            changeValue(mValue + mStep);
            postDelayed(this, mLongPressUpdateInterval);
        }
    };

    public COUINumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics());
        mSelectorTextPaint.setTextSize(size);
        mSelectorTextPaint.setTextAlign(Paint.Align.CENTER);
        mSelectorTextPaint.setColor(0xFF202124);
        mWheelTextPaint.setTextSize(size * 0.75f);
        mWheelTextPaint.setTextAlign(Paint.Align.CENTER);
        mWheelTextPaint.setColor(0x66202124);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    public Paint getSelectorTextPaint() {
        return mSelectorTextPaint;
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        mMaxValue = Math.max(mMaxValue, minValue);
        setValue(mValue);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        mMinValue = Math.min(mMinValue, maxValue);
        setValue(mValue);
    }

    public void setOnLongPressUpdateInterval(long interval) {
        mLongPressUpdateInterval = interval;
    }

    public void setWrapSelectorWheel(boolean wrap) {
        mWrapSelectorWheel = wrap;
    }

    public void setTwoDigitFormatter() {
        setFormatter(value -> String.format(Locale.getDefault(), "%02d", value));
    }

    public void setFormatter(Formatter formatter) {
        mFormatter = formatter;
        invalidate();
    }

    public int getValue() {
        return mValue;
    }

    /** Sets the value, clamped to the range, without telling the listener. */
    public void setValue(int value) {
        mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
        invalidate();
    }

    private int wrap(int value) {
        if (mWrapSelectorWheel) {
            int count = mMaxValue - mMinValue + 1;
            return mMinValue + Math.floorMod(value - mMinValue, count);
        }
        return value;
    }

    private void changeValue(int value) {
        int old = mValue;
        setValue(wrap(value));
        if (old != mValue && mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChange(this, old, mValue);
        }
    }

    private String text(int value) {
        return mFormatter != null ? mFormatter.format(value) : String.valueOf(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = getHeight() / 3f;
        float x = getWidth() / 2f;
        for (int i = -1; i <= 1; i++) {
            int value = wrap(mValue + i);
            if (value < mMinValue || value > mMaxValue) {
                continue;
            }
            Paint paint = i == 0 ? mSelectorTextPaint : mWheelTextPaint;
            float baseline = row * (i + 1) + row / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text(value), x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float row = getHeight() / 3f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownValue = mValue;
                mDragged = false;
                mStep = 0;
                if (mDownY < row || mDownY > row * 2) {
                    mStep = mDownY < row ? -1 : 1;
                    postDelayed(mStepper, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (mDragged || Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragged = true;
                    removeCallbacks(mStepper);
                    changeValue(mDownValue - Math.round(dy / row));
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean held = mStep != 0 && event.getEventTime() - event.getDownTime()
                        >= ViewConfiguration.getLongPressTimeout();
                removeCallbacks(mStepper);
                if (!mDragged && !held && mStep != 0) {
                    changeValue(mValue + mStep);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mStepper);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
