/*
 * Unchecked exception for library failures, built from a message alone or from a message with its
 * underlying cause attached.
 */
package com.valberen.gdxlite.utils;

public class GdxRuntimeException extends RuntimeException {
    public GdxRuntimeException(String message) {
        super(message);
    }

    public GdxRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
