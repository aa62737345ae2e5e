/*
 * Preference item data: prices kept as strings, with nullable store name and logo.
 */
package com.oplus.smartengine.assistantscreenlib.nearby

import androidx.annotation.Keep

@Keep
class NearbyPreferenceUIData(
    val name: String,
    val storeName: String?,
    val logoUrl: String?,
    val sellPrice: String,
    val price: String,
    val link: ContentLinkUIData
)
