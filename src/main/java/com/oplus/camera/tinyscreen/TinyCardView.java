package com.oplus.camera.tinyscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The Tiny Card View.
 */
public class TinyCardView extends View {
    /** The Paint. */
    private Paint mPaint = null;

    /** The callback when this View onDraw(). */
    private OnDrawInterface onDrawInterface;

    /**
     * The constructor of TinyCardView.
     *
     * @param context The Context.
     * @param attrs The attrs.
     */
    public TinyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Initialize this instance.
     */
    private void init() {
        // Bitmap filtering smooths scaled bitmaps, and dithering reduces banding.
        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        mPaint.setShader(null);
        // The view draws into a software layer that is composited with mPaint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = this.getWidth();
        final int height = this.getHeight();
        // Nothing is drawn until layout gives a size, so the callback always gets a non-zero width
        // and height.
        if (width == 0 || height == 0) {
            return;
        }

        // Without a callback, only the base View drawing happens.
        if (null != onDrawInterface) {
            onDrawInterface.onTinyCardDraw(canvas, width, height, mPaint);
        }
    }

    /**
     * Set the callback when this View onDraw().
     *
     * @param onDrawInterface The OnDrawInterface.
     */
    public void setOnDrawInterface(OnDrawInterface onDrawInterface) {
        // Passing null stops the callback.
        this.onDrawInterface = onDrawInterface;
    }

    /**
     * The interface that will be invoked when this View onDraw().
     */
    interface OnDrawInterface {
        /**
         * The interface that will be invoked when this View onDraw().
         *
         * @param canvas The Canvas.
         * @param width The view's width.
         * @param height The view's height.
         * @param paint The Paint.
         */
        void onTinyCardDraw(Canvas canvas, int width, int height, Paint paint);
    }
}
