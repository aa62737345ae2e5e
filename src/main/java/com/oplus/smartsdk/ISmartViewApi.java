package com.oplus.smartsdk;

import android.content.Context;
import android.view.View;

/**
 * What the engine package offers a host: cards are sent as JSON and come back as views through
 * {@link CardUICallback}. Implemented by com.oplus.smartengine.SmartViewImpl.
 */
public interface ISmartViewApi {

    void setBindServiceToCPData(String packageName, String className, String content);

    void registerErrorCallback(ErrorCallback callback);

    void interceptStartActivity(InterceptStartActivityCallback callback);

    void unRegisterUiCallback(String cardName);

    void registerUiCallback(String cardName, CardUICallback callback);

    void sendCardData(Context context, String cardIdentify, View view, SmartApiInfo smartApiInfo);

    void registerEngineView(Context context, String tag, String className);

    void onVisible(View view);

    void onInVisible(View view);

    void onRelease(View view);

    void releaseOldViewSource(View view);

    void setCanLog(boolean canLog);

    void setUseImageThread(boolean useImageThread);

    void unsubscribe(String cardName);
}
