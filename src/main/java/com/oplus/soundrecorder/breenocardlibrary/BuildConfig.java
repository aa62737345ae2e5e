package com.oplus.soundrecorder.breenocardlibrary;

public final class BuildConfig {


}
