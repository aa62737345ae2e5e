/*
 * Waiting state that does no per-frame work. On each transition pass it checks whether the view's
 * requested weather differs from what is currently shown, and if so asks the manager to move to
 * the weather update state.
 */
package com.oplus.weathereffect.fsm;

import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.Period;
import com.oplus.weathereffect.WeatherEffectViewInterface;
import com.oplus.weathereffect.WeatherUpdateParams;

/**
 * Idle State
 */
public class IdleState extends FSMState {
    private static final String TAG = "IdleState";
    IdleState(FSMManager manager, WeatherEffectViewInterface view) {
        super(manager, view, StateID.IDLE_STATE);
        Debugger.d(TAG, "Create");
    }

    @Override
    public void stateTransition() {
        Debugger.d(TAG, "stateTransition()");
        if (checkWeatherNeedUpdate()) {
            mFSMManager.doStateTransition(mStateID, StateID.WEATHER_UPDATE_STATE);
        }
    }

    @Override
    public void doBeforeEnterState() {

    }

    @Override
    public void update() {

    }

    @Override
    public void doBeforeLeaveState() {

    }

    /**
     * Compares the update params' target against the view's source effect. A different effect
     * type, or target info that does not equal the source info, reports true. equals is called on
     * mTargetInfo, so that field must be non-null.
     */
    public boolean checkWeatherNeedUpdate() {
        WeatherUpdateParams updateParams = mView.getWeatherUpdateParams();
        int mode = Period.checkDarkMode(Period.getPeriod(mView.getSrcAdditionInfo().getTimeInfo()),
                mView.isDarkMode());
        if (Period.checkDarkMode(Period.getPeriod(mView.getSrcAdditionInfo().getTimeInfo()),
                mView.isDarkMode()) != mode
                || updateParams.mTargetEffect != mView.getSrcEffectType()
                || !updateParams.mTargetInfo.equals(mView.getSrcAdditionInfo())) {
            return true;
        }
        Debugger.d("checkWeatherNeedUpdate(), not need to update effect");
        return false;
    }
}
