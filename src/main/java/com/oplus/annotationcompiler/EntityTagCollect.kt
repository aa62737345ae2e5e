/*
 * Maps a layout tag name to a newly built entity object for the smart engine. Sixteen fixed tag
 * names each produce a fresh instance of one entity class, so no entity is shared between calls.
 * Any other name is offered first to CustomCollect and then to DelegateCollect, and both receive
 * the tag and the possibly null context.
 */
package com.oplus.annotationcompiler

import android.content.Context
import com.oplus.smartengine.CustomCollect
import com.oplus.smartengine.DelegateCollect
import com.oplus.smartengine.entity.ButtonEntity
import com.oplus.smartengine.entity.ConstraintEntity
import com.oplus.smartengine.entity.CustomViewEntity
import com.oplus.smartengine.entity.EditTextEntity
import com.oplus.smartengine.entity.ImageEntity
import com.oplus.smartengine.entity.ListEntity
import com.oplus.smartengine.entity.LottieEntity
import com.oplus.smartengine.entity.ProgressEntity
import com.oplus.smartengine.entity.ReflectEntity
import com.oplus.smartengine.entity.RoundImageEntity
import com.oplus.smartengine.entity.ShapeableImageEntity
import com.oplus.smartengine.entity.TextEntity
import com.oplus.smartengine.entity.VideoEntity
import com.oplus.smartengine.entity.compound.CheckBoxEntity
import com.oplus.smartengine.entity.compound.RadioButtonEntity
import com.oplus.smartengine.entity.compound.SwitchEntity

object EntityTagCollect {

    /**
     * Creates the entity for a built-in tag; unknown tags fall back to custom or delegate entities.
     */
    fun createView(tag: String, context: Context?): Any? {
        // Matching is exact and case-sensitive, so "Text" or "text " hits no branch and goes to
        // the fallback lookup.
        return when (tag) {
            "button" -> ButtonEntity()
            "checkBox" -> CheckBoxEntity()
            "constraint" -> ConstraintEntity()
            "custom" -> CustomViewEntity()
            "editText" -> EditTextEntity()
            "image" -> ImageEntity()
            "list" -> ListEntity()
            "lottie" -> LottieEntity()
            "progress" -> ProgressEntity()
            "radioButton" -> RadioButtonEntity()
            "remoteView" -> ReflectEntity()
            "roundImage" -> RoundImageEntity()
            "shapeableImage" -> ShapeableImageEntity()
            "switch" -> SwitchEntity()
            "text" -> TextEntity()
            "video" -> VideoEntity()
            else -> {
                // A non-null result here wins; tryInflate runs only when this returns null, and
                // its result is returned unchanged.
                val delegateEntity = CustomCollect.getDelegateEntity(tag, context)
                delegateEntity ?: DelegateCollect.tryInflate(tag, context)
            }
        }
    }
}
