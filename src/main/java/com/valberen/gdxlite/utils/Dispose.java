package com.valberen.gdxlite.utils;

public final class Dispose {
    private Dispose() {
    }

    /**
     * Disposes the object when it is not null.
     */
    public static void dispose(Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
