/*
 * Parcelable pair of a time string and an AM flag, passed through a Parcel by writeToParcel and
 * rebuilt by the CREATOR companion.
 */
package com.oplus.phonemanager.model

import android.os.Parcel
import android.os.Parcelable

class TimeLabelBean(
    var time: String,
    var isAm : Boolean,
): Parcelable {
    /**
     * Reads must follow writeToParcel's order; the byte is 1 for AM, and any nonzero byte reads as
     * true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(time)
        parcel.writeByte(if (isAm) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TimeLabelBean> {
        override fun createFromParcel(parcel: Parcel): TimeLabelBean {
            return TimeLabelBean(parcel)
        }

        override fun newArray(size: Int): Array<TimeLabelBean?> {
            return arrayOfNulls(size)
        }
    }
}
