/*
 * Concrete BaseQuickCard that supplies its small layout, parses card JSON into
 * UpgradeRecruitSmallCardBean, and wraps the inflated view in a holder that exposes the button
 * views.
 */
package com.oplus.upgrade.libcard.card

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.Keep

import com.oplus.upgrade.libcard.R
import com.oplus.upgrade.libcard.base.BasicCardViewHolder
import com.oplus.upgrade.libcard.bean.UpgradeRecruitSmallCardBean

import org.json.JSONObject

/**
 *  升级说明快消小卡片
 **/
@Keep
class UpgradeInstructionsForUseSmallQuickCard : BaseQuickCard<UpgradeInstructionsForUseSmallQuickCard.ViewHolder, UpgradeRecruitSmallCardBean>() {

    override fun layoutId(): Int {
        return R.layout.upgrade_instructions_for_use_card_small
    }

    override fun parseCardData(context: Context, jsonObject: JSONObject): UpgradeRecruitSmallCardBean {
        // Ignores the context argument and uses upCardEntity.appContext, which the base class
        // binds before each parse call.
        return UpgradeRecruitSmallCardBean.parseJsonToBean(upCardEntity.appContext, jsonObject)
    }

    override fun createViewHolder(view: View): ViewHolder {
        return ViewHolder(view)
    }

    open class ViewHolder(view: View) : BasicCardViewHolder(view) {
        /**
         * Both views are looked up once, when the holder is built; if the layout lacks either id,
         * construction throws because the properties are non-null.
         */
        val tvButton : TextView = mItemView.findViewById(R.id.tv_card_button)
        val layoutButton : LinearLayout = mItemView.findViewById(R.id.layout_card_button)
    }

    companion object {
        const val TAG = "UpgradeInstructionsForUseSmallQuickCard"
    }
}
