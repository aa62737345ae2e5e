/*
 * Binds an image element of a card to an ImageView: it reads image attributes from JSON, applies
 * them to the view and loads the source. Parsing fills nullable fields, where null means the view
 * default is kept; applying them ends in setImageSrcInterval, which picks the load path. Content
 * provider URIs go through a per-card LRU cache and then Coil; other sources are resolved by
 * ResourceParser.parseDrawable. When Engine.mUseImageThread is set, loading runs on
 * Dispatchers.Default and the view is updated on the main thread. imageJob and imageDisposable are
 * shared between threads under a lock on the entity, and onRelease cancels both.
 */
package com.oplus.smartengine.entity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView

import coil.request.CachePolicy
import coil.request.Disposable
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.size.ViewSizeResolver
import coil.target.Target

import com.oplus.iotui.utils.ResourceHelp
import com.oplus.smartengine.CardManager
import com.oplus.smartengine.Engine
import com.oplus.smartengine.ResourceParser
import com.oplus.smartengine.manager.ImageLoaderManager
import com.oplus.smartengine.manager.UriDataException
import com.oplus.smartengine.manager.UriImageLruCache
import com.oplus.smartengine.utils.LogD
import com.oplus.smartengine.utils.getBooleanValue
import com.oplus.smartengine.utils.getIntValue
import com.oplus.smartengine.utils.getStringValue
import com.oplus.smartengine.utils.isDrawableSrc

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.json.JSONObject

open class ImageEntity : ViewEntity() {

    companion object {
        const val SCALE_TYPE_CENTER = "center"
        const val SCALE_TYPE_CENTER_CROP = "centerCrop"
        const val SCALE_TYPE_CENTER_INSIDE = "centerInside"
        const val SCALE_TYPE_FIT_CENTER = "fitCenter"
        const val SCALE_TYPE_FIT_END = "fitEnd"
        const val SCALE_TYPE_FIT_START = "fitStart"
        const val SCALE_TYPE_FIT_XY = "fitXY"
        const val SCALE_TYPE_MATRIX = "matrix"

        const val CORNER_RADIUS = "cornerRadius"

        const val TINT = "tint"
        const val AUTO_ANIM = "autoAnim"

        /**
         * Matches the exact, case-sensitive names; anything else falls back, so "centercrop" or an
         * empty string both give FIT_CENTER.
         */
        fun transformScaleType(scaleTypeStr: String): ImageView.ScaleType {
            return when (scaleTypeStr) {
                SCALE_TYPE_CENTER -> ImageView.ScaleType.CENTER
                SCALE_TYPE_CENTER_CROP -> ImageView.ScaleType.CENTER_CROP
                SCALE_TYPE_CENTER_INSIDE -> ImageView.ScaleType.CENTER_INSIDE
                SCALE_TYPE_FIT_CENTER -> ImageView.ScaleType.FIT_CENTER
                SCALE_TYPE_FIT_END -> ImageView.ScaleType.FIT_END
                SCALE_TYPE_FIT_START -> ImageView.ScaleType.FIT_START
                SCALE_TYPE_FIT_XY -> ImageView.ScaleType.FIT_XY
                SCALE_TYPE_MATRIX -> ImageView.ScaleType.MATRIX
                else -> ImageView.ScaleType.FIT_CENTER
            }
        }
    }

    /**
     * Raw JSON value used two ways: as the fallback source when the main drawable fails, and as
     * the error source for Coil loads.
     */
    private var mPlaceHolder: Any? = null
    /**
     * Size values stay raw until setViewParams, which resolves them with ResourceParser.parseSize
     * and truncates the result to Int.
     */
    private var mMaxHeight: Any? = null
    private var mMaxWidth: Any? = null
    /**
     * Each getXxxValue call receives the current field as its fallback, so a missing key leaves
     * the earlier value in place.
     */
    private var mAdjustViewBounds: Boolean? = null
    private var mDrawableAlpha: Int? = null
    private var mScaleType: String? = null
    private var mCropToPadding: Boolean? = null
    /**
     * Only true starts animatable drawables after they are set; null and false both leave them
     * still.
     */
    private var mAutoAnim: Boolean? = null
    private var mCornerRadius: Any? = null
    private var mTint: Any? = null

    /**
     * Handle for the pending Coil request; it is disposed before a newer load starts so an older
     * result cannot win.
     */
    private var imageDisposable: Disposable? = null
    private var imageJob: Job? = null
    /**
     * Also compared against the source of a finished parse, so results for a replaced source are
     * dropped.
     */
    private var mSrc: Any? = null

    // Number of UriDataException failures seen so far
    private var fetchUriDataErrRetryTimes = 0


    @SuppressLint("NewApi")
    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        // opt gives null for a missing key, so a JSON without "src" clears it, and
        // setImageSrcInterval then leaves the current image alone.
        mSrc = jsonObject.opt("src")
        mPlaceHolder = jsonObject.opt("placeholder")
        mAdjustViewBounds = jsonObject.getBooleanValue("adjustViewBounds", mAdjustViewBounds)
        mMaxHeight = jsonObject.opt("maxHeight")
        mMaxWidth = jsonObject.opt("maxWidth")
        mScaleType = jsonObject.getStringValue("scaleType", mScaleType)
        mDrawableAlpha = jsonObject.getIntValue("drawableAlpha", mDrawableAlpha)
        mCropToPadding = jsonObject.getBooleanValue("cropToPadding", mCropToPadding)
        mAutoAnim = jsonObject.getBooleanValue(AUTO_ANIM, mAutoAnim)
        mCornerRadius = jsonObject.opt(CORNER_RADIUS)

        mTint = jsonObject.opt(TINT)
    }

    @SuppressLint("NewApi", "Recycle")
    override fun setViewParams(context: Context, view: View, parent: ViewGroup?) {
        // Throws if the view is not an ImageView; createView always supplies one.
        val iv = view as ImageView
        mAdjustViewBounds?.run { iv.adjustViewBounds = this }
        mMaxWidth?.run {
            iv.maxWidth = ResourceParser.parseSize(context, appContext, mSmartInfo, this)
                .toInt()
        }
        mMaxHeight?.run {
            iv.maxHeight = ResourceParser.parseSize(context, appContext, mSmartInfo, this)
                .toInt()
        }
        mScaleType?.run { iv.scaleType = transformScaleType(this) }
        mDrawableAlpha?.run { iv.imageAlpha = this }
        mCropToPadding?.run { iv.cropToPadding = this }
        // Starts the load before the outline and tint are set; both are view properties and still
        // apply to a drawable that arrives later.
        setImageSrcInterval(iv)

        mCornerRadius?.let {
            /* 支持圆角 */
            iv.clipToOutline = true
            // The outline uses the view's width and height at outline time and resolves the radius
            // again on each call, so it follows layout changes.
            iv.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    outline?.setRoundRect(
                        0, 0,
                        iv.width, iv.height,
                        ResourceParser.parseSize(context, appContext, mSmartInfo, mCornerRadius)
                    )
                }
            }
        }

        mTint?.run {
            iv.imageTintList = ResourceParser.parseColor(context, mAppContext, mSmartInfo, this)
        }
    }

    private fun handleDrawable(iv: ImageView, tmpSrc: Any?) {
        // On the image thread this parse runs off the main thread, which is why the result is
        // posted to Main below.
        val drawable = ResourceParser.parseDrawable(this, iv.context, appContext, mSmartInfo, tmpSrc)
        fun setDrawable(realDrawable: Drawable) {
            // Only apply the drawable if its source is still the current src or placeholder
            if (mSrc == tmpSrc || mPlaceHolder == tmpSrc) {
                iv.setImageDrawable(realDrawable)
                runImageAnimInterval(realDrawable)
            }
        }
        // A failed source falls back to the placeholder once; the inequality check stops a failing
        // placeholder from calling itself again.
        if (drawable == null) {
            if (tmpSrc != mPlaceHolder) {
                setImageSrcInterval(iv, mPlaceHolder)
            }
        } else {
            // ImageView changes must happen on the main thread, so results from background parsing
            // are posted there.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setDrawable(drawable)
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    setDrawable(drawable)
                }
            }
        }
    }

    /**
     * Starts any supported animatable drawable already on the view, whatever mAutoAnim says;
     * AnimatedImageDrawable needs API 28.
     */
    fun runImageAnim(view: View) {
        if (view is ImageView) {
            val tmpDraw = view.drawable
            if (tmpDraw is AnimatedVectorDrawable) {
                tmpDraw.start()
            } else if (tmpDraw is AnimationDrawable) {
                tmpDraw.start()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && tmpDraw is AnimatedImageDrawable
            ) {
                tmpDraw.start()
            }
        }
    }

    @SuppressLint("NewApi")
    private fun setImageSrcInterval(iv: ImageView, tmpSrc: Any? = mSrc) {
        // A null source returns at once and keeps whatever image the view already shows.
        if (tmpSrc == null) {
            return
        }
        val tmpSrcStr = tmpSrc.toString()
        // Content provider URIs use the cache and Coil; every other value is handled by
        // ResourceParser.
        val isContentProviderUri = ResourceHelp.isContentProviderUri(tmpSrcStr)
        // With the image thread enabled, parsing and Coil setup run on the Default dispatcher. Any
        // pending Coil request is disposed first in both branches, so an older URI result cannot
        // land after the newer one. The pending coroutine is cancelled under the same lock, and a
        // request it makes after that is disposed at once instead of stored.
        if (Engine.mUseImageThread) {
            synchronized(this) {
                imageDisposable?.dispose()
                imageJob?.cancel()
            }
            imageJob = CoroutineScope(Dispatchers.Default).launch {
                if (isContentProviderUri) {
                    val disposable = loadFpByCoil(iv, tmpSrcStr, mPlaceHolder)
                    synchronized(this@ImageEntity) {
                        // isActive refers to this coroutine, so a job cancelled while Coil was
                        // being set up disposes its own request instead of storing it.
                        if (isActive) imageDisposable = disposable else disposable?.dispose()
                    }
                } else {
                    handleDrawable(iv, tmpSrc)
                }
            }
        } else {
            // Without the image thread, all work runs on the caller's thread, and the old request
            // is disposed without the lock.
            imageDisposable?.dispose()
            if (isContentProviderUri) {
                imageDisposable = loadFpByCoil(iv, tmpSrcStr, mPlaceHolder)
            } else {
                handleDrawable(iv, tmpSrc)
            }
        }
    }

    @SuppressLint("NewApi")
    private fun loadFpByCoil(iv: ImageView, uri: String, errDrawable: Any?): Disposable? {
        if (LogD.showLog()) {
            LogD.log("load image start $mCardIdentify $uri")
        }
        // Start time used only for the cost logs. The cache is keyed by card identifier, with an
        // empty string when it is null, plus the URI.
        val s = System.currentTimeMillis()

        //如果命中缓存则直接加载
        UriImageLruCache.get(mCardIdentify ?: "", uri, true)?.let {
            if (LogD.showLog()) {
                LogD.log("load image from cache $mCardIdentify, cost ${System.currentTimeMillis() - s} ms. $uri")
            }
           if(Looper.myLooper() == Looper.getMainLooper()){
               iv.setImageDrawable(it)
           }else{
               CoroutineScope(Dispatchers.Main).launch {
                   iv.setImageDrawable(it)
               }
           }
            return null
        }

        // All Coil caches are disabled, so UriImageLruCache is the only cache in this path, and
        // the request size is taken from the view.
        return ImageLoaderManager.getImageLoader(iv.context).enqueue(
            ImageRequest.Builder(iv.context)
                .data(uri)
                .size(ViewSizeResolver(iv))
                .diskCachePolicy(CachePolicy.DISABLED) //不使用磁盘缓存
                .memoryCachePolicy(CachePolicy.DISABLED) //不使用内存缓存
                .networkCachePolicy(CachePolicy.DISABLED) //不使用网络缓存
                .allowRgb565(true)
                .listener(object : ImageRequest.Listener {
                    override fun onStart(request: ImageRequest) {

                    }

                    override fun onCancel(request: ImageRequest) {

                    }

                    override fun onError(request: ImageRequest, throwable: Throwable) {
                        // Request failures go to handleLoadErr, which may show the error source
                        // and reports the failure.
                        handleLoadErr(throwable, iv, uri, errDrawable)
                    }

                    override fun onSuccess(
                        request: ImageRequest,
                        metadata: ImageResult.Metadata
                    ) {
                    }
                })
                .target(object : Target {

                    override fun onStart(placeholder: Drawable?) {

                    }

                    override fun onSuccess(result: Drawable) {

                        if (LogD.showLog()) {
                            LogD.log("load image success $mCardIdentify, cost ${System.currentTimeMillis() - s} ms. $uri")
                        }

                        // A successful result is also put in UriImageLruCache, so the next load of
                        // the same card and URI is served from the cache.
                        iv.setImageDrawable(result)

                        UriImageLruCache.put(mCardIdentify ?: "", uri, result)

                    }

                    override fun onError(error: Drawable?) {

                    }
                }).build()
        )
    }

    /**
     * Shows the error source when isDrawableSrc accepts its string form, sets a state code from
     * the exception, adds the entity to mImageRetryManager and reports the code through
     * CardManager.mErrorCallback.
     */
    private fun handleLoadErr(e: Throwable, iv: ImageView, uri: String, errDrawable: Any?) {
        if (errDrawable.toString().isDrawableSrc()) {
            setImageSrcInterval(iv, errDrawable)
        }

        // State code reported to the error callback
        var stateCode = 0

        //异常可以用instanceOf的方式进行判断
        run {
            // Walks the cause chain and stops at the first match: SecurityException gives 1,
            // UriDataException gives 2, and anything else stays 0. The counter only ever grows in
            // this class. For example, the 20th UriDataException raises it to 20, 20 < 20 is
            // false, so the code is 0 from then on.
            var throwable: Throwable? = e
            while (throwable != null) {
                if (throwable is SecurityException) {
                    if (LogD.showLog()) {
                        LogD.log("$this->$uri is security exception")
                    }
                    stateCode = 1
                    break
                }
                if (throwable is UriDataException) {
                    stateCode = if (++fetchUriDataErrRetryTimes < 20) {
                        2
                    } else {
                        0
                    }
                    if (LogD.showLog()) {
                        LogD.log("$this->$uri is UriDataException, fetchUriDataErrRetryTimes $fetchUriDataErrRetryTimes")
                    }
                    break
                }
                throwable = throwable.cause
            }
        }

        if (LogD.showLog()) {
            // Code 1 is the security case; every other code logs the non-security message.
            if (stateCode != 1) {
                LogD.log("$this->$uri has exception, but no security")
            }
            LogD.log("load image throw an exception:$e")
        }

        //要异常要录到重试列表里面去
        mImageRetryManager?.run { addRetry(this@ImageEntity) }

        //要抛出异常错误到客户端
        CardManager.mErrorCallback?.onCall(mCardIdentify ?: "", stateCode)
        if (LogD.showLog()) {
            LogD.log("$this->$uri add to retry and call stateCode:$stateCode")
        }
    }

    /**
     * Called only after a drawable is actually set in handleDrawable; Coil and cache results never
     * come through here.
     */
    private fun runImageAnimInterval(drawable: Drawable?) {
        if (mAutoAnim == null) {
            return
        }
        if (mAutoAnim == true) {
            if (drawable is AnimatedVectorDrawable) {
                drawable.start()
            } else if (drawable is AnimationDrawable) {
                drawable.start()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && drawable is AnimatedImageDrawable
            ) {
                drawable.start()
            }
        }
    }

    @SuppressLint("NewApi", "UseCompatLoadingForDrawables")
    fun setImageSrc(view: View, newSrc: String) {
        if (view !is ImageView) {
            return
        }
        mSrc = newSrc
        setImageSrcInterval(view)
        CardManager.replaceViewData(mCardIdentify, mIdStr, "src", newSrc)
    }

    /**
     * List items update only src, placeholder and scaleType; other attributes keep their values
     * from customParseFromJson.
     */
    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        mSrc = jsonObject.opt("src")
        mPlaceHolder = jsonObject.opt("placeholder")

        mScaleType = jsonObject.getStringValue("scaleType", mScaleType)
    }

    override fun customApplyListData(context: Context, view: View, parent: ViewGroup?) {
        val iv = view as ImageView
        mScaleType?.run { iv.scaleType = transformScaleType(this) }
        // Reuses the same load path as setViewParams, including disposing any pending request.
        setImageSrcInterval(iv)
    }

    override fun createView(context: Context): View {
        return ImageView(context)
    }

    /**
     * Takes the same lock as setImageSrcInterval, so a coroutine finishing its Coil setup either
     * sees the cancellation or stores a handle that is then disposed here.
     */
    override fun onRelease(view: View?) {
        super.onRelease(view)
        // Cancels any pending load so it cannot set an image on a released view.
        synchronized(this) {
            imageJob?.cancel()
            imageDisposable?.dispose()
            imageDisposable = null
        }
    }
}
