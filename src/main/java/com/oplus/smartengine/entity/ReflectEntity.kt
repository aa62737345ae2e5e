/*
 * Hosts a view whose behavior comes from an IEngineView class that is loaded by name from the host
 * app's own APK. customParseFromJson loads the class once, keeps an instance in mEngineView and
 * caches its no-argument constructor per class name, with one DexClassLoader per package; both
 * caches are maps shared by all instances. Parsing, list-data and lifecycle calls are forwarded to
 * mEngineView, while createView builds its view from a fresh instance made from the cached
 * constructor. customParseFromJson must therefore succeed for a class before createView returns
 * anything but null.
 */
package com.oplus.smartengine.entity

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup

import com.oplus.smartengine.utils.LogD
import com.oplus.smartenginecustomlib.IEngineView

import dalvik.system.DexClassLoader

import java.lang.reflect.Constructor

import org.json.JSONObject

class ReflectEntity : ViewEntity() {
    /**
     * Receives the parse, apply and lifecycle calls; while it stays null, because loading failed
     * or never ran, every forward does nothing.
     */
    private var mEngineView: IEngineView? = null
    var mClassName: String? = null

    /**
     * Invalid until the class named by className has been loaded as an IEngineView.
     */
    fun isInvalid(): Boolean {
        return mClassName?.let { ENGINE_VIEW_CACHE[it] } == null
    }

    /**
     * Exceptions from instantiation or from the plugin's createView are logged and turn into a
     * null view. Creation slower than 32 ms is logged only when LogD logging is on.
     */
    override fun createView(context: Context): View? {
        try {
            val timeStart = SystemClock.uptimeMillis()
            appContext?.also { ctx ->
                mClassName?.let { className ->
                    val loadedClass = ENGINE_VIEW_CACHE[className]?.newInstance()
                    // The view is built by a new instance from the cached constructor, a different
                    // object from mEngineView.
                    if (loadedClass is IEngineView) {
                        val view = loadedClass.createView(ctx)
                        if (LogD.showLog()) {
                            val timeEnd = SystemClock.uptimeMillis()
                            val timeUse = timeEnd - timeStart
                            if (timeUse > 32) {
                                LogD.log("ReflectEntity:$mClassName createView use $timeUse ms")
                            }
                        }
                        return view
                    }
                }
            }
        } catch (e: Exception) {
            if (LogD.showLog()) {
                LogD.log("ReflectEntity:$mClassName createView error:${e.stackTraceToString()}")
            }
        }
        return null
    }

    override fun customApplyListData(context: Context, view: View, group: ViewGroup?) {
        mEngineView?.customApplyListData(context, view, group)
    }

    override fun customParseFromJson(context: Context, jsonObject: JSONObject) {
        // optString gives an empty string for a missing key, and the check below then skips
        // loading.
        mClassName = jsonObject.optString("className")
        // Once mEngineView is set, later parses keep the same implementation even if className
        // changes.
        if (mEngineView == null && !mClassName.isNullOrEmpty()) {
            var loadedClass: Any? = null
            mClassName?.let { className ->
                val cacheClass = ENGINE_VIEW_CACHE[className]
                if (cacheClass == null) {
                    val timeStart = SystemClock.uptimeMillis()
                    appContext?.also { ctx ->
                        //the apk file is not record
                        var dexClassLoader = CLASSLOADER_CACHE[ctx.packageName]
                        if (dexClassLoader == null) {
                            // The parent is this class's own loader, so IEngineView resolves to
                            // the same interface type on both sides, and the is-check below
                            // depends on that. dataDir is passed as the optimized-output
                            // directory.
                            ctx.applicationInfo?.also { applicationInfo ->
                                dexClassLoader = DexClassLoader(
                                    applicationInfo.sourceDir,
                                    applicationInfo.dataDir,
                                    applicationInfo.nativeLibraryDir,
                                    ReflectEntity::class.java.classLoader
                                )
                                CLASSLOADER_CACHE[ctx.packageName] = dexClassLoader!!
                            }
                        }
                        dexClassLoader?.also {
                            // loadClass and newInstance throw on a missing class or constructor;
                            // nothing here catches them, so the error leaves customParseFromJson.
                            val classLoader = it.loadClass(className)
                            val classObj = classLoader.newInstance()
                            // Only IEngineView classes are cached. Otherwise the cache stays
                            // empty, isInvalid stays true and the load is tried again on the next
                            // parse.
                            if (classObj is IEngineView) {
                                mEngineView = classObj
                                ENGINE_VIEW_CACHE[className] = classLoader.getConstructor()
                                if (LogD.showLog()) {
                                    val timeEnd = SystemClock.uptimeMillis()
                                    val timeUse = timeEnd - timeStart
                                    if (timeUse > 100) {
                                        LogD.log("ReflectEntity:$mClassName reflect class use $timeUse ms")
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // On a cache hit each entity gets its own fresh instance, so entities of the
                    // same class do not share mEngineView state.
                    loadedClass = cacheClass.newInstance()
                    if (loadedClass is IEngineView) {
                        mEngineView = loadedClass as IEngineView
                    }
                }
            }
        }
        // Runs on every parse, including the one that just loaded the class, so the plugin also
        // receives this JSON.
        mEngineView?.customParseFromJson(context, jsonObject)
    }

    override fun customParseFromListData(context: Context, jsonObject: JSONObject) {
        mEngineView?.customParseFromListData(context, jsonObject)
    }

    override fun setViewParams(context: Context, view: View, group: ViewGroup?) {
        mEngineView?.setViewParams(context, view, group)
    }

    override fun onVisible(view: View?) {
        mEngineView?.onVisible(view)
    }

    override fun onRelease(view: View?) {
        mEngineView?.onRelease(view)
    }

    override fun onInVisible(view: View?) {
        mEngineView?.onInVisible(view)
    }

    companion object {
        /**
         * Shared by every ReflectEntity instance; nothing here removes entries.
         */
        private val ENGINE_VIEW_CACHE = mutableMapOf<String, Constructor<*>>()
        private val CLASSLOADER_CACHE = mutableMapOf<String, ClassLoader>()
    }
}
