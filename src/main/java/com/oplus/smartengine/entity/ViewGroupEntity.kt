/*
 * Base for container entities: subclasses parse a child entity's layout params from JSON, then
 * apply them to its view.
 */
package com.oplus.smartengine.entity

import android.view.View
import android.view.ViewGroup
import org.json.JSONObject

abstract class ViewGroupEntity : ViewEntity() {
    abstract fun parseLayoutParams(json: JSONObject, entity: ViewEntity)
    abstract fun applyLayoutParams(entity: ViewEntity, view: View, group: ViewGroup?)
}
