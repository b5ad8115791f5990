/*
 * A question's id, text and answers, with each Answer's parcel record nested inside this one. The
 * answer count is written first, so createFromParcel reads that many Answer records before the id
 * and the text.
 */
package com.brirafen.app.data.response.trivia

import android.os.Parcel
import android.os.Parcelable

data class Question(
    val answers: List<Answer>,
    val id: Int,
    val question: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(answers.size)
        for (answer in answers) {
            answer.writeToParcel(parcel, flags)
        }
        parcel.writeInt(id)
        parcel.writeString(question)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Question> {
        override fun createFromParcel(parcel: Parcel): Question {
            val size = parcel.readInt()
            // The list is sized to the count; a count of 0 gives an empty list, and the loop reads
            // nothing.
            val answers = ArrayList<Answer>(size)
            for (i in 0 until size) {
                answers.add(Answer.CREATOR.createFromParcel(parcel))
            }
            return Question(
                answers,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Question?> {
            return arrayOfNulls(size)
        }
    }
}
