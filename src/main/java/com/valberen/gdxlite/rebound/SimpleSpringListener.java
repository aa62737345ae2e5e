package com.valberen.gdxlite.rebound;

/**
 * A SpringListener whose methods do nothing, for listeners that override only some.
 */
public class SimpleSpringListener implements SpringListener {
    @Override
    public void onSpringUpdate(Spring spring) {
    }

    @Override
    public void onSpringAtRest(Spring spring) {
    }

    @Override
    public void onSpringActivate(Spring spring) {
    }
}
