/*
 * Builds an Android ProgressBar from a JSON card description and keeps the parsed attributes so
 * they can be applied again. customParseFromJson, which also handles list data, copies JSON keys
 * into nullable fields. createView picks the horizontal or default style from the type.
 * setViewParams then pushes every non-null field onto the bar, resolving sizes, drawables and
 * colors through ResourceParser. The public setters update one field and apply it at once, so a
 * later setViewParams repeats the same value; the two progress setters also report the new value
 * to CardManager under the same key the parser reads.
 */
package com.oplus.smartengine.entity

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.oplus.smartengine.CardManager
import com.oplus.smartengine.ResourceParser
import com.oplus.smartengine.utils.getBooleanValue
import com.oplus.smartengine.utils.getIntValue
import com.oplus.smartengine.utils.getStringValue

import org.json.JSONObject

class ProgressEntity : ViewEntity() {
    /**
     * Raw JSON values, number or string, left untyped until setViewParams turns them into pixels
     * through ResourceParser.parseSize with the current context.
     */
    private var mMinWidth: Any? = null
    private var mMaxWidth: Any? = null
    private var mMinHeight: Any? = null
    private var mMaxHeight: Any? = null
    private var mMin: Int? = null
    private var mMax: Int? = null
    private var mProgress: Int? = null
    private var mSecondaryProgress: Int? = null
    /**
     * Compared with "horizontal" in createView; any other value, including null, gives the default
     * style.
     */
    private var mType: String? = null
    private var mProgressDrawable: String? = null
    private var mIndeterminateDrawable: String? = null
    /**
     * Color strings resolved by parseColor only when applied; null or an empty string leaves the
     * bar's current tint untouched.
     */
    private var mProgressTint: String? = null
    private var mSecondaryProgressTint: String? = null
    private var mProgressBackgroundTint: String? = null
    private var mIndeterminateTint: String? = null
    /**
     * Names matched case-sensitively by parseTintMode; an unrecognized name becomes SRC_IN.
     */
    private var mProgressTintMode: String? = null
    private var mSecondaryProgressTintMode: String? = null
    private var mProgressBackgroundTintMode: String? = null
    private var mIndeterminateTintMode: String? = null
    private var mIndeterminate: Boolean? = null

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        val progress = view as ProgressBar
        // The min and max size setters exist only from API 29, so on older devices these limits
        // are skipped even when the JSON sets them.
        if (mMinWidth != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            progress.minWidth = ResourceParser.parseSize(context, appContext, mSmartInfo, mMinWidth).toInt()
        }
        if (mMaxWidth != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            progress.maxWidth = ResourceParser.parseSize(context, appContext, mSmartInfo, mMaxWidth).toInt()
        }
        if (mMinHeight != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            progress.minHeight = ResourceParser.parseSize(context, appContext, mSmartInfo, mMinHeight).toInt()
        }
        if (mMaxHeight != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            progress.maxHeight = ResourceParser.parseSize(context, appContext, mSmartInfo, mMaxHeight).toInt()
        }

        // The range is set here, before progress is applied at the end, because ProgressBar clamps
        // progress into [min, max] when progress is set. With max 200 and progress 150, setting
        // progress first against the default max of 100 would store 100.
        if (mMin != null) {
            progress.min = mMin!!
        }
        if (mMax != null) {
            progress.max = mMax!!
        }
        if (mProgressTintMode != null) {
            progress.progressTintMode = parseTintMode(mProgressTintMode!!)
        }
        if (mSecondaryProgressTintMode != null) {
            progress.secondaryProgressTintMode = parseTintMode(mSecondaryProgressTintMode!!)
        }
        if (mProgressBackgroundTintMode != null) {
            progress.progressBackgroundTintMode = parseTintMode(mProgressBackgroundTintMode!!)
        }
        if (mIndeterminateTintMode != null) {
            progress.indeterminateTintMode = parseTintMode(mIndeterminateTintMode!!)
        }
        if (mIndeterminate != null) {
            progress.isIndeterminate = mIndeterminate!!
        }

        // The initial apply never animates; only the public setProgress can ask for animation.
        setProgressInterval(progress, false)
        setSecondaryProgressInterval(progress)
        setProgressDrawableInterval(progress)
        setIndeterminateDrawableInterval(progress)
        setProgressTintInterval(progress)
        setSecondaryProgressTintInterval(progress)
        setProgressBackgroundTintInterval(progress)
        setIndeterminateTintInterval(progress)
    }

    /**
     * Does nothing while mProgress is null, so a bar whose JSON has no progress keeps the value it
     * already shows.
     */
    private fun setProgressInterval(view: ProgressBar, animate: Boolean) {
        if (mProgress != null)
            view.setProgress(mProgress!!, animate)
    }

    private fun setSecondaryProgressInterval(view: ProgressBar) {
        if (mSecondaryProgress != null)
            view.secondaryProgress = mSecondaryProgress!!
    }

    /**
     * Tries the string as a drawable first and falls back to a color. If neither parses, the
     * progress drawable is cleared to null rather than left as it was.
     */
    private fun setProgressDrawableInterval(view: ProgressBar) {
        if (mProgressDrawable == null) {
            return
        }
        val context = view.context
        mProgressDrawable?.also { data ->
            val pictureDrawable = ResourceParser.parseDrawable(this, context, appContext, mSmartInfo, data)
            if (null == pictureDrawable) {
                val colorStateList = ResourceParser.parseColor(context, appContext, mSmartInfo, data)
                if (null != colorStateList) {
                    // ColorStateListDrawable exists from API 29 and keeps state-dependent colors;
                    // older devices get a flat ColorDrawable with only the default color.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        view.progressDrawable = ColorStateListDrawable(colorStateList)
                    } else {
                        view.progressDrawable = ColorDrawable(colorStateList.defaultColor)
                    }
                } else {
                    view.progressDrawable = null
                }
            } else {
                view.progressDrawable = pictureDrawable
            }
        }
    }

    /**
     * Same drawable-then-color fallback as setProgressDrawableInterval, applied to the
     * indeterminate animation.
     */
    private fun setIndeterminateDrawableInterval(view: ProgressBar) {
        if (mIndeterminateDrawable == null) {
            return
        }
        val context = view.context
        mIndeterminateDrawable?.also { data ->
            val pictureDrawable = ResourceParser.parseDrawable(this, context, appContext, mSmartInfo, data)
            if (null == pictureDrawable) {
                val colorStateList = ResourceParser.parseColor(context, appContext, mSmartInfo, data)
                if (null != colorStateList) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        view.indeterminateDrawable = ColorStateListDrawable(colorStateList)
                    } else {
                        view.indeterminateDrawable = ColorDrawable(colorStateList.defaultColor)
                    }
                } else {
                    view.indeterminateDrawable = null
                }
            } else {
                view.indeterminateDrawable = pictureDrawable
            }
        }
    }

    /**
     * A null field or an empty string skips the call and keeps the existing tint. Any other string
     * replaces the tint list with whatever parseColor returns, which may be null.
     */
    private fun setProgressTintInterval(view: ProgressBar) {
        if (mProgressTint == null)
            return
        val context = view.context
        if (mProgressTint!!.isNotEmpty())
            view.progressTintList = ResourceParser.parseColor(context, appContext, mSmartInfo, mProgressTint)

    }

    /**
     * Same null and empty rules as setProgressTintInterval, for the indeterminate tint.
     */
    private fun setIndeterminateTintInterval(view: ProgressBar) {
        if (mIndeterminateTint == null)
            return
        val context = view.context
        if (mIndeterminateTint!!.isNotEmpty())
            view.indeterminateTintList = ResourceParser.parseColor(context, appContext, mSmartInfo, mIndeterminateTint)

    }

    /**
     * Same null and empty rules as setProgressTintInterval, for the secondary progress tint.
     */
    private fun setSecondaryProgressTintInterval(view: ProgressBar) {
        if (mSecondaryProgressTint == null)
            return
        val context = view.context
        if (mSecondaryProgressTint!!.isNotEmpty())
            view.secondaryProgressTintList = ResourceParser.parseColor(context, appContext, mSmartInfo, mSecondaryProgressTint)

    }

    /**
     * Same null and empty rules as setProgressTintInterval, for the track behind the progress.
     */
    private fun setProgressBackgroundTintInterval(view: ProgressBar) {
        if (mProgressBackgroundTint == null)
            return
        val context = view.context
        if (mProgressBackgroundTint!!.isNotEmpty())
            view.progressBackgroundTintList = ResourceParser.parseColor(context, appContext, mSmartInfo, mProgressBackgroundTint)

    }

    /**
     * Stores the value so later setViewParams calls reapply it, then sends it to CardManager under
     * the "progress" key that customParseFromJson reads. A view that is not a ProgressBar leaves
     * both the field and the card data unchanged.
     */
    fun setProgress(view: View, progress: Int, animate: Boolean) {
        if (view is ProgressBar) {
            mProgress = progress
            setProgressInterval(view, animate)
            //replace data
            CardManager.replaceViewData(mCardIdentify, mIdStr, "progress", progress)
        }
    }

    /**
     * Like setProgress, but never animates and reports under "secondaryProgress".
     */
    fun setSecondaryProgress(view: View, progress: Int) {
        if (view is ProgressBar) {
            mSecondaryProgress = progress
            setSecondaryProgressInterval(view)
            //replace data
            CardManager.replaceViewData(mCardIdentify, mIdStr, "secondaryProgress", progress)
        }
    }

    /**
     * Unlike the two progress setters, the drawable and tint setters only update the field and the
     * view; nothing is sent to CardManager.
     */
    fun setProgressDrawable(view: View, progressDrawable: String) {
        if (view is ProgressBar) {
            mProgressDrawable = progressDrawable
            setProgressDrawableInterval(view)
        }
    }

    fun setIndeterminateDrawable(view: View, indeterminateDrawable: String) {
        if (view is ProgressBar) {
            mIndeterminateDrawable = indeterminateDrawable
            setIndeterminateDrawableInterval(view)
        }
    }

    fun setProgressTint(view: View, progressTint: String) {
        if (view is ProgressBar) {
            mProgressTint = progressTint
            setProgressTintInterval(view)
        }
    }


    fun setIndeterminateTint(view: View, indeterminateTint: String) {
        if (view is ProgressBar) {
            mIndeterminateTint = indeterminateTint
            setIndeterminateTintInterval(view)
        }
    }

    fun setSecondaryProgressTint(view: View, secondaryProgressTint: String) {
        if (view is ProgressBar) {
            mSecondaryProgressTint = secondaryProgressTint
            setSecondaryProgressTintInterval(view)
        }
    }

    fun setProgressBackgroundTint(view: View, progressBackgroundTint: String) {
        if (view is ProgressBar) {
            mProgressBackgroundTint = progressBackgroundTint
            setProgressBackgroundTintInterval(view)
        }
    }

    /**
     * Unknown or differently cased names fall back to SRC_IN, so "darken" or "SCREEN" give the
     * same result as "src_in".
     */
    private fun parseTintMode(tintMode: String): PorterDuff.Mode {
        return when (tintMode) {
            TAG_SCREEN -> PorterDuff.Mode.SCREEN
            TAG_SRC_IN -> PorterDuff.Mode.SRC_IN
            TAG_SRC_ATOP -> PorterDuff.Mode.SRC_ATOP
            TAG_SRC_OVER -> PorterDuff.Mode.SRC_OVER
            TAG_ADD -> PorterDuff.Mode.ADD
            TAG_MULTIPLY -> PorterDuff.Mode.MULTIPLY
            else -> PorterDuff.Mode.SRC_IN
        }
    }

    /**
     * Only "horizontal" selects the bar style; "circle", null and any other value all use the
     * plain ProgressBar constructor.
     */
    override fun createView(context: Context): View {
        return if (mType == "horizontal") {
            ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        } else if (mType == "circle") {
            ProgressBar(context)
        } else {
            ProgressBar(context)
        }
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        // opt returns null for a missing key, so an absent size key clears any earlier limit. The
        // fields below instead pass their current value into the get helpers.
        mMinWidth = jsonObject.opt("minWidth")
        mMaxWidth = jsonObject.opt("maxWidth")
        mMinHeight = jsonObject.opt("minHeight")
        mMaxHeight = jsonObject.opt("maxHeight")

        mMin = getIntValue(jsonObject, "min", mMin)
        mMax = getIntValue(jsonObject, "max", mMax)
        mProgress = getIntValue(jsonObject, "progress", mProgress)
        mSecondaryProgress =
            getIntValue(jsonObject, "secondaryProgress", mSecondaryProgress)
        mType = getStringValue(jsonObject, TAG_PROGRESS_TYPE, mType)
        mProgressDrawable = getStringValue(jsonObject, "progressDrawable", mProgressDrawable)
        mIndeterminateDrawable =
            getStringValue(jsonObject, "indeterminateDrawable", mIndeterminateDrawable)

        mProgressTint = getStringValue(jsonObject, "progressTint", mProgressTint)
        mSecondaryProgressTint =
            getStringValue(jsonObject, "secondaryProgressTint", mSecondaryProgressTint)
        mProgressBackgroundTint =
            getStringValue(jsonObject, "progressBackgroundTint", mProgressBackgroundTint)
        mIndeterminateTint =
            getStringValue(jsonObject, "indeterminateTint", mIndeterminateTint)
        mProgressTintMode =
            getStringValue(jsonObject, "progressTintMode", mProgressTintMode)
        mSecondaryProgressTintMode =
            getStringValue(jsonObject, "secondaryProgressTintMode", mSecondaryProgressTintMode)
        mProgressBackgroundTintMode =
            getStringValue(jsonObject, "progressBackgroundTintMode", mProgressBackgroundTintMode)
        mIndeterminateTintMode =
            getStringValue(jsonObject, "indeterminateTintMode", mIndeterminateTintMode)
        mIndeterminate = getBooleanValue(jsonObject, "indeterminate", mIndeterminate)
    }

    /**
     * List items use the same keys as the card JSON.
     */
    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        customParseFromJson(context, jsonObject)
    }

    /**
     * Reapplies every stored field to the view, not only the ones present in this list item.
     */
    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        setViewParams(context, view, group)
    }

    /**
     * JSON key for the bar type and the tint-mode names accepted by parseTintMode.
     */
    companion object {
        const val TAG_PROGRESS_TYPE = "progressType"

        const val TAG_SCREEN = "screen"
        const val TAG_SRC_IN = "src_in"
        const val TAG_SRC_ATOP = "src_atop"
        const val TAG_SRC_OVER = "src_over"
        const val TAG_ADD = "add"
        const val TAG_MULTIPLY = "multiply"
    }
}
