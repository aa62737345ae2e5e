/*
 * Builds and drives a Lottie animation view for a card from JSON data. customParseFromJson and
 * customParseFromListData copy the asset, progress, loop, autoPlay, scaleType and four
 * animation-event handlers into fields. setViewParams and customApplyListData then push those
 * fields onto the LottieAnimationView made by createView, so parsing must come before applying. A
 * changed asset makes parseSrcInterval load the composition synchronously from a raw resource, an
 * asset file or a resource id, with a two-entry cache. Visibility callbacks track mVisible and
 * resume or end playback, and each playback call is launched on the main dispatcher.
 */
package com.oplus.smartengine.entity

import android.animation.Animator
import android.content.Context
import android.util.LruCache
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.oplus.annotationcompiler.ClickApiCollect
import com.oplus.smartengine.CardManager
import com.oplus.smartengine.utils.LogD
import com.oplus.smartengine.utils.Utils
import com.oplus.smartengine.utils.findRootConstraintLayout
import com.oplus.smartengine.utils.getBooleanValue
import com.oplus.smartengine.utils.getFloatValue
import com.oplus.smartengine.utils.getStringValue
import com.oplus.smartengine.utils.isNotNullOrEmpty
import com.oplus.smartengine.utils.jump
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * @description: Lottie动画view
 */
class LottieEntity() : ViewEntity(), LottieListener<Throwable> {

    /**
     * ASSET_NAME, LOOP and AUTO_PLAY are JSON keys; an asset string starting with RAW_TYPE names a
     * raw resource, and TAG_RAW is the resource type passed to getIdentifier.
     */
    companion object {
        const val LOOP = "loop"
        const val ASSET_NAME = "asset"
        const val AUTO_PLAY = "autoPlay"
        const val TAG_RAW = "raw"
        const val RAW_TYPE = "@raw/"
    }

    /**
     * Null means loop was never given, so customApplyListData leaves the view's own loop setting
     * untouched.
     */
    private var mLoop: Boolean? = null
    /**
     * Null means no progress is pushed to the view; otherwise it is written to
     * LottieAnimationView.progress on every apply.
     */
    private var mProgress: Float? = null
    private var mAutoPlay = true

    /**
     * Set true only by onVisible and false by onInVisible and onRelease; customApplyListData
     * auto-resumes only while it is true.
     */
    private var mVisible = false

    /**
     * Holds whatever opt returned for the asset key; parseSrcInterval loads only a String or an
     * Int, and null also blocks resume, play and end.
     */
    private var mAssetResName: Any? = null
    /**
     * True only when the last parse saw a different asset value, which is what makes
     * customApplyListData reload the composition.
     */
    private var mAssetChange = false

    /**
     * Up to two compositions per entity; keys include the configuration string, so the same asset
     * under a new configuration is loaded again.
     */
    private val mCache = LruCache<String, LottieComposition>(2)

    private var mScaleType: String? = null

    /**
     * For each event at most one of the Obj/Array pair is non-null after a parse that supplies
     * that event; a parse without the key keeps the old handler.
     */
    private var mOnAnimationStartObj: JSONObject? = null
    private var mOnAnimationEndObj: JSONObject? = null
    private var mOnAnimationCancelObj: JSONObject? = null
    private var mOnAnimationRepeatObj: JSONObject? = null
    private var mOnAnimationStartArray: JSONArray? = null
    private var mOnAnimationEndArray: JSONArray? = null
    private var mOnAnimationCancelArray: JSONArray? = null
    private var mOnAnimationRepeatArray: JSONArray? = null

    /**
     * 恢复动画
     */
    fun resumeAnimation(view: View) {
        // With no asset nothing was ever loaded, so resuming is skipped; a view that is not a
        // LottieAnimationView makes the cast throw.
        if (mAssetResName != null) {
            (view as LottieAnimationView).let {
                // Launched on the main dispatcher so callers on any thread can trigger playback.
                CoroutineScope(Dispatchers.Main).launch { it.resumeAnimation() }
            }
        }
    }

    /**
     * 播放动画
     */
    fun playAnimation(view: View) {
        if (mAssetResName != null) {
            (view as LottieAnimationView).let {
                CoroutineScope(Dispatchers.Main).launch { it.playAnimation() }
            }
        }
    }

    /**
     * 结束动画
     */
    fun endAnimation(view: View) {
        // Only acts when the view's drawable is a LottieDrawable.
        if (mAssetResName != null) {
            (view as LottieAnimationView).let {
                (it.drawable as? LottieDrawable)?.let { drawable ->
                    CoroutineScope(Dispatchers.Main).launch {
                        // Progress is moved to the last frame before stopping, so the view is left
                        // showing the end of the animation.
                        it.progress = 1.0f
                        drawable.stop()
                    }
                }
            }
        }
    }

    override fun setViewParams(context: Context, view: View, attributes: ViewGroup?) {
        // Full view setup is the same as applying list data.
        customApplyListData(context,view,attributes)
    }

    override fun createView(context: Context): View {
        val lottieView = LottieAnimationView(context)
        // Load failures go to onResult, which only logs them, instead of Lottie's default failure
        // listener.
        lottieView.setFailureListener(this)
        return lottieView
    }

    /**
     * @param context
     * @param keyValues 需要解析的数据
     */
    override fun customParseFromJson(
        context: Context,
        keyValues: JSONObject
    ) {
        // Full JSON and list data are parsed the same way.
        customParseFromListData(context, keyValues)
    }

    override fun customParseFromListData(context: Context, keyValues: JSONObject) {
        val assetName = keyValues.opt(ASSET_NAME)
        // Example: a new asset with no "progress" key resets progress to 0, while the same asset
        // without the key keeps the earlier value, such as 0.4.
        mProgress = if (assetName != mAssetResName) {
            mAssetChange = true
            keyValues.getFloatValue("progress", 0f)
        } else {
            mAssetChange = false
            keyValues.getFloatValue("progress", mProgress)
        }
        // Stored after the comparison above so the next parse compares against this value.
        mAssetResName = assetName
        mLoop = keyValues.getBooleanValue(LOOP, mLoop)
        // optBoolean falls back to the current value, so a missing key keeps the earlier autoPlay
        // setting.
        mAutoPlay = keyValues.optBoolean(AUTO_PLAY, mAutoPlay)
        mScaleType = keyValues.getStringValue("scaleType", mScaleType)
        // The when has no else branch, so a missing key or a value of another type leaves both
        // fields unchanged.
        keyValues.opt("onAnimationStart").let {
            when (it) {
                is JSONObject -> { mOnAnimationStartObj = it; mOnAnimationStartArray = null }
                is JSONArray -> { mOnAnimationStartArray = it; mOnAnimationStartObj = null }
            }
        }
        keyValues.opt("onAnimationEnd").let {
            when (it) {
                is JSONObject -> { mOnAnimationEndObj = it; mOnAnimationEndArray = null }
                is JSONArray -> { mOnAnimationEndArray = it; mOnAnimationEndObj = null }
            }
        }
        keyValues.opt("onAnimationCancel").let {
            when (it) {
                is JSONObject -> { mOnAnimationCancelObj = it; mOnAnimationCancelArray = null }
                is JSONArray -> { mOnAnimationCancelArray = it; mOnAnimationCancelObj = null }
            }
        }
        keyValues.opt("onAnimationRepeat").let {
            when (it) {
                is JSONObject -> { mOnAnimationRepeatObj = it; mOnAnimationRepeatArray = null }
                is JSONArray -> { mOnAnimationRepeatArray = it; mOnAnimationRepeatObj = null }
            }
        }
    }

    /**
     * @param context
     * @param view 添加到父布局的view
     * @param attributes 如果存在需要写入的view则为view的父布局
     */
    override fun customApplyListData(context: Context, view: View, attributes: ViewGroup?) {
        (view as LottieAnimationView).let { lottieAnimView ->
            mScaleType?.let {
                lottieAnimView.scaleType = ImageEntity.transformScaleType(it)
            }
            mLoop?.let { lottieAnimView.loop(it) }
            // Listeners are replaced only when some handler exists; with none, any listener
            // already on the view stays.
            if (mOnAnimationStartObj != null || mOnAnimationStartArray.isNotNullOrEmpty() ||
                mOnAnimationEndObj != null || mOnAnimationEndArray.isNotNullOrEmpty() ||
                mOnAnimationCancelObj != null || mOnAnimationCancelArray.isNotNullOrEmpty() ||
                mOnAnimationRepeatObj != null || mOnAnimationRepeatArray.isNotNullOrEmpty()
            ) {
                // Clearing first keeps repeated applies from stacking copies of this listener, at
                // the cost of dropping any other listener on the view.
                lottieAnimView.removeAllAnimatorListeners()
                lottieAnimView.addAnimatorListener(object : Animator.AnimatorListener {
                    // Handlers read the fields when the event fires, so a later parse changes what
                    // runs without adding a new listener.
                    override fun onAnimationStart(animation: Animator) {
                        mOnAnimationStartObj?.let {
                            handleAnimationListener(view, it)
                        }
                        mOnAnimationStartArray?.let { jsonArray ->
                            for (i in 0 until jsonArray.length()) {
                                // optJSONObject gives null for non-object entries, which
                                // handleAnimationListener skips.
                                handleAnimationListener(view, jsonArray.optJSONObject(i))
                            }
                        }
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        mOnAnimationEndObj?.let {
                            handleAnimationListener(view, it)
                        }
                        mOnAnimationEndArray?.let { jsonArray ->
                            for (i in 0 until jsonArray.length()) {
                                handleAnimationListener(view, jsonArray.optJSONObject(i))
                            }
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        mOnAnimationCancelObj?.let {
                            handleAnimationListener(view, it)
                        }
                        mOnAnimationCancelArray?.let { jsonArray ->
                            for (i in 0 until jsonArray.length()) {
                                handleAnimationListener(view, jsonArray.optJSONObject(i))
                            }
                        }
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                        mOnAnimationRepeatObj?.let {
                            handleAnimationListener(view, it)
                        }
                        mOnAnimationRepeatArray?.let { jsonArray ->
                            for (i in 0 until jsonArray.length()) {
                                handleAnimationListener(view, jsonArray.optJSONObject(i))
                            }
                        }
                    }
                })
            }
            // Reapplying data for the same asset does not reload or reset the composition.
            if (mAssetChange) {
                parseSrcInterval(lottieAnimView)
            }
            // Runs after any new composition is set, so the stored progress applies to the current
            // animation.
            setProgressInterval(lottieAnimView)
            // Auto-resume is gated on visibility so off-screen cards do not start animating.
            if (mVisible && mAutoPlay) {
                resumeAnimation(lottieAnimView)
            }
        }
    }

    private fun parseSrcInterval(view: LottieAnimationView) {
        // The branch is chosen by the runtime type of the stored asset; any other type loads
        // nothing.
        when (val assetName = mAssetResName) {
            is String -> {
                val appContext = getAppContext()
                if (appContext != null) {
                    try {
                        // Example: "@raw/intro" becomes "intro" and is looked up in the app
                        // package's raw resources; an unknown name gives id 0 and openRawResource
                        // then throws, which the catch below logs.
                        if (assetName.startsWith(RAW_TYPE)) {
                            val lottieAssetName = assetName.substring(RAW_TYPE.length)
                            val id =
                                appContext.resources.getIdentifier(lottieAssetName, TAG_RAW, appContext.packageName)
                            val cacheKey =
                                "$id${(view.context.resources?.configuration).toString()}"
                            val lottieAnimView = mCache.get(cacheKey)
                            if (lottieAnimView != null) {
                                view.setComposition(lottieAnimView)
                            } else {
                                val inputStream: InputStream? = appContext.resources.openRawResource(id)
                                // Parsing is synchronous on the calling thread; if it fails, value
                                // is null and nothing is set or cached.
                                LottieCompositionFactory.fromJsonInputStreamSync(
                                    inputStream,
                                    cacheKey
                                ).let { animComposition ->
                                    animComposition.value?.let { composition ->
                                        view.setComposition(composition)
                                        mCache.put(cacheKey, composition)
                                    }
                                }
                            }
                        } else {
                            // Asset-file key is package name, asset name and configuration text.
                            val cacheAsset =
                                "${appContext.packageName}$assetName${
                                    (view.context.resources?.configuration).toString()
                                }"
                            val lottieAnimView = mCache.get(cacheAsset)
                            if (lottieAnimView != null) {
                                view.setComposition(lottieAnimView)
                            } else {
                                val inputStream: InputStream? = appContext.assets?.open(assetName)
                                LottieCompositionFactory.fromJsonInputStreamSync(
                                    inputStream,
                                    cacheAsset
                                ).let { animComposition ->
                                    animComposition.value?.let { composition ->
                                        view.setComposition(composition)
                                        mCache.put(cacheAsset, composition)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        if (LogD.showLog()) {
                            LogD.log(e.stackTraceToString())
                        }
                    }
                } else {
                    // Without an app context the asset is opened from the view's own context, with
                    // a key lacking the package name.
                    try {
                        val cacheAsset =
                            "${assetName}${(view.context.resources?.configuration).toString()}"
                        val lottieAnimView = mCache.get(cacheAsset)
                        if (lottieAnimView != null) {
                            view.setComposition(lottieAnimView)
                        } else {
                            val inputStream: InputStream? = view.context.assets?.open(assetName)
                            LottieCompositionFactory.fromJsonInputStreamSync(
                                inputStream,
                                cacheAsset
                            ).let { animComposition ->
                                animComposition.value?.let { composition ->
                                    view.setComposition(composition)
                                    mCache.put(cacheAsset, composition)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        if (LogD.showLog()) {
                            LogD.log(e.stackTraceToString())
                        }
                    }
                }
            }
            is Int -> {
                try {
                    // A numeric id is opened as a raw resource each time, with no cache lookup and
                    // a null Lottie cache key.
                    val inputStream = getAppContext()?.resources?.openRawResource(assetName)
                    LottieCompositionFactory.fromJsonInputStreamSync(inputStream, null).let {
                        it.value?.let { composition ->
                            view.setComposition(composition)
                        }
                    }
                } catch (e: Exception) {
                    if (LogD.showLog()) {
                        LogD.log(e.stackTraceToString())
                    }
                }
            }
        }
    }

    private fun handleAnimationListener(view: View, jsonObject: JSONObject?){
        jsonObject?.let {
            // "activity" and "service" go to jump, "cp" goes to the content-provider helper, and
            // every other type, including an empty one, goes to ClickApiCollect.invoke with the
            // card root.
            val type = it.optString("type")
            when(type){
                "activity","service" ->{
                    jump(it,view,type)
                }
                "cp" ->{
                    Utils.callContentProviderWithBindService(view,it)
                }
                else ->{
                    ClickApiCollect.invoke(type, getParent(view), it)
                }
            }
        }
    }

    /**
     * 获取卡片根布局
     */
    private fun getParent(view: View): View {
        // The card root comes from findRootConstraintLayout, starting from the animation view.
        return findRootConstraintLayout(view)
    }

    /**
     * 设置进度
     */
    private fun setProgressInterval(view: LottieAnimationView) {
        // A null progress leaves the view's current progress alone.
        mProgress?.let { view.progress = it }
    }

    /**
     * @param view 当前视图
     * @param progress 新的进度
     */
    fun setProgress(view: View, progress: Float) {
        // Views of other types are ignored and nothing is stored.
        if (view is LottieAnimationView) {
            mProgress = progress
            setProgressInterval(view)
            // The new progress is also handed to CardManager.replaceViewData under the "progress"
            // key for this card and view id.
            CardManager.replaceViewData(mCardIdentify, mIdStr, "progress", progress)
        }
    }

    /**
     * @param view 当前视图
     * @param autoPlay 是否自动播放
     */
    fun setAutoPlay(view: View, autoPlay: Boolean) {
        (view as? LottieAnimationView)?.let {
            // Playback is not started or stopped here; the flag takes effect on the next apply or
            // onVisible.
            mAutoPlay = autoPlay
            CardManager.replaceViewData(mCardIdentify, mIdStr, AUTO_PLAY, autoPlay)
        }
    }

    /**
     * Resumes rather than restarts, so an animation continues from its current frame.
     */
    override fun onVisible(view: View?) {
        mVisible = true
        if(mAutoPlay){
            view?.let {
                resumeAnimation(it)
            }
        }
    }

    /**
     * Hiding ends the animation at its last frame instead of pausing it.
     */
    override fun onInVisible(view: View?) {
        mVisible = false
        view?.let {
            endAnimation(it)
        }
    }

    /**
     * Release also jumps the animation to its end and clears visibility.
     */
    override fun onRelease(view: View?) {
        mVisible = false
        view?.let {
            endAnimation(it)
        }
    }

    /**
     * Lottie calls this with the load failure; it is logged only when LogD.showLog() allows.
     */
    override fun onResult(result: Throwable?) {
        result?.let {
            if (LogD.showLog()) {
                LogD.log(it.stackTraceToString())
            }
        }
    }
}
