/*
 * Holds fixed lens-flare presets: a sun position, a circle end position, strengths for five
 * circles and a strength for the rainbow. SunnyDaytimeEffect takes a current preset and a next
 * preset and blends them by a gradient percent. In dark mode it takes the strengths straight from
 * DARKMODE instead.
 */
package com.oplus.weathereffect.sunny;

import com.valberen.gdxlite.math.Vector2;

/**
 * {@link SunnyDaytimeEffect}的配置文件
 *
 */
public enum SunnyConfig {

    /**
     * 白天早上使用的配置文件
     */
    MORNING(new Vector2(.2f, .65f), new Vector2(1.1f, .9f),
            25, 30, 30, 25, 12, 2),

    /**
     * 白天正常天气的配置文件
     */
    NOON(new Vector2(.5f, 1.0f), new Vector2(1.1f, .65f),
            20, 25, 20, 25, 18, 5),

    /**
     * NOON之后渐变到的配置文件
     */
    NIGHTFALL(new Vector2(.8F, .6F), new Vector2(1.1F, .9F),
            60, 50, 40, 40, 15, 3),

    /**
     * 深色模式使用的配置文件
     */
    DARKMODE(new Vector2(.2f, 1.05f), new Vector2(1.1f, .65f),
            20, 20, 20, 20, 10, 1);

    /**
     * 太阳的位置
     */
    public final Vector2 mSunPosition;

    /**
     * 圆结束的位置
     */
    public final Vector2 mCircleEndPosition;

    /**
     * 第一颗圆的强度
     */
    public final float mCircle1StrengthAdd;

    /**
     * 第二颗圆的强度
     */
    public final float mCircle2StrengthAdd;

    /**
     * 第三颗圆的强度
     */
    public final float mCircle3StrengthAdd;

    /**
     * 第四颗圆的强度
     */
    public final float mCircle4StrengthAdd;

    /**
     * 第五颗圆的强度
     */
    public final float mCircle5StrengthAdd;

    /**
     * 彩虹的强度
     */
    public final float mRainbowStrengthAdd;

    /**
     * Keeps the two Vector2 references as given, so every reader of a constant shares the same
     * vector objects. Changing one in place would alter that preset for all later reads.
     */
    SunnyConfig(Vector2 sun, Vector2 circleEnd,
                float circle1StrengthAdd, float circle2StrengthAdd,
                float circle3StrengthAdd, float circle4StrengthAdd,
                float circle5StrengthAdd, float rainbowStrengthAdd) {
        mSunPosition = sun;
        mCircleEndPosition = circleEnd;
        mCircle1StrengthAdd = circle1StrengthAdd;
        mCircle2StrengthAdd = circle2StrengthAdd;
        mCircle3StrengthAdd = circle3StrengthAdd;
        mCircle4StrengthAdd = circle4StrengthAdd;
        mCircle5StrengthAdd = circle5StrengthAdd;
        mRainbowStrengthAdd = rainbowStrengthAdd;
    }

}
