package com.oplus.smartengine.manager

import com.oplus.smartengine.entity.ViewEntity

/**
 * The entities of one card whose images failed to load. The next refresh of the card applies them again:
 * reading [mRetryList] hands them out and empties the list, and a new failure adds the entity back.
 */
class ImageRetryManager {

    private val mRetries = LinkedHashSet<ViewEntity>()

    val mRetryList: List<ViewEntity>
        get() = synchronized(mRetries) {
            ArrayList(mRetries).also { mRetries.clear() }
        }

    fun addRetry(entity: ViewEntity) {
        synchronized(mRetries) { mRetries.add(entity) }
    }

    fun removeRetry(entity: ViewEntity) {
        synchronized(mRetries) { mRetries.remove(entity) }
    }

    fun hasRetry(): Boolean = synchronized(mRetries) { mRetries.isNotEmpty() }
}
