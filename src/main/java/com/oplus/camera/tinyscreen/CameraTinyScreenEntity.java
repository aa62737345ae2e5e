/*
 * Hosts a tiny-screen camera view with three mode cards (portrait, common, video) and keeps their
 * configuration in sync with JSON input and the log switch setting. customParseFromJson resolves
 * each card's localized name into mCardTexts, sets the static slide threshold and fills each
 * CardConfig's launch Bundle in place. createView builds a CameraTinyScreenLayout and hands it
 * both maps plus a log-switch observer. Visibility and release callbacks are forwarded to that
 * layout. onRelease drops the layout and unregisters the observer.
 */
package com.oplus.camera.tinyscreen;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.oplus.smartenginecustomlib.IEngineView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraTinyScreenEntity extends IEngineView {
    private static final String TAG = "CameraTinyScreenEntity";

    /**
     * Only this exact setting URI is watched; a change re-reads the debug log flag.
     */
    private final Uri mUri = Settings.System.getUriFor("log_switch_type");
    /**
     * Maps a default mode-name key such as "camera_mode_common" to its resolved display text; it
     * starts empty and is filled in customParseFromJson.
     */
    private HashMap<String, String> mCardTexts = null;
    /**
     * Keyed by mode key; the same CardConfig objects are later handed to the layout, so edits made
     * during JSON parsing are visible to the cards holding them.
     */
    private HashMap<String, CardConfig> mCardConfigs = null;
    private CameraTinyScreenLayout mCameraLayout = null;

    public CameraTinyScreenEntity() {
        // Capacity 3 matches the three cards configured below.
        mCardTexts = new HashMap<>(3);

        mCardConfigs = new HashMap<>(3);
        // Each config starts with a null override name key and an empty Bundle, so name lookup
        // falls back to the default key until JSON supplies an override.
        mCardConfigs.put("camera_mode_key_portrait",
                new CardConfig("camera_mode_key_portrait", null,
                                 "camera_mode_portrait", new Bundle()));
        mCardConfigs.put("camera_mode_key_common",
                new CardConfig("camera_mode_key_common", null,
                                 "camera_mode_common", new Bundle()));
        mCardConfigs.put("camera_mode_key_video",
                new CardConfig("camera_mode_key_video", null,
                                "camera_mode_video", new Bundle()));
    }

    @Override
    public View createView(Context context) {
        // The metrics are only used for the log line below.
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mCameraLayout = new CameraTinyScreenLayout(context);

        // printLog at ERROR bypasses the debug switch, so this line is logged even when debug
        // logging is off.
        CameraTinyScreenLog.printLog(Log.ERROR, TAG,
                "createView, scaledDensity: " + metrics.scaledDensity
                        + ", density: " + metrics.density
                        + ", densityDpi: " + metrics.densityDpi
                        + ", view.hashCode: " + mCameraLayout.hashCode());

        // Configs are passed before texts, using the same map instances this entity keeps
        // mutating.
        mCameraLayout.setCardConfigs(mCardConfigs);
        mCameraLayout.setCardText(mCardTexts, true);

        // Registered on every createView call and unregistered in onRelease; notifyForDescendants
        // is false, so only this exact URI triggers it.
        context.getContentResolver()
                .registerContentObserver(mUri, false, mLogSwitchObserver);

        return mCameraLayout;
    }

    /**
     * Returns null for an unknown mode key; otherwise tries the override name key first and uses
     * the default key only when that lookup yields an empty string.
     */
    private String getModeNameSafety(String modeKey) {
        final CardConfig config = mCardConfigs.get(modeKey);
        if (config == null) {
            return null;
        }

        String modeName = Utils.getAppString(config.getCardModeNameKey());
        if (!TextUtils.isEmpty(modeName)) {
            return modeName;
        } else {
            return Utils.getAppString(config.getDefCardModeNameKey());
        }
    }

    @Override
    public void customParseFromJson(Context context, JSONObject jsonObject) {
        CameraTinyScreenLog.d(TAG, "customParseFromJson");
        // Order matters: the log flag and Utils are set up before any getAppString call below
        // relies on them.
        CameraTinyScreenLog.initialize();
        Utils.initialize(context, getMAppContext());
        Utils.setIsTinyScreen(true);
        Utils.updateLocalConfig();

        // Seeds texts from the current configs; the card loop below may replace an entry with a
        // JSON-supplied name.
        mCardTexts.put("camera_mode_common", getModeNameSafety("camera_mode_key_common"));
        mCardTexts.put("camera_mode_video", getModeNameSafety("camera_mode_key_video"));
        mCardTexts.put("camera_mode_portrait", getModeNameSafety("camera_mode_key_portrait"));

        try {
            String key = "camera_slide_intercept_threshold";
            // getInt throws when the key is missing or not numeric; the catch keeps the previous
            // threshold and parsing continues with the cards. A value of zero or below is logged
            // but not applied.
            int threshold = jsonObject.getInt(key);
            if (threshold > 0) {
                BaseTinyCameraCard.sInterceptThreshold = threshold;
            }
            CameraTinyScreenLog.d(TAG, "customParseFromJson, get threshold is: " + threshold);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // All cards share one try block, so a missing field such as "mode_name" or
            // "launchActivityArgs" aborts the remaining cards while earlier cards keep their
            // changes.
            JSONArray jsonArray = jsonObject.getJSONArray("camera_cards");

            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject object = jsonArray.getJSONObject(i);
                // An empty mode key skips the card; getString throws if the key is absent.
                String modeKey = object.getString("mode_key");
                if (TextUtils.isEmpty(modeKey)) {
                    continue;
                }

                CardConfig config = mCardConfigs.get(modeKey);
                if (config == null) {
                    CameraTinyScreenLog.d(TAG, "customParseFromJson, no match CardConfig, modeKey is: " + modeKey);
                    continue;
                }

                String modeName = object.getString("mode_name");
                if (!TextUtils.isEmpty(modeName)) {
                    String modeNameStr = Utils.getAppString(modeName);
                    if (!TextUtils.isEmpty(modeNameStr)) {
                        // The text is stored under the default key, because that is how mCardTexts
                        // is keyed. The override key is saved only when it resolves, so later
                        // getModeNameSafety calls return the new name.
                        mCardTexts.put(config.getDefCardModeNameKey(), modeNameStr);
                        CameraTinyScreenLog.d(TAG, "customParseFromJson, "
                                + modeKey + ", " + modeNameStr);
                        config.setCardModeNameKey(modeName);
                    } else {
                        CameraTinyScreenLog.d(TAG,
                                "customParseFromJson, can not get string resource by key: " + modeName);
                    }
                }

                // Required for every card; an absent array throws and stops the loop.
                JSONArray launchArgsArray = object.getJSONArray("launchActivityArgs");
                CameraTinyScreenLog.d(TAG, "customParseFromJson, launchActivityArgs:" + launchArgsArray);
                if (launchArgsArray.length() > 0) {
                    // This Bundle belongs to the config and is filled in place. Repeated parses
                    // add to it, and a repeated key overwrites the earlier value.
                    Bundle bundle = config.getLaunchActivityArgs();
                    for (int argIndex = 0; argIndex < launchArgsArray.length(); ++argIndex) {
                        JSONObject argObject = launchArgsArray.getJSONObject(argIndex);
                        // Every key of every argument object is copied; a key seen in a later
                        // object replaces the earlier one.
                        argObject.keys().forEachRemaining(key -> {
                            try {
                                Object value = argObject.get(key);
                                CameraTinyScreenLog.e(TAG, "customParseFromJson, save value type to bundle, key is: "
                                        + key + ", value: " + value);

                                // org.json yields Integer for whole numbers that fit in an int,
                                // Long for larger ones and Double for decimals. For example,
                                // {"a":1} becomes putInt("a", 1) and {"a":1.5} becomes putDouble.
                                // Nested objects, arrays and JSON null fall through to the
                                // unsupported branch.
                                if (value instanceof String) {
                                    bundle.putString(key, (String) value);
                                } else if (value instanceof Boolean) {
                                    bundle.putBoolean(key, (Boolean) value);
                                } else if (value instanceof Double) {
                                    bundle.putDouble(key, (Double) value);
                                } else if (value instanceof Integer) {
                                    bundle.putInt(key, (Integer) value);
                                } else if (value instanceof Long) {
                                    bundle.putLong(key, (Long) value);
                                } else {
                                    CameraTinyScreenLog.e(TAG, "customParseFromJson, UnSupport value type, key is: " + key);
                                }
                            } catch (JSONException e) {
                                CameraTinyScreenLog.e(TAG, "customParseFromJson, parse args to bundle fail, key: " + key, e);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void customParseFromListData(Context context, JSONObject jsonObject) {

    }

    @Override
    public void customApplyListData(Context context, View view, ViewGroup viewGroup) {
        CameraTinyScreenLog.d(TAG, "customApplyListData");
    }

    @Override
    public void setViewParams(Context context, View view, ViewGroup viewGroup) {
        // Params can be null when the view is not attached yet; nothing is set in that case.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public void onVisible(View view) {
        // Acts on the view argument, and only when it is the camera layout; mCameraLayout is not
        // consulted here.
        if (view instanceof CameraTinyScreenLayout) {
            ((CameraTinyScreenLayout) view).setTouchEnable(true);
            CameraTinyScreenLog.d(TAG, "onVisible");
        }
    }

    @Override
    public void onInVisible(View view) {
        // Uses the stored layout rather than the argument, so after onRelease this is a no-op.
        if (mCameraLayout != null) {
            mCameraLayout.onInVisible();
        }
    }

    @Override
    public void onRelease(View view) {
        // The cards are released before the reference is cleared, so repeated onRelease calls do
        // nothing more.
        if (mCameraLayout != null) {
            mCameraLayout.onRelease();
            mCameraLayout = null;
        }
        // The observer is unregistered through the view's context; with a null view it stays
        // registered.
        if (view != null) {
            view.getContext().getContentResolver()
                    .unregisterContentObserver(mLogSwitchObserver);
        }

        CameraTinyScreenLog.d(TAG, "onRelease, view is "
                + ((view != null) ? view.hashCode() : "null"));
    }

    /**
     * With a null Handler, onChange runs directly on the binder thread that delivers the
     * notification.
     */
    private final ContentObserver mLogSwitchObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // update log status
            CameraTinyScreenLog.initialize();
        }
    };
}
