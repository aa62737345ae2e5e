package com.oplus.smartengine.expression

/**
 * One token of an expression: its type, its text, and its operator priority (higher binds tighter).
 */
data class Element(val type: ElementType, val value: String, val priority: Int)
