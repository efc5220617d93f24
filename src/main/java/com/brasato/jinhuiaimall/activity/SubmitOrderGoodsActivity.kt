/*
 * Shows the cart items chosen for an order as a list, with a line giving how many items there are.
 * startThis puts the ArrayList into the Intent under "data"; init sets the title, builds the list
 * in initView, then initData reads the same key back and fills the adapter. initView runs before
 * initData, so the adapter is attached to the list before rows are added.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.SwipeItemLayout
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.SubmitGoodsAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.ShoppingCar

import kotlinx.android.synthetic.main.activity_submit_order_goods.*

import java.util.ArrayList

/**
 *  提交订单时的商品列表
 */
class SubmitOrderGoodsActivity : BaseActivity2() {

    companion object {
        /**
         * The ArrayList goes through putExtra's Serializable overload, so ShoppingCar must be
         * serializable; the "data" key must match the one read in initData.
         */
        fun startThis(activity: Activity, data: ArrayList<ShoppingCar>) {
            val intent = Intent(activity, SubmitOrderGoodsActivity::class.java)
            intent.putExtra("data", data)
            activity.startActivity(intent)
        }
    }

    var adapter: SubmitGoodsAdapter = SubmitGoodsAdapter()
    var data: ArrayList<ShoppingCar>? = null

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun init() {
        super.init()

        tv_title.text = getString(R.string.app_title_submit_order_goods)
        initView()
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_submit_order_goods
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    private fun initData() {
        data = intent.getSerializableExtra("data") as ArrayList<ShoppingCar>
        if (data == null) {
            return
        }

        // The count is the number of list entries, so three ShoppingCar entries give "共3件商品".
        tv_number.text = "共${data!!.size}件商品"
        // Clearing before adding keeps the rows equal to the passed list.
        adapter.clear()
        adapter.addDataRange(data!!)
    }

    private fun initView() {
        (rv_content.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.adapter = adapter
        // Adds the touch handling SwipeItemLayout needs for rows that can be swiped open.
        rv_content.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(mContext))

        // A transparent 10dp gap, converted to pixels, separates the rows.
        rv_content.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT).space(Dp2PxUtil.dip2px(mContext, 10f))
                .build()
        )
        rv_content.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }

        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
    }
}
