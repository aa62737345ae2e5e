/*
 * Ends all of the parser's animations, then starts its animation for the view on the Default
 * dispatcher.
 */
package com.oplus.smartengine.utils

import android.view.View
import com.oplus.smartengine.AnimParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 开始执行动画
 */
class RunAnimSequence(private val parser: AnimParser, private val view: View) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        parser.endAllAnim()
        // Launched in a new scope rather than the given one, so invoke returns without waiting for
        // runAnim.
        CoroutineScope(Dispatchers.Default).launch {
            parser.runAnim(view)
        }
    }
}
