/*
 * Encodes a time of day as an int whose low byte is a phase index and whose second byte is zero by
 * day and nonzero at night. getPeriod derives the phase from sunrise, sunset and current minutes
 * and wraps across midnight.
 */
package com.oplus.weathereffect;

public class Period {

    /**
     * 259 is 0x103 and 260 is 0x104: the night byte plus indexes 3 and 4.
     */
    public static final int[] PERIOD_MAP = new int[] {
        0, 1, 2,
        259, 260
    };

    private static int getPeriodIndex(int period) {
        return period & 0xff;
    }

    public static boolean isDaytime(int period) {
        return getDayNightPeriod(period) == 0x00;
    }

    /**
     * The low byte is never negative, so only values from 5 to 255 fall back to index 0.
     */
    static int getSafePeriodIndex(int period) {
        int index = getPeriodIndex(period);
        if (index < 0 || index >= PERIOD_MAP.length) {
            index = getPeriodIndex(0);
        }

        return index;
    }

    public static int checkDarkMode(int period, boolean isDarkMode) {
        if (isDarkMode && Period.isDaytime(period)) {
            period = 260;
        }
        return period;
    }

    /**
     * Example: sunrise 360 and sunset 1080 give length 720. Current 420 gives 60, below 120, so 0;
     * 1000 gives 640, which lies from 600 up to 720, so 2; 300 wraps to 1380, so 259.
     */
    public static int getPeriod(TimeInfo timeInfo) {
        if (timeInfo == null) {
            return 0;
        }

        // 日出日落时间相同时，直接当做早上处理
        if (timeInfo.getSunsetTime() == timeInfo.getSunriseTime()) {
            return 0;
        }
        int length = timeInfo.getSunsetTime() - timeInfo.getSunriseTime();
        int current = timeInfo.getCurrentTime() - timeInfo.getSunriseTime();
        if (length < 0) {
            length += 1440;
        }
        if (current < 0) {
            current += 1440;
        }

        // 如果时间长度 小于 2小时，直接当做早上处理
        if (length < 120) {
            return 0;
        }

        if (current < 120) {
            return 0;
        } else if (current < length - 120) {
            return 1;
        } else if (current < length) {
            return 2;
        } else {
            return 259;
        }

    }

    public static int getDayNightPeriod(int period) {
        return period & 0xff00;
    }

}
