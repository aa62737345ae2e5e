package com.valberen.gdxlite.utils;

/**
 * An object that holds GL or native resources and frees them in dispose().
 */
public interface Disposable {
    void dispose();
}
