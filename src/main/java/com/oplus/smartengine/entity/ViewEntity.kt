/*
 * Turns one node of a JSON card layout into an Android View and keeps the two in step.
 * parseFromJson reads the node's common attributes (id, padding, margins, background, alpha,
 * visibility, transforms, accessibility, directions) into nullable fields, and getView creates the
 * view, tags it with this entity and pushes those fields onto it through applyViewParams. A null
 * field means "leave the view's current value", so an entity can be reparsed and reapplied to the
 * same view. List rows use the shorter pair parseFromListData then applyListData. The public
 * setters change the field and the view together and report the new value to
 * CardManager.replaceViewData under mCardIdentify and mIdStr.
 */
package com.oplus.smartengine.entity

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import com.oplus.smartengine.AnimParser
import com.oplus.smartengine.CardManager
import com.oplus.smartengine.ClickParser
import com.oplus.smartengine.R
import com.oplus.smartengine.ResourceParser
import com.oplus.smartengine.manager.ImageRetryManager
import com.oplus.smartengine.utils.getBooleanValue
import com.oplus.smartengine.utils.getFloatValue
import com.oplus.smartengine.utils.getStringValue
import com.oplus.smartengine.utils.parseBoolean
import com.oplus.smartengine.utils.useCardStateAnimator
import com.oplus.smartenginecustomlib.IEngineView
import com.oplus.smartsdk.SmartApiInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException

/**
 * Attribute values are mostly kept raw as Any? and only resolved by ResourceParser at apply time,
 * when a view Context is at hand; the parse methods must therefore run before the apply methods.
 */
abstract class ViewEntity : IEngineView() {

    var mSmartInfo: SmartApiInfo? = null
    var mAnimParser: AnimParser? = null
    var mIsRootEntity = false
    /**
     * -1 means no view id yet; setViewCommonField and applyListData leave view.id alone until
     * handleID has replaced it.
     */
    var mId = -1
    var mIdStr: String? = null

    // 用于 CardManager 更新 view 属性
    var mCardIdentify: String? = null
    /**
     * Re-read on every parseFromJson with a default of false, and only used by getView.
     */
    private var mClickAnim = false
    /**
     * Created lazily by either parse method with whatever mAnimParser holds at that moment, so
     * mAnimParser has to be set before the first parse for the click parser to receive it.
     */
    private var mClickParser: ClickParser? = null
    private var mForceDarkAllowed: Boolean? = null
    private var mPadding: Any? = null
    private var mPaddingTop: Any? = null
    private var mPaddingStart: Any? = null
    private var mPaddingBottom: Any? = null
    private var mPaddingEnd: Any? = null
    /**
     * Margins are only stored here; nothing in this class applies them to a view.
     */
    var mMarginTop: Any? = null
    var mMarginStart: Any? = null
    var mMarginBottom: Any? = null
    var mMarginEnd: Any? = null
    private var mBackground: Any? = null
    private var mStateListAnimator: Any? = null
    private var mAlpha: Float? = null
    private var enable: Boolean? = null
    private var mContentDescription: String? = null
    var mImportantForAccessibility: String? = null
    private var visibility: Any? = null
    var mParentEntity: ViewGroupEntity? = null
    var mLayoutParamsEntity: LayoutParamsEntity? = null
    private var mMinHeight: Any? = null
    private var mMinWidth: Any? = null
    private var mTranslationX: Any? = null
    private var mTranslationY: Any? = null
    private var mTranslationZ: Any? = null
    private var elevation: Any? = null
    private var rotation: Float? = null
    private var rotationX: Float? = null
    private var rotationY: Float? = null
    private var pivotX: Any? = null
    private var pivotY: Any? = null
    private var mScaleX: Float? = null
    private var mScaleY: Float? = null
    private var clickable: Boolean? = null
    private var mTextDirection: String? = null
    private var mTextAlign : Any? = null
    private var mLayoutDirection: String? = null
    private var mIsNestedScrollingEnabled: Any? = null
    private var mFadeScrollbars: Any? = null

    var mImageRetryManager: ImageRetryManager? = null

    companion object {
        /**
         * Shared by every entity: maps a JSON string id to a generated view id so that all nodes
         * naming the same string get the same View id. Reads and writes go through Lock, and this
         * class never removes entries.
         */
        val STR_TO_ID: MutableMap<String, Int> = HashMap()

        /**
         * Returns INVALID_ID (0) for a string that no parsed entity has registered yet, e.g.
         * findViewId("title") before any node with id "title" was parsed.
         */
        fun findViewId(idStr: String): Int {
            synchronized(Lock) { return STR_TO_ID.get(idStr) ?: 0 }
        }

        private val Lock = Any()
        const val INVALID_ID = 0


        /**
         * Matching is case sensitive and anything unmatched, including null or "Gone", falls back
         * to VISIBLE.
         */
        fun transformVisibility(originVisibility: String?): Int {
            when (originVisibility) {
                "visible" -> return View.VISIBLE
                "invisible" -> return View.INVISIBLE
                "gone" -> return View.GONE
            }
            return View.VISIBLE
        }

        /**
         * Null or unknown values map to IMPORTANT_FOR_ACCESSIBILITY_AUTO.
         */
        fun transformImportantForAccessibility(importantForAccessibility: String?): Int {
            return when (importantForAccessibility) {
                "auto" -> View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                "yes" -> View.IMPORTANT_FOR_ACCESSIBILITY_YES
                "no" -> View.IMPORTANT_FOR_ACCESSIBILITY_NO
                "noHideDescendants" -> View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                else -> View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            }
        }

        /**
         * Null, empty or unknown values map to TEXT_DIRECTION_INHERIT.
         */
        fun transformTextDirection(textDirection: String?): Int {
            return when (textDirection) {
                "inherit" -> View.TEXT_DIRECTION_INHERIT
                "firstStrong" -> View.TEXT_DIRECTION_FIRST_STRONG
                "anyRtl" -> View.TEXT_DIRECTION_ANY_RTL
                "ltr" -> View.TEXT_DIRECTION_LTR
                "rtl" -> View.TEXT_DIRECTION_RTL
                "locale" -> View.TEXT_DIRECTION_LOCALE
                "firstStrongLtr" -> View.TEXT_DIRECTION_FIRST_STRONG_LTR
                "firstStrongRtl" -> View.TEXT_DIRECTION_FIRST_STRONG_RTL
                else -> View.TEXT_DIRECTION_INHERIT
            }
        }

        /**
         * Takes Any because the JSON value may be a name or a raw Int; an Int passes through
         * unchanged, while any other type, e.g. a Double 4.0, falls back to
         * TEXT_ALIGNMENT_GRAVITY.
         */
        private fun transformTextAlign(textAlignment: Any?): Int {
            return when (textAlignment) {
                "inherit" -> View.TEXT_ALIGNMENT_INHERIT
                "gravity" -> View.TEXT_ALIGNMENT_GRAVITY
                "textStart" -> View.TEXT_ALIGNMENT_TEXT_START
                "textEnd" -> View.TEXT_ALIGNMENT_TEXT_END
                "center" -> View.TEXT_ALIGNMENT_CENTER
                "viewStart" -> View.TEXT_ALIGNMENT_VIEW_START
                "viewEnd" -> View.TEXT_ALIGNMENT_VIEW_END
                is Int -> textAlignment
                else -> View.TEXT_ALIGNMENT_GRAVITY
            }
        }

        /**
         * Unknown values fall back to LTR, not INHERIT, so "RTL" in capitals forces left-to-right.
         */
        fun transformLayoutDirection(layoutDirection: String?): Int {
            return when (layoutDirection) {
                "inherit" -> View.LAYOUT_DIRECTION_INHERIT
                "rtl" -> View.LAYOUT_DIRECTION_RTL
                "ltr" -> View.LAYOUT_DIRECTION_LTR
                "locale" -> View.LAYOUT_DIRECTION_LOCALE
                else -> View.LAYOUT_DIRECTION_LTR
            }
        }

        /**
         * String forms accepted by transformImportantForAccessibility.
         */
        const val YES = "yes"
        const val NO = "no"
        const val AUTO = "auto"
        const val NOHIDEDESCENDANTS = "noHideDescendants"

        const val WIDTH = "layout_width"
        const val HEIGHT = "layout_height"

        const val PADDING = "padding"
        const val PADDING_START = "paddingStart"
        const val PADDING_END = "paddingEnd"
        const val PADDING_TOP = "paddingTop"
        const val PADDING_BOTTOM = "paddingBottom"
        const val MARGIN_TOP = "layout_marginTop"
        const val MARGIN_START = "layout_marginStart"
        const val MARGIN_BOTTOM = "layout_marginBottom"
        const val MARGIN_END = "layout_marginEnd"

        const val BACKGROUND = "background"
        const val STATE_LIST_ANIMATOR = "stateListAnimator"

        const val ALPHA = "alpha"
        const val CONTENT_DESCRIPTION = "contentDescription"
        const val IMPORTANT_FOR_ACCESSIBILITY = "importantForAccessibility"
        const val ENABLED = "enabled"

        const val VISIBILITY = "visibility"

        const val MIN_HEIGHT = "minHeight"
        const val MIN_WIDTH = "minWidth"
        const val CLICK_ANIM = "defaultClickAnim"

        const val TRANSLATION_X = "translationX"
        const val TRANSLATION_Y = "translationY"
        const val TRANSLATION_Z = "translationZ"
        const val ELEVATION = "elevation"

        const val ROTATION = "rotation"
        const val ROTATION_X = "rotationX"
        const val ROTATION_Y = "rotationY"

        const val TRANSFORM_PIVOT_X = "transformPivotX"
        const val TRANSFORM_PIVOT_Y = "transformPivotY"

        const val SCALE_X = "scaleX"
        const val SCALE_Y = "scaleY"

        const val CLICKABLE = "clickable"

        const val FORCE_DARK_ALLOWED = "forceDarkAllowed"

        const val TEXT_DIRECTION = "textDirection"
        const val LAYOUT_DIRECTION = "layoutDirection"
        const val IS_NESTED_SCROLLING_ENABLED = "isNestedScrollingEnabled"
        const val FADE_SCROLLBARS = "fadeScrollbars"
    }

    /**
     * Runs under Lock so two entities parsed at once with the same string id still end up with one
     * shared view id.
     */
    private fun handleID(id: String?) {
        synchronized(Lock) {
            mIdStr = id
            // id 为空则生成新的id
            if (id.isNullOrEmpty()) {
                // A node without an id gets a fresh id on every parse and is not recorded, so
                // findViewId can never find it.
                mId = View.generateViewId()
            } else {
                val innerId = STR_TO_ID.get(id)
                // id不存在则生成新的id，并记录映射关系
                if (innerId == null) {
                    mId = View.generateViewId()
                    // Recording the mapping lets later entities with this string, and findViewId,
                    // resolve to the same view id.
                    STR_TO_ID.put(id, mId)
                } else {
                    // id存在则返回对应的映射关系
                    mId = innerId
                }
            }
        }
    }


    @Throws(
        JSONException::class,
        ClassNotFoundException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Order matters: the id is resolved first so mId is ready for parserAnim, then the fields are
     * read, then click, animation and the parent's layout parsing run, and the subclass hook runs
     * last and only when isListenChange is true.
     */
    fun parseFromJson(context: Context, appContext: Context?, jsonObject: JSONObject, smartApiInfo: SmartApiInfo?, isListenChange: Boolean = true) {
        // optString yields "" for a missing key, which handleID treats as "no id".
        handleID(jsonObject.optString("id"))

        if (mClickParser == null) {
            mClickParser = ClickParser(mAnimParser)
        }

        // opt returns null for a missing key, so reparsing a node that drops an attribute clears
        // the stored value and the next apply leaves the view as it is.
        mPadding = jsonObject.opt(PADDING)
        mPaddingTop = jsonObject.opt(PADDING_TOP)
        mPaddingStart = jsonObject.opt(PADDING_START)
        mPaddingBottom = jsonObject.opt(PADDING_BOTTOM)
        mPaddingEnd = jsonObject.opt(PADDING_END)
        mMarginTop = jsonObject.opt(MARGIN_TOP)
        mMarginStart = jsonObject.opt(MARGIN_START)
        mMarginBottom = jsonObject.opt(MARGIN_BOTTOM)
        mMarginEnd = jsonObject.opt(MARGIN_END)
        mBackground = jsonObject.opt(BACKGROUND)
        mStateListAnimator = jsonObject.opt(STATE_LIST_ANIMATOR)
        // The current value is passed as the second argument, unlike the opt reads above.
        mAlpha = jsonObject.getFloatValue(ALPHA, mAlpha)
        mContentDescription = jsonObject.getStringValue(CONTENT_DESCRIPTION, mContentDescription)
        visibility = jsonObject.opt(VISIBILITY)
        enable = jsonObject.getBooleanValue(ENABLED, enable)
        mMinHeight = jsonObject.opt(MIN_HEIGHT)
        mMinWidth = jsonObject.opt(MIN_WIDTH)

        mTranslationX = jsonObject.opt(TRANSLATION_X)
        mTranslationY = jsonObject.opt(TRANSLATION_Y)
        mTranslationZ = jsonObject.opt(TRANSLATION_Z)
        elevation = jsonObject.opt(ELEVATION)

        rotation = jsonObject.getFloatValue(ROTATION, rotation)
        rotationX = jsonObject.getFloatValue(ROTATION_X, rotationX)
        rotationY = jsonObject.getFloatValue(ROTATION_Y, rotationY)

        pivotX = jsonObject.opt(TRANSFORM_PIVOT_X)
        pivotY = jsonObject.opt(TRANSFORM_PIVOT_Y)
        mScaleX = jsonObject.getFloatValue(SCALE_X, mScaleX)
        mScaleY = jsonObject.getFloatValue(SCALE_Y, mScaleY)

        clickable = jsonObject.getBooleanValue(CLICKABLE, clickable)
        mForceDarkAllowed = jsonObject.getBooleanValue(FORCE_DARK_ALLOWED, mForceDarkAllowed)

        // optString never returns null, so after this call mTextDirection is always set and a
        // missing key is applied as TEXT_DIRECTION_INHERIT.
        mTextDirection = jsonObject.optString(TEXT_DIRECTION)
        mLayoutDirection = jsonObject.getStringValue(LAYOUT_DIRECTION,mLayoutDirection)
        mImportantForAccessibility =jsonObject.getStringValue(IMPORTANT_FOR_ACCESSIBILITY, mImportantForAccessibility)
        mTextAlign = jsonObject.opt("textAlignment")


        // Defaults to false, so a reparse without this key turns the click animation off for the
        // next getView.
        mClickAnim = jsonObject.optBoolean(CLICK_ANIM, false)

        mIsNestedScrollingEnabled = jsonObject.opt(IS_NESTED_SCROLLING_ENABLED)
        mFadeScrollbars = jsonObject.opt(FADE_SCROLLBARS)

        setMAppContext(appContext)
        mSmartInfo = smartApiInfo
        // click
        mClickParser!!.parseByJson(jsonObject)
        // anim
        mAnimParser?.parserAnim(jsonObject, mId )
        // layout
        mParentEntity?.setMAppContext(appContext)
        // Layout keys are parsed by the parent entity, which gets this entity's app context and
        // SmartApiInfo first; an entity with no mParentEntity gets no layout params from here.
        mParentEntity?.mSmartInfo = smartApiInfo
        mParentEntity?.parseLayoutParams(jsonObject, this)
        // With isListenChange false only the common attributes are refreshed and subclass-specific
        // keys are left as they were.
        if (isListenChange) {
            customParseFromJson(context, jsonObject)
        }
    }

    /**
     * Common fields go first, then the parent's layout params, then the subclass's own params;
     * isListenChange has the same meaning as in parseFromJson.
     */
    fun applyViewParams(context: Context, view: View, group: ViewGroup?, isListenChange: Boolean = true) {
        setViewCommonField(view)
        mParentEntity?.applyLayoutParams(this, view, group)
        if (isListenChange) {
            setViewParams(context, view, group)
        }
    }

    /**
     * A null from createView is returned as is, with nothing tagged or applied.
     */
    fun getView(context: Context, group: ViewGroup?): View? {
        val view = createView(context)
        if (view != null) {
            // Tagged before its params apply, so a provider call they start finds the entity.
            view.setTag(R.id.smartengine_tag, this)
            applyViewParams(context, view, group)
            // Checked after the params are applied, so a "clickable" value from the JSON decides
            // whether the card state animator is attached; the root entity never gets it.
            if (mClickAnim && !mIsRootEntity && view.isClickable) {
                view.useCardStateAnimator()
            }
        }
        return view
    }

    fun getAppContext(): Context? {
        return getMAppContext();
    }

    /**
     * Only non-null fields touch the view; everything else keeps the view's current value.
     */
    fun setViewCommonField(view: View) {
        val context = view.context
        if (mId != -1) {
            view.id = mId
        }

        val paddingFlag1 = mPaddingTop != null
        val paddingFlag2 = mPaddingBottom != null
        val paddingFlag3 = mPaddingStart != null
        val paddingFlag4 = mPaddingEnd != null
        // Padding is reapplied when "padding" is present or a side value differs from the view;
        // side values are compared raw, so an Int equal to the current pixels skips the update
        // while a string value never equals the Int and always triggers it.
        if ((mPadding != null) || ((paddingFlag1 && mPaddingTop != view.paddingTop) || (paddingFlag3 && mPaddingStart != view.paddingStart) || (paddingFlag2 && mPaddingBottom != view.paddingBottom) || (paddingFlag4 && mPaddingEnd != view.paddingEnd))) {
            // Each side takes its own value first, then "padding", then the view's current
            // padding; e.g. padding A with paddingTop B gives top B and A on the other three
            // sides.
            val paddingTop = mPaddingTop?.let { ResourceParser.parseSize(context,getAppContext() ,mSmartInfo, it).toInt() } ?: mPadding?.let { ResourceParser.parseSize(context,getAppContext() ,mSmartInfo, it).toInt() } ?: view.paddingTop
            val paddingBottom = mPaddingBottom?.let { ResourceParser.parseSize(context,getAppContext() ,mSmartInfo, it).toInt() } ?: mPadding?.let { ResourceParser.parseSize(context,getAppContext() ,mSmartInfo, it).toInt() } ?: view.paddingBottom
            val paddingStart = mPaddingStart?.let { ResourceParser.parseSize(context,getAppContext() ,mSmartInfo, it).toInt() } ?: mPadding?.let { ResourceParser.parseSize(context,getAppContext() ,mSmartInfo, it).toInt() } ?: view.paddingStart
            val paddingEnd = mPaddingEnd?.let { ResourceParser.parseSize(context,getAppContext() ,mSmartInfo, it).toInt() } ?: mPadding?.let { ResourceParser.parseSize(context,getAppContext() ,mSmartInfo, it).toInt() } ?: view.paddingEnd
            // Relative padding, so start and end follow the view's layout direction.
            view.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)
        }

        // Visibility may be a name or a raw Int; any other type is ignored.
        visibility?.let {
            if (it is String) {
                view.visibility = transformVisibility(it)
            } else if (it is Int) {
                view.visibility = it
            }
        }
        // The new enabled state is set later on the main dispatcher, so view.isEnabled can still
        // hold the old value right after this method returns, and the field is read again when the
        // coroutine runs.
        if (enable != null && view.isEnabled != enable) {
            // 在主线程设置 enabled 状态
            CoroutineScope(Dispatchers.Main).launch {
                view.isEnabled = enable!!
            }
        }
        if (clickable != null && view.isClickable != clickable) {
            view.isClickable = clickable!!
        }
        // View.isForceDarkAllowed exists only from API 29, so older devices ignore the value.
        mForceDarkAllowed?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                view.isForceDarkAllowed = it
            }
        }
        mContentDescription?.let {
            view.contentDescription = ResourceParser.parseString(getMAppContext() , mSmartInfo, it)
        }

        mImportantForAccessibility?.let {
            view.importantForAccessibility = transformImportantForAccessibility(it)
        }


        // Both helpers do nothing while their field is null.
        handleBackground(view)
        handlerStateListAnimator(view)

        // Skipped when the view already has this alpha.
        if (mAlpha != null && view.alpha != mAlpha) {
            view.alpha = mAlpha!!
        }

        mMinHeight?.let {
            view.minimumHeight = ResourceParser.parseSize(context, getAppContext(), mSmartInfo, it).toInt()
        }

        mMinWidth?.let {
            view.minimumWidth = ResourceParser.parseSize(context, getAppContext(),mSmartInfo, it).toInt()
        }

        elevation?.let {
            view.elevation = ResourceParser.parseSize(context, getAppContext(),mSmartInfo, it)
        }

        rotationX?.let {
            view.rotationX = it
        }
        rotationY?.let {
            view.rotationY = it
        }
        rotation?.let {
            view.rotation = it
        }

        pivotX?.let {
            view.pivotX = ResourceParser.parseSize(context, getAppContext(),mSmartInfo, it)
        }

        pivotY?.let {
            view.pivotY = ResourceParser.parseSize(context, getAppContext(),mSmartInfo, it)
        }

        mScaleX?.let {
            view.scaleX = it
        }
        mScaleY?.let {
            view.scaleY = it
        }

        mTranslationX?.let {
            view.translationX = ResourceParser.parseSize(context, getAppContext(),mSmartInfo, it)
        }

        mTranslationY?.let {
            view.translationY = ResourceParser.parseSize(context, getAppContext(),mSmartInfo, it)
        }

        mTranslationZ?.let {
            view.translationZ = ResourceParser.parseSize(context, getAppContext(),mSmartInfo, it)
        }

        // Always applied after parseFromJson because mTextDirection is never null there.
        mTextDirection?.let {
            view.textDirection = transformTextDirection(it)
        }

        mTextAlign?.let {
            view.textAlignment = transformTextAlign(it)
        }

        mLayoutDirection?.let {
            view.layoutDirection = transformLayoutDirection(it)
        }
        // The view's current value is passed as the fallback, and a null result keeps it.
        mIsNestedScrollingEnabled?.let {
            view.isNestedScrollingEnabled = it.parseBoolean(view.isNestedScrollingEnabled) ?: view.isNestedScrollingEnabled
        }
        mFadeScrollbars?.let {
            view.isScrollbarFadingEnabled = it.parseBoolean(view.isScrollbarFadingEnabled) ?: view.isScrollbarFadingEnabled
        }

        // Click handling is bound last, after clickable has been set above.
        mClickParser?.bindView(view)
    }

    /**
     *  处理动态卡背景的逻辑
     *
     *  @param view
     *  @param bg 需要设置的背景,如果为 null 则不更新
     */
    fun handleBackground(view: View, bg: String?) {
        // A null bg changes nothing and reports nothing.
        bg?.let {
            mBackground = it
            handleBackground(view)
            // Reported under the "background" key so CardManager's stored data for this view
            // matches what is now shown.
            CardManager.replaceViewData(
                mCardIdentify,
                mIdStr,
                BACKGROUND,
                it
            )
        }
    }

    /**
     * Unlike handleBackground, this does not report the change to CardManager.
     */
    fun handleStateListAnimator(view: View, sla: String?) {
        sla?.let {
            mStateListAnimator = it
            handlerStateListAnimator(view)
        }
    }

    /**
     * Sets the view directly, without the equality check setViewCommonField makes.
     */
    fun setAlpha(view: View, alpha: Float) {
        mAlpha = alpha
        view.alpha = alpha
        CardManager.replaceViewData(mCardIdentify, mIdStr, ALPHA, alpha)
    }

    /**
     * Sets isEnabled synchronously, unlike the coroutine path in setViewCommonField.
     */
    fun setEnabled(view: View, enable: Boolean) {
        this.enable = enable
        view.isEnabled = enable
        CardManager.replaceViewData(mCardIdentify, mIdStr, ENABLED, enable)
    }

    fun setVisibility(view: View, visibility: String) {
        this.visibility = visibility
        view.visibility = transformVisibility(visibility)
        CardManager.replaceViewData(mCardIdentify, mIdStr, VISIBILITY, visibility)
    }

    /**
     * Known constants are stored as their string names so later applies take the string path; an
     * unknown Int, e.g. 7, keeps the previous stored value but is still set on the view and
     * reported as 7.
     */
    fun setVisibility(view: View, visibility: Int) {
        this.visibility = when (visibility) {
            View.VISIBLE ->
                "visible"

            View.INVISIBLE ->
                "invisible"

            View.GONE ->
                "gone"

            else -> this.visibility
        }
        view.visibility = visibility
        CardManager.replaceViewData(mCardIdentify, mIdStr, VISIBILITY, visibility)
    }

    /**
     * Tries a drawable first, then a color; the returns leave the whole method, and a value that
     * resolves to neither clears the view's background.
     */
    private fun handleBackground(view: View) {
        mBackground?.let {
            val context = view.context

            ResourceParser.parseDrawable(
                this,
                context,
                getAppContext(),
                mSmartInfo,
                it
            )?.let { drawable ->
                view.background = drawable
                return
            }

            // ColorStateListDrawable 需要 API 29
            val colorStateList = ResourceParser.parseColor(
                context,
                getAppContext(),
                mSmartInfo,
                it
            )
            colorStateList?.let {
                // Below API 29 only the default color is kept, so state-dependent colors are lost.
                if (android.os.Build.VERSION.SDK_INT < 29) {
                    view.background = ColorDrawable(colorStateList.defaultColor)
                } else {
                    val colorStateListDrawable = ColorStateListDrawable(colorStateList)
                    view.background = colorStateListDrawable
                }
                return
            }
            view.background = null
        }
    }

    /**
     * Does nothing while mStateListAnimator is null; otherwise the parser's result replaces the
     * view's animator.
     */
    private fun handlerStateListAnimator(view: View) {
        mStateListAnimator?.let {
            view.stateListAnimator = ResourceParser.parseStateListAnimator(
                view.context, getAppContext(), mSmartInfo, it
            )
        }
    }

    /**
     * Refreshes only the attributes a list row can change; the id is not re-resolved, so mId stays
     * as the last parseFromJson left it.
     */
    fun parseFromListData(context: Context, jsonObject: JSONObject) {
        if (mClickParser == null) {
            mClickParser = ClickParser(mAnimParser)
        }
        clickable = jsonObject.getBooleanValue(CLICKABLE, clickable)
        enable = jsonObject.getBooleanValue(ENABLED, enable)
        mClickParser!!.parseByJson(jsonObject)
        // anim
        mAnimParser?.parserAnim(jsonObject, mId)
        mBackground = jsonObject.opt(BACKGROUND)
        mStateListAnimator = jsonObject.opt(STATE_LIST_ANIMATOR)
        // optString never returns null, so after this call applyListData always sets a content
        // description.
        mContentDescription = jsonObject.optString(CONTENT_DESCRIPTION)
        visibility = jsonObject.opt(VISIBILITY)
        customParseFromListData(context, jsonObject)
    }

    /**
     * Applies the fields parseFromListData refreshed; enabled is set synchronously and without
     * comparing, visibility comes after click binding, and the subclass hook runs last.
     */
    fun applyListData(context: Context, view: View, group: ViewGroup?) {
        if (mId != -1) {
            view.id = mId
        }
        enable?.let {
            view.isEnabled = it
        }
        clickable?.let { click ->
            if (click != view.isClickable) {
                view.isClickable = click
            }
        }
        mContentDescription?.let {
            view.contentDescription = ResourceParser.parseString(getMAppContext() , mSmartInfo, it)
        }

        handleBackground(view)
        handlerStateListAnimator(view)
        mClickParser?.bindView(view)

        visibility?.let {
            if (it is String) {
                view.visibility = transformVisibility(it)
            } else if (it is Int) {
                view.visibility = it
            }
        }
        customApplyListData(context, view, group)
    }


    /**
     * Does nothing here; as an override that is not final, a subclass can override it.
     */
    override fun onVisible(view: View?) {

    }

    override fun onInVisible(view: View?) {

    }

    override fun onRelease(view: View?) {

    }

}
