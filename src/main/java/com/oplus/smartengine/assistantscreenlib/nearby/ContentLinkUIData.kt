/*
 * Bundles a content item's link options: quick-app URL, web URL, deep link and a link-type string,
 * all nullable.
 */
package com.oplus.smartengine.assistantscreenlib.nearby

import androidx.annotation.Keep

@Keep
class ContentLinkUIData(val quickAppUrl: String?,
    val h5Url: String?,
    val deepLink: ContentDeepLinkUIData?,
    val linkType: String?) {
}
