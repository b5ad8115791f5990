/*
 * Makes a question and its answer list parcelable by writing the answer count, each Answer inline,
 * then the id and text.
 */
package com.dranorex.app.data.response.trivia

import android.os.Parcel
import android.os.Parcelable

data class Question(
    val answers: List<Answer>,
    val id: Int,
    val question: String
) : Parcelable {
    /**
     * The leading int sizes the list, so two answers read as the int 2 followed by two Answer
     * records before the id, and an empty list writes only 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { size ->
            ArrayList<Answer>(size).apply { repeat(size) { add(Answer.CREATOR.createFromParcel(parcel)) } }
        },
        parcel.readInt(),
        parcel.readString()!!,
    )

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
            return Question(parcel)
        }

        override fun newArray(size: Int): Array<Question?> {
            return arrayOfNulls(size)
        }
    }
}
