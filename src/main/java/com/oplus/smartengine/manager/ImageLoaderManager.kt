package com.oplus.smartengine.manager

import android.content.Context
import coil.ImageLoader
import com.oplus.iotui.utils.CoilWrapper

/**
 * The one image loader of the engine: content:// fetching and SVG decoding.
 */
object ImageLoaderManager {

    @Volatile
    private var mImageLoader: ImageLoader? = null

    fun getImageLoader(context: Context): ImageLoader {
        return mImageLoader ?: synchronized(this) {
            mImageLoader ?: CoilWrapper.buildImageLoader(context.applicationContext ?: context)
                .also { mImageLoader = it }
        }
    }
}
