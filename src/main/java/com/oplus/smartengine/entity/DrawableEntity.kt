/*
 * Base holder for a drawable that subclasses build from JSON.
 */
package com.oplus.smartengine.entity

import android.graphics.drawable.Drawable
import org.json.JSONObject

internal abstract class DrawableEntity(jsonObject: JSONObject) {

    var mDrawable: Drawable? = null
}
