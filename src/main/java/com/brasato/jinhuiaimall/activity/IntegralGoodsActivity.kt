/*
 * Lists integral goods by category, one tab and one pager page per category. initData fetches the
 * category list; initNavigation then builds, for each category, a page view, a refresh layout and
 * an adapter; getData loads pages of goods into the selected category's adapter. mViewList,
 * adapter and pullToRefreshLayouts are filled in the same order as types, so a single index
 * addresses one category's page, adapter and refresh layout. current_position and status track the
 * selected tab and are read by every page's refresh callbacks, while positions records which tabs
 * have already had their first load.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.brasato.cons.base.MoreData
import com.brasato.cons.base.ThePagerAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.SpaceItemDecoration_gridview
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.pullableview.PullToRefreshLayout
import com.brasato.cons.view.tablayout.TabLayout
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.IntegralGoodsAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.IntegralGoods
import com.brasato.jinhuiaimall.entity.IntegralGoodsType
import com.brasato.jinhuiaimall.model.IntegralModel

import org.json.JSONException
import org.json.JSONObject

/**
 * 积分商品活动页面
 */
class IntegralGoodsActivity : BaseActivity2() {

    /**
     * Index into types of the selected category; every page's refresh and load-more callbacks read
     * it instead of their own loop index.
     */
    private var current_position = 0//当前选中分类列表位置
    private var mInflater: LayoutInflater? = null

    override fun immersionStatusBarView(): View{
        return findViewById(R.id.view_statusBar)
    }

    /**
     * Sets the title, then starts the category request; tabs and pages are only built once that
     * request succeeds.
     */
    override fun init() {
        super.init()
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = getString(R.string.app_title_integral_goods)

        initData()
    }

    /**
     * Assigned in initNavigation, with one entry per category in the same order as types, so
     * getDataAgain depends on initNavigation having run.
     */
    lateinit var pullToRefreshLayouts: MutableList<PullToRefreshLayout>

    /**
     * Request code checked in onActivityResult; only a RESULT_OK result carrying it triggers a
     * reload.
     */
    val code_getdata_again = 101

    fun onClickRecord(view: View) {
        launchActivityForLogin(IntegralGoodsRecordActivity::class.java)
    }

    /**
     * Shared by the category request and every goods request; each request call is followed by
     * getResult with that request's own listener.
     */
    val model = IntegralModel()

    private var types = mutableListOf<IntegralGoodsType>()
    /**
     * Id of the category to select when the tabs are built; set to the first type's id, then kept
     * equal to status on each selection.
     */
    private var tag_value = ""
    /**
     * Id of the selected category, sent as the type filter in getData; it stays empty until the
     * first tab selection.
     */
    private var status = ""

    /**
     * Indices of tabs whose initial load has already run, so switching back to a tab does not
     * fetch it again.
     */
    private val positions = ArrayList<Int>()

    private fun initData() {
        model.getIntegralType()

        showLoadingDialog()
        model.getResult(object : ApiInterface{

            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // A missing lists key falls back to "[]", which parses to an empty list and leads
                // to the empty-state branch below.
                types.addAll(GsonUtil.getObjectList(JSONObject(bean.data).optString(AppCache.lists, "[]"),
                    IntegralGoodsType::class.java))
                if (types.isNotEmpty()) {
                    findViewById<RelativeLayout>(R.id.rly_tab).setVisibility(View.VISIBLE)
                    findViewById<ViewPager>(R.id.view_pager).setVisibility(View.VISIBLE)
                    findViewById<LinearLayout>(R.id.lly_no_content).setVisibility(View.GONE)

                    // The first category becomes the initial selection; initNavigation compares
                    // each tab's id against this value.
                    tag_value = types[0].id
                    titles = ArrayList()
                    for (item in types) {
                        titles.add(item.name)
                    }
                    initNavigation()
                } else {

                    findViewById<RelativeLayout>(R.id.rly_tab).setVisibility(View.GONE)
                    findViewById<ViewPager>(R.id.view_pager).setVisibility(View.GONE)
                    findViewById<LinearLayout>(R.id.lly_no_content).setVisibility(View.VISIBLE)
                    showToast("暂无积分商品信息")
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }

        })
    }

    private var mViewList = mutableListOf<View>()

    private var adapter = mutableListOf<IntegralGoodsAdapter>()

    private var titles = mutableListOf<String>()

    private fun initNavigation() {

        mInflater = LayoutInflater.from(mContext)
        val count = types.size


        pullToRefreshLayouts = ArrayList()

        if (count > 0) {

            for (i in 0 until count) {

                val view = mInflater!!.inflate(R.layout.layout_view_pager_order_item, null)

                mViewList.add(view)

                val rly_empty = view.findViewById<RelativeLayout>(R.id.rly_erv_empty)
                val rv_content = view.findViewById<EmptyRecyclerView>(R.id.rv_content)

                val swipeRefreshLayout = view.findViewById<PullToRefreshLayout>(R.id.swipeRefreshLayout)

                pullToRefreshLayouts.add(swipeRefreshLayout)

                // setView appends this page's adapter, which keeps adapter[i] paired with page i
                // and pullToRefreshLayouts[i].
                setView(rv_content, rly_empty)

                swipeRefreshLayout.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener{
                    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
                        // Uses current_position rather than i, so the request goes to the selected
                        // category with status as its filter and page 1 as the start.
                        getData(current_position, 1, status, swipeRefreshLayout)
                    }

                    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
                        getData(current_position, 2, status, swipeRefreshLayout)
                    }

                })

                val model = types[i]
                val text = model.name//题目
                val tag = model.id//id
                // Because tag_value holds types[0].id, the first tab with that id is added as
                // selected, and current_position points to it.
                if (tag_value == tag) {
                    current_position = i
                    findViewById<TabLayout>(R.id.tl_navigation).addTab(findViewById<TabLayout>(R.id.tl_navigation).newTab()
                        .setText(text).setTag(tag), true)
                } else {
                    findViewById<TabLayout>(R.id.tl_navigation).addTab(findViewById<TabLayout>(R.id.tl_navigation).newTab()
                        .setText(text).setTag(tag))
                }
            }
        }

        // Registered after all tabs are added, so adding the initially selected tab above is not
        // handled here.
        findViewById<TabLayout>(R.id.tl_navigation).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // The first callback selects the tab at current_position again and leaves
                // current_position unchanged; every later callback takes the position from the tab
                // itself.
                if (isOneB) {
                    val tab = findViewById<TabLayout>(R.id.tl_navigation).getTabAt(current_position)
                    tab!!.select()
                    isOneB = false
                } else {
                    current_position = tab.position
                }
                status = types[current_position].id
                tag_value = status
                // Example: with positions = [0], selecting tab 2 loads it and gives [0, 2];
                // returning to tab 2 skips the load.
                var isExist = false //判断是否存在请求过
                for (index in positions) {
                    if (index == current_position) isExist = true
                }
                if (!isExist) {
                    getData(current_position, 0, status, pullToRefreshLayouts[current_position])
                    positions.add(current_position)
                }
            }

        })

        // Pages and titles are both in type order, so pager page i matches tab i after
        // setupWithViewPager.
        val pagerAdapter = ThePagerAdapter(mViewList, titles)
        findViewById<ViewPager>(R.id.view_pager).adapter = pagerAdapter
        findViewById<TabLayout>(R.id.tl_navigation).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager)) //对 TabLayout的tab与ViewPager的 view 进行绑定

    }

    /**
     * Creates the adapter for one page and wires it to that page's list as a two-column grid, with
     * an empty view and spacing decorations.
     */
    private fun setView(rv_content: EmptyRecyclerView, rly_erv_empty: RelativeLayout) {

        val itemAdapter = IntegralGoodsAdapter()

        adapter.add(itemAdapter)

        rv_content.setEmptyView(rly_erv_empty)
        rv_content.setAdapter(itemAdapter)
        rv_content.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(mContext)
                    .color(0)
                    .space(Dp2PxUtil.dip2px(mContext, 5f))
                    .build()
        )
        val decoration_gridview = SpaceItemDecoration_gridview(mContext, 0, 7)
        decoration_gridview.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_item_ge)!!)
        rv_content.addItemDecoration(decoration_gridview)
        rv_content.setLayoutManager(object : GridLayoutManager(mContext, 2) {

            override fun canScrollVertically(): Boolean {
                return true
            }
        })
        itemAdapter.setOnItemClickListener(object : OnItemClickListener2{
            override fun onItemClick(view: View, position: Int) {
                // Opens the detail page with the id of the tapped item from the adapter's current
                // data.
                launchActivity(IntegralGoodsDetailActivity::class.java, itemAdapter.dataRange[position].id)
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
    }

    /**
     * True until the first onTabSelected call, which it diverts into restoring the tab at
     * current_position.
     */
    private var isOneB = true

    /**
     * @param refresh_state 0 1 2 代表 初次加载 刷新 加载更多
     */
    private fun getData(position: Int, refresh_state: Int, type_status: String, pullToRefreshLayout: PullToRefreshLayout?) {

        // The adapter is resolved before the request, so a late response still lands in the page
        // that asked for it even after the tab changes.
        val orderAdapter = adapter[position]

        // States 0 and 1 restart at page 1, and state 2 asks the adapter for its next page; for
        // example, after pages 1 and 2 are loaded, load-more would request getNextPage().
        var currentPage =
                if (refresh_state == 1 || refresh_state == 0)
                    1L
                else
                    orderAdapter.getNextPage()

        model.getIntegralGoodsData(currentPage, type_status)

        // Only the initial load shows the blocking dialog; refresh and load-more rely on the pull
        // layout's own indicator.
        if (refresh_state == 0) showLoadingDialog()
        model.getResult(object : ApiInterface{

            override fun onSuccess(result: ResponseBean) {

                // Ends the refresh or load-more state before parsing, so the indicator stops even
                // if parsing throws.
                setRefreshState(orderAdapter, pullToRefreshLayout, refresh_state, true)
                val data = MoreData<IntegralGoods>()
                try {
                    val jsonObject = JSONObject(result.data)
                    // The total page count goes to the pull layout, which presumably uses it to
                    // limit load-more.
                    data.count = jsonObject.optLong(AppCache.total_page)
                    data.list = GsonUtil.getObjectList(jsonObject.optString(AppCache.lists),
                        IntegralGoods::class.java)
                    pullToRefreshLayout?.setTotlePage(data.count)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }



                // This is reached even when parsing throws, with data left holding whatever was
                // set before the exception.
                orderAdapter.addPage(data)
                pullToRefreshLayout?.setCurrentPage(currentPage)
            }

            override fun onFailed(bean: ResponseBean) {
                setRefreshState(orderAdapter, pullToRefreshLayout, refresh_state, false)
            }
        })
    }

    /**
     * Clears the record of loaded tabs except the current one, so every other tab reloads on its
     * next selection while the current tab reloads now from page 1.
     */
    private fun getDataAgain() {
        positions.clear()
        positions.add(current_position)
        getData(current_position, 0, status, pullToRefreshLayouts[current_position])
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == code_getdata_again) {
            getDataAgain()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_integral_goods
    }
    override fun needImmersion(): Boolean {
        return true
    }
    override fun statusBarLight(): Boolean {
        return false
    }

}
