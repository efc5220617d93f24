/*
 * Lists voice clips as rows labelled by their position, and the String content is not used when
 * binding. Taps on the icon and long presses on the row go to the inherited onItemClickListener2
 * with layoutPosition.
 */
package com.brasato.jinhuiaimall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.jinhuiaimall.R

class GoodsVoiceAdapter : BaseMoreDataAdapter<String>() {


    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_goods_detail_voice
    }


    private inner class ViewHolder(view: View) : BaseHolder<String>(view) {

        val iv_img: ImageView = view.findViewById(R.id.iv_img)
        val tv_name: TextView = view.findViewById(R.id.tv_name)

        init {
            iv_img.setOnClickListener {
                onItemClickListener2.onItemClick(iv_img,layoutPosition)
            }

            view.setOnLongClickListener {
                onItemClickListener2.onItemLongClick(view,layoutPosition)
                return@setOnLongClickListener false
            }
        }

        override fun setData(data: String) {
            // Labels count from 1 and are zero-padded to two digits. Position 0 gives "语音01",
            // position 8 gives "语音09", and position 9 gives x = 10, which takes the else branch
            // and gives "语音10".
            val x = layoutPosition+1
            if(x<10)
                tv_name.text = "语音0$x"
            else
                tv_name.text = "语音$x"
        }

    }
}
