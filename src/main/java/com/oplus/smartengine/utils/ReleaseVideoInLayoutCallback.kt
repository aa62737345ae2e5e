/*
 * Singleton callback that walks only the direct children of a constraint entity, releasing each
 * video child and the source of each list child.
 */
package com.oplus.smartengine.utils

import com.oplus.smartengine.entity.ConstraintEntity
import com.oplus.smartengine.entity.ListEntity
import com.oplus.smartengine.entity.VideoEntity
import com.oplus.smartengine.entity.ViewEntity

/**
 * 释放在LAYOUT内的视频
 */
private object ReleaseVideoInLayoutCallback : (ViewEntity) -> Unit {
    override fun invoke(viewEntity: ViewEntity) {
        if (viewEntity !is ConstraintEntity) {
            return
        }
        viewEntity.mChildren.forEach {
            if (it is VideoEntity) {
                it.releaseVideo()
            } else if (it is ListEntity) {
                it.releaseSource()
            }
        }
    }
}
