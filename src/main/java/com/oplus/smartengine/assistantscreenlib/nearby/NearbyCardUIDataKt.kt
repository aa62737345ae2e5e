/*
 * Sorts cards by mallPoi: null, empty or "0" means mall, and any other value means shop.
 */
@file:JvmName("NearbyCardUIDataKt")

package com.oplus.smartengine.assistantscreenlib.nearby

fun NearbyCardUIData.isMall(): Boolean = mallPoi.isNullOrEmpty() || mallPoi == "0"

fun NearbyCardUIData.isShop(): Boolean = !mallPoi.isNullOrEmpty() && mallPoi != "0"
