package com.oplus.smartsdk;

import android.view.View;

/**
 * Result of a sendCardData call, on the main thread. Codes: 0 inflated, 1 refreshed, 2 inflate failed,
 * 3 refresh failed, 4 the data is not a JSON object.
 */
public interface CardUICallback {

    void onCall(View view, int code, String cardIdentify);
}
