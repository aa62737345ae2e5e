/*
 * Unchecked exception that carries only a reason message.
 */
package com.oplus.weathereffect;

/**
 * 异常
 */
public class WERuntimeException extends RuntimeException {

    public WERuntimeException(String reason) {
        super(reason);
    }

}
