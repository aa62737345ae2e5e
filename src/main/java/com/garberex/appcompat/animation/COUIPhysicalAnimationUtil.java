package com.garberex.appcompat.animation;

/**
 * 物理动画距离计算工具类
 */
public class COUIPhysicalAnimationUtil {
    private static final float RATIO_SCROLL_DIST = 0.3731f;
    private static final float RATIO_Y_SCALE_UP = 2.5f;

    /**
     * 通过偏移和最大overscroll距离获取实际overscroll距离
     * @param maxOverScrollDist 最大overscroll距离
     * @param overScrollDist 当前overscroll距离
     * @param fixedWithContentSize 视宽或内容宽
     * @return 需要overscroll的距离
     */
    public static int calcRealOverScrollDist(int maxOverScrollDist, int overScrollDist, int fixedWithContentSize) {
        // Shrinks linearly as the offset grows and reaches zero once the offset hits the size,
        // then is scaled by 2/5. For example, max 500, offset 250 and size 1000 give 150. A size
        // of zero returns 0.
        return (int) ((maxOverScrollDist * (1.0f - Math.min(Math.abs(overScrollDist) * 1.0f / fixedWithContentSize, 1.0f))) / 5.0f * 2.0f);
    }

    /**
     * 获取速率fling衰减的距离
     * @param maxFlingOverScrollDist 最大fling overscroll距离
     * @param velocity 速率
     * @param realDecelerationDist 实际衰减距离
     * @return flingDistance
     */
    public static int calcOverFlingDecelerateDist(int maxFlingOverScrollDist, int velocity, int realDecelerationDist) {
        // tanh keeps the extra distance below realDecelerationDist * 0.3731 however fast the
        // fling. Its sign follows the velocity.
        int maxFlingDist = maxFlingOverScrollDist + (int) (realDecelerationDist * RATIO_SCROLL_DIST * Math.tanh((velocity / 1.5f * RATIO_Y_SCALE_UP) / (realDecelerationDist * RATIO_SCROLL_DIST * 0.9f)));
        return maxFlingDist;
    }
}
