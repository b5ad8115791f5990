/*
 * Bundles an icon resource int, a message and a list of strings so they can be passed as a
 * Parcelable. writeToParcel writes an int, then a string, then a string list, and CREATOR reads
 * them back in that same order, so the two must change together.
 */
package com.brirafen.app.data.model

import android.os.Parcel
import android.os.Parcelable

data class FieldSelectorFragmentArgument(
    val icon: Int = 0,
    val message: String = "message",
    val listData: List<String> = listOf()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<FieldSelectorFragmentArgument> {
        override fun createFromParcel(parcel: Parcel): FieldSelectorFragmentArgument {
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

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(icon)
        parcel.writeString(message)
        parcel.writeStringList(listData)
    }
}
