/*
 * Supplies one shared coroutine dispatcher backed by a one-thread pool, so work dispatched through
 * it runs one task at a time.
 */
package com.oplus.timeusage.util

import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

// 新建固定为 1 的单线程池
private val threadPool: ExecutorCoroutineDispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()

fun getSingleThreadDispatcher(): CoroutineContext {
    return threadPool
}
