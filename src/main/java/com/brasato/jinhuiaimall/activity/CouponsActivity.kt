/*
 * Shows the user's coupons in three pages, one per coupon status, and fills each page's
 * pull-to-refresh list from CouponModel one server page at a time. initNavigation builds one page
 * per TabType and keeps the pages, their CouponsAdapters, their refresh layouts and the titles in
 * lists that line up by index. Selecting a tab sets current_position and status, and the first
 * visit to a tab calls getData with a loading dialog. Pulling down or up then calls getData again
 * for page 1 or for the adapter's next page. Each response is parsed into MoreData and appended to
 * the adapter that was captured when the request started.
 */
package com.brasato.jinhuiaimall.activity

import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.brasato.cons.base.MoreData
import com.brasato.cons.base.ThePagerAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.entity.TabType
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.FullyLinearLayoutManager
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.pullableview.PullToRefreshLayout
import com.brasato.cons.view.tablayout.TabLayoutText
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.CouponsAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.Coupon
import com.brasato.jinhuiaimall.model.CouponModel

import kotlinx.android.synthetic.main.activity_coupons.*

import org.json.JSONException
import org.json.JSONObject

class CouponsActivity : BaseActivity2() {
    /**
     * Index of the active tab. The tab listener writes it and the refresh listeners read it, so
     * each request targets the tab shown at that moment.
     */
    private var current_position: Int = 0
    private var mInflater: LayoutInflater? = null
    /**
     * Holds one refresh layout per page, in the same order as types, mViewList and adapter, so
     * index i in any of these lists means the same tab.
     */
    internal lateinit var pullToRefreshLayouts: MutableList<PullToRefreshLayout>
    val model = CouponModel()
    private var types: MutableList<TabType> = ArrayList()
    /**
     * Tag of the tab to preselect while the tabs are built; status holds the tag that is sent to
     * the server as the coupon filter.
     */
    private var tag_value = ""
    private var status = ""
    /**
     * Tab indices whose first page has already been requested. A tab found here is not reloaded
     * when it is selected again.
     */
    private val positions = ArrayList<Int>()
    private var mViewList: MutableList<View> = ArrayList()
    private var adapter: MutableList<CouponsAdapter> = ArrayList()
    private var titles: MutableList<String> = ArrayList()
    /**
     * Stays true until the first tab selection has scheduled its delayed reselect. While it is
     * true, the tab callbacks use current_position or index 0 instead of the tab passed in.
     */
    private var isOneB = true
    override fun immersionStatusBarView(): View {
        return view_statusBar
    }

    override fun init() {
        super.init()
        tv_title.text = getString(R.string.app_title_coupon)
        initData()
    }

    private fun initData() {
        // None of the three tags below equals "in", so initNavigation adds no tab as selected and
        // current_position stays 0.
        tag_value = "in"
        titles = ArrayList()
        types = ArrayList()
        types.add(
                TabType(
                        "未使用",
                        "no_use"
                )
        )
        types.add(
                TabType(
                        "已使用",
                        "used"
                )
        )
        types.add(
                TabType(
                        "已过期",
                        "out_date"
                )
        )
        // titles mirrors types by index, and both the pager and the tab views read
        // titles[current_position].
        for (temp in types) {
            titles.add(temp.name)
        }
        initNavigation()
    }

    private fun initNavigation() {
        // Clearing first keeps adapter and mViewList aligned with types if the navigation is
        // rebuilt; setView appends one adapter per page below.
        adapter.clear()
        mViewList.clear()
        mInflater = LayoutInflater.from(mContext)
        var array_length = types.size

        pullToRefreshLayouts = ArrayList<PullToRefreshLayout>()
        if (array_length > 0) {
            for (index in 0 until array_length) {
                var myView: View =
                        mInflater!!.inflate(R.layout.layout_view_pager_coupons_item, null)
                mViewList.add(myView)
                var rly_erv_empty: RelativeLayout = myView.findViewById(
                        R.id.rly_erv_empty
                )
                var rv_content: EmptyRecyclerView = myView.findViewById(R.id.rv_content)
                var swipeRefreshLayout: PullToRefreshLayout =
                        myView.findViewById(R.id.swipeRefreshLayout)
                pullToRefreshLayouts.add(swipeRefreshLayout)
                setView(rv_content, rly_erv_empty)
                // Both callbacks pass current_position rather than this page's own index. State 1
                // requests page 1 and state 2 requests the adapter's next page.
                swipeRefreshLayout.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
                    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
                        getData(
                                current_position,
                                1,
                                status,
                                swipeRefreshLayout
                        )
                    }

                    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
                        getData(
                                current_position,
                                2,
                                status,
                                swipeRefreshLayout
                        )
                    }
                })
                val name: String = types[index].name
                val tag: String = types[index].tag
                // The tab whose tag matches tag_value is added as selected and becomes
                // current_position; the others are added unselected.
                if (tag_value == tag) {
                    current_position = index
                    tl_navigation.addTab(
                            tl_navigation.newTab().setText(name)
                                    .setTag(tag), true
                    )
                } else
                    tl_navigation.addTab(
                            tl_navigation.newTab().setText(name)
                                    .setTag(tag)
                    )
            }
        }
        tl_navigation.addOnTabSelectedListener(object : TabLayoutText.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayoutText.Tab) {
                // On the first selection the selected tab's own position is ignored: after 100 ms
                // the tab at current_position is selected again and isOneB is cleared. From then
                // on, current_position follows the selected tab.
                if (isOneB) {
                    Handler().postDelayed(
                            {
                                tl_navigation.getTabAt(current_position)!!.select()
                                isOneB = false
                            }, 100
                    )
                } else
                    current_position = tab.position
                // The custom view is cleared before the selected-style view for the current title
                // is put in its place.
                tab.customView = null
                tab.customView = tl_navigation.getTabViewTrue(titles[current_position])
                status =
                        types[current_position].tag
                tag_value =
                        status
                var check: Boolean = false
                // A tab loads automatically only on its first selection. For example, selecting
                // tab 1, then 0, then 1 again requests tab 1's first page once; later updates come
                // from pulling.
                for (position in positions) {
                    if (position == current_position)
                        check = true
                }
                if (!check) {
                    getData(
                            current_position,
                            0,
                            status,
                            pullToRefreshLayouts[current_position]
                    )
                    positions.add(current_position)
                }
            }

            override fun onTabUnselected(tab: TabLayoutText.Tab) {
                // Mirrors the selected branch: the unselected-style view takes titles[0] during
                // the first selection and titles[current_position] afterwards.
                if (isOneB) {
                    tab.customView = null
                    tab.customView = tl_navigation.getTabViewFalse(titles[0])
                } else {
                    tab.customView = null
                    tab.customView = tl_navigation.getTabViewFalse(titles[current_position])
                }
            }

            override fun onTabReselected(tab: TabLayoutText.Tab) {

            }
        })

        // The pager shows mViewList with titles as its page titles, and the tab strip is then
        // linked to it.
        var mPagerAdapter: ThePagerAdapter<String> = ThePagerAdapter(
                mViewList, titles
        )
        //加载适配器
        view_pager.adapter = mPagerAdapter
        //TabLayout加载viewpager
        tl_navigation.setupWithViewPager(view_pager)
    }

    private fun setView(
            rv_content: EmptyRecyclerView,
            rly_erv_empty: RelativeLayout
    ) {
        // Each page gets its own vertical layout manager and its own adapter, and nested scrolling
        // is turned off on its list.
        var manager: FullyLinearLayoutManager =
                FullyLinearLayoutManager(
                        mContext
                )
        manager.orientation = LinearLayoutManager.VERTICAL//设置为垂直布局，这也是默认的
        manager.isSmoothScrollbarEnabled = true
        rv_content.layoutManager = manager
        var adapter=CouponsAdapter()
        this.adapter.add(adapter)
        // rly_erv_empty is registered as the list's empty view for when this adapter holds no
        // coupons.
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.setNestedScrollingEnabled(false)
        rv_content.adapter = adapter
        // The divider is transparent, so its space of 30 only adds a gap between coupon items.
        rv_content.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(
                        mContext
                ).color(Color.TRANSPARENT).space(30).build()
        )
        adapter.setOnItemClickListener(object : OnItemClickListener2 {

            override fun onItemClick(view: View, position: Int) {

            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
    }


    private fun getData(
            position: Int,
            refreshState: Int,
            type_status: String,
            pullToRefreshLayout: PullToRefreshLayout
    ) {
        // The adapter is taken when the request starts, so the response goes to that tab's list
        // even if the user switches tabs before it arrives.
        val orderAdapter = adapter[position]
        val currentPage: Long
        // States 0 (first load) and 1 (pull refresh) request page 1, and state 2 (load more)
        // requests orderAdapter.nextPage. For example, with nextPage 3 the call asks for page 3 of
        // the current status.
        if (refreshState == 1 || refreshState == 0) {
            currentPage = 1
        } else {
            currentPage = orderAdapter.nextPage
        }
        // When getCouponsData returns true, the method stops here: no loading dialog is shown and
        // no result callback is registered.
        if (model.getCouponsData(currentPage,type_status)) return
        // Only the first load shows a dialog; refresh and load more show none.
        if (refreshState == 0)
            showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The refresh state is settled before parsing, so the pull layout is updated even
                // if the JSON below fails to parse.
                setRefreshState(
                        orderAdapter,
                        pullToRefreshLayout,
                        refreshState,
                        true
                )
                var more = MoreData<Coupon>()
                try {
                    val jsonObject = JSONObject(bean.data)
                    val totalPage = jsonObject.optLong(AppCache.total_page)
                    more.count = totalPage
                    more.list = GsonUtil.getObjectList(
                            jsonObject.optString(AppCache.lists),
                            Coupon::class.java
                    )
                    pullToRefreshLayout.setTotlePage(totalPage)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                orderAdapter.addPage(more)
                // For a load more of page 3 with total_page 5, the layout records a total of 5 and
                // a current page of 3.
                pullToRefreshLayout.setCurrentPage(currentPage)
            }

            override fun onFailed(bean: ResponseBean) {
                // On failure nothing is appended; only the refresh state is settled, with false.
                setRefreshState(
                        orderAdapter,
                        pullToRefreshLayout,
                        refreshState,
                        false
                )

            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_coupons
    override fun needImmersion(): Boolean = true
    override fun statusBarLight(): Boolean = false
}
