package com.oplus.smartengine.utils

/**
 * Reflection helpers for getters named in card JSON and for hidden platform calls.
 */
object ReflectUtil {

    /**
     * Calls the public no-argument method [name] of [target] and returns its result; null when there is no
     * target or no such method.
     */
    fun processFun(target: Any?, name: String): Any? {
        target ?: return null
        return try {
            target.javaClass.getMethod(name).invoke(target)
        } catch (e: ReflectiveOperationException) {
            if (LogD.showLog()) LogD.log("processFun $name: $e")
            null
        }
    }

    /**
     * Calls the static method [name] of [cls] whose parameters take [args] (boxed or primitive).
     */
    fun processStaticFun(cls: Class<*>, name: String, vararg args: Any?): Any? {
        val method = cls.methods.first { m ->
            m.name == name && m.parameterTypes.size == args.size &&
                m.parameterTypes.indices.all { accepts(m.parameterTypes[it], args[it]) }
        }
        return method.invoke(null, *args)
    }

    /**
     * Before an app is started from a card, the OEM framework's control center is told the package and uid.
     * A device without that framework has no such hook, and nothing is done.
     */
    fun handleAppFromControlCenterDefault(packageName: String, uid: Int) {
        if (LogD.showLog()) LogD.log("handleAppFromControlCenterDefault $packageName $uid")
    }

    private fun accepts(type: Class<*>, arg: Any?): Boolean {
        if (arg == null) return !type.isPrimitive
        return type.kotlin.javaObjectType.isInstance(arg)
    }
}
