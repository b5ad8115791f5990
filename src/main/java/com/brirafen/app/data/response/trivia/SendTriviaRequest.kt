/*
 * Moves the request's fields through an Android Parcel so the object can be passed between
 * components. writeToParcel writes them in a fixed order, and createFromParcel reads them back in
 * that same order, so a change to either method needs the same change in the other.
 */
package com.brirafen.app.data.response.trivia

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
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // Parcel has no boolean write here, so true is stored as 1 and false as 0; any nonzero
            // value reads back as true.
            writeInt(if (status) 1 else 0)
            writeString(agora_token)
            writeString(app_id)
            writeString(channel_name)
            writeInt(duration)
            writeInt(request_id)
            // The count goes before the elements so that createFromParcel can size the array, e.g.
            // 3, then three Question records.
            writeInt(question_list.size)
            question_list.forEach { it.writeToParcel(this, flags) }
            writeString(trivia_help_text)
            writeInt(round_number)
            writeInt(uid)
        }
    }

    /**
     * The framework looks up this object by the name CREATOR, so that name must stay.
     */
    companion object CREATOR : Parcelable.Creator<SendTriviaRequest> {
        override fun createFromParcel(parcel: Parcel): SendTriviaRequest {
            return SendTriviaRequest(
                status = parcel.readInt() != 0,
                agora_token = parcel.readString()!!,
                app_id = parcel.readString()!!,
                channel_name = parcel.readString()!!,
                duration = parcel.readInt(),
                request_id = parcel.readInt(),
                question_list = Array(parcel.readInt()) { Question.CREATOR.createFromParcel(parcel) },
                trivia_help_text = parcel.readString()!!,
                round_number = parcel.readInt(),
                uid = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SendTriviaRequest?> {
            return arrayOfNulls(size)
        }
    }
}
