/*
 * Lists coupons the user can claim, with pull-to-refresh and load-more, and lets a tap claim one.
 * getData fetches the list through CouponModel, treating the response as a single page. It passes
 * the outcome to the inherited setRefreshState so the pull layout and adapter paging settle.
 * Claiming calls the model and then getResult; on success it drops the claimed row locally instead
 * of reloading.
 */
package com.brasato.jinhuiaimall.activity

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.brasato.cons.base.MoreData
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.SwipeItemLayout
import com.brasato.cons.view.pullableview.PullToRefreshLayout
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.CouponGetAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.Coupon
import com.brasato.jinhuiaimall.model.CouponModel

import kotlinx.android.synthetic.main.activity_coupon_get.*

import org.json.JSONException
import org.json.JSONObject

class CouponGetActivity : BaseActivity2(), PullToRefreshLayout.OnRefreshListener {

    private var adapter = CouponGetAdapter()
    val model = CouponModel()

    override fun immersionStatusBarView(): View {
        return view_statusBar
    }

    override fun init() {
        super.init()

        tv_title.text = getString(R.string.app_title_coupon_get)
        // Registers this activity so that pulling maps to getData(1) and loading more maps to
        // getData(2).
        pullToRefreshLayout.setOnRefreshListener(this)

        initView()
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_coupon_get
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun needImmersion(): Boolean {
        return true
    }

    private fun initData() {
        // State 0 marks the first load, the only one that shows the blocking loading dialog.
        getData(0)
    }

    private fun initView() {

        (rv_content.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.setAdapter(adapter)
        // Enables swipe handling for rows built with SwipeItemLayout.
        rv_content.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(mContext))
        rv_content.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .space(Dp2PxUtil.dip2px(mContext, 10f))
                .build()
        )

        rv_content.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }

        adapter.setOnItemClickListener(object : OnItemClickListener2{
            override fun onItemLongClick(view: View, position: Int) {

            }

            override fun onItemClick(view: View, position: Int) {
                obtainCoupon(position)
            }

        })
    }

    private fun obtainCoupon(position: Int) {
        // A true return from model.obtainCoupon ends the claim here, before any dialog is shown or
        // callback is registered.
        if (model.obtainCoupon(adapter.dataRange[position].id))
            return

        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("领取成功")

                // Uses the position captured at tap time and removes that row, so a claimed coupon
                // disappears without a refetch.
                adapter.dataRange.removeAt(position)
                adapter.notifyDataSetChanged()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    private fun getData(refreshState: Int) {
        // First load and pull-to-refresh start over at page 1
        val currentPage = when(refreshState){
            // States 0 and 1 restart at page 1, while state 2 asks the adapter for its next page.
            // Since the total is fixed at one page, the load-more state has nothing beyond page 1.
            0, 1 -> 1L
            else -> adapter.nextPage
        }

        model.getCouponsAllData(currentPage)
        if(refreshState == 0) showLoadingDialog()
        model.getResult(object : ApiInterface {

            override fun onSuccess(bean: ResponseBean) {
                // Settles the refresh or load-more animation before parsing, so a parse problem
                // still leaves the layout idle.
                setRefreshState(adapter, pullToRefreshLayout, refreshState, true)
                val json = JSONObject(bean.data).optString(AppCache.lists, "[]")
                // The coupon list is delivered as a single page
                val data = MoreData<Coupon>()
                try {
                    // With count and total both 1, the adapter and layout treat the list as
                    // complete.
                    data.count = 1L
                    data.list = GsonUtil.getObjectList(json, Coupon::class.java)
                    pullToRefreshLayout?.setTotlePage(1L)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                adapter.addPage(data)
            }

            override fun onFailed(bean: ResponseBean) {
                // Reports failure for the same state so the spinner stops, leaving the rows
                // unchanged.
                setRefreshState(adapter, pullToRefreshLayout, refreshState, false)
            }
        })
    }

    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(1)
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(2)
    }
}
