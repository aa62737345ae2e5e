/*
 * A recorder control card: it inflates its layout, copies each AppCardData it receives into text,
 * colors, button icons and a waveform, and turns button taps into named actions run through
 * AppCardUtils. refreshData moves data onto the main thread, where setData compares most fields
 * with the last stored data, skips setters whose value has not changed, and then stores the new
 * data. Click handlers read recordState and widgetCode from that stored data. The attach, detach
 * and visibility callbacks register or unregister the view with AppCardRegistry and cancel a
 * 5-second repost loop that setData restarts. Mark and save buttons are shown or hidden by
 * changing their alpha and constraints, with 250 ms timestamps that stop transitions from
 * overlapping.
 */
package com.renlano.dragonfly.view

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.card.anim.AlphaTransition
import app.card.registry.AppCardRegistry
import com.renlano.dragonfly.R
import com.renlano.dragonfly.bean.AppCardData
import com.renlano.dragonfly.coui.button.COUIButton
import com.renlano.dragonfly.utils.AppCardUtils
import com.renlano.dragonfly.wave.WaveRecyclerView
import view.click.ViewClickTask

@Keep
class AppCardLayout constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {

    /**
     * Each lazy lookup runs on first access, and init inflates the layout before using any of
     * them, so each one resolves to a child of the inflated layout.
     */
    private val tvTimeText by lazy { findViewById<TextView>(R.id.tvTimeText) }
    private val tvRecorderName by lazy { findViewById<TextView>(R.id.tvRecorderName) }
    private val tvStateText by lazy { findViewById<TextView>(R.id.tvStateText) }
    private val btnAddTextMark by lazy { findViewById<COUIButton>(R.id.btnAddTextMark) }
    private val btnSaveFile by lazy { findViewById<COUIButton>(R.id.btnSaveFile) }
    private val btnSwitchState by lazy { findViewById<COUIButton>(R.id.btnSwitchState) }
    private val waveRecyclerView by lazy { findViewById<WaveRecyclerView>(R.id.waveRecyclerView) }

    init {
        inflate(context, R.layout.app_card_view, this)
        btnAddTextMark.setOnClickListener(this)
        btnSaveFile.setOnClickListener(this)
        btnSwitchState.setOnClickListener(this)
        // A FILL_AND_STROKE paint with a 1.5 px stroke draws the name glyphs thicker than the
        // plain font does.
        tvRecorderName.paint.style = Paint.Style.FILL_AND_STROKE
        tvRecorderName.paint.strokeWidth = 1.5f
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Turning off force dark keeps the colors that setData applies from being recolored by
            // the system on Q and later.
            isForceDarkAllowed = false
        }
    }

    /**
     * 更新卡片数据
     */
    private fun setData(data: AppCardData) {
        try {
            // oldData is null on the first call, so every guarded setter below runs once to set up
            // the views.
            val oldData = this.data
            if (tvRecorderName.text != data.recorderName) {
                tvRecorderName.text = data.recorderName
            }
            if (oldData == null || oldData.cardColor != data.cardColor) {
                setBackgroundColor(data.cardColor)
            }
            // 录音时长
            AppCardUtils.fixTextFlash(tvTimeText, data.timeText)
            if (oldData == null || oldData.isFakeBoldText != data.isFakeBoldText) {
                tvTimeText.paint.isFakeBoldText = data.isFakeBoldText
            }
            tvTimeText.contentDescription = data.timeDes
            if (oldData == null || oldData.timeTextColor != data.timeTextColor) {
                tvTimeText.setTextColor(data.timeTextColor)
            }
            // 录音状态
            tvStateText.text = data.stateText
            if (oldData == null || oldData.stateTextColor != data.stateTextColor) {
                tvStateText.setTextColor(data.stateTextColor)
            }

            // Example: recordState 1 and saveFileState 0 show the buttons without animation;
            // recordState 0 hides them, and the hide is animated because hide defaults to animate
            // = true.
            if (data.recordState != 0 && data.saveFileState != 3) {
                showMarkAndSaveFileView(animate = false)
            } else {
                hideMarkAndSaveFileViewWithAnimation()
            }

            // 添加标记
            if (oldData == null || oldData.markSrc != data.markSrc) {
                setBtnImgResource(btnAddTextMark, data.markSrc)
            }
            // 保存文件
            if (oldData == null || oldData.saveFileSrc != data.saveFileSrc) {
                setBtnImgResource(btnSaveFile, data.saveFileSrc)
            }
            // 开始或暂停按钮
            if (oldData == null || oldData.recordStateSrc != data.recordStateSrc) {
                setBtnImgResource(btnSwitchState, data.recordStateSrc)
            }

            // 是否允许点击按钮
            if (btnAddTextMark.fakeDisable != !data.markEnabled) { // 添加标记
                btnAddTextMark.fakeDisable = !data.markEnabled
            }
            if (btnSaveFile.isEnabled != data.saveEnabled) { // 保存文件
                btnSaveFile.isEnabled = data.saveEnabled
            }
            if (btnSwitchState.fakeDisable != !data.switchEnabled) { // 开始暂停按钮
                btnSwitchState.fakeDisable = !data.switchEnabled
            }
            // This runs only when saveFileState changes to 3, so the activity is started once per
            // save rather than on every refresh.
            if (data.saveFileState == 3 && oldData?.saveFileState != 3) {
                // When saveFileState is 3, this hide has usually already been requested above in
                // the same call, so it returns early: doHideAnimationTime was set a moment ago and
                // checkAnimatorRunning reports that the transition is still running.
                hideMarkAndSaveFileViewWithAnimation()
                startRecorderAppCardActivity(context, "action_show_save_file_success", data.fileName)
            }

            // 波纹颜色
            val waveColor = data.cardWaveColor
            val dashWaveColor = data.cardDashWaveColor
            // Both wave colors are assigned on every refresh with no change check.
            waveRecyclerView.colorEnabled = waveColor
            waveRecyclerView.colorDisabled = dashWaveColor
            // recordState 1 turns the wave on and scrolls smoothly to the new position; any other
            // state draws a still wave and jumps there with setSelectTime.
            if (data.recordState == 1) {
                // 录音中，刷新波形
                val selectTime = data.ampsSize
                val amplitudes = data.lastAmps
                val useGoldenTime = data.hasRefreshTime70
                // This inner catch lets the code after it still run when a waveform update throws.
                // That code stores the data and schedules the restore loop, and the outer catch
                // would otherwise skip it.
                try {
                    waveRecyclerView.waveEnabled = true
                    // pendingSelectTime takes ampsSize and is read back for the scroll, so an
                    // ampsSize of 120 scrolls to 120.
                    waveRecyclerView.pendingSelectTime = selectTime
                    waveRecyclerView.amplitudes = amplitudes
                    waveRecyclerView.waveAdapter.notifyDataSetChanged()
                    waveRecyclerView.smoothScrollToTime(waveRecyclerView.pendingSelectTime, useGoldenTime)
                } catch (e: Exception) {
                    AppCardUtils.log(e)
                }
            } else {
                // 非录音中，刷新波形
                val selectTime = data.ampsSize
                val amplitudes = data.lastAmps
                try {
                    waveRecyclerView.waveEnabled = false
                    waveRecyclerView.pendingSelectTime = selectTime
                    waveRecyclerView.amplitudes = amplitudes
                    waveRecyclerView.waveAdapter.notifyDataSetChanged()
                    waveRecyclerView.setSelectTime(waveRecyclerView.pendingSelectTime)
                } catch (e: Exception) {
                    AppCardUtils.log(e)
                }
            }
            // The data is stored only after every comparison above has run against the previous
            // data. If an earlier step throws, the old data stays stored, and the next call
            // compares against it again.
            this.data = data
            // Restarts or stops the 5-second loop based on the data just stored.
            addRestoreCardDataRunnable()
        } catch (e: Exception) {
            AppCardUtils.log(e)
        }
    }

    override fun onAttachedToWindow() {
        AppCardRegistry.register(context, this)
        super.onAttachedToWindow()
        AppCardUtils.log("onAttachedToWindow $this")
    }

    /**
     * 根据卡片数据刷新UI，非主线程时切换到主线程执行
     */
    fun refreshData(data: AppCardData) {
        // Calls from the main thread apply the data at once; other threads post it to this view's
        // queue, so setData always runs on the UI thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            setData(data)
        } else {
            post(ViewClickTask(this) {
                this@AppCardLayout.setData(data)
            })
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppCardRegistry.unregister(context, this)
        removeRestoreCardDataRunnable()
        AppCardUtils.log("onDetachedFromWindow $this")
    }

    /**
     * The last data fully applied by setData, or null until then. Click handlers and the restore
     * loop read it.
     */
    private var data: AppCardData? = null

    /**
     * Set only by onVisible and onInVisible; addRestoreCardDataRunnable checks it before
     * scheduling the loop.
     */
    private var isOnVisible = false

    /**
     * Does the same unregister and loop cancel as detaching, without leaving the window.
     */
    fun onInVisible() {
        isOnVisible = false
        AppCardRegistry.unregister(context, this)
        removeRestoreCardDataRunnable()
        AppCardUtils.log("onInVisible $this")
    }

    fun onVisible() {
        isOnVisible = true
        AppCardRegistry.register(context, this)
        // Registers again and calls AppCardRegistry.onDataChanged. The restore loop itself starts
        // only on the next setData.
        AppCardRegistry.onDataChanged()
        AppCardUtils.log("onVisible $this")
    }

    override fun onClick(v: View?) {
        // Taps that AppCardUtils.isFastDoubleClick reports as a fast double click are dropped
        // before any action.
        if (AppCardUtils.isFastDoubleClick()) {
            return
        }
        when (v) {
            btnAddTextMark -> {
                // Missing data counts as recordState 0, so mark taps do nothing until data has
                // arrived.
                val recordState = data?.recordState ?: 0
                if (recordState != 0) {
                    // 添加文本标记
                    addTextMark(context)
                }
            }
            btnSwitchState -> {
                val recordState = data?.recordState ?: 0
                if (recordState == 0) {
                    // 没有录音任务时，触发点击事件，开始录音
                    startRecorderService(context)
                } else {
                    // 在录音服务中，通知录音服务去暂停或者继续录音
                    switchRecorderState(context)
                }
            }
            btnSaveFile -> {
                // Saving checks only that data exists, not recordState.
                if (data != null) {
                    saveRecorderFile(context)
                }
            }
        }
    }

    /**
     * 启动录音服务
     */
    private fun startRecorderService(context: Context) {
        // The callback is posted back to this view, so both branches run on the main thread.
        checkRecorderPermission(context) { hasPermission ->
            try {
                if (hasPermission) {
                    // 有权限，检查并启动录音服务
                    checkStartService(context)
                } else {
                    // Without permission, the activity opens with the default option
                    // "action_show_no_permission".
                    startRecorderAppCardActivity(context)
                }
            } catch (e: Exception) {
                // 处理异常情况
                AppCardUtils.log(e)
            }
        }
    }

    /**
     * 跳转到RecorderAppCardActivity，可配置展示的样式
     */
    private fun startRecorderAppCardActivity(
        context: Context,
        option: String = "action_show_no_permission",
        fileName: String = ""
    ) {
        // The explicit package limits which apps can resolve this action. NEW_TASK is needed
        // because the context here need not be an Activity, and with CLEAR_TASK any existing task
        // is cleared first.
        val intent = Intent("com.renlano.dragonfly.RecorderAppCardActivity")
        intent.setPackage(AppCardUtils.appPackageName())
        intent.putExtra("do_action", option)
        intent.putExtra("file_name", fileName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // Asks for the activity to launch on display id 1.
        val optionsBundle = ActivityOptions.makeBasic().setLaunchDisplayId(1).toBundle()
        context.startActivity(intent, optionsBundle)
    }

    /**
     * 直接跳转到RecorderService，启动录音
     */
    private fun startForegroundRecorderService(context: Context) {
        val intent = Intent()
        intent.action = "oplus.intent.action.RECORDER_SERVICE"
        intent.setPackage(AppCardUtils.appPackageName())
        intent.putExtra("service_auto_start_record", true)
        intent.putExtra("launchFrom", "service_from_app_card")
        // startForegroundService needs API 26 or later, and the platform requires the started
        // service to call startForeground soon after.
        context.startForegroundService(intent)
        // The buttons are shown right away with an animation, before any new card data arrives
        // from the service.
        showMarkAndSaveFileView() // 显示标记和保存按钮
        // 录音服务启动，需要更新updateTime
        waveRecyclerView.updateTime = SystemClock.elapsedRealtime()
        waveRecyclerView.waveAdapter.notifyDataSetChanged()
    }

    /**
     * 切换录音状态，暂停或者恢复录音
     */
    private fun switchRecorderState(context: Context) {
        // The lambda runs in the background and reads data when it executes, not at tap time. If
        // data is null, widgetCode becomes the string "null".
        AppCardUtils.runBackground(ViewClickTask(this) {
            AppCardUtils.doAction(context, "switch_recorder_status", data?.widgetCode.toString())
        })
    }

    /**
     * 添加文本标记
     */
    private fun addTextMark(context: Context) {
        AppCardUtils.runBackground(ViewClickTask(this) {
            AppCardUtils.doAction(context, "add_text_mark", data?.widgetCode.toString())
        })
    }

    /**
     * 保存录音
     */
    private fun saveRecorderFile(context: Context) {
        AppCardUtils.runBackground(ViewClickTask(this) {
            AppCardUtils.doAction(context, "save_recorder_file", data?.widgetCode.toString())
        })
    }

    /**
     * 检查是否有录音权限，结果在主线程通过callback返回
     */
    private fun checkRecorderPermission(context: Context, callback: (Boolean) -> Unit) {
        AppCardUtils.runBackground(ViewClickTask(this) {
            // A null bundle or a missing "data" key leaves hasPermission false, which leads to the
            // no-permission activity.
            val bundle = AppCardUtils.doAction(
                context, "check_recorder_permission", data?.widgetCode.toString()
            )
            var hasPermission = false
            if (bundle != null) {
                hasPermission = bundle.getBoolean("data", false)
            }
            AppCardUtils.log("checkRecorderPermission flag = $hasPermission")
            post(ViewClickTask(this) {
                callback.invoke(hasPermission)
            })
        })
    }

    /**
     * 检查是否已经启动录音服务，如果没启动，开始启动录音服务
     */
    private fun checkStartService(context: Context) {
        AppCardUtils.runBackground(ViewClickTask(this) {
            val bundle = AppCardUtils.doAction(
                context, "check_start_service", data?.widgetCode.toString()
            )
            var flag = 0
            if (bundle != null) {
                flag = bundle.getInt("data", 0)
            }
            AppCardUtils.log("checkStartService flag = $flag")
            // Only a result of 0 starts the service; any other value, including a missing bundle
            // handled as 0, is treated the same way.
            if (flag == 0) { // 0:没启动，走启动流程
                post(ViewClickTask(this) {
                    // 没有启动，直接启动录音服务
                    startForegroundRecorderService(context)
                })
            }
        })
    }

    /**
     * -1 means no animated transition has happened yet. elapsedRealtime counts from boot, so
     * subtracting -1 gives a value far above the 250 ms window.
     */
    private var doHideAnimationTime = -1L
    private var doShowAnimationTime = -1L

    /**
     * 隐藏标记、保存文件控件，布局切换重新调整下
     */
    private fun hideMarkAndSaveFileViewWithAnimation(animate: Boolean = true) {
        // Any hide requested within 250 ms of the last animated hide is ignored.
        if (checkAnimatorRunning(doHideAnimationTime)) {
            // 动画进行中，不再隐藏
            return
        }

        // Calls without animation do not record a time, so they never block later calls.
        if (animate) {
            doHideAnimationTime = SystemClock.elapsedRealtime()
        }
        // Alpha acts as the state flag here: only a fully visible button (alpha 1) is hidden, and
        // any alpha between 0 and 1, such as during a fade, makes both hide and show return early.
        if (btnAddTextMark.alpha != 1f) return
        beginDelayedTransition(animate) {
            btnAddTextMark.alpha = 0f
            btnAddTextMark.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // 0 is ConstraintLayout's parent id and -1 means unset, so this unlinks the mark
                // button from the switch button and ties its end to the parent's end. The save
                // button gets the same change at the parent's start.
                endToEnd = 0
                endToStart = -1
            }
            btnSaveFile.alpha = 0f
            btnSaveFile.updateLayoutParams<ConstraintLayout.LayoutParams> {
                startToStart = 0
                startToEnd = -1
            }
        }
    }

    /**
     * 显示标记、保存文件，布局切换重新调整下
     */
    private fun showMarkAndSaveFileView(animate: Boolean = true) {
        if (checkAnimatorRunning(doShowAnimationTime)) {
            return
        }
        if (animate) {
            doShowAnimationTime = SystemClock.elapsedRealtime()
        }
        if (btnAddTextMark.alpha != 0f) return
        beginDelayedTransition(animate) {
            btnAddTextMark.alpha = 1f
            btnAddTextMark.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // Links both buttons back to the sides of btnSwitchState and clears the links to
                // the parent.
                endToEnd = -1
                endToStart = R.id.btnSwitchState
            }
            btnSaveFile.alpha = 1f
            btnSaveFile.updateLayoutParams<ConstraintLayout.LayoutParams> {
                startToStart = -1
                startToEnd = R.id.btnSwitchState
            }
        }
    }

    /**
     * The cast is unchecked against the view's real params type and throws ClassCastException if
     * it does not match. Assigning layoutParams back requests a new layout.
     */
    private inline fun <reified T : ViewGroup.LayoutParams> View.updateLayoutParams(block: T.() -> Unit) {
        val params = layoutParams as T
        block(params)
        layoutParams = params
    }

    private fun checkAnimatorRunning(doAnimationTime: Long): Boolean {
        // The 250 ms window matches the transition duration set in beginDelayedTransition.
        return (SystemClock.elapsedRealtime() - doAnimationTime) <= 250
    }

    /**
     * The transition must start before block changes the views so that TransitionManager can
     * record the starting values. The finally clause runs block even if setting up the transition
     * throws.
     */
    private fun beginDelayedTransition(animate: Boolean, block: () -> Unit) {
        if (animate) {
            try {
                val transition = TransitionSet()
                transition.addTransition(AutoTransition())
                transition.addTransition(
                    AlphaTransition(btnAddTextMark.id, btnSaveFile.id)
                )
                TransitionManager.beginDelayedTransition(
                    this, transition.setDuration(250)
                )
            } catch (e: Exception) {
                TransitionManager.endTransitions(this)
                AppCardUtils.log(e)
            } finally {
                block.invoke()
            }
            return
        }
        block.invoke()
    }

    /**
     * The icon is loaded from the context returned by AppCardUtils.appCtx, given a square dp24
     * size, and passed as the left compound drawable. setCompoundDrawables needs the bounds set
     * first.
     */
    private fun setBtnImgResource(btn: COUIButton, resId: Int) {
        val resources = context.resources
        val widthAndHeight = resources.getDimension(R.dimen.dp24).toInt()
        val topDrawable = ContextCompat.getDrawable(AppCardUtils.appCtx(context), resId)
        topDrawable?.setBounds(0, 0, widthAndHeight, widthAndHeight)
        btn.setCompoundDrawables(topDrawable, null, null, null)
    }

    private fun removeRestoreCardDataRunnable() {
        removeCallbacks(restoreCardDataRunnable)
    }

    /**
     * After each run the task schedules itself again through addRestoreCardDataRunnable, so it
     * repeats every 5 seconds. On versions below Q it skips onDataChanged but keeps repeating.
     */
    private val restoreCardDataRunnable = ViewClickTask(this) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppCardRegistry.onDataChanged()
        }
        addRestoreCardDataRunnable()
    }

    private fun addRestoreCardDataRunnable() {
        // Removing the pending task first means no more than one instance is ever queued.
        removeRestoreCardDataRunnable()
        val d = data
        // The loop continues only while the card is visible and recordState is 1 or 2. For
        // example, recordState 0 or a call to onInVisible stops it.
        if (d != null && (isOnVisible && (d.recordState == 2
                || d.recordState == 1))
        ) {
            postDelayed(restoreCardDataRunnable, 5000L)
        }
    }

}
