package com.oplus.weathereffect.hail;

/**
 * Each type carries a numeric code in mTypeCode: 1 for Hail, 2 for HailWithThunder.
 */
public enum HailType {
    Hail(1),
    HailWithThunder(2);

    public final int mTypeCode;

    HailType(int typeCode) {
        this.mTypeCode = typeCode;
    }

}
