/*
 * Binds a list of orders to rows showing store name, order number, status text, item count, total
 * and a horizontal strip of product images, with up to four action buttons. Each ViewHolder stores
 * the bound order's type, status and refund status in setData. The click handlers, set up once in
 * init, read those stored fields when tapped. Each handler routes to one
 * OnItemClickForOrderListener callback with the row view and its layoutPosition. setData picks
 * which buttons show and their labels while the handlers map the same statuses to actions, so a
 * new status needs matching branches in both places.
 */
package com.brasato.jinhuiaimall.adapter

import android.content.Context
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.FullyLinearLayoutManager
import com.brasato.cons.view.Recycler.SpaceItemDecoration_listview
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.Order
import com.brasato.jinhuiaimall.interfaces.OnItemClickForOrderListener

/**
 * 订单列表adapter
 */
class OrderAdapter : BaseMoreDataAdapter<Order>() {

    /**
     * Receives every row, image and button action; every handler calls it with !!, so it must be
     * set before the user can tap a row.
     */
    var onItemClickForOrderListener: OnItemClickForOrderListener? = null

    /**
     * Row layout; ViewHolder looks up all its views in it by id.
     */
    override fun getItemLayoutId(): Int {
        return R.layout.layout_order_item
    }

    /**
     * Same effect as assigning onItemClickForOrderListener directly.
     */
    fun setOnItemClickListener(listener: OnItemClickForOrderListener) {
        this.onItemClickForOrderListener = listener
    }

    /**
     * Wraps each row view in the inner ViewHolder, which is inner so its handlers can reach
     * onItemClickForOrderListener.
     */
    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    /**
     * One holder is reused for many orders as rows recycle, so everything it shows is rewritten in
     * setData and its click handlers never capture an Order, only the fields below.
     */
    inner class ViewHolder(view: View) : BaseHolder<Order>(view) {

        val tv_order_store_name: TextView = view.findViewById(R.id.tv_order_store_name)
        val tv_order_sn: TextView = view.findViewById(R.id.tv_order_sn)
        val tv_status: TextView = view.findViewById(R.id.tv_status)
        val tv_order_number: TextView = view.findViewById(R.id.tv_order_number)
        val tv_order_price: TextView = view.findViewById(R.id.tv_order_price)
        val btn_00: TextView = view.findViewById(R.id.btn_00)
        val btn_01: TextView = view.findViewById(R.id.btn_01)
        val btn_02: TextView = view.findViewById(R.id.btn_02)
        val btn_03: TextView = view.findViewById(R.id.btn_03)
        val rv_content: EmptyRecyclerView = view.findViewById(R.id.rv_content)
        /**
         * One image adapter per holder, kept across binds; setData empties and refills it instead
         * of creating a new one.
         */
        var adapter = OrderImgAdapter()
        /**
         * These three fields carry the last bound order's state from setData to the click
         * handlers; they start empty until the first bind.
         */
        var order_type: String = ""
        var order_status: String = ""
        var refund_status: String = ""

        init {
            // 处理滑动冲突：把图片列表的触摸事件交给整个条目
            rv_content.setOnTouchListener { _, event: MotionEvent ->
                view.onTouchEvent(event)
                // Returning false leaves the event unconsumed, so the image list still scrolls
                // while the row receives the same touch.
                false
            }
            // Tapping anywhere on the row opens the order at this row's current adapter position.
            view.setOnClickListener { v ->
                onItemClickForOrderListener!!.orderLook(view, layoutPosition)
            }
            // btn_00 only reacts for done orders, calling orderLookPiao; in every other status a
            // tap does nothing.
            btn_00.setOnClickListener { v ->
                val p = layoutPosition
                when {
                    order_status == AppCache.order_type_done -> onItemClickForOrderListener!!.orderLookPiao(view, p)
                    else -> {
                    }
                }
            }
            // Branches are tried top to bottom and the first match wins; the actions line up with
            // the btn_01 labels setData gives: unpay cancels, wait_get applies for a return,
            // wait_comment evaluates, done and cancel delete.
            btn_01.setOnClickListener { v ->
                val p = layoutPosition
                when {
                    order_status == AppCache.order_type_unpay || order_status == AppCache.order_type_wait_deliver -> onItemClickForOrderListener!!.orderCancel(view, p)
                    order_status == AppCache.order_type_wait_get -> onItemClickForOrderListener!!.orderReturnApply(view, p)
                    order_status == AppCache.order_type_wait_comment -> onItemClickForOrderListener!!.orderEvaluate(view, p)
                    order_status == AppCache.order_type_done -> onItemClickForOrderListener!!.orderDelete(view, p)
                    order_status == AppCache.order_type_cancel -> onItemClickForOrderListener!!.orderDelete(view, p)
                    order_status == AppCache.order_type_audit -> {
                        // Inside the audit status the action depends on refund_status: accepted
                        // starts the return, refused opens a complaint, any other refund state
                        // does nothing.
                        when (refund_status) {
                            AppCache.order_type_audit_accept -> onItemClickForOrderListener!!.orderReturnNow(view, p)
                            AppCache.order_type_audit_refused -> onItemClickForOrderListener!!.orderComplaint(view, p)
                            else -> {

                            }
                        }
                    }
                    else -> {
                    }
                }
            }
            // For audit orders only a refused refund reacts, asking why it was refused; the five
            // listed order statuses all reorder through orderPayAgain.
            btn_02.setOnClickListener { v ->
                val p = layoutPosition
                when {
                    order_status == AppCache.order_type_audit -> {
                        when (refund_status) {
                            AppCache.order_type_audit_refused -> onItemClickForOrderListener!!.orderRefusedWhy(view, p)
                            else -> {

                            }
                        }
                    }
                    order_status == AppCache.order_type_unpay -> onItemClickForOrderListener!!.orderPayAgain(view, p)
                    order_status == AppCache.order_type_wait_deliver -> onItemClickForOrderListener!!.orderPayAgain(view, p)
                    order_status == AppCache.order_type_wait_get -> onItemClickForOrderListener!!.orderPayAgain(view, p)
                    order_status == AppCache.order_type_done -> onItemClickForOrderListener!!.orderPayAgain(view, p)
                    order_status == AppCache.order_type_cancel -> onItemClickForOrderListener!!.orderPayAgain(view, p)
                    else -> {
                    }
                }
            }
            // First match wins, so an unpay or share status is handled before the group-order test
            // below is reached.
            btn_03.setOnClickListener { v ->
                val p = layoutPosition
                when {
                    order_status == AppCache.order_type_unpay -> onItemClickForOrderListener!!.orderPay(view, p)
                    order_status == AppCache.order_type_share -> onItemClickForOrderListener!!.orderShare(view, p)
                    // A group order waiting for delivery shares here, matching the share label
                    // that setData puts on btn_03 for that case.
                    order_type == "group" && order_status == AppCache.order_type_wait_deliver -> onItemClickForOrderListener!!.orderShare(view, p)
                    order_status == AppCache.order_type_wait_get -> onItemClickForOrderListener!!.orderGetGone(view, p)
                    order_status == AppCache.order_type_wait_comment -> onItemClickForOrderListener!!.orderPayAgain(view, p)
                    order_status == AppCache.order_type_done -> onItemClickForOrderListener!!.orderPayAgain(view, p)
                    else -> {
                    }
                }
            }
        }

        /**
         * Rewrites every view of the recycled row for this order. The stored status fields are set
         * first because the button branches below and later taps both read them.
         */
        override fun setData(data: Order) {
            val context = this.tv_status.context
            // order_type is only consulted for the paid group orders, whose btn_03 shares.
            order_type = data.order_type
            this.order_status = data.order_status
            // A null refund status is stored as an empty string so the field stays non-null for
            // the when comparisons.
            refund_status = data.refund_status ?: ""
            tv_order_store_name!!.text = data.store_name
            tv_order_sn!!.text = "订单编号：" + data.order_sn
            tv_status!!.text = data.order_status_text
            // Count is the number of product entries, e.g. three products give "共3件商品", not the
            // sum of quantities.
            tv_order_number!!.text = "共" + data.products.size + "件商品"
            tv_order_price!!.text = "合计：￥" + data.pay_amount
            // Runs on every bind: the layout manager is replaced and the holder's image adapter is
            // attached again before it is refilled.
            initImgView(this.rv_content, context)
            // Clearing before addDataRange keeps images of the previously bound order from staying
            // in the recycled row.
            adapter!!.clear()
            adapter!!.addDataRange(data.products)
            // The refresh is posted 500 ms later on the current thread's looper, so images of this
            // order are redrawn after the bind returns.
            Handler().postDelayed({ adapter!!.notifyDataSetChanged() }, 500)
            if (this.order_status == AppCache.order_type_done) {
                this.btn_00!!.visibility = View.GONE
                this.btn_00!!.text = "查看发票"
            } else {
                this.btn_00!!.visibility = View.GONE
            }
            // A group order waiting for delivery is tested before the status switch and shows only
            // the share button, overriding the plain wait_deliver case.
            if (order_type == "group" && this.order_status == AppCache.order_type_wait_deliver) {

                btn_01!!.visibility = View.GONE
                btn_02!!.visibility = View.GONE
                btn_03!!.visibility = View.VISIBLE
                btn_03!!.text = context.getString(R.string.app_text_order_btn_share)
            } else {
                // Each branch sets the visibility of btn_01 to btn_03 explicitly so no state from
                // a recycled row carries over; labels are set even on some hidden buttons.
                when {
                    order_status == AppCache.order_type_unpay -> {
                        btn_01!!.visibility = View.VISIBLE
                        btn_02!!.visibility = View.GONE
                        btn_03!!.visibility = View.VISIBLE
                        btn_01!!.text = context.getString(R.string.app_text_order_btn_cancel)
                        btn_02!!.text = context.getString(R.string.app_text_order_btn_pay_again)
                        btn_03!!.text = context.getString(R.string.app_text_order_btn_pay)
                        tv_status!!.setTextColor(ContextCompat.getColor(context, R.color.statusbar_text))
                    }
                    order_status == AppCache.order_type_share -> {
                        btn_01!!.visibility = View.GONE
                        btn_02!!.visibility = View.GONE
                        btn_03!!.visibility = View.VISIBLE
                        btn_03!!.text = context.getString(R.string.app_text_order_btn_share)
                        tv_status!!.setTextColor(ContextCompat.getColor(context, R.color.statusbar_text))
                    }
                    order_status == AppCache.order_type_wait_deliver -> {
                        btn_01!!.visibility = View.GONE
                        btn_02!!.visibility = View.GONE
                        btn_03!!.visibility = View.GONE
                        btn_01!!.text = context.getString(R.string.app_text_order_btn_cancel)
                        btn_02!!.text = context.getString(R.string.app_text_order_btn_pay_again)
                        tv_status!!.setTextColor(ContextCompat.getColor(context, R.color.statusbar_text))
                    }
                    order_status == AppCache.order_type_wait_get -> {
                        // btn_01 applies for a return (its click handler's delivery branch).
                        btn_01!!.visibility = View.VISIBLE
                        btn_01!!.text = context.getString(R.string.app_text_order_return_apply)
                        btn_02!!.visibility = View.GONE
                        btn_03!!.visibility = View.VISIBLE
                        btn_02!!.text = context.getString(R.string.app_text_order_btn_pay_again)
                        btn_03!!.text = context.getString(R.string.app_text_order_btn_get)
                        tv_status!!.setTextColor(ContextCompat.getColor(context, R.color.statusbar_text))
                    }
                    order_status == AppCache.order_type_wait_comment -> {
                        btn_01!!.visibility = View.VISIBLE
                        btn_02!!.visibility = View.GONE
                        btn_03!!.visibility = View.GONE
                        btn_01!!.text = context.getString(R.string.app_text_order_btn_evaluate)
                        btn_03!!.text = context.getString(R.string.app_text_order_btn_pay_again)
                        tv_status!!.setTextColor(ContextCompat.getColor(context, R.color.statusbar_text))
                    }
                    // A done order shows delete and reorder and colours its status text with
                    // statusbar_bg instead of statusbar_text.
                    order_status == AppCache.order_type_done -> {
                        btn_01!!.visibility = View.VISIBLE
                        btn_02!!.visibility = View.VISIBLE
                        btn_03!!.visibility = View.GONE
                        btn_01!!.text = context.getString(R.string.app_text_order_btn_delete)
                        btn_02!!.text = context.getString(R.string.app_text_order_btn_pay_again)
                        tv_status!!.setTextColor(ContextCompat.getColor(context, R.color.statusbar_bg))
                    }
                    // A cancelled order shows only delete, with its status text in app_color99.
                    order_status == AppCache.order_type_cancel -> {
                        btn_01!!.visibility = View.VISIBLE
                        btn_02!!.visibility = View.GONE
                        btn_03!!.visibility = View.GONE
                        btn_01!!.text = context.getString(R.string.app_text_order_btn_delete)
                        btn_02!!.text = context.getString(R.string.app_text_order_btn_pay_again)
                        tv_status!!.setTextColor(ContextCompat.getColor(context, R.color.app_color99))
                    }
                    // In the audit status the buttons follow refund_status: accepted shows "return
                    // now", refused shows complaint and "refused why", and every other refund
                    // state hides all three.
                    order_status == AppCache.order_type_audit -> {
                        when (refund_status) {
                            AppCache.order_type_audit_wait -> {
                                btn_01!!.visibility = View.GONE
                                btn_02!!.visibility = View.GONE
                                btn_03!!.visibility = View.GONE
                            }
                            AppCache.order_type_audit_accept -> {
                                btn_01!!.visibility = View.VISIBLE
                                btn_02!!.visibility = View.GONE
                                btn_03!!.visibility = View.GONE
                                btn_01!!.text = context.getString(R.string.app_text_order_btn_audit_return_now)
                            }
                            AppCache.order_type_audit_refused -> {
                                btn_01!!.visibility = View.VISIBLE
                                btn_02!!.visibility = View.VISIBLE
                                btn_03!!.visibility = View.GONE
                                btn_01!!.text = context.getString(R.string.app_text_order_btn_audit_complaint)
                                btn_02!!.text = context.getString(R.string.app_text_order_btn_refused_why)
                            }
                            AppCache.order_type_audit_no -> {
                                btn_01!!.visibility = View.GONE
                                btn_02!!.visibility = View.GONE
                                btn_03!!.visibility = View.GONE
                            }
                            AppCache.order_type_audit_return_ing -> {
                                btn_01!!.visibility = View.GONE
                                btn_02!!.visibility = View.GONE
                                btn_03!!.visibility = View.GONE
                            }
                            AppCache.order_type_audit_return_ed -> {
                                btn_01!!.visibility = View.GONE
                                btn_02!!.visibility = View.GONE
                                btn_03!!.visibility = View.GONE
                            }
                            else -> {
                                btn_01!!.visibility = View.GONE
                                btn_02!!.visibility = View.GONE
                                btn_03!!.visibility = View.GONE
                            }
                        }

                    }
                    else -> {
                        // Any status not listed hides all action buttons, so an unknown status
                        // leaves only the row tap to open the order.
                        btn_01!!.visibility = View.GONE
                        btn_02!!.visibility = View.GONE
                        btn_03!!.visibility = View.GONE
                        tv_status!!.setTextColor(ContextCompat.getColor(context, R.color.statusbar_text))
                    }
                }
            }
        }

        /**
         * Sets up the horizontal image strip inside the row; it is called on every bind with the
         * holder's own list and adapter.
         */
        private fun initImgView(rv_img: EmptyRecyclerView, context: Context) {
            val gridLayoutManager = FullyLinearLayoutManager(context)
            gridLayoutManager.orientation = RecyclerView.HORIZONTAL//设置滚动方向  默认RecyclerView.VERTICAL

            // Uses FullyLinearLayoutManager despite the variable name, so images are laid out in
            // one horizontal line.
            gridLayoutManager.isSmoothScrollbarEnabled = true
            rv_img.layoutManager = gridLayoutManager//设置列表管理器
            //去掉RecyclerView中的闪烁动画
            (rv_img.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false


            // Attaches the holder's own adapter; images from other rows never share it.
            rv_img.adapter = adapter

            // 条目复用时只添加一次间距
            if (rv_img.itemDecorationCount == 0) {
                // With this guard, rebinding the same recycled holder keeps a single 5-unit
                // spacing decoration instead of adding another one each time.
                rv_img.addItemDecoration(SpaceItemDecoration_listview(context, 5))
            }

            // The listener is replaced on each bind; tapping an image opens the whole order rather
            // than acting on that image.
            adapter!!.setOnItemClickListener(object : OnItemClickListener2 {
                override fun onItemClick(view: View, position: Int) {
                    // Uses the outer row's layoutPosition, not the image position passed in, so
                    // any image opens the order this row shows.
                    val p = layoutPosition
                    onItemClickForOrderListener!!.orderLook(view, p)
                }

                override fun onItemLongClick(view: View, position: Int) {

                }
            })

        }
    }
}
