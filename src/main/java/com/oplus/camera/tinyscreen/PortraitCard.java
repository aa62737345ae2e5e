/*
 * Gives the base card its portrait-mode look and its launch animation: black text, the portrait
 * background, and an icon bitmap rendered in initialized(). createCardAnimator combines four value
 * animators that play together. They scale the overlay, move its center to the parent's middle,
 * expand its width, height and corner radius, and shrink the other cards to 90%. onAnimatorEnd
 * shows the real card again, resets all scales, and removes the overlay view after a 300 ms delay.
 * getCardIcon() returns null until initialized() has run.
 */
package com.oplus.camera.tinyscreen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The Portrait Card.
 */
class PortraitCard extends BaseTinyCameraCard {
    /** The icon bitmap of this card. */
    private Bitmap mCardIconBitmap = null;

    /**
     * The constructor of PortraitCard.
     *
     * @param context      The context.
     * @param parentLayout The parent layout.
     * @param otherViews   The other views
     */
    public PortraitCard(@NonNull Context context, @NonNull CameraTinyScreenLayout parentLayout,
            @NonNull List<ViewGroup> otherViews) {
        super(context, parentLayout, otherViews);
    }

    @Override
    protected int getCardBackgroundResourceId() {
        return R.drawable.camera_card_portrait_bg;
    }

    @Override
    public void initialized() {
        // Base setup runs before the portrait view and icon are looked up.
        super.initialized();

        // The layout view with this id must be a TinyCardView, or the cast fails.
        mCardView = (TinyCardView) mParent.findViewById(R.id.camera_card_portrait);
        mCardView.setOnTouchListener(this);
        // Null when the drawable's intrinsic width or height is not positive.
        final Bitmap bitmap = Utils.getBitmapFromVectorDrawable(getContext(),
                R.drawable.camera_card_portrait_icon);
        mCardIconBitmap = bitmap;
    }

    @Override
    protected Bitmap getCardIcon() {
        // Null before initialized() or after a failed icon conversion.
        return mCardIconBitmap;
    }

    @Override
    protected int getCardTextColor() {
        return getContext().getColor(android.R.color.black);
    }

    @Override
    protected Animator createCardAnimator(@NonNull ViewGroup animCardParent,
            @NonNull View animatedCard, @NonNull CardAnimView animCardView) {
        final AnimatorSet animatorSet = new AnimatorSet();

        // ===== 创建动卡卡片缩放动画 =====
        final ValueAnimator cardScaleAnimator = ValueAnimator.ofFloat(0.95f, 1f);
        // Scales the overlay from 0.95 to 1 over the first 400 ms.
        cardScaleAnimator.setDuration(400L);
        cardScaleAnimator.setInterpolator(Constants.COUI_MOVE_EASE);
        cardScaleAnimator.addUpdateListener((animator) -> {
            final float progress = (Float) animator.getAnimatedValue();
            animCardView.setScale(progress, progress);
        });

        // ===== 创建动卡卡片位置平移动画 =====
        final float targetCarCenterY = animCardParent.getHeight() / 2.0f
                - animatedCard.getHeight() / 2.0f - animatedCard.getTop();
        // The offset equals the parent's half height minus the card's half height minus the card's
        // top. For example, 400/2 - 100/2 - 50 = 100.
        final ValueAnimator cardTranslateYAnimator = ValueAnimator.ofFloat(0f, targetCarCenterY);
        cardTranslateYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // -1 marks the base center as not yet captured.
            private float mBaseShowCy = -1f;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float progress = (Float) animation.getAnimatedValue();
                final CardAnimView.BitmapParam animParam = animCardView.getParams();
                if (-1f == mBaseShowCy) {
                    // The base center is taken once on the first frame, so each later frame sets
                    // base plus offset instead of adding to the value it already changed.
                    mBaseShowCy = animParam.mViewShowCy;
                }
                // The (int) cast drops the fraction, so the center moves in whole pixels. For
                // example, 120.7 becomes 120.
                animParam.mViewShowCy = (int) (mBaseShowCy + progress);

                animCardView.invalidate();
            }
        });
        cardTranslateYAnimator.setInterpolator(Constants.TRANSLATION_Y);
        cardTranslateYAnimator.setDuration(233L);
        // Starts at 167 ms and finishes at 400 ms.
        cardTranslateYAnimator.setStartDelay(167L);

        // ===== 创建弹窗展开动画 =====
        final ValueAnimator cardExpandAnimator = ValueAnimator.ofFloat(0f, 1f);
        cardExpandAnimator.setDuration(333L);
        // Runs from 300 to 633 ms, which makes it the last animator to end.
        cardExpandAnimator.setStartDelay(300L);
        cardExpandAnimator.setInterpolator(Constants.COUI_MOVE_EASE);
        cardExpandAnimator.addUpdateListener((animator) -> {
            final float progress = (Float) animator.getAnimatedValue();
            final CardAnimView.BitmapParam animParam = animCardView.getParams();
            // The starting width is truncated first, then the blended result is truncated. For
            // example, start 100.6, max 300.6 and progress 0.5 give 100 + 100 = 200.
            animParam.mViewShowWidth = (int) ((int) sCardWidth + (sCardMaxWidth - sCardWidth) *
                    progress);
            animParam.mViewShowHeight = (int) ((int) sCardHeight + (sCardMaxHeight - sCardHeight) *
                    progress);
            // The radius keeps its fraction and moves linearly from the start radius to the end
            // radius.
            animParam.mDrawBitmapRadius = sCardCornerStartRadius
                    + (sCardCornerEndRadius  - sCardCornerStartRadius) * progress;
            animCardView.invalidate();
        });

        // ===== 创建其他卡片缩放动画 =====
        final ValueAnimator otherCardScaleAnimator = ValueAnimator.ofFloat(1f, 0.9f);
        // The other cards shrink from 1 to 0.9 between 167 and 400 ms.
        otherCardScaleAnimator.setDuration(233L);
        otherCardScaleAnimator.setInterpolator(Constants.COUI_EASE);
        otherCardScaleAnimator.setStartDelay(167L);
        otherCardScaleAnimator.addUpdateListener((animator) -> {
            final float progress = (Float) animator.getAnimatedValue();
            for (ViewGroup card : mOtherViews) {
                card.setScaleX(progress);
                card.setScaleY(progress);
            }
        });

        // ===== 将所有动画组合并播放 =====
        animatorSet.playTogether(cardScaleAnimator, cardTranslateYAnimator,
                cardExpandAnimator, otherCardScaleAnimator);
        // playTogether starts all four at once, each after its own delay, so their order in the
        // call does not matter.
        return animatorSet;
    }

    @Override
    protected void onAnimatorEnd(@NonNull ViewGroup animCardParent, @NonNull View animatedCard,
            @NonNull View cardAnimView) {
        // 在动画执行完成后，将停止位置的动卡卡片设置为可视状态
        animatedCard.setVisibility(View.VISIBLE);

        // 恢复卡片的属性
        animatedCard.setAlpha(1f);
        // Resets the real card's scale after the animation.
        animatedCard.setScaleX(1f);
        animatedCard.setScaleY(1f);
        // Undoes the 0.9 shrink on every other card.
        for (ViewGroup card : mOtherViews) {
            // 恢复其他卡片的属性
            card.setScaleX(1f);
            card.setScaleY(1f);
        }

        // The overlay is removed 300 ms after the real card is shown.
        executeDelay(() -> {
            // 删除动卡动画视图
            animCardParent.removeView(cardAnimView);
        }, 300L);
    }

    @Override
    protected String getCardConfigKey() {
        // Configuration key string that the base class uses for this card.
        return "camera_mode_key_portrait";
    }

    @Override
    protected String getCardTextKey() {
        return "camera_mode_portrait";
    }

    @Override
    protected int getStartActivityModeType() {
        // Mode type number that the base class uses for this card.
        return 2;
    }
}
