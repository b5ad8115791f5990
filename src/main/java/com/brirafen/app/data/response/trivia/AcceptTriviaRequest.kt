/*
 * Carries a trivia round's data across Android Parcels: Agora channel details, an array of
 * questions, request and round numbers, a status flag and help text. writeToParcel flattens the
 * nested AgoraDetails and each Question into the same parcel, and CREATOR.createFromParcel reads
 * them back in exactly that order, so the two methods must change together.
 */
package com.brirafen.app.data.response.trivia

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
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        agora_details.writeToParcel(parcel, flags)
        // The count goes before the elements so the reader knows how many Question records follow;
        // for example, 3 questions writes 3 and then three nested records.
        parcel.writeInt(question_list.size)
        for (question in question_list) {
            question.writeToParcel(parcel, flags)
        }
        parcel.writeInt(request_id)
        parcel.writeInt(round_number)
        // The flag is stored as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (status) 1 else 0)
        parcel.writeString(trivia_help_text)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AcceptTriviaRequest) return false

        if (agora_details != other.agora_details) return false
        if (question_list != other.question_list) return false
        if (request_id != other.request_id) return false
        if (round_number != other.round_number) return false
        if (status != other.status) return false
        if (trivia_help_text != other.trivia_help_text) return false

        return true
    }

    override fun hashCode(): Int {
        var result = agora_details.hashCode()
        // contentHashCode hashes the array's elements, so equal questions in the same order give
        // the same hash.
        result = 31 * result + question_list.contentHashCode()
        result = 31 * result + request_id
        result = 31 * result + round_number
        result = 31 * result + status.hashCode()
        result = 31 * result + trivia_help_text.hashCode()
        return result
    }

    companion object CREATOR : Parcelable.Creator<AcceptTriviaRequest> {
        override fun createFromParcel(parcel: Parcel): AcceptTriviaRequest {
            val agoraDetails = AgoraDetails.CREATOR.createFromParcel(parcel)
            val size = parcel.readInt()
            // Array(size) runs the lambda once per index, in order, and each run consumes one
            // Question record; a size of 0 reads nothing.
            val questions = Array(size) { Question.CREATOR.createFromParcel(parcel) }
            // Arguments are evaluated left to right, so the three readInt calls fill request_id,
            // round_number and status in that order; readString()!! throws if it returns null.
            return AcceptTriviaRequest(
                agoraDetails,
                questions,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AcceptTriviaRequest?> {
            return arrayOfNulls(size)
        }
    }
}
