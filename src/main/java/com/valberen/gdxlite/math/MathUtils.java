/*
 * Float and int helpers shared by the math classes: clamping, degree-based sine and cosine,
 * tolerant comparison, and random numbers from one shared java.util.Random.
 */
package com.valberen.gdxlite.math;

import java.util.Random;

public final class MathUtils {
    public static final float PI = (float) Math.PI;
    public static final float degreesToRadians = PI / 180f;

    private static final Random sRandom = new Random();

    private MathUtils() {
    }

    /**
     * Returns min when value is below it, and otherwise max when value is above it. With min 0 and
     * max 10, -3 gives 0 and 12 gives 10.
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) return min;
        return value > max ? max : value;
    }

    public static float clamp(float value, float min, float max) {
        if (value < min) return min;
        return value > max ? max : value;
    }

    public static float sinDeg(float degrees) {
        return (float) Math.sin(degrees * degreesToRadians);
    }

    public static float cosDeg(float degrees) {
        return (float) Math.cos(degrees * degreesToRadians);
    }

    public static boolean isEqual(float a, float b, float tolerance) {
        return Math.abs(a - b) <= tolerance;
    }

    /**
     * Random float in [0, 1).
     */
    public static float random() {
        return sRandom.nextFloat();
    }

    /**
     * Random float in [start, end).
     */
    public static float random(float start, float end) {
        return start + sRandom.nextFloat() * (end - start);
    }

    /**
     * Random int in [0, range], both ends included.
     */
    public static int random(int range) {
        // range must be 0 or more, because nextInt rejects a bound of 0 or less; range 6 draws
        // from 0..6.
        return sRandom.nextInt(range + 1);
    }

    /**
     * Random int in [start, end], both ends included.
     */
    public static int random(int start, int end) {
        return start + sRandom.nextInt(end - start + 1);
    }
}
