/*
 * Receives the start, movement and end of a long press.
 */
package com.oplus.weathereffect.controller;

public interface LongTouchListener {
    void onLongTouchDown();
    void onLongTouchUp();
    void onLongTouchMove(float x, float y, float dx, float dy);
}
