/*
 * Draws a bitmap cropped to a rounded rectangle and scaled about the shown area's center, then
 * lets an optional callback paint an overlay. setBitmap must be called first, because it fills
 * BitmapParam and the matrix that onDraw reads. setScale rebuilds only the matrix around the
 * stored center. The rounded corners come from drawing the round rect as a mask and then the
 * bitmap with SRC_IN in the view's own software layer.
 */
package com.oplus.camera.tinyscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

class CardAnimView extends View {
    private Paint mPaint = null;
    private PorterDuffXfermode mSrcInMode = null;
    private PorterDuffXfermode mSrcOverMode = null;

    private Bitmap mBitmap = null;
    private Rect mDrawBitmapSrcRect = new Rect();
    private RectF mDrawBitmapDstRect = new RectF();
    private BitmapParam mParams = new BitmapParam();
    private Matrix mMatrix = new Matrix();

    private OnAnimDrawInterface mDrawInterface = null;

    public CardAnimView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Bitmap filtering and dithering smooth the scaled bitmap.
        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        mPaint.setShader(null);
        // A software layer gives the view its own buffer, so SRC_IN composites against the round
        // rect drawn just before, not against whatever is behind the view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint);

        mSrcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        mSrcOverMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
    }

    public BitmapParam getParams() {
        return mParams;
    }

    public void setBitmap(Bitmap bitmap, int viewShowLeft, int viewShowTop,
                          float scaleX, float scaleY, float viewShowWidth,
                          float viewShowHeight, float drawBitmapRadius) {
        mBitmap = bitmap;
        // Integer division rounds down, so a bitmap 1081 wide has its center at 540.
        mParams.mBitmapCenterX = bitmap.getWidth()/2;
        mParams.mBitmapCenterY = bitmap.getHeight()/2;
        mParams.mViewShowLeft = viewShowLeft;
        mParams.mViewShowTop = viewShowTop;
        mParams.mViewShowWidth = viewShowWidth;
        mParams.mViewShowHeight = viewShowHeight;
        // The center is in view coordinates; for example, width 400 and left 20 give 220.
        mParams.mViewShowCx = viewShowWidth/2 + viewShowLeft;
        mParams.mViewShowCy = viewShowHeight/2 + viewShowTop;
        mParams.mDrawBitmapRadius = drawBitmapRadius;
        mParams.mViewCanvasScaleX = scaleX;
        mParams.mViewCanvasScaleY = scaleY;
        mMatrix.reset();
        // Scaling pivots on the shown center, so that point stays fixed as the scale changes.
        mMatrix.setScale(scaleX, scaleY, mParams.mViewShowCx, mParams.mViewShowCy);
        // Until this flag is set, onDraw draws nothing.
        mParams.mbInitialized = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mBitmap == null || !mParams.mbInitialized) {
            return ;
        }

        // The source is a region the size of the shown area, centered on the bitmap. For a
        // 1000x800 bitmap shown at 400x300 it is (300, 250, 700, 550). Float values are truncated
        // to int.
        final int imgSrcLeft = ((int)(mParams.mBitmapCenterX - mParams.mViewShowWidth/2));
        final int imgSrcTop = ((int)(mParams.mBitmapCenterY - mParams.mViewShowHeight/2));
        final int imgSrcRight = (int)(imgSrcLeft + mParams.mViewShowWidth);
        final int imgSrcBottom = (int)(imgSrcTop + mParams.mViewShowHeight);
        mDrawBitmapSrcRect.set(imgSrcLeft, imgSrcTop, imgSrcRight, imgSrcBottom);

        // The destination is the shown area itself, because the center minus half the width equals
        // the left edge; left 20 and width 400 give 20 to 420.
        final float imgDstLeft = mParams.mViewShowCx - mParams.mViewShowWidth/2;
        final float imgDstTop = mParams.mViewShowCy - mParams.mViewShowHeight/2;
        final float imgDstRight = mParams.mViewShowCx + mParams.mViewShowWidth/2;
        final float imgDstBottom = mParams.mViewShowCy + mParams.mViewShowHeight/2;
        mDrawBitmapDstRect.set(imgDstLeft, imgDstTop, imgDstRight, imgDstBottom);

        // setMatrix replaces the canvas's whole matrix rather than concatenating onto it.
        canvas.setMatrix(mMatrix);

        // The mask is drawn fully opaque with no xfermode, since the previous frame may have left
        // SRC_OVER set and anti-aliasing turned off.
        mPaint.setAntiAlias(true);
        mPaint.setXfermode(null);
        mPaint.setAlpha(255);
        canvas.drawRoundRect(mDrawBitmapDstRect.left,
                             mDrawBitmapDstRect.top,
                             mDrawBitmapDstRect.right,
                             mDrawBitmapDstRect.bottom,
                             mParams.mDrawBitmapRadius,
                             mParams.mDrawBitmapRadius,
                             mPaint);

        // SRC_IN keeps bitmap pixels only where the round rect was drawn, which clips the corners.
        mPaint.setXfermode(mSrcInMode);
        canvas.drawBitmap(mBitmap, mDrawBitmapSrcRect, mDrawBitmapDstRect, mPaint);

        if (mDrawInterface != null) {
            // The overlay shares the same paint with SRC_OVER and no anti-aliasing; the next
            // onDraw resets these settings before drawing the mask.
            mPaint.setAntiAlias(false);
            mPaint.setXfermode(mSrcOverMode);
            mDrawInterface.onAnimDraw(canvas, getWidth(), getHeight(),
                    mParams.mViewShowCx, mParams.mViewShowCy, mPaint);
        }
    }

    public void setOnAnimDrawInterface(OnAnimDrawInterface drawInterface) {
        this.mDrawInterface = drawInterface;
    }

    /**
     * Before setBitmap, the stored center is (0, 0), so the scale would pivot on the view's
     * origin.
     */
    public void setScale(float scaleX, float scaleY) {
        mMatrix.reset();
        mParams.mViewCanvasScaleX = scaleX;
        mParams.mViewCanvasScaleY = scaleY;
        mMatrix.setScale(scaleX, scaleY, mParams.mViewShowCx, mParams.mViewShowCy);

        invalidate();
    }

    /**
     * A mutable holder returned by getParams by reference, so a caller reading it sees later
     * updates.
     */
    static class BitmapParam {
        /**
         * Stays -1 until setBitmap computes the center.
         */
        public int mBitmapCenterX = -1;
        public int mBitmapCenterY = -1;

        public float mViewShowWidth = 0;
        public float mViewShowHeight = 0;
        public float mViewCanvasScaleX = 1;
        public float mViewCanvasScaleY = 1;
        public int mViewShowLeft = 0;
        public int mViewShowTop = 0;
        public float mDrawBitmapRadius;

        public float mViewShowCx = 0;
        public float mViewShowCy = 0;

        public boolean mbInitialized = false;
    }

    public interface OnAnimDrawInterface {
        void onAnimDraw(Canvas canvas, float viewWidth, float viewHeight,
                        float shownViewCenterX, float shownViewCenterY, Paint paint);
    }
}
