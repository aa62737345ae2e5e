/*
 * Operator helpers for ElementType, plus getElement, which turns a token string into an Element
 * with a precedence value. The parser uses getElement, the postfix converter uses the
 * classification helpers, and the evaluator uses the apply helpers.
 */
package com.oplus.smartengine.expression

/**
 * a is the left operand and b the right. Division or remainder by 0.0 follows IEEE doubles, giving
 * Infinity or NaN rather than throwing.
 */
fun ElementType.useArithmeticOperator(a: Double, b: Double): Double =
    when (this) {
        ElementType.ARITHMETIC_ADD_OPERATOR -> a + b
        ElementType.ARITHMETIC_SUB_OPERATOR -> a - b
        ElementType.ARITHMETIC_MULTI_OPERATOR -> a * b
        ElementType.ARITHMETIC_DIV_OPERATOR -> a / b
        ElementType.ARITHMETIC_MOD_OPERATOR -> a % b
        else -> 0.0
    }

fun ElementType.useLogicOperator(a: Double): Double =
    when (this) {
        ElementType.LOGIC_NEGATIVE_OPERATOR -> 0.0 - a
        else -> 0.0
    }

/**
 * Includes unary negation, so infixToSuffix stacks it like the binary operators.
 * isArithmeticOperator below leaves it out because the evaluator pops only one operand for it.
 */
fun ElementType.isArithmeticAndLogicOperator(): Boolean =
    when (this) {
        ElementType.ARITHMETIC_ADD_OPERATOR,
        ElementType.ARITHMETIC_SUB_OPERATOR,
        ElementType.ARITHMETIC_MULTI_OPERATOR,
        ElementType.ARITHMETIC_DIV_OPERATOR,
        ElementType.ARITHMETIC_MOD_OPERATOR,
        ElementType.LOGIC_NEGATIVE_OPERATOR,
        -> true
        else -> false
    }

fun ElementType.isArithmeticOperator(): Boolean =
    when (this) {
        ElementType.ARITHMETIC_ADD_OPERATOR,
        ElementType.ARITHMETIC_SUB_OPERATOR,
        ElementType.ARITHMETIC_MULTI_OPERATOR,
        ElementType.ARITHMETIC_DIV_OPERATOR,
        ElementType.ARITHMETIC_MOD_OPERATOR,
        -> true
        else -> false
    }

fun getElement(
    str: String,
    castType: ElementType? = null,
): Element? {
    // Without a cast type, the first matching constant wins, and REFERENCE is the fallback. So "-"
    // becomes subtraction, "12.5" a NUMBER, and "abc" or "1.2.3" a REFERENCE.
    if (null == castType) {
        var type = ElementType.REFERENCE
        ElementType.values().run {
            for (it in this) {
                if (it.regex.matches(str)) {
                    type = it
                    break
                }
            }
        }
        return getElement(str, type)
    }

    // Precedence: + and - are 80; *, / and % are 90; negation is 100; parentheses are 110; numbers
    // and references stay 0.
    var elementPriority = 0
    when (castType) {
        ElementType.ARITHMETIC_ADD_OPERATOR,
        ElementType.ARITHMETIC_SUB_OPERATOR,
        -> {
            elementPriority = 80
        }

        ElementType.ARITHMETIC_MULTI_OPERATOR,
        ElementType.ARITHMETIC_DIV_OPERATOR,
        ElementType.ARITHMETIC_MOD_OPERATOR,
        -> {
            elementPriority = 90
        }

        ElementType.LOGIC_NEGATIVE_OPERATOR -> {
            elementPriority = 100
        }

        ElementType.SUFFIX_LEFT_PARENTHESIS_OPERATOR,
        ElementType.SUFFIX_RIGHT_PARENTHESIS_OPERATOR,
        -> {
            elementPriority = 110
        }

        else -> {}
    }

    return Element(
        type = castType,
        value = str,
        priority = elementPriority,
    )
}
