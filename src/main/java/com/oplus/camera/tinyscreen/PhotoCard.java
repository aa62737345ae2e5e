/*
 * Gives the base card its photo-mode look and its launch animation: white text, the photo
 * background, and an icon bitmap that is rendered once in initialized(). createCardAnimator builds
 * four value animators that run as one AnimatorSet. Together they scale the overlay, move it to
 * the parent's vertical center, shrink the other cards and grow the overlay's size and corner
 * radius. onAnimatorEnd shows the real card again and resets every scale it touched, then removes
 * the overlay view 300 ms later. initialized() must run before getCardIcon() can return a bitmap.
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
 * PhotoCard.
 */
class PhotoCard extends BaseTinyCameraCard {
    /** The icon bitmap of this card. */
    private Bitmap mCardIconBitmap = null;

    /**
     * The constructor of PhotoCard.
     *
     * @param context      The context.
     * @param parentLayout The parent layout.
     * @param otherViews   The other views
     */
    public PhotoCard(@NonNull Context context, @NonNull CameraTinyScreenLayout parentLayout,
            @NonNull List<ViewGroup> otherViews) {
        super(context, parentLayout, otherViews);
    }

    @Override
    protected Bitmap getCardIcon() {
        // Stays null until initialized() runs, and also stays null when the vector drawable
        // reports a non-positive intrinsic size.
        return mCardIconBitmap;
    }

    @Override
    protected int getCardTextColor() {
        return getContext().getColor(android.R.color.white);
    }

    @Override
    protected int getCardBackgroundResourceId() {
        return R.drawable.camera_card_photo_bg;
    }

    @Override
    public void initialized() {
        // Base initialization runs before this card looks up its own view and icon.
        super.initialized();

        // The view with this id must be a TinyCardView, or the cast throws ClassCastException.
        mCardView = (TinyCardView) mParent.findViewById(R.id.camera_card_photo);
        mCardView.setOnTouchListener(this);
        // Draws the vector drawable into an ARGB_8888 bitmap at its intrinsic size.
        final Bitmap bitmap = Utils.getBitmapFromVectorDrawable(getContext(),
                R.drawable.camera_card_photo_icon);
        mCardIconBitmap = bitmap;
    }

    @Override
    protected Animator createCardAnimator(@NonNull ViewGroup animCardParent,
            @NonNull View animatedCard, @NonNull CardAnimView animCardView) {
        // Resets the base alpha field to fully opaque each time a new animator is built.
        mAnimAlpha = 1.0f;
        final AnimatorSet animatorSet = new AnimatorSet();

        // ===== 创建动卡卡片缩放动画 =====
        final ValueAnimator cardScaleAnimator = ValueAnimator.ofFloat(0.95f, 1f);
        // The overlay grows from 95% to full size during the first 400 ms.
        cardScaleAnimator.setDuration(400L);
        cardScaleAnimator.setInterpolator(Constants.COUI_MOVE_EASE);
        cardScaleAnimator.addUpdateListener((animator) -> {
            final float progress = (Float) animator.getAnimatedValue();
            animCardView.setScale(progress, progress);
        });

        // ===== 创建动卡卡片位置平移动画 =====
        final float targetCarCenterY = animCardParent.getHeight() / 2.0f
                - animatedCard.getHeight() / 2.0f - animatedCard.getTop();
        // The offset moves the card's center to the parent's vertical center. For example, a
        // parent 400 tall and a card 100 tall at top 50 give 200 - 50 - 50 = 100 px down.
        final ValueAnimator cardTranslateYAnimator = ValueAnimator.ofFloat(0f, targetCarCenterY);
        cardTranslateYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // -1 means the starting center has not been read yet.
            private float mBaseShowCy = -1f;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float progress = (float) animation.getAnimatedValue();
                final CardAnimView.BitmapParam animParam = animCardView.getParams();
                if (-1f == mBaseShowCy) {
                    // The starting center is captured on the first frame, so later frames add the
                    // offset to a fixed base instead of adding it again and again.
                    mBaseShowCy = animParam.mViewShowCy;
                }
                // Sets the absolute center, base plus offset, with fractional pixels kept.
                animParam.mViewShowCy = mBaseShowCy + progress;

                animCardView.invalidate();
            }
        });
        cardTranslateYAnimator.setInterpolator(Constants.TRANSLATION_Y);
        cardTranslateYAnimator.setDuration(233L);
        // The 167 ms delay plus 233 ms of run time ends at 400 ms, together with the scale
        // animator.
        cardTranslateYAnimator.setStartDelay(167L);

        // ===== 创建其他卡片缩放动画 =====
        final ValueAnimator otherCardScaleAnimator = ValueAnimator.ofFloat(1f, 0.9f);
        // The other cards shrink to 90% between 167 and 400 ms.
        otherCardScaleAnimator.setDuration(233L);
        otherCardScaleAnimator.setInterpolator(Constants.COUI_EASE);
        otherCardScaleAnimator.setStartDelay(167L);
        otherCardScaleAnimator.addUpdateListener((animator) -> {
            final float progress = (Float) animator.getAnimatedValue();
            // Each view in mOtherViews gets the same factor on both axes.
            for (ViewGroup card : mOtherViews) {
                card.setScaleX(progress);
                card.setScaleY(progress);
            }
        });

        // ===== 创建弹窗展开动画 =====
        final ValueAnimator cardExpandAnimator = ValueAnimator.ofFloat(0f, 1f);
        cardExpandAnimator.setDuration(333L);
        // Runs from 300 to 633 ms, the last of the four to finish, so the whole set lasts 633 ms.
        cardExpandAnimator.setStartDelay(300L);
        cardExpandAnimator.setInterpolator(Constants.COUI_MOVE_EASE);
        cardExpandAnimator.addUpdateListener((animator) -> {
            final float progress = (Float) animator.getAnimatedValue();
            final CardAnimView.BitmapParam animParam = animCardView.getParams();
            // Linear blend from the small size to the maximum size. For example, width 100, max
            // 300 and progress 0.5 give 200.
            animParam.mViewShowWidth = sCardWidth
                    + (sCardMaxWidth - sCardWidth) * progress;
            animParam.mViewShowHeight = sCardHeight
                    + (sCardMaxHeight - sCardHeight) * progress;
            // The corner radius is blended from its start value to its end value in the same way.
            animParam.mDrawBitmapRadius = sCardCornerStartRadius
                    + (sCardCornerEndRadius - sCardCornerStartRadius) * progress;
            animCardView.invalidate();
        });

        // ===== 将所有动画组合并播放 =====
        animatorSet.playTogether(cardScaleAnimator, cardTranslateYAnimator,
                otherCardScaleAnimator, cardExpandAnimator);
        // The set is returned without being started.
        return animatorSet;
    }

    @Override
    protected void onAnimatorEnd(@NonNull ViewGroup animCardParent, @NonNull View animatedCard,
            @NonNull View cardAnimView) {
        // 在动画执行完成后，将停止位置的动卡卡片设置为可视状态
        animatedCard.setVisibility(View.VISIBLE);

        // 恢复卡片的属性
        animatedCard.setAlpha(1f);
        // Undoes the scaling on the real card.
        animatedCard.setScaleX(1f);
        animatedCard.setScaleY(1f);
        // Returns the other cards from 0.9 back to 1.
        for (ViewGroup card : mOtherViews) {
            // 恢复其他卡片的属性
            card.setScaleX(1f);
            card.setScaleY(1f);
        }

        // The overlay stays in animCardParent for 300 ms after the real card is shown, and is then
        // removed.
        executeDelay(() -> {
            // 删除动卡动画视图
            animCardParent.removeView(cardAnimView);
        }, 300L);
    }

    @Override
    protected String getCardConfigKey() {
        // Configuration key string for this card, handed to the base class.
        return "camera_mode_key_common";
    }

    @Override
    protected String getCardTextKey() {
        return "camera_mode_common";
    }

    @Override
    protected int getStartActivityModeType() {
        // Mode type number for this card, handed to the base class.
        return 0;
    }
}
