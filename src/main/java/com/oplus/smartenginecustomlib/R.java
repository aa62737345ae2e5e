package com.oplus.smartenginecustomlib;

public final class R {

    private R() {
    }

}
