/*
 * Holds an order's payment summary, with totals and freight split between controlled-sale and
 * circulation goods, and makes it Parcelable. writeToParcel and CREATOR must handle the eight
 * fields in the same order, or reading it back goes wrong.
 */
package com.brasato.jinhuiaimall.entity

import android.os.Parcel
import android.os.Parcelable

data class PayInfo(
    val order_id: String,//订单id
    val control_amount: String,//控销品总额
    val circulation_amount: String,//流通品总额
    val control_freight: Float,//控销品运费
    val circulation_freight: Float,//流通品运费
    val total_amount: String,//运费总额
    val reduced_amount: String,//满减费用
    val pay_amount: String//合计金额
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayInfo> = object : Parcelable.Creator<PayInfo> {
            // Reads the fields in the exact order writeToParcel wrote them, with strings and
            // floats mixed. Reordering either side misreads every later field. A null string read
            // here makes its !! throw.
            override fun createFromParcel(parcel: Parcel): PayInfo = PayInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
            override fun newArray(size: Int): Array<PayInfo?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(order_id)
        out.writeString(control_amount)
        out.writeString(circulation_amount)
        out.writeFloat(control_freight)
        out.writeFloat(circulation_freight)
        out.writeString(total_amount)
        out.writeString(reduced_amount)
        out.writeString(pay_amount)
    }
}
