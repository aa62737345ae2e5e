package com.oplus.smartsdk;

import android.content.Intent;
import android.view.View;

import java.util.List;

/**
 * When registered, gets every activity start of a card instead of the engine starting it.
 */
public interface InterceptStartActivityCallback {

    void onCall(View view, List<Intent> intents, String cardIdentify);
}
