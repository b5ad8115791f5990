/*
 * Carries an icon int, a message and a list of strings between components as a Parcelable, written
 * and read back in one fixed field order.
 */
package com.dranorex.app.data.model

import android.os.Parcel
import android.os.Parcelable

data class FieldSelectorFragmentArgument(
    val icon: Int = 0,
    val message: String = "message",
    val listData: List<String> = emptyList()
) : Parcelable {

    /**
     * Parcel reads are positional, so this order (int, string, string list) must match
     * createFromParcel exactly.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(icon)
        out.writeString(message)
        out.writeStringList(listData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FieldSelectorFragmentArgument> {
        override fun createFromParcel(parcel: Parcel): FieldSelectorFragmentArgument {
            // The !! calls throw if a null string or list sits at that position; the non-null
            // fields written above keep that from happening.
            return FieldSelectorFragmentArgument(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<FieldSelectorFragmentArgument?> {
            return arrayOfNulls(size)
        }
    }
}
