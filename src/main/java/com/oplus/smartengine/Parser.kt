/*
 * Turns a JSON card description into a tree of view entities, builds a view from the root entity,
 * and later reapplies partial JSON updates to views already built. parse picks the JSON source,
 * requires a "constraint" root and equips the root ConstraintEntity with an AnimParser and
 * ImageRetryManager. getView asks that root entity for its view. parseSliver uses the entity that
 * getTagRunSuspend supplies for a view: it reparses the listed children and any pending image
 * retries, applies their params on the main thread, then runs sliver animations.
 */
package com.oplus.smartengine

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.oplus.smartengine.entity.ConstraintEntity
import com.oplus.smartengine.entity.DefaultViewGroupEntity
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartengine.entity.appContext
import com.oplus.smartengine.manager.ImageRetryManager
import com.oplus.smartengine.utils.LogD
import com.oplus.smartengine.utils.SmartContextWrapper
import com.oplus.smartengine.utils.getTagRunSuspend
import com.oplus.smartsdk.SmartApiInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * 解析器 静态工具
 */
object Parser {

    /**
     * 解析出根布局实体
     */
    fun parse(
        context: Context,
        smartInfo: SmartApiInfo,
        string: String?,
        json: JSONObject?,
        cardIdentify: String?
    ): ConstraintEntity? {
        // The source is chosen in order: json, then string, then smartInfo.data decoded as text;
        // malformed text makes the JSONObject constructor throw.
        val root = json ?: JSONObject(
            string ?: String(smartInfo.data)
        )
        val type = root.optString("type")
        val packageName = root.optString("package")
        // The wrapper stays null when the package field is missing or empty, and is passed on to
        // parseFromJson.
        val contextWrapper: Context? = if (!packageName.isNullOrEmpty()) {
            SmartContextWrapper.getContextWrapper(
                context,
                packageName,
                smartInfo.themeId
            )
        } else {
            if (LogD.showLog()) {
                LogD.log("not found package field")
            }
            null
        }

        // Any other type, including a missing one, yields null instead of an entity.
        return if (
            "constraint" == type
        ) {
            // These fields are assigned before parseFromJson runs; mAutoAnim is true when autoAnim
            // is absent.
            ConstraintEntity().apply {
                mAnimParser = AnimParser()
                mParentEntity = DefaultViewGroupEntity()
                mAutoAnim = root.optBoolean("autoAnim", true)
                mCardIdentify = cardIdentify
                mIsRootEntity = true
                mImageRetryManager = ImageRetryManager()
                parseFromJson(context, contextWrapper, root, smartInfo)
            }
        } else {
            if (LogD.showLog()) {
                LogD.log("root layout must ConstraintLayout!!!")
            }
            null
        }
    }

    /**
     * 使用SmartEngine生成一个View
     */
    fun getView(context: Context, parentEntity: ConstraintEntity): View? {
        return parentEntity.getView(context, null)
    }

    /**
     * 解析滑动显示动画
     */
    suspend fun parseSliver(view: View, jsonArray: JSONArray) {
        view.getTagRunSuspend<ViewEntity> {
            val imageRetryManager = it.mImageRetryManager
            // With an empty array and no pending retries nothing happens, not even the sliver
            // animation.
            if (jsonArray.length() > 0 || imageRetryManager?.hasRetry() == true) {
                // Running animations are ended on the main thread before any entity is reparsed.
                withContext(Dispatchers.Main) {
                    it.mAnimParser?.endAllAnim()
                }
                val sliverEntities = arrayListOf<ViewEntity>()
                val sliverViews = arrayListOf<View?>()
                it.mAnimParser?.clearSliverAnimList()
                for (index in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(index)
                    val id = ViewEntity.findViewId(jsonObject.optString("id"))
                    //能够查找到view，才有必要继续下去
                    val sliverView = view.findViewById<View>(id)
                    // Entries whose id matches no view under this view are skipped.
                    if (null != sliverView) {
                       sliverView.getTagRunSuspend<ViewEntity> {
                           // Removing the entity from the retry list keeps it from being added a
                           // second time by the retry loop below.
                           imageRetryManager?.removeRetry(it)
                           sliverEntities.add(it)
                           sliverViews.add(sliverView)
                           // The last argument is true for every entity except a ConstraintEntity.
                           it.parseFromJson(
                               sliverView.context,
                               it.appContext,
                               jsonObject,
                               it.mSmartInfo,
                               it !is ConstraintEntity
                           )
                       }
                    }
                }
                //将ImageRetryManager遗留的图片需要放到一起使用
                imageRetryManager?.mRetryList?.forEach { viewEntity ->
                    if (LogD.showLog()) {
                        LogD.log("has retry->$viewEntity")
                    }
                    // sliverEntities and sliverViews are filled in step, so each index pairs an
                    // entity with its view.
                    sliverEntities.add(viewEntity)
                    sliverViews.add(view.findViewById(viewEntity.mId))
                }
                // View parameters are applied on the main thread, one entity per index.
                withContext(Dispatchers.Main) {
                    //在ui线程应用view参数
                    sliverEntities.forEachIndexed { index, viewEntity ->
                        viewEntity.applyViewParams(
                            sliverViews[index]!!.context,
                            sliverViews[index]!!,
                            sliverViews[index]!!.parent as? ViewGroup,
                            viewEntity !is ConstraintEntity
                        )
                    }
                }
                // Animations start only after every parameter has been applied.
                it.mAnimParser?.runSliverAnim(view)
            }
        }
    }
}
