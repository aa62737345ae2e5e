/*
 * Drives a two-state machine for switching weather effects. It owns the registered states, tracks
 * the current one, and on each update lets that state decide whether to move before running its
 * per-frame work. States request moves through doStateTransition, which runs the leaving state's
 * exit hook before the entering state's enter hook. init must run before update, since update
 * dereferences the current state set there.
 */
package com.oplus.weathereffect.fsm;

import com.oplus.weathereffect.Debugger;
import com.oplus.weathereffect.WeatherEffectViewInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * State Machine Manager
 */
public class FSMManager {

    private static final String TAG = "FSMManager";

    private WeatherEffectViewInterface mView;

    /**
     * Registered states, at most one per StateID; NULL_STATE is never stored.
     */
    private List<FSMState> mStates;

    private FSMState mCurrentState;

    private FSMState.StateID mCurrentStateID;

    public FSMManager(WeatherEffectViewInterface view) {
        Debugger.d(TAG, "create!");
        this.mView = view;
        init();
    }

    /**
     * Rebuilds the state list. IdleState is added first, which is why index 0 is taken as the
     * initial current state; its enter hook is not called here.
     */
    public void init() {
        mStates = new ArrayList<>();
        addState(new IdleState(this, mView));
        addState(new WeatherUpdateState(this, mView));
        mCurrentStateID = FSMState.StateID.IDLE_STATE;
        mCurrentState = mStates.get(0); // 初始为IdleState
    }

    public void addState(FSMState state) {
        Debugger.d(TAG, "add state: " + state.mStateID);
        if (state.mStateID == FSMState.StateID.NULL_STATE) {
            return;
        }
        // A linear scan rejects a second state with the same ID, so the first one registered wins.
        for (FSMState mState : mStates) {
            if (mState.mStateID == state.mStateID) {
                Debugger.d(TAG, state.mStateID + " state has been added in FSMManager.");
                return;
            }
        }
        mStates.add(state);
    }

    /**
     * The transition check runs first, so the update call below runs on the newly entered state if
     * a move happened.
     */
    public void update() {
        Debugger.d(TAG, "update()");
        mCurrentState.stateTransition();
        mCurrentState.update();
    }

    public void doStateTransition(FSMState.StateID srcStateID, FSMState.StateID destStateID) {
        Debugger.d(TAG, "doStateTransition from " + srcStateID + " to " + destStateID);
        if (srcStateID == FSMState.StateID.NULL_STATE ||
                destStateID == FSMState.StateID.NULL_STATE) {
            return;
        }
        // Rejects requests from a state that is no longer current, so a stale caller cannot
        // redirect the machine.
        if (mCurrentStateID != srcStateID) {
            Debugger.d(TAG, "State transition failed. Current state is " + mCurrentStateID
                    + ". Do not equal src state");
            return;
        }
        mCurrentState.mNextStateID = destStateID;
        // The ID is switched before the lookup; if no registered state matches, the fallback at
        // the end restores it from the current state object.
        mCurrentStateID = destStateID;
        // A destination equal to the current state still matches here, so a self-transition reruns
        // that state's exit hook and then its enter hook.
        for (FSMState mState: mStates) {
            Debugger.d(TAG, "traverse mState " + mState.mStateID);
            if (mState.mStateID == mCurrentStateID) {
                Debugger.d(TAG, "find determine" + mState.mStateID);
                mCurrentState.doBeforeLeaveState();
                mCurrentState = mState;
                mState.doBeforeEnterState();
                return;
            }
        }
        Debugger.d(TAG, "State transition failed. FSMManager do not contain dst state.");
        mCurrentStateID = mCurrentState.mStateID;
    }
}
