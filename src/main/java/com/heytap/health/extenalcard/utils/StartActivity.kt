package com.heytap.health.extenalcard.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

private const val TAG = "HealthStartActivity"

/**
 * Opens a health-app deep link (healthap://...) in a new task. A link that no app handles is only
 * logged. No caller sets the flag, and nothing says what it asks for, so it changes nothing.
 */
fun startActivity(context: Context, uri: String, flag: Boolean) {
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    } catch (e: Exception) {
        Log.w(TAG, "startActivity $uri failed: $e")
    }
}

@JvmName("startActivityFrom")
fun Context.startActivity(uri: String, flag: Boolean) = startActivity(this, uri, flag)
