/*
 * Shows a bottom popup listing coupons and claims a coupon when its row is tapped. showPop
 * inflates the layout, dims the activity, displays the window and wires both close controls to
 * dismiss it. initViewTime then fills a RecyclerView whose item clicks go to getCoupon. On a
 * successful result, getCoupon removes the tapped coupon from the caller's list and from the
 * adapter. Any dismissal restores full activity alpha and notifies the OnCouponGetListener.
 */
package com.brasato.jinhuiaimall.utils.couponGet

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.brasato.cons.base.BasicActivity
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.view.LoadingDialog
import com.brasato.cons.view.PopupWindow.SupportPopupWindow
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.CouponGetAdapter
import com.brasato.jinhuiaimall.entity.Coupon
import com.brasato.jinhuiaimall.model.CouponModel

/**
 * Holds no state: each showPop call builds a fresh window and adapter, and each tap builds a fresh
 * CouponModel.
 */
object CouponGetShow {

    /**
     * 初始化Pop
     */
    fun showPop(
        mContext: BasicActivity,
        view_p: View,
        data: MutableList<Coupon>,
        listener: OnCouponGetListener
    ) {
        // The parent is null, so the layout's root params are ignored and the window size comes
        // from the SupportPopupWindow constructor.
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_coupon_get, null)

        //设置背景昏暗
        SystemUtil.backgroundAlpha(mContext, 0.7f)
        //初始化
        val window = SupportPopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Resizes the popup, rather than covering it, when the soft keyboard opens.
        window.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isFocusable = true
        // Because the window is focusable and outside-touchable, a tap outside it also dismisses
        // it and runs the same dismiss listener.
        window.isOutsideTouchable = true
        window.animationStyle = R.style.animation
        window.showAtLocation(view_p, Gravity.BOTTOM, 0, 0)

        // Runs on every dismissal route, so the 0.7 dim is always undone and the caller hears of
        // the close whether or not a coupon was claimed.
        window.setOnDismissListener {
            SystemUtil.backgroundAlpha(mContext, 1f)
            listener.couponGet()
        }

        //初始化控件
        val rly_erv_empty = view.findViewById<RelativeLayout>(R.id.rly_erv_empty);
        val rv_content = view.findViewById<EmptyRecyclerView>(R.id.rv_content);
        val iv_close = view.findViewById<ImageView>(R.id.iv_close);
        val btn_close = view.findViewById<Button>(R.id.btn_close);

        // Both close controls only dismiss, so cleanup stays in the dismiss listener.
        iv_close.setOnClickListener {
            window.dismiss()
        }

        btn_close.setOnClickListener {
            window.dismiss()
        }

        //设置放开控件
        initViewTime(mContext, window, data, rly_erv_empty, rv_content, listener)
    }

    /**
     * 设置放开控件
     */
    private fun initViewTime(
        mContext: BasicActivity,
        popupWindow: SupportPopupWindow,
        data: MutableList<Coupon>,
        rly_erv_empty: RelativeLayout,
        rv_content: EmptyRecyclerView,
        onPopChooseListener: OnCouponGetListener
    ) {
        //初始化
        val adapter = CouponGetAdapter()
        // The cast assumes the list's default animator is a SimpleItemAnimator; turning off change
        // animations stops rows flashing when they are redrawn.
        val itemAnimator = rv_content.itemAnimator as SimpleItemAnimator
        itemAnimator.supportsChangeAnimations = false
        rv_content.adapter = adapter
        // Shown in place of the list when the adapter holds no rows, for example when data is
        // empty or every coupon has been claimed.
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .space(Dp2PxUtil.dip2px(mContext, 20f))
                .build()
        )
        rv_content.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // The tapped index is used for both data and the adapter, so the two must hold the
                // same coupons in the same order.
                getCoupon(mContext, data, position, adapter)
            }

            override fun onItemLongClick(view: View, position: Int) {
            }

        })

        //设置内容
        adapter.clear()
        // The rows are filled after clear(), so the adapter starts from data alone.
        adapter.addDataRange(data)
    }

    /**
     * 领券中心点击处理
     */
    internal fun getCoupon(
        mContext: BasicActivity,
        data: MutableList<Coupon>,
        position: Int,
        adapter: CouponGetAdapter
    ) {
        val model = CouponModel()
        // When obtainCoupon returns true, no loading dialog is shown and no result callback is
        // registered.
        if (model.obtainCoupon(data[position].id)) return

        // Dismissed in both the success branch and the failure branch.
        LoadingDialog.showDialog(mContext, "")

        model.getResult(object :ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                LoadingDialog.dismissDialog()
                // The claimed coupon leaves both lists, which stay in step.
                data.removeAt(position)
                adapter.dataRange.removeAt(position)
                // Redraws the whole list after the removal.
                adapter.notifyDataSetChanged()
            }

            // A failed result leaves both lists unchanged.
            override fun onFailed(bean: ResponseBean) {
                LoadingDialog.dismissDialog()
            }

        })
    }
}
