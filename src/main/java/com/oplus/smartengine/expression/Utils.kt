/*
 * Resolves an id.field reference to a number. The id string becomes a view id through ViewEntity,
 * the view is looked up under the root ConstraintLayout of the given view, and the field's getter
 * is called by reflection. The result is then parsed as a double. Any missing piece leaves the
 * result at 0.0.
 */
package com.oplus.smartengine.expression

import android.view.View
import com.oplus.smartengine.entity.ViewEntity
import com.oplus.smartengine.utils.ReflectUtil
import com.oplus.smartengine.utils.findRootConstraintLayout
import com.oplus.smartengine.utils.parseDouble
import java.util.Locale

object Utils {
    fun calculateReference(view: View?, idStr: String, fieldName: String): Double {
        var referenceValue: Double? = null
        view?.let {
            val target_id = ViewEntity.findViewId(idStr)
            // An id of 0 skips the lookup, so the reference yields 0.0.
            if (target_id != 0) {
                findRootConstraintLayout(view)
                    .findViewById<View>(target_id).let { child ->
                        val firstUpper = fieldName.substring(0, 1)
                            .uppercase(Locale.ROOT)
                        val otherPart = fieldName.substring(1)
                        // calls the view's getter for the referenced field by reflection
                        ReflectUtil.processFun(
                            child, "get$firstUpper$otherPart"
                        ).parseDouble(0.0).let { value ->
                            if (value != null) referenceValue = value
                        }
                    }
            }
        }
        // If the value was never set, because there was no view, no id or a null parse, 0.0 is
        // returned.
        referenceValue.let {
            return it ?: 0.0
        }
    }
}
