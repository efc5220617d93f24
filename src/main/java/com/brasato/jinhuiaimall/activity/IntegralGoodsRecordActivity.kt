/*
 * Lists the user's points redemption records page by page, with pull-to-refresh and load-more.
 * `onRefresh` and `onLoadMore` both go through `getData`, whose `refreshState` picks the page to
 * request and whether a loading dialog appears. Each response is parsed into a `MoreData` holding
 * the total page count and that page's records. This is handed to the adapter, while the refresh
 * layout is told the total and current page. The adapter therefore owns the loaded pages and
 * decides `nextPage`.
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
import com.brasato.jinhuiaimall.adapter.IntegralGoodsRecordAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.IntegralGoodsRecord
import com.brasato.jinhuiaimall.model.IntegralModel
import kotlinx.android.synthetic.main.activity_integral_record.*

import org.json.JSONException
import org.json.JSONObject

class IntegralGoodsRecordActivity:BaseActivity2(),PullToRefreshLayout.OnRefreshListener{
    val model = IntegralModel()
    /**
     * Accumulates pages through `addPage` and supplies `nextPage` for load-more.
     */
    private var adapter = IntegralGoodsRecordAdapter()

    override fun immersionStatusBarView(): View = view_statusBar

    override fun init() {
        super.init()
        tv_title.text = getString(R.string.app_title_integral_record)
        // Makes this activity receive `onRefresh` and `onLoadMore` from the layout.
        pullToRefreshLayout.setOnRefreshListener(this)

        initView()
        initData()
    }

    private fun initData() {
        getData(0)
    }

    private fun initView() {
        (rv_content.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_content.emptyView = rly_erv_empty
        rv_content.adapter = adapter
        rv_content.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(mContext))
        // 添加自定义分割线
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
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
    }

    // refreshState: 0 首次加载, 1 下拉刷新, 其他 加载更多
    private fun getData(refreshState:Int){
        // States 0 and 1 restart at page 1. Any other value continues from the adapter, e.g. state
        // 2 with `nextPage` 3 requests page 3.
        val currentPage = when(refreshState){
            0, 1 -> 1L
            else -> adapter.nextPage
        }
        model.getIntegralGoodsRecord(currentPage)
        when(refreshState){
            // Only the first load shows a dialog. Refresh and load-more show none.
            0 -> showLoadingDialog()
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // Called before parsing and with success true, even if the JSON below turns out to
                // be malformed.
                setRefreshState(adapter, pullToRefreshLayout, refreshState, true)
                val moreData = MoreData<IntegralGoodsRecord>()
                try {
                    val jsonObject = JSONObject(bean.data)
                    // `optLong` yields 0 when the total-page key is absent.
                    val totalPage = jsonObject.optLong(AppCache.total_page)
                    moreData.count = totalPage
                    moreData.list = GsonUtil.getObjectList(jsonObject.optString(AppCache.lists), IntegralGoodsRecord::class.java)
                    pullToRefreshLayout?.setTotlePage(totalPage)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                adapter.addPage(moreData)
                // The page is recorded only after it has been added, and only on success.
                pullToRefreshLayout.currentPage = currentPage
            }

            override fun onFailed(bean: ResponseBean) {
                // On failure the adapter keeps its pages and the current page is not advanced.
                setRefreshState(adapter, pullToRefreshLayout, refreshState, false)
            }
        })
    }

    /**
     * Pull-down maps to state 1, which reloads from page 1.
     */
    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(1)
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        // State 2 requests the adapter's next page.
        getData(2)
    }

    override fun getLayoutId() = R.layout.activity_integral_record

    override fun needImmersion(): Boolean = true

    override fun statusBarLight(): Boolean = false
}
