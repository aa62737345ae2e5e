package com.oplus.iotui.entity

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.oplus.iotui.RotatableImageView
import com.oplus.iotui.utils.ResourceHelp
import com.oplus.smartenginecustomlib.IEngineView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Shows a drawable in a RotatableImageView and starts or stops its rotation animation from the
 * "isRotating" flag. Parsing stores the flag and the raw "src" value. Applying the data, which
 * setViewParams also uses, posts the rotation change to the main dispatcher and then sets the
 * image. onRelease clears the flag, so the next apply stops the animation.
 */
class RotatableImageEntity : IEngineView() {
    private var isRotating: Boolean = false
    /**
     * The raw JSON value: a String reference or an Int resource id. Any other type is ignored when
     * applied.
     */
    private var mSrc: Any? = null

    override fun createView(context: Context): View {
        return RotatableImageView(context)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {

    }

    override fun customApplyListData(context: Context, view: View, root: ViewGroup?) {
        // The unchecked cast throws ClassCastException for any other view type.
        val imageView = view as RotatableImageView

        // The rotation change is queued before the image is set, so an error while setting the
        // image does not skip it. It runs on the main thread, whose looper the animation needs.
        CoroutineScope(Dispatchers.Main).launch {
            if (isRotating) {
                imageView.startRotateAnim()
            } else {
                imageView.stopRotateAnim()
            }
        }
        try{
            setImageSrcInterval(imageView)
        } catch (e: Exception) {
            Log.e(TAG, "set image error! ${e.message}")
        }
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        try {
            // Missing keys keep the previous values. Failures are logged, and fields set before
            // the failure stay set.
            isRotating = jsonObject.optBoolean(ROTATE_TAG, isRotating)
            mSrc = jsonObject.opt(TAG_SRC)
        } catch (e: Exception) {
            Log.e(TAG, "parse error! ${e.message}")
        }
    }

    override fun onVisible(view: View?) {

    }

    override fun onInVisible(view: View?) {

    }

    override fun onRelease(view: View?) {
        // This only clears the flag. The animation itself stops at the next apply.
        isRotating = false
    }

    override fun setViewParams(context: Context, view: View, root: ViewGroup?) {
        customApplyListData(context, view, root)
    }

    private fun getImageSrcId(str: String): Drawable? {
        return if (str.startsWith("@drawable/")) {
            ResourceHelp.getDrawable(mAppContext, str, null)
        } else {
            null
        }
    }

    private fun setImageSrcInterval(view: RotatableImageView, src: Any? = mSrc) {
        src?.let {
            when (it) {
                is String -> {
                    if (it.startsWith("@drawable/")) {
                        view.setImageDrawable(ResourceHelp.getDrawable(mAppContext, it, null))
                    }
                }
                is Int -> {
                    view.setImageDrawable(ResourceHelp.getDrawable(mAppContext, it))
                }
                else -> {}
            }
        }
    }

    companion object {
        private const val TAG = "RotatableImageEntity"
        private const val TAG_SRC = "src"
        private const val ROTATE_TAG = "isRotating"
    }
}
