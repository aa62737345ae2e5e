/*
 * Reports whether a fixed system package is installed at version code 13000000 or higher.
 */
package com.oplus.phonemanager.cardview.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

/**
 * 是否为os13以上版本
 */
@SuppressLint("NewApi")
fun isOS13Version(context: Context): Boolean {
    val pm = context.packageManager
    var versionCode: Long? = -1
    try {
        // longVersionCode needs API 28, which the NewApi lint suppression covers.
        versionCode =
            pm.getPackageInfo("com.coloros.phonemanager", 0).longVersionCode

    } catch (e: PackageManager.NameNotFoundException) {
        // A missing package leaves the code at -1, so the result is false.
        Log.e("VersionUtils", "isOS13Version error: ${e.message}")
    }
    return versionCode?.let {
        if(it >= 13000000){
            true
        }else {
            false
        }
    } ?: false
}
