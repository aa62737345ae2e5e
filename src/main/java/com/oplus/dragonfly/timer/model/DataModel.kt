/*
 * Turns a received JSON snapshot into timer state and a list of display rows. dataParse first
 * checks the snapshot's timestamp against the local clock. analyticalData then copies the timer
 * fields only from fresh snapshots, always takes the theme color, refreshes the default name and
 * rebuilds mTimerList. The list is built in a fixed order: header, received timers, preset quick
 * timers and footer, whose entities carry types 0, 1, 2 and 3. The preset rows are cached in
 * mQuickList between calls, and the last picker time is kept in preferences through a lazily
 * created SpUtils.
 */
package com.oplus.dragonfly.timer.model

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.oplus.dragonfly.timer.entity.TimerEntity
import com.oplus.dragonfly.timer.entity.TimerItemEntity
import com.oplus.dragonfly.utils.ClockUtil
import com.oplus.dragonfly.utils.SpUtils
import com.oplus.dragonfly.utils.getIntValue
import com.oplus.dragonfly.utils.getLongValue
import com.oplus.dragonfly.utils.getStringValue
import java.text.NumberFormat
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DataModel(private var mContext: Context?) {
    @JvmField var mStatus: Int = 0
    @JvmField var mCurrentTime: Long = 0
    @JvmField var mTotalTime: Long = 0
    @JvmField var mDefaultName = ""
    @JvmField var mName = ""
    @JvmField var mPositionSelected = 0
    @JvmField var mRingPath = ""
    @JvmField var mRingTitle = ""
    @JvmField var mThemeColor = 0
    /**
     * Replaced by a newly built list on every dataParse call, and null until the first call.
     */
    @JvmField var mTimerList: MutableList<TimerItemEntity>? = null
    /**
     * Cached preset rows reused across dataParse calls. It is null when never built or when the
     * hour string resolved to empty.
     */
    private var mQuickList: MutableList<TimerItemEntity>? = null
    /**
     * Formatted time string of the first preset row, kept so a change in how resource strings
     * format time can trigger a rebuild of the cache.
     */
    private var mCurrentLanguage = ""


    companion object {
        private const val KEY_PICK_TIME = "sp_pick_time"
    }

    fun getMStatus(): Int {
        return mStatus
    }

    fun setMStatus(mStatus: Int) {
        this.mStatus = mStatus
    }

    fun getMCurrentTime(): Long {
        return mCurrentTime
    }

    fun setMCurrentTime(mCurrentTime: Long) {
        this.mCurrentTime = mCurrentTime
    }

    fun getMTotalTime(): Long {
        return mTotalTime
    }

    fun setMTotalTime(mTotalTime: Long) {
        this.mTotalTime = mTotalTime
    }

    fun getMDefaultName(): String {
        return mDefaultName
    }

    fun getMName(): String {
        return mName
    }

    fun setMName(mName: String) {
        this.mName = mName
    }

    fun getMPositionSelected(): Int {
        return mPositionSelected
    }

    fun setMPositionSelected(mPositionSelected: Int) {
        this.mPositionSelected = mPositionSelected
    }

    fun getMRingPath(): String {
        return mRingPath
    }

    fun setMRingPath(mRingPath: String) {
        this.mRingPath = mRingPath
    }

    fun getMRingTitle(): String {
        return mRingTitle
    }

    fun setMRingTitle(mRingTitle: String) {
        this.mRingTitle = mRingTitle
    }

    fun getMThemeColor(): Int {
        return mThemeColor
    }

    fun getMTimerList(): List<TimerItemEntity>? {
        return mTimerList
    }

    private fun refreshDefaultName() {
        mContext?.let {
            mDefaultName = ClockUtil.getString(it, "timer_title")
        }
    }

    fun savePickerTime(time: Long) {
        val spUtils = getSpUtils()
        spUtils?.putValue(KEY_PICK_TIME, time)
    }

    /**
     * Falls back to 900 when no SpUtils is available or nothing was stored. The stored value must
     * be a Number, and it is widened to Long.
     */
    fun getPickerTime(): Long {
        val spUtils = getSpUtils()
        return if (spUtils != null) (spUtils.getValue(KEY_PICK_TIME, 15 * 60L) as Number).toLong() else 15 * 60L
    }

    fun dataParse(context: Context, data: JSONObject) {
        // Only the first context is kept in mContext, which refreshDefaultName and getSpUtils use.
        // The row list itself is built with the context passed on each call.
        if (mContext == null) {
            mContext = context
        }
        analyticalData(context, data, calibrationTime(data))
    }

    /**
     * A snapshot is fresh when key_time_stamp lies 0 to 5000 ms before the local clock. For
     * example, local 10_000 and stamp 7_000 give 3_000, which is fresh, while stamp 12_000 gives
     * -2_000, which is stale. A missing stamp defaults to 0, so the difference is the whole
     * current epoch time and the snapshot is stale.
     */
    private fun calibrationTime(data: JSONObject): Boolean {
        val dataTime = data.getLongValue("key_time_stamp", 0L) ?: 0L
        val localTime = System.currentTimeMillis()
        val receiveTime = localTime - dataTime
        // data older than 5 seconds (or from the future) is treated as stale
        val isEfficientData = receiveTime in 0..5000L
        if (!isEfficientData) {
            Log.d(
                "DragonflyModel",
                "time is not isEfficientData->dataTime:$dataTime,localTime:$localTime"
            )
        }
        return isEfficientData
    }

    private fun analyticalData(context: Context, data: JSONObject, isEfficientData: Boolean) {
        val timerEntity = getTimerData(data)
        // A stale snapshot resets the timer fields to zero and empty strings rather than keeping
        // the previous values.
        mStatus = if (isEfficientData) timerEntity.mStatus else 0
        mCurrentTime = if (isEfficientData) timerEntity.mCurrentTime else 0
        mTotalTime = if (isEfficientData) timerEntity.mTotalTime else 0
        mName = if (isEfficientData) timerEntity.mName else ""
        mPositionSelected = if (isEfficientData) timerEntity.mPositionSelected else 0
        mRingPath = if (isEfficientData) timerEntity.mRingPath else ""
        mRingTitle = if (isEfficientData) timerEntity.mRingTitle else ""
        // The theme color is applied whether or not the snapshot is fresh.
        mThemeColor = data.getIntValue("key_theme_color", 0) ?: 0
        // Must run before getListData, because createQuickList copies mDefaultName into each
        // preset row.
        refreshDefaultName()
        mTimerList = getListData(context, data)
    }

    private fun getListData(context: Context, data: JSONObject): MutableList<TimerItemEntity>? {
        val dataList = ArrayList<TimerItemEntity>()
        initHeaderData(dataList, context)
        val nf = NumberFormat.getInstance()
        initTimerList(dataList, data, nf)
        initQuickList(dataList, context, nf)
        initFooterData(dataList, context)
        return dataList
    }

    private fun initHeaderData(dataList: ArrayList<TimerItemEntity>, context: Context) {
        val title = ClockUtil.getString(context, "hour_meter")
        dataList.add(TimerItemEntity(title, 0, 0))
    }

    private fun initTimerList(
        dataList: ArrayList<TimerItemEntity>,
        data: JSONObject,
        nf: NumberFormat
    ) {
        try {
            // A missing key_timer_list or a malformed entry throws JSONException. Rows parsed
            // before the failure stay in the list and the rest are skipped, while the header,
            // presets and footer are still added.
            val jsonArray = JSONArray(data.getString("key_timer_list"))
            val count = jsonArray.length()
            for (i in 0 until count) {
                val jsonObject = jsonArray.getJSONObject(i)
                val name = jsonObject.getStringValue("mName", "") ?: ""
                val time = jsonObject.getLongValue("mTime", 0) ?: 0L
                val position = jsonObject.getIntValue("mTimePosition", 0) ?: 0
                val ringPath = jsonObject.getStringValue("mRingPath", "") ?: ""
                val ringTitle = jsonObject.getStringValue("mRingTitle", "") ?: ""
                val timerItemEntity =
                    TimerItemEntity(name, time, 1, position, ringPath, ringTitle)
                timerItemEntity.initOneTimeStr(nf)
                dataList.add(timerItemEntity)
            }
        } catch (e: JSONException) {
            Log.d("DragonflyModel", "initTimerList e: $e")
        }

    }

    private fun initQuickList(
        dataList: ArrayList<TimerItemEntity>,
        context: Context,
        nf: NumberFormat
    ) {
        // The cache is rebuilt when it is absent or when languageIsChange sees a different minute
        // string. Otherwise the same entity objects are appended again and keep the name they got
        // when built.
        if (mQuickList == null || languageIsChange(context)) createQuickList(context, nf)
        mQuickList?.let {
            dataList.addAll(it)
        }
    }

    private fun createQuickList(context: Context, nf: NumberFormat) {
        val hourStr = ClockUtil.getQuantityString(context, "dragonfly_hour", 1)
        // With no hour string the cache is dropped, so no preset rows are added until a later
        // rebuild succeeds.
        if (TextUtils.isEmpty(hourStr)) {
            mQuickList?.clear()
            mQuickList = null
            return
        }
        // Preset durations in milliseconds run from one minute (60_000) to two hours (7_200_000).
        // Each index becomes that row's position, 0 to 7.
        val times = longArrayOf(
            1 * 60 * 1000L,
            3 * 60 * 1000L,
            5 * 60 * 1000L,
            10 * 60 * 1000L,
            15 * 60 * 1000L,
            30 * 60 * 1000L,
            1 * 60 * 60 * 1000L,
            2 * 60 * 60 * 1000L
        )
        if (mQuickList == null) mQuickList = ArrayList() else mQuickList?.clear()
        mQuickList?.let {
            var position = 0
            times.forEach { time ->
                val t = TimerItemEntity(time, 2, position)
                t.mName = mDefaultName
                t.initTwoTimeStr(context, nf)
                // Only position 0, the one-minute row, is recorded, so languageIsChange compares
                // against that row's formatted string.
                saveLanguage(t.mTimeStr, position)
                position++
                it.add(t)
            }
        }
    }

    private fun initFooterData(dataList: ArrayList<TimerItemEntity>, context: Context) {
        val title = ClockUtil.getString(context, "custom_timer")
        val footerEntity = TimerItemEntity(title, 0, 3)
        footerEntity.mPosition = -2
        dataList.add(footerEntity)
    }

    /**
     * Compares the current one-unit "dragonfly_minute" quantity string with the string saved from
     * the first preset row. Any difference forces createQuickList to run again.
     */
    private fun languageIsChange(context: Context): Boolean {
        return ClockUtil.getQuantityString(
            context,
            "dragonfly_minute", 1
        ) != mCurrentLanguage
    }

    private fun saveLanguage(timeStr: String, position: Int) {
        if (position == 0) mCurrentLanguage = timeStr
    }

    /**
     * Created on first use from mContext, so calls made before dataParse use the context given to
     * the constructor.
     */
    private fun getSpUtils(): SpUtils? {
        if (mSpUtils == null) {
            mSpUtils = SpUtils.getInstance(mContext)
        }
        return mSpUtils
    }

    private var mSpUtils: SpUtils? = null

    private fun getTimerData(data: JSONObject): TimerEntity {
        val status =
            data.getIntValue("key_status", 0) ?: 0
        val currentTime = data.getLongValue("key_current_time", 0) ?: 0L
        val totalTime = data.getLongValue("key_total_time", 0) ?: 0L
        val name = data.getStringValue("key_name", "") ?: ""
        // Defaults to -2 when absent, the same position the footer row is given in initFooterData.
        val positionSelected = data.getIntValue(
            "key_selected_position",
            -2
        ) ?: -2
        val ringPath = data.getStringValue("key_ring_path", "") ?: ""
        val ringTitle = data.getStringValue("key_ring_title", "") ?: ""
        val timerData =
            TimerEntity(
                currentTime,
                totalTime,
                name,
                positionSelected,
                status,
                ringPath,
                ringTitle
            )
        Log.d("DragonflyModel", "receive data:$timerData")
        return timerData
    }
}
