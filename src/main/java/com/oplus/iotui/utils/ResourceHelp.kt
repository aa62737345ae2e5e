package com.oplus.iotui.utils

/**
 * Resource helpers of the IoT cards.
 */
object ResourceHelp {

    fun isContentProviderUri(uri: String?): Boolean {
        return uri != null && uri.startsWith("content://")
    }
}
