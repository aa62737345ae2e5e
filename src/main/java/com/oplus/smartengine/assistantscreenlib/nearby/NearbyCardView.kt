/*
 * Shows a floating nearby card that switches between a default or fault prompt view and a success
 * view built from JSON data, cross-fading between them with value animators. showState is the
 * entry point: it saves the previous state, stores the new one, applies the provider URI and
 * title, then routes to showDefaultView or showSuccessView. In the success state, a click turns a
 * link into JSON inside a Bundle and calls the provider's "start_link" method on an IO coroutine.
 * The returned intents go to the host callback, and a false result triggers a "start_link_cp"
 * provider call. mState and mLastState are shared by showState, both animations and the click
 * gate. release drops the host callback, so later jump results are not passed on.
 */
package com.oplus.smartengine.assistantscreenlib.nearby

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.graphics.drawable.toBitmap
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.oplus.smartengine.assistantscreenlib.R
import com.oplus.smartengine.assistantscreenlib.utils.COUIContextUtil
import com.oplus.smartengine.assistantscreenlib.utils.GsonUtil
import com.oplus.smartengine.assistantscreenlib.utils.LogUtil
import com.oplus.smartengine.assistantscreenlib.utils.bindView
import com.oplus.smartengine.assistantscreenlib.utils.getColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 悬浮附近大卡
 */
class NearbyCardView(view: View, smartEngineCallback: (View, List<Intent>) -> Boolean?) {
    /**
     * Root card view: every bound child view resolves from it, and it is handed back to the host
     * callback as the source of a jump.
     */
    val mView = view

    /**
     * Host jump handler: false triggers the "start_link_cp" fallback, while true or null stops
     * there. It is nullable so release can drop it.
     */
    private var mSmartEngineCallback: ((View, List<Intent>) -> Boolean?)? = smartEngineCallback

    /**
     * The hashCode suffix tells apart the log lines of several card instances.
     */
    private val mTAG: String = "NearbyCardView" + this.hashCode()

    /**
     * Default provider URI. init replaces it only with a non-empty string, so a missing URI in
     * later params keeps the last one set.
     */
    private var mUri: Uri? = Uri.parse("content://com.oplus.assistantscreen.card.nearby.provider.nearbycardprovider")

    /**
     * Current state string written by showState and read by callback, which click listeners and
     * the view setters can reach at any later time.
     */
    @Volatile
    private var mState: String? = ""

    /**
     * State before the latest showState. Both animation methods compare it to decide whether to
     * animate or switch at once.
     */
    @Volatile
    private var mLastState: String? = ""
    private val mTitleViewDefault: TextView by bindView(view, R.id.nearby_bar_title_default)
    private val mTitleViewSuccess: TextView by bindView(view, R.id.nearby_bar_title_success)
    private val mStateDefaultViewBg by bindView<View>(view, R.id.nearby_card_view_default_bg)
    private val mStateSuccessViewBg by bindView<View>(view, R.id.nearby_card_view_success_bg)

    /** 状态默认的view */
    private val mStateDefaultView by bindView<View>(view, R.id.nearby_state_default)

    /** 状态成功的view*/
    private val mStateSuccessView by bindView<ConstraintLayout>(view, R.id.nearby_state_success)

    /**
     * Ease-in-out cubic curve shared by both transition animators.
     */
    private val mPathInterpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)

    /**
     * Each setter gets this card and a lambda that routes a tapped link through callback, so taps
     * inside the heading, content and service areas only jump in the success state.
     */
    private val mHeadingSetter: NearbyCardHeadingSetter = NearbyCardHeadingSetter(this) {
        callback(link = it)
    }
    private val mContentViewSetter: NearbyCardContentViewSetter =
        NearbyCardContentViewSetter(this) {
            callback(link = it)
        }
    private val mServiceViewSetter: NearbyCardServiceViewSetter = NearbyCardServiceViewSetter(this) {
        callback(link = it)
    }

    /**
     * Both animators are kept so that starting a transition in either direction can cancel one
     * still running.
     */
    private var mToDefaultValueAnimator: ValueAnimator? = null
    private var mToSuccessValueAnimator: ValueAnimator? = null

    /**
     * Ignores taps unless the card is currently in "state_success", for example from a listener
     * left over after the card went back to default. The link is sent as JSON under the "link" key
     * with no arg.
     */
    private fun callback(link: ContentLinkUIData?) {
        if ("state_success" != mState) {
            LogUtil.d(mTAG, "callback: not in success state,return")
            return
        }
        val bundle = Bundle().apply {
            putString("link", GsonUtil.beanToJsonStr(link))
        }
        trySmartEngineJump(null, bundle)
    }

    /**
     * 直接想provider发送cp调用
     */
    private fun callProvider(method: String?, arg: String?, bundle: Bundle?) {
        // Does nothing when mUri is null. The call runs on GlobalScope's IO dispatcher, so it is
        // not tied to the view's lifecycle, and its result is ignored. Exceptions are only logged.
        mUri?.let {
            mView.context.let { context ->
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        context.contentResolver.call(
                            it,
                            method,
                            arg,
                            bundle
                        )
                    } catch (e: Exception) {
                        LogUtil.e(mTAG, "$method call failed: $e")
                    }
                }
            }
        }
    }

    /**
     * Asks the provider to resolve a link into intents, lets the host try to start them, and falls
     * back to "start_link_cp" when the host reports failure.
     */
    private fun trySmartEngineJump(arg: String?, bundle: Bundle?) {
        LogUtil.d(mTAG, "trySmartEngineJump")
        mUri?.let {
            mView.context.let { context ->
                GlobalScope.launch(Dispatchers.IO) {
                    // A thrown provider call is logged and treated as a null result.
                    val result = try {
                        context.contentResolver.call(
                            it,
                            "start_link",
                            arg,
                            bundle
                        )
                    } catch (e: Exception) {
                        LogUtil.e(mTAG, "start_link call failed: $e")
                        null
                    }
                    val intentList = result?.getParcelableArrayList<Intent>("intentList")
                    // A null result or list is only logged. The following let block then skips the
                    // host callback and the fallback entirely.
                    if (result == null || intentList == null) {
                        LogUtil.e(mTAG, "result or intentlist is null")
                    }
                    // The host callback is invoked from the IO dispatcher thread, not the main
                    // thread, with the card view and the full intent list.
                    intentList?.let { list ->
                        mSmartEngineCallback?.let { function ->
                            function.invoke(mView, list)?.let { jumpResult ->
                                LogUtil.d(mTAG, "jumpResult: $jumpResult")
                                // Only an explicit false falls back, resending the same arg and
                                // bundle under "start_link_cp". A null return from the host ends
                                // the chain with no fallback.
                                if (!jumpResult) {
                                    callProvider(
                                        "start_link_cp",
                                        arg,
                                        bundle
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化资源
     */
    private fun init(nearbyUri: String?, nearbyTitle: String?) {
        // A null or empty URI keeps whatever mUri already holds rather than clearing it.
        if (nearbyUri.isNullOrEmpty()) {
            LogUtil.e(mTAG, "init: nearbyUri is null or empty")
        } else {
            mUri = Uri.parse(nearbyUri)
        }
        // A null title leaves both title views and the content description as they were. Otherwise
        // one title fills both state headers.
        nearbyTitle?.let {
            mTitleViewDefault.text = nearbyTitle
            mTitleViewSuccess.text = nearbyTitle
            mView.contentDescription = nearbyTitle
        }
        initToolbar()
    }

    /**
     * Runs on every showState. It turns the vector icon into a bitmap, then wraps it in an
     * anti-aliased drawable with the dimension resource's corner radius.
     */
    private fun initToolbar() {
        val imageView = mView.findViewById<ImageView>(R.id.nearby_bar_icon)
        val theme = mView.resources
        val vectorDrawable =
            VectorDrawableCompat.create(theme, R.drawable.nearby_toolbar_icon, null)
        val bitmap = vectorDrawable?.toBitmap()
        val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(theme, bitmap)
        circularBitmapDrawable.setAntiAlias(true)
        circularBitmapDrawable.cornerRadius =
            theme.getDimension(R.dimen.nearby_card_toolbar_icon_corner_radius)
        imageView.setImageDrawable(circularBitmapDrawable)
    }

    /**
     * 默认态loading和提示显示
     */
    private fun showDefaultView(
        defaultContentTitle: String?,
        defaultBtnTxt: String?,
        defaultBtnColorHex: String?
    ) {
        LogUtil.d(
            mTAG,
            "showDefaultViewWithBtn:" +
                "$defaultContentTitle," +
                "$defaultBtnTxt"
        )

        // Resets the default background to a plain color each time, since the success background
        // is swapped per data type.
        mStateDefaultViewBg.background = ColorDrawable(mView.getColor(R.color.nearby_bg_default))
        animatorToDefaultState()
        val defaultTxt = mStateDefaultView.findViewById<TextView>(R.id.nearby_default_prompt)
        // A null prompt shows and announces an empty string.
        defaultTxt.text = defaultContentTitle ?: ""
        defaultTxt.contentDescription = defaultContentTitle ?: ""
        val btn = mStateDefaultView.findViewById<TextView>(R.id.nearby_default_btn)
        // "state_default" always passes a null button text, so only "state_fault" with a non-empty
        // text shows the button.
        if (defaultBtnTxt.isNullOrEmpty()) {
            btn.visibility = View.GONE
        } else {
            // toIntOrNull parses only a plain decimal integer string. For example, "-16777216"
            // becomes opaque black, while "#FF0000" gives null and falls back to the theme color.
            val default = defaultBtnColorHex?.toIntOrNull()
            if (default != null) {
                btn.setTextColor(default)
            } else {
                COUIContextUtil.setTextColorWithTheme(btn)
            }
            btn.visibility = View.VISIBLE
            btn.text = defaultBtnTxt
            // The button click posts "btn_click" with no arguments and is not gated by mState,
            // unlike callback.
            btn.setOnClickListener {
                callProvider("btn_click", null, null)
            }
        }
    }

    /**
     * 成功态数据显示
     */
    private fun showSuccessView(data: String?) {
        // If parsing gives null, nothing changes: no background, no animation and no click
        // listener, so the previous views remain on screen.
        val cardUiData = GsonUtil.jsonStrToBean<NearbyCardUIData>(data, NearbyCardUIData::class.java)
        if (cardUiData != null) {
            showPoi(cardUiData)
        }
    }

    /**
     * The background is set before the fade starts, so the incoming view fades in with the right
     * image. Data that is neither mall nor shop still animates and gets the card click, but its
     * content is left untouched.
     */
    private fun showPoi(data: NearbyCardUIData) {
        LogUtil.d(mTAG, "showSuccessView:$data")
        setSuccessViewBg(data)
        animatorToSuccessState()
        mView.setOnClickListener {
            callback(link = data.link)
        }
        when {
            data.isMall() -> showNearbyMall(data)
            data.isShop() -> showNearbyShop(data)
            else -> {
            }
        }
    }

    /**
     * For data that is neither mall nor shop, the previous success background stays in place.
     */
    private fun setSuccessViewBg(data: NearbyCardUIData) {
        when {
            data.isMall() -> {
                mStateSuccessViewBg.background =
                    ContextCompat.getDrawable(mView.context, R.drawable.nearby_mall_bg)
            }
            data.isShop() -> {
                mStateSuccessViewBg.background =
                    ContextCompat.getDrawable(mView.context, R.drawable.nearby_shop_bg)
            }
            else -> {
            }
        }
    }

    /**
     * 动效：从成功态到默认态
     */
    private fun animatorToDefaultState() {
        // Animates only when leaving the success state. From default, fault or the first show, it
        // swaps the views at once without touching alpha.
        if ("state_success" != mLastState) {
            LogUtil.d(mTAG, "animatorToDefaultState: already default state, not animator,return")
            setSuccessViewVisibility(View.GONE)
            setDefaultViewVisibility(View.VISIBLE)
            return
        }

        // Cancels both animators so a reverse transition in progress cannot keep writing alpha
        // values.
        mToSuccessValueAnimator?.cancel()
        mToDefaultValueAnimator?.cancel()
        mToDefaultValueAnimator = ValueAnimator
            .ofInt(
                0,
                250
            )
        mToDefaultValueAnimator?.interpolator = mPathInterpolator
        mToDefaultValueAnimator?.addUpdateListener { animation ->
            //属性变化值为0-250：成功态在0-150内淡出，默认态在100-250内淡入，均除以150
            val animatedValue = animation.animatedValue as Int
            // Worked values: at 0, success alpha is 1 and default alpha is -0.67, which is
            // skipped. At 125, both are 0.17. At 151, success alpha turns negative and the success
            // views go GONE. At 250, default alpha reaches 1.
            val successViewAlpha =
                (150 - animatedValue)
                    .toFloat() / 150
            if (successViewAlpha >= 0) {
                setSuccessViewAlpha(successViewAlpha)
            } else {
                setSuccessViewVisibility(View.GONE)
            }
            val defaultViewAlpha = (
                animatedValue.toFloat() -
                    100
            ) / 150
            // Negative values are skipped, so the default layers stay at the 0 alpha set before
            // start until the value passes 100.
            if (defaultViewAlpha >= 0) { setDefaultViewAlpha(defaultViewAlpha) }
        }
        // The listeners only log the alphas. The final look depends on the last update frame.
        mToDefaultValueAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                LogUtil.d(
                    mTAG,
                    "animatorToDefaultState:$animation.onAnimationStart= " +
                        "${mStateDefaultView.alpha}," +
                        "${mStateSuccessView.alpha}"
                )
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                LogUtil.d(
                    mTAG,
                    "animatorToDefaultState:$animation.onAnimationEnd= " +
                        "${mStateDefaultView.alpha}," +
                        "${mStateSuccessView.alpha}"
                )
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                LogUtil.d(
                    mTAG,
                    "animatorToDefaultState:$animation.onAnimationCancel= " +
                        "${mStateDefaultView.alpha}," +
                        "${mStateSuccessView.alpha}"
                )
            }
        })
        // Setting alpha to zero before making the views visible keeps them from flashing at full
        // opacity before the first frame.
        setDefaultViewAlpha(0.0f)
        setDefaultViewVisibility(View.VISIBLE)
        mToDefaultValueAnimator?.start()
    }

    /**
     * Content, background and title share one alpha, so the three layers fade as a unit. The
     * visibility helpers below group them the same way.
     */
    private fun setDefaultViewAlpha(alpha: Float) {
        mStateDefaultView.alpha = alpha
        mStateDefaultViewBg.alpha = alpha
        mTitleViewDefault.alpha = alpha
    }

    private fun setDefaultViewVisibility(visibility: Int) {
        mStateDefaultView.visibility = visibility
        mStateDefaultViewBg.visibility = visibility
        mTitleViewDefault.visibility = visibility
    }

    private fun setSuccessViewAlpha(alpha: Float) {
        mStateSuccessView.alpha = alpha
        mStateSuccessViewBg.alpha = alpha
        mTitleViewSuccess.alpha = alpha
    }

    private fun setSuccessViewVisibility(visibility: Int) {
        mStateSuccessView.visibility = visibility
        mStateSuccessViewBg.visibility = visibility
        mTitleViewSuccess.visibility = visibility
    }

    /**
     * 动效：默认态到成功态
     */
    private fun animatorToSuccessState() {
        // Animates only from "state_default". Coming from "state_fault", "state_success" or the
        // first show, it jumps straight to the success view at full alpha.
        if ("state_default" != mLastState) {
            LogUtil.d(mTAG, "animatorToSuccessState: already success state,not animator")
            // Cancels a to-default fade that is still running, so its updates cannot reduce the
            // success alpha after it was forced to 1.
            mToDefaultValueAnimator?.cancel()
            setDefaultViewVisibility(View.GONE)
            setSuccessViewAlpha(1.0f)
            setSuccessViewVisibility(View.VISIBLE)
            return
        }

        mToDefaultValueAnimator?.cancel()
        mToSuccessValueAnimator?.cancel()
        mToSuccessValueAnimator = ValueAnimator.ofInt(
            0,
            350
        )
        mToSuccessValueAnimator?.interpolator = mPathInterpolator
        mToSuccessValueAnimator?.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Int
//            属性变化值为0-350，默认态在0-250内淡出，alpha值为：（250 - 属性变化值）/ 250
            val defaultViewAlpha = (250 - animatedValue)
                .toFloat() / 250
            if (defaultViewAlpha >= 0) {
                setDefaultViewAlpha(defaultViewAlpha)
            } else {
                setDefaultViewVisibility(View.GONE)
            }
//            属性变化值 - 200，按照比例，最终的alpha值为： （属性变化值 - 200）/ 150
            val successViewAlpha = (animatedValue - 200)
                .toFloat() / 150
            if (successViewAlpha >= 0) { setSuccessViewAlpha(successViewAlpha) }
        }
        mToSuccessValueAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                LogUtil.d(
                    mTAG,
                    "animatorToSuccessState:onAnimationStart(" +
                        "${mStateDefaultView.id}=${mStateDefaultView.visibility}"
                )
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                LogUtil.d(
                    mTAG,
                    "animatorToSuccessState:onAnimationEnd(" +
                        "${mStateDefaultView.id}=${mStateDefaultView.visibility}"
                )
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                LogUtil.d(
                    mTAG,
                    "animatorToSuccessState:onAnimationCancel(${
                    mStateDefaultView.id}=${mStateDefaultView.visibility}"
                )
            }
        })
        // Starts the success layers at zero alpha so the fade-in begins from invisible.
        setSuccessViewAlpha(0.0f)
        setSuccessViewVisibility(View.VISIBLE)
        mToSuccessValueAnimator?.start()
    }

    /**
     * 展示商场态
     */
    private fun showNearbyMall(data: NearbyCardUIData) {
        // Differs from showNearbyShop only in the heading method and the true flag passed to
        // setContent. Both bind the same services list.
        LogUtil.d(mTAG, "showNearbyMall")
        mHeadingSetter.showMallHeading(data)
        //设置多列
        mContentViewSetter.setContent(data.preferences, data.recommends, true)
        //设置服务、底部添加的view
        mServiceViewSetter.bindNearbyServices(data.services)
    }

    /**
     * 展示商店态
     */
    private fun showNearbyShop(data: NearbyCardUIData) {
        LogUtil.d(mTAG, "showNearbyShop")
        mHeadingSetter.showShopHeading(data)
        //设置多列
        mContentViewSetter.setContent(data.preferences, data.recommends, false)
        //设置服务、底部添加的view
        mServiceViewSetter.bindNearbyServices(data.services)
    }

    /**
     * 展示数据
     */
    fun showState(param: NearbyCardViewParam) {
        // mLastState must be taken before mState is overwritten, because the animations compare
        // the two. An unrecognized state string is still stored and shows nothing, but it closes
        // the callback gate.
        mLastState = mState
        mState = param.mNearbyCardState
        // init runs on every call, so each param can change the URI and title, and the toolbar
        // icon is rebuilt each time.
        init(param.mNearbyUriString, param.mNearbyTitle)
        when (mState) {
            //默认态
            "state_default" -> {
                showDefaultView(param.mNearbyCardDefaultPrompt, null, null)
            }
            //成功态
            "state_success" -> {
                showSuccessView(param.mNearbyCardUiData)
            }
            //异常态
            "state_fault" -> {
                showDefaultView(
                    param.mNearbyCardDefaultPrompt,
                    param.mNearbyCardDefaultBtn,
                    param.mNearbyCardDefaultBtnColor
                )
            }
            else -> {
            }
        }
    }

    /**
     * After this, jumps still query "start_link", but the intents are dropped and no fallback is
     * made. Nothing restores the callback.
     */
    fun release() {
        mSmartEngineCallback = null
    }

    companion object
}
