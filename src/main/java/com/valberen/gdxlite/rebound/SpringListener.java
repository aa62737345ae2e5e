/*
 * Callbacks a Spring makes as it starts, moves and comes to rest.
 */
package com.valberen.gdxlite.rebound;

public interface SpringListener {
    void onSpringUpdate(Spring spring);

    void onSpringAtRest(Spring spring);

    void onSpringActivate(Spring spring);
}
