/*
 * Turns an expression string into postfix elements in two steps: parse, then infixToSuffix. parse
 * walks the string one character at a time. Whitespace ends the pending operand, operator
 * characters become one-character elements, and all other characters collect in a buffer.
 * infixToSuffix then applies operator precedence with a stack to produce the postfix order that
 * ExpressionHelper evaluates.
 */
package com.oplus.smartengine.expression

import java.util.Stack

class TokenParser {

    fun parse(value: String): List<Element> {
        val elementList = mutableListOf<Element>()
        val buffer = StringBuilder()
        // Flushes the buffered characters as a single operand element, typed by getElement.
        fun addElementAndClear(elementList: MutableList<Element>, buffer: StringBuilder) {
            if (buffer.isNotEmpty()) {
                getElement(buffer.toString())?.let {
                    elementList.add(it)
                }
                buffer.clear()
            }
        }
        for (i in value.indices) {
            value[i].let {
                val char = it.toString()
                if (TokenType.WHITESPACE.regex.matches(char)) {
                    addElementAndClear(elementList, buffer)
                } else if (TokenType.OPERATOR.regex.matches(char)) {
                    ElementType.SUFFIX_LEFT_PARENTHESIS_OPERATOR.let { type ->
                        if (type.regex.matches(char)) {
                            getElement(char, type)?.let { newElement -> elementList.add(newElement) }
                        } else ElementType.SUFFIX_RIGHT_PARENTHESIS_OPERATOR.let { type ->
                            if (type.regex.matches(char)) {
                                // The pending operand is flushed first so that it comes before the
                                // ")".
                                addElementAndClear(elementList, buffer)
                                getElement(char, type)?.let { newElement -> elementList.add(newElement) }
                            } else {
                                var logicNegative = false
                                // An operator right after buffered characters is binary. The
                                // operand is flushed, and getElement(char) then makes "-" a
                                // subtraction.
                                if (buffer.isNotEmpty()) {
                                    getElement(buffer.toString())?.let { newElement -> elementList.add(newElement) }
                                    buffer.clear()
                                } else if (ElementType.LOGIC_NEGATIVE_OPERATOR.regex.matches(char)) {
                                    if (elementList.isNotEmpty()) {
                                        val lastElement = elementList.last()
                                        if (lastElement.type.name == ElementType.SUFFIX_RIGHT_PARENTHESIS_OPERATOR.name
                                            || lastElement.type.name == ElementType.NUMBER.name
                                            || lastElement.type.name == ElementType.REFERENCE.name
                                        ) {
                                            // stay default
                                        } else {
                                            logicNegative = true
                                        }
                                    } else {
                                        logicNegative = true
                                    }
                                }
                                val newElement =
                                    if (logicNegative) getElement(char, ElementType.LOGIC_NEGATIVE_OPERATOR)
                                    else getElement(char)
                                newElement?.let { element -> elementList.add(element) }
                            }
                        }
                    }
                } else buffer.append(it)
            }
        }
        // Emits the final operand, which has no trailing operator or space to flush it.
        addElementAndClear(elementList, buffer)
        return elementList
    }

    /**
     * Pops one entry per call. It returns true to keep the loop going while the entry is an
     * operator, which goes to the output. On "(" it returns false, and the "(" is dropped so
     * parentheses never reach the output. An empty stack also ends the loop, so an unmatched ")"
     * has no effect.
     */
    private fun handleSuffixElement(
        stack: Stack<Element>,
        elements: MutableList<Element>,
    ): Boolean {
        if (stack.isNotEmpty()) {
            val element = stack.pop()
            if (element.type != ElementType.SUFFIX_LEFT_PARENTHESIS_OPERATOR) {
                elements.add(element)
                return true
            }
        }
        return false
    }


    /**
     * Pops while the top is an operator of equal or higher priority, unless the new operator is a
     * negation, which waits for its operand. Equal priority pops, so
     * "8-3-2" becomes 8 3 - 2 -, which is 3. Since "(" is not an operator, it halts the popping.
     */
    private fun handleOperatorElement(
        newElement: Element,
        stack: Stack<Element>,
        elements: MutableList<Element>,
    ): Boolean {
        if (stack.isNotEmpty()) {
            val element = stack.peek()
            if ((element.type.isArithmeticAndLogicOperator())
                && newElement.type != ElementType.LOGIC_NEGATIVE_OPERATOR
                && element.priority >= newElement.priority
            ) {
                elements.add(stack.pop())
                return true
            }
        }
        return false
    }


    /**
     * Operands go straight to the output. "(" is pushed, ")" unwinds to its "(", and each operator
     * first pops stacked operators of equal or higher precedence. For "2+3*4", * (90) does not pop
     * + (80), so the output is 2 3 4 * +. A negation pops nothing: "2*-3" gives 2 3 neg *, which
     * is -6.
     */
    fun infixToSuffix(inFixElements: List<Element>): List<Element> {
        val elements = mutableListOf<Element>()
        val stack = Stack<Element>()
        for (element in inFixElements) {
            if (element.type == ElementType.NUMBER || element.type == ElementType.REFERENCE) {
                elements.add(element)
            } else if (element.type == ElementType.SUFFIX_LEFT_PARENTHESIS_OPERATOR) {
                stack.push(element)
            } else if (element.type == ElementType.SUFFIX_RIGHT_PARENTHESIS_OPERATOR) {
                while (handleSuffixElement(stack, elements));
            } else if (element.type.isArithmeticAndLogicOperator()) {
                while (handleOperatorElement(element, stack, elements));
                stack.push(element)
            }
        }
        // Leftover entries, including any unmatched "(", are appended; the evaluator has no branch
        // for "(" and skips it.
        while (stack.isNotEmpty()) {
            elements.add(stack.pop())
        }
        return elements
    }
}
