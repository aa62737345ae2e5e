/*
 * Immutable display data for one nearby card: a required place id, name and link, with nullable
 * lists and mall, score and price fields. @Keep stops code shrinking from stripping or renaming
 * it.
 */
package com.oplus.smartengine.assistantscreenlib.nearby

import androidx.annotation.Keep

@Keep
data class NearbyCardUIData(
    val poi: String,
    val name: String,
    val logoUrl: String?,
    val link: ContentLinkUIData,
    val services: List<NearbyServiceUIData>?,
    val recommends: List<NearbyRecommendUIData>?,
    val preferences: List<NearbyPreferenceUIData>?,
    val mallPoi: String?,
    val mallName: String?,
    val mallLink: ContentLinkUIData?,
    val score: String?,
    val avgPrice: String?
)
