/*
 * Renders recorder state pushed in as SmallCardData on a small card and turns taps on the card
 * into actions for the recorder app. refreshData moves each update onto the main thread. setData
 * then applies, in order, the background, time text, button images, save-result view, mark/save
 * button layout, waveform, loading overlay and accessibility text. It stores the data last, so
 * each setter can compare the incoming data with the previous one. The recorder's version code (3
 * or later, or older) picks between a recycler waveform with percent-width buttons and an older
 * WaveView layout. While the card is visible and recording or paused, a 5-second runnable asks
 * CardDataUtils for fresh data; clicks are debounced, and most actions run through
 * AppCardUtils.doAction on a background runnable.
 */
package com.oplus.soundrecorder.breenocardlibrary.views

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.oplus.soundrecorder.breenocardlibrary.R
import com.oplus.soundrecorder.breenocardlibrary.bean.SmallCardData
import com.oplus.soundrecorder.breenocardlibrary.runnable.SmallCardRunnable
import com.oplus.soundrecorder.breenocardlibrary.utils.AppCardUtils
import com.oplus.soundrecorder.breenocardlibrary.utils.AppCardUtils.doOnLayoutChange
import com.oplus.soundrecorder.breenocardlibrary.utils.AppCardUtils.fixTextFlash
import com.oplus.soundrecorder.breenocardlibrary.utils.CardDataUtils
import com.oplus.soundrecorder.breenocardlibrary.utils.CardVersionUtils
import com.oplus.soundrecorder.breenocardlibrary.utils.ScreenUtil
import com.oplus.soundrecorder.breenocardlibrary.views.button.AppCardButton
import com.oplus.soundrecorder.breenocardlibrary.views.wave.SmallCardWaveRecyclerView
import kotlin.math.min

/**
 * 小卡容器布局
 */
@Keep
class SmallCardLayout constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {
    /**
     * Every view lookup is lazy, so findViewById only runs after init has inflated layout_record;
     * touching these before the inflate would find nothing.
     */
    private val cardRootView by lazy { findViewById<View>(R.id.root_view) }

    /**
     * Mark-notice flag for the older layout; setWaveDataBelowVersionCode3 toggles it from
     * showMarkNotice, and the version 3 path always hides it.
     */
    private val flMarkView by lazy { findViewById<View>(R.id.iv_wave_mark_flag) }

    private val loadingView by lazy { findViewById<View>(R.id.loadingView) }
    private val lottieView by lazy { findViewById<LottieAnimationView>(R.id.lottieView) }
    private val tvLoading by lazy { findViewById<TextView>(R.id.tvLoading) }

    private val recordWaveView by lazy { findViewById<ViewGroup>(R.id.recordWaveView) }
    private val lottieSuccessView by lazy { findViewById<LottieAnimationView>(R.id.lottie_success) }
    private val saveSuccessView by lazy { findViewById<ViewGroup>(R.id.saveSuccessView) }

    /**
     * Views of the older waveform; shown only below version 3 and hidden otherwise, the opposite
     * of waveViewContainer.
     */
    private val groupOldWaveViews by lazy { findViewById<View>(R.id.group_old_wave_views) }
    private val waveView by lazy { findViewById<WaveView>(R.id.wv_record) }
    private val waveViewContainer by lazy { findViewById<ViewGroup>(R.id.fl_wave_container) }
    private val waveRecycleView by lazy { findViewById<SmallCardWaveRecyclerView>(R.id.rv_wave) }
    private val tvTimeText by lazy { findViewById<TextView>(R.id.recordTime) }
    private val tvFileName by lazy { findViewById<TextView>(R.id.tvFileName) }
    private val tvSaveSuccess by lazy { findViewById<TextView>(R.id.tvSaveSuccess) }
    private val btnAddTextMark by lazy { findViewById<AppCardButton>(R.id.ivAddMark) }
    private val btnSaveFile by lazy { findViewById<AppCardButton>(R.id.ivSaveFile) }
    private val btnSwitchState by lazy { findViewById<ImageView>(R.id.ivStartOrPause) }
    /**
     * Runs the show animation of the mark and save buttons; setShowOrHideView passes it both
     * buttons and setMarkAndSaveViewPadding as a callback.
     */
    private val animateControl by lazy { SmallCardAnimateControl() }

    private val startRecorderView by lazy { findViewById<View>(R.id.ivStartView) }


    /**
     * setTimeText compares timeText.length with RECORDER_TIME_LONG_VALUE, only for version 3 and
     * later: "12:34" (5 chars) keeps record_time_size, and "1:02:03" (7) switches to
     * record_time_small_size.
     */
    companion object {
        // 时间文本超过该长度时使用小号字体
        const val RECORDER_TIME_LONG_VALUE = 5
    }

    init {
        // Must run first: the listener calls below force the lazy lookups, which need the inflated
        // children.
        inflate(context, R.layout.layout_record, this)
        btnAddTextMark.setOnClickListener(this)
        btnSaveFile.setOnClickListener(this)
        btnSwitchState.setOnClickListener(this)
        // Once data exists and the state is not 0, the listener returns false and leaves the touch
        // unconsumed. Before any data arrives, or while not started, it consumes every event so
        // that the UP can be turned into a start.
        startRecorderView.setOnTouchListener { v, event ->
            // 0 为未开始录音状态
            if (isCardDataInitialized() && data.recordState != 0) {
                return@setOnTouchListener false
            }
            // Only ACTION_UP acts, but DOWN and MOVE still return true; a view that does not
            // consume DOWN gets no later UP.
            when (event.actionMasked) {
                MotionEvent.ACTION_UP -> {
                    // Goes through onClick, so the fast-double-click check and the not-started
                    // branch (startRecorderService) apply.
                    btnSwitchState.callOnClick()
                }
            }
            return@setOnTouchListener true
        }

        saveSuccessView.setOnClickListener(this)
        recordWaveView.setOnClickListener(this)
        saveSuccessView.setOnClickListener(this)
        // Returning true for every event keeps the recycler's own touch handling from running, so
        // the wave cannot be scrolled. An UP is treated as a click on the wave, which brings the
        // recorder to the front.
        waveRecycleView.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_UP -> {
                    onClick(waveRecycleView)
                }
            }
            return@setOnTouchListener true
        }
        // 监听卡片大小变化后, 更改 loading 文字字体大小
        doOnLayoutChange { _, newRect ->
            if (newRect.width() > 0) {
                val radio = wHRadio
                AppCardUtils.log("doOnLayoutChange,radio=$radio,newRect.width()=${newRect.width()}, height=${newRect.height()}")
                updateLoadingSaveTextSize(radio)
            }
        }
        AppCardUtils.log("SmallCardLayout init")
    }

    /**
     * Runs on API 29 and higher only, and always reschedules itself through
     * addRestoreCardDataRunnable. The loop therefore continues every 5 s until the card is
     * invisible, has no data, or leaves states 1 and 2.
     */
    private val restoreCardDataRunnable = SmallCardRunnable(this) {
        if (Build.VERSION.SDK_INT >= 29) {
            CardDataUtils.obtainData()
        }
        addRestoreCardDataRunnable()
    }

    /**
     * Set by onVisible and cleared by onInVisible; gates only the restore loop, not rendering.
     */
    private var isOnVisible = false
    /**
     * Last data applied by setData. It is read for diffs before it is replaced, and every access
     * checks isCardDataInitialized first, except the save-success click.
     */
    private lateinit var data: SmallCardData
    /**
     * Stays -1 until the first setData, so isRecordAppVersionCode3OrLater is false until then.
     */
    private var recorderAppCardVersionCode = -1

    private fun isCardDataInitialized(): Boolean {
        return this::data.isInitialized
    }

    /**
     * Sent with every doAction call; it is empty before the first data arrives.
     */
    private val widgetCode: String get() = if (isCardDataInitialized()) data.widgetCode else ""

    /**
     * State 2 hides both the waveform area and the success view. State 3 hides the waveform,
     * starts the success animation and fills its two texts. Every other value shows the waveform
     * again, hides the success view and cancels the animation.
     */
    private fun doSetSaveFileView(data: SmallCardData) {
        when (data.saveFileState) {
            2 -> {
                recordWaveView.visibility = View.GONE
                saveSuccessView.visibility = View.GONE
            }
            3 -> {
                recordWaveView.visibility = View.GONE
                doSuccessAnimation()
                tvSaveSuccess.text = data.stateText
                tvFileName.text = data.fileNameWithOutType
            }
            else -> {
                recordWaveView.visibility = View.VISIBLE
                saveSuccessView.visibility = View.GONE
                cancelSuccessAnimation()
            }
        }
    }

    /**
     * Applied only when saveFileState differs from the previous data, so repeated updates in state
     * 3 do not reset the view. The first data is always applied.
     */
    private fun setSaveFileView(data: SmallCardData) {
        try {
            if (isCardDataInitialized()) {
                if (this.data.saveFileState != data.saveFileState) {
                    doSetSaveFileView(data)
                }
            } else {
                doSetSaveFileView(data)
            }
        } catch (e: Exception) {

        }
    }

    private fun cancelSuccessAnimation() {
        if (lottieSuccessView.isAnimating) {
            lottieSuccessView.cancelAnimation()
        }
    }

    // 播放保存成功动画
    private fun doSuccessAnimation() {
        try {
            // The visibility check stops the animation from restarting while it is already shown.
            // The day or night asset is chosen before the view becomes visible.
            if (saveSuccessView.visibility != View.VISIBLE) {
                if (ScreenUtil.isNightMode(context)) {
                    lottieSuccessView.setAnimation(R.raw.breeno_card_success_dark)
                } else {
                    lottieSuccessView.setAnimation(R.raw.breeno_card_success_light)
                }
                saveSuccessView.visibility = View.VISIBLE
                lottieSuccessView.playAnimation()
            }
        } catch (e: Throwable) {
            AppCardUtils.log(e)
        }
    }

    @Suppress("UNUSED")
    fun refreshData(data: SmallCardData) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            setData(data)
        } else {
            post(SmallCardRunnable(this) {
                setData(data)
            })
        }
    }

    // 卡片可见且处于录制或暂停状态时，定时恢复卡片数据
    private fun addRestoreCardDataRunnable() {
        // Any pending run is removed first, so at most one restore runnable is ever queued.
        removeRestoreCardDataRunnable()
        if (!isCardDataInitialized() || !isOnVisible) {
            return
        }
        // Only states 1 and 2 (recording and paused, going by setRecordStateImg) schedule the next
        // run, after 5000 ms.
        if (data.recordState == 2 || data.recordState == 1) {
            postDelayed(restoreCardDataRunnable, 5 * 1000L)
        }
    }

    private fun removeRestoreCardDataRunnable() {
        removeCallbacks(restoreCardDataRunnable)
    }

    private fun setData(data: SmallCardData) {
        try {
            // Updates that arrive while the layout is not VISIBLE are dropped and not stored, so
            // the next visible update is compared with older data.
            if (visibility != View.VISIBLE) {
                return
            }
            AppCardUtils.appPackageName = data.packageName
            recorderAppCardVersionCode = data.versionCode
            // 数据中没有版本号时通过包名获取录音应用版本
            if (recorderAppCardVersionCode == -1) {
                recorderAppCardVersionCode =
                    CardVersionUtils.getRecordAppVersionCode(context, data.packageName)
            }
            // The version code has to be resolved before these calls, because most of them branch
            // on isRecordAppVersionCode3OrLater.
            setCardBackgroundColor(data)
            setTimeText(data)
            setImageRes(data)
            setSaveFileView(data)
            setShowOrHideView(data)
            setWaveViewData(data)
            setShowOrHideLoadingView(data)
            setContentDescription(data)
            // Assigned only after all setters, because setSaveFileView, setWaveViewData and
            // setTimeText compare against the previous value.
            this.data = data
            addRestoreCardDataRunnable()
        } catch (e: Exception) {
            AppCardUtils.log(e)
        }
    }

    private fun setCardBackgroundColor(data: SmallCardData) {
        // A positive cardBgDrawableRes in the data takes priority. Otherwise versions below 3 get
        // a plain color and version 3 and later get the card drawable.
        if (data.cardBgDrawableRes > 0) {
            setBackgroundDrawableNecessary(cardRootView, data.cardBgDrawableRes)
        } else {
            if (!isRecordAppVersionCode3OrLater()) {
                setBackgroundResourceNecessary(
                    cardRootView,
                    R.color.breeno_card_background_color
                )
            } else {
                setBackgroundResourceNecessary(cardRootView, R.drawable.breeno_card_background)
            }
        }
    }

    private fun setImageRes(data: SmallCardData) {
        try {
            // 版本 3 及以上根据数据设置标记按钮是否可点击，低版本均置为不可用
            if (isRecordAppVersionCode3OrLater()) {
                btnAddTextMark.setFakeDisable(!data.markEnable)
            } else {
                btnAddTextMark.setFakeDisable(true)
                btnSaveFile.setFakeDisable(true)
            }
            setImageResourceNecessary(btnAddTextMark, data.markSrc)
            setImageResourceNecessary(btnSaveFile, data.saveFileSrc)
            setBackgroundDrawableNecessary(btnAddTextMark, data.markBackGroundSrc)
            setBackgroundDrawableNecessary(btnSaveFile, data.saveBackGroundSrc)
            setRecordStateImg(data)
        } catch (e: Throwable) {
            AppCardUtils.log(e)
        }

    }

    /**
     * The tag keeps the last applied id; it is null on first use, so the first call always loads.
     * An unchanged id skips reloading the drawable, which is resolved through the app context.
     */
    private fun setBackgroundDrawableNecessary(view: View, @DrawableRes drawableRes: Int) {
        val lastCode = view.getTag(R.id.tag_background_resource)
        if (lastCode != drawableRes) {
            view.background =
                ContextCompat.getDrawable(AppCardUtils.getAppContext(view.context), drawableRes)
            view.setTag(R.id.tag_background_resource, drawableRes)
        }
    }

    /**
     * Shares tag_background_resource with setBackgroundDrawableNecessary, so switching between the
     * two for cardRootView still compares against the last id set by either one.
     */
    private fun setBackgroundResourceNecessary(view: View, @DrawableRes drawableRes: Int) {
        val lastCode = view.getTag(R.id.tag_background_resource)
        if (lastCode != drawableRes) {
            view.setBackgroundResource(drawableRes)
            view.setTag(R.id.tag_background_resource, drawableRes)
        }
    }

    /**
     * Cached under tag_image_resource, the same way as backgrounds, so an unchanged resource is
     * not decoded again.
     */
    private fun setImageResourceNecessary(imageView: ImageView, @DrawableRes resId: Int) {
        val lastCode = imageView.getTag(R.id.tag_image_resource)
        if (lastCode != resId) {
            imageView.setImageDrawable(
                ContextCompat.getDrawable(
                    AppCardUtils.getAppContext(imageView.context),
                    resId
                )
            )
            imageView.setTag(R.id.tag_image_resource, resId)
        }
    }

    private fun setShowOrHideLoadingView(data: SmallCardData) {
        try {
            // The spinner is cancelled whenever loading is off, even if the overlay is already
            // hidden.
            if (lottieView.isAnimating && !data.showLoadingDialog) {
                lottieView.cancelAnimation()
            }
            // Visibility changes only when it differs from showLoadingDialog. The Lottie asset is
            // picked by night mode each time the overlay appears, then played.
            if ((loadingView.visibility == View.VISIBLE) != data.showLoadingDialog) {
                loadingView.visibility =
                    if (data.showLoadingDialog) View.VISIBLE else View.GONE
                if (data.showLoadingDialog) {
                    if (ScreenUtil.isNightMode(context)) {
                        lottieView.setAnimation("coui_lottie_loading_large_night.json")
                    } else {
                        lottieView.setAnimation("coui_lottie_loading_large.json")
                    }
                    lottieView.playAnimation()
                }
            }
            // The title is refreshed only while the overlay is shown; a hidden overlay keeps its
            // old text.
            if (loadingView.visibility == View.VISIBLE) {
                setTextNecessary(tvLoading, data.loadingTitle)
            }
        } catch (e: Exception) {
            AppCardUtils.log(e)
        }
    }

    private fun setShowOrHideView(data: SmallCardData) {
        try {
            // needRunMarkAndSaveAnimation takes priority over recordState and shows the buttons
            // with the animation flag set to true. State 0 hides them, and any other state shows
            // them with the flag set to false.
            if (data.needRunMarkAndSaveAnimation) {
                animateControl.showMarkAndSaveFileView(
                    true,
                    this@SmallCardLayout,
                    btnAddTextMark,
                    btnSaveFile,
                    this::setMarkAndSaveViewPadding
                )
                return
            }
            if (data.recordState == 0) {
                // 未开始录音时隐藏标记和保存按钮
                hideMarkAndSaveFileView(data)
            } else {
                // 添加标记和保存播放动画
                animateControl.showMarkAndSaveFileView(
                    false,
                    this@SmallCardLayout,
                    btnAddTextMark,
                    btnSaveFile,
                    this::setMarkAndSaveViewPadding
                )
            }
        } catch (e: Exception) {

        }
    }

    private fun hideMarkAndSaveFileView(data: SmallCardData) {
        // Repeats the guard from setShowOrHideView, so direct calls also keep the buttons while
        // the animation is needed.
        if (data.needRunMarkAndSaveAnimation) {
            // 需要执行标记和保存动画时不隐藏
            AppCardUtils.log("hideMarkAndSaveFileView return by needRunMarkAndSaveAnimation true")
            return
        }
        // An alpha of 0 means the buttons are already hidden, which makes repeated calls do
        // nothing.
        if (btnAddTextMark.alpha == 0.0f) {
            return
        }
        AppCardUtils.log("hideMarkAndSaveFileView")
        btnAddTextMark.alpha = 0.0F
        val layoutParams = btnAddTextMark.layoutParams as ConstraintLayout.LayoutParams
        // -1 is ConstraintLayout's UNSET. The mark button's end is anchored to the switch button's
        // end and the save button's start to its start, so while invisible both sit over the
        // switch button.
        layoutParams.endToEnd = R.id.ivStartOrPause
        layoutParams.startToStart = -1
        btnAddTextMark.layoutParams = layoutParams
        btnSaveFile.alpha = 0.0F
        val layoutParams1 = btnSaveFile.layoutParams as ConstraintLayout.LayoutParams
        layoutParams1.startToStart = R.id.ivStartOrPause
        layoutParams1.endToEnd = -1
        btnSaveFile.layoutParams = layoutParams1
    }

    private fun setMarkAndSaveViewPadding() {
        // Version 3 and later: no horizontal padding, width from
        // small_card_mark_button_width_percent, and width and height 0 (match constraint). Older:
        // dp3 padding, percent 1 and -2 (WRAP_CONTENT).
        var padding = 0
        var matchConstraintPercentWidth = 1F
        var width = -2
        if (isRecordAppVersionCode3OrLater()) {
            matchConstraintPercentWidth =
                ScreenUtil.getFloatValue(
                    context,
                    R.dimen.small_card_mark_button_width_percent
                )
            width = 0
        } else {
            padding = resources.getDimensionPixelOffset(R.dimen.dp3)
        }
        setPadding(btnAddTextMark, padding, padding)
        updateWidthPercent(btnAddTextMark, matchConstraintPercentWidth)
        updateWidthHeight(btnAddTextMark, width)
        updateWidthPercent(btnSaveFile, matchConstraintPercentWidth)
        setPadding(btnSaveFile, padding, padding)
        updateWidthHeight(btnSaveFile, width)
    }

    /**
     * Top and bottom padding are kept, and the view is touched only when left or right padding
     * changes.
     */
    private fun setPadding(view: View, sLeft: Int, sRight: Int) {
        if (view.paddingLeft != sLeft || view.paddingRight != sRight) {
            view.setPadding(sLeft, view.paddingTop, sRight, view.paddingBottom)
        }
    }

    private fun setWaveViewData(data: SmallCardData) {
        try {
            if (isRecordAppVersionCode3OrLater()) {
                setWaveDataVersionCode3(data)
                // The enter animator runs only when needRunMarkAndSaveAnimation changes from false
                // to true between two updates; the first data never triggers it.
                if (isCardDataInitialized()) {// 移动前是原生状态才运行动画
                    if (this.data.needRunMarkAndSaveAnimation != data.needRunMarkAndSaveAnimation) {
                        if (data.needRunMarkAndSaveAnimation) {// 移动效果
                            waveRecycleView.doEnterAnimator()
                        }
                    }
                }
            } else {
                setWaveDataBelowVersionCode3(data)
            }
        } catch (e: Throwable) {
            AppCardUtils.log("setWaveViewData error $e")
        }
    }

    private fun setWaveDataVersionCode3(data: SmallCardData) {
        flMarkView.visibility = View.GONE
        groupOldWaveViews.visibility = View.GONE
        if (waveViewContainer.visibility != View.VISIBLE) {
            waveViewContainer.visibility = View.VISIBLE
        }
        // 1 为录制中状态
        if (data.recordState == 1) {
            waveRecycleView.recorderIntervalUpdate(
                data.ampTotalSize,
                data.lastAmps ?: listOf(),
                true
            )
        } else {
            waveRecycleView.stopRecorderMove(data.ampTotalSize, data.lastAmps ?: listOf())
        }
        // Marks are passed every time, together with recordTimeMill, whatever the record state.
        waveRecycleView.setMarkTimeList(data.lastMarks, data.recordTimeMill)
    }

    private fun setWaveDataBelowVersionCode3(data: SmallCardData) {
        try {
            if (waveViewContainer.visibility == View.VISIBLE) {
                waveViewContainer.visibility = View.GONE
            }
            // 低版本根据数据显示标记提示
            if ((flMarkView.visibility == View.VISIBLE) != data.showMarkNotice) {
                flMarkView.visibility = if (data.showMarkNotice) View.VISIBLE else View.GONE
            }
            groupOldWaveViews.visibility = View.VISIBLE
            waveView.setAmpRadius(data.waveRadius)
            waveView.setAmpColor(data.ampColor)
            waveView.setAmpAnimatorDuration(data.animatorDuration)
            waveView.setAmpMinHeight(data.ampMinHeight)
            waveView.setAmpMaxHeight(data.ampMaxHeight)
            waveView.setAmpHeight(data.waveData)
            waveView.setMaxRandomHeightDP(data.ampMaxRandomHeight)
            // Drawing starts or stops only on the main looper. The other WaveView setters above
            // run on any thread.
            if (Looper.getMainLooper().isCurrentThread) {
                if (data.recordState == 1) {
                    waveView.startDrawAmp()
                } else {
                    waveView.stopDrawAmp()
                }
            }
        } catch (e: Throwable) {
        }
    }

    private fun setTextNecessary(tv: TextView, text: String) {
        // TextView.text is a CharSequence compared by equals, so a styled text holding the same
        // characters is still replaced.
        if (tv.text != text) {
            tv.text = text
        }
    }

    private fun setTextSizePX(tv: TextView, size: Float) {
        // The tag keeps the last pixel size set here. The first call always applies, because the
        // tag is null.
        val aFloat = tv.getTag(R.id.tag_textview_size)
        if (aFloat != size) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
            tv.setTag(R.id.tag_textview_size, size)
        }
    }

    private fun setTimeText(data: SmallCardData) {
        try {
            val radio = wHRadio
            if (isRecordAppVersionCode3OrLater()) {
                // Size = scale times dimension: with wHRadio 1.2 and a 40 px dimension, the time
                // is set to 48 px.
                setTextSizePX(
                    tvTimeText, radio * resources.getDimension(
                        if (data.timeText.length > SmallCardLayout.RECORDER_TIME_LONG_VALUE)
                            R.dimen.record_time_small_size else R.dimen.record_time_size
                    )
                )
            } else {
                setTextSizePX(
                    tvTimeText,
                    radio * resources.getDimension(R.dimen.record_time_size_old_version)
                )
            }
            tvTimeText.fixTextFlash(data.timeText)
            // Color is reapplied only when timeTextColor changes, or on the first data; it is
            // resolved through the app context.
            if (isCardDataInitialized()) {
                if (this.data.timeTextColor != data.timeTextColor) {
                    tvTimeText.setTextColor(
                        AppCardUtils.getAppContext(context).getColor(data.timeTextColor)
                    )
                }
            } else {
                tvTimeText.setTextColor(
                    AppCardUtils.getAppContext(context).getColor(data.timeTextColor)
                )
            }
        } catch (e: Exception) {

        }
    }

    private fun setContentDescription(data: SmallCardData) {
        try {
            tvTimeText.contentDescription = data.timeDes
            recordWaveView.contentDescription = data.timeDes
            // Null descriptions become an empty string, so the comparison below is always between
            // non-null values.
            val markDesc = data.markDesc ?: ""
            if (btnAddTextMark.contentDescription != markDesc) {
                btnAddTextMark.contentDescription = markDesc
            }
            val switchDesc = data.recordStateDesc ?: ""
            if (btnSwitchState.contentDescription != switchDesc) {
                btnSwitchState.contentDescription = switchDesc
            }
            val saveDesc = data.saveDesc ?: ""
            if (btnSaveFile.contentDescription != saveDesc) {
                btnSaveFile.contentDescription = saveDesc
            }
            // A blank loadingTitleTalkBack leaves the previous description on tvLoading.
            if (data.loadingTitleTalkBack.isNotBlank() && tvLoading.contentDescription != data.loadingTitleTalkBack) {
                tvLoading.contentDescription = data.loadingTitleTalkBack
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Scale factor from AppCardUtils based on the smaller side of the card. Width and height are
     * both 0 before the first layout.
     */
    internal val wHRadio get(): Float = AppCardUtils.getTextSizeScaleRadio(context, min(width, height))

    internal fun updateLoadingSaveTextSize(radio: Float) {
        // The loading text and both save-success texts scale from their own dimens by the same
        // factor; the file name uses the success size.
        val loadingSize = radio * resources.getDimension(R.dimen.small_card_loading_text_size)
        setTextSizePX(tvLoading, loadingSize)
        val saveSize = radio * resources.getDimension(R.dimen.small_card_succes_text_size)
        setTextSizePX(tvSaveSuccess, saveSize)
        setTextSizePX(tvFileName, saveSize)
    }

    private fun updateWidthPercent(view: View, percent: Float) {
        // Views whose params are not ConstraintLayout params are left unchanged.
        val layoutParam =
            view.layoutParams as? ConstraintLayout.LayoutParams ?: return
        if (layoutParam.matchConstraintPercentWidth != percent) {
            layoutParam.matchConstraintPercentWidth = percent
            view.layoutParams = layoutParam
        }
    }

    private fun updateWidthHeight(view: View, length: Int) {
        // Width and height get the same value, and the tag skips reassigning layoutParams, and so
        // a relayout, when the value is unchanged.
        if (view.getTag(R.id.tag_view_width) != length) {
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.width = length
            layoutParams.height = length
            view.setTag(R.id.tag_view_width, length)
            view.layoutParams = layoutParams
        }
    }

    /**
     * The launch-behind options start the transparent activity behind the current task. The method
     * extra tells the receiver what to do; by default it only starts.
     */
    internal fun startTransparentActivity(context: Context, method: String = "method_just_start") {
        // 通过透明 Activity 拉起录音界面
        val intent = Intent("oplus.intent.action.provider.start_transparent_from_smallcard")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("small_card_method", method)
        context.startActivity(intent, ActivityOptions.makeTaskLaunchBehind().toBundle())
    }

    private fun startBrowseFileActivityToViewFile(context: Context, fileName: String) {
        // clearAllTask is a synchronous doAction, run on the caller's thread (the click handler)
        // before the browse activity starts.
        clearAllTask(context)
        val intent = Intent("oplus.intent.action.provider.start_browse_file_from_smallcard")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("should_auto_find_file_name", fileName)
        context.startActivity(intent)
    }

    private fun addTextMark(context: Context) {
        // The action runs through AppCardUtils.runBackground, so the click handler does not wait
        // for the provider call.
        AppCardUtils.runBackground(SmallCardRunnable(this) {
            doAction(context, "add_text_mark")
        })
    }

    private fun switchRecorderState(context: Context) {
        AppCardUtils.log("switchRecorderState")
        AppCardUtils.runBackground(SmallCardRunnable(this) {
            doAction(context, "switch_recorder_status")
        })
    }

    private fun saveRecorderFile(context: Context) {
        AppCardUtils.runBackground(SmallCardRunnable(this) {
            doAction(context, "save_recorder_file")
        })
    }


    /**
     * Chained checks: the service check runs in the background and its result comes back through a
     * callback. Only when it is true are tasks cleared and the permission check run. When that
     * returns, the transparent activity starts with method_start_service.
     */
    private fun startRecorderService(context: Context) {
        AppCardUtils.log("startRecorderService")
        // 检查是否能启动录音服务
        checkCanStartService(context) { flag ->
            if (flag) {
                clearAllTask(context)
                checkRecorderPermission(context) {
                    startTransparentActivity(context, "method_start_service")
                }
            }
        }
    }

    private fun checkCanStartService(context: Context, function: (Boolean) -> Unit) {
        AppCardUtils.runBackground(SmallCardRunnable(this) {
            val bundle = doAction(context, "check_can_start_service")
            // A null Bundle or a missing "data" key counts as false.
            val flag = bundle?.getBoolean("data", false) ?: false
            AppCardUtils.log("checkCanStartService flag = $flag")
            // The flag is handed to function through it.post, not by calling it directly from the
            // background work.
            it.post {
                function(flag)
            }
        })
    }

    private fun launchSoundRecorderToFront(context: Context) {
        startTransparentActivity(context, "method_just_start")
    }


    private fun checkRecorderPermission(context: Context, function: (Boolean) -> Unit) {
        AppCardUtils.runBackground(SmallCardRunnable(this) {
            val bundle = doAction(context, "check_recorder_permission")
            val flag = bundle?.getBoolean("data", false) ?: false
            AppCardUtils.log("checkRecorderPermission flag = $flag")
            it.post {
                function(flag)
            }
        })
    }

    private fun setRecordStateImg(data: SmallCardData) {
        // A state outside 0 to 2 leaves the current image unchanged.
        val resId = when (data.recordState) {
            0 -> data.recordInitSrc
            1 -> data.recordResumeSrc
            2 -> data.recordPauseSrc
            else -> {
                return
            }
        }
        setImageResourceNecessary(btnSwitchState, resId)
    }

    private fun clearAllTask(context: Context) {
        doAction(context, "clear_all_Task")
    }

    private fun doAction(context: Context, method: String): Bundle? {
        // Every action sends this card's widgetCode; before any data arrives, that is the empty
        // string.
        return AppCardUtils.doAction(context, method, widgetCode)
    }

    @Suppress("UNUSED")
    fun onInVisible() {
        // Stops the restore loop and unregisters. If the recycler is shown, its wave is frozen at
        // the last amplitudes it received.
        isOnVisible = false
        CardDataUtils.unregister(context, this)
        removeRestoreCardDataRunnable()
        AppCardUtils.log("onInVisible this")
        if (isCardDataInitialized() && waveRecycleView.visibility == View.VISIBLE) {
            waveRecycleView.stopRecorderMove(data.ampTotalSize, data.lastAmps ?: listOf())
        }
    }

    @Suppress("UNUSED")
    fun onVisible() {
        // Only registers; the restore loop restarts at the next setData, which calls
        // addRestoreCardDataRunnable.
        isOnVisible = true
        CardDataUtils.register(context, this)
        AppCardUtils.log("onVisible $this")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration also follows window attach, so a card can receive data before onVisible is
        // called.
        CardDataUtils.register(context, this)
        AppCardUtils.log("onAttachedToWindow $this")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching also cancels the restore runnable, so no delayed run is left posted on a
        // detached view.
        CardDataUtils.unregister(context, this)
        removeRestoreCardDataRunnable()
        AppCardUtils.log("onDetachedFromWindow $this")
    }

    private fun isRecordAppVersionCode3OrLater(): Boolean {
        // Also false while recorderAppCardVersionCode is still -1, so the older layout is used
        // until data arrives.
        return recorderAppCardVersionCode >= 3
    }

    // 小卡点击事件
    override fun onClick(view: View?) {
        // Every branch is debounced, including the touch-driven calls from the start view and the
        // wave recycler.
        if (AppCardUtils.isFastDoubleClick()) {
            return
        }
        if (view == btnAddTextMark) {
            // 添加标记
            if (!isCardDataInitialized()) {
                return
            }
            // Marks are ignored in state 0, when the buttons are hidden.
            if (data.recordState == 0) {
                return
            }
            addTextMark(context)

        } else if (view == btnSwitchState) {
            // 状态切换
            if (isCardDataInitialized() && data.recordState != 0) {
                switchRecorderState(context)
            } else {
                startRecorderService(context)
            }

        } else if (view == btnSaveFile) {
            // 保存文件
            if (!isCardDataInitialized()) {
                return
            }
            saveRecorderFile(context)
        } else if (view == saveSuccessView) {
            // Opens the browse screen with fileName so the receiver can find the saved file.
            startBrowseFileActivityToViewFile(context, data.fileName)
        } else if (view == waveRecycleView || view == recordWaveView) {
            launchSoundRecorderToFront(context)
        }
    }

}
