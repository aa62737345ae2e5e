/*
 * Shows one city's weather at a time out of several, and lets a vertical swipe on the background
 * view switch to the previous or next city with a combined animation. Data enters through
 * parseCardData. cardDataBindToView then picks the index to show, re-finding the last shown city
 * by its code, and bindCurrentDataToView fills every view for that city. A swipe goes through
 * startChangeCity to bindAnimDataToView. That method loads the outgoing city into the "disappear"
 * copies and the incoming city into the real views, and plays one AnimatorSet whose end calls
 * changeCityEnd to move mCurrentIndex. A page indicator fades in during switches, and a
 * main-looper Handler fades it out two seconds after the last swipe.
 */
package com.oplus.weather.quickcard.card

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import com.oplus.weather.quickcard.R
import com.oplus.weather.quickcard.base.BaseViewHolder
import com.oplus.weather.quickcard.base.BasicCardViewHolder
import com.oplus.weather.quickcard.base.IBindCardData
import com.oplus.weather.quickcard.bean.WeatherBaseCardBean
import com.oplus.weather.quickcard.bean.WeatherBasicCardBean
import com.oplus.weather.quickcard.bean.WeatherDragonflyCardBean
import com.oplus.weather.quickcard.bean.WeatherDragonflyMultiCardBean
import com.oplus.weather.quickcard.bind.BindCardDataImpl
import com.oplus.weather.quickcard.utils.DebugLog
import com.oplus.weather.quickcard.utils.DragonflyAnimationsUtils
import com.oplus.weather.quickcard.utils.WeatherCardLocalUtils
import com.oplus.weather.quickcard.utils.WeatherCardUtils
import com.oplus.weather.quickcard.widget.VerticaIndicator
import com.oplus.weathereffect.AdditionInfo
import com.oplus.weathereffect.PhoneFoldState
import com.oplus.weathereffect.TimeInfo
import com.oplus.weathereffect.WeatherTextureView
import kotlin.math.abs
import org.json.JSONObject

/**
 * Serves as its own IBindCardData implementation and hands basic-info binding, layout resizing and
 * the app context to bindCardDataImpl. The index, city code and animator fields below are shared
 * by the bind, swipe and visibility callbacks, so they assume those calls all arrive on the main
 * thread.
 */
@Keep
class WeatherDragonflyCard :
    BaseQuickCard<WeatherDragonflyCard.ViewHolder, WeatherDragonflyMultiCardBean>(),
    IBindCardData<WeatherDragonflyCard.ViewHolder, WeatherDragonflyMultiCardBean> {

    /**
     * Holds the app context. While getAppContext returns null, the click listener, hourly data and
     * refresh button binds are skipped with an error log, but the rest of the card still binds.
     */
    private val bindCardDataImpl = BindCardDataImpl<ViewHolder, WeatherDragonflyMultiCardBean>()

    /**
     * City code of the city last bound. fixCurrentIndex uses it to keep the same city on screen
     * when a new data list arrives in a different order. It is cleared to "" when the card goes
     * invisible.
     */
    private var mCurrentCity: String? = ""
    /**
     * Position in cardWeatherData.dataList of the city on screen. A swipe changes it only in
     * changeCityEnd, after the switch animation ends, and it is clamped to 0..size-1 there and in
     * getDataByIndex.
     */
    private var mCurrentIndex = 0
    /**
     * Set when data arrives during a running switch animation. changeCityEnd then does a full
     * bindCurrentDataToView instead of only refreshing the background, so the new data is not
     * lost.
     */
    private var mNeedRebindData = false

    /**
     * The city-switch animation that is in flight. cardDataBindToView checks its isRunning to
     * decide between binding now and deferring the bind.
     */
    private var mSwitchAnimatorSet: AnimatorSet? = null
    /**
     * Fade-in of the page indicator, used when a swipe hits the first or last city and nothing
     * switches.
     */
    private var mIndicatorInAnimator: Animator? = null
    /**
     * Fade-out of the page indicator, created by the handler when the delayed hide message
     * arrives.
     */
    private var mIndicatorAnimator: Animator? = null

    /**
     * A resource id used only as the key for View.setTag(key, value). The set*AnimatorValue
     * methods store each animated view's move distance under this key before the animators are
     * built.
     */
    private val mMoveTranslationY = R.id.weather_quick_card_switch_move_distance

    /**
     * Pixel move distances for the switch animation, recomputed on every cardDataBindToView from
     * MOVE_20, MOVE_30 and MOVE_80 dp. mMoveNegative80 is stored negated, and all three stay 0
     * until the first bind.
     */
    private var mMove20: Float = 0f
    private var mMovePositive30: Float = 0f
    private var mMoveNegative80: Float = 0f

    /**
     * Created in createViewHolder on the main looper. Until then it is null and hideIndicator and
     * cancelIndicatorHideAnimator do nothing.
     */
    private var mIndicatorHandler: Handler? = null
    /**
     * Set by cardVisibleRefreshView so that the next cardDataBindToView keeps the index 0 just
     * chosen instead of re-deriving it from mCurrentCity. That bind clears it again.
     */
    private var mCardVisibleRefresh = false

    override fun layoutId(): Int = R.layout.weather_quick_card_dragonfly_main

    override fun parseCardData(
        context: Context,
        jsonObject: JSONObject
    ): WeatherDragonflyMultiCardBean {
        // Builds a new multi-city bean from the JSON each time, and the bean fills its own
        // dataList.
        val weatherCardBean = WeatherDragonflyMultiCardBean()
        weatherCardBean.parseJsonToBean(context, jsonObject)
        return weatherCardBean
    }

    /**
     * Wires the swipe listener and the hide handler to this holder. Each call replaces
     * mIndicatorHandler, so hide messages always fade the indicator of the most recently created
     * holder.
     */
    override fun createViewHolder(itemView: View): ViewHolder {
        val holder = ViewHolder(itemView)
        setTouchListener(holder)
        val looper: Looper = itemView.context.mainLooper
        mIndicatorHandler = object : Handler(looper) {
            override fun handleMessage(msg: Message) {
                // Only the hide message is handled. hideIndicator posts it INDICATOR_HIDE_DELAY ms
                // after a swipe, and cancelIndicatorHideAnimator removes it.
                if (msg.what == INDICATOR_HIDE_ANIMATION) {
                    mIndicatorAnimator =
                        DragonflyAnimationsUtils.pageIndicatorAlphaAnimatorValue(
                            holder.cityIndicatorView,
                            0L,
                            true
                        )
                    mIndicatorAnimator?.start()
                }
            }
        }
        return holder
    }

    /**
     * Returns the card itself, so its overrides below serve as the binding implementation.
     */
    override val realCardBind: IBindCardData<ViewHolder, WeatherDragonflyMultiCardBean> get() = this

    /**
     * The three overrides below forward unchanged to bindCardDataImpl.
     */
    override fun bindCardBasicInfo(holder: BaseViewHolder, data: WeatherBasicCardBean) =
        bindCardDataImpl.bindCardBasicInfo(holder, data)

    override fun getAppContext(): Context? = bindCardDataImpl.getAppContext()

    override fun injectAppContext(appContext: Context) =
        bindCardDataImpl.injectAppContext(appContext)

    override fun resizeLayout(holder: ViewHolder, styleType: Int) =
        bindCardDataImpl.resizeLayout(holder, styleType)

    /**
     * Resets the card when it goes out of view: it cancels any switch, forgets the position and
     * city, drops any pending rebind, hides the indicator completely and pauses the weather
     * texture view.
     */
    override fun cardInVisibleRefreshView(
        context: Context,
        parentView: View,
        holder: ViewHolder,
        weatherBaseCardBean: WeatherDragonflyMultiCardBean
    ) {
        super.cardInVisibleRefreshView(context, parentView, holder, weatherBaseCardBean)
        // Must come before the resets that follow. Cancelling an AnimatorSet also fires its
        // onAnimationEnd, which runs changeCityEnd and moves mCurrentIndex, so resetting first
        // would be overwritten.
        stopSwitchAnimator()
        mCurrentIndex = 0
        mCurrentCity = ""
        mNeedRebindData = false
        cancelIndicatorHideAnimator()
        holder.cityIndicatorView.alpha = 0f
        holder.cityIndicatorView.visibility = View.GONE
        holder.backgroundView?.onPause()
    }

    /**
     * On becoming visible the card always starts again from the first city in the list, resumes
     * the texture view and binds that city right away.
     */
    override fun cardVisibleRefreshView(
        context: Context,
        parentView: View,
        holder: ViewHolder,
        cardData: WeatherDragonflyMultiCardBean
    ) {
        super.cardVisibleRefreshView(context, parentView, holder, cardData)

        // Cancelling here fires changeCityEnd through the end listener. That is why mCurrentIndex
        // is set to 0 only afterwards.
        stopSwitchAnimator()

        mCurrentIndex = 0
        mCardVisibleRefresh = true
        holder.cityIndicatorView.setCurrentPosition(mCurrentIndex)
        holder.backgroundView?.onResume()
        // With an empty list, getDataByIndex returns (0, null), so nothing is bound and
        // mCurrentCity keeps its old value.
        getDataByIndex(mCurrentIndex, cardData).second?.run {
            bindCurrentDataToView(context, holder, this)
            mCurrentCity = this.cityCode
        }
    }

    override fun cardViewBindRefreshItem(
        context: Context,
        holder: ViewHolder,
        cardDate: WeatherDragonflyMultiCardBean
    ) {
        // Rebinds only the refresh item, for the city at the current index clamped to the list. It
        // needs the injected app context.
        val appContext = getAppContext()
        if (appContext != null) {
            getDataByIndex(mCurrentIndex, cardDate).second?.run {
                holder.cardViewBindRefreshItem(context, appContext, this)
            }
        } else {
            DebugLog.e(TAG, "cardViewBindRefreshItem appContext not bind.")
        }
    }

    /**
     * Chooses the index and binds it. Example: mCurrentCity is the code of B and the new list is
     * [B, A, C], so fixCurrentIndex returns 0 and B stays on screen. If B is gone from a two-item
     * list and the old index was 2, the index stays 2 and getDataByIndex clamps it to 1.
     */
    override fun cardDataBindToView(
        context: Context,
        holder: ViewHolder,
        cardData: WeatherDragonflyMultiCardBean
    ) {
        DebugLog.d(TAG, "cardDataBindToView data size:${cardData.dataList.size}")
        if (!mCardVisibleRefresh) {
            mCurrentIndex = fixCurrentIndex(mCurrentIndex)
        }
        mCardVisibleRefresh = false
        // Binding now would overwrite views that the running switch animation is moving. The bind
        // is left to changeCityEnd, while the dot count and move distances below are still
        // updated.
        if (mSwitchAnimatorSet?.isRunning == true) {
            mNeedRebindData = true
        } else {
            val first = getDataByIndex(mCurrentIndex, cardData)
            val currentIndex = first.first
            val currentData = first.second
            // Stores the clamped index so that later swipes and the indicator start from a valid
            // position.
            mCurrentIndex = currentIndex
            DebugLog.d(TAG, "cardDataBindToView currentIndex currentData:$mCurrentIndex")
            currentData?.run {
                bindCurrentDataToView(context, holder, this)
                mCurrentCity = this.cityCode
            }
            holder.cityIndicatorView.setCurrentPosition(mCurrentIndex)
        }
        holder.cityIndicatorView.setDotsCount(cardData.dataList.size)
        // Distances are recomputed on each bind with a fixed density dpi argument, so the
        // animation offsets do not follow the device density.
        mMove20 = WeatherCardUtils.dpToPxByDensityDpi(MOVE_20, 296).toFloat()
        mMovePositive30 = WeatherCardUtils.dpToPxByDensityDpi(MOVE_30, 296).toFloat()
        mMoveNegative80 = -WeatherCardUtils.dpToPxByDensityDpi(MOVE_80, 296).toFloat()
    }

    /**
     * Paints a gradient background only for a basic holder paired with a dragonfly bean. When the
     * city has both city info and effect info, the texture view draws the background instead
     * (bindCurrentDataToView makes it visible), so no gradient is set.
     */
    override fun bindCardBg(holder: BaseViewHolder, data: WeatherBaseCardBean) {
        DebugLog.i(TAG, "bindCardBg cardSizeType is : ${data.cardSizeType}")
        if (holder !is BasicCardViewHolder || data !is WeatherDragonflyCardBean) return
        DebugLog.d(TAG, "start handler dragonfly card bg.")
        if (data.hasCityInfo && data.weatherEffectInfo.hasEffectInfo) {
            DebugLog.d(TAG, "dragonfly card has city info and has effectInfo,skip bg color draw.")
            return
        }
        var drawable = holder.main.background
        // Reuses the drawable that is already on the view and only updates its colours, so
        // repeated binds do not allocate a new drawable.
        if (drawable !is CardBackgroundDrawable) {
            drawable = CardBackgroundDrawable()
        }
        drawable.setWeatherColor(
            data.backgroundStartColor,
            data.backgroundEndColor
        )
        holder.main.background = drawable
    }

    /**
     * Does a full, unanimated bind of one city into the real views. Views that a switch animation
     * may have moved or faded, such as the location icon, are reset here. The background effect
     * update is posted only while the card is visible.
     */
    fun bindCurrentDataToView(
        context: Context,
        holder: ViewHolder,
        cardBean: WeatherDragonflyCardBean
    ) {
        getAppContext()?.let { appContext ->
            DebugLog.d(
                TAG,
                "bindCurrentDataToView(isAuthorityRequired:${cardBean.isAuthorityRequired})."
            )
            if (cardBean.isAuthorityRequired) {
                // When authorization is needed, tapping the card continues to the app's main
                // activity. Otherwise the listener is cleared so that it does not stay attached
                // from an earlier city.
                holder.clMain.setOnClickListener {
                    WeatherCardUtils.weatherMainActivityContinue(appContext)
                }
            } else {
                holder.clMain.setOnClickListener(null)
            }
            cardWeatherData?.run {
                cardBean.hourCardDataBind(
                    context, appContext, holder,
                    this.defaultDensityDpi
                )
            }
            refreshRefreshButton(context, holder, cardBean)
        } ?: run {
            DebugLog.e(TAG, "hourCardDataBind appContext not bind.")
        }
        bindCardBg(holder, cardBean)
        holder.weatherCityName.text = cardBean.cityName
        // The outgoing city-name copy is set here only for the first city. For switches,
        // setCityNameAnimatorValue loads it with the current city each time.
        if (mCurrentIndex == 0) {
            holder.disappearAnimWeatherCity.text = cardBean.cityName
        }

        // 天气类型动画展示
        if (holder.cityWeatherTypeAnimView.visibility == View.VISIBLE) {
            // The view's tag remembers the raw id that was last played. The animation is restarted
            // only when the weather type, night mode or period changes it. A missing or non-Int
            // tag counts as -1, so the first bind always plays.
            val rawId = WeatherCardUtils.getWeatherTypeAnim(
                cardBean.cityWeatherTypeCode,
                cardBean.isNightMode,
                cardBean.period
            )

            val lastId: Int = when (val animTag = holder.cityWeatherTypeAnimView.tag) {
                is Int -> {
                    animTag
                }
                else -> {
                    -1
                }
            }
            DebugLog.i(
                TAG,
                "bindCurrentDataToView type anim rawIds $rawId oldRawIds $lastId"
            )
            if (lastId != rawId) {
                holder.cityWeatherTypeAnimView.tag = rawId
                holder.cityWeatherTypeAnimView.setAnimation(rawId)
                holder.cityWeatherTypeAnimView.playAnimation()
            } else {
                DebugLog.i(
                    TAG,
                    "bindCurrentDataToView type anim rawIds $rawId == last id $lastId,skip anim"
                )
            }
        }

        // 温度信息赋值
        // rtl且非阿拉伯语/波斯语时显示rtl单位布局，隐藏普通单位布局
        var tempText =
            if (WeatherCardLocalUtils.isRtl() && !WeatherCardLocalUtils.currentLanguageIsArabOrFarsi()) {
                "\u202A${
                    WeatherCardLocalUtils.convertNumberToLocal(cardBean.cityWeatherTemp)
                }"
            } else if (WeatherCardLocalUtils.currentLanguageIsArabOrFarsi()) {
                "\u202B${
                    WeatherCardLocalUtils.convertNumberToLocal(cardBean.cityWeatherTemp)
                }"
            } else {
                WeatherCardLocalUtils.convertNumberToLocal(cardBean.cityWeatherTemp)
            }

        // In RTL layouts that are not Arabic or Farsi, a separate RTL unit view is shown. The
        // normal unit becomes INVISIBLE, which keeps its layout space, while the RTL unit uses
        // GONE otherwise and takes no space.
        holder.cityWeatherTempUnit.visibility =
            if (WeatherCardLocalUtils.isRtl() && !WeatherCardLocalUtils.currentLanguageIsArabOrFarsi()) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        holder.cityWeatherRTLTempUnit.visibility =
            if (WeatherCardLocalUtils.isRtl() && !WeatherCardLocalUtils.currentLanguageIsArabOrFarsi()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // tempText carries a Unicode LEFT-TO-RIGHT EMBEDDING (U+202A) prefix in RTL locales other
        // than Arabic or Farsi, and a RIGHT-TO-LEFT EMBEDDING (U+202B) prefix in Arabic or Farsi,
        // checked without isRtl. In all other cases it is just the localized number.
        holder.cityWeatherTemp.text = tempText

        // 温度值字号设置
        WeatherCardUtils.weatherCardTempTextSize(
            holder.cityWeatherTemp,
            cardBean.cityWeatherTemp
        )

        holder.cityWeatherTempUnit.text =
            WeatherCardLocalUtils.convertNumberToLocal(cardBean.cityWeatherTempUnit)
        holder.tvWeatherType.text = cardBean.cityWeatherType
        holder.tvWeatherMaxMinTemp.text = cardBean.cityWeatherMaxMinTemp

        // A switch animation leaves the icon with alpha 0 and a translation offset, so both are
        // restored here regardless of visibility.
        holder.ivLocation.run {
            DebugLog.d(
                TAG,
                "bindCurrentDataToView location $alpha, $translationY"
            )
            visibility = if (cardBean.isLocationCity) {
                View.VISIBLE
            } else {
                View.GONE
            }
            translationY = 0.0f
            alpha = 1.0f
            DebugLog.d(
                TAG,
                "bindCurrentDataToView location $visibility, $translationY, $alpha"
            )
        }

        holder.llWarnContainer.run {
            visibility = if (cardBean.hasWarn) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        holder.tvWarnInfo.text = cardBean.warnDesc

        holder.run {
            // With city info, the max/min line gets a date prefix, replacing the plain text set a
            // few lines above.
            if (cardBean.hasCityInfo) {
                tvWeatherMaxMinTemp.text = "${cardBean.dateDesc} ${cardBean.cityWeatherMaxMinTemp}"
            } else {
                tvWeatherMaxMinTemp.text = cardBean.cityWeatherMaxMinTemp.toString()
            }

            tvAirQuality.run {
                text = cardBean.airQualityDesc
                // An empty air quality description hides the line instead of leaving a blank row.
                visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
            }

            tvAuthorizeRequired.run {
                if (cardBean.isAuthorityRequired) {
                    text = cardBean.authorityRequiredDesc
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            // Uses the same condition under which bindCardBg skips the gradient, so exactly one of
            // the two backgrounds is used.
            backgroundView?.visibility =
                if (cardBean.hasCityInfo && cardBean.weatherEffectInfo.hasEffectInfo) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }

        DebugLog.d(TAG, "bindCurrentDataToView(), cardVisible:$cardVisible")
        if (cardVisible) {
            holder.backgroundView?.run {
                // Posted to the view's queue, so the effect update runs after this bind has
                // returned rather than in the middle of it.
                post {
                    changeSurfaceViewAnim(this, cardBean)
                }
            }
        }
    }

    /**
     * Builds the effect parameters from the bean's effect info and starts the weather update on
     * the texture view. The fold state is always FOLDED and the page height is always PAGE_HEIGHT,
     * and the last argument passed is 0 as it stands.
     */
    fun changeSurfaceViewAnim(view: WeatherTextureView, cardBean: WeatherDragonflyCardBean) {
        val foldState = PhoneFoldState.FOLDED
        val additionInfo = AdditionInfo().apply {
            phoneFoldState = foldState
        }
        val timeInfo = TimeInfo().apply {
            sunriseTime = cardBean.weatherEffectInfo.sunriseTime
            sunsetTime = cardBean.weatherEffectInfo.sunsetTime
            currentTime = cardBean.weatherEffectInfo.getCurrentTime()
        }
        additionInfo.timeInfo = timeInfo
        additionInfo.windLevel = cardBean.weatherEffectInfo.getWindLevel_2()
        additionInfo.setPMValue(cardBean.weatherEffectInfo.pmValue)
        additionInfo.windDirection = cardBean.weatherEffectInfo.getWindDirection_2()
        additionInfo.sunsetType = cardBean.weatherEffectInfo.sunsetType

        view.pageHeight = PAGE_HEIGHT
        view.doWeatherUpdateAnim(
            cardBean.cityWeatherTypeCode,
            additionInfo,
            0
        )
    }

    /**
     * Restarts the hide timer, so during a run of swipes the indicator stays visible until
     * INDICATOR_HIDE_DELAY ms after the last one.
     */
    private fun hideIndicator() {
        cancelIndicatorHideAnimator()
        mIndicatorHandler?.sendEmptyMessageDelayed(INDICATOR_HIDE_ANIMATION, INDICATOR_HIDE_DELAY)
    }

    /**
     * Recognizes a vertical swipe and consumes every touch event. Example: down at (100, 200) and
     * a move to (110, 260) gives deltaX 10 and deltaY 60 > 48, which counts as a swipe with
     * isPrevious true (downward). isMove stays set until UP or CANCEL, so the last qualifying move
     * decides the direction.
     */
    private fun setTouchListener(holder: ViewHolder) {
        // 手势状态在多次触摸事件之间保留
        var downX = 0f
        var downY = 0f
        var isMove = false
        var isPrevious = false
        var multifingered = false
        holder.backgroundView?.setOnTouchListener { view, event ->
            val cardData = cardWeatherData
            val size = cardData?.dataList?.size ?: 0
            // With fewer than two cities there is nothing to switch to. The event is still
            // consumed.
            if (size < 2) {
                return@setOnTouchListener true
            }

            when (event.actionMasked) {
                // A second finger anywhere in the gesture cancels the switch on release.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    multifingered = true
                }
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val deltaX = event.x - downX
                    val deltaY = event.y - downY
                    if (abs(deltaX) < abs(deltaY) && abs(deltaY) > MOVE_TRIGGER_DISTANCE) {
                        isPrevious = deltaY > 0
                        isMove = true
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // Switches only when exactly one finger was used and a qualifying move was
                    // seen. Both flags are then cleared for the next gesture.
                    if (!multifingered && isMove) {
                        DebugLog.d(TAG, "isPrevious = $isPrevious")
                        startChangeCity(view.context, holder, isPrevious)
                    }
                    isMove = false
                    multifingered = false
                }
                MotionEvent.ACTION_CANCEL -> {
                    isMove = false
                    multifingered = false
                }
                else -> {}
            }
            return@setOnTouchListener true
        }
    }

    /**
     * Starts a switch unless the list's end is reached, in which case it only fades the indicator
     * in. Example with 3 cities: at index 2 a "next" gives currentIndex 3 == 1 + count (2), so it
     * stops; at index 0 a "previous" stops too.
     */
    fun startChangeCity(context: Context, holder: ViewHolder, previous: Boolean) {
        // Cancelling the previous switch runs its changeCityEnd at once, so mCurrentIndex already
        // reflects the earlier swipe when the current data is read below. Rapid swipes therefore
        // each advance one city.
        stopSwitchAnimator()
        hideIndicator()
        DebugLog.d(TAG, "startChangeCity $previous")
        if (previous && mCurrentIndex == 0) {
            startIndicatorInAnimator(holder)
            return
        }
        if (!previous) {
            val count = (cardWeatherData?.dataList?.size ?: 0) - 1
            val currentIndex = mCurrentIndex + 1
            if (currentIndex == 1 + count) {
                startIndicatorInAnimator(holder)
                return
            }
        }

        val cardData = cardWeatherData
        val currentData = if (cardData != null) {
            getDataByIndex(mCurrentIndex, cardData).second
        } else {
            null
        }
        currentData?.run {
            // The new set is created in bindAnimDataToView. Nothing is built if there is no data
            // or no next city.
            mSwitchAnimatorSet = null
            bindAnimDataToView(context, holder, this, previous)
        }
    }

    /**
     * Builds the fade-out for the max/min line, air quality and hourly list, and also the refresh
     * button when the holder has one. If the four-view builder returns null, it falls back to the
     * three-view version.
     */
    private fun getOutAlphaAnimator(holder: ViewHolder): Animator {
        val refresh = holder.ivRefresh
        return if (refresh != null) {
            DragonflyAnimationsUtils.outAlphaAnimatorValue(
                holder.tvWeatherMaxMinTemp,
                holder.tvAirQuality,
                holder.rvHourWeather,
                refresh
            ) ?: DragonflyAnimationsUtils.outAlphaAnimatorValue(
                holder.tvWeatherMaxMinTemp,
                holder.tvAirQuality,
                holder.rvHourWeather
            )
        } else {
            DragonflyAnimationsUtils.outAlphaAnimatorValue(
                holder.tvWeatherMaxMinTemp,
                holder.tvAirQuality,
                holder.rvHourWeather
            )
        }
    }

    /**
     * Looks up the neighbour in the swipe direction. getDataByIndex clamps the index, so at the
     * list's ends this would return the edge city itself, but startChangeCity stops before those
     * cases.
     */
    private fun getNextData(previous: Boolean): WeatherDragonflyCardBean? {
        val index: Int = if (previous) {
            mCurrentIndex - 1
        } else {
            mCurrentIndex + 1
        }
        val cardData = cardWeatherData

        return if (cardData != null) {
            getDataByIndex(index, cardData).second
        } else {
            null
        }
    }

    /**
     * Builds the fade-in for the lower content and attaches the data swap to its start. When it
     * starts, the next city's max/min, air quality, unit, refresh button and hourly data are
     * written in, and those views are set to alpha 0 so the fade begins from invisible.
     */
    private fun getSwitchAlphaAnimator(
        context: Context,
        holder: ViewHolder,
        nextData: WeatherDragonflyCardBean
    ): Animator {
        return (if (holder.ivRefresh != null) {
            DragonflyAnimationsUtils.enterAlphaAnimatorValue(
                holder.tvWeatherMaxMinTemp,
                holder.tvAirQuality,
                holder.rvHourWeather,
                holder.ivRefresh!!
            )
        } else {
            null
        } ?: DragonflyAnimationsUtils.enterAlphaAnimatorValue(
            holder.tvWeatherMaxMinTemp,
            holder.tvAirQuality,
            holder.rvHourWeather
        ))
            .apply {
                this.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        if (nextData.hasCityInfo) {
                            holder.tvWeatherMaxMinTemp.text = "${nextData.dateDesc} ${nextData.cityWeatherMaxMinTemp}"
                        } else {
                            holder.tvWeatherMaxMinTemp.text = nextData.cityWeatherMaxMinTemp
                        }
                        holder.tvAirQuality.run {
                            text = nextData.airQualityDesc
                            visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
                        }
                        holder.cityWeatherTempUnit.text = nextData.cityWeatherTempUnit
                        if (holder.ivRefresh != null) {
                            refreshRefreshButton(context, holder, nextData)
                        }
                        val appContext = getAppContext()
                        if (appContext != null) {
                            cardWeatherData?.apply {
                                nextData.hourCardDataBind(
                                    context,
                                    appContext,
                                    holder,
                                    this.defaultDensityDpi
                                )
                            }
                        } else {
                            DebugLog.e(TAG, "bindCurrentDataToView appContext not bind.")
                        }
                        holder.rvHourWeather.alpha = 0.0f
                        holder.tvWeatherMaxMinTemp.alpha = 0.0f
                        holder.tvAirQuality.alpha = 0.0f
                        // The item animator is removed so that the newly bound hourly items do not
                        // run their own change animations during the fade.
                        holder.rvHourWeather.itemAnimator = null
                    }
                })
            }
    }

    /**
     * Runs from the switch set's onAnimationEnd, which also fires on cancel. It moves the index
     * one step and clamps it. Example: size 3, index 2, next gives 3, which is clamped to 2. With
     * size 0, size-1 is -1, which is then clamped to 0.
     */
    private fun changeCityEnd(context: Context, holder: ViewHolder, previous: Boolean) {
        DebugLog.d(TAG, "changeCityEnd previous:$previous")
        if (previous) {
            mCurrentIndex--
        } else {
            mCurrentIndex++
        }
        val cardData = cardWeatherData
        val size = cardData?.dataList?.size ?: 0
        if (size <= mCurrentIndex) {
            mCurrentIndex = size - 1
        }
        if (mCurrentIndex < 0) {
            mCurrentIndex = 0
        }
        DebugLog.d(TAG, "size = $size,  currentIndex = $mCurrentIndex")

        val currentData = if (cardData != null) {
            getDataByIndex(mCurrentIndex, cardData).second
        } else {
            null
        }
        currentData?.run {
            // If data arrived during the animation, the whole city is rebound. Otherwise the views
            // already hold the new city from the animation, and only the texture background needs
            // updating.
            if (mNeedRebindData) {
                bindCurrentDataToView(context, holder, this)
                mNeedRebindData = false
            } else {
                refreshWeatherBackground(holder, this)
            }
            mCurrentCity = this.cityCode
        }
    }

    /**
     * Returns the position of the last entry whose cityCode equals mCurrentCity, compared
     * null-safely through TextUtils.equals. If there is no match, or the list is null or empty,
     * the given index is returned unchanged. With duplicate codes, the later position wins.
     */
    fun fixCurrentIndex(currentIndex: Int): Int {
        if (cardWeatherData?.dataList.isNullOrEmpty()) return currentIndex
        var curIndex = currentIndex
        var index = 0
        cardWeatherData?.dataList?.forEach { data ->
            if (TextUtils.equals(data.cityCode, mCurrentCity)) {
                curIndex = index
            }
            index++
        }
        DebugLog.d(TAG, "fixCurrentIndex $currentIndex $curIndex")
        return curIndex
    }

    /**
     * Clamps the index into the list and returns it together with the item. Examples with 3 items:
     * 5 gives (2, item 2) and -1 gives (0, item 0). An empty list gives (0, null), which callers
     * treat as nothing to bind.
     */
    fun getDataByIndex(
        index: Int,
        cardDate: WeatherDragonflyMultiCardBean
    ): Pair<Int, WeatherDragonflyCardBean?> {
        if (cardDate.dataList.isEmpty()) {
            DebugLog.e(TAG, "getDataByIndex no data to bind!")
            return Pair(0, null)
        }

        var toBindData: WeatherDragonflyCardBean? = null
        val dataList = cardDate.dataList
        DebugLog.d(TAG, "getDataByIndex index:$index, size:${dataList.size}")
        var retIndex = index
        if (index >= dataList.size) {
            retIndex = dataList.size - 1
        } else if (index < 0) {
            retIndex = 0
        }
        toBindData = dataList[retIndex]
        return Pair(retIndex, toBindData)
    }

    /**
     * Sets up both cities for the switch and plays it. The disappear copies get the current city
     * at full opacity, and the real views get the next city at alpha 0 with direction-dependent
     * offsets. Their fades, the temperature count, the lower-content swap and possibly the
     * indicator fade-in all run in one AnimatorSet.
     */
    private fun bindAnimDataToView(
        context: Context,
        holder: ViewHolder,
        currentData: WeatherDragonflyCardBean,
        previous: Boolean
    ) {
        val nextData: WeatherDragonflyCardBean? = getNextData(previous)
        if (nextData == null) {
            DebugLog.d(TAG, "nextData is null")
            return
        }

        val disappearViews = ArrayList<View>()
        val appearViews = ArrayList<View>()

        // 城市标题动画赋值
        setCityNameAnimatorValue(currentData, nextData, holder, previous)
        // The city-location copy fades out as one unit. Only the real city name is added to the
        // appearing list here.
        disappearViews.add(holder.disappearAnimCityLocation)
        appearViews.add(holder.weatherCityName)

        // 定位标志动画赋值
        setLocationAnimatorValue(currentData, nextData, holder, previous)
        // The location icon and the warning row animate in only when the next city has them. The
        // outgoing warning copy animates out only when the current city had one.
        if (nextData.isLocationCity) {
            appearViews.add(holder.ivLocation)
        }
        // 天气预警标志动画赋值
        setWeatherWarnAnimatorValue(currentData, nextData, holder, previous)
        if (nextData.hasWarn) {
            appearViews.add(holder.llWarnContainer)
        }
        if (currentData.hasWarn) {
            disappearViews.add(holder.disappearAnimWarnContainer)
        }
        // 天气类型动画赋值
        disappearViews.add(holder.disappearAnimWeatherType)
        setWeatherTypeAnimatorValue(currentData, nextData, holder, previous)

        val outAlphaAnimator = DragonflyAnimationsUtils.moveAlphaAnimatorValue(
            disappearViews,
            517L,
            0L
        )
        val outMoveAlphaAnimator = getOutAlphaAnimator(holder)
        val inMoveAlphaAnimator = DragonflyAnimationsUtils.moveAlphaAnimatorValue(
            appearViews,
            700L,
            183L
        )
        val inWeatherType = DragonflyAnimationsUtils.moveAlphaAnimatorValue(
            listOf(holder.tvWeatherType),
            517L,
            183L
        )
        // A null or non-integer temperature, such as "12.5", counts as 0, so the number animation
        // then runs from or to 0 instead of failing.
        val oldTemp = try {
            currentData.cityWeatherTemp?.toInt() ?: 0
        } catch (e: NumberFormatException) {
            0
        }
        val nowTemp = try {
            nextData.cityWeatherTemp?.toInt() ?: 0
        } catch (e: NumberFormatException) {
            0
        }
        val tempAlphaAnimator = DragonflyAnimationsUtils.temperatureNumAnimatorValue(
            holder.cityWeatherTemp,
            oldTemp,
            nowTemp
        )
        val switchAlphaAnimator = getSwitchAlphaAnimator(context, holder, nextData)
        val insideDelayAnimatorArray = ArrayList<Animator>()
        insideDelayAnimatorArray.add(outMoveAlphaAnimator)
        insideDelayAnimatorArray.add(outAlphaAnimator)
        insideDelayAnimatorArray.add(inMoveAlphaAnimator)
        insideDelayAnimatorArray.add(inWeatherType)
        insideDelayAnimatorArray.add(tempAlphaAnimator)
        insideDelayAnimatorArray.add(switchAlphaAnimator)
        // If the indicator is not fully shown, it is made visible at alpha 0 and its fade-in is
        // added to the same set, so it appears together with the switch.
        if (holder.cityIndicatorView.alpha < 1.0f) {
            holder.cityIndicatorView.visibility = View.VISIBLE
            holder.cityIndicatorView.alpha = 0.0f
            insideDelayAnimatorArray.add(
                DragonflyAnimationsUtils.pageIndicatorAlphaAnimatorValue(
                    holder.cityIndicatorView,
                    133L
                )
            )
        }
        mSwitchAnimatorSet = AnimatorSet()
        mSwitchAnimatorSet?.run {
            playTogether(insideDelayAnimatorArray)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // Moves the indicator dot as soon as the switch starts, while mCurrentIndex
                    // itself changes only at the end.
                    holder.cityIndicatorView.onSwitchIndicator(previous)
                }

                override fun onAnimationEnd(animation: Animator) {
                    changeCityEnd(context, holder, previous)
                }
            })
            start()
        }
    }

    /**
     * The outgoing copy starts in place and gets the opposite tag from the incoming text. When
     * previous is true, the copy is tagged +mMove20 and the incoming text starts at and is tagged
     * -mMove20. When previous is false, the signs are swapped.
     */
    private fun setWeatherTypeAnimatorValue(
        currentData: WeatherDragonflyCardBean,
        nextData: WeatherDragonflyCardBean,
        holder: ViewHolder,
        previous: Boolean
    ) {
        holder.disappearAnimWeatherType.run {
            visibility = View.VISIBLE
            alpha = 1.0f
            text = currentData.cityWeatherType
            translationY = 0.0f
        }
        holder.tvWeatherType.run {
            alpha = 0.0f
            text = nextData.cityWeatherType
        }
        if (previous) {
            holder.disappearAnimWeatherType.setTag(mMoveTranslationY, mMove20)
            holder.tvWeatherType.setTag(mMoveTranslationY, -mMove20)
            holder.tvWeatherType.translationY = -mMove20
        } else {
            holder.disappearAnimWeatherType.setTag(mMoveTranslationY, -mMove20)
            holder.tvWeatherType.setTag(mMoveTranslationY, mMove20)
            holder.tvWeatherType.translationY = mMove20
        }
    }

    /**
     * An incoming warning starts at mMoveNegative80 for previous and mMovePositive30 for next,
     * with the same value tagged. An outgoing warning copy starts in place and is tagged with the
     * other distance. A next city without a warning hides the real row at once.
     */
    private fun setWeatherWarnAnimatorValue(
        currentData: WeatherDragonflyCardBean,
        nextData: WeatherDragonflyCardBean,
        holder: ViewHolder,
        previous: Boolean
    ) {
        if (nextData.hasWarn) {
            holder.llWarnContainer.alpha = 0.0f
            holder.tvWarnInfo.text = nextData.warnDesc
            if (previous) {
                holder.llWarnContainer.setTag(mMoveTranslationY, mMoveNegative80)
                holder.llWarnContainer.translationY = mMoveNegative80
            } else {
                holder.llWarnContainer.setTag(mMoveTranslationY, mMovePositive30)
                holder.llWarnContainer.translationY = mMovePositive30
            }
            holder.llWarnContainer.visibility = View.VISIBLE
        } else {
            holder.llWarnContainer.visibility = View.GONE
        }
        if (currentData.hasWarn) {
            holder.disappearAnimWarnContainer.run {
                visibility = View.VISIBLE
                alpha = 1.0f
                translationY = 0.0f
            }
            holder.disappearAnimWarnInfo.text = currentData.warnDesc
            if (previous) {
                holder.disappearAnimWarnContainer.setTag(mMoveTranslationY, mMovePositive30)
            } else {
                holder.disappearAnimWarnContainer.setTag(mMoveTranslationY, mMoveNegative80)
            }
        }
    }

    /**
     * The outgoing location copy is shown only if the current city is a location city. The
     * incoming icon is always tagged mMoveNegative80 but starts at that offset only for previous;
     * for next it starts at 0.
     */
    private fun setLocationAnimatorValue(
        currentData: WeatherDragonflyCardBean,
        nextData: WeatherDragonflyCardBean,
        holder: ViewHolder,
        previous: Boolean
    ) {
        if (currentData.isLocationCity) {
            holder.disappearAnimLocation.alpha = 1.0f
        } else {
            holder.disappearAnimLocation.alpha = 0.0f
        }
        if (nextData.isLocationCity) {
            holder.ivLocation.setTag(mMoveTranslationY, mMoveNegative80)
            if (previous) {
                holder.ivLocation.translationY = mMoveNegative80
            } else {
                holder.ivLocation.translationY = 0.0f
            }
            holder.ivLocation.alpha = 0.0f
            holder.ivLocation.visibility = View.VISIBLE
        } else {
            holder.ivLocation.alpha = 0.0f
            holder.ivLocation.visibility = View.GONE
        }
    }

    /**
     * The outgoing copy gets the current city's name at full opacity, and the real name view gets
     * the next city at alpha 0. For previous, the copy is tagged mMovePositive30 and the name
     * starts at mMoveNegative80; for next, the values are mirrored.
     */
    private fun setCityNameAnimatorValue(
        currentData: WeatherDragonflyCardBean,
        nextData: WeatherDragonflyCardBean,
        holder: ViewHolder,
        previous: Boolean
    ) {
        holder.disappearAnimWeatherCity.run {
            visibility = View.VISIBLE
            text = currentData.cityName
        }
        holder.disappearAnimCityLocation.run {
            visibility = View.VISIBLE
            alpha = 1.0f
            translationY = 0.0f
        }

        holder.weatherCityName.run {
            alpha = 0.0f
            text = nextData.cityName
        }

        DebugLog.d(
            TAG,
            "data setCityNameAnimatorValue:$mCurrentIndex $mMoveNegative80 , $mMovePositive30"
        )
        if (previous) {
            holder.disappearAnimCityLocation.setTag(mMoveTranslationY, mMovePositive30)
            holder.weatherCityName.setTag(mMoveTranslationY, mMoveNegative80)
            holder.weatherCityName.translationY = mMoveNegative80
        } else {
            holder.disappearAnimCityLocation.setTag(mMoveTranslationY, mMoveNegative80)
            holder.weatherCityName.setTag(mMoveTranslationY, mMovePositive30)
            holder.weatherCityName.translationY = mMovePositive30
        }
    }

    /**
     * After a plain switch only the texture effect changes. The update is posted, and only while
     * the card is visible.
     */
    private fun refreshWeatherBackground(holder: ViewHolder, data: WeatherDragonflyCardBean) {
        if (cardVisible) {
            holder.backgroundView?.run {
                post {
                    changeSurfaceViewAnim(this, data)
                }
            }
        }
    }

    /**
     * Does nothing while the card is invisible, or when data or the app context is missing,
     * logging an error only in the last case.
     */
    fun refreshRefreshButton(context: Context, holder: ViewHolder, data: WeatherDragonflyCardBean?) {
        if (!cardVisible) {
            return
        }
        data?.run {
            getAppContext()?.run {
                // 重新绑定刷新按钮数据
                holder.cardViewBindRefreshItem(context, this, data)
            } ?: run {
                DebugLog.e(TAG, "refreshRefreshButton appContext not bind.")
            }
        }
    }

    /**
     * Cancelling the switch set also fires its end listener and so changeCityEnd. Cancelling the
     * indicator fade-in can leave the indicator partly transparent, which the next alpha < 1 check
     * then fades in again.
     */
    fun stopSwitchAnimator() {
        if (mSwitchAnimatorSet?.isRunning == true) {
            mSwitchAnimatorSet?.cancel()
        }
        if (mIndicatorInAnimator?.isRunning == true) {
            mIndicatorInAnimator?.cancel()
        }
    }

    /**
     * Fades the indicator in only when it is not already fully opaque, so repeated edge swipes do
     * not restart the fade.
     */
    private fun startIndicatorInAnimator(holder: ViewHolder) {
        if (holder.cityIndicatorView.alpha < 1.0f) {
            holder.cityIndicatorView.visibility = View.VISIBLE
            mIndicatorInAnimator =
                DragonflyAnimationsUtils.pageIndicatorAlphaAnimatorValue(holder.cityIndicatorView, 0)
            mIndicatorInAnimator?.start()
        }
    }

    /**
     * Drops any pending hide and, if the fade-out is running, calls end(), which jumps it to its
     * final state instead of leaving it half faded.
     */
    private fun cancelIndicatorHideAnimator() {
        if (mIndicatorHandler?.hasMessages(INDICATOR_HIDE_ANIMATION) == true) {
            mIndicatorHandler?.removeMessages(INDICATOR_HIDE_ANIMATION)
        }
        if (mIndicatorAnimator?.isRunning == true) {
            mIndicatorAnimator?.end()
        }
    }

    /**
     * Adds to the middle card's holder the views that only this card uses. The "disappear" views
     * are duplicates that show the outgoing city while the real views are loaded with the incoming
     * one.
     */
    class ViewHolder(parentView: View) :
        WeatherMiddleQuickCard.ViewHolder(parentView) {
        val backgroundView: WeatherTextureView? = parentView.findViewById(R.id.backgroundView)
        var isNeedChangeSurfaceViewAnim = false
        val ivLocation: ImageView = parentView.findViewById(R.id.iv_location)
        val llWarnContainer: LinearLayout = parentView.findViewById(R.id.ll_warn_container)
        val tvWarnInfo: TextView = parentView.findViewById(R.id.tv_warn_info)
        val tvAirQuality: TextView = parentView.findViewById(R.id.tv_air_quality)
        val tvAuthorizeRequired: TextView = parentView.findViewById(R.id.tv_authorize_required)
        val clMain: ConstraintLayout = parentView.findViewById(R.id.main)

        init {
            cardSizeType = 3
        }

        val cityWeatherRTLTempUnit: TextView = parentView.findViewById(R.id.current_unit_text_rtl)

        val cityIndicatorView: VerticaIndicator = parentView.findViewById(R.id.weather_city_indicator)

        val disappearAnimWeatherCity: TextView =
            parentView.findViewById(R.id.weather_city_name_anim_disappear)
        val disappearAnimWarnContainer: LinearLayout =
            parentView.findViewById(R.id.warn_container_anim_disappear)
        val disappearAnimWarnIcon: ImageView = parentView.findViewById(R.id.iv_warn_icon_anim_disappear)
        val disappearAnimWarnInfo: TextView = parentView.findViewById(R.id.tv_warn_info_anim_disappear)
        val disappearAnimWeatherType: TextView =
            parentView.findViewById(R.id.tv_weather_type_anim_disappear)
        val disappearAnimCityLocation: View =
            parentView.findViewById(R.id.city_location_anim_disappear)
        val disappearAnimLocation: View = parentView.findViewById(R.id.iv_location_anim_disappear)
    }

    /**
     * MOVE_20, MOVE_30 and MOVE_80 are in dp and converted in cardDataBindToView.
     * MOVE_TRIGGER_DISTANCE is compared with raw touch coordinates, so it is in pixels.
     * INDICATOR_HIDE_DELAY is in milliseconds.
     */
    companion object {
        const val PAGE_HEIGHT = 720

        private const val INDICATOR_HIDE_DELAY = 2000L
        private const val MOVE_20 = 6
        private const val MOVE_30 = 8
        private const val MOVE_80 = 22

        private const val MOVE_TRIGGER_DISTANCE = 48

        const val TAG = "WeatherDragonflyCard"
        private const val INDICATOR_HIDE_ANIMATION = 1
    }
}
