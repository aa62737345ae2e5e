package com.oplus.smartsdk;

/**
 * Gets the engine's API once it is loaded (on the loader's thread).
 */
public interface SmartAPICallback {

    void onCall(ISmartViewApi api);
}
