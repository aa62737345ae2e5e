/*
 * Collects animation entities from per-view JSON and plays them as chains, where each entity
 * starts after the entity whose id matches its after value. parserAnim keeps at most one main
 * entity per view id, held in both a SparseArray and a list, while sliver entities only build up
 * until clearSliverAnimList. runAnim or runSliverAnim groups its list by after id, starts the
 * group under the empty key, and each finished entity then starts the group keyed by its own id.
 * endAllAnim clears both group maps and ends every entity, including the click animation.
 */
package com.oplus.smartengine

import android.util.SparseArray
import android.view.View
import com.oplus.smartengine.entity.AnimEntity
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

class AnimParser {
    private val mSliverAnimEntityList = CopyOnWriteArrayList<AnimEntity>()
    private val mSliverAnimSetMap = hashMapOf<String, CopyOnWriteArrayList<AnimEntity>>()
    private val mAnimEntityMap = SparseArray<AnimEntity>()
    private val mAnimEntityList = CopyOnWriteArrayList<AnimEntity>()
    private val mAnimSetMap = hashMapOf<String, CopyOnWriteArrayList<AnimEntity>>()
    private var mClickAnim: AnimEntity? = null
    fun hasAnim(): Boolean {
        return mAnimEntityList.size > 0
    }

    fun setClickAnim(clickAnim: AnimEntity) {
        mClickAnim = clickAnim
    }

    /**
     * With no anim object, any entity parsed earlier for this view id is dropped; otherwise the
     * old entity is replaced, so a view never has two main entities in the list.
     */
    fun parserAnim(jsonObject: JSONObject, id: Int) {
        val sliverAnim = jsonObject.optJSONObject("sliverAnim")
        val anim = jsonObject.optJSONObject("anim")
        if (anim == null) {
            val animEntity = mAnimEntityMap.get(id)
            if (animEntity != null) {
                mAnimEntityList.remove(animEntity)
                mAnimEntityMap.remove(id)
            }
        } else {
            mAnimEntityMap.get(id)?.let { mAnimEntityList.remove(it) }
            mAnimEntityMap.put(id, parserAnimInternal(anim, mAnimEntityList, id))
        }
        // Sliver entries are not matched by view id, so repeated parses add more until
        // clearSliverAnimList.
        if (sliverAnim != null) {
            parserAnimInternal(sliverAnim, mSliverAnimEntityList, id)
        }
    }

    fun clearSliverAnimList() {
        mSliverAnimEntityList.clear()
    }

    private fun parserAnimInternal(
        jsonObject: JSONObject,
        list: CopyOnWriteArrayList<AnimEntity>,
        id: Int
    ): AnimEntity {
        val animEntity = AnimEntity()
        animEntity.mId = jsonObject.optString("id")
        animEntity.mAnimSet = jsonObject.optJSONArray("animSet")
        animEntity.mAfterId = jsonObject.optString("after")
        animEntity.mAttachViewId = id
        list.add(animEntity)
        return animEntity
    }

    private fun runAnimInternal(
        hostView: View,
        animEntity: AnimEntity,
        animSetMap: HashMap<String, CopyOnWriteArrayList<AnimEntity>>
    ) {
        // The attach id is looked up as a view id under hostView; if no view is found, this entity
        // and the whole chain after it are skipped.
        val attachView = hostView.findViewById<View>(animEntity.mAttachViewId)
        if (attachView != null) {
            animEntity.handleSelfAnim(attachView) {
                //动画执行完成之后开启后续动画
                val animId = animEntity.mId
                if (animId.isNullOrEmpty().not()) {
                    val animEntityList = animSetMap[animId]
                    animEntityList?.forEach {
                        runAnimInternal(hostView, it, animSetMap)
                    }
                }
            }
        }
    }

    fun endAllAnim() {
        mAnimSetMap.clear()
        mSliverAnimSetMap.clear()
        mClickAnim?.endAllAnim()
        mAnimEntityList.forEach {
            it.endAllAnim()
        }
        mSliverAnimEntityList.forEach {
            it.endAllAnim()
        }
    }
    
    fun runSliverAnim(hostView: View?){
        runAnimInternal(hostView, mSliverAnimEntityList, mSliverAnimSetMap)
    }

    fun runAnim(hostView: View?) {
        runAnimInternal(hostView, mAnimEntityList, mAnimSetMap)
    }

    private fun runAnimInternal(
        hostView: View?,
        animEntityList: CopyOnWriteArrayList<AnimEntity>,
        animSetMap: HashMap<String, CopyOnWriteArrayList<AnimEntity>>
    ) {
        hostView ?: return
        animEntityList.forEach { animEntity ->
            val afterId = animEntity.mAfterId ?: return@forEach
            (animSetMap[afterId] ?: CopyOnWriteArrayList<AnimEntity>().apply {
                animSetMap[afterId] = this
            }).apply {
                add(animEntity)
            }
        }
        // Only entities whose after value is empty start here, since optString gives an empty
        // string for a missing key; the rest wait for the completion callback of their
        // predecessor.
        animSetMap[""]?.forEach {
            runAnimInternal(hostView, it, animSetMap)
        }
    }
}
