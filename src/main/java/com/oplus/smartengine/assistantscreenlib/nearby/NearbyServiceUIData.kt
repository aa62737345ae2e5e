/*
 * Service entry: name, link and nullable light and dark icon URLs.
 */
package com.oplus.smartengine.assistantscreenlib.nearby

import androidx.annotation.Keep

@Keep
class NearbyServiceUIData(
    val name: String,
    val iconUrl: String?,
    val darkIconUrl: String?,
    val link: ContentLinkUIData
)
