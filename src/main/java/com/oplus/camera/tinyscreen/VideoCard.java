/*
 * Provides the video-mode camera card for the tiny screen. initialized() looks up the card view
 * and loads three bitmaps and the rec-icon margins; the draw methods skip any bitmap that is still
 * null. createCardAnimator() builds a set that scales the animated card copy, moves it to the
 * root's vertical centre, grows it to full size and shrinks the other views. onAnimatorEnd()
 * undoes those changes and removes the copy. The two draw overrides paint the focus and rec icons
 * over the base class drawing, and the last methods return fixed keys and a mode type.
 */
package com.oplus.camera.tinyscreen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * the video card handle class
 */
class VideoCard extends BaseTinyCameraCard {

    /**
     * the camera icon image of card
     */
    private Bitmap mCardIcon = null;

    /**
     * the focus inner image of card
     */
    private Bitmap mCardFocusBitmap = null;

    /**
     * the rec image of card
     */
    private Bitmap mRecBitmap = null;

    /**
     * the margin start of rec icon
     */
    private float mRecMarginStart = 0;

    /**
     * the margin top of rec icon
     */
    private float mRecMarginTop = 0;

    /**
     * the constructor of video card
     *
     * @param context the context
     * @param parent the parent view
     * @param otherViews the other view need show animator
     */
    public VideoCard(Context context, CameraTinyScreenLayout parent,
            List<ViewGroup> otherViews) {
        super(context, parent, otherViews);
    }

    /**
     * Calls super first, then registers this card as the touch listener of its view in the parent
     * layout; until this runs, the bitmaps stay null and no icons are drawn.
     */
    @Override
    public void initialized() {
        super.initialized();
        mCardView = mParent.findViewById(R.id.camera_card_video);
        mCardView.setOnTouchListener(this);
        Resources resources = getContext().getResources();
        mRecMarginStart = Utils.getTinyScreenDimension(resources, R.dimen.icon_rec_margin_start);
        mRecMarginTop = Utils.getTinyScreenDimension(resources, R.dimen.icon_rec_margin_top);
        mCardIcon = Utils.getBitmapFromVectorDrawable(getContext(), R.drawable.camera_card_video_icon);
        mCardFocusBitmap = Utils.getBitmapFromVectorDrawable(getContext(), R.drawable.camera_card_video_focus);
        mRecBitmap = Utils.getBitmapFromVectorDrawable(getContext(), R.drawable.camera_card_video_rec);
    }

    /**
     * The four animators start together, but their delays stagger them: the scale runs 0–400 ms,
     * the move and the other-view shrink run 167–400 ms, and the size change runs 300–633 ms, so
     * the set ends at about 633 ms.
     */
    @Override
    protected Animator createCardAnimator(ViewGroup rootView, View cardView, CardAnimView animCardView) {
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator cardScale = ValueAnimator.ofFloat(0.95f, 1.0f);
        cardScale.setDuration(400L);
        cardScale.setInterpolator(Constants.COUI_MOVE_EASE);
        cardScale.addUpdateListener(animation -> {
            float scale = (float) animation.getAnimatedValue();
            animCardView.setScale(scale, scale);
        });

        // The end offset carries the card centre to the root's vertical centre: with top 100,
        // height 40 and root height 400, it is -(100 - 200) - 20 = 80, moving the centre from 120
        // to 200.
        ValueAnimator cardMoveAnimator = ValueAnimator.ofFloat(0, -(cardView.getTop() - (rootView.getHeight() / 2.0f))
                - (cardView.getHeight()) / 2.0f);
        cardMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Set to -1 as a sentinel so the first update records the starting centre; each later
            // update adds the offset to that base instead of stacking offsets.
            private float mBaseShowCy = -1.0f;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue();
                CardAnimView.BitmapParam bitmapParam = animCardView.getParams();
                if (-1.0f == mBaseShowCy) {
                    mBaseShowCy = bitmapParam.mViewShowCy;
                }
                // The int cast truncates the sum, so the centre moves in whole pixels.
                bitmapParam.mViewShowCy = (int) (mBaseShowCy + offset);
                animCardView.invalidate();
            }
        });
        cardMoveAnimator.setInterpolator(Constants.TRANSLATION_Y);
        cardMoveAnimator.setDuration(233L);
        cardMoveAnimator.setStartDelay(167L);

        ValueAnimator cardSizeAnimator = ValueAnimator.ofFloat(0, 1.0f);
        cardSizeAnimator.setDuration(333L);
        cardSizeAnimator.setStartDelay(300L);
        cardSizeAnimator.setInterpolator(Constants.COUI_MOVE_EASE);
        cardSizeAnimator.addUpdateListener(animation -> {
            float sizeRatio = (float) animation.getAnimatedValue();
            CardAnimView.BitmapParam bitmapParam = animCardView.getParams();
            // Interpolates linearly from the card size at ratio 0 to the max size at ratio 1: a
            // width of 100, max 300 and ratio 0.5 give 200; the start value is cast to int before
            // the blend.
            bitmapParam.mViewShowWidth = (int) ((int) sCardWidth + (sCardMaxWidth - sCardWidth) * sizeRatio);
            bitmapParam.mViewShowHeight = (int) ((int) sCardHeight + (sCardMaxHeight - sCardHeight) * sizeRatio);
            // The corner radius blends the same way, from the start radius to the end radius.
            bitmapParam.mDrawBitmapRadius = sCardCornerStartRadius + (sCardCornerEndRadius - sCardCornerStartRadius) * sizeRatio;
            animCardView.invalidate();
        });

        // Shrinks every other view to 90%; onAnimatorEnd sets them back to 1.
        ValueAnimator otherCardScaleAnim = ValueAnimator.ofFloat(1.0f, 0.9f);
        otherCardScaleAnim.setDuration(233L);
        otherCardScaleAnim.setInterpolator(Constants.COUI_EASE);
        otherCardScaleAnim.setStartDelay(167L);
        otherCardScaleAnim.addUpdateListener(animation -> {
            float scale = (float) animation.getAnimatedValue();
            for (ViewGroup otherView : mOtherViews) {
                otherView.setScaleX(scale);
                otherView.setScaleY(scale);
            }
        });
        animatorSet.playTogether(cardScale, cardMoveAnimator, cardSizeAnimator, otherCardScaleAnim);
        return animatorSet;
    }

    /**
     * Makes the real card fully visible and unscaled again and resets the other views; the
     * animated copy is removed only after a 300 ms delay, so for that time it stays over the card.
     */
    @Override
    protected void onAnimatorEnd(ViewGroup rootView, View cardView, View animCardView) {
        cardView.setVisibility(View.VISIBLE);
        cardView.setAlpha(1.0f);
        cardView.setScaleX(1.0f);
        cardView.setScaleY(1.0f);
        for (ViewGroup otherView : mOtherViews) {
            otherView.setScaleX(1.0f);
            otherView.setScaleY(1.0f);
        }
        executeDelay(() -> rootView.removeView(animCardView), 300L);
    }

    @Override
    protected void onDrawTailorBackground(Canvas canvas, Paint paint, float cx, float cy, boolean isRtl) {
        super.onDrawTailorBackground(canvas, paint, cx, cy, isRtl);
        if (mCardFocusBitmap != null) {
            canvas.save();
            mIconSrcRect.set(0, 0, mCardFocusBitmap.getWidth(), mCardFocusBitmap.getHeight());
            mIconDstRect.set(cx / 2.0f - mCardFocusBitmap.getWidth() / 2.0f,
                    cy / 2.0f - mCardFocusBitmap.getHeight() / 2.0f,
                    cx / 2.0f + mCardFocusBitmap.getWidth() / 2.0f,
                    cy / 2.0f + mCardFocusBitmap.getHeight() / 2.0f);
            canvas.drawBitmap(mCardFocusBitmap, mIconSrcRect, mIconDstRect, paint);
            canvas.restore();
        }
        if (mRecBitmap != null) {
            canvas.save();
            mIconSrcRect.set(0, 0, mRecBitmap.getWidth(), mRecBitmap.getHeight());
            if (isRtl) {
                mIconDstRect.set(cx - mRecMarginStart - mRecBitmap.getWidth(),
                        mRecMarginTop,
                        cx - mRecMarginStart,
                        mRecMarginTop + mRecBitmap.getHeight());
            } else {
                mIconDstRect.set(mRecMarginStart,
                        mRecMarginTop,
                        mRecMarginStart + mRecBitmap.getWidth(),
                        mRecMarginTop + mRecBitmap.getHeight());
            }
            canvas.drawBitmap(mRecBitmap, mIconSrcRect, mIconDstRect, paint);
            canvas.restore();
        }
    }

    @Override
    protected Bitmap getCardIcon() {
        return mCardIcon;
    }

    @Override
    protected int getCardTextColor() {
        return getContext().getColor(android.R.color.white);
    }

    @Override
    protected int getCardBackgroundResourceId() {
        return R.drawable.camera_card_video_bg;
    }

    @Override
    public void onAnimDraw(Canvas canvas, float cx, float cy, float rectX, float rectY, Paint paint) {
        super.onAnimDraw(canvas, cx, cy, rectX, rectY, paint);
        if (mCardFocusBitmap != null) {
            int alpha = paint.getAlpha();
            paint.setAlpha((int) (mAnimAlpha * 255));
            mIconSrcRect.set(0, 0, mCardFocusBitmap.getWidth(), mCardFocusBitmap.getHeight());
            mIconDstRect.set(rectX - mCardFocusBitmap.getWidth() / 2.0f,
                    rectY - mCardFocusBitmap.getHeight() / 2.0f,
                    rectX + mCardFocusBitmap.getWidth() / 2.0f,
                    rectY + mCardFocusBitmap.getHeight() / 2.0f);
            canvas.drawBitmap(mCardFocusBitmap, mIconSrcRect, mIconDstRect, paint);
            paint.setAlpha(alpha);
        }
        if (mRecBitmap != null) {
            int alpha = paint.getAlpha();
            paint.setAlpha((int) (mAnimAlpha * 255));
            mIconSrcRect.set(0, 0, mRecBitmap.getWidth(), mRecBitmap.getHeight());
            // Unlike the background draw, the direction comes from Utils.isLayoutRtl(), and the
            // horizontal position adds the card start margin to the rec margin.
            if (Utils.isLayoutRtl()) {
                mIconDstRect.set(cx - mRecMarginStart - sCardMarginStart - mRecBitmap.getWidth(),
                        rectY - (sCardHeight / 2.0f - mRecMarginTop),
                        cx - mRecMarginStart - sCardMarginStart ,
                        rectY - (sCardHeight / 2.0f - mRecMarginTop) + mRecBitmap.getHeight());
            } else {
                mIconDstRect.set(mRecMarginStart + sCardMarginStart ,
                        rectY - (sCardHeight / 2.0f - mRecMarginTop),
                        mRecMarginStart + sCardMarginStart + mRecBitmap.getWidth(),
                        rectY - (sCardHeight / 2.0f - mRecMarginTop) + mRecBitmap.getHeight());
            }
            canvas.drawBitmap(mRecBitmap, mIconSrcRect, mIconDstRect, paint);
            paint.setAlpha(alpha);
        }
    }

    /**
     * Returns fixed strings for the config and text keys.
     */
    @Override
    protected String getCardConfigKey() {
        return "camera_mode_key_video";
    }

    @Override
    protected String getCardTextKey() {
        return "camera_mode_video";
    }

    @Override
    protected int getStartActivityModeType() {
        return 6;
    }
}
