/*
 * Describes a photo with its id, status, optional prompt and face-detection result, and flattens
 * itself into a Parcel. writeToParcel and createFromParcel walk the fields in the same order, and
 * the two nullable non-string fields carry a presence flag so null survives the round trip.
 */
package com.dranorex.app.data.model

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
    var faceDetectionTime: Long? = null
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(photo_id)
        out.writeString(photo)
        // Stored as 1 or 0; the reader treats any non-zero int as true.
        out.writeInt(if (selected) 1 else 0)
        out.writeString(status)
        out.writeString(prompt_id)
        out.writeString(prompt)
        // Nullable values are preceded by a presence flag (0 = null, 1 = value follows)
        isFaceDetected.let {
            if (it == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(if (it) 1 else 0)
            }
        }
        // E.g. 1500 writes int 1 then long 1500; null writes just 0.
        faceDetectionTime.let {
            if (it == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeLong(it)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image {
            // Named arguments are evaluated in the order written, so these reads follow the write
            // order, with each flag read before its value.
            return Image(
                photo_id = parcel.readString(),
                photo = parcel.readString(),
                selected = parcel.readInt() != 0,
                status = parcel.readString(),
                prompt_id = parcel.readString(),
                prompt = parcel.readString(),
                isFaceDetected = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                faceDetectionTime = if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}
