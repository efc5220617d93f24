/*
 * Lists Store entries with a selection marker, a name and an address. Taps on the row body, the
 * edit icon and the delete label go to an OnItemClickForAddressListener, together with the layout
 * position.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.cons.entity.Store
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.interfaces.OnItemClickForAddressListener

class StoreAdapter : BaseMoreDataAdapter<Store>() {
    private var isChoose: Boolean = false
    var onItemClickForAddressListener: OnItemClickForAddressListener? = null

    override fun getHolder(itemView: View): BaseHolder<Store> {
        return ViewHolder(itemView)
    }

    fun setChoose(choose: Boolean) {
        this.isChoose = choose
    }

    /**
     * The listener is checked only once per holder, when the holder is created. It must be set
     * before the RecyclerView creates its rows. Holders created while it is null never get click
     * handlers, and setting it later does not add them.
     */
    fun setOnItemClickListener(listener: OnItemClickForAddressListener) {
        this.onItemClickForAddressListener = listener
    }

    override fun getItemLayoutId(): Int {

        return R.layout.layout_switch_pharmacy_item
    }

    private inner class ViewHolder internal constructor(view: View) : BaseHolder<Store>(view) {
        val main: RelativeLayout
        val iv_choose: ImageView
        val tv_name: TextView
        val tv_address: TextView
        val iv_edit: ImageView
        val tv_delete: TextView

        init {
            main = view.findViewById(R.id.main)
            iv_choose = view.findViewById(R.id.iv_choose)
            tv_name = view.findViewById(R.id.tv_name)
            tv_address = view.findViewById(R.id.tv_address)
            iv_edit = view.findViewById(R.id.iv_edit)
            tv_delete = view.findViewById(R.id.tv_delete)
            if (onItemClickForAddressListener != null) {
                main.setOnClickListener(View.OnClickListener {
                    // The !! holds only because of the null check at creation, provided the
                    // listener is not set back to null afterwards.
                    onItemClickForAddressListener!!.onItemClick(main, layoutPosition)
                })

                iv_edit.setOnClickListener(View.OnClickListener { onItemClickForAddressListener!!.edit(iv_edit, layoutPosition) })

                tv_delete.setOnClickListener(View.OnClickListener { onItemClickForAddressListener!!.delete(tv_delete, layoutPosition) })
            }

        }

        override fun setData(data: Store) {
            // The selection marker comes from each item's own isChoose flag.
            iv_choose.isSelected = data.isChoose
            tv_name.text = data.name
            tv_address.text = data.address
        }
    }
}
