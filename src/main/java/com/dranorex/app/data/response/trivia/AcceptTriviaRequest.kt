/*
 * Carries an accepted trivia request (call details, questions, ids, round and help text) across
 * Android Parcels. The parcel constructor reads fields in exactly the order writeToParcel writes
 * them, and nested AgoraDetails and Question objects write and read their own parts inline.
 */
package com.dranorex.app.data.response.trivia

import android.os.Parcel
import android.os.Parcelable

data class AcceptTriviaRequest(
    val agora_details: AgoraDetails,
    val question_list: Array<Question>,
    val request_id: Int,
    val round_number: Int,
    val status: Boolean,
    val trivia_help_text: String
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order, and the question array is sized from the count
     * written just before its items.
     */
    constructor(parcel: Parcel) : this(
        AgoraDetails.CREATOR.createFromParcel(parcel),
        Array(parcel.readInt()) { Question.CREATOR.createFromParcel(parcel) },
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString()!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        agora_details.writeToParcel(parcel, flags)
        parcel.writeInt(question_list.size)
        for (question in question_list) {
            question.writeToParcel(parcel, flags)
        }
        parcel.writeInt(request_id)
        parcel.writeInt(round_number)
        // Booleans travel as 1 or 0, and the constructor treats any nonzero int as true.
        parcel.writeInt(if (status) 1 else 0)
        parcel.writeString(trivia_help_text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AcceptTriviaRequest> {
        override fun createFromParcel(parcel: Parcel): AcceptTriviaRequest {
            return AcceptTriviaRequest(parcel)
        }

        override fun newArray(size: Int): Array<AcceptTriviaRequest?> {
            return arrayOfNulls(size)
        }
    }
}
