/*
 * Base type for machine states, each holding its fixed ID, the manager it reports moves to, and
 * the shared view that subclass hooks act on.
 */
package com.oplus.weathereffect.fsm;

import com.oplus.weathereffect.WeatherEffectViewInterface;

/**
 * Abstract class of state
 */
public abstract class FSMState {

    public enum StateID {
        NULL_STATE,
        IDLE_STATE,
        WEATHER_UPDATE_STATE,
    }

    protected final StateID mStateID;

    /**
     * Starts as NULL_STATE; FSMManager sets it to the destination when this state is left.
     */
    protected StateID mNextStateID;

    protected FSMManager mFSMManager;

    protected WeatherEffectViewInterface mView;

    FSMState(FSMManager manager, WeatherEffectViewInterface view, StateID stateID) {
        mFSMManager = manager;
        mView = view;
        mStateID = stateID;
        mNextStateID = StateID.NULL_STATE;
    }

    public abstract void stateTransition();

    public abstract void doBeforeEnterState();

    public abstract void update();

    public abstract void doBeforeLeaveState();
}
