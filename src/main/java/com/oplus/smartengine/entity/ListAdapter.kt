/*
 * Shows JSON item records in a RecyclerView, building each item's view from a JSON layout template
 * chosen by the record's "viewType". onCreateViewHolder parses the template into a
 * ConstraintEntity, records it in mLayoutData so its video children can be released later, and
 * creates the view. onBindViewHolder walks the record's "value" array, finds each child view by
 * its "id" and passes the child JSON to the entity reached through getTagRun on that view.
 * setAllData replaces the list without notifying, while addNextPageData appends and notifies only
 * the new range.
 */
package com.oplus.smartengine.entity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oplus.smartengine.AnimParser
import com.oplus.smartengine.utils.ApiUtils
import com.oplus.smartengine.utils.LogD
import com.oplus.smartengine.utils.getTagRun
import com.oplus.smartsdk.SmartApiInfo
import org.json.JSONObject

class ListAdapter(
    childLayoutJson: Map<Int, JSONObject>,
    private val mAppCxt: Context?,
    private val mSmartApiInfo: SmartApiInfo?
) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {
    private var mData: MutableList<JSONObject> = ArrayList()
    private val mLayoutJson: Map<Int, JSONObject>
    /**
     * Entities of every created holder, keyed by hash code, so that releaseSource can reach them.
     */
    private val mLayoutData: MutableMap<Int, ConstraintEntity> =
        LinkedHashMap<Int, ConstraintEntity>()
    /**
     * Copied into each entity by createChildEntity, so it must be set before holders are created.
     */
    var mCardIdentify: String? = null

    init {
        this.mLayoutJson = childLayoutJson
    }

    /**
     * Releases the videos of every recorded entity but leaves the entities in the map.
     */
    fun releaseSource() {
        for (entity in mLayoutData.values) {
            releaseVideo(entity)
        }
    }

    /**
     * Keeps the caller's list itself and sends no notification, so the caller must notify, and a
     * later addNextPageData appends to that same list.
     */
    fun setAllData(newData: MutableList<JSONObject>) {
        this.mData = newData
    }

    fun addNextPageData(newData: MutableList<JSONObject>) {
        val startPosition = mData.size
        mData.addAll(newData)
        // With 10 items and 5 appended, this notifies the range that starts at 10 with a count of
        // 5.
        notifyItemRangeInserted(startPosition, newData.size)
    }

    private fun releaseVideo(entity: ConstraintEntity) {
        // Only direct children are checked, so videos nested deeper are not released here.
        for (viewEntity in entity.mChildren) {
            if (viewEntity is VideoEntity) {
                viewEntity.releaseVideo()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val linearLayout: JSONObject? = mLayoutJson[viewType]
        val childEntity: ConstraintEntity = createChildEntity(parent.getContext(), linearLayout)
        // If an entry with the same hash already exists, its videos are released before it is
        // replaced.
        val key: Int = childEntity.hashCode()
        if (mLayoutData.containsKey(key)) {
            val entity: ConstraintEntity? = mLayoutData.remove(key)
            if (entity != null) {
                releaseVideo(entity)
            }
        }
        mLayoutData.put(key, childEntity)
        val view: View = childEntity.getView(parent.getContext(), parent)!!
        return ViewHolder(view, viewType)
    }

    private fun createChildEntity(context: Context, json: JSONObject?): ConstraintEntity {
        val childEntity = ConstraintEntity()
        childEntity.mAnimParser = AnimParser()
        childEntity.mParentEntity = DefaultViewGroupEntity()
        childEntity.mCardIdentify = mCardIdentify
        // Throws if no template exists for the requested view type.
        childEntity.parseFromJson(context, mAppCxt, json!!, mSmartApiInfo)
        return childEntity
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getItemId(position: Int): Long {
        // Only positive ids are used, so a missing, zero or negative "itemId" falls back to the
        // default id.
        val itemId = mData[position].optLong("itemId", -1)
        if (itemId > 0) {
            return itemId
        }
        return super.getItemId(position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val jsonObject = mData[position]
        holder.bindTo(jsonObject, position)
    }

    override fun getItemViewType(position: Int): Int {
        // A record without "viewType" uses type 0, so a template for 0 is needed.
        return mData[position].optInt("viewType", 0)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Pauses videos in the item's layout when it leaves the screen, before the holder is
        // reused.
        ApiUtils.pauseVideoInLayout(holder.itemView)
    }

    inner class ViewHolder(itemView: View, viewType: Int) :
        RecyclerView.ViewHolder(itemView) {
        // Child views found in this item, keyed by "viewType#id"
        val mCache: MutableMap<String, View?> = HashMap<String, View?>()
        val viewType: Int
        val mItemView: View

        init {
            mItemView = itemView
            this.viewType = viewType
        }

        fun bindTo(jsonObject: JSONObject, position: Int) {
            try {
                mItemView.getTagRun {
                    val children = jsonObject.optJSONArray("value")
                    if (children != null) {
                        var i = 0
                        val length = children.length()
                        while (i < length) {
                            val child = children.getJSONObject(i)
                            val id = child.optString("id")
                            val viewId = ViewEntity.findViewId(id)
                            // Ids that resolve to no view id are skipped.
                            if (viewId == 0) {
                                i++
                                continue
                            }
                            var view: View? = null
                            // For view type 2 and id "title", the key is "2#title".
                            val viewKey = viewType.toString() + "#" + id
                            if (mCache[viewKey] == null) {
                                // Throws if this item's layout lacks the view, and the catch below
                                // then ends the binding.
                                view = mItemView.findViewById<View?>(viewId)!!
                                mCache.put(viewKey, view)
                            } else {
                                view = mCache[viewKey]
                            }
                            view.getTagRun { entity ->
                                entity.parseFromListData(mItemView.context, child)
                                entity.applyListData(mItemView.context, view!!, mItemView as ViewGroup)
                            }
                            i++
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception stops binding the remaining children, and the stack trace is
                // written only when logging is on.
                if (LogD.showLog()) {
                    LogD.log(e.stackTraceToString())
                }
            }
        }
    }
}
