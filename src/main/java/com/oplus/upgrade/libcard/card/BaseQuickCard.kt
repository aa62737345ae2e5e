/*
 * Base for cards driven through IEngineView callbacks. The parse callbacks turn JSON into a bean M
 * and take the card density from it. createView inflates the layout, through a WrapperContext when
 * densities differ, and stores the view holder in the view's tag. The bind and visibility
 * callbacks read the holder back from that tag and pass it to the shared upCardEntity. A parse
 * callback must run before createView for the bean's density to apply; until then 480 is used.
 */
package com.oplus.upgrade.libcard.card

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.oplus.smartenginecustomlib.IEngineView
import com.oplus.upgrade.libcard.base.BaseUpCardEntity
import com.oplus.upgrade.libcard.base.BaseViewHolder
import com.oplus.upgrade.libcard.base.BasicCardViewHolder
import com.oplus.upgrade.libcard.bean.BaseCardBean
import com.oplus.upgrade.libcard.utils.DebugLog

import org.json.JSONObject

/**
 * ClassName: BaseQuickCard
 * Description: 卡片行云的基类
 */
abstract class BaseQuickCard<V: BaseViewHolder, M: BaseCardBean>: IEngineView() {

    /**
     * Last parsed bean; it stays null until a parse callback runs, and binding is skipped while it
     * is null.
     */
    protected var cardRecruitData: M? = null
    protected var cardVisible: Boolean = false
    /**
     * Density the card renders at; it starts at 480 and takes the bean's value after parsing,
     * falling back to 480 when the bean gives none.
     */
    private var densityDpi : Int = 480
    val upCardEntity : BaseUpCardEntity by lazy {
        BaseUpCardEntity()
    }

    override fun createView(context: Context): View {
        var cardContext: Context = context
        val currentDensityDpi = context.resources.configuration.densityDpi
        DebugLog.d(TAG, "createView context densityDpi $currentDensityDpi default densityDpi $densityDpi")
        // Wraps only on a mismatch: a device at 440 with a card density of 480 inflates through a
        // WrapperContext that returns 480-dpi resources, while a device at 480 uses the context as
        // is.
        if (currentDensityDpi != densityDpi) {
            cardContext = WrapperContext(context, densityDpi)
        }
        val itemView = LayoutInflater.from(cardContext).inflate(layoutId(), null)
        val cardViewHolder = createViewHolder(itemView)
        // The lifecycle and bind methods find the holder only through the tag, so a view without
        // it is skipped.
        itemView.tag = cardViewHolder
        upCardEntity.bindContext(cardContext, mAppContext)
        return itemView
    }

    override fun onVisible(view: View?) {
        // Visibility is recorded before the null check, so it stays current even with no view.
        cardVisible = true
        if (view == null) {
            return
        }
        val holder = view.tag
        if (holder is BaseViewHolder) {
            holder.densityDpi = densityDpi
            upCardEntity.onVisible(view, holder)
        }
    }

    override fun onInVisible(view: View?) {
        cardVisible = false
        if (view == null) {
            return
        }
        val holder = view.tag
        if (holder is BaseViewHolder) {
            holder.densityDpi = densityDpi
            upCardEntity.onInVisible(view, holder)
        }
    }

    override fun onRelease(view: View?) {
        cardVisible = false
        if (view == null) {
            return
        }
        val holder = view.tag
        if (holder is BaseViewHolder) {
            holder.densityDpi = densityDpi
            upCardEntity.onRelease(view, holder)
        }
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        upCardEntity.bindContext(context, mAppContext)
        // Parses with the entity's app context, not the context passed in, after bindContext has
        // been called on it.
        cardRecruitData = parseCardData(upCardEntity.appContext, jsonObject)
        densityDpi = cardRecruitData?.defaultDensityDpi ?: 480
        DebugLog.i(TAG, "customParseFromJson end")
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        upCardEntity.bindContext(context, mAppContext)
        cardRecruitData = parseCardData(upCardEntity.appContext, jsonObject)
        densityDpi = cardRecruitData?.defaultDensityDpi ?: 480
        DebugLog.i(TAG, "customParseFromListData end")
    }

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        DebugLog.i(TAG, "setViewParams")
        upCardEntity.bindContext(context, mAppContext)
        cardDataBind(context, view)
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        DebugLog.i(TAG, "customApplyListData")
        upCardEntity.bindContext(context, mAppContext)
        cardDataBind(context, view)
    }

    private fun cardDataBind(context: Context, itemView: View) {
        val holder = itemView.tag
        // The first matching branch wins: a BasicCardViewHolder gets the bean bound by the entity,
        // another BaseViewHolder goes to bindOtherHolderData, and any other tag does nothing.
        when (holder) {
            is BasicCardViewHolder -> {
                holder.densityDpi = densityDpi
                cardRecruitData?.let {
                    upCardEntity.cardDataBindToView(context, holder, it, false)
                }
            }
            is BaseViewHolder -> {
                holder.densityDpi = densityDpi
                bindOtherHolderData(context, holder)
            }
        }
    }

    abstract fun parseCardData(context: Context, jsonObject: JSONObject) : M
    abstract fun createViewHolder(view: View) : V
    abstract fun layoutId(): Int
    /**
     * Hook for holders that are not BasicCardViewHolder; the default only logs.
     */
    open fun bindOtherHolderData(context: Context, holder: BaseViewHolder) {
        DebugLog.i(TAG, "call bindOtherHolderData.")
    }

    companion object {
        const val TAG = "BaseQuickCard"
    }

}
