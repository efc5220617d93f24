/*
 * Holds shared popup state in a singleton. The window, list and empty-view fields live for the
 * whole process, and one adapter instance serves every call. setPopTypeViewIn lays a list out as a
 * five-column grid that does not scroll, with spacing decorations. dismiss closes whatever window
 * is stored.
 */
package com.brasato.jinhuiaimall.utils.goodsType

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.brasato.cons.base.BasicActivity
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.FullyGridLayoutManager
import com.brasato.cons.view.Recycler.SpaceItemDecoration_gridview3
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.old.HomePopTypeAdapter
import com.brasato.jinhuiaimall.entity.GoodsType

object GoodsTypePop {

    /**
     * Null until a window is assigned; while it is null, dismiss does nothing.
     */
    var popupWindow: PopupWindow? = null
    var rv_content: EmptyRecyclerView? = null
    var lly_no_content_root: LinearLayout? = null

    /**
     * Created once with the object and reused, so rows left from an earlier pop remain until they
     * are replaced.
     */
    val homePopTypeAdapter = HomePopTypeAdapter()

    fun showPop(
        activity: BasicActivity,
        view_root: View,
        data: GoodsType,
        onItemChooseListener: OnItemChooseListener
    ) {

    }

    /**
     * 类别管理选择设置
     */
    private fun setPopTypeViewIn(activity: BasicActivity, rv_content: EmptyRecyclerView?) {
        // A null list is skipped without any setup.
        rv_content?.apply {
            // Here the spacing is a bare 25 with no Dp2PxUtil conversion.
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(activity)
                    .color(Color.TRANSPARENT)
                    .space(25)
                    .build()
            )

            val drawable = ContextCompat.getDrawable(activity, R.drawable.shape_item_ge)
            var decoration = SpaceItemDecoration_gridview3(activity, 0, 20)
            // Throws if the shape_item_ge drawable cannot be loaded.
            decoration.setDrawable(drawable!!)
            this.addItemDecoration(decoration)
            // Uses five columns, with vertical scrolling turned off.
            this.layoutManager = object : FullyGridLayoutManager(activity, 5) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        }
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

}
