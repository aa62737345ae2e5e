/*
 * Callback that seeks a visited video entity to the held time on the held view; animView must be
 * non-null once a video entity arrives.
 */
package com.oplus.smartengine.utils

import android.view.View
import com.oplus.smartengine.entity.VideoEntity
import com.oplus.smartengine.entity.ViewEntity

/**
 * 视频拖动的回调
 */
private class SeekVideoCallback(private val animView: View?, private val time: Int) :
    (ViewEntity) -> Unit {
    override fun invoke(viewEntity: ViewEntity) {
        if (viewEntity !is VideoEntity) {
            return
        }
        // time is widened from Int to Long to match seekToVideo.
        viewEntity.seekToVideo(animView!!, time.toLong())
    }
}
