/*
 * Holds a deep link's URL and target package name; either may be null.
 */
package com.oplus.smartengine.assistantscreenlib.nearby

import androidx.annotation.Keep

@Keep
class ContentDeepLinkUIData(val url: String?,
    val packageName: String?) {
}
