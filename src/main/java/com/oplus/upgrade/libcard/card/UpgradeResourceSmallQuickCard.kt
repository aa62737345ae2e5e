/*
 * Concrete BaseQuickCard that inflates upgrade_resource_card_small, parses card JSON into
 * UpgradeResourceSmallCardBean, and wraps the view in a plain BasicCardViewHolder subclass.
 */
package com.oplus.upgrade.libcard.card

import android.content.Context
import android.view.View

import androidx.annotation.Keep

import com.oplus.upgrade.libcard.R
import com.oplus.upgrade.libcard.base.BasicCardViewHolder
import com.oplus.upgrade.libcard.bean.UpgradeResourceSmallCardBean

import org.json.JSONObject

/**
 *  升级资源小卡片
 */
@Keep
class UpgradeResourceSmallQuickCard : BaseQuickCard<UpgradeResourceSmallQuickCard.ViewHolder, UpgradeResourceSmallCardBean>() {

    override fun layoutId(): Int {
        return R.layout.upgrade_resource_card_small
    }

    override fun parseCardData(context: Context, jsonObject: JSONObject): UpgradeResourceSmallCardBean {
        // Uses upCardEntity.appContext rather than the context argument; the base class binds it
        // before calling here.
        return UpgradeResourceSmallCardBean.parseJsonToBean(upCardEntity.appContext, jsonObject)
    }

    override fun createViewHolder(view: View): ViewHolder {
        return ViewHolder(view)
    }

    /**
     * Declares no fields beyond those of BasicCardViewHolder.
     */
    open class ViewHolder(view: View) : BasicCardViewHolder(view)

    companion object {
        const val TAG = "UpgradeResourceSmallQuickCard"
    }
}
