package com.oplus.smartengine.manager

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.oplus.smartengine.utils.LogD

/**
 * A card whose provider can't be reached is brought up by binding the service its app named through
 * setBindServiceToCPData. The message is kept by its content, the card's identity, which the service gets
 * as the bind intent's "content" extra; the binding lasts until the card's message is removed.
 */
object BindServiceManager {

    private const val EXTRA_CONTENT = "content"

    private class Message(val packageName: String, val className: String) {
        var connection: ServiceConnection? = null
        var context: Context? = null
        var connected = false
        val waiting = ArrayList<() -> Unit>()
    }

    private val mMessages = HashMap<String, Message>()

    fun putBindServiceMessage(packageName: String, className: String, content: String) {
        synchronized(mMessages) {
            mMessages.remove(content)?.let { unbind(it) }
            mMessages[content] = Message(packageName, className)
        }
    }

    fun removeBindMessage(cardIdentify: String) {
        synchronized(mMessages) { mMessages.remove(cardIdentify) }?.let { unbind(it) }
    }

    /**
     * Runs onBound once the card's service is connected; at once when it already is, or when the card has no
     * service to bind.
     */
    fun bind(context: Context, cardIdentify: String, onBound: () -> Unit) {
        val message = synchronized(mMessages) { mMessages[cardIdentify] }
        if (message == null) {
            onBound()
            return
        }
        synchronized(message) {
            if (!message.connected) {
                message.waiting.add(onBound)
                if (message.connection == null) {
                    connect(context.applicationContext ?: context, cardIdentify, message)
                }
                return
            }
        }
        onBound()
    }

    private fun connect(context: Context, content: String, message: Message) {
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                val waiting = synchronized(message) {
                    message.connected = true
                    ArrayList(message.waiting).also { message.waiting.clear() }
                }
                waiting.forEach { it() }
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                synchronized(message) { message.connected = false }
            }
        }
        val intent = Intent().setClassName(message.packageName, message.className).putExtra(EXTRA_CONTENT, content)
        val bound = try {
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            if (LogD.showLog()) LogD.log("BindServiceManager bind $intent: $e")
            false
        }
        if (bound) {
            message.connection = connection
            message.context = context
        } else {
            // Nothing will connect: the waiting calls go on without the service.
            val waiting = ArrayList(message.waiting).also { message.waiting.clear() }
            waiting.forEach { it() }
        }
    }

    private fun unbind(message: Message) {
        val connection = message.connection ?: return
        try {
            message.context?.unbindService(connection)
        } catch (e: Exception) {
            if (LogD.showLog()) LogD.log("BindServiceManager unbind: $e")
        }
        message.connection = null
        message.connected = false
    }
}
