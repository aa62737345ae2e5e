/*
 * Stateless singleton callback that releases the video of a visited video entity and skips every
 * other entity type.
 */
package com.oplus.smartengine.utils

import com.oplus.smartengine.entity.VideoEntity
import com.oplus.smartengine.entity.ViewEntity

/**
 * 释放一个视频
 */
private object ReleaseVideoCallback : (ViewEntity) -> Unit {
    override fun invoke(viewEntity: ViewEntity) {
        if (viewEntity !is VideoEntity) {
            return
        }
        viewEntity.releaseVideo()
    }
}
