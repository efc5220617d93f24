/*
 * Shows a banner and a tabbed pager of goods grids, with one tab for each incoming recommendation
 * entry whose key is new, discount, on_sale or quality. initData filters the entries into types
 * and titles. initNavigation then builds one page per entry and fills per-tab lists (views,
 * adapters, swipe layouts, recyclers, pages, total_pages) that all share the tab index. Selecting
 * a tab sets current_position and status, and it loads that tab's first page only the first time.
 * The outer swipe layout reloads the current tab from page 1, each page's own swipe layout only
 * loads more, and getData clears or appends to the tab's adapter according to the refresh state.
 */
package com.brasato.jinhuiaimall.activity

import android.content.Intent
import android.graphics.Color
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
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.SpaceItemDecoration_gridview
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.SwipeRefresh.SwipeRefreshLayout2
import com.brasato.cons.view.tablayout.TabLayoutImg
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.GoodsAdapter
import com.brasato.jinhuiaimall.banner.BannerUtil
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.Goods
import com.brasato.jinhuiaimall.entity.HomeRecommend
import com.brasato.jinhuiaimall.model.GoodsModel

import kotlinx.android.synthetic.main.activity_preferential.*

import org.json.JSONException
import org.json.JSONObject

class PreferentialActivity : BaseActivity2() {
    private lateinit var mViewList: MutableList<View>
    private lateinit var mInflater: LayoutInflater
    /**
     * One GoodsAdapter per tab, added by setView in the same order as the pages.
     */
    private lateinit var adapter: MutableList<GoodsAdapter>
    private lateinit var titles: MutableList<String>
    /**
     * types and titles are filled together in initData, so each index names the same entry; each
     * titles entry is the name and image joined by "###".
     */
    private lateinit var types: MutableList<HomeRecommend>
    /**
     * Index of the selected tab. It starts at the tab whose key matches tag_value, or stays 0 when
     * none matches.
     */
    private var current_position = 0
    /**
     * Key of the selected type, sent to the goods request. It stays null until the first tab
     * selection.
     */
    private var status: String? =null
    private var tag_value: String?=null
    val model = GoodsModel()
    /**
     * Tab indexes whose first page has already been requested, so reselecting a tab does not fetch
     * it again.
     */
    private val positions = ArrayList<Int>()
    /**
     * True until the delayed first reselection has run. While it is true, tab events keep
     * current_position instead of taking the tab's position.
     */
    private var isOneB=true
    override fun immersionStatusBarView() =findViewById<View>(R.id.view_statusBar)
    override fun init() {
        super.init()
        tv_title.text = getString(R.string.app_title_preferential)
        initListener()
        initData()
        getTopImg()
    }
    private fun getTopImg() {
        BannerUtil.getBanner("shop_recommend",findViewById(R.id.banner) , this)
    }
    private fun initListener(){
        swipe_layout_root.setColorSchemeResources(R.color.statusbar_bg2, R.color.statusbar_bg_press_true)
        // The outer pull-to-refresh is enabled only while the root scroll view sits at its top (py
        // == 0).
        sl_root.setOnScrollListener { py, _ ->
            swipe_layout_root.isEnabled = py == 0
        }
        swipe_layout_root.setOnRefreshListener {
            // Refresh state 1 clears the current tab's adapter before adding the response; status
            // is set on the first tab selection, so it must be non-null by then. It starts over
            // at page 1, whatever page load-more reached.
            pages[current_position] = 1
            getData(current_position, pages[current_position], 1,status!!,swipeRefreshLayout[current_position])
        }
    }
    private fun initData(){
        tag_value = intent.getStringExtra("tag")
        // The "data" extra must be present; a null value fails this cast.
        val hr= intent.getSerializableExtra("data") as ArrayList<HomeRecommend>
        types = ArrayList()
        titles= ArrayList()
        hr.forEach {
            // Keys other than the four below are dropped. The order of the incoming list sets the
            // tab order, and a repeated key gives a repeated tab.
            when(it.key){
                "new"->{
                    types.add(it)
                    titles.add("${it.name}###${it.image}")
                }
                "discount"->{
                    types.add(it)
                    titles.add("${it.name}###${it.image}")
                }
                "on_sale"->{
                    types.add(it)
                    titles.add("${it.name}###${it.image}")
                }
                "quality"->{
                    types.add(it)
                    titles.add("${it.name}###${it.image}")
                }
                else->{

                }
            }
        }
        initNavigation()
    }
    private fun initNavigation(){
        adapter= ArrayList()
        mViewList = ArrayList()
        mInflater = LayoutInflater.from(mContext)
        val length = types.size
        // With no matching entries, no pages or tabs are built, but the listener and an empty
        // pager are still set up.
        if (length>0){
            for (index in 0 until length){
                val view =mInflater.inflate(R.layout.layout_view_pager_preferential_item,null)
                mViewList.add(view)
                val rly_erv_empty=view.findViewById<RelativeLayout>(R.id.rly_erv_empty)
                val rv_content=view.findViewById<EmptyRecyclerView>(R.id.rv_content)
                val swipeLayout=view.findViewById<SwipeRefreshLayout2>(R.id.swipe_layout)
                swipeRefreshLayout.add(swipeLayout)
                rv_contents.add(rv_content)
                setView(rv_content,rly_erv_empty)
                total_pages.add(0)
                pages.add(1)
                // Page layouts never pull to refresh; they serve only load-more, and refresh goes
                // through swipe_layout_root.
                swipeLayout.isEnabled = false
                swipeLayout.setOnLoadListener {
                    Handler().postDelayed(Runnable {
                        // The page count grows on every load-more. For example, with total_pages 3
                        // and page 3, the next pull makes it 4, no request is sent and the loading
                        // indicator stops. While total_pages is still 0, before any successful
                        // load, nothing is fetched.
                        pages[index] = pages[index] + 1
                        if (pages[index] <= total_pages[index] && total_pages[index] != 0) {
                            getData(current_position,pages[index],2,status!!,swipeLayout)
                        } else {
                            swipeLayout.isLoading = false
                        }
                    }, 100)
                }
                val name=types[index].name
                val tag=types[index].key
                // If several tabs match tag_value, each is added as selected and the last one sets
                // current_position.
                if (tag_value==tag){
                    current_position=index
                    tl_navigation.addTab(tl_navigation.newTab().setText(name).setTag(tag), true)
                    // Hands sl_root's helper the recycler of the preselected tab, and again on
                    // each selection below.
                    sl_root.helper.setCurrentScrollableContainer(rv_content)
                }else{
                    tl_navigation.addTab(tl_navigation.newTab().setText(name).setTag(tag))
                }
            }
        }
        tl_navigation.addOnTabSelectedListener(object :TabLayoutImg.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayoutImg.Tab) {
                if (isOneB){
                    Handler().postDelayed(Runnable {
                        // The first selection event is followed 500 ms later by selecting the tab
                        // chosen from the tag. isOneB turns false only after select() returns, so
                        // any selection event that select() raises still takes the isOneB branch.
                        tl_navigation.getTabAt(current_position)!!.select()
                        isOneB=false
                    },500)
                }else{
                    current_position=tab.position
                }
                // Clears the tab's custom view, then sets the selected-style view built from the
                // current entry's title string.
                tab.customView=null
                tab.customView=tl_navigation.getTabViewTrue(titles[current_position])
                sl_root.helper.setCurrentScrollableContainer(rv_contents[current_position])
                //接口通讯
                status= types[current_position].key
                var isContains = false
                for (it in positions) {
                    if (it==current_position){
                        isContains=true
                    }
                }
                // The first visit to a tab loads with refresh state 0, which shows the loading
                // dialog and clears the adapter.
                if (!isContains){
                    getData(current_position,pages[current_position],0,status!!,swipeRefreshLayout[current_position])
                    positions.add(current_position)
                }
            }

            override fun onTabUnselected(tab: TabLayoutImg.Tab) {
                if (isOneB){
                    tab.customView=null
                    // While isOneB is true, the unselected style is built from the first title.
                    // Afterwards it uses current_position, which names the tab being left only if
                    // this callback runs before onTabSelected updates it.
                    tab.customView=tl_navigation.getTabViewFalse(titles[0])
                }else{
                    tab.customView=null
                    tab.customView=tl_navigation.getTabViewFalse(titles[current_position])
                }
            }

            override fun onTabReselected(tab: TabLayoutImg.Tab) {

            }

        })
        // Pages and titles share the tab index, so page i shows types[i].
        val adapter = ThePagerAdapter(mViewList,titles)
        view_pager.adapter=adapter
        tl_navigation.setupWithViewPager(view_pager)
    }
    private fun setView(rv_content: EmptyRecyclerView, rly_erv_empty:RelativeLayout){
        //适配器
        val adapter1= GoodsAdapter()
        adapter.add(adapter1)
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.adapter=adapter1
        //横向分割
        rv_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext).color(Color.TRANSPARENT)
                .space(Dp2PxUtil.dip2px(mContext,5f)).build())
        val recycler_Decoration = SpaceItemDecoration_gridview(mContext, 0, 7)
        recycler_Decoration.setDrawable(ContextCompat.getDrawable(mContext,R.drawable.shape_item_ge)!!)
        rv_content.addItemDecoration(recycler_Decoration)
        //两列网格
        rv_content.layoutManager=object :GridLayoutManager(mContext,2){
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        //点击
        adapter1.setOnItemClickListener(object :OnItemClickListener2{
            override fun onItemClick(view: View, position: Int) {
                // Opens the detail screen only when isLoginForStoreAccept() returns true, passing
                // the id at the clicked position as an ordinary goods type.
                if (isLoginForStoreAccept()){
                    GoodsDetailActivity.startThis(this@PreferentialActivity,adapter1.getDataRange()[position].id, AppCache.goods_type_ordinary)
                }
            }

            override fun onItemLongClick(view: View, position: Int) {

            }

        })
    }
    /**
     * Per-tab page totals from the last successful response; 0 until then.
     */
    var total_pages: MutableList<Int> = ArrayList()
    /**
     * Per-tab page to request next; starts at 1.
     */
    var pages: MutableList<Long> = ArrayList()
    /**
     * refreshState 0 is the first load, 1 is pull-to-refresh and 2 is load-more. position picks
     * the adapter and total_pages slot, and swipeLayout is the page layout whose indicator is
     * settled.
     */
    private fun getData(position:Int, currentPage: Long, refreshState: Int, typeStatus:String, swipeLayout: SwipeRefreshLayout2){
        val orderAdapter=adapter[position]
        model.run {
            getGoodsData(currentPage,"","","", typeStatus,"","","","","","","")
            if (refreshState==0){
                showLoadingDialog()
            }
            getResult(object :ApiInterface{
                override fun onSuccess(bean: ResponseBean) {
                    // Both outcomes call this with the same arguments except the last flag, true
                    // here and false on failure.
                    setRefreshStateScrollable(orderAdapter, swipe_layout_root, swipeLayout, refreshState,true)
                    try {
                        // optInt falls back to 1 when the key is absent. If bean.data is not JSON,
                        // the exception is caught and the previous total is kept.
                        total_pages[position]=JSONObject(bean.data).optInt(AppCache.total_page,1)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val data=MoreData<Goods>()
                    try {
                        val jsonObject = JSONObject(bean.data)
                        data.count = jsonObject.optLong(AppCache.total_page)
                        // If parsing fails, data stays empty and is still added below, so on
                        // states 0 and 1 the tab ends up cleared.
                        data.list = GsonUtil.getObjectList(jsonObject.optString(AppCache.lists), Goods::class.java)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    orderAdapter.run {
                        // State 2 keeps the current items and appends the new page.
                        if (refreshState==0||refreshState==1){
                            clear()
                        }
                        addPage(data)
                    }
                }

                override fun onFailed(bean: ResponseBean) {
                    setRefreshStateScrollable(orderAdapter, swipe_layout_root, swipeLayout, refreshState,false)
                    // A failed load-more gives its page back, so the next load-more asks for it again.
                    if (refreshState==2 && pages[position]==currentPage){
                        pages[position]=currentPage-1
                    }
                }

            })
        }

    }

    var swipeRefreshLayout= mutableListOf<SwipeRefreshLayout2>()
    var rv_contents= mutableListOf<EmptyRecyclerView>()

    override fun getLayoutId() = R.layout.activity_preferential
    override fun needImmersion() = true
    override fun statusBarLight() = false

    companion object {
        /**
         * Packs the entry list and the tag to preselect into the extras that initData reads.
         */
        fun startThis(activity: BasicActivity, data: ArrayList<HomeRecommend>, tag: String){
            val intent = Intent(activity,PreferentialActivity::class.java)
            intent.putExtra("data",data)
            intent.putExtra("tag",tag)
            activity.startActivity(intent)
        }
    }
}
