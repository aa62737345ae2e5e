/*
 * Pushes parsed card beans into card view holders. cardDataBindToView is the entry point: any
 * BasicCardViewHolder first gets its background and three texts. Then the holder and bean types
 * together pick at most one card-specific step, which for the recruit and instructions cards shows
 * or hides the button. The instructions card holder is paired with UpgradeRecruitSmallCardBean
 * rather than a bean of its own.
 */
package com.oplus.upgrade.libcard.bind

import android.content.Context
import android.view.View
import com.oplus.upgrade.libcard.R
import com.oplus.upgrade.libcard.base.BaseViewHolder
import com.oplus.upgrade.libcard.base.BasicCardViewHolder
import com.oplus.upgrade.libcard.bean.BaseCardBean
import com.oplus.upgrade.libcard.bean.UpgradeRecruitSmallCardBean
import com.oplus.upgrade.libcard.bean.UpgradeResourceSmallCardBean
import com.oplus.upgrade.libcard.card.UpgradeInstructionsForUseSmallQuickCard
import com.oplus.upgrade.libcard.card.UpgradeRecruitSmallQuickCard
import com.oplus.upgrade.libcard.card.UpgradeResourceSmallQuickCard
import com.oplus.upgrade.libcard.utils.DebugLog

class BindCardDataImpl {

    private var appContext: Context? = null

    /**
     * 根据背景类型设置卡片背景，类型3为灰色云背景，其余为蓝色背景
     *
     * @param holder 卡片ViewHolder
     * @param data   卡片数据
     */
    fun bindCardBg(
        holder: BaseViewHolder,
        data: BaseCardBean,
        monitorMode: Boolean
    ) {
        DebugLog.i(TAG, "bindCardBg")

        // Only background 3 gives the grey cloud image. For example, a placeholder bean
        // (background 2) and real data missing img_small_card_background (0) both get the blue
        // one.
        when (data.background) {
            3 -> {
                holder.backgroundImage.setFitDrawable(R.drawable.upgrade_quick_card_bg_grey_with_cloud)
            }
            else -> {
                holder.backgroundImage.setFitDrawable(R.drawable.upgrade_quick_card_bg_blue_resource)
            }
        }
    }
    /**
     * 设置卡片subject、title、content文本
     *
     * @param holder 卡片ViewHolder
     * @param data   卡片数据
     */
    fun bindCardBasicInfo(
        holder: BaseViewHolder,
        data: BaseCardBean,
        monitorMode: Boolean
    ) {
        DebugLog.i(TAG, "bindCardBasicInfo data = $data")
        // When reached through cardDataBindToView this check has already passed; it only matters
        // for direct callers.
        if (holder !is BasicCardViewHolder) {
            return
        }
        // A null text shows as empty in the TextView.
        holder.tvSubject.text = data.subjectText
        holder.tvTitle.text = data.titleText
        holder.tvContent.text = data.contentText
        DebugLog.d(TAG, "bindCardBasicInfo end data = $data")
    }

    /**
     * 将卡片数据绑定到视图
     *
     * @param bind 卡片ViewHolder
     * @param data 卡片数据
     */
    fun <V : BaseViewHolder, M : BaseCardBean> cardDataBindToView(
        context: Context,
        bind: V,
        data: M,
        monitorMode: Boolean
    ) {

        DebugLog.i(TAG, "cardDataBindToView start")

        if (bind is BasicCardViewHolder) {
            bindCardBg(bind, data, monitorMode)
            bindCardBasicInfo(bind, data, monitorMode)
        }

        // The branches are checked in order and only the first match runs, so each holder gets at
        // most one card-specific bind. A holder and bean pair that matches none gets only the
        // basic bind above.
        if (bind is UpgradeRecruitSmallQuickCard.ViewHolder
            && data is UpgradeRecruitSmallCardBean) {
            DebugLog.i(TAG, "UpgradeRecruitSmallQuickCard")
            recruitSmallCardDataBind(context, bind, data)
        } else if (bind is UpgradeResourceSmallQuickCard.ViewHolder
            && data is UpgradeResourceSmallCardBean) {
            DebugLog.i(TAG, "UpgradeResourceSmallQuickCard")
            resourceSmallCardDataBind(context, bind, data)

        }  else if (bind is UpgradeInstructionsForUseSmallQuickCard.ViewHolder
            && data is UpgradeRecruitSmallCardBean) {
            DebugLog.i(TAG, "UpgradeInstructionsForUseSmallQuickCard")
            instructionsForUseSmallCardDataBind(context, bind, data)
        }
    }

    fun injectAppContext(context: Context) {
        DebugLog.i(TAG, "injectAppContext")
        appContext = context
    }

    private fun recruitSmallCardDataBind(context: Context,holder: UpgradeRecruitSmallQuickCard.ViewHolder, data: UpgradeRecruitSmallCardBean) {
        DebugLog.i(TAG, "recruitSmallCardDataBind")
        // The button shows only for real data with a non-empty label. For example, displayCode 1
        // hides it even when tv_card_button was present. The label is set in both branches, so a
        // reused holder never keeps text from an earlier bind.
        if (data.buttonText != null
            && data.buttonText != ""
            && data.displayCode == 0
            ) {
            holder.layoutButton.visibility = View.VISIBLE
            holder.tvButton.text = data.buttonText
        } else {
            holder.layoutButton.visibility = View.GONE
            holder.tvButton.text = data.buttonText
        }
    }

    private fun resourceSmallCardDataBind(context: Context,holder: UpgradeResourceSmallQuickCard.ViewHolder, data: UpgradeResourceSmallCardBean) {
        DebugLog.i(TAG, "resourceSmallCardDataBind")
    }


    private fun instructionsForUseSmallCardDataBind(context: Context,holder: UpgradeInstructionsForUseSmallQuickCard.ViewHolder, data: UpgradeRecruitSmallCardBean) {
        DebugLog.i(TAG, "instructionsForUseSmallCardDataBind")
        // Same visibility rule as the recruit card: the button shows only when buttonText is
        // non-null and non-empty and displayCode is 0.
        if (data.buttonText != null
            && data.buttonText != ""
            && data.displayCode == 0
        ) {
            holder.layoutButton.visibility = View.VISIBLE
            holder.tvButton.text = data.buttonText
        } else {
            holder.layoutButton.visibility = View.GONE
            holder.tvButton.text = data.buttonText
        }
    }

    companion object {
        private const val TAG = "BindCardDataImpl"
    }

}
