/*
 * Shows a timer widget that switches between a RecyclerView of preset timers and a countdown panel
 * with a time picker and start/pause, reset and back buttons. Its state lives in DataModel:
 * mStatus is 0 for the picker or list, 1 for running and 2 for paused. JSON input is parsed into
 * that state, and refreshView then picks the panel to show. TimerModel runs the countdown and
 * reports back through onTimeChange and onTimeEnd. When the widget goes invisible, a running timer
 * is paused and its state is handed to ClockUtil.syncTime.
 */
package com.oplus.dragonfly.timer.model

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.oplus.dialclock.R
import com.oplus.dragonfly.timer.entity.TimerEntity
import com.oplus.dragonfly.timer.entity.TimerItemEntity
import com.oplus.dragonfly.timer.view.AnimationManager
import com.oplus.dragonfly.timer.view.OplusTimePickerCustomClock
import com.oplus.dragonfly.timer.view.TimerGridLayoutManager
import com.oplus.dragonfly.timer.view.TimerRvAdapter
import com.oplus.dragonfly.timer.view.TimerTextView
import com.oplus.dragonfly.timer.view.Utils
import com.oplus.dragonfly.timer.view.press.PressFeedbackManager
import com.oplus.dragonfly.utils.ClockUtil
import com.oplus.smartenginecustomlib.IEngineView

import org.json.JSONObject

/**
 * 计时器自定义态
 *
 */
class DragonflyModel : IEngineView(), TimerModel.TimerCallback,
    TimerRvAdapter.ItemClickListener, View.OnClickListener {

    /***
     * 目前设计一共2个页面（列表界面，倒计时界面）
     */

    // view属性
    // 是否可见
    private var mVisible = false
    // 启动、暂停、重置、回退按钮
    private var mStartButton: ImageView? = null
    private var mResetButton: ImageView? = null
    private var mBackButton: ImageView? = null

    // 开始按钮资源
    private val mResStart = R.drawable.button_start
    // 暂停按钮资源
    private val mResPause = R.drawable.button_pause

    // 进入倒计时控制
    private var mHaveMessage = false


    // 倒计时文字前提醒文案
    private var mNameTv : TextView? = null
    // 倒计时文字控件
    private var mTimeTv: TimerTextView? = null

    // 列表
    private var mTimeRv : RecyclerView? = null
    /**
     * Built once by initRv and reused afterwards, so later refreshes only push new data and theme
     * color into it.
     */
    private var mRvAdapter: TimerRvAdapter? = null

    // 有数据/无数据的布局视图
    private var mDataView: ConstraintLayout? = null
    /**
     * Shown only by showNoData, which refreshView reaches when mVisible is false.
     */
    private var mNoDataView: ConstraintLayout? = null

    // 选择器控件
    private var mTimePicker: OplusTimePickerCustomClock? = null


    // 之前的界面
    private var mPreviousInterface = INTERFACE_LIST

    // 注意相关属性时需要加同步修改在TimerEntity中

    // view相关变量
    // 数据
    private val mModelData:DataModel by lazy {
        // Built on first use from mAppContext, so the first read of any mModelData field needs
        // that context to be usable.
        DataModel(mAppContext)
    }

    // 按压效果
    private val mPressManager: PressFeedbackManager by lazy {
        PressFeedbackManager()
    }

    /**
     * The order matters: inflate fills the view fields, and setOnClick and setListener attach
     * listeners through those fields, which would still be null if called first.
     */
    override fun createView(context: Context): View {
        Log.d(TAG, "createView: ")
        // 初始化view
        val v = inflate(context)
        setOnClick()
        setListener()
        return v
    }

    /**
     * mVisible must be set before refreshView, because refreshView builds the list and timer UI
     * only when the flag is true.
     */
    override fun customApplyListData(context: Context, view: View, data: ViewGroup?) {
        Log.d(TAG, "customApplyListData: ")
        // 表明此时自定义态可见
        mVisible = true
        // 此时自定义态需要可见并刷新当前显示
        refreshView()
    }

    override fun customParseFromJson(mContext: Context, data: JSONObject) {
        Log.d(TAG, "customParseFromJson: ")
        // 解析并还原保存的数据
        mModelData.dataParse(mContext, data)
    }

    /**
     * Both parse entry points restore the same DataModel state.
     */
    override fun customParseFromListData(mContext: Context, data: JSONObject) {
        Log.d(TAG, "customParseFromListData: ")
        // 调用customParseFromJson()
        customParseFromJson(mContext, data)
    }

    override fun onVisible(data: View?) {
        Log.d(TAG, "onVisible: ")
        // Passes this object, which implements TimerModel.TimerCallback, to TimerModel.init.
        TimerModel.init(this)
    }

    override fun onInVisible(data: View?) {
        Log.d(TAG, "onInVisible: ")
        mVisible = false
        // The status is read before pausing and written back by syncTime, so a running timer is
        // saved as 1 together with the remaining time TimerModel held when it paused.
        val status = mModelData.mStatus
        if (status == 1) {
            // 暂停倒计时
            TimerModel.pause()
        }
        // 取消闪烁并更新当前进度
        AnimationManager.cancelAnimation(mTimeTv)
        syncTime(status)
    }


    override fun onRelease(data: View?) {
        Log.d(TAG, "onRelease: ")
    }

    /**
     * Routes through customApplyListData, so this path also marks the widget visible and rebuilds
     * the display.
     */
    override fun setViewParams(context: Context, view: View, data: ViewGroup?) {
        Log.d(TAG, "setViewParams: ")
        customApplyListData(context, view, data)
    }

    private fun getPickerTime(): Long {
        return mModelData.getPickerTime()
    }

    /**
     * Status 0 shows the list, and any other status opens the countdown panel with create false,
     * so a restored running timer gets offset 0L instead of SECOND_NEGATIVE.
     */
    private fun refreshView() {
        // 此时列表不一定可见，该方法调用表明此时自定义态可见
        if (mVisible) {
            initView()
            initRv()
            if (mModelData.mStatus == 0) {
                showList()
            } else {
                showTimer(false)
            }
        } else {
            // 理论上该分支不会进入
            showNoData()
        }
    }


    @SuppressLint("InflateParams")
    private fun inflate(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_timer_view, null)
        // 初始化视图
        mStartButton = view.findViewById(R.id.start_iv)
        mResetButton = view.findViewById(R.id.reset_iv)
        mBackButton = view.findViewById(R.id.back_iv)
        mTimePicker = view.findViewById(R.id.timer_num_picker)
        mTimeTv = view.findViewById(R.id.timer_text)
        mNameTv = view.findViewById(R.id.timer_name)

        mDataView = view.findViewById(R.id.data_cl)
        mNoDataView = view.findViewById(R.id.no_data_cl)
        mTimeRv = view.findViewById(R.id.timer_rv)

        return view
    }

    /**
     * true shows the start drawable and false the pause drawable, so a running timer (status 1)
     * offers pause.
     */
    private fun setStartImg(isStart: Boolean) {
        var res = mResStart
        if (!isStart) {
            res = mResPause
        }
        mStartButton?.setImageResource(res)
    }

    private fun setOnClick() {
        mStartButton?.setOnClickListener(this)
        mResetButton?.setOnClickListener(this)
        mBackButton?.setOnClickListener(this)
    }

    /**
     * 倒计时更新回调，毫秒级
     */
    override fun onTimeChange(currentTime: Long, totalTime: Long) {
        Log.d(TAG, "onTimeChange:currentTime:$currentTime,totalTime:$totalTime")
        // 在主线程更新显示
        mModelData.mCurrentTime = currentTime
        mModelData.mTotalTime = totalTime
        // The tick values are stored in mModelData at once, but the text change is posted to the
        // view and runs later on its thread.
        mTimeTv?.post { mTimeTv?.update(currentTime) }

    }


    /**
     * 倒计时结束回调
     */
    override fun onTimeEnd(totalTime: Long) {
        // The status drops to 0 and the text to zero right away, and ClockUtil gets the ring path
        // and title. The full reset in timeEnd follows after TIME_END_DELAY (300 ms).
        mModelData.mStatus = 0
        TimerModel.delay(TIME_END_DELAY) { timeEnd() }
        mTimeTv?.update(0)
        ClockUtil.onTimeEnd(mAppContext, totalTime, mModelData.mRingPath, mModelData.mRingTitle)
    }

    /**
     * 倒计时完成
     */
    private fun timeEnd() {
        // Shared by the natural end and the reset button. The picker is reloaded from the total in
        // milliseconds divided by SECOND, so 90000 ms becomes 90.
        mModelData.mStatus = 0
        TimerModel.stop()
        mTimeTv?.update(0)
        mTimePicker?.time = mModelData.mTotalTime / SECOND
        // 更新视图
        updateAllView(0)
        // 取消闪烁
        AnimationManager.cancelAnimation(mTimeTv)
        // 保存计时时间
        savePickerTime()
    }



    private fun updateAllView(status: Int) {
        // A timer started from the list returns to the list when it stops. One started from the
        // picker or footer (INTERFACE_TIMER) falls through to the picker layout.
        if (status == 0 && mPreviousInterface == INTERFACE_LIST) {
            showList()
            return
        }
        when (status) {
            0 -> {
                // 选择器界面
                mTimePicker?.visibility = View.VISIBLE
                mTimeTv?.visibility = View.GONE
                mNameTv?.visibility = View.GONE
                mResetButton?.visibility = View.GONE
                mBackButton?.visibility = View.VISIBLE
                setStartImg(true)
            }
            1 -> {
                // 倒计时中
                mTimePicker?.visibility = View.GONE
                mTimeTv?.visibility = View.VISIBLE
                mNameTv?.visibility = View.VISIBLE
                mResetButton?.visibility = View.VISIBLE
                mBackButton?.visibility = View.GONE
                setStartImg(false)
            }
            2 -> {
                // 已暂停
                mTimePicker?.visibility = View.GONE
                mTimeTv?.visibility = View.VISIBLE
                mNameTv?.visibility = View.VISIBLE
                mResetButton?.visibility = View.VISIBLE
                mBackButton?.visibility = View.GONE
                setStartImg(true)
            }
        }
    }

    /**
     * 同步倒计时保存数据
     */
    private fun syncTime(status: Int) {
        // The times are taken from TimerModel, not from the view, so the saved entity matches
        // where the countdown actually is.
        mModelData.mStatus = status
        mModelData.mCurrentTime = TimerModel.mCurrentTime
        mModelData.mTotalTime = TimerModel.mTotalTime
        val timer = TimerEntity(mModelData.mCurrentTime, mModelData.mTotalTime,
            mModelData.mName, mModelData.mPositionSelected, mModelData.mStatus,
            mModelData.mRingPath, mModelData.mRingTitle)
        Log.d(TAG, "syncTime: $timer")
        ClockUtil.syncTime(mAppContext, timer)
    }

    /**
     * 保存选择器时长
     */
    private fun savePickerTime() {
        // Does nothing when there is no picker.
        mTimePicker?.let {
            mModelData.savePickerTime(mTimePicker!!.time)
        }
    }

    private fun setButtonColor(view: View?, color: Int) {
        Utils.setButtonColor(view, color)
    }

    private fun setListener() {
        setPickerListener()
        setTouchListener()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchListener() {
        // Each touch listener returns false, so the click still reaches onClick after the press
        // animation. Only the start button passes true.
        mStartButton?.setOnTouchListener { v, event ->
            // 开始按钮需要点亮
            mPressManager.startAnimation(v, event, true)
            false
        }

        mBackButton?.setOnTouchListener { v, event ->
            mPressManager.startAnimation(v, event, false)
            false
        }

        mResetButton?.setOnTouchListener { v, event ->
            mPressManager.startAnimation(v, event, false)
            false
        }
    }

    private fun setPickerListener() {
        mTimePicker?.setOnTimeChangedListener { _, _, _ ->
            // 3位选择器监听
            mTimePicker?.let { picker ->
                // 防止重复发
                if (!mHaveMessage && isZero(picker)) {
                    mHaveMessage = true
                    // 三个选择器可能会同时触发两次时间变化回调函数
                    // 延迟一会就可以了
                    TimerModel.delay(PICKER_DELAY_TIME) {
                        mTimePicker?.let {
                            // 防止停留在三个选择器中有0的位置
                            if (isZero(it)) {
                                // 为0时校正为1，防止进入倒计时时value为0
                                picker.mOplusSecondSpinner.value = 1
                            }
                        }
                        // Cleared after the check, so a later move to zero can schedule a new
                        // correction.
                        mHaveMessage = false
                    }
                }
            }
        }
    }

    private fun isZero(clkPicker: OplusTimePickerCustomClock): Boolean {
        return clkPicker.currentHour == 0 && clkPicker.currentMinute == 0 &&
                clkPicker.currentSecond == 0
    }

    private fun showNoData() {
        mDataView?.visibility = View.GONE
        mTimeRv?.visibility = View.GONE
        mNoDataView?.visibility = View.VISIBLE
    }

    /**
     * Mirrors mStatus into TimerModel before branching: status 0 loads the saved picker time, 1
     * restarts the countdown from the stored times, and anything else shows the paused state.
     */
    private fun showTimer(create: Boolean) {
        mDataView?.visibility = View.VISIBLE
        mTimeRv?.visibility = View.GONE
        mNoDataView?.visibility = View.GONE

        mTimeTv?.setThemeColor(mModelData.mThemeColor)


        setButtonColor(mStartButton, mModelData.mThemeColor)

        TimerModel.mStatus = mModelData.mStatus
        when (mModelData.mStatus) {
            0 -> {
                AnimationManager.cancelAnimation(mTimeTv)
                mTimePicker?.time = getPickerTime()
            }
            1 -> {
                AnimationManager.cancelAnimation(mTimeTv)
                // A fresh start (create true) passes SECOND_NEGATIVE (-1000L) as the second
                // argument, while a restore passes 0L.
                mTimeTv?.update(mModelData.mCurrentTime, if (create) SECOND_NEGATIVE else 0L)
                TimerModel.start(mModelData.mCurrentTime, mModelData.mTotalTime)
            }
            else -> {
                // TimerModel is seeded without being started, so a later syncTime from onInVisible
                // reads the paused times instead of stale ones.
                TimerModel.mCurrentTime = mModelData.mCurrentTime
                TimerModel.mTotalTime = mModelData.mTotalTime
                mTimeTv?.let {
                    AnimationManager.startPauseAnimation(mTimeTv!!)
                }
                mTimeTv?.update(mModelData.mCurrentTime)
            }
        }
        // The name label is set only for running or paused timers, since the picker layout hides
        // it.
        if (mModelData.mStatus != 0) {
            mNameTv?.text = mModelData.mName
        }
        updateAllView(mModelData.mStatus)
    }


    /**
     * Only visibility changes here. mStatus and the TimerModel state are left as they are.
     */
    private fun showList() {
        mTimeRv?.visibility = View.VISIBLE
        mDataView?.visibility = View.GONE
        mNoDataView?.visibility = View.GONE
    }


    private fun initView() {
        // Right-to-left layouts get the mirrored back icon.
        val resId = if (Utils.isRtl()) R.drawable.clock_back_right else R.drawable.clock_back
        mBackButton?.setImageResource(resId)
        mTimeTv?.setThemeColor(mModelData.mThemeColor)
        setButtonColor(mStartButton, mModelData.mThemeColor)
    }


    /**
     * A preset starts counting at once, with its time used as both current and total. Position -2
     * leaves the previous selection in place.
     */
    override fun onItemClick(data: TimerItemEntity) {
        mModelData.mStatus = 1
        mPreviousInterface = INTERFACE_LIST
        mModelData.mCurrentTime = data.mTime
        mModelData.mTotalTime = data.mTime
        if (data.mPosition != -2) {
            mModelData.mPositionSelected = data.mPosition
        }
        mModelData.mRingPath = data.mRingPath
        mModelData.mRingTitle = data.mRingTitle
        mModelData.mName = data.mName
        showTimer(true)
    }

    /**
     * Opens the picker (status 0). mPreviousInterface is set to INTERFACE_TIMER so that a later
     * end or reset returns to the picker, not the list.
     */
    override fun onFooterClick() {
        mModelData.mStatus = 0
        mPreviousInterface = INTERFACE_TIMER
        showTimer(true)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.start_iv -> {
                Log.d(TAG, "mStartButton click mStatus：${mModelData.mStatus}")
                when (mModelData.mStatus) {
                    0 -> {
                        // 点击了开始
                        mModelData.mStatus = 1
                        mPreviousInterface = INTERFACE_TIMER
                        // The picker holds seconds, so 90 becomes 90000 ms. Without a picker,
                        // mCurrentTime keeps its previous value.
                        mTimePicker?.let { mModelData.mCurrentTime = it.time * SECOND }
                        mModelData.mTotalTime = mModelData.mCurrentTime
                        // A picker timer is not tied to any preset: position -1, the default name
                        // and an empty ring path and title.
                        mModelData.mPositionSelected = -1
                        mModelData.mName = mModelData.mDefaultName
                        mModelData.mRingPath = ""
                        mModelData.mRingTitle = ""
                        updateAllView(1)
                        mNameTv?.text = mModelData.mName
                        mTimeTv?.update(mModelData.mCurrentTime, SECOND_NEGATIVE)
                        AnimationManager.cancelAnimation(mTimeTv)
                        // Started with only the total, unlike the resume path, which passes the
                        // current and total times.
                        TimerModel.start(mModelData.mTotalTime)
                        savePickerTime()
                    }

                    1 -> {
                        // 点击了暂停
                        // 切换文字闪烁动画
                        mModelData.mStatus = 2
                        // TimerModel is paused first, and its remaining time is then copied back
                        // so that a resume continues from it.
                        TimerModel.pause()
                        mModelData.mCurrentTime = TimerModel.mCurrentTime
                        mModelData.mTotalTime = TimerModel.mTotalTime
                        mTimeTv?.let {
                            AnimationManager.startPauseAnimation(mTimeTv!!)
                        }
                        updateAllView(2)
                    }

                    2 -> {
                        // 点击了启动
                        mModelData.mStatus = 1
                        AnimationManager.cancelAnimation(mTimeTv)
                        // Resumes from the times stored when the timer was paused.
                        TimerModel.start(mModelData.mCurrentTime, mModelData.mTotalTime)
                        updateAllView(1)
                    }
                }
            }
            R.id.reset_iv -> {
                Log.d(TAG, "mResetButton click")
                // 点击了重置
                timeEnd()
            }
            R.id.back_iv -> {
                // 退回到List界面
                Log.d(TAG, "mBackButton click")
                // Back switches to the list without changing mStatus.
                showList()
            }
        }
    }


    private fun initRv() {
        mTimeRv?.let {
            // The adapter and layout manager are created on the first call. Later calls only swap
            // the layout manager's mData.
            if (mRvAdapter == null) {
                mRvAdapter = TimerRvAdapter()
                mRvAdapter!!.mClickListener = this
                mTimeRv!!.layoutManager = TimerGridLayoutManager(
                    mTimeRv!!.context, mModelData.mTimerList
                )
                mTimeRv!!.adapter = mRvAdapter
            } else {
                (mTimeRv!!.layoutManager as TimerGridLayoutManager).mData = mModelData.mTimerList
            }
            mRvAdapter?.mThemeColor = mModelData.mThemeColor
            // The theme color is set before setData, so rebound items use the current color.
            mRvAdapter?.setData(mModelData.mTimerList)
        }
    }

    companion object {
        // 数据相关
        private const val INTERFACE_LIST = 0

        /**
         * INTERFACE_LIST (0) and this value choose where updateAllView goes when the status
         * returns to 0.
         */
        private const val INTERFACE_TIMER = 1

        // 防抖时间
        private const val PICKER_DELAY_TIME = 150L

        // 计时结束后重置的延迟
        private const val TIME_END_DELAY = 300L

        // 一秒 毫秒
        private const val SECOND = 1000L

        /**
         * Passed to TimerTextView.update as the second argument when a countdown starts fresh.
         */
        private const val SECOND_NEGATIVE = -1000L

        const val TAG = "DragonflyModel"
    }
}
