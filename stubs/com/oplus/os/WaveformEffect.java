// Stands in for com.oplus.os.WaveformEffect of the OEM framework (not served): a haptic effect
// description built by its Builder and handed to LinearmotorVibrator.
package com.oplus.os;

public class WaveformEffect {
    private final int mEffectType;
    private final int mEffectStrength;
    private final boolean mEffectLoop;

    private WaveformEffect(Builder builder) {
        mEffectType = builder.mEffectType;
        mEffectStrength = builder.mEffectStrength;
        mEffectLoop = builder.mEffectLoop;
    }

    public static class Builder {
        private int mEffectType;
        private int mEffectStrength;
        private boolean mEffectLoop;

        public Builder setEffectType(int type) {
            mEffectType = type;
            return this;
        }

        public Builder setEffectStrength(int strength) {
            mEffectStrength = strength;
            return this;
        }

        public Builder setEffectLoop(boolean loop) {
            mEffectLoop = loop;
            return this;
        }

        public WaveformEffect build() {
            return new WaveformEffect(this);
        }
    }
}
