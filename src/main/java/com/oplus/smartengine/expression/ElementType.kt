/*
 * Types of expression elements, each matched by a regex. getElement takes the first constant whose
 * pattern matches, so declaration order decides which type a token gets.
 */
package com.oplus.smartengine.expression

enum class ElementType(val regex: Regex) {
    SUFFIX_LEFT_PARENTHESIS_OPERATOR(Regex("^\\($")),
    SUFFIX_RIGHT_PARENTHESIS_OPERATOR(Regex("^\\)$")),
    ARITHMETIC_ADD_OPERATOR(Regex("^[+]$")), //加
    ARITHMETIC_SUB_OPERATOR(Regex("^[-]$")), //减
    ARITHMETIC_MULTI_OPERATOR(Regex("^[*]$")), //乘
    ARITHMETIC_DIV_OPERATOR(Regex("^[/]$")), //除
    ARITHMETIC_MOD_OPERATOR(Regex("^[%]$")), //取余
    /**
     * Same pattern as subtraction, so the default scan never picks it; the parser assigns it
     * explicitly.
     */
    LOGIC_NEGATIVE_OPERATOR(Regex("^[-]$")), //取负
    NUMBER(TokenType.NUMBER.regex),
    REFERENCE(TokenType.REFERENCE.regex), //A.B
}
