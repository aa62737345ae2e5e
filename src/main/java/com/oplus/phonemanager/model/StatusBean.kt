/*
 * Mutable holder of a level, a status and a Y label, with value equality over all three fields.
 */
package com.oplus.phonemanager.model

class StatusBean(var mLevel: Int = 0, var mStatus: Int = 0, var mYLabel: Float = -1f) {
    override fun toString(): String {
        return "mLevel = " + mLevel + "mStatus = " + mStatus + " mYLabel = " + mYLabel
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StatusBean) return false

        if (mLevel != other.mLevel) return false
        if (mStatus != other.mStatus) return false
        // compareTo rather than != makes NaN equal NaN and 0f differ from -0f, matching
        // Float.hashCode below.
        if (mYLabel.compareTo(other.mYLabel) != 0) return false

        return true
    }

    /**
     * Changing a field after using the bean as a hash key breaks lookup.
     */
    override fun hashCode(): Int {
        var result = mLevel.hashCode()
        result = result * 31 + mStatus.hashCode()
        result = result * 31 + mYLabel.hashCode()
        return result
    }
}
