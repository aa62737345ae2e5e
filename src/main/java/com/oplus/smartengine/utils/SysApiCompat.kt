/*
 * Reads boolean system properties through the platform wrapper API when the OS version is new
 * enough, and otherwise through reflection on android.os.SystemProperties.
 */
package com.oplus.smartengine.utils

import android.os.Build
import android.util.Log
import com.oplus.os.OplusBuild
import com.oplus.wrapper.os.SystemProperties

object SysApiCompat {
    @JvmStatic
    fun isSupport(version: Int, subVersion: Int): Boolean {
        // Below API 33 this is always false; otherwise isSupport(26, 1) is true for version 27, or
        // for 26 with sub-version 1 or higher, and false for 26 with sub-version 0.
        if (Build.VERSION.SDK_INT < 33) {
            return false
        }

        val curVersion = OplusBuild.VERSION.SDK_VERSION
        return if (curVersion > version) {
            true
        } else {
            curVersion == version && OplusBuild.VERSION.SDK_SUB_VERSION >= subVersion

        }
    }

    @JvmStatic
    fun getSysPropBool(property: String, def: Boolean): Boolean {
        var returnVal = def
        if (isSupport(26, 1)) {
            returnVal = SystemProperties.getBoolean(property, def)
        } else {
            try {
                val spClass = Class.forName("android.os.SystemProperties")
                // A null result or any exception leaves the caller's default in place.
                val result = ReflectUtil.processStaticFun(spClass, "getBoolean", property, def) as Boolean?
                if (result != null) {
                    returnVal = result
                }
            } catch (e: java.lang.Exception) {
                Log.e("SysApiCompat", "getSysPropertiesBool", e)
            }
        }
        return returnVal
    }
}
