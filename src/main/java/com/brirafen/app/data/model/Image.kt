/*
 * Photo record that travels between Android components as a Parcelable. writeToParcel flattens the
 * fields in a fixed order and createFromParcel reads them back in exactly that order, so any added
 * or reordered field must be changed on both sides. Booleans travel as ints 1 or 0, and the two
 * nullable non-string fields get a presence flag ahead of their value.
 */
package com.brirafen.app.data.model

import android.os.Parcel
import android.os.Parcelable

data class Image(
    val photo_id: String? = null,
    var photo: String? = null,
    val selected: Boolean = false,
    val status: String? = null,
    var prompt_id: String? = null,
    var prompt: String? = null,
    var isFaceDetected: Boolean? = null,
    var faceDetectionTime: Long? = null,
    var original_image_path: String? = null,
    var is_replace: Boolean = false
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(photo_id)
        parcel.writeString(photo)
        parcel.writeInt(if (selected) 1 else 0)
        parcel.writeString(status)
        parcel.writeString(prompt_id)
        parcel.writeString(prompt)
        // writeInt cannot carry null, so a leading 1 or 0 marks whether a value follows;
        // isFaceDetected = false writes 1 then 0, while null writes only 0.
        if (isFaceDetected == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isFaceDetected!!) 1 else 0)
        }
        // Null writes a single int 0, while a value writes 1 followed by the long.
        if (faceDetectionTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(faceDetectionTime!!)
        }
        parcel.writeString(original_image_path)
        parcel.writeInt(if (is_replace) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Image> {
        /**
         * Each presence flag is read before its value, mirroring writeToParcel; reading the value
         * regardless of the flag would shift every later field.
         */
        override fun createFromParcel(parcel: Parcel): Image {
            return Image(
                photo_id = parcel.readString(),
                photo = parcel.readString(),
                selected = parcel.readInt() != 0,
                status = parcel.readString(),
                prompt_id = parcel.readString(),
                prompt = parcel.readString(),
                isFaceDetected = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                faceDetectionTime = if (parcel.readInt() != 0) parcel.readLong() else null,
                original_image_path = parcel.readString(),
                is_replace = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}
