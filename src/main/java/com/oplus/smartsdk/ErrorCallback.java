package com.oplus.smartsdk;

/**
 * Told when a card's image can't be loaded. State codes: 1 SecurityException, 2 the provider's data was
 * not ready yet, 0 any other failure.
 */
public interface ErrorCallback {

    void onCall(String cardIdentify, int stateCode);
}
