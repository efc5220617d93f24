/*
 * Shows the flash-sale screen: it fetches the list of sale sessions, builds one tab and one pager
 * page per session, and loads each page's goods the first time its tab is selected. The lists
 * types, titles, mViewList, adapter and pullToRefreshLayouts are filled in the same loop order, so
 * one index addresses the same session in all of them. current_position and status follow the
 * selected tab and drive every data request. getType must finish before initNavigation runs, and
 * initNavigation must run before any getData call, because getData reads the adapter list it
 * creates.
 */
package com.brasato.jinhuiaimall.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.brasato.cons.base.MoreData
import com.brasato.cons.base.ThePagerAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.entity.TabType
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.TimeUtil
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.FullyLinearLayoutManager
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.pullableview.PullToRefreshLayout
import com.brasato.cons.view.tablayout.TabLayout2
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.GoodsKillAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.GoodsKill
import com.brasato.jinhuiaimall.entity.KillType
import com.brasato.jinhuiaimall.model.GoodsModel
import org.json.JSONException
import org.json.JSONObject

class GoodsKillActivity : BaseActivity2() {


    /**
     * One model serves both the session request and every goods request; each request method is
     * called right before getResult registers its callback.
     */
    val  model: GoodsModel = GoodsModel()
    /**
     * Tag of the selected session, set only in onTabSelected and passed to the refresh and
     * load-more requests.
     */
    private var status: String? = null
    private var current_position = 0

    lateinit  var pullToRefreshLayouts: MutableList<PullToRefreshLayout>
    /**
     * Indexes of tabs whose first page has already been requested, so selecting a tab again does
     * not reload it.
     */
    private val positions = ArrayList<Int>()
    private var adapter: MutableList<GoodsKillAdapter>? = null
    private var mInflater: LayoutInflater? = null
    //Tab的类型列表
    private  var types: MutableList<TabType> = ArrayList();
    /**
     * Id of the first returned session; initNavigation matches it against each tab tag to choose
     * the tab selected at start.
     */
    private var tag_value: String? = null
    override fun needImmersion(): Boolean {
        return  true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun immersionStatusBarView(): View {
        return findViewById<View>(R.id.view_statusBar)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_kill
    }

    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_title).text=getString(R.string.app_title_kill)

        initData()

    }

    //ViewPager的View列表
    private  var mViewList: MutableList<View> = ArrayList()
    //Tab的标题
    private  var titles: MutableList<String> = ArrayList()


    private fun initData() {

        getType()

    }

    private fun getType() {
        model.getKillTypeData()
        model.getResult( object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                var killType = GsonUtil.getObjectList(bean.data, KillType::class.java);

                // An empty session list shows the no-content layouts instead of building tabs.
                if (!killType.isEmpty()){
                    findViewById<LinearLayout>(R.id.lly_content).visibility=View.VISIBLE
                    findViewById<LinearLayout>(R.id.lly_content_no).visibility=View.GONE
                    val size = killType.size
                    if (size > 0) {

                        for ((i,type) in  killType.withIndex()){

                            // The formatted start time is split on spaces and only parts 0 and 1
                            // are used, so it must contain at least one space.
                            var dateTime= TimeUtil.getDateDayTime(type.b_time).split(" ")
                            // For a formatted time "A B" and title "T", the tab title becomes
                            // "A###B###T".
                            var title = dateTime[0]+"###"+dateTime[1]+"###"+type.title
                            types.add(TabType(title,type.id))
                            titles.add(title)
                            if (i==0)
                                tag_value=type.id
                        }
                    }
                    // Runs only after every session is in types and titles, since the tabs and
                    // pages are built from those lists.
                    initNavigation();
                }
                else{

                    findViewById<LinearLayout>(R.id.lly_content).visibility=View.GONE
                    findViewById<LinearLayout>(R.id.lly_content_no).visibility=View.VISIBLE

                    findViewById<LinearLayout>(R.id.lly_no_content).visibility=View.VISIBLE
                }


            }

            // On failure neither layout's visibility is changed.
            override fun onFailed(bean: ResponseBean) {
            }

        })

    }

    /**
     * Tab初始化,从接口中获取，有几个，就添加几个Tab，有几个Tab就对应几个ViewPager每页展示的View
     */
    private fun initNavigation() {
        adapter = ArrayList()
        mInflater = LayoutInflater.from(mContext)
        val size = types.size
        pullToRefreshLayouts= ArrayList()

        if (size > 0) {

            for ((i,type) in  types.withIndex()){
                // Each session gets its own inflated page, list and refresh layout, added at index
                // i.
                val view = mInflater!!.inflate(R.layout.layout_view_pager_kill_item, null)
                mViewList.add(view)

                val erv_empty = view.findViewById<RelativeLayout>(R.id.rly_erv_empty)
                val rv_content = view.findViewById<EmptyRecyclerView>(R.id.rv_content)

                val swipeRefreshLayout = view.findViewById<PullToRefreshLayout>(R.id.swipeRefreshLayout)
                pullToRefreshLayouts.add(swipeRefreshLayout)


                // Called before the tab is added, so the adapter for index i exists by the time a
                // selection needs it.
                setView(rv_content, erv_empty)
                swipeRefreshLayout.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
                    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
                        // Uses current_position and status, not the loop index, so a pull always
                        // reloads page 1 of the selected tab; refreshState 1 means refresh.
                        getData(current_position, 1, status!!, swipeRefreshLayout)
                    }

                    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
                        // refreshState 2 means load more and asks for the adapter's next page.
                        getData(current_position, 2, status!!, swipeRefreshLayout)

                    }

                })

                val title = type.name
                val status = type.tag
                // The matching tab is added as selected and its index stored, so the first
                // selection callback can point back to it.
                if (tag_value == status) {
                    current_position = i
                    findViewById<TabLayout2>(R.id.tl_navigation).addTab(findViewById<TabLayout2>(R.id.tl_navigation).newTab().setText(title).setTag(status), true)

                } else {
                    findViewById<TabLayout2>(R.id.tl_navigation).addTab(findViewById<TabLayout2>(R.id.tl_navigation).newTab().setText(title).setTag(status))
                }
            }

        }
        findViewById<TabLayout2>(R.id.tl_navigation).addOnTabSelectedListener(object : TabLayout2.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout2.Tab) {
                //第一次选中时，选中tag_value对应的Tab，而不使用回调Tab的位置
                if (isOneB) {
                    val position = findViewById<TabLayout2>(R.id.tl_navigation).getTabAt(current_position)
                    position!!.select()
                    isOneB = false
                } else {
                    current_position = tab.position
                }
                status = types[current_position].tag
                var fb = false
                // Linear scan of the already-loaded indexes; fb ends true if the selected tab was
                // loaded before.
                for (integer in positions) {
                    if (integer == current_position) {
                        fb = true
                        break
                    }
                }
                if (!fb) {

                    // refreshState 0 is the first load: page 1 with a loading dialog.
                    getData(current_position, 0, status!!, pullToRefreshLayouts[current_position])
                    positions.add(current_position)
                }
            }

            override fun onTabReselected(tab: TabLayout2.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout2.Tab) {

            }
        })
        // Pages and titles share the session order, so tab i shows page i after setupWithViewPager
        // links the two.
        val adapter = ThePagerAdapter(mViewList, titles)
        findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        findViewById<TabLayout2>(R.id.tl_navigation).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))

    }

    //是否第一次选中Tab
    private var isOneB = true
    /**
     * Sets up one page's list: a vertical layout manager, a new adapter appended to the adapter
     * list at the page's index, an empty view shown while the adapter has no items, a divider
     * decoration and item clicks.
     */
    private fun setView(rv_content: EmptyRecyclerView, rly_erv_empty: RelativeLayout) {
        val llm = FullyLinearLayoutManager(mContext)
        llm.orientation = LinearLayoutManager.VERTICAL

        //设置布局管理器
        //装饰器 在每个条目底部添加分割线
        //当数据为空时展示缺省图
        //添加适配器，该适配器暂时为空，当适配器中图数据不为空时，缺省图会自动从适配器上移除
        //条目点击
        llm.isSmoothScrollbarEnabled = true
        rv_content.layoutManager = llm
        val goodsKillAdapter = GoodsKillAdapter()
        // The append order keeps adapter[i] paired with mViewList[i] and pullToRefreshLayouts[i].
        adapter!!.add(goodsKillAdapter)
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.isNestedScrollingEnabled = false
        rv_content.adapter = goodsKillAdapter
        rv_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext)
                .color(0)
                .space(2).build())
        goodsKillAdapter.setOnItemClickListener(object :OnItemClickListener2{
            override fun onItemClick(view: View, position: Int) {
                // The detail screen opens only when isLoginForStoreAccept returns true, with the
                // clicked goods id, its seckill_id and the flash-sale goods type.
                if ( isLoginForStoreAccept()){

                    GoodsDetailActivity.startThis(this@GoodsKillActivity,goodsKillAdapter.getDataRange()[position].id,goodsKillAdapter.getDataRange()[position].seckill_id,AppCache.goods_type_kill)
                }

            }

            override fun onItemLongClick(view: View, position: Int) {

            }

        })


    }


    /**
     * 获取数据
     *
     * @param pullToRefreshLayout 刷新布局
     */
    private fun getData(position: Int, refreshState: Int, typeStatus: String, pullToRefreshLayout: PullToRefreshLayout ) {

        // Loads one page for the session at position into that session's adapter.
        val orderAdapter = adapter!![position]
        // States 0 and 1 request page 1; state 2 requests nextPage, so if nextPage is 3 page 3 is
        // requested.
        val currentPage = if (refreshState == 1 || refreshState == 0) 1L else orderAdapter.nextPage
        model.getKillData(currentPage,typeStatus)
        if (refreshState == 0)
            showLoadingDialog()
        model.getResult( object :ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                // The refresh state is reset before parsing, so the pull layout is released even
                // if parsing fails.
                setRefreshState(orderAdapter, pullToRefreshLayout, refreshState, true)
                val moreData = MoreData<GoodsKill>()
                try {
                    val jsonObject = JSONObject(bean.data)
                    // The total page count is stored in moreData and in the pull layout.
                    val totalPage = jsonObject.optLong(AppCache.total_page)
                    moreData.count = totalPage
                    moreData.list = GsonUtil.getObjectList(jsonObject.optString(AppCache.lists), GoodsKill::class.java)
                    pullToRefreshLayout.setTotlePage(totalPage)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                orderAdapter.addPage(moreData)
                // Records the page just loaded on the layout together with the total set above.
                pullToRefreshLayout.setCurrentPage(currentPage)

            }

            override fun onFailed(bean: ResponseBean) {
                // A failed request only resets the refresh state; the adapter is left as it was.
                setRefreshState(orderAdapter, pullToRefreshLayout, refreshState, false)
            }

        })

    }

}
