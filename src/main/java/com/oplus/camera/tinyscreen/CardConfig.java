/*
 * Holds one card's configuration: a fixed mode key and default name key, an override name key that
 * can be changed, and a Bundle of launch arguments. parseLaunchArgsToIntent copies the supported
 * Bundle entries into an Intent's extras.
 */
package com.oplus.camera.tinyscreen;

import android.content.Intent;
import android.os.Bundle;

import java.util.Set;

public class CardConfig {
    private final String mCardKey;
    private final String mDefCardModeNameKey;
    /**
     * Null until a JSON-supplied name resolves; name lookup then prefers it over the default.
     */
    private String mCardModeNameKey;

    /**
     * getLaunchActivityArgs returns this same Bundle, so callers fill it in place.
     */
    private Bundle mLaunchActivityArgs;

    public CardConfig(String cardKey, String cardModeNameKey,
                       String defCardModeNameKey,
                       Bundle launchActivityArgs) {
        mCardKey = cardKey;
        mDefCardModeNameKey = defCardModeNameKey;
        mCardModeNameKey = cardModeNameKey;
        mLaunchActivityArgs = launchActivityArgs;
    }

    public String getDefCardModeNameKey() {
        return mDefCardModeNameKey;
    }

    public String getCardModeNameKey() {
        return mCardModeNameKey;
    }

    public void setCardModeNameKey(String cardModeNameKey) {
        this.mCardModeNameKey = cardModeNameKey;
    }

    public Bundle getLaunchActivityArgs() {
        return mLaunchActivityArgs;
    }

    /**
     * Copies only String, Boolean, Double, Integer and Long values, matching the types that JSON
     * parsing stores; any other value is skipped.
     */
    public void parseLaunchArgsToIntent(Intent intent) {
        final Set<String> keySet = mLaunchActivityArgs.keySet();
        final int size = keySet.size();
        // An empty Bundle returns before iterating.
        if (size <= 0) {
            return;
        }

        for (final String key : keySet) {
            final Object value = mLaunchActivityArgs.get(key);
            if (value instanceof String) {
                intent.putExtra(key, (String)value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean)value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (Double)value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer)value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long)value);
            }
        }
    }
}
