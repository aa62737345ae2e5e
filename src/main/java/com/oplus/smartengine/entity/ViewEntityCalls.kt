package com.oplus.smartengine.entity

import android.content.Context

/**
 * The property form of [ViewEntity.getAppContext], as most entities read it.
 */
val ViewEntity.appContext: Context?
    get() = getAppContext()
