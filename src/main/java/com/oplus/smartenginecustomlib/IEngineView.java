package com.oplus.smartenginecustomlib;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import java.util.List;

/**
 * Base of every custom card view. The engine creates one per use, hands it the card's package context and
 * calls the hooks in this order: customParseFromJson, createView, setViewParams; for list items
 * customParseFromListData and customApplyListData; then onVisible, onInVisible and onRelease.
 */
public abstract class IEngineView {

    private static final String TAG = "IEngineView";

    private Context mAppContext;

    private StartActivityCallback mStartActivityCallback;

    public Context getMAppContext() {
        return mAppContext;
    }

    public void setMAppContext(Context appContext) {
        mAppContext = appContext;
    }

    public StartActivityCallback getMStartActivityCallback() {
        return mStartActivityCallback;
    }

    public void setMStartActivityCallback(StartActivityCallback callback) {
        mStartActivityCallback = callback;
    }

    /**
     * Hands the intents to the start-activity callback first; when none is set or it does not take them,
     * starts them in order and stops at the first one that starts.
     *
     * @return true when the callback took the intents or one of them was started
     */
    public boolean handleStartActivityBySystem(View view, List<Intent> intents) {
        if (mStartActivityCallback != null && mStartActivityCallback.onCall(view, intents)) {
            return true;
        }
        for (Intent intent : intents) {
            try {
                view.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            } catch (Exception e) {
                Log.w(TAG, "handleStartActivityBySystem: " + e);
            }
        }
        return false;
    }

    public abstract View createView(Context context);

    public abstract void customParseFromJson(Context context, JSONObject jsonObject);

    public abstract void customParseFromListData(Context context, JSONObject jsonObject);

    public abstract void customApplyListData(Context context, View view, ViewGroup group);

    public abstract void setViewParams(Context context, View view, ViewGroup group);

    public abstract void onVisible(View view);

    public abstract void onInVisible(View view);

    public abstract void onRelease(View view);
}
