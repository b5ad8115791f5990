/*
 * Wraps the list of dialling codes and parcels it through PhoneCode's own parcel methods, so the
 * field order of both classes must stay matched.
 */
package com.dranorex.app.data.response.login

import android.os.Parcel
import android.os.Parcelable

data class PhoneCodeResponse(
    val phonecodes: List<PhoneCode>
):Parcelable
{
    // The list is stored as its size followed by each entry, without null markers
    constructor(parcel: Parcel) : this(parcel.readInt().let { count ->
        val list = ArrayList<PhoneCode>(count)
        var i = 0
        // Runs exactly count times, so a count of zero gives an empty list.
        while (i != count) {
            list.add(PhoneCode.CREATOR.createFromParcel(parcel))
            i++
        }
        list
    })

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(phonecodes.size)
        for (code in phonecodes) {
            // Entries are written inline, so reading calls PhoneCode.CREATOR directly for each
            // one.
            code.writeToParcel(dest, flags)
        }
    }
    companion object CREATOR : Parcelable.Creator<PhoneCodeResponse> {
        override fun createFromParcel(parcel: Parcel): PhoneCodeResponse = PhoneCodeResponse(parcel)
        override fun newArray(size: Int): Array<PhoneCodeResponse?> = arrayOfNulls(size)
    }
}
