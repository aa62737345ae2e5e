/*
 * Evaluates an infix arithmetic string against a view. The text is tokenized, reordered into
 * postfix by TokenParser, and then folded on a stack of doubles. References such as id.field are
 * resolved through Utils.calculateReference, using the view passed in. Any exception along the way
 * makes the result 0.0.
 */
package com.oplus.smartengine.expression

import android.view.View
import java.util.Stack

object ExpressionHelper {

    fun calculate(view: View?, str: String): Double {
        return try {
            TokenParser().let { tokenParser ->
                calculateSuffixElement(
                    view,
                    tokenParser.infixToSuffix(
                        tokenParser.parse(str)
                    )
                )
            }
        } catch (e: Exception) {
            // A failure therefore returns 0.0, the same value a valid expression can produce.
            e.printStackTrace()
            0.0
        }
    }


    private fun calculateSuffixElement(view: View?, list: List<Element>): Double {
        val stack = Stack<Double>()
        list.forEach {
            if (it.type == ElementType.NUMBER) {
                stack.push(it.value.toDouble())
            } else if (it.type.isArithmeticOperator()) {
                // The first pop is the right operand. For the postfix 8 3 -, v1 = 3 and v2 = 8,
                // giving 8 - 3 = 5. A missing operand counts as 0.0.
                val v1 = if (stack.isNotEmpty()) stack.pop() else 0.0
                val v2 = if (stack.isNotEmpty()) stack.pop() else 0.0
                stack.push(it.type.useArithmeticOperator(v2, v1))
            } else if (it.type == ElementType.LOGIC_NEGATIVE_OPERATOR) {
                val v1 = if (stack.isNotEmpty()) stack.pop() else 0.0
                stack.push(it.type.useLogicOperator(v1))
            } else if (it.type == ElementType.REFERENCE) {
                // A reference token with no dot makes split[1] throw, and calculate turns that
                // into 0.0.
                val split = it.value.split(".")
                val id = split[0]
                val field = split[1]
                stack.push(Utils.calculateReference(view, id, field))
            }
        }
        // Only the top value is returned; anything left beneath it is ignored.
        var result = 0.0
        if (stack.isNotEmpty())
            result = stack.pop()
        return result
    }

}
