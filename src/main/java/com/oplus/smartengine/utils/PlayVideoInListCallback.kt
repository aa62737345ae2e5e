/*
 * Callback that passes its held id and position to playVideoInList when the visited entity is a
 * list entity, and does nothing otherwise.
 */
package com.oplus.smartengine.utils

import com.oplus.smartengine.entity.ListEntity
import com.oplus.smartengine.entity.ViewEntity

/**
 * 播放LIST中的视频的回调
 */
private class PlayVideoInListCallback(
    private val id: String,
    private val position: Int
) : (ViewEntity) -> Unit {
    override fun invoke(viewEntity: ViewEntity) {
        if (viewEntity !is ListEntity) {
            return
        }
        viewEntity.playVideoInList(id, position)
    }
  
}
