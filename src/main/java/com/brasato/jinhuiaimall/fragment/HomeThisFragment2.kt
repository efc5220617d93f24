/*
 * Builds a home tab: a pull-to-refresh, two-column goods grid whose single header view holds a
 * banner, a five-column menu grid, a horizontal goods-type row and six recommendation images. init
 * inflates the header, binds its child views, wires adapters and decorations, then initData fires
 * independent requests whose callbacks fill those adapters and images. Only the goods request uses
 * the shared model field; each header request creates its own AppModel. A refresh_state value
 * travels from initData into getData: 0 is the first load with a loading dialog, 1 is a pull
 * refresh that reloads everything, and 2 is a load-more that fetches only the next goods page.
 */
package com.brasato.jinhuiaimall.fragment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.brasato.cons.base.BasicActivity
import com.brasato.cons.base.MoreData
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.FullyGridLayoutManager
import com.brasato.cons.view.Recycler.FullyLinearLayoutManager
import com.brasato.cons.view.Recycler.SpaceItemDecoration_gridview_top_no
import com.brasato.cons.view.Recycler.SpaceItemDecoration_listview
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.Recycler.header.HeaderViewAdapter
import com.brasato.cons.view.Recycler.header.HeaderViewGridLayoutManager
import com.brasato.cons.view.banner.Banner2
import com.brasato.cons.view.pullableview.PullToRefreshLayout
import com.brasato.cons.view.pullableview.PullableRecyclerView
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.activity.GoodsMenuActivity
import com.brasato.jinhuiaimall.activity.SearchActivity
import com.brasato.jinhuiaimall.adapter.GoodsAdapter
import com.brasato.jinhuiaimall.adapter.MenuAdapter
import com.brasato.jinhuiaimall.adapter.old.HomeTypeAdapter
import com.brasato.jinhuiaimall.banner.Banner
import com.brasato.jinhuiaimall.banner.BannerUtil
import com.brasato.jinhuiaimall.base.BaseFragment2
import com.brasato.jinhuiaimall.entity.Goods
import com.brasato.jinhuiaimall.entity.Menu
import com.brasato.jinhuiaimall.entity.old.AppConfig
import com.brasato.jinhuiaimall.model.AppModel
import com.brasato.jinhuiaimall.model.GoodsModel
import com.brasato.jinhuiaimall.utils.goodsType.GoodsTypePop

import org.json.JSONException
import org.json.JSONObject

/**
 * Registered as the refresh listener of pullToRefreshLayout_this, so pull-down and load-more
 * gestures arrive in onRefresh and onLoadMore.
 */
class HomeThisFragment2 : BaseFragment2(), PullToRefreshLayout.OnRefreshListener {

    lateinit var rv_this_type: EmptyRecyclerView
    lateinit var rly_this_type: RelativeLayout
    lateinit var rly_this_menu: RelativeLayout
    lateinit var iv_recommend_top_01: ImageView
    lateinit var iv_recommend_top_02: ImageView
    lateinit var iv_recommend_bom_01: ImageView
    lateinit var iv_recommend_bom_02: ImageView
    lateinit var iv_recommend_bom_03: ImageView
    lateinit var iv_recommend_bom_04: ImageView
    /**
     * Kept as a field and reused by every getData call, unlike the header requests, which each
     * build a fresh AppModel.
     */
    val model = GoodsModel()
    val adapter_menu = MenuAdapter()
    val adapter_goods_type = HomeTypeAdapter()
    val adapter_goods = GoodsAdapter()
    /**
     * Replaced wholesale by each getRecommendBom response; only its first four entries are shown,
     * in order, in the bom images.
     */
    var data_preferential: MutableList<Banner> = ArrayList()
    /**
     * Inflated with a null parent, because it is attached later as the header row of the goods
     * list rather than to the fragment layout.
     */
    lateinit var headerView: View

    override fun init() {

        // view!! throws if the fragment has no view yet, so init must run after the layout from
        // getLayoutId has been inflated.
        view!!.findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout_this).setOnRefreshListener(this)
        //列表的头部view
        headerView = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_this_child2, null, false)
        // Must precede initView: initListener assigns the lateinit header fields such as
        // rv_this_type, which initGoodsType reads, and touching them unassigned throws.
        initListener()
        initView()
        // State 0 requests goods page 1 and is the only state that shows the loading dialog.
        initData(0)
    }

    private fun initView() {
        initMenuView()
        initGoodsType()
        initContentView()
    }

    private fun initListener() {
        // Looked up on headerView, not on the fragment view, since these widgets live inside the
        // list header.
        rv_this_type = headerView.findViewById<EmptyRecyclerView>(R.id.rv_this_type)
        rly_this_type = headerView.findViewById<RelativeLayout>(R.id.rly_this_type)
        rly_this_menu = headerView.findViewById<RelativeLayout>(R.id.rly_this_menu)
        iv_recommend_top_01 = headerView.findViewById<ImageView>(R.id.iv_recommend_top_01)
        iv_recommend_top_02 = headerView.findViewById<ImageView>(R.id.iv_recommend_top_02)
        iv_recommend_bom_01 = headerView.findViewById<ImageView>(R.id.iv_recommend_bom_01)
        iv_recommend_bom_02 = headerView.findViewById<ImageView>(R.id.iv_recommend_bom_02)
        iv_recommend_bom_03 = headerView.findViewById<ImageView>(R.id.iv_recommend_bom_03)
        iv_recommend_bom_04 = headerView.findViewById<ImageView>(R.id.iv_recommend_bom_04)

        iv_recommend_top_01.setOnClickListener { }
        iv_recommend_top_02.setOnClickListener { }

        // The search row and tv_search run identical handlers: open search, close the type popup
        // and reset the type selection.
        view!!.findViewById<RelativeLayout>(R.id.rly_search).setOnClickListener {
            launchActivity(SearchActivity::class.java)
            GoodsTypePop.dismiss()
            // With an empty type list this loop does nothing and firstOrNull yields null, so no
            // entry is marked.
            for (goodsType in adapter_goods_type.dataRange) {
                goodsType.isChoose = false
            }
            // Leaving for search resets the type row so that only the first entry, if any, is
            // selected.
            adapter_goods_type.dataRange.firstOrNull()?.isChoose = true
            adapter_goods_type.notifyDataSetChanged()
        }
        view!!.findViewById<TextView>(R.id.tv_search).setOnClickListener {
            launchActivity(SearchActivity::class.java)
            GoodsTypePop.dismiss()
            for (goodsType in adapter_goods_type.dataRange) {
                goodsType.isChoose = false
            }
            adapter_goods_type.dataRange.firstOrNull()?.isChoose = true
            adapter_goods_type.notifyDataSetChanged()
        }
    }

    /**
     * Every header request reruns on each call, that is on first load and on pull refresh;
     * refresh_state only affects getData.
     */
    private fun initData(refresh_state: Int) {
        getGoodsType()
        getBanner()
        getMenu()
        getRecommendTop()
        getRecommendBom()
        getData(refresh_state)
    }

    private fun getGoodsType() {

    }

    private fun initContentView() {
        // Wrapping adapter_goods places headerView ahead of the goods items, and the grid manager
        // is built with that wrapper and a span count of 2.
        val adapter = HeaderViewAdapter(adapter_goods)
        adapter.addHeaderView(headerView)
        val manager = HeaderViewGridLayoutManager(mContext, 2, adapter)
        view!!.findViewById<PullableRecyclerView>(R.id.rv_this_content).layoutManager = manager
        view!!.findViewById<PullableRecyclerView>(R.id.rv_this_content).adapter = adapter
        // Sets the placeholder view, image and text that the list uses for its empty state.
        view!!.findViewById<PullableRecyclerView>(R.id.rv_this_content).setEmptyView(view!!.findViewById(R.id.rly_this_erv_empty))
        view!!.findViewById<PullableRecyclerView>(R.id.rv_this_content).setEmptyImg(R.mipmap.ic_default_no_content)
        view!!.findViewById<PullableRecyclerView>(R.id.rv_this_content).setEmptyText(getString(R.string.app_no_content))
        // A transparent divider of 4 dp acts purely as spacing between rows.
        view!!.findViewById<PullableRecyclerView>(R.id.rv_this_content)
                .addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext)
                        .color(Color.TRANSPARENT).space(Dp2PxUtil.dip2px(mContext, 4f)).build())
        val manager_content_drawable = ContextCompat.getDrawable(mContext, R.drawable.shape_item_ge)

        // Added after the 4 dp divider, so both decorations contribute to item spacing; the !! on
        // the drawable throws if shape_item_ge cannot be resolved.
        val decoration_content = SpaceItemDecoration_gridview_top_no(mContext, 0, 6)
        decoration_content.setDrawable(manager_content_drawable!!)
        view!!.findViewById<PullableRecyclerView>(R.id.rv_this_content).addItemDecoration(decoration_content)

        adapter_goods.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemLongClick(view: View, position: Int) {}
            override fun onItemClick(view: View, position: Int) {
            }
        })
    }

    private fun initMenuView() {
        val rv = headerView.findViewById(R.id.rv_this_menu) as EmptyRecyclerView
        rv.adapter = adapter_menu
        rv.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT).space(Dp2PxUtil.dip2px(mContext, 10f)).build())
        // Vertical scrolling is turned off so that the menu grid never scrolls inside the header
        // and the outer goods list handles all scrolling.
        val layoutManager = object : FullyGridLayoutManager(mContext, 5) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv.layoutManager = layoutManager
        adapter_menu.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemLongClick(view: View, position: Int) {}
            override fun onItemClick(view: View, position: Int) {
                // The click position indexes adapter_menu.dataRange directly, and the item is cast
                // to Menu before being handed to GoodsMenuActivity.
                GoodsMenuActivity.startThis(activity as BasicActivity, adapter_menu.dataRange[position] as Menu)
            }
        })
    }

    private fun initGoodsType() {
        rv_this_type.adapter = adapter_goods_type
        val layoutManager = FullyLinearLayoutManager(mContext)
        // Horizontal orientation turns the type list into a single side-scrolling row.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        layoutManager.isSmoothScrollbarEnabled = true
        rv_this_type.layoutManager = layoutManager

        // This zero-space transparent divider adds no gap; visible spacing comes from the
        // SpaceItemDecoration_listview added next.
        rv_this_type.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT).space(0).build())
        val decoration_listview = SpaceItemDecoration_listview(mContext, 20)
        rv_this_type.addItemDecoration(decoration_listview)

        adapter_goods_type.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemLongClick(view: View, position: Int) {}
            override fun onItemClick(view: View, position: Int) {
                //点击当前已点击
                if (adapter_goods_type.dataRange[position].isChoose) {
                    GoodsTypePop.dismiss()
                    return
                }
                //点击首页
                if (adapter_goods_type.dataRange[position].name == "首页") {
                    GoodsTypePop.dismiss()
                    return
                }
                // Selection is exclusive: every flag is cleared before the tapped one is set.
                // Example: with [首页 chosen, A, B], tapping B leaves only B chosen, while tapping
                // 首页 or the chosen entry only dismisses the popup and changes nothing.
                for (goodsType in adapter_goods_type.dataRange) {
                    goodsType.isChoose = false
                }
                adapter_goods_type.dataRange[position].isChoose = true
                // notifyDataSetChanged redraws the whole row, since both the old and the new
                // selection change.
                adapter_goods_type.notifyDataSetChanged()
            }
        })
    }

    private fun getBanner() {
        val cb_banner_this = headerView.findViewById(R.id.cb_banner_this) as Banner2
        // BannerUtil receives the key "1", the banner view and the host activity, and fills the
        // banner itself; the activity cast throws if the host is not a BasicActivity.
        BannerUtil.getBanner("1", cb_banner_this, activity as BasicActivity)
    }


    private fun getMenu() {
        val model = AppModel()
        model.getMenuHome()
        model.getResult(object : ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                val menus: List<Menu>? = GsonUtil.getObjectList(bean.data, Menu::class.java)
                // A null or empty list hides the menu container; otherwise the adapter contents
                // are replaced, not appended, so repeated refreshes do not duplicate items.
                if (menus == null || menus.isEmpty()) {
                    rly_this_menu.visibility = View.GONE
                } else {
                    rly_this_menu.visibility = View.VISIBLE
                    adapter_menu.clear()
                    adapter_menu.addDataRange(menus)
                }
            }

            // On failure nothing is changed, so the menu keeps whatever it showed before.
            override fun onFailed(bean: ResponseBean) {
            }
        })

    }

    private fun getRecommendTop() {
        val model = AppModel()
        model.getAppConfig("")
        model.getResult(object : ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                // Both top images load the same appConfig.content value.
                val appConfig = GsonUtil.instance.fromJson(bean.data, AppConfig::class.java)
                if (appConfig != null) {
                    GlideUtils.getInstance().loadImage(iv_recommend_top_01, appConfig.content, AppCache.normal, mContext)
                    GlideUtils.getInstance().loadImage(iv_recommend_top_02, appConfig.content, AppCache.normal, mContext)
                }
            }

            override fun onFailed(bean: ResponseBean) {
            }
        })
    }

    private fun getRecommendBom() {
        val model = AppModel()
        model.getBanner("3")
        model.getResult(object : ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                data_preferential = GsonUtil.getObjectList(bean.data, Banner::class.java)
                // The size checks map banners to images by index. Example: with two banners,
                // bom_01 and bom_02 load entries 0 and 1, while bom_03 and bom_04 keep their
                // previous images.
                if (!data_preferential.isEmpty()) {
                    if (data_preferential.size > 0) {
                        GlideUtils.getInstance().loadImage(iv_recommend_bom_01, data_preferential[0].banner_image, AppCache.normal, mContext)
                    }
                    if (data_preferential.size > 1) {
                        GlideUtils.getInstance().loadImage(iv_recommend_bom_02, data_preferential[1].banner_image, AppCache.normal, mContext)
                    }
                    if (data_preferential.size > 2) {
                        GlideUtils.getInstance().loadImage(iv_recommend_bom_03, data_preferential[2].banner_image, AppCache.normal, mContext)
                    }
                    if (data_preferential.size > 3) {
                        GlideUtils.getInstance().loadImage(iv_recommend_bom_04, data_preferential[3].banner_image, AppCache.normal, mContext)
                    }
                }
            }

            override fun onFailed(bean: ResponseBean) {
            }
        })
    }

    private fun getData(refresh_state: Int) {
        // Page choice: states 0 and 1 restart at page 1, and any other state (load-more passes 2)
        // asks adapter_goods for its nextPage.
        var currentPage = 1L
        if (refresh_state == 0 || refresh_state == 1) {
            currentPage = 1L
        } else {
            currentPage = adapter_goods.nextPage
        }
        model.getGoodsHomeData(currentPage)

        if (refresh_state == 0) {
            showLoadingDialog()
        }

        model.getResult(object : ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                // The refresh state is reported as successful before parsing, so the pull or
                // load-more indicator ends even if the body turns out malformed.
                setRefreshState(adapter_goods, view?.findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout_this), refresh_state, true)

                // Filled from a JSON object whose total-page count and goods list sit under the
                // keys AppCache.total_page and AppCache.lists.
                val goodsMoreData = MoreData<Goods>()

                val jsonObject: JSONObject
                try {
                    jsonObject = JSONObject(bean.data)
                    val totalPage = jsonObject.optLong(AppCache.total_page)
                    goodsMoreData.count = totalPage
                    val str = jsonObject.optString(AppCache.lists)
                    goodsMoreData.list = GsonUtil.getObjectList(str, Goods::class.java)
                    // view can be null if the fragment's view is gone by the time the response
                    // arrives, hence the null check here and the safe calls below.
                    if (view?.findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout_this) != null)
                        view!!.findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout_this).setTotlePage(totalPage)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                adapter_goods.addPage(goodsMoreData)
                // Records which page was just loaded, so the layout can compare it with the total
                // page count set above.
                view?.findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout_this)?.setCurrentPage(currentPage)
            }

            override fun onFailed(bean: ResponseBean) {
                // Failure only ends the refresh state; the adapter's data stays unchanged.
                setRefreshState(adapter_goods, view?.findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout_this), refresh_state, false)
            }
        })


    }

    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
        // Pull refresh reloads the header sections and restarts the goods list at page 1, without
        // the loading dialog.
        initData(1)
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        // Load-more fetches only the next goods page; header sections are left untouched.
        getData(2)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_this2
    }

    override fun needNoImmersion(): Boolean {
        return true
    }

    override fun immersionStatusBarView(): View? {
        // Returns the status-bar placeholder from this layout, or null when the fragment has no
        // view.
        return view?.findViewById(R.id.view_statusBar_this)
    }

}
