/*
 * Turns a JSON description of a text widget into settings on an Android TextView, and lets callers
 * change its text, size, color and compound drawables afterwards. customParseFromJson, which
 * starts with customParseFromListData, copies JSON values into the nullable m* fields.
 * setViewParams later reads those fields and applies each non-null one to the TextView built by
 * createView, running customApplyListData partway through for the list-data subset. A field still
 * null at apply time leaves that TextView property as it was. The public setters write the view
 * and the matching field together and report the new value to CardManager.replaceViewData, so
 * stored card data matches what is shown.
 */
package com.oplus.smartengine.entity

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.ScaleXSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SuperscriptSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.oplus.smartengine.AnimParser
import com.oplus.smartengine.CardManager
import com.oplus.smartengine.Engine
import com.oplus.smartengine.EventParser
import com.oplus.smartengine.ResourceParser
import com.oplus.smartengine.utils.LogD
import com.oplus.smartengine.utils.Utils
import com.oplus.smartengine.utils.getBooleanValue
import com.oplus.smartengine.utils.getFloatValue
import com.oplus.smartengine.utils.getIntValue
import com.oplus.smartengine.utils.getStringValue
import com.oplus.smartengine.utils.parseBlendMode
import com.oplus.smartengine.utils.parsePorterDuffMode

import org.json.JSONObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * setViewParams and customApplyListData cast their view to TextView, so a subclass that overrides
 * createView must still return a TextView or one of its subclasses, or the cast throws
 * ClassCastException.
 */
open class TextEntity : ViewEntity() {
    companion object {
        /**
         * Prefixes for resource references inside JSON strings; parseAutoSizePresetSizes strips a
         * value by the length of ARRAY_TYPE.
         */
        const val STRING_TYPE = "@string/"
        const val DRAWABLE_TYPE = "@drawable/"
        const val ARRAY_TYPE = "@array/"
        const val ARRAY = "array"
        /**
         * TYPEFACE_NORMAL is compared against the family name in transformTypeFace, while the
         * TYPEFACE_STYLE_* values are textStyle names; "normal" matches no branch in
         * transformTypeFace and falls through to Typeface.NORMAL anyway.
         */
        const val TYPEFACE_NORMAL = "normal"
        const val TYPEFACE_STYLE_NORMAL = "normal"
        const val TYPEFACE_STYLE_ITALIC = "italic"
        const val TYPEFACE_STYLE_BOLD = "bold"
        const val TYPEFACE_STYLE_BOLD_ITALIC = "bold_italic"

        /**
         * JSON keys and values. ELLIPSIZE_START and START share the text "start", but one is an
         * ellipsize value and the other is a key inside a span object, so they never meet.
         */
        const val TEXT_APPEARANCE = "textAppearance"
        const val AUTO_SIZE_TEXT_TYPE = "autoSizeTextType"
        const val AUTO_SIZE_MIN_TEXT_TYPE = "autoSizeMinTextSize"
        const val AUTO_SIZE_MAX_TEXT_TYPE = "autoSizeMaxTextSize"
        const val AUTO_SIZE_STEP_GRANULARITY = "autoSizeStepGranularity"
        const val GRAVITY = "gravity"
        const val TEXT_FONT_WEIGHT = "textFontWeight"
        const val COLOR = "color"
        const val DRAWABLE_TINT = "drawableTint"
        const val IMAGE = "image"
        const val HTML = "html"
        const val SCALE = "scale"
        const val SPANNABLE_STRING = "SpannableString"
        const val SPAN = "span"
        const val STYLE = "style"
        const val SPANNED = "spanned"
        const val START = "start"
        const val END = "end"
        const val B_COLOR = "bColor"
        const val F_COLOR = "fColor"
        const val UNDERLINE = "underline"
        const val SUPERSCRIPT = "superscript"
        const val SCALE_X = "scaleX"
        const val STRIKE = "strike"
        const val URL = "url"
        const val RELATIVE = "relative"
        const val CURSOR_VISIBLE = "cursorVisible"
        const val ELLIPSIZE_START = "start"
        const val ELLIPSIZE_END = "end"
        const val ELLIPSIZE_MIDDLE = "middle"
        const val AUTO_LINK_WEB = "web"
        const val AUTO_LINK_EMAIL = "email"
        const val AUTO_LINK_PHONE = "phone"
        const val AUTO_LINK_ALL = "all"
        const val UNIFORM = "uniform"
        const val CLICK = "click"
        const val EDITOR_ACTION = "editorAction"
        const val IME_OPTIONS = "imeOptions"
        const val INCLUDE_FONT_PADDING = "includeFontPadding"

        /**
         * Maps the imeOptions name to an EditorInfo action. A null name keeps the view's current
         * imeOptions. Any unrecognised name, including the empty string, becomes IME_NULL (0) and
         * clears an action set earlier. For example, "actionSearch" gives IME_ACTION_SEARCH (3)
         * and "actionDone" gives IME_ACTION_DONE (6).
         */
        fun transformImeOptions(name: String?, textView: TextView): Int {
            if (name == null) {
                return textView.imeOptions
            }

            return when (name) {
                "actionSearch" -> EditorInfo.IME_ACTION_SEARCH
                "actionSend" -> EditorInfo.IME_ACTION_SEND
                "actionDone" -> EditorInfo.IME_ACTION_DONE
                else -> EditorInfo.IME_NULL
            }
        }

        /**
         * Only the exact, case-sensitive string "uniform" turns auto-sizing on; null, "Uniform" or
         * any other value gives AUTO_SIZE_TEXT_TYPE_NONE.
         */
        fun transformAutoSizeTextType(name: String?): Int {
            if (UNIFORM == name) {
                return TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM
            }
            return TextView.AUTO_SIZE_TEXT_TYPE_NONE
        }

        /**
         * Parses a "|"-separated gravity list written as in layout XML. Each token is trimmed and
         * its Gravity flags are OR-ed in; unknown tokens are skipped, and repeated tokens change
         * nothing because OR is idempotent. For example, "center_vertical | start" gives 16 or
         * 8388611 = 8388627. Both null and "" yield 0.
         */
        fun transformGravity(name: String?): Int {
            if (name == null) {
                return 0
            }
            var result = 0

            name.split("|").forEach {
                result = when (it.trim()) {
                    "left" -> result or Gravity.LEFT
                    "top" -> result or Gravity.TOP
                    "right" -> result or Gravity.RIGHT
                    "bottom" -> result or Gravity.BOTTOM
                    "center" -> result or Gravity.CENTER
                    "clip_vertical" -> result or Gravity.CLIP_VERTICAL
                    "clip_horizontal" -> result or Gravity.CLIP_HORIZONTAL
                    "start" -> result or Gravity.START
                    "end" -> result or Gravity.END
                    "center_horizontal" -> result or Gravity.CENTER_HORIZONTAL
                    "center_vertical" -> result or Gravity.CENTER_VERTICAL
                    "fill_horizontal" -> result or Gravity.FILL_HORIZONTAL
                    "fill_vertical" -> result or Gravity.FILL_VERTICAL
                    "fill" -> result or Gravity.FILL
                    else -> result
                }
            }
            return result
        }

        /**
         * Shared empty array that is installed when maxLength is negative, which removes every
         * input filter, including a length limit set earlier.
         */
        private val NO_FILTERS = arrayOf<InputFilter>()

    }

    /**
     * Raw values copied from JSON. The Any? fields keep whatever org.json returned (String, Int,
     * JSONObject and so on) and are interpreted later by type checks or by ResourceParser. null
     * means "not specified", so the view keeps its current value for that property.
     */
    private var mTextObj: Any? = null
    private var mTextColor: Any? = null
    private var mTextSize: Any? = null
    private var mAutoSizeTextType: String? = null
    private var mAutoSizeMinTextSize: Any? = null
    private var mAutoSizeMaxTextSize: Any? = null
    private var mAutoSizeStepGranularity: Any? = null
    private var mAutoSizePresetSizes: String? = null
    private var mGravity: String? = null
    private var mHint: Any? = null
    private var mTextColorHint: Any? = null
    private var mInputType: Any? = null
    private var mTypeFace: String? = null
    private var mTypeFaceStyle: String? = null
    private var mScrollHorizontally: Boolean? = null
    private var mSingleLine: Boolean? = null
    private var mIsAllCaps: Boolean? = null
    private var mEllipsize: String? = null
    private var mMinLines: Int? = null
    private var mMaxLines: Int? = null
    private var mDrawableTop: Any? = null
    private var mDrawableBottom: Any? = null
    private var mDrawableStart: Any? = null
    private var mDrawableEnd: Any? = null
    private var mDrawablePadding: Any? = null
    private var mDrawableTint: Any? = null
    private var mDrawableTintMode: String? = null
    private var mCursorVisible: Boolean? = null
    private var mImeOptions: String? = null

    /**
     * Both parts of line spacing are optional; setViewParams takes whichever part is missing from
     * the view's current value.
     */
    private var mLineSpacingMultiplier: Float? = null
    private var mLineSpacingExtra: Float? = null
    private var mMaxLength: Int? = null
    /**
     * Created on the first parse and reused after that; each later parse feeds it the new JSON,
     * and setViewParams binds it to the view last.
     */
    private var mEditorActionParser: EditorActionParser? = null

    private var mTextFontWeight: Int? = null
    private var mTextAppearanceId: Any? = null

    private var mIncludeFontPadding : Boolean? = null

    /**
     * First sets the auto-size mode, then, if any of min, max or step is given, replaces it with a
     * uniform configuration. Bounds that are not given come from the view, so they are the
     * defaults just installed when the mode was "uniform". Any one of the three being present
     * switches the view to uniform auto-size, even when the mode mapped to NONE. Values go in as
     * COMPLEX_UNIT_PX, so each parseSize result counts as pixels and is truncated by toInt.
     */
    private fun setTextAutoSizeInterval(view: TextView) {
        if (null != mAutoSizeTextType) {
            view.setAutoSizeTextTypeWithDefaults(transformAutoSizeTextType(mAutoSizeTextType))
        }

        if (null != mAutoSizeMaxTextSize || null != mAutoSizeMinTextSize || null != mAutoSizeStepGranularity) {

            val minTextSize = if (null != mAutoSizeMinTextSize) {
                ResourceParser.parseSize(view.context, appContext, mSmartInfo, mAutoSizeMinTextSize!!, 2).toInt()
            } else {
                view.autoSizeMinTextSize
            }

            val maxTextSize = if (null != mAutoSizeMaxTextSize) {
                ResourceParser.parseSize(view.context, appContext, mSmartInfo, mAutoSizeMaxTextSize!!, 2).toInt()
            } else {
                view.autoSizeMaxTextSize
            }

            val stepGranularity = if (null != mAutoSizeStepGranularity) {
                ResourceParser.parseSize(view.context, appContext, mSmartInfo, mAutoSizeStepGranularity!!, 2).toInt()
            } else {
                view.autoSizeStepGranularity
            }
            view.setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, stepGranularity, TypedValue.COMPLEX_UNIT_PX)
        }
    }

    /**
     * textAppearance is applied first because setTextAppearance can reset color, size and
     * typeface; every explicit attribute applied later in this method then wins over it.
     */
    override fun setViewParams(context: Context, view: View, parent: ViewGroup?) {
        val tv = view as TextView

        if (mTextAppearanceId != null) {
            val resId = ResourceParser.parseTextAppearance(context, mAppContext, mSmartInfo, mTextAppearanceId!!)
            if (resId != 0) {
                tv.setTextAppearance(mAppContext, resId)
            }
        }

        if (mTypeFace != null || mTypeFaceStyle != null) {
            // After a parse, mTypeFace is never null, because optString returns "" for a missing
            // key. This branch therefore reassigns the typeface on every apply that follows a
            // parse, even when the JSON names no family.
            tv.typeface = transformTypeFace(mTypeFace, mTypeFaceStyle)
        }

        mScrollHorizontally?.let { tv.setHorizontallyScrolling(it) }

        mEllipsize?.let { tv.ellipsize = transformEllipsize(it) }

        // A non-negative limit installs a single LengthFilter and replaces every other filter on
        // the view, so maxLength 0 accepts no input at all. A negative limit clears all filters.
        mMaxLength?.let {
            if (it >= 0) {
                tv.filters = arrayOf(InputFilter.LengthFilter(it))
            } else {
                tv.filters = NO_FILTERS
            }
        }

        // mMinLines and mMaxLines are applied after single-line mode, so explicit line counts
        // override the one-line limit that setSingleLine(true) installs.
        mSingleLine?.let { tv.isSingleLine = it }

        mIsAllCaps?.let { tv.isAllCaps = it }

        mMinLines?.let { tv.minLines = it }

        mMaxLines?.let { tv.maxLines = it }

        // Drawables come from the four mDrawable* fields. When Engine.mUseImageThread is set they
        // are resolved off the main thread and can appear after this method returns.
        resolveCompoundDrawable(tv)

        mDrawablePadding?.let {
            // The parsed padding is truncated toward zero by toInt before it is set.
            tv.compoundDrawablePadding = ResourceParser.parseSize(context, appContext, mSmartInfo, it).toInt()
        }

        // Whichever spacing part is missing is read back from the view, so JSON that gives only
        // one part leaves the other unchanged. mLineSpacingExtra passes through Utils.px2dpF
        // before it reaches setLineSpacing.
        if (mLineSpacingExtra != null || mLineSpacingMultiplier != null) {
            val multi = mLineSpacingMultiplier ?: tv.lineSpacingMultiplier
            val spacing = mLineSpacingExtra?.let { Utils.px2dpF(context, it) } ?: tv.lineSpacingExtra
            tv.setLineSpacing(spacing, multi)
        }

        mIncludeFontPadding?.let {
            tv.setIncludeFontPadding(it)
        }

        // Color, size, text, auto-size, hint, hint color, input type and gravity are applied after
        // textAppearance so that they take precedence over it.
        customApplyListData(context, tv, parent)

        // Preset sizes are applied after customApplyListData, so a preset list replaces any
        // auto-size configuration that customApplyListData installed.
        mAutoSizePresetSizes?.let {
            parseAutoSizePresetSizes(tv, it)
        }

        // mCursorVisible comes from optBoolean, which returns false for a missing key. After a
        // parse this block therefore always runs, and an unspecified cursorVisible hides the
        // cursor.
        mCursorVisible?.let {
            tv.isCursorVisible = it
        }

        mDrawableTint?.let {
            TextViewCompat.setCompoundDrawableTintList(tv, ResourceParser.parseColor(context, mAppContext, mSmartInfo, it))
        }

        // A parseBlendMode result of -1 is skipped, which leaves the view's current tint mode in
        // place for a name that cannot be mapped.
        mDrawableTintMode?.let {
            val tintMode = it.parseBlendMode()
            if (tintMode != -1) {
                TextViewCompat.setCompoundDrawableTintMode(tv, tintMode.parsePorterDuffMode())
            }
        }

        // Assigned on every call. A missing imeOptions key parses to "", which transformImeOptions
        // turns into IME_NULL rather than keeping the view's value.
        tv.imeOptions = transformImeOptions(mImeOptions, tv)
        mEditorActionParser?.bindView(tv)

    }

    private fun parseAutoSizePresetSizes(view: TextView, sizes: String) {
        mAppContext ?: return
        val key = sizes.substring(ARRAY_TYPE.length)
        val index = ResourceParser.getResourceId(mAppContext, key, "array")
        if (index == 0) {
            return
        }
        var ta: TypedArray? = null
        try {
            ta = mAppContext?.resources?.obtainTypedArray(index)
            ta?.also {
                val len = it.length()
                val presetSizes = IntArray(len)
                if (len > 0) {
                    for (i in 0 until len) {
                        // For an entry with no value, getDimensionPixelSize returns the -1
                        // default.
                        presetSizes[i] = it.getDimensionPixelSize(i, -1)
                    }
                    view.setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, TypedValue.COMPLEX_UNIT_PX)
                }
            }
        } finally {
            // Recycled in finally so that the TypedArray is released even when reading an entry
            // throws.
            ta?.recycle()
        }
    }

    /**
     * mTextObj can take three shapes. A JSONObject selects content-provider text, a
     * SpannableString or HTML. A String is resolved through ResourceParser.parseString. An Int is
     * treated as a string resource id. Any other type leaves the view's text unchanged.
     */
    private fun setTextInterval(view: TextView) {
        if (mTextObj is JSONObject) {
            val textObject = mTextObj as JSONObject
            val type = textObject.optString("type")
            if ("cp" == type) {
                // The text arrives asynchronously. The callback posts to the view so that the text
                // is set on its UI thread, and a null result bundle or a missing "result" entry
                // shows an empty string.
                Utils.callContentProviderWithBindService(view, textObject) { result ->
                    view.post {
                        val str = result?.getString("result") ?: ""
                        view.text = str
                    }
                }
            } else if (SPANNABLE_STRING == type) {
                val textStr = textObject.optString("text")
                val spannableStr = SpannableString(textStr)
                val spanArray = textObject.optJSONArray(SPAN)
                if (spanArray != null) {
                    val count = spanArray.length()
                    for (i in 0 until count) {
                        val spanObj = spanArray.optJSONObject(i) ?: continue
                        // Missing start, end and spanned all default to 0 through optInt. A span
                        // such as
                        // {"type":"fColor","start":0,"end":4,"spanned":33,"color":"#FF0000"}
                        // colors the first four characters, where 33 is
                        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. start and end must fall within the
                        // text, with start <= end, or setSpan throws.
                        val start = spanObj.optInt(START)
                        val end = spanObj.optInt(END)
                        val s = spanObj.optInt(SPANNED)
                        val styleType = spanObj.optString("type")
                        val span: CharacterStyle? = when (styleType) {
                            // The int is a Typeface style: 1 is bold, 2 is italic and 3 is both.
                            STYLE -> StyleSpan(spanObj.optInt(STYLE))
                            URL -> {
                                val url = spanObj.optString(URL)
                                // optString returns "" rather than null for a missing key, so a
                                // "url" entry always produces a URLSpan, with an empty URL when
                                // the key is absent.
                                url?.let {
                                    URLSpan(it)
                                }
                            }

                            // A missing scale reads as NaN from optDouble and is passed on
                            // unchanged.
                            RELATIVE -> RelativeSizeSpan(spanObj.optDouble(SCALE).toFloat())
                            STRIKE -> StrikethroughSpan()
                            SCALE_X -> ScaleXSpan(spanObj.optDouble(SCALE).toFloat())
                            SUPERSCRIPT -> SuperscriptSpan()
                            UNDERLINE -> UnderlineSpan()
                            F_COLOR -> {
                                val color = spanObj.optString(COLOR)
                                ForegroundColorSpan(ResourceParser.parseColorInt(view.context, mAppContext, null, color))
                            }
                            B_COLOR -> {
                                val color = spanObj.optString(COLOR)
                                BackgroundColorSpan(ResourceParser.parseColorInt(view.context, mAppContext, null, color))
                            }
                            else -> null
                        }

                        // Unknown span types map to null above and are skipped without affecting
                        // the remaining spans.
                        span?.let {
                            spannableStr.setSpan(it, start, end, s)
                        }

                    }
                }
                view.text = spannableStr
            } else if (HTML == type) {
                // HTML text first goes through getStringText, so a resource reference is resolved
                // before Html.fromHtml parses the markup.
                val str = getStringText(textObject.optString("text"))
                str?.let {
                    view.text = Html.fromHtml(it)
                }
            }
        } else if (mTextObj is String) {
            view.text = getStringText(mTextObj as String)
        } else if (mTextObj is Int) {
            try {
                view.text = appContext?.getString(mTextObj as Int)
            } catch (e: Exception) {
                if (LogD.showLog()) {
                    LogD.log("textEntity don't find text:$mTextObj")
                }
            }
        }
    }

    /**
     * Passes non-null text to ResourceParser.parseString and returns null for null input.
     */
    private fun getStringText(text: String?): String? {
        if (text != null) {
            return ResourceParser.parseString(appContext, mSmartInfo, text)
        }
        return null
    }

    /**
     * Handles String and Int hints the same way setTextInterval handles text, and ignores other
     * types. Unlike the text path, a failed id lookup is always logged.
     */
    private fun setHintInterval(view: TextView) {
        if (mHint != null) {
            if (mHint is String) {
                view.hint = getStringText(mHint as String)
            } else if (mHint is Int) {
                try {
                    view.hint = appContext?.getString(mHint as Int)
                } catch (e: Exception) {
                    LogD.log("textEntity don't find text:$mHint")
                }
            }
        }
    }

    override fun createView(context: Context): View {
        return TextView(context)
    }

    /**
     * Reads the list-data keys first and then the rest. Keys read with opt, optString or
     * optBoolean overwrite their field on every parse (with null, "" or false when the key is
     * absent), while the get*Value helpers also receive the field's current value.
     */
    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        customParseFromListData(context, jsonObject)
        mIncludeFontPadding = jsonObject.getBooleanValue(INCLUDE_FONT_PADDING, mIncludeFontPadding)
        mTextFontWeight = jsonObject.getIntValue(TEXT_FONT_WEIGHT, mTextFontWeight)
        // fontFamily takes precedence; "typeface" is read only when fontFamily is missing or
        // empty.
        mTypeFace = jsonObject.optString("fontFamily")
        if (mTypeFace.isNullOrEmpty()) {
            mTypeFace = jsonObject.optString("typeface")
        }
        mTypeFaceStyle = jsonObject.getStringValue("textStyle", mTypeFaceStyle)

        mSingleLine = jsonObject.getBooleanValue("singleLine", mSingleLine)

        mIsAllCaps = jsonObject.getBooleanValue("textAllCaps", mIsAllCaps)

        mEllipsize = jsonObject.getStringValue("ellipsize", mEllipsize)

        mMinLines = jsonObject.getIntValue("minLines", mMinLines)
        mMaxLines = jsonObject.getIntValue("maxLines", mMaxLines)

        mScrollHorizontally = jsonObject.getBooleanValue("scrollHorizontally", mScrollHorizontally)
        mDrawableTop = jsonObject.opt("drawableTop")
        mDrawableBottom = jsonObject.opt("drawableBottom")
        mDrawableStart = jsonObject.opt("drawableStart")
        mDrawableEnd = jsonObject.opt("drawableEnd")

        mDrawablePadding = jsonObject.opt("drawablePadding")

        mLineSpacingMultiplier = jsonObject.getFloatValue("lineSpacingMultiplier", mLineSpacingMultiplier)
        mLineSpacingExtra = jsonObject.getFloatValue("lineSpacingExtra", mLineSpacingExtra)
        mMaxLength = jsonObject.getIntValue("maxLength", mMaxLength)

        mAutoSizePresetSizes = jsonObject.getStringValue("autoSizePresetSizes", mAutoSizePresetSizes)
        mCursorVisible = jsonObject.optBoolean(CURSOR_VISIBLE)
        mDrawableTint = jsonObject.opt(DRAWABLE_TINT)
        mDrawableTintMode = jsonObject.getStringValue("drawableTintMode", mDrawableTintMode)

        mImeOptions = jsonObject.optString("imeOptions")

        // The parser is kept across parses, and parseByJson is run again with each new JSON.
        if (mEditorActionParser == null) {
            mEditorActionParser = EditorActionParser(mAnimParser)
        }
        mEditorActionParser?.parseByJson(jsonObject)

        mTextAppearanceId = jsonObject.opt(TEXT_APPEARANCE)
    }

    /**
     * Unrecognised values, including null, map to null, which turns ellipsizing off on the view.
     */
    private fun transformEllipsize(type: String?): TextUtils.TruncateAt? {
        return when (type) {
            ELLIPSIZE_MIDDLE -> TextUtils.TruncateAt.MIDDLE
            ELLIPSIZE_START -> TextUtils.TruncateAt.START
            ELLIPSIZE_END -> TextUtils.TruncateAt.END
            else -> null
        }
    }

    /**
     * With a positive textFontWeight on API 28 or later, the weight replaces the bold bit and only
     * italic is kept from the style. For example, weight 500 with "bold_italic" gives styleInt 3,
     * and 3 and 2 = 2, so isItalic is true and the result is a 500-weight italic. Otherwise the
     * style int is applied to the named family, and the family "normal" or a null family falls
     * back to Typeface.DEFAULT.
     */
    private fun transformTypeFace(family: String?, style: String?): Typeface? {
        var typeface: Typeface?
        val styleInt = transformTypeFaceStyle(style)

        val weight = mTextFontWeight ?: -1
        if (weight > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            typeface = Typeface.create(family, Typeface.NORMAL)
            // The infix and binds tighter than !=, so this reads as (styleInt and ITALIC) != 0.
            val isItalic = styleInt and Typeface.ITALIC != 0
            return Typeface.create(typeface, weight, isItalic)
        } else {
            typeface = family?.let {
                if (TYPEFACE_NORMAL == it) {
                    return@let Typeface.create(Typeface.DEFAULT, styleInt)
                }
                Typeface.create(it, styleInt)
            }

            if (typeface == null) {
                typeface = Typeface.create(Typeface.DEFAULT, styleInt)
            }
        }
        return typeface
    }

    /**
     * null and unrecognised names, "normal" among them, all map to Typeface.NORMAL.
     */
    private fun transformTypeFaceStyle(style: String?): Int {
        return when (style) {
            TYPEFACE_STYLE_ITALIC -> Typeface.ITALIC
            TYPEFACE_STYLE_BOLD -> Typeface.BOLD
            TYPEFACE_STYLE_BOLD_ITALIC -> Typeface.BOLD_ITALIC
            else -> Typeface.NORMAL
        }
    }

    private fun resolveCompoundDrawable(view: TextView) {
        // Engine.mUseImageThread chooses between resolving on Dispatchers.Default with a
        // main-thread update and resolving on the calling thread.
        if (Engine.mUseImageThread) {
            // Snapshot the four source fields before resolving, and resolve from the snapshot. The
            // main-thread block compares them against the live fields so a newer call to
            // setTextCompoundDrawable is not overwritten by this older result.
            val currentStart = mDrawableStart
            val currentTop = mDrawableTop
            val currentEnd = mDrawableEnd
            val currentBottom = mDrawableBottom
            CoroutineScope(Dispatchers.Default).launch {
                val context = view.context
                val resolvedStart = resolveCompoundDrawable(context, currentStart)
                val resolvedTop = resolveCompoundDrawable(context, currentTop)
                val resolvedEnd = resolveCompoundDrawable(context, currentEnd)
                val resolvedBottom = resolveCompoundDrawable(context, currentBottom)
                // 切到 Main 线程更新 View
                CoroutineScope(Dispatchers.Main).launch {
                    // 二次校验：绑定的数据是否仍匹配
                    val isSameData =
                        currentStart == mDrawableStart &&
                        currentTop == mDrawableTop &&
                        currentEnd == mDrawableEnd &&
                        currentBottom == mDrawableBottom
                    // 如果数据未变，才执行 UI 更新
                    if (isSameData) {
                        view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            resolvedStart, resolvedTop, resolvedEnd, resolvedBottom
                        )
                    }
                }
            }
        } else {
            // The synchronous path sets all four sides in one call; a side whose source is null
            // gets no drawable, which clears whatever that side showed before.
            val context = view.context
            val start = resolveCompoundDrawable(context, mDrawableStart)
            val top = resolveCompoundDrawable(context, mDrawableTop)
            val end = resolveCompoundDrawable(context, mDrawableEnd)
            val bottom = resolveCompoundDrawable(context, mDrawableBottom)
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
        }
    }

    /**
     * A null source yields no drawable without calling ResourceParser; any other value goes to
     * ResourceParser.parseDrawable with this entity passed along.
     */
    private fun resolveCompoundDrawable(context: Context, source: Any?): Drawable? {
        if (source == null) {
            return null
        }
        return ResourceParser.parseDrawable(this, context, appContext, mSmartInfo, source)
    }

    /**
     * Text size is set before auto-size is configured, because TextView ignores setTextSize while
     * auto-size is enabled. Gravity is applied only when one was parsed.
     */
    override fun customApplyListData(context: Context, view: View, parent: ViewGroup?) {
        val textView = view as TextView
        setTextColorInterval(textView)
        setTextSizeInterval(textView)
        setTextInterval(textView)
        setTextAutoSizeInterval(textView)
        setHintInterval(textView)
        setTextColorHintInterval(textView)
        setInputTypeInterval(textView)
        mGravity?.let {
            textView.gravity = transformGravity(it)
        }
    }

    /**
     * Sets the text directly, with no resource resolution. The stored string goes through
     * ResourceParser.parseString if the entity is applied again, and the new text is reported to
     * CardManager under "text".
     */
    fun setText(view: View, text: String) {
        if (view is TextView) {
            view.text = text
            mTextObj = text
            CardManager.replaceViewData(mCardIdentify, mIdStr, "text", text)
        }
    }

    /**
     * The fields are updated before resolving, so the async path snapshots the new values and any
     * older pending result fails its same-data check. All four sides are reported to CardManager
     * together as one map.
     */
    fun setTextCompoundDrawable(view: View, drawableStart: String, drawableTop: String, drawableEnd: String, drawableBottom: String) {
        if (view !is TextView) return
        mDrawableStart = drawableStart
        mDrawableTop = drawableTop
        mDrawableEnd = drawableEnd
        mDrawableBottom = drawableBottom
        resolveCompoundDrawable(view)

        val map = mutableMapOf<String, Any>()
        map["drawableStart"] = drawableStart
        map["drawableTop"] = drawableTop
        map["drawableEnd"] = drawableEnd
        map["drawableBottom"] = drawableBottom
        CardManager.replaceViewData(mCardIdentify, mIdStr, map)
    }

    /**
     * The view.textSize setter interprets the number as sp, but the field stores the bare number,
     * for example "14". A later apply reads it back through ResourceParser.parseSize.
     */
    fun setTextSize(view: View, textSize: Int) {
        if (view is TextView) {
            view.textSize = textSize.toFloat()
            mTextSize = textSize.toString()
            CardManager.replaceViewData(mCardIdentify, mIdStr, "textSize", textSize)
        }

    }

    /**
     * The field records the unit as a suffix, so (14, COMPLEX_UNIT_DIP) is stored as "14dp". For
     * any other unit the view still changes, but mTextSize keeps its previous value, and that
     * previous value is what gets reported.
     */
    fun setTextSize(view: View, textSize: Int, unit: Int) {
        if (view is TextView) {
            view.setTextSize(unit, textSize.toFloat())
            when (unit) {
                TypedValue.COMPLEX_UNIT_PX -> mTextSize = textSize.toString() + "px"
                TypedValue.COMPLEX_UNIT_DIP -> mTextSize = textSize.toString() + "dp"
                TypedValue.COMPLEX_UNIT_PT -> mTextSize = textSize.toString() + "pt"
                TypedValue.COMPLEX_UNIT_MM -> mTextSize = textSize.toString() + "mm"
                TypedValue.COMPLEX_UNIT_SP -> mTextSize = textSize.toString() + "sp"
                TypedValue.COMPLEX_UNIT_IN -> mTextSize = textSize.toString() + "in"
            }

            mTextSize?.let {
                CardManager.replaceViewData(mCardIdentify, mIdStr, "textSize", it)
            }
        }

    }

    /**
     * "dip" is stored as "dip", not "dp". An unrecognised unit leaves the view untouched and
     * re-reports whatever mTextSize held before, or nothing if it was null.
     */
    fun setTextSize(view: View, textSize: Int, unit: String) {
        if (view is TextView) {
            when (unit) {
                "px" -> {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                    mTextSize = textSize.toString() + "px"
                }

                "dp" -> {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize.toFloat())
                    mTextSize = textSize.toString() + "dp"
                }

                "dip" -> {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize.toFloat())
                    mTextSize = textSize.toString() + "dip"
                }

                "in" -> {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_IN, textSize.toFloat())
                    mTextSize = textSize.toString() + "in"
                }

                "mm" -> {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_MM, textSize.toFloat())
                    mTextSize = textSize.toString() + "mm"
                }

                "sp" -> {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
                    mTextSize = textSize.toString() + "sp"
                }

                "pt" -> {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PT, textSize.toFloat())
                    mTextSize = textSize.toString() + "pt"
                }
            }

            mTextSize?.let {
                CardManager.replaceViewData(mCardIdentify, mIdStr, "textSize", it)
            }
        }
    }

    /**
     * The string is stored as given and applied through setTextSizeInterval, so it can take any
     * form that ResourceParser.parseSize accepts.
     */
    fun setTextSize(view: View, textSize: String) {
        if (view is TextView) {
            mTextSize = textSize
            setTextSizeInterval(view)
            CardManager.replaceViewData(mCardIdentify, mIdStr, "textSize", textSize)
        }
    }

    /**
     * The view gets the int directly, while the field keeps the hex string form, so a later apply
     * parses it through ResourceParser.parseColor.
     */
    fun setTextColor(view: View, textColor: Int) {
        if (view is TextView) {
            view.setTextColor(textColor)
            // %X on a negative Int prints its unsigned hex, so opaque black (-16777216) is stored
            // as "#FF000000". The 08 pad keeps all eight digits, including a low alpha.
            mTextColor = String.format("#%08X", textColor)
            CardManager.replaceViewData(mCardIdentify, mIdStr, "textColor", mTextColor as String)
        }
    }

    /**
     * An empty string is stored and reported, but setTextColorInterval skips it, so the view keeps
     * its current color.
     */
    fun setTextColor(view: View, textColor: String) {
        if (view is TextView) {
            mTextColor = textColor
            setTextColorInterval(view)
            CardManager.replaceViewData(mCardIdentify, mIdStr, "textColor", textColor)
        }
    }

    /**
     * A non-empty String is resolved through ResourceParser.parseColor and an Int is used as a
     * color directly; empty strings and other types leave the color unchanged.
     */
    private fun setTextColorInterval(view: TextView) {
        if (mTextColor != null) {
            val context = view.context
            if (mTextColor is String) {
                if ((mTextColor as String).isNotEmpty()) {
                    view.setTextColor(
                        ResourceParser.parseColor(
                            context,
                            appContext,
                            mSmartInfo,
                            mTextColor as String
                        )
                    )
                }
            } else if (mTextColor is Int) {
                view.setTextColor(mTextColor as Int)
            }
        }
    }

    /**
     * Follows the same rules as setTextColorInterval, but for the hint color.
     */
    private fun setTextColorHintInterval(view: TextView) {
        if (mTextColorHint != null) {
            val context = view.context
            if (mTextColorHint is String) {
                if ((mTextColorHint as String).isNotEmpty()) {
                    view.setHintTextColor(
                        ResourceParser.parseColor(
                            context,
                            appContext,
                            mSmartInfo,
                            mTextColorHint as String
                        )
                    )
                }
            } else if (mTextColorHint is Int) {
                view.setHintTextColor(mTextColorHint as Int)
            }
        }
    }

    /**
     * Each string names exactly one input type; a "|" combination matches no branch and becomes
     * TYPE_NULL. Flag-only names such as "textCapWords" give just the flag, with no
     * TYPE_CLASS_TEXT. An Int is used as-is.
     */
    private fun setInputTypeInterval(view: TextView) {
        if (mInputType != null) {
            if (mInputType is String) {
                val intType = when (mInputType as String) {
                    "date" -> InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE
                    "time" -> InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_TIME
                    "datetime" -> InputType.TYPE_CLASS_DATETIME
                    "number" -> InputType.TYPE_CLASS_NUMBER
                    "text" -> InputType.TYPE_CLASS_TEXT
                    "phone" -> InputType.TYPE_CLASS_PHONE
                    "none" -> InputType.TYPE_NULL
                    "textCapCharacters" -> InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                    "textCapWords" -> InputType.TYPE_TEXT_FLAG_CAP_WORDS
                    "textCapSentences" -> InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    "textAutoCorrect" -> InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                    "textAutoComplete" -> InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE
                    "textMultiLine" -> InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    "textImeMultiLine" -> InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
                    "textNoSuggestions" -> InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                    "textUri" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                    "textEmailAddress" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    "textEmailSubject" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT
                    "textShortMessage" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE
                    "textLongMessage" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE
                    "textPersonName" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                    "textPostalAddress" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                    "textPassword" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    "textVisiblePassword" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    "textWebEditText" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT
                    "textFilter" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_FILTER
                    "textPhonetic" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PHONETIC
                    "textWebEmailAddress" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                    "textWebPassword" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                    "numberPassword" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                    "numberSigned" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                    "numberDecimal" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    else -> InputType.TYPE_NULL
                }

                view.inputType = intType
            } else if (mInputType is Int) {
                view.inputType = mInputType as Int
            }
        }
    }

    /**
     * The parsed size is always applied as pixels, so parseSize with argument 2 is what performs
     * any unit conversion.
     */
    private fun setTextSizeInterval(view: TextView) {
        if (mTextSize != null) {
            val context = view.context
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceParser.parseSize(context, appContext, mSmartInfo, mTextSize!!, 2).toFloat())
        }
    }

    /**
     * Every key read with opt is replaced on each call, becoming null when the key is absent;
     * autoSizeTextType and gravity go through getStringValue with their current value instead.
     */
    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        mTextColor = jsonObject.opt("textColor")
        mTextObj = jsonObject.opt("text")
        mTextSize = jsonObject.opt("textSize")
        mAutoSizeTextType = jsonObject.getStringValue(AUTO_SIZE_TEXT_TYPE, mAutoSizeTextType)
        mAutoSizeMinTextSize = jsonObject.opt(AUTO_SIZE_MIN_TEXT_TYPE)
        mAutoSizeMaxTextSize = jsonObject.opt(AUTO_SIZE_MAX_TEXT_TYPE)
        mAutoSizeStepGranularity = jsonObject.opt(AUTO_SIZE_STEP_GRANULARITY)
        mGravity = jsonObject.getStringValue(GRAVITY, mGravity)
        mHint = jsonObject.opt("hint")
        mTextColorHint = jsonObject.opt("textColorHint")
        mInputType = jsonObject.opt("inputType")
    }

    /**
     * Registers under the event name EDITOR_ACTION and, once bound, forwards editor actions to the
     * inherited handleEvent.
     */
    class EditorActionParser(animParser: AnimParser?) : EventParser(animParser, EDITOR_ACTION) {

        fun bindView(textView: TextView) {
            textView.setOnEditorActionListener { view, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND) {
                    handleEvent(view)
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
        }
    }

}
