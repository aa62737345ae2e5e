/*
 * Turns a raw touch stream into long-press events. If the finger stays within 20 pixels of its
 * down point for 500 ms, onLongTouchDown fires, later moves are forwarded with per-event deltas,
 * and lifting or cancelling ends the press. A delayed Runnable posted on the view carries the
 * timing, so the start callback runs from the view's message queue.
 */
package com.oplus.weathereffect.controller;

import android.view.MotionEvent;
import android.view.View;

public class LongTouchController{
    private View mView;
    private LongTouchListener mListener;

    private float mDownX;
    private float mDownY;
    private float mMoveX;
    private float mMoveY;

    private boolean mIsMoved = false;
    private boolean mIsLongTouching = false;

    public LongTouchController(View view, LongTouchListener listener) {
        mView = view;
        mListener = listener;
    }

    /**
     * Always returns true, so the view keeps receiving the rest of the gesture after ACTION_DOWN.
     */
    public boolean processTouchEvent(MotionEvent event) {
        float xInViewport = event.getX();
        float yInViewport = event.getY();

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = xInViewport;
                mDownY = yInViewport;
                mMoveX = xInViewport;
                mMoveY = yInViewport;
                mIsMoved = false;
                checkForLongTouch();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onLongTouchUp is sent on every up or cancel, even when the 500 ms timer never
                // fired.
                removeLongTouchCallback();
                if (mListener != null) {
                    mListener.onLongTouchUp();
                }
                mIsLongTouching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured against the previous event, not the down point; for example,
                // moves to x 100 and then 104 report dx 4.
                float dx = xInViewport - mMoveX;
                float dy = yInViewport - mMoveY;
                mMoveX = xInViewport;
                mMoveY = yInViewport;
                if (mIsLongTouching && mListener != null) {
                    mListener.onLongTouchMove(xInViewport, yInViewport, dx, dy);
                }
                // The 20 pixel drift test is against the down point and only cancels a pending
                // timer; once a long touch has started, further drift still reaches
                // onLongTouchMove.
                if  (!mIsMoved && (Math.abs(mDownX - xInViewport) > 20 || Math.abs(mDownY - yInViewport) > 20)) {
                    mIsMoved = true;
                    removeLongTouchCallback();
                }
                break;
            default:
                break;
        }

        return true;
    }

    private Runnable mCheckLongTouchRunnable = new Runnable() {
        @Override
        public void run() {
            mIsLongTouching = true;
            if (mListener != null) {
                mListener.onLongTouchDown();
            }
        }
    };

    private void checkForLongTouch() {
        if (mView != null) {
            mView.postDelayed(mCheckLongTouchRunnable, 500);
        }
    }

    private void removeLongTouchCallback() {
        if (mView != null) {
            mView.removeCallbacks(mCheckLongTouchRunnable);
        }
    }
}
