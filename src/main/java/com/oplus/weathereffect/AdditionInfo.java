/*
 * Bundles wind level and direction, time info, a PM value, the phone's fold state, and sunrise and
 * sunset types into a mutable, cloneable value. The shorter constructors chain into the full one,
 * which substitutes defaults for a null wind level, time info or fold state. equals compares every
 * field, but it checks the sunrise and sunset types only when this instance's TimeInfo reports it
 * needs them. clone deep-copies TimeInfo and shares the enum values.
 */
package com.oplus.weathereffect;

import java.util.Objects;

public class AdditionInfo implements Cloneable{
    private WindLevel mWindLevel;
    private TimeInfo mTimeInfo;
    private int mPMValue;
    private PhoneFoldState mPhoneFoldState;
    private WindDirection mWindDirection;
    private int mSunriseType;
    private int mSunsetType;

    public enum WindDirection {
        /**
         * Each constant carries a numeric code in mWindDirection: 1 for left and 2 for right.
         */
        LEFTWIND(1), RIGHTWIND(2);
        public final int mWindDirection;

        private WindDirection(int windDirection) {
            mWindDirection = windDirection;
        }
    }

    public AdditionInfo() {
        // Defaults are LIGHT wind, a fresh TimeInfo and PM 0, then, through the next constructor,
        // FOLDED, LEFTWIND, and sunrise and sunset types of 0.
        this(WindLevel.LIGHT, new TimeInfo(), 0);
    }

    public AdditionInfo(WindLevel windLevel, TimeInfo timeInfo, int pmValue) {
        this(windLevel, timeInfo, pmValue, PhoneFoldState.FOLDED, WindDirection.LEFTWIND, 0, 0);
    }

    public AdditionInfo(WindLevel windLevel, TimeInfo timeInfo, int pmValue, PhoneFoldState phoneFoldState,
                        WindDirection windDirection, int sunriseType, int sunsetType) {
        mWindLevel = windLevel == null ? WindLevel.LIGHT : windLevel;
        mTimeInfo = timeInfo == null ? new TimeInfo() : timeInfo;
        mPMValue = pmValue;
        mPhoneFoldState = phoneFoldState == null ? PhoneFoldState.FOLDED : phoneFoldState;
        // Wind direction is stored exactly as passed, with no default for null.
        mWindDirection = windDirection;
        mSunriseType = sunriseType;
        mSunsetType = sunsetType;
    }

    public void setPMValue(int value) {
        mPMValue = value;
    }

    public PhoneFoldState getPhoneFoldState() {
        return mPhoneFoldState;
    }

    public WindDirection getWindDirection() {
        return mWindDirection;
    }

    public void setWindDirection(WindDirection windDirection) {
        mWindDirection = windDirection;
    }

    public void setPhoneFoldState(PhoneFoldState phoneFoldState) {
        mPhoneFoldState = phoneFoldState;
    }

    public WindLevel getWindLevel() {
        return mWindLevel;
    }

    public void setWindLevel(WindLevel windLevel) {
        mWindLevel = windLevel;
    }

    public TimeInfo getTimeInfo() {
        return mTimeInfo;
    }

    public void setTimeInfo(TimeInfo timeInfo) {
        mTimeInfo = timeInfo;
    }

    public int getSunriseType() {
        return mSunriseType;
    }

    public void setSunriseType(int sunriseType) {
        mSunriseType = sunriseType;
    }

    public int getSunsetType() {
        return mSunsetType;
    }

    public void setSunsetType(int sunsetType) {
        mSunsetType = sunsetType;
    }

    private boolean sunriseTypeEqual(int type) {
        // When this instance's time info does not need sunrise, any type counts as equal; for
        // example, types 1 and 2 then compare equal. Otherwise the stored types must match.
        // sunsetTypeEqual applies the same rule with needSunset.
        return !mTimeInfo.needSunrise() || (mSunriseType == type);
    }

    private boolean sunsetTypeEqual(int type) {
        return !mTimeInfo.needSunset() || (mSunsetType == type);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AdditionInfo)) {
            return false;
        }
        // The instanceof test above also returns false for a null argument before any field is
        // read.
        return mWindLevel.equals(((AdditionInfo) obj).mWindLevel)
            && mWindDirection.equals(((AdditionInfo) obj).mWindDirection)
            && mPhoneFoldState.equals(((AdditionInfo) obj).mPhoneFoldState)
            && mTimeInfo.equals(((AdditionInfo) obj).mTimeInfo)
            && mPMValue == (((AdditionInfo) obj).mPMValue)
            && sunriseTypeEqual(((AdditionInfo) obj).mSunriseType)
            && sunsetTypeEqual(((AdditionInfo) obj).mSunsetType);
    }

    @Override
    public int hashCode() {
        // TimeInfo and the sunrise and sunset types are left out, as equals may ignore the types.
        return Objects.hash(mWindLevel, mWindDirection, mPhoneFoldState, mPMValue);
    }

    @Override
    public AdditionInfo clone() {
        AdditionInfo data = null;
        try {
            // super.clone copies every field shallowly, and only TimeInfo is then replaced by its
            // own clone. The copy's time info can therefore change without affecting this
            // instance, while the other setters just reassign the same values.
            data = (AdditionInfo) super.clone();
            data.setWindLevel(mWindLevel);
            data.setTimeInfo(mTimeInfo.clone());
            data.setPMValue(mPMValue);
            data.setPhoneFoldState(mPhoneFoldState);
            data.setWindDirection(mWindDirection);
            data.setSunriseType(mSunriseType);
            data.setSunsetType(mSunsetType);
        } catch (CloneNotSupportedException e) {
            Debugger.e("AdditionInfo", e.getMessage());
            // If cloning fails, a default instance is returned instead of a copy.
            data = new AdditionInfo();
        }
        return data;
    }

    @Override
    public String toString() {
        return "AdditionInfo{" +
                "mWindLevel=" + mWindLevel +
                ", mTimeInfo=" + mTimeInfo +
                ", mPMValue=" + mPMValue +
                ", mPhoneFoldState=" + mPhoneFoldState +
                ", mWindDirection=" + mWindDirection +
                ", mSunriseType=" + mSunriseType +
                ", mSunsetType=" + mSunsetType +
                '}';
    }
}
