/*
 * Callback that starts playback for each direct video child of a constraint entity, and ignores
 * any other entity type.
 */
package com.oplus.smartengine.utils

import android.view.View
import com.oplus.smartengine.entity.ConstraintEntity
import com.oplus.smartengine.entity.VideoEntity
import com.oplus.smartengine.entity.ViewEntity

/**
 * 播放限制点进入布局内的视频回调
 */
private class PlayVideoInLayoutCallback(private val view: View?, private val fromVisible: Boolean) :
    (ViewEntity) -> Unit {
    override fun invoke(viewEntity: ViewEntity) {
        if (viewEntity !is ConstraintEntity) {
            return
        }
        viewEntity.mChildren.forEach {
            if (it is VideoEntity) {
                // findView is null when view is null or nothing under it has that id, and
                // playVideo receives that null unchanged.
                val findView = view?.findViewById<View>(it.mId)
                it.playVideo(findView, fromVisible)
            }
        }
    }

}
