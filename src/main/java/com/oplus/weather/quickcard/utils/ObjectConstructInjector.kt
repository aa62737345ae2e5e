/*
 * Routes the creation of HashMaps, ArrayLists and Intents through single functions, so each
 * construction point is one replaceable call.
 */
package com.oplus.weather.quickcard.utils

import android.content.Intent

/**
 * 集中创建常用对象的工具类，构造点以[ConstructorMockPoint]标记
 */
internal object ObjectConstructInjector {

    /**
     * SOURCE retention means the marker is dropped at compile time and only tags functions in the
     * source.
     */
    @Target(AnnotationTarget.FUNCTION)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ConstructorMockPoint

    @JvmStatic
    @ConstructorMockPoint
    public fun <K, V> constructHashMap(): HashMap<K, V> {
        return HashMap()
    }

    @ConstructorMockPoint
    public fun <T> noMoreAction(typeT: T): T {
        return typeT
    }

    @JvmStatic
    @ConstructorMockPoint
    public fun constructIntent( action: String? = null): Intent {
        // A null action yields an Intent with no action.
        return action?.let { Intent(it) }?: Intent()
    }

    @JvmStatic
    @ConstructorMockPoint
    public fun <L : Any> constructArrayList() : ArrayList<L> {
        return ArrayList<L>()
    }
}
