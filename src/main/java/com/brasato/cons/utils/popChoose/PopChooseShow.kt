/*
 * Shows a popup at the bottom of the screen that lists PopChooseBean choices under a title and
 * reports the picked one to an OnPopChooseListener. showPop inflates the layout, dims the
 * activity, shows the window and wires the cancel button. It then passes the list views to
 * initViewTime, which sets up a PopChooseAdapter and loads the data. Cancel, picking a row and an
 * outside touch all end in dismiss. The dismiss listener undoes the dimming in that one place.
 */
package com.brasato.cons.utils.popChoose

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.OrientationHelper
import com.brasato.cons.R
import com.brasato.cons.base.BasicActivity
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.view.PopupWindow.SupportPopupWindow
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.FullyLinearLayoutManager
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration

object PopChooseShow {

    @SuppressLint("InflateParams")
    fun showPop(mContext: BasicActivity, view_p: View, title: String, data: MutableList<PopChooseBean>, onPopChooseListener: OnPopChooseListener) {
        //获取view
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_choose_type, null)

        // Dims the activity to 0.7 alpha while the popup is open. The dismiss listener below sets
        // it back to 1.
        SystemUtil.backgroundAlpha(mContext, 0.7f)

        val popupWindow = SupportPopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        //处理popupWindow遮盖输入框
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        //必须设置一个背景  不然不会自动消失
        popupWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
        // Focusable together with outside-touchable lets a tap outside the popup close it. That
        // path also runs the alpha restore.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.animationStyle = R.style.animation
        // Zero offsets with Gravity.BOTTOM pin the popup to the bottom edge. view_p only supplies
        // the window to show in.
        popupWindow.showAtLocation(view_p, Gravity.BOTTOM, 0, 0)
        //消失时恢复背景透明度
        popupWindow.setOnDismissListener { SystemUtil.backgroundAlpha(mContext, 1f) }

        val rly_erv_empty: RelativeLayout = view.findViewById(R.id.rly_erv_empty)
        val rv_content: EmptyRecyclerView = view.findViewById(R.id.rv_content)
        val tv_cancel: TextView = view.findViewById(R.id.tv_cancel)
        val tv_name: TextView = view.findViewById(R.id.tv_name)
        tv_name.text = title
        tv_cancel.setOnClickListener {
            popupWindow.dismiss()
        }
        initViewTime(mContext, popupWindow, data, rly_erv_empty, rv_content, onPopChooseListener)

    }

    /**
     * Taps are resolved by position against adapter.dataRange, so the listener gets the item the
     * adapter holds at that index along with the same position.
     */
    private fun initViewTime(mContext: BasicActivity, popupWindow: SupportPopupWindow, data: MutableList<PopChooseBean>, rly_erv_empty: RelativeLayout,
                             rv_content: EmptyRecyclerView, onPopChooseListener: OnPopChooseListener) {

        val adapter = PopChooseAdapter()
        val manager = FullyLinearLayoutManager(mContext)
        manager.orientation = OrientationHelper.VERTICAL
        manager.isSmoothScrollbarEnabled = true

        rv_content.layoutManager = manager
        rv_content.adapter = adapter
        rv_content.setEmptyView(rly_erv_empty)
        // Adds a transparent divider with a space of 2, which separates rows without drawing a
        // line.
        rv_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext).color(Color.TRANSPARENT).space(2).build())

        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // Dismissing first restores the background alpha, so the popup is already closed
                // when the caller's listener runs.
                popupWindow.dismiss()
                onPopChooseListener.onItemClick(adapter.dataRange[position], position)
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
        // Clearing before adding leaves the adapter with just the passed list, which later taps
        // index into.
        adapter.clear()
        adapter.addDataRange(data)
    }

}
