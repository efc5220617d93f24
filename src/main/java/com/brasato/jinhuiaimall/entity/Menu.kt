package com.brasato.jinhuiaimall.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * A home menu label; label_key says which screen it opens. Parcelable, so GoodsMenuActivity gets
 * it as the extra "data".
 */
data class Menu(
    val id: String,
    val label_name: String,
    val label_key: String,
    val label_image: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(label_name)
        parcel.writeString(label_key)
        parcel.writeString(label_image)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Menu> {
        override fun createFromParcel(parcel: Parcel): Menu =
            Menu(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "")

        override fun newArray(size: Int): Array<Menu?> = arrayOfNulls(size)
    }
}
