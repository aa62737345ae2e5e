/*
 * Reads an integer from an installed package's manifest meta-data and returns -1 for an empty
 * package name, a missing package or key, or any exception; getRecordAppVersionCode applies this
 * to a fixed meta-data key.
 */
package com.oplus.soundrecorder.breenocardlibrary.utils

import android.content.Context
import android.content.pm.PackageManager

object CardVersionUtils {

    private val RECORDER_PACKAGE = arrayOf("com.coloros.soundrecorder", "com.oneplus.soundrecorder")

    @JvmStatic
    fun getRecordAppVersionCode(
        context: Context,
        packageName: String,
    ): Int {

        return context.applicationContext.metaDataInt(
            packageName,
            "com.soundRecorder.smallCard.versionCode"
        )
    }

    @JvmStatic
    fun Context.metaDataInt(packageName: String, metaDataName: String): Int {
        if (packageName.isEmpty()) {
            return -1
        }
        /* 获取meta-data */
        try {
            val applicationInfo = applicationContext?.packageManager
                ?.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val metaData = applicationInfo?.metaData
            // A missing Bundle and a missing key both fall back to -1.
            return metaData?.getInt(metaDataName, -1) ?: -1
        } catch (ignore: Exception) {
        }
        return -1
    }
}
