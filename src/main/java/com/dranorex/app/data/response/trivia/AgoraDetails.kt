/*
 * Holds the channel name, app id, token, duration and uid as a Parcelable, written as three
 * strings then two ints and read back in that same sequence.
 */
package com.dranorex.app.data.response.trivia

import android.os.Parcel
import android.os.Parcelable

data class AgoraDetails(
    val agora_token: String,
    val app_id: String,
    val channel_name: String,
    val duration: Int,
    val uid: Int
) : Parcelable {
    /**
     * Each !! throws if the parcel holds a null where one of the three strings is expected.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(agora_token)
        parcel.writeString(app_id)
        parcel.writeString(channel_name)
        parcel.writeInt(duration)
        parcel.writeInt(uid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AgoraDetails> {
        override fun createFromParcel(parcel: Parcel): AgoraDetails {
            return AgoraDetails(parcel)
        }

        override fun newArray(size: Int): Array<AgoraDetails?> {
            return arrayOfNulls(size)
        }
    }
}
