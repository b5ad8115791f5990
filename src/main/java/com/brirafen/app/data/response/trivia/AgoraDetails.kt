/*
 * Holds Agora connection data and writes it to a Parcel as three strings followed by two ints;
 * CREATOR reads them back in the same order.
 */
package com.brirafen.app.data.response.trivia

import android.os.Parcel
import android.os.Parcelable

data class AgoraDetails(
    val agora_token: String,
    val app_id: String,
    val channel_name: String,
    val duration: Int,
    val uid: Int
) : Parcelable {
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
        /**
         * AcceptTriviaRequest calls this in the middle of its own parcel, so it must consume
         * exactly the five values that were written; each readString()!! throws if it returns
         * null.
         */
        override fun createFromParcel(parcel: Parcel): AgoraDetails {
            return AgoraDetails(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AgoraDetails?> {
            return arrayOfNulls(size)
        }
    }
}
