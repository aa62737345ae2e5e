/*
 * Transition state that loads the requested target into the view's destination slot on entry,
 * waits while an update is in progress, and promotes the destination to the source on exit. If the
 * target changed during the update, it transitions to itself. The exit hook then swaps in the
 * finished effect and the enter hook loads the newer target.
 */
package com.oplus.weathereffect.fsm;

import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.WeatherEffectViewInterface;

/**
 * WeatherUpdate State
 */
public class WeatherUpdateState extends FSMState {
    private static final String TAG = "WeatherUpdateState";
    WeatherUpdateState(FSMManager manager, WeatherEffectViewInterface view) {
        super(manager, view, StateID.WEATHER_UPDATE_STATE);
        Debugger.d(TAG, "Create");
    }

    @Override
    public void stateTransition() {
        Debugger.d(TAG, "stateTransition()");
        // While the params mark an update as in progress, no transition is requested.
        if (mView.getWeatherUpdateParams().mIsUpdating) {
            return;
        }
        // When the destination still equals the target, the switch is finished and the machine
        // returns to idle. Otherwise the self-transition restarts with the new target.
        if (mView.getDstEffectType() == mView.getWeatherUpdateParams().mTargetEffect &&
                mView.getDstAdditionInfo().equals(mView.getWeatherUpdateParams().mTargetInfo)) {
            mFSMManager.doStateTransition(mStateID, StateID.IDLE_STATE);
        } else {
            mFSMManager.doStateTransition(mStateID, StateID.WEATHER_UPDATE_STATE);
        }
    }

    @Override
    public void doBeforeEnterState() {
        Debugger.d(TAG, "doBeforeEnterState()");
        mView.setDstEffectType(mView.getWeatherUpdateParams().mTargetEffect);
        mView.setDstAdditionInfo(mView.getWeatherUpdateParams().mTargetInfo);
        mView.startPeriodChangeAnim();
        mView.setUseDstEffect(true);
        // Marks the update as a page change when the page index differs from the one saved on the
        // last exit.
        mView.getWeatherUpdateParams().mIsPageUpdate = mView.getWeatherUpdateParams()
                .mLastPageIndex != mView.getWeatherUpdateParams().mCurrentPageIndex;
        if (mView.ismInSecondPage()) {
            Debugger.d(TAG, "Second page, reset time");
            mView.resetDeltaTime();
        }
    }

    @Override
    public void update() {

    }

    @Override
    public void doBeforeLeaveState() {
        Debugger.d(TAG, "doBeforeLeaveState()");
        swapEffect();
        mView.setUseDstEffect(false);
        // Saving the current page index here is what lets the next entry detect a page change.
        mView.getWeatherUpdateParams().mLastPageIndex = mView.getWeatherUpdateParams()
                .mCurrentPageIndex;
        if (mView.ismInSecondPage()) {
            Debugger.d(TAG, "Second page, stop rendering");
            mView.startStopRendering(false);
        }
    }

    /**
     * Copies the destination effect into the source slot and gives the source its own clone of the
     * destination info. It then swaps the helper index and resets the update alpha to 1.0.
     */
    public void swapEffect() {
        Debugger.d(TAG, "swapEffect()");
        mView.setSrcEffectType(mView.getDstEffectType());
        mView.setSrcAdditionInfo(mView.getDstAdditionInfo().clone());
        mView.swapEffectHelperIndex();
        mView.setWeatherUpdateAlpha(1.0f);
    }

}
