/*
 * Holds a child's unparsed width and height strings, defaulting to "0".
 */
package com.oplus.smartengine.entity

open class LayoutParamsEntity(
    var mWidth: String = "0",
    var mHeight: String = "0"
) {

    companion object
}
