package com.brasato.jinhuiaimall.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * A place picked on the map: its region (province, city, county and the county's adcode), name,
 * street detail and coordinates. Parcelable, so it returns to the caller as the extra "address".
 */
data class MapAddress(
    var province: String,
    var city: String,
    var county: String,
    val county_adcode: String,
    val name: String,
    val detail: String,
    val latitude: String,
    val longitude: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        for (s in arrayOf(province, city, county, county_adcode, name, detail, latitude, longitude)) {
            parcel.writeString(s)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MapAddress> {
        override fun createFromParcel(parcel: Parcel): MapAddress {
            val s = Array(8) { parcel.readString() ?: "" }
            return MapAddress(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7])
        }

        override fun newArray(size: Int): Array<MapAddress?> = arrayOfNulls(size)
    }
}
