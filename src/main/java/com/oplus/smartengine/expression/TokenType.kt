/*
 * Regex patterns for whitespace, operators, numbers and references. parse uses them to split input
 * one character at a time, and ElementType reuses the number and reference patterns.
 */
package com.oplus.smartengine.expression

enum class TokenType(val regex: Regex) {
    WHITESPACE(Regex("^\\s$")),
    OPERATOR(Regex("^[()]$|^[\\+\\-\\*/%]$")),
    NUMBER(Regex("^\\d+\\.?\\d+|^\\d+$")),
    REFERENCE(Regex("^[0-9a-zA-Z]+\\.[0-9a-zA-Z]+$")),
}
