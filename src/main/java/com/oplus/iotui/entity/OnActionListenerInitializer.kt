package com.oplus.iotui.entity

/**
 * Creates the action listener for the given entity.
 */
 internal class OnActionListenerInitializer(val entity: UDeviceActionContainerEntity): () -> OnActionListenerImpl {
     /**
      * Each call returns a new listener bound to the same entity.
      */
     override fun invoke(): OnActionListenerImpl{
        return OnActionListenerImpl(this)
     }
}
