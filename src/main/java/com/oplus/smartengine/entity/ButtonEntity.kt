/*
 * A TextEntity whose createView makes a Button and inherits all other behaviour unchanged.
 */
package com.oplus.smartengine.entity

import android.content.Context
import android.view.View
import android.widget.Button

/**
 * Description 描述BUTTON对象的实体
 */
 open class ButtonEntity : TextEntity() {
    override fun createView(context: Context): View {
        return Button(context)
    }
 }
