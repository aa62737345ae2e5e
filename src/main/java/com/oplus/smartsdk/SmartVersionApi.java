package com.oplus.smartsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

/**
 * Tells whether the installed engine package has changed since it was last loaded.
 */
public class SmartVersionApi {

    private static final String TAG = "SmartVersionApi";

    private static volatile SmartVersionApi sInstance;

    /** Version code and update time of the engine package at the last check; null before the first. */
    private String mLoadedVersion;

    private SmartVersionApi() {
    }

    public static SmartVersionApi getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SmartVersionApi.class) {
                if (sInstance == null) {
                    sInstance = new SmartVersionApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * @return true when the engine package was replaced since the previous call; false on the first call,
     * when nothing has been loaded yet, and when the package can't be found
     */
    public synchronized boolean reloadSmartEngine(Context context) {
        String version;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(SmartEngineManager.SMART_PACKAGE, 0);
            version = info.getLongVersionCode() + "/" + info.lastUpdateTime;
        } catch (Exception e) {
            Log.w(TAG, "reloadSmartEngine: " + e);
            return false;
        }
        boolean changed = mLoadedVersion != null && !mLoadedVersion.equals(version);
        mLoadedVersion = version;
        return changed;
    }
}
