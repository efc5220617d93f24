/*
 * Shows the new-goods collection list in a pull-to-refresh recycler view and loads it page by page
 * through NewGoodsCollectModel. init wires the refresh listener, sets up the list and fetches page
 * 1. Pull-down, pull-up and a confirmed return from the add screen all route through getData with
 * a state code. Each request is first set on the model and then answered through getResult, whose
 * success branch parses the JSON, hands the page to the adapter and updates the layout's page
 * counters. Tapping a row opens its detail screen by id.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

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
import com.brasato.cons.view.pullableview.PullableRecyclerView
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.NewGoodsCollectAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.NewGoodsCollect
import com.brasato.jinhuiaimall.model.NewGoodsCollectModel

import org.json.JSONException
import org.json.JSONObject

/**
 * 新品归集
 */
class NewGoodsCollectActivity : BaseActivity2(), PullToRefreshLayout.OnRefreshListener {

    /**
     * One model instance serves every request: each caller sets the request on it first and only
     * then registers the callback with getResult.
     */
    val model = NewGoodsCollectModel()
    private var adapter = NewGoodsCollectAdapter()
    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar)
    }
    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_title_new_goods_collect)
        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setOnRefreshListener(this)
        initView()
        initData()
    }

    /**
     * 新增
     * */
    fun onClickAdd(view: View) {
        // Request code 101 must match the check in onActivityResult, or a new entry will not
        // trigger a reload.
        launchActivity(NewGoodsCollectAddActivity::class.java, "", 101)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed result from the add screen reloads the list. It restarts at page 1 in
        // state 0, so the loading dialog is shown again.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            getData(0)
        }
    }

    private fun initData() {
        getData(0)
    }

    private fun initView() {
        (findViewById<PullableRecyclerView>(R.id.rv_content).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<PullableRecyclerView>(R.id.rv_content).setEmptyView(findViewById(R.id.rly_erv_empty))
        findViewById<PullableRecyclerView>(R.id.rv_content).adapter = adapter
        findViewById<PullableRecyclerView>(R.id.rv_content).addOnItemTouchListener(
            SwipeItemLayout.OnSwipeItemTouchListener(mContext)
        )
        // Color 0 makes the divider transparent, so it acts as a 10dp gap converted to pixels for
        // the screen density.
        findViewById<PullableRecyclerView>(R.id.rv_content).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(0).space(Dp2PxUtil.dip2px(mContext, 10f)).build()
        )

        // The anonymous layout manager always reports that it can scroll vertically.
        findViewById<PullableRecyclerView>(R.id.rv_content).layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }

        /**
         * 点击事件
         * */
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // The position indexes adapter.dataRange, so the detail screen receives the id of
                // the tapped row.
                launchActivity(
                    NewGoodsCollectDetailActivity::class.java,
                    adapter.dataRange[position].id
                )
            }

            override fun onItemLongClick(view: View, position: Int) {

            }

        })
    }

    /**
     * 获取数据
     * */
    private fun getNewGoodsCollectDetail(position: Int) {
        // When the model call returns true, the method stops before showing the dialog. Otherwise
        // the dialog stays up until one of the callbacks dismisses it.
        if (model.getNewGoodsCollectDetail(adapter.dataRange[position].id))
            return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 获取数据
     * */
    private fun getData(refreshState: Int) {
        // States 0 (first load) and 1 (pull refresh) restart at page 1. Any other value, such as 2
        // for load more, asks for adapter.nextPage; for example, it may request page 3 after two
        // pages have loaded.
        var currentPage = if (refreshState == 1
            || refreshState == 0
        )
            1L
        else
            adapter.nextPage
        model.getNewGoodsCollectData(currentPage)
        // The dialog is shown only for the first load; pull states rely on the layout's own
        // indicator.
        if (refreshState == 0) {
            showLoadingDialog()
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The refresh state is reported before parsing, so it is updated even if the JSON
                // below is malformed.
                setRefreshState(
                    adapter, findViewById<PullToRefreshLayout>(
                        R.id.pullToRefreshLayout
                    ), refreshState, true
                )
                val data = bean.data
                val moreData = MoreData<NewGoodsCollect>()
                val pullToRefreshLayout = findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout)
                try {
                    val information = JSONObject(data)
                    // optLong yields 0 when the key is absent.
                    val totalPage = information.optLong(AppCache.total_page)
                    moreData.count = totalPage
                    moreData.list = GsonUtil.getObjectList(
                        information.optString(
                            AppCache.lists
                        ), NewGoodsCollect::class.java
                    )
                    if (pullToRefreshLayout != null) {
                        pullToRefreshLayout.totlePage = totalPage
                    }
                } catch (e: JSONException) {
                    // On a JSONException, moreData keeps the values it already had and is still
                    // passed to addPage.
                    e.printStackTrace()
                }
                adapter.addPage(moreData)
                // The page just requested is recorded on the layout only after the adapter has
                // received it.
                findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).currentPage = currentPage
            }
            override fun onFailed(bean: ResponseBean) {
                // On failure, only the refresh state is reset and the loaded rows stay unchanged.
                setRefreshState(adapter, findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout), refreshState, false)
            }
        })
    }

    /**
     * 下拉刷新
     * */
    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(1)
    }

    /**
     * 上拉加载更多
     * */
    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(2)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_goods_collect
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }
}
