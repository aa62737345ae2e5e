/*
 * Holds sunrise, sunset and current times as ints, with value equality and cloning. It derives
 * whether the current time lies in the 120-unit window after sunrise or before sunset, and how far
 * through that window it is.
 */
package com.oplus.weathereffect;

/**
 * 时间信息
 */
public class TimeInfo implements Cloneable {

    /**
     * 日出时间
     */
    private int mSunriseTime;

    /**
     * 日落时间
     */
    private int mSunsetTime;

    /**
     * 当前时间
     */
    private int mCurrentTime;

    /**
     * 获取日出时间
     *
     * @return 日出时间
     */
    public int getSunriseTime() {
        return mSunriseTime;
    }

    /**
     * 设置日出时间
     *
     * @param sunrise 日出时间
     */
    public void setSunriseTime(int sunrise) {
        this.mSunriseTime = sunrise;
    }

    /**
     * 获取日落时间
     *
     * @return 日落时间
     */
    public int getSunsetTime() {
        return mSunsetTime;
    }

    /**
     * 设置日落时间
     *
     * @param sunset 日落时间
     */
    public void setSunsetTime(int sunset) {
        this.mSunsetTime = sunset;
    }

    /**
     * 获取当前时间
     *
     * @return 当前时间
     */
    public int getCurrentTime() {
        return mCurrentTime;
    }

    /**
     * 设置当前时间
     *
     * @param time 当前时间
     */
    public void setCurrentTime(int time) {
        this.mCurrentTime = time;
    }

    /**
     * 重写equals方法
     *
     * @param other 另一个TimeInfo对象
     * @return true表示相同，false表示不同
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TimeInfo)) {
            return false;
        }
        return mCurrentTime == ((TimeInfo)other).mCurrentTime
            && mSunsetTime == ((TimeInfo)other).mSunsetTime
            && mSunriseTime == ((TimeInfo)other).mSunriseTime;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, so equal objects hash alike.
        int result = mCurrentTime;
        result = 31 * result + mSunsetTime;
        result = 31 * result + mSunriseTime;
        return result;
    }

    public boolean needGradient() {
        // False when sunset is at or before sunrise, such as a span that crosses midnight, and
        // then getGradientPercent returns 0.
        return mSunsetTime > mSunriseTime;
    }

    public boolean needSunrise() {
        return between(mSunriseTime, mSunriseTime + 120, mCurrentTime);
    }

    public boolean needSunset() {
        return between(mSunsetTime - 120, mSunsetTime, mCurrentTime);
    }

    /**
     * Example: sunrise 360 and current 390 give 30 / 120 = 0.25. Sunset 1080 and current 1020 give
     * 1 - 60 / 120 = 0.5. When the windows overlap, the sunrise window is checked first.
     */
    public float getGradientPercent() {
        if (!needGradient()) {
            return 0.0f;
        }
        if (between(mSunriseTime, mSunriseTime + 120, mCurrentTime)) {
            return (mCurrentTime - mSunriseTime) / 120.0f;
        }
        if (between(mSunsetTime - 120, mSunsetTime, mCurrentTime)) {
            return 1.0f - (mSunsetTime - mCurrentTime) / 120.0f;
        }
        return 0;
    }

    @Override
    public String toString() {
        return "mCurrentTime " + mCurrentTime
            + " mSunriseTime " + mSunriseTime
            + " mSunsetTime " + mSunsetTime;
    }

    @Override
    public TimeInfo clone() {
        try {
            // All fields are ints, so the shallow copy is complete. The class implements
            // Cloneable, so the catch branch, which would return a zero-filled instance, is not
            // reached.
            return (TimeInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            TimeInfo info = new TimeInfo();
            Debugger.e("TimeInfo", e.getMessage());
            return info;
        }
    }

    /**
     * Both ends are inclusive, and an empty or reversed range matches nothing.
     */
    private boolean between(int start, int end, int current) {
        if (start >= end) {
            return false;
        }
        if (current >= start && current <= end) {
            return true;
        }
        return false;
    }
}
