package com.oplus.weathereffect.thunder;

/**
 * Where a bolt runs. LightningWrapper draws one at random between the first and the last ordinal,
 * so LeftVertical stays first and TopRightHorizontal last.
 */
public enum LightningType {
    LeftVertical,
    RightVertical,
    LeftHorizontal,
    RightHorizontal,
    TopLeftHorizontal,
    TopRightHorizontal
}
