/*
 * Models one announcement and implements Parcelable by hand: writeToParcel writes the eleven
 * fields in declaration order, and the CREATOR companion reads them back in that same order. The
 * two sequences must stay aligned whenever a field is added, removed or moved.
 */
package com.brasato.jinhuiaimall.entity

import android.os.Parcel
import android.os.Parcelable

data class Announcement(
        val id: String,
        val title: String,
        val image: String,
        val source: String,
        val createtime: Long,
        val brief: String,
        val read_num: String,
        val content_url: String,
        val content: String?,
        val updatetime: String?,
        val status_text: String?
) : Parcelable {
    /**
     * createtime goes through writeLong rather than writeString, so the reader must call readLong
     * at the same position or every later field shifts.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(image)
        out.writeString(source)
        out.writeLong(createtime)
        out.writeString(brief)
        out.writeString(read_num)
        out.writeString(content_url)
        out.writeString(content)
        out.writeString(updatetime)
        out.writeString(status_text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Announcement> {
        override fun createFromParcel(parcel: Parcel): Announcement {
            // Every non-nullable string is asserted with !!, so a null in any of those positions
            // throws; only content, updatetime and status_text may come back null.
            return Announcement(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        /**
         * Returns an array of nulls of the requested size for the platform to fill.
         */
        override fun newArray(size: Int): Array<Announcement?> {
            return arrayOfNulls(size)
        }
    }
}
