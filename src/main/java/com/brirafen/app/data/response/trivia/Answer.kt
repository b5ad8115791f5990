/*
 * One answer choice with its text, id and correctness flag, written to a Parcel as a string, an
 * int, and then 1 or 0 for the flag, and read back in that order.
 */
package com.brirafen.app.data.response.trivia

import android.os.Parcel
import android.os.Parcelable

data class Answer(
    val answer: String,
    val answer_id: Int,
    val is_correct: Boolean
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(answer)
        parcel.writeInt(answer_id)
        parcel.writeInt(if (is_correct) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Answer> {
        override fun createFromParcel(parcel: Parcel): Answer {
            // Any nonzero int becomes true, which matches the 1 or 0 written for is_correct.
            return Answer(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Answer?> {
            return arrayOfNulls(size)
        }
    }
}
