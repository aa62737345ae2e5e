/*
 * Builds view intents for card taps without starting them: one opens the calendar home view, the
 * other opens an event detail content URI. Both target the same package and add
 * FLAG_ACTIVITY_NEW_TASK. Each carries cardId under "page_params_from" only when it is non-empty.
 */
package com.coloros.calendar.quickcard.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

object StartActivityHelper {

    private const val TAG = "Calendar_StartActivityHelper"

    fun gotoHomeActivity(context: Context?, cardId: String?): Intent {
        Log.d(TAG, "gotoHomeActivity == cardId:$cardId")
        return Intent(Intent.ACTION_VIEW).apply {
            setPackage("com.coloros.calendar")
            // Replaces the ACTION_VIEW that was passed to the constructor.
            action = "oplus.intent.calendar.ALL_IN_ONE_VIEW"
            addCategory(Intent.CATEGORY_DEFAULT)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (!cardId.isNullOrEmpty()) {
                putExtra(
                    ("page_params_from"), (cardId)
                )
            }
        }
    }

    fun gotoEventDetailActivity(context: Context?, cardId: String?, itemData: CardItemBean): Intent {
        return Intent(Intent.ACTION_VIEW).apply {
            val packName = if (itemData.isLocal) "content://com.coloros.calendar/events/" else "content://com.android.calendar/events/"
            data = Uri.parse(packName + itemData.eventId)
            setPackage("com.coloros.calendar")
            putExtra("beginTime", itemData.startTime)
            putExtra("endTime", itemData.endTime)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (!cardId.isNullOrEmpty()) {
                putExtra(
                    ("page_params_from"), (cardId)
                )
            }
        }

    }
}
