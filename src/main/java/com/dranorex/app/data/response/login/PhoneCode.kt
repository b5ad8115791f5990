/*
 * Describes a dialling code entry with its names, an id, a blocked flag and the allowed number
 * lengths, and parcels it by hand. The parcel constructor must read the fields in exactly the
 * order writeToParcel writes them.
 */
package com.dranorex.app.data.response.login

import android.os.Parcel
import android.os.Parcelable

data class PhoneCode(
    val code: String,
    val country_short_name: String,
    val id: Int,
    val is_blocked: Boolean,
    val name: String,
    val min_length: Int,
    val max_length: Int
):Parcelable
{
    // The non-null assertions throw if a string read from the parcel is null.
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(country_short_name)
        dest.writeInt(id)
        // The flag is stored as 1 or 0, and any nonzero value reads back as true.
        dest.writeInt(if (is_blocked) 1 else 0)
        dest.writeString(name)
        dest.writeInt(min_length)
        dest.writeInt(max_length)
    }

    // Named CREATOR so Android finds it as the static field Parcelable needs.
    companion object CREATOR : Parcelable.Creator<PhoneCode> {
        override fun createFromParcel(parcel: Parcel): PhoneCode = PhoneCode(parcel)
        override fun newArray(size: Int): Array<PhoneCode?> = arrayOfNulls(size)
    }
}
