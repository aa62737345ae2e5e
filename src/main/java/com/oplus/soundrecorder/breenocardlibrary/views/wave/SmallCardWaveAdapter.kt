/*
 * Supplies a RecyclerView with an effectively endless strip of wave bars. The first and last
 * positions are spacers sized by the delegate's halfWidth, and every other position is one wave
 * wide. The delegate creates and binds each view. The adapter then tells the view its position and
 * whether a stored mark maps to it. Binding reads the list kept by setMarkTimeList, so new marks
 * appear only on views bound after that call.
 */
package com.oplus.soundrecorder.breenocardlibrary.views.wave

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oplus.soundrecorder.breenocardlibrary.bean.MarkDataBean
import kotlin.math.ceil

class SmallCardWaveAdapter(private val iWaveItemViewDelegate: (IWaveItemViewDelegate)) : RecyclerView.Adapter<SmallCardWaveViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_HEAD
        } else if (position == itemCount - 1) {
            TYPE_TAIL
        } else {
            TYPE_NORMAL
        }
    }

    private val mMarkTimeList = ArrayList<MarkDataBean>()


    /**
     * Keeps the last three marks, newest first, that lie within 3500 ms of [time].
     */
    fun setMarkTimeList(markTimeList: List<MarkDataBean?>?, time: Long) {
        mMarkTimeList.clear()
        // Worked example: for marks at 1000, 5000, 8000 and 9000 with time 10000, the tail 5000,
        // 8000, 9000 is reversed. 9000 and 8000 are kept, and 5000 is dropped because it is 5000
        // ms old. Null entries are skipped.
        val subList: List<MarkDataBean?>? = if (markTimeList != null && markTimeList.size > 3) {
            markTimeList.subList(markTimeList.size - 3, markTimeList.size)
        } else {
            markTimeList
        }
        val reversedList = subList?.reversed()
        if (reversedList == null || reversedList.isEmpty()) {
            return
        }
        for (markDataBean in reversedList) {
            if (markDataBean != null && time - markDataBean.correctTime <= 3500) {
                mMarkTimeList.add(markDataBean)
            }
        }
    }

    override fun onBindViewHolder(holder: SmallCardWaveViewHolder, position: Int) {
        iWaveItemViewDelegate.onBindItemView(holder.getWaveView(), position)
        holder.getWaveView().setCurViewIndex(position)
        if (mMarkTimeList.isNotEmpty()) {
            for (bean in mMarkTimeList) {
                // A mark time maps to a bar index by dividing by 70 and rounding up, so 140 gives
                // 2 and 141 gives 3. The flag ends true only if some mark maps to this position,
                // because a match breaks out of the loop before a later miss can clear it.
                val index = ceil(bean.correctTime / 70f).toInt()
                if (index == position) {
                    holder.getWaveView().setCurHasMark(true)
                    break
                } else {
                    holder.getWaveView().setCurHasMark(false)
                }
            }
        } else {
            holder.getWaveView().setCurHasMark(false)
        }
        // Schedules a redraw so that the new index and mark flag take effect.
        holder.getWaveView().postInvalidate()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmallCardWaveViewHolder {
        val width: Int =
            when (viewType) {
                TYPE_HEAD//最前面
                -> {
                    iWaveItemViewDelegate.halfWidth()
                }

                TYPE_TAIL//最后面
                -> {
                    iWaveItemViewDelegate.halfWidth()
                }

                else -> {
                    WaveViewUtil.getOneWaveWidth(parent.context).toInt()
                }
            }
        val itemView = iWaveItemViewDelegate.createNewItemView(parent)
        // The width depends on the view type, and the height always fills the parent.
        itemView.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
        return SmallCardWaveViewHolder(itemView)
    }

    /**
     * Because of MAX_VALUE, the tail view type occurs only at position MAX_VALUE minus 1.
     */
    override fun getItemCount() = Integer.MAX_VALUE

    companion object {
        private const val TYPE_HEAD = 0
        private const val TYPE_NORMAL = 1
        private const val TYPE_TAIL = 2
    }
}
