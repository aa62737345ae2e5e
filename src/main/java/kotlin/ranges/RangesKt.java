/*
 * Exposes Kotlin range helpers as static methods, each passing its arguments unchanged to the
 * same-named method of RangesKt___RangesKt, which the class also extends. Java picks among the
 * int, long, float and double overloads by argument type at compile time.
 */
package kotlin.ranges;

public final class RangesKt extends RangesKt___RangesKt {
    /**
     * Half-open: until(0, 3) covers 0, 1 and 2, and a to at or below _this gives an empty range.
     */
    public static IntRange until(int _this, int to) {
        return RangesKt___RangesKt.until(_this, to);
    }

    /**
     * Counts down by one with both ends included, so downTo(3, 0) gives 3, 2, 1, 0.
     */
    public static IntProgression downTo(int _this, int to) {
        return RangesKt___RangesKt.downTo(_this, to);
    }

    public static long coerceIn(long _this, long minimumValue, long maximumValue) {
        return RangesKt___RangesKt.coerceIn(_this, minimumValue, maximumValue);
    }

    /**
     * Clamps into the closed interval, so coerceIn(15, 0, 10) returns 10 and coerceIn(-2, 0, 10)
     * returns 0.
     */
    public static int coerceIn(int _this, int minimumValue, int maximumValue) {
        return RangesKt___RangesKt.coerceIn(_this, minimumValue, maximumValue);
    }

    public static float coerceAtMost(float _this, float maximumValue) {
        return RangesKt___RangesKt.coerceAtMost(_this, maximumValue);
    }

    public static int coerceAtMost(int _this, int maximumValue) {
        return RangesKt___RangesKt.coerceAtMost(_this, maximumValue);
    }

    public static double coerceAtMost(double _this, double maximumValue) {
        return RangesKt___RangesKt.coerceAtMost(_this, maximumValue);
    }

    public static long coerceAtMost(long _this, long maximumValue) {
        return RangesKt___RangesKt.coerceAtMost(_this, maximumValue);
    }

    public static float coerceAtLeast(float _this, float minimumValue) {
        return RangesKt___RangesKt.coerceAtLeast(_this, minimumValue);
    }

    public static int coerceAtLeast(int _this, int minimumValue) {
        return RangesKt___RangesKt.coerceAtLeast(_this, minimumValue);
    }

    public static long coerceAtLeast(long _this, long minimumValue) {
        return RangesKt___RangesKt.coerceAtLeast(_this, minimumValue);
    }
}
