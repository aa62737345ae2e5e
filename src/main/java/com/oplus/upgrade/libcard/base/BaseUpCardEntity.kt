/*
 * Holds per-card state for an upgrade card: the resolved app context, a visibility flag, and a
 * BindCardDataImpl to which data binding is delegated. bindContext resolves appContext once,
 * either from a supplied context of package com.oplus.upgradeguide or by creating a package
 * context for it. It then hands that context to the binder through injectAppContext. The
 * visibility callbacks only update mVisible and write logs.
 */
package com.oplus.upgrade.libcard.base

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import com.oplus.upgrade.libcard.bean.BaseCardBean
import com.oplus.upgrade.libcard.bind.BindCardDataImpl
import com.oplus.upgrade.libcard.card.UpgradeRecruitSmallQuickCard
import com.oplus.upgrade.libcard.card.UpgradeResourceSmallQuickCard
import com.oplus.upgrade.libcard.utils.DebugLog
import com.oplus.upgrade.libcard.utils.UpCardUtils

class BaseUpCardEntity {
    /**
     * Set only inside this class. Reading it before a successful bindContext throws, and it stays
     * unset if the package lookup fails.
     */
    lateinit var appContext: Context
        private set
    /**
     * The latest caller context, replaced on every bindContext call even when the app context is
     * already bound; onVisible checks it for null.
     */
    private var context: Context? = null
    private var mVisible = false
    private var isAppContextBind = false
    private val bindCardDataImpl = BindCardDataImpl()

    fun bindContext(context: Context, appContext: Context?) {
        this.context = context
        DebugLog.d(Companion.TAG, "bindContext START")
        // The app context is bound at most once per entity; later calls only update context.
        if (isAppContextBind()) {
            return
        }
        // A supplied context is used only when it already belongs to com.oplus.upgradeguide;
        // otherwise one is built from the caller context.
        if (appContext != null && PACKAGE_NAME_UPGRADE_GUIDE == appContext.packageName) {
            this.appContext = appContext
            injectAppContext(appContext)
        } else {
            createAppContext(context)
        }
        // This is set even when createAppContext failed. isAppContextBind() also checks that
        // appContext is initialized, so a failed lookup is tried again on the next call.
        isAppContextBind = true
        DebugLog.d(Companion.TAG, "bindContext END")
    }

    fun <V : BaseViewHolder> onInVisible(view: View, holder: V) {
        DebugLog.i(Companion.TAG, "onInVisible")
        mVisible = false
    }

    open fun <V : BaseViewHolder> onRelease(view: View, holder: V) {
        DebugLog.i(Companion.TAG, "onRelease")
        mVisible = false
    }

    open fun <V : BaseViewHolder> onVisible(view: View, holder: V) {
        DebugLog.i(Companion.TAG, "onVisible")
        mVisible = true

        // 旧卡片资源
        if (holder is BasicCardViewHolder) {
            // Only logs the dp value and its pixel size at the holder's densityDpi; no layout is
            // changed here.
            DebugLog.i(
                Companion.TAG,
                "onVisible resize layout " + CARD_SUBJECT_TEXT_SIZE_DP + "dp text size " + UpCardUtils.dpToPxByDensityDpi(
                    CARD_SUBJECT_TEXT_SIZE_DP,
                    holder.densityDpi
                )
            )
        }
        // 资源中心小卡片
        if (holder is UpgradeRecruitSmallQuickCard.ViewHolder && context != null) {
            DebugLog.i(Companion.TAG, "Recruit small card visible,Resize layout.")
            DebugLog.i(
                Companion.TAG, "resize layout "
                        + CARD_SUBJECT_WITH_ICON_BUTTON_TEXT_SIZE + "dp text size "
                        + UpCardUtils.dpToPxByDensityDpi(
                    CARD_SUBJECT_WITH_ICON_BUTTON_TEXT_SIZE, holder.densityDpi
                )
            )
        } else if (holder is UpgradeResourceSmallQuickCard.ViewHolder && context != null) {
            DebugLog.i(Companion.TAG, "Resource small card visible,Resize layout.")
        }
    }

    private fun createAppContext(oriContext: Context) {
        try {
            // CONTEXT_IGNORE_SECURITY lets the other package's context load without the usual
            // security restrictions.
            val packageContext = oriContext.createPackageContext(
                PACKAGE_NAME_UPGRADE_GUIDE,
                Context.CONTEXT_IGNORE_SECURITY
            )
            this.appContext = packageContext
            injectAppContext(appContext)
        } catch (e: PackageManager.NameNotFoundException) {
            DebugLog.e(
                Companion.TAG,
                "NameNotFoundException bindContext error com.oplus.upgradeguide not found."
            )
        }
    }

    private fun isAppContextBind(): Boolean {
        return isAppContextBind && ::appContext.isInitialized
    }

    fun <V : BaseViewHolder, M : BaseCardBean> cardDataBindToView(
        context: Context,
        bind: V,
        data: M,
        isSmallCard: Boolean
    ) {
        // Pure delegation: the entity adds no state or checks to binding.
        bindCardDataImpl.cardDataBindToView(context, bind, data, isSmallCard)
    }

    fun injectAppContext(context: Context) {
        bindCardDataImpl.injectAppContext(context)
    }

    companion object {
        private const val TAG = "BaseUpCardEntity"
        private const val PACKAGE_NAME_UPGRADE_GUIDE = "com.oplus.upgradeguide"
        private const val CARD_SUBJECT_TEXT_SIZE_DP = 42
        private const val CARD_SUBJECT_WITH_ICON_BUTTON_TEXT_SIZE = 12
    }
}
