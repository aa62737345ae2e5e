/*
 * Loads an image source string into an ImageView with Glide, with the disk cache disabled and
 * optional extra request options applied. A null or empty source or a null view does nothing.
 */
package com.oplus.smartengine.assistantscreenlib.utils

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GlideUtil {

    companion object {
        /**
         * 加载图片
         */
        fun loadImage(imgSrc: String?, imageView: ImageView?, options: RequestOptions?) {

            if (imgSrc.isNullOrEmpty()) {
                return
            }
            imageView?.run {
                val builder =
                    Glide.with(context).load(imgSrc).diskCacheStrategy(DiskCacheStrategy.NONE)
                options?.let {
                    builder.apply(it)
                }
                // The into() call is posted to the main dispatcher, so callers may invoke
                // loadImage from any thread. The load is launched in GlobalScope and is not tied
                // to a lifecycle.
                GlobalScope.launch(Dispatchers.Main) {
                    builder.into(this@run)
                }
            }
        }
    }
}
