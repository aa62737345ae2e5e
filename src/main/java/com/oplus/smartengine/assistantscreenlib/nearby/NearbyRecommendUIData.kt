/*
 * Recommended item: required name and link, optional logo and price.
 */
package com.oplus.smartengine.assistantscreenlib.nearby

import androidx.annotation.Keep

@Keep
class NearbyRecommendUIData(
    val logoUrl: String?,
    val name: String,
    val price: String?,
    val link: ContentLinkUIData
)
