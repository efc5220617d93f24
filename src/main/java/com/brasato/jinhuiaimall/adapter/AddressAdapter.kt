/*
 * Shows saved addresses, each row with a name, a phone, the full address and a default tag. Taps
 * on the row, its edit icon and its delete label go to an OnItemClickForAddressListener together
 * with the row position. The listener has to be set through setOnItemClickListener before holders
 * are created, because ViewHolder attaches its click handlers only in its constructor.
 */
package com.brasato.jinhuiaimall.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.Address
import com.brasato.jinhuiaimall.interfaces.OnItemClickForAddressListener

class AddressAdapter : BaseMoreDataAdapter<Address>() {
    private var isChoose: Boolean = false

    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    fun setChoose(isChoose: Boolean) {
        this.isChoose = isChoose
    }

    private inner class ViewHolder(itemView: View) : BaseHolder<Address>(itemView) {
        val main: RelativeLayout
        val tv_name: TextView
        val tv_phone: TextView
        val tv_address: TextView
        val tv_default_tag: TextView
        val iv_edit: ImageView
        val tv_delete: TextView



        /**
         * Views are looked up once for each holder and reused for every Address bound to it later.
         */
        init {
            main = itemView.findViewById(R.id.main)
            tv_name = itemView.findViewById(R.id.tv_name)
            tv_phone = itemView.findViewById(R.id.tv_phone)
            tv_address = itemView.findViewById(R.id.tv_address)
            tv_default_tag = itemView.findViewById(R.id.tv_default_tag)
            iv_edit = itemView.findViewById(R.id.iv_edit)
            tv_delete = itemView.findViewById(R.id.tv_delete)

            // Click handlers are only attached when a listener is already set at holder creation
            if (onItemClickForAddressListener != null) {
                // All three handlers read layoutPosition when they fire, so a recycled holder
                // reports the row it is showing now.
                main!!.setOnClickListener {
                    onItemClickForAddressListener!!.onItemClick(main,layoutPosition)
                }

                iv_edit!!.setOnClickListener{
                    onItemClickForAddressListener!!.edit(iv_edit,layoutPosition)
                }

                tv_delete!!.setOnClickListener{
                    onItemClickForAddressListener!!.delete(tv_delete!!,layoutPosition)
                }
            }
        }

        override fun setData(data: Address) {
            // The tag is shown only when is_default is exactly the string "1". Any other value,
            // including an empty one, sets it to GONE so it takes up no space.
            if(data.is_default == "1"){
                tv_default_tag.visibility = View.VISIBLE
            }else{
                tv_default_tag.visibility = View.GONE
            }
            tv_name.text = data.name
            if(!TextUtils.isEmpty(data.phone)&& data.phone.length == 11){
                tv_phone.text =data.phone
            }else{
                tv_phone.text =data.phone
            }
            // area and address are joined with no separator between them.
            tv_address.text = data.area+data.address
        }
    }

    override fun getItemLayoutId():Int {
        return R.layout.layout_address_item
    }

    var onItemClickForAddressListener:OnItemClickForAddressListener ? = null
    fun setOnItemClickListener(listener:OnItemClickForAddressListener) {
        this.onItemClickForAddressListener = listener
    }
}
