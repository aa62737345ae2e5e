package com.oplus.weathereffect;

/**
 * params for weather update
 * contain target weather type
 */
public class WeatherUpdateParams {
    /**
     * -1 means no page index has been set yet.
     */
    public int mLastPageIndex = -1;
    public int mCurrentPageIndex = -1;
    public int mTargetEffect = 0;
    public AdditionInfo mTargetInfo = new AdditionInfo();
    public boolean mIsUpdating = false;
    public boolean mIsPageUpdate = false;
}
