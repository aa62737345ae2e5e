/*
 * Builds a ConstraintLayout container from a JSON card node and positions its children inside it.
 * customParseFromJson turns each entry of the "child" array into a child entity and keeps the
 * valid ones in mChildren. setViewParams then creates each child's view and adds it to the layout.
 * parseLayoutParams copies the child's constraint keys from JSON into a
 * ConstraintLayoutParamsEntity, keeping values raw. applyLayoutParams later resolves those raw
 * values into ConstraintLayout.LayoutParams and needs that entity to be in place on the child
 * before it runs.
 */
package com.oplus.smartengine.entity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.oplus.annotationcompiler.EntityTagCollect
import com.oplus.smartengine.R
import com.oplus.smartengine.ResourceParser
import com.oplus.smartengine.utils.ConstraintUtils
import com.oplus.smartengine.utils.LogD
import com.oplus.smartengine.utils.getBooleanValue
import com.oplus.smartengine.utils.getFloatValue
import com.oplus.smartengine.utils.getIntValue
import com.oplus.smartengine.utils.getLayoutParamsSize
import com.oplus.smartengine.utils.getReferenceId
import com.oplus.smartengine.utils.getStringValue
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException

/**
 * Container entity whose children are kept in mChildren and laid out by constraints that each
 * child declares in its own JSON.
 */
class ConstraintEntity : ViewGroupEntity() {

    companion object {
        /*   Constraint Layout 约束*/
        const val START_TO_START = "layout_constraintStart_toStartOf"
        const val START_TO_END = "layout_constraintStart_toEndOf"
        const val END_TO_START = "layout_constraintEnd_toStartOf"
        const val END_TO_END = "layout_constraintEnd_toEndOf"
        const val TOP_TO_TOP = "layout_constraintTop_toTopOf"
        const val TOP_TO_BOTTOM = "layout_constraintTop_toBottomOf"
        const val BOTTOM_TO_BOTTOM = "layout_constraintBottom_toBottomOf"
        const val BOTTOM_TO_TOP = "layout_constraintBottom_toTopOf"

        // 偏移， 0~1f, 如果在View的中间，则对应 0.5f
        const val HORIZONTAL_BIAS = "layout_constraintHorizontal_bias"
        /**
         * Vertical counterpart of the bias key; both are read as floats and applied only when the
         * JSON gives them.
         */
        const val VERTICAL_BIAS = "layout_constraintVertical_bias"
        const val BASELINE_TO_BASELINE = "layout_constraintBaseline_toBaselineOf"

        // 极坐标对齐
        const val CIRCLE = "layout_constraintCircle"
        /**
         * The circle radius is kept raw and later resolved as a size, while the angle is read as a
         * float.
         */
        const val CIRCLE_RADIUS = "layout_constraintCircleRadius"
        const val CIRCLE_ANGLE = "layout_constraintCircleAngle"

        /**
         * Read as booleans; applied only when present.
         */
        const val CONSTRAINED_WIDTH = "layout_constrainedWidth"
        const val CONSTRAINED_HEIGHT = "layout_constrainedHeight"
        // MATCH_CONSTRAINT
        const val MATCH_CONSTRAINT_DEFAULT_WIDTH = "layout_constraintWidth_default"
        /**
         * Read as ints; the stored codes follow the spread(0), wrap(1), percent(2) note on the
         * field.
         */
        const val MATCH_CONSTRAINT_DEFAULT_HEIGHT = "layout_constraintHeight_default"

        /**
         * Min and max values are kept raw, so they may be a number, a size string or the WRAP
         * marker.
         */
        const val MATCH_CONSTRAINT_WIDTH_MAX = "layout_constraintWidth_max"
        const val MATCH_CONSTRAINT_HEIGHT_MAX = "layout_constraintHeight_max"
        const val MATCH_CONSTRAINT_WIDTH_MIN = "layout_constraintWidth_min"
        const val MATCH_CONSTRAINT_HEIGHT_MIN = "layout_constraintHeight_min"
        /**
         * Read as floats and copied unchanged onto the layout params.
         */
        const val MATCH_CONSTRAINT_WIDTH_PERCENT = "layout_constraintWidth_percent"
        const val MATCH_CONSTRAINT_HEIGHT_PERCENT = "layout_constraintHeight_percent"
        /**
         * Kept as a string and parsed into the layout params by
         * ConstraintUtils.parseDimensionRatioString.
         */
        const val MATCH_CONSTRAINT_DIMENSION_RATIO = "layout_constraintDimensionRatio"
        // 链
        const val CONSTRAINT_HORIZONTAL_WEIGHT = "layout_constraintHorizontal_weight"
        /**
         * Chain weights are read as floats and copied unchanged.
         */
        const val CONSTRAINT_VERTICAL_WEIGHT = "layout_constraintVertical_weight"

        // "spread" (default), "packed", or "spread_inside"
        const val MATCH_CONSTRAINT_HORIZONTAL_CHAIN_STYLE = "layout_constraintHorizontal_chainStyle"
        /**
         * The style strings are turned into ConstraintLayout constants by transformChainStyle.
         */
        const val MATCH_CONSTRAINT_VERTICAL_CHAIN_STYLE = "layout_constraintVertical_chainStyle"

        // margin gone 时的间距
        const val GONE_MARGIN_START = "layout_goneMarginStart"
        /**
         * Gone margins are kept raw and resolved through ResourceParser.parseSize when applied.
         */
        const val GONE_MARGIN_END = "layout_goneMarginEnd"
        const val GONE_MARGIN_TOP = "layout_goneMarginTop"
        const val GONE_MARGIN_BOTTOM = "layout_goneMarginBottom"

        /**
         * Marker value for min/max sizes: only the exact string "wrap" selects WRAP_CONTENT; any
         * other value is parsed as a size.
         */
        const val WRAP = "wrap"
    }

    /**
     * Filled by customParseFromJson in JSON order; setViewParams adds the child views in this same
     * order.
     */
    var mChildren: MutableList<ViewEntity> = ArrayList()
    var mAlreadyRunAutoAnim: Boolean = false
    var mAutoAnim: Boolean = true

    /**
     * Returns an empty layout; children are added later in setViewParams.
     */
    override fun createView(context: Context): View {
        return ConstraintLayout(context)
    }

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class,
        JSONException::class
    )
    /**
     * Builds one child entity per entry of the "child" array. Children whose type EntityTagCollect
     * cannot create are skipped without notice, and ReflectEntity children that report themselves
     * invalid are logged and dropped.
     */
    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        // A missing or non-array "child" value leaves mChildren empty, so the container gets no
        // child views.
        val cardObj = jsonObject.optJSONArray("child")
        if (cardObj != null) {
            for (childIndex in 0 until cardObj.length()) {
                val childObject = cardObj.getJSONObject(childIndex)
                if (childObject != null) {
                    val type = childObject.optString("type")
                    if (type != null) {
                        // The entity is created with appContext, not the context passed in; the
                        // type string picks the entity class.
                        val viewEntity = EntityTagCollect.createView(type, appContext)
                        if (viewEntity != null) {
                            (viewEntity as ViewEntity).let {
                                // Parent link, animation parser, card identity and image retry
                                // manager are set before parseFromJson runs, so they are already
                                // in place while the child parses.
                                it.mParentEntity = this
                                it.mAnimParser = this.mAnimParser
                                it.mCardIdentify = this.mCardIdentify
                                it.mImageRetryManager = this.mImageRetryManager
                                it.parseFromJson(context, appContext, childObject, mSmartInfo)
                                // Only ReflectEntity children are checked for validity; an invalid
                                // one is logged when logging is on and never reaches mChildren.
                                if (it is ReflectEntity) {
                                    if (it.isInvalid()) {
                                        if (LogD.showLog()) {
                                            LogD.log("ReflectEntity:${it.mClassName} is invalid!!!")
                                        }
                                    } else {
                                        mChildren.add(it)
                                    }
                                } else {
                                    mChildren.add(it)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates each child's view with this layout as parent and adds it in mChildren order; a child
     * whose getView returns null is skipped.
     */
    override fun setViewParams(context: Context, view: View, parentView: ViewGroup?) {
        val constraintView = view as ConstraintLayout
        mChildren.forEach {
            val childView = it.getView(context, constraintView)
            childView?.run {
                // Each child view is tagged with its entity, and the container with itself, so
                // code that holds a view can get back to the entity that built it.
                setTag(R.id.smartengine_tag, it)
                constraintView.addView(this)
            }
        }
        constraintView.setTag(R.id.smartengine_tag, this)
    }

    /**
     * Reuses the child's existing LayoutParamsEntity or creates a ConstraintLayoutParamsEntity on
     * first call. Typed fields fall back to their current value when a key is missing, but fields
     * read with opt take whatever opt returns, so a later call without those keys overwrites
     * earlier values.
     */
    override fun parseLayoutParams(jsonObject: JSONObject, childEntity: ViewEntity) {
        var layoutParamsEntity = childEntity.mLayoutParamsEntity
        if (layoutParamsEntity == null) {
            layoutParamsEntity = ConstraintLayoutParamsEntity()
            childEntity.mLayoutParamsEntity = layoutParamsEntity
        }
        // If the child already holds some other LayoutParamsEntity type, no constraint keys are
        // read.
        if (layoutParamsEntity is ConstraintLayoutParamsEntity) {
            val cp = layoutParamsEntity
            cp.apply {
                // Width and height stay as strings here; getLayoutParamsSize turns them into
                // pixels in applyLayoutParams.
                mWidth = jsonObject.optString("layout_width", cp.mWidth)
                mHeight = jsonObject.optString("layout_height", cp.mHeight)
                startToStart = getStringValue(jsonObject, START_TO_START, cp.startToStart)
                startToEnd = getStringValue(jsonObject, START_TO_END, cp.startToEnd)
                endToStart = getStringValue(jsonObject, END_TO_START, cp.endToStart)
                endToEnd = getStringValue(jsonObject, END_TO_END, cp.endToEnd)
                topToTop = getStringValue(jsonObject, TOP_TO_TOP, cp.topToTop)
                topToBottom = getStringValue(jsonObject, TOP_TO_BOTTOM, cp.topToBottom)
                bottomToBottom = getStringValue(jsonObject, BOTTOM_TO_BOTTOM, cp.bottomToBottom)
                bottomToTop = getStringValue(jsonObject, BOTTOM_TO_TOP, cp.bottomToTop)
                mHorizontalBias = getFloatValue(jsonObject, HORIZONTAL_BIAS, cp.mHorizontalBias)
                mVerticalBias = getFloatValue(jsonObject, VERTICAL_BIAS, cp.mVerticalBias)
                mBaselineToBaseline = getStringValue(jsonObject, BASELINE_TO_BASELINE, cp.mBaselineToBaseline)
                mCircle = getStringValue(jsonObject, CIRCLE, cp.mCircle)
                // Stored raw, since the radius may be a number or a size string resolved later by
                // ResourceParser.parseSize.
                mCircleRadius = jsonObject.opt(CIRCLE_RADIUS)
                mCircleAngle = getFloatValue(jsonObject, CIRCLE_ANGLE, cp.mCircleAngle)
                mConstrainedWidth = getBooleanValue(jsonObject, CONSTRAINED_WIDTH, cp.mConstrainedWidth)
                mConstrainedHeight = getBooleanValue(jsonObject, CONSTRAINED_HEIGHT, cp.mConstrainedHeight)
                // Gone margins are stored raw for the same reason as the radius.
                goneStartMargin = jsonObject.opt(GONE_MARGIN_START)
                goneEndMargin = jsonObject.opt(GONE_MARGIN_END)
                goneTopMargin = jsonObject.opt(GONE_MARGIN_TOP)
                goneBottomMargin = jsonObject.opt(GONE_MARGIN_BOTTOM)

                matchConstraintDefaultHeight = getIntValue(jsonObject, MATCH_CONSTRAINT_DEFAULT_HEIGHT, cp.matchConstraintDefaultHeight)
                matchConstraintDefaultWidth = getIntValue(jsonObject, MATCH_CONSTRAINT_DEFAULT_WIDTH, cp.matchConstraintDefaultWidth)

                matchConstraintMaxWidth = jsonObject.opt(MATCH_CONSTRAINT_WIDTH_MAX)
                matchConstraintMaxHeight = jsonObject.opt(MATCH_CONSTRAINT_HEIGHT_MAX)

                matchConstraintMinWidth = jsonObject.opt(MATCH_CONSTRAINT_WIDTH_MIN)
                matchConstraintMinHeight = jsonObject.opt(MATCH_CONSTRAINT_HEIGHT_MIN)

                matchConstraintPercentWidth = getFloatValue(jsonObject,MATCH_CONSTRAINT_WIDTH_PERCENT,cp.matchConstraintPercentWidth)
                matchConstraintPercentHeight = getFloatValue(jsonObject,MATCH_CONSTRAINT_HEIGHT_PERCENT,cp.matchConstraintPercentHeight)

                constraintDimensionRatio = getStringValue(jsonObject,MATCH_CONSTRAINT_DIMENSION_RATIO,cp.constraintDimensionRatio)

                horizontalWeight = getFloatValue(jsonObject,CONSTRAINT_HORIZONTAL_WEIGHT,cp.horizontalWeight)
                verticalWeight = getFloatValue(jsonObject,CONSTRAINT_VERTICAL_WEIGHT,cp.verticalWeight)

                horizontalChainStyle = getStringValue(jsonObject, MATCH_CONSTRAINT_HORIZONTAL_CHAIN_STYLE,cp.horizontalChainStyle)
                verticalChainStyle = getStringValue(jsonObject, MATCH_CONSTRAINT_VERTICAL_CHAIN_STYLE,cp.verticalChainStyle)
            }
        }
    }

    /**
     * Resolves the child's stored constraint values onto the view's layout params. It needs the
     * child's mLayoutParamsEntity to be a ConstraintLayoutParamsEntity, as parseLayoutParams
     * creates, or the cast fails. Existing params on the view are reused; otherwise new ones are
     * built from the parsed width and height.
     */
    override fun applyLayoutParams(childEntity: ViewEntity, view: View, parentView: ViewGroup?) {
        val context = view.context
        val lp = childEntity.mLayoutParamsEntity as ConstraintLayoutParamsEntity
        val layoutParams = if (view.layoutParams != null) {
            view.layoutParams
        } else {
            ConstraintLayout.LayoutParams(
                getLayoutParamsSize(lp.mWidth, context, appContext, mSmartInfo),
                getLayoutParamsSize(lp.mHeight, context, appContext, mSmartInfo)
            )
        }
        // When reused params are not ConstraintLayout.LayoutParams, no margin or constraint is
        // set, but the params are still assigned back to the view at the end.
        if (layoutParams is ConstraintLayout.LayoutParams) {
            // Margins are written only when the child declared them; parseSize returns a float
            // that toInt truncates, so 10.7 becomes 10 pixels.
            childEntity.mMarginTop?.let {
                layoutParams.topMargin =
                    ResourceParser.parseSize(context, appContext, mSmartInfo, it)
                        .toInt()
            }
            childEntity.mMarginBottom?.let {
                layoutParams.bottomMargin =
                    ResourceParser.parseSize(context, appContext, mSmartInfo, it)
                        .toInt()
            }
            childEntity.mMarginEnd?.let {
                layoutParams.marginEnd =
                    ResourceParser.parseSize(context, appContext, mSmartInfo, it)
                        .toInt()
            }
            childEntity.mMarginStart?.let {
                layoutParams.marginStart =
                    ResourceParser.parseSize(context, appContext, mSmartInfo, it)
                        .toInt()
            }

            // The null check and !! are paired because mutable nullable properties cannot be
            // smart-cast.
            if (lp.mHorizontalBias != null) {
                layoutParams.horizontalBias = lp.mHorizontalBias!!
            }
            if (lp.mVerticalBias != null) {
                layoutParams.verticalBias = lp.mVerticalBias!!
            }
            lp.mCircleRadius?.let {
                layoutParams.circleRadius =
                    ResourceParser.parseSize(context, appContext, mSmartInfo, it)
                        .toInt()
            }
            if (lp.mCircleAngle != null) {
                layoutParams.circleAngle = lp.mCircleAngle!!
            }
            if (lp.mConstrainedWidth != null) {
                layoutParams.constrainedWidth = lp.mConstrainedWidth!!
            }
            if (lp.mConstrainedHeight != null) {
                layoutParams.constrainedHeight = lp.mConstrainedHeight!!
            }

            // All ten anchors are assigned on every call, including those whose string is null, so
            // getReferenceId's result for null decides what happens to an anchor set earlier. The
            // parent view is passed in so that reference strings can be resolved against it.
            layoutParams.apply {
                startToStart = getReferenceId(lp.startToStart, parentView)
                startToEnd = getReferenceId(lp.startToEnd, parentView)
                endToStart = getReferenceId(lp.endToStart, parentView)
                endToEnd = getReferenceId(lp.endToEnd, parentView)
                topToTop = getReferenceId(lp.topToTop, parentView)
                topToBottom = getReferenceId(lp.topToBottom, parentView)
                bottomToBottom = getReferenceId(lp.bottomToBottom, parentView)
                bottomToTop = getReferenceId(lp.bottomToTop, parentView)
                baselineToBaseline = getReferenceId(lp.mBaselineToBaseline, parentView)
                circleConstraint = getReferenceId(lp.mCircle, parentView)
            }
            // 应用 gone 边距
            lp.goneStartMargin?.let {
                layoutParams.goneStartMargin =
                    ResourceParser.parseSize(context, appContext, mSmartInfo, it).toInt()
            }
            lp.goneEndMargin?.let {
                layoutParams.goneEndMargin =
                    ResourceParser.parseSize(context, appContext, mSmartInfo, it).toInt()
            }
            lp.goneTopMargin?.let {
                layoutParams.goneTopMargin =
                    ResourceParser.parseSize(context, appContext, mSmartInfo, it).toInt()
            }
            lp.goneBottomMargin?.let {
                layoutParams.goneBottomMargin =
                    ResourceParser.parseSize(context, appContext, mSmartInfo, it).toInt()
            }

            // The int codes are copied as they are, with no range check.
            lp.matchConstraintDefaultWidth?.let {
                layoutParams.matchConstraintDefaultWidth = it
            }

            lp.matchConstraintDefaultHeight?.let{
                layoutParams.matchConstraintDefaultHeight = it
            }

            // The condition holds for any non-String value and any String other than "wrap"; for
            // example "wrap" gives WRAP_CONTENT, while 12 or "12dp" go through parseSize.
            lp.matchConstraintMinWidth?.let {
                if( it !is String || it != WRAP){
                    layoutParams.matchConstraintMinWidth =
                        ResourceParser.parseSize(context,appContext,mSmartInfo,it).toInt()
                }else{
                    layoutParams.matchConstraintMinWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // Same rule for the minimum height.
            lp.matchConstraintMinHeight?.let {
                if( it !is String || it != WRAP){
                    layoutParams.matchConstraintMinHeight =
                        ResourceParser.parseSize(context,appContext,mSmartInfo,it).toInt()
                }else{
                    layoutParams.matchConstraintMinHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // Same rule for the maximum width.
            lp.matchConstraintMaxWidth?.let{
                if(it !is String || it != WRAP) {
                    layoutParams.matchConstraintMaxWidth =
                        ResourceParser.parseSize(context, appContext, mSmartInfo, it).toInt()
                }else{
                    layoutParams.matchConstraintMaxWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // Same rule for the maximum height.
            lp.matchConstraintMaxHeight?.let{
                if(it !is String || it != WRAP) {
                    layoutParams.matchConstraintMaxHeight =
                        ResourceParser.parseSize(context, appContext, mSmartInfo, it).toInt()
                }else{
                    layoutParams.matchConstraintMaxHeight= ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            // Percent values are copied as given; the field note gives their range as 0f to 1.0f.
            lp.matchConstraintPercentWidth?.let {
                layoutParams.matchConstraintPercentWidth = it
            }

            lp.matchConstraintPercentHeight?.let {
                layoutParams.matchConstraintPercentHeight = it
            }

            // The ratio string is handed to ConstraintUtils, which writes the result into
            // layoutParams.
            lp.constraintDimensionRatio?.let {
                ConstraintUtils.parseDimensionRatioString(layoutParams,it)
            }

            // Styles outside the three known strings map to 0.
            lp.horizontalChainStyle?.let {
                layoutParams.horizontalChainStyle = lp.transformChainStyle(it)
            }

            lp.verticalChainStyle?.let {
                layoutParams.verticalChainStyle = lp.transformChainStyle(it)
            }

            // Weights are copied unchanged.
            lp.horizontalWeight?.let{
                layoutParams.horizontalWeight = it
            }

            lp.verticalWeight?.let{
                layoutParams.verticalWeight = it
            }
        }
        // Assigning the params even when they were reused makes the view take up the new values;
        // View.setLayoutParams also asks for a new layout.
        view.layoutParams = layoutParams
    }

    /**
     * Holds one child's constraint values as read from JSON; null means the key was not given, and
     * applyLayoutParams leaves the matching layout parameter unchanged for those fields it guards.
     * Fields typed Any? keep the raw JSON value for later size parsing.
     */
    class ConstraintLayoutParamsEntity : LayoutParamsEntity() {
        companion object

        var startToStart: String? = null
        var startToEnd: String? = null
        var endToStart: String? = null
        var endToEnd: String? = null
        var topToTop: String? = null
        var topToBottom: String? = null
        var bottomToBottom: String? = null
        var bottomToTop: String? = null
        var mHorizontalBias: Float? = null
        var mVerticalBias: Float? = null
        var mBaselineToBaseline: String? = null
        var mCircle: String? = null
        var mCircleRadius: Any? = null
        var mCircleAngle: Float? = null
        var mConstrainedWidth: Boolean? = null
        var mConstrainedHeight: Boolean? = null
        // gone margin
        var goneTopMargin: Any? = null
        var goneBottomMargin: Any? = null
        var goneStartMargin: Any? = null
        var goneEndMargin: Any? = null
        // MATCH_CONSTRAINT
        var matchConstraintDefaultWidth: Int? = null // spread(0),wrap(1),percent(2)
        var matchConstraintDefaultHeight: Int? = null
        var matchConstraintMinWidth: Any? = null
        var matchConstraintMinHeight: Any? = null
        var matchConstraintMaxWidth: Any? = null
        var matchConstraintMaxHeight: Any? = null
        //  MATCH_CONSTRAINT_PERCENT 0f-1.0f
        var matchConstraintPercentWidth: Float? = null
        var matchConstraintPercentHeight: Float? = null

        // constraintDimensionRatio 对应的处理
        var constraintDimensionRatio: String? = null
        // chain_style
        /*spread_inside 均匀分布 ;packed 打包在一起; spread默认均匀填充*/
        var horizontalChainStyle: String? = null
        var verticalChainStyle: String? = null
        // chain_weight
        var horizontalWeight: Float? = null
        var verticalWeight: Float? = null

        /**
         * Maps a chain style string to ConstraintLayout's constant: "packed" gives CHAIN_PACKED,
         * "spread_inside" gives CHAIN_SPREAD_INSIDE, and an unknown string such as "tight" gives
         * 0.
         */
        fun transformChainStyle(styleStr: String): Int{
            return when(styleStr){
                "spread" -> ConstraintLayout.LayoutParams.CHAIN_SPREAD
                "spread_inside" -> ConstraintLayout.LayoutParams.CHAIN_SPREAD_INSIDE
                "packed" -> ConstraintLayout.LayoutParams.CHAIN_PACKED
                else -> 0
            }
        }

    }

    /**
     * Empty: list data does not change this container's view.
     */
    override fun customApplyListData(
        context: Context,
        view: View,
        parentView: ViewGroup?
    ) {

    }

    /**
     * Empty: list data is not parsed for this container.
     */
    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {

    }
}
