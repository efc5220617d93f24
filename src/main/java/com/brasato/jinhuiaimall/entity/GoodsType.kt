/*
 * Category tree node that Android can pass through a Parcel, writing and reading its children
 * recursively. writeToParcel and createFromParcel must keep the same order: four strings, a child
 * count, each child in turn, then the flag as an int.
 */
package com.brasato.jinhuiaimall.entity

import android.os.Parcel
import android.os.Parcelable

data class GoodsType(
    val id: String,
    val pid: String,
    val name: String,
    val image: String,
    var children: List<GoodsType>,
    var isChoose: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(pid)
        out.writeString(name)
        out.writeString(image)
        // The count tells the reader how many nested nodes to rebuild before it reads this node's
        // flag.
        out.writeInt(children.size)
        children.forEach {
            it.writeToParcel(out, flags)
        }
        out.writeInt(if (isChoose) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<GoodsType> {
        override fun createFromParcel(parcel: Parcel): GoodsType {
            return parcel.run {
                // The !! throws if the parcel holds a null string at this position.
                val id = readString()!!
                val pid = readString()!!
                val name = readString()!!
                val image = readString()!!
                val count = readInt()
                val children = ArrayList<GoodsType>(count)
                for (index in 0 until count) {
                    children.add(createFromParcel(this))
                }
                // Any nonzero int reads as true, matching the 1 or 0 written above.
                val isChoose = readInt() != 0
                GoodsType(id, pid, name, image, children, isChoose)
            }
        }

        override fun newArray(size: Int): Array<GoodsType?> {
            return arrayOfNulls(size)
        }
    }
}
