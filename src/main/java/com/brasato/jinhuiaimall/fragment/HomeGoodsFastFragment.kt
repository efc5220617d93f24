/*
 * Shows goods in two tabs ("已采购" with tag "1", "未采购" with tag "0"), each a pager page holding a
 * pull-to-refresh two-column grid. initData builds the tab types and titles, then initNavigation
 * inflates one page per type, adds its tab, and wires the tab listener and view pager. Each tab's
 * adapter and refresh layout are stored at the same index as its entry in types, so a single
 * position reaches all of them. Selecting a tab sets current_position and status, and loads page 1
 * once per tab. getData fetches a page through GoodsModel, parses the total page count and the
 * goods list from JSON, and appends them to that tab's adapter.
 */
package com.brasato.jinhuiaimall.fragment

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.brasato.cons.base.BasicActivity
import com.brasato.cons.base.MoreData
import com.brasato.cons.base.ThePagerAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.entity.TabType
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.SpaceItemDecoration_gridview
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.pullableview.PullToRefreshLayout
import com.brasato.cons.view.tablayout.TabLayoutTextWhilt
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.activity.GoodsDetailActivity
import com.brasato.jinhuiaimall.adapter.GoodsAdapter
import com.brasato.jinhuiaimall.base.BaseFragment2
import com.brasato.jinhuiaimall.entity.Goods
import com.brasato.jinhuiaimall.model.GoodsModel
import kotlinx.android.synthetic.main.fragment_home_goods_fast.*
import org.json.JSONException
import org.json.JSONObject

class HomeGoodsFastFragment : BaseFragment2() {
    /**
     * One model serves every tab; each getData call sets the query with getFastProduct and then
     * registers the result callback.
     */
    val model = GoodsModel()

    /**
     * Entry i belongs to types[i], mViewList[i] and adapter[i]; the list is replaced on each
     * initNavigation call.
     */
    internal lateinit var pullToRefreshLayouts: MutableList<PullToRefreshLayout>
    private var mInflater: LayoutInflater? = null
    /**
     * Index of the selected tab. The refresh listeners read this field instead of their own page
     * index, so a pull on any page loads data for the selected tab.
     */
    private var current_position: Int = 0

    private var types: MutableList<TabType> = ArrayList()
    /**
     * Tag of the tab to select at start; initData sets "1", so the tab at index 0 starts selected.
     * A selection then overwrites it with that tab's tag.
     */
    private var tag_value = ""

    /**
     * Tag of the selected tab, passed as type_status to getFastProduct.
     */
    private var status = ""

    //查询过的tab的position(防止多次请求)
    private val positions = ArrayList<Int>()
    private var mViewList: MutableList<View> = ArrayList()
    private var adapter: MutableList<GoodsAdapter> = ArrayList() //用于列表适配
    private var titles: MutableList<String> = ArrayList() //用于tab标签

    override fun init() {
        initData()
    }

    //加载主数据
    private fun initData() {
        // Example: with tag_value "1", the loop in initNavigation matches types[0] and selects
        // "已采购" first.
        tag_value = "1"
        titles.clear()
        types.clear()
        types.add(TabType("已采购", "1"))
        types.add(TabType("未采购", "0"))
        for (type in types) {
            titles.add(type.name)
        }
        initNavigation()
    }

    /**
     * Stays true until the delayed reselect in onTabSelected runs. While true, a selection does
     * not move current_position, and an unselected tab shows titles[0].
     */
    private var isOneB = true
    private fun initNavigation() {
        // Clearing these lists makes the views and adapters added below start again at index 0,
        // matching types.
        adapter.clear()
        mViewList.clear()
        mInflater = LayoutInflater.from(mContext)
        val size = types.size
        pullToRefreshLayouts = ArrayList()
        if (size > 0) {
            for (i in 0 until size) {
                val view =
                    mInflater!!.inflate(R.layout.layout_view_pager_coupons_item, null)
                mViewList.add(view)
                val rly_erv_empty = view.findViewById<RelativeLayout>(R.id.rly_erv_empty)
                val rv_content = view.findViewById<EmptyRecyclerView>(R.id.rv_content)
                val swipeRefreshLayout =
                    view.findViewById<PullToRefreshLayout>(R.id.swipeRefreshLayout)
                pullToRefreshLayouts.add(swipeRefreshLayout)
                setView(rv_content, rly_erv_empty)
                // refresh_state codes used by getData: 0 is the first load and shows a dialog, 1
                // reloads from page 1, and 2 loads the adapter's next page.
                swipeRefreshLayout.setOnRefreshListener(object :
                    PullToRefreshLayout.OnRefreshListener {
                    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {

                        getData(
                            current_position,
                            1,
                            status, //status
                            swipeRefreshLayout
                        )
                    }

                    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
                        getData(
                            current_position,
                            2,
                            status, //status
                            swipeRefreshLayout
                        )
                    }
                })
                val tabType = types[i]
                val name = tabType.name
                val tag = tabType.tag
                // A tag equal to tag_value adds its tab already selected and records its index as
                // current_position.
                if (tag_value == tag) {
                    current_position = i
                    tl_navigation.addTab(
                        tl_navigation.newTab().setText(name).setTag(tag), true
                    )
                } else {
                    tl_navigation.addTab(tl_navigation.newTab().setText(name).setTag(tag))
                }
            }
        }

        //tab状态监听
        tl_navigation.addOnTabSelectedListener(object :
            TabLayoutTextWhilt.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayoutTextWhilt.Tab) {
                // The first selection event schedules a reselect of current_position after 100 ms
                // and then clears the flag. The rest of this method still runs now, using the
                // index set in the loop.
                if (isOneB) {
                    val handler = Handler()
                    handler.postDelayed({
                        //延迟100ms选择指定内容
                        tl_navigation.getTabAt(current_position)!!.select()
                        isOneB = false
                    }, 100)
                } else {
                    current_position = (tab.position)
                }
                // The custom view is cleared first, then set to the selected-style view for the
                // current title.
                tab.customView = (null)
                tab.customView = (tl_navigation.getTabViewTrue(titles[current_position]))
                status = types[current_position].tag
                tag_value = status
                // positions holds the tabs that have already loaded. A tab's first selection loads
                // with state 0 and records its index, so going back to it does not reload; later
                // data comes only from pulls.
                var is_request = false
                for (integer in positions) {
                    if (integer == current_position) {
                        is_request = true //已经请求过
                    }
                }
                if (!is_request) {
                    getData(
                        current_position,
                        0,
                        status,
                        pullToRefreshLayouts[current_position]
                    )
                    positions.add(current_position)
                }
            }

            override fun onTabUnselected(tab: TabLayoutTextWhilt.Tab) {
                if (isOneB) {
                    tab.customView = (null)
                    // Before the flag clears, the unselected tab gets the unselected-style view
                    // with the first title.
                    tab.customView = (tl_navigation.getTabViewFalse(titles[0]))
                } else {
                    tab.customView = (null)
                    tab.customView =
                        (tl_navigation.getTabViewFalse(titles[current_position]))
                }
            }

            override fun onTabReselected(tab: TabLayoutTextWhilt.Tab) {

            }
        })
        // The pager gets the inflated pages and titles; setupWithViewPager then links tab
        // selection to page swipes.
        val myPagerAdapter = ThePagerAdapter(mViewList, titles)
        view_pager.adapter = myPagerAdapter
        tl_navigation.setupWithViewPager(view_pager)
    }

    private fun setView(rv_content: EmptyRecyclerView, rly_erv_empty: RelativeLayout) {
        // Adapters are appended in page order, so adapter[i] backs the list on page i.
        val adapter = GoodsAdapter()
        this.adapter.add(adapter)
        //添加空布局
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.adapter = (adapter)
        rv_content.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext).color(0)
                .space(Dp2PxUtil.dip2px(mContext, 5f)).build()
        )
        val itemDecoration = SpaceItemDecoration_gridview(mContext, 0, 7)
        // 设置 item 分隔线
        itemDecoration.setDrawable(
            ContextCompat.getDrawable(
                mContext,
                R.drawable.shape_item_ge
            )!!
        )
        rv_content.addItemDecoration(itemDecoration)
        // Two-column grid whose vertical scrolling is forced on.
        val manager = object : GridLayoutManager(mContext, 2) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        } // 默认是垂直  当为水平时使用 HORIZONTAL
        rv_content.layoutManager = manager
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // Opens the detail screen only when isLoginForStoreAccept returns true. It passes
                // the tapped item's id from dataRange and the ordinary goods type.
                if (isLoginForStoreAccept())
                    GoodsDetailActivity.startThis(
                        activity as BasicActivity,
                        adapter.dataRange[position].id,
                        AppCache.goods_type_ordinary
                    )
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
    }

    private fun getData(
        position: Int,
        refresh_state: Int,
        type_status: String,
        pullToRefreshLayout: PullToRefreshLayout
    ) {
        // Example: refresh_state 0 or 1 requests page 1; refresh_state 2 requests
        // orderAdapter.nextPage.
        val orderAdapter = adapter[position]
        val page: Long = if (refresh_state == 1
            || refresh_state == 0
        ) {
            1
        } else {
            orderAdapter.nextPage
        }
        model.getFastProduct(page, type_status)
        //首次加载时显示加载框
        if (refresh_state == 0) {
            showLoadingDialog()
        }
        // The response arrives in this callback, which captures this call's adapter, layout, state
        // and page.
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The refresh or load animation ends before parsing, with true marking success.
                setRefreshState(
                    orderAdapter,
                    pullToRefreshLayout,
                    refresh_state,
                    true
                )
                val data = MoreData<Goods>()
                // If JSON parsing throws, data keeps its defaults and is still handed to addPage,
                // and the layout's total page is not updated.
                try {
                    val jsonObj = JSONObject(bean.data)
                    val total_page = jsonObj.optLong(AppCache.total_page)
                    data.count = total_page
                    val rows = jsonObj.optString(AppCache.lists)
                    val goods: ArrayList<Goods> =
                        GsonUtil.getObjectList(rows, Goods::class.java)
                    data.list = goods
                    // The total page count and then the requested page are given to the layout,
                    // which tracks paging for its load-more gesture.
                    pullToRefreshLayout.setTotlePage(total_page)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                orderAdapter.addPage(data)
                pullToRefreshLayout.setCurrentPage(page)
            }

            // On failure, only the refresh state is ended with false; the adapter's data is left
            // as it was.
            override fun onFailed(bean: ResponseBean) {
                setRefreshState(
                    orderAdapter,
                    pullToRefreshLayout,
                    refresh_state,
                    false
                )
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_goods_fast
    }

    /**
     * The status bar placeholder view from this fragment's layout, used together with
     * needNoImmersion returning true.
     */
    override fun immersionStatusBarView(): View? {
        return view_statusBar_goods_fast
    }

    override fun needNoImmersion(): Boolean {
        return true
    }
}
