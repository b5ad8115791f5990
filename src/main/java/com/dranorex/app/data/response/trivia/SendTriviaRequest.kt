/*
 * Carries a sent trivia request as a flat Parcelable holding the same call fields that
 * AcceptTriviaRequest nests in AgoraDetails, plus status, request id, questions, help text and
 * round. Its field order differs from AcceptTriviaRequest's, so the two parcel layouts are not
 * interchangeable.
 */
package com.dranorex.app.data.response.trivia

import android.os.Parcel
import android.os.Parcelable

data class SendTriviaRequest(
    val status: Boolean,
    val agora_token: String,
    val app_id: String,
    val channel_name: String,
    val duration: Int,
    val request_id: Int,
    val question_list: Array<Question>,
    val trivia_help_text: String,
    val round_number: Int,
    val uid: Int
) : Parcelable {
    /**
     * Reading starts with the 0/1 status int and must mirror writeToParcel, and the question array
     * length comes from the int read just before it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        Array(parcel.readInt()) { Question.CREATOR.createFromParcel(parcel) },
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (status) 1 else 0)
        parcel.writeString(agora_token)
        parcel.writeString(app_id)
        parcel.writeString(channel_name)
        parcel.writeInt(duration)
        parcel.writeInt(request_id)
        // The count is written before the questions so the constructor can size its array, and one
        // string and two ints follow them.
        parcel.writeInt(question_list.size)
        for (question in question_list) {
            question.writeToParcel(parcel, flags)
        }
        parcel.writeString(trivia_help_text)
        parcel.writeInt(round_number)
        parcel.writeInt(uid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SendTriviaRequest> {
        override fun createFromParcel(parcel: Parcel): SendTriviaRequest {
            return SendTriviaRequest(parcel)
        }

        override fun newArray(size: Int): Array<SendTriviaRequest?> {
            return arrayOfNulls(size)
        }
    }
}
