/*
 * Builds and runs the shop home tab, where a header view with a banner, notices, menu, flash sale,
 * activity card and recommend tiles sits above a two-column goods grid. init wires the header
 * widgets, adapters and click handlers, then getAllData sends up to three separate requests: home
 * data, the first goods page and the user's sign state. Their callbacks arrive in no fixed order
 * and only write to the views and fields they own. The shared `data` field holds the last parsed
 * home data and gates the recommend clicks. `timer` drives the notice rotation and is cancelled
 * with the view. Pull-to-refresh reloads everything from page one, and load-more fetches only the
 * next goods page.
 */
package com.brasato.jinhuiaimall.fragment

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager

import com.brasato.cons.activity.WebActivity
import com.brasato.cons.base.BasicActivity
import com.brasato.cons.base.MoreData
import com.brasato.cons.cache.AppCache
import com.brasato.cons.entity.User
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.cons.view.AutoView.AutoVerticalScrollTextViewLeft
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.FullyGridLayoutManager
import com.brasato.cons.view.Recycler.FullyLinearLayoutManager
import com.brasato.cons.view.Recycler.SpaceItemDecoration_gridview_top_no
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.Recycler.header.HeaderViewAdapter
import com.brasato.cons.view.Recycler.header.HeaderViewGridLayoutManager
import com.brasato.cons.view.SwipeItemLayout
import com.brasato.cons.view.banner.Banner2
import com.brasato.cons.view.pullableview.PullToRefreshLayout
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.activity.AnnouncementActivity
import com.brasato.jinhuiaimall.activity.CouponGetActivity
import com.brasato.jinhuiaimall.activity.GoodsActivity
import com.brasato.jinhuiaimall.activity.GoodsDetailActivity
import com.brasato.jinhuiaimall.activity.GoodsHotActivity
import com.brasato.jinhuiaimall.activity.GoodsKillActivity
import com.brasato.jinhuiaimall.activity.GoodsMenuActivity
import com.brasato.jinhuiaimall.activity.IntegralGoodsActivity
import com.brasato.jinhuiaimall.activity.NewsActivity
import com.brasato.jinhuiaimall.activity.PreferentialActivity
import com.brasato.jinhuiaimall.activity.SearchActivity
import com.brasato.jinhuiaimall.adapter.GoodsHomeAdapter
import com.brasato.jinhuiaimall.adapter.GoodsKillHomeAdapter
import com.brasato.jinhuiaimall.adapter.MenuAdapter
import com.brasato.jinhuiaimall.banner.Banner
import com.brasato.jinhuiaimall.banner.BannerUtil
import com.brasato.jinhuiaimall.base.BaseFragment2
import com.brasato.jinhuiaimall.entity.Announcement
import com.brasato.jinhuiaimall.entity.Goods
import com.brasato.jinhuiaimall.entity.HomeData
import com.brasato.jinhuiaimall.model.AppModel
import com.brasato.jinhuiaimall.model.GoodsModel
import com.brasato.jinhuiaimall.model.HomeModel
import com.brasato.jinhuiaimall.model.UserInfoModel
import com.brasato.jinhuiaimall.utils.ColorUtils

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.fragment_home_this.*

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the pull layout's listener so that its refresh and load-more gestures call onRefresh
 * and onLoadMore below.
 */
class HomeThisFragment : BaseFragment2(), PullToRefreshLayout.OnRefreshListener {
    override fun getLayoutId(): Int = R.layout.fragment_home_this
    val appModel = AppModel()
    lateinit var rlBgBanner: RelativeLayout
    lateinit var rlBgBanner2: RelativeLayout
    lateinit var iv_bg_banner: ImageView
    /**
     * Tick counter for the notice rotation, pre-incremented on each timer tick and taken modulo
     * the list size. It is never reset, so after a refresh the rotation continues from the old
     * count.
     */
    private var number = 0
    lateinit var tvBannerNum: TextView
    var popWindow: PopupWindow? = null
    /**
     * The scroll geometry fields start at 0. updateScrollBg changes the title only while isScroll
     * is true and titleH is above 0.
     */
    var scrollY: Float = 0.toFloat()   //滚动的高度
    var titleH: Int = 0  //toolbar高度
    var rlySearchY: Float = 0.toFloat()   //rlySearch的Y
    var ivIconY: Float = 0.toFloat()   //ivIconY的Y
    var ivIconX: Float = 0.toFloat()   //ivIcon的X

    var headerViewH: Int = 0   //headerView高度
    /**
     * Inflated with no parent in initView, then added as header item 0 of the goods grid, which
     * shifts every goods position by one.
     */
    lateinit var headerView: View
    lateinit var cb_banner_this: Banner2

    lateinit var lly_kill: LinearLayout   //限时秒杀
    lateinit var lly_auto: LinearLayout   //自动轮播的轮播 布局
    lateinit var tv_auto: AutoVerticalScrollTextViewLeft   //自动轮播的轮播数据

    lateinit var iv_hot_01: ImageView   //推荐1
    lateinit var iv_hot_02: ImageView   //推荐2
    lateinit var iv_hot_03: ImageView   //推荐3
    lateinit var iv_hot_04: ImageView   //推荐4
    lateinit var iv_hot_05: ImageView   //推荐5
    lateinit var iv_hot_06: ImageView   //推荐6
    lateinit var iv_activity_tag: ImageView   //活动 图片
    lateinit var cv_tag: CardView   //活动  a整体

    /**
     * Receives the first activity's url, or "" when that url is null, on each home-data success.
     */
    var activity_link_params = ""      //活动 的连接id

    lateinit var ll_type: LinearLayout   //标题最整体
    lateinit var iv_icon_header: ImageView //图标
    lateinit var rly_search_header: RelativeLayout   //搜索
    lateinit var iv_search_header: ImageView   //搜索图标
    lateinit var tv_search_hot_header: TextView   //搜索文字
    /**
     * Full width of the search box, used both as the upper width cap and as the reset width at the
     * top of the list.
     */
    var rlySearchW: Int = 0    //默认宽度


    /**
     * The menu and flash-sale adapters are refilled whole from home data, while adapter_goods
     * grows page by page in getGoodsData.
     */
    var adapter_menu = MenuAdapter()   //菜单的adapter
    var adapter_kill = GoodsKillHomeAdapter()   //秒杀的adapter
    val adapter_goods = GoodsHomeAdapter()    //最新商品的adapter
    /**
     * alphaBg is scrollY / titleH capped at 1, and bgBannerH is the scroll distance after which
     * the search box is pinned.
     */
    var isScroll = false
    var alphaBg: Float = 0.toFloat()  //透明比例
    var bgBannerH: Int = 0   //背景图片高度
    val userInfoModel = UserInfoModel()

    // 推荐栏目的值
    var hot_01_value = ""
    var hot_02_value = ""
    var hot_03_value = ""
    var hot_04_value = ""
    var hot_05_value = ""
    var hot_06_value = ""

    /**
     * Null before the first home-data success, and again whenever parsing returns null. The
     * activity and recommend clicks do nothing useful while it is null.
     */
    var data: HomeData? = null
    val goodsModel = GoodsModel()
    /**
     * A cancelled java.util.Timer cannot take new tasks, so setScrollText replaces this instance
     * instead of rescheduling it.
     */
    var timer = Timer()

    /**
     * initView must run first because the menu, flash-sale and content setup all read from
     * headerView. getAllData(0) then starts the first load with the loading dialog.
     */
    override fun init() {
        pullToRefreshLayout_this.setOnRefreshListener(this)
        initView()
        initContentView()
        initMenuView()
        initGoodsKillView()
        initListener()
        getAllData(0)
    }

    /**
     * The pull code is 0 for the first load, 1 for pull-to-refresh and 2 for load-more, and only
     * getGoodsData uses it. The sign state is fetched only when AppCache.isLogin is true.
     */
    private fun getAllData(pull: Int) {
        getHomeData()
        getGoodsData(pull)
        if (AppCache.isLogin){
            getUser()
        }
    }


    /**
     * On being shown again, this refreshes the header data and sign state but not the goods, so
     * the loaded pages and scroll position stay.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {   //显示
            // 刷新用户信息 使用最新数据  积分+
            getHomeData()
            if (AppCache.isLogin){
                getUser()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Cancelling the timer stops further ticks that would call into tv_auto after the view is
     * gone, and any popup still showing is dismissed with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        timer.cancel()
        if (popWindow != null) {
            if (popWindow!!.isShowing) popWindow!!.dismiss()
        }
    }

    /**
     * When getUserInfo() returns true, the method returns before a callback is registered, so the
     * sign icon keeps its current image. On success the icon is set only if the user and its store
     * are non-null: sign equal to "yes" picks the yes image, and any other value the no image.
     * Failures are ignored.
     */
    fun getUser(){
        if (userInfoModel.getUserInfo()){
            return
        }
        userInfoModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val user = GsonUtil.instance.fromJson(bean.data, User::class.java)
                if (user != null && user.store != null) {   // 整个对象不为空
                    val isSign = user.sign == "yes"
                    if (isSign) {
                        iv_sign.setImageResource(R.mipmap.ic_home_sign_yes)
                    } else {
                        iv_sign.setImageResource(R.mipmap.ic_home_sign_no)
                    }
                }
            }

            override fun onFailed(bean: ResponseBean) {
            }
        })
    }


    /**
     * Binds every header widget from headerView. rly_search and iv_msg, in contrast, come from the
     * fragment's own layout through synthetic properties.
     */
    private fun initView() {
        headerView = layoutInflater.inflate(R.layout.fragment_home_this_child, null)
        iv_bg_banner = headerView.findViewById(R.id.iv_bg_banner)
        tvBannerNum = headerView.findViewById(R.id.tvBannerNum)
        rlBgBanner = headerView.findViewById(R.id.rlBgBanner)
        rlBgBanner2 = headerView.findViewById(R.id.rlBgBanner2)

        ll_type = headerView.findViewById(R.id.ll_type)
        iv_icon_header= headerView.findViewById(R.id.iv_icon_header)
        rly_search_header= headerView.findViewById(R.id.rly_search_header)
        iv_search_header= headerView.findViewById(R.id.iv_search_header)
        tv_search_hot_header= headerView.findViewById(R.id.tv_search_hot_header)
        cb_banner_this = headerView.findViewById(R.id.cb_banner_this)

        // 限时秒杀
        lly_kill = headerView.findViewById(R.id.lly_kill)

        // 自动轮播
        lly_auto = headerView.findViewById(R.id.lly_auto)
        tv_auto = headerView.findViewById(R.id.tv_auto)

        // 推荐
        iv_hot_01 = headerView.findViewById(R.id.iv_hot_01)
        iv_hot_02 = headerView.findViewById(R.id.iv_hot_02)
        iv_hot_03 = headerView.findViewById(R.id.iv_hot_03)
        iv_hot_04 = headerView.findViewById(R.id.iv_hot_04)
        iv_hot_05 = headerView.findViewById(R.id.iv_hot_05)
        iv_hot_06 = headerView.findViewById(R.id.iv_hot_06)

        // 活动
        iv_activity_tag = headerView.findViewById(R.id.iv_activity_tag)
        cv_tag = headerView.findViewById(R.id.cv_tag)

        // 活动点击事件
        iv_activity_tag.setOnClickListener {
            // 是否有活动
            if (data != null) {
                if (data!!.activity.isNotEmpty()) {
                    if (data!!.activity[0].url != null && data!!.activity[0].url != "") {
                        WebActivity.startWebActivity(activity as BasicActivity, data!!.activity[0].title, data!!.activity[0].url + "?token=" + UserInfoUtil.getToken())
                        return@setOnClickListener
                    }
                }
            }

            showToast("暂无活动")
        }
        // 推荐点击事件
        iv_hot_01.setOnClickListener {
            if (data != null) launchActivity(GoodsHotActivity::class.java, hot_01_value)
        }

        // 推荐点击事件
        iv_hot_02.setOnClickListener {
            if (data != null) launchActivity(GoodsHotActivity::class.java, hot_02_value)
        }

        // 推荐点击事件
        iv_hot_03.setOnClickListener {
            if (data != null) PreferentialActivity.startThis(activity as BasicActivity, data!!.recommend, hot_03_value)
        }
        // 推荐点击事件
        iv_hot_04.setOnClickListener {
            if (data != null) PreferentialActivity.startThis(activity as BasicActivity, data!!.recommend, hot_04_value)
        }
        // 推荐点击事件
        iv_hot_05.setOnClickListener {
            if (data != null) PreferentialActivity.startThis(activity as BasicActivity, data!!.recommend, hot_05_value)
        }
        // 推荐点击事件
        iv_hot_06.setOnClickListener {
            if (data != null) PreferentialActivity.startThis(activity as BasicActivity, data!!.recommend, hot_06_value)
        }
        //顶部标题
        ll_type.setBackgroundColor(ColorUtils.getColorWithAlpha(0f, ContextCompat.getColor(mContext,R.color.app_color0)))

        //限时秒杀更多
        headerView.findViewById<RelativeLayout>(R.id.rly_kill_more).setOnClickListener {
            launchActivity(GoodsKillActivity::class.java)
        }
        //搜索
        rly_search.setOnClickListener {
            launchActivity(SearchActivity::class.java)
        }
        //消息
        iv_msg.setOnClickListener {
            launchActivity(NewsActivity::class.java)
        }
        //自动轮播的轮播
        lly_auto.setOnClickListener {
            launchActivity(AnnouncementActivity::class.java)
        }

    }

    /**
     * Wraps the goods adapter so the header becomes row 0 of a two-column grid. It adds a
     * transparent 4dp divider and a grid spacing decoration drawn with shape_item_ge, and the `!!`
     * throws if that drawable cannot be loaded.
     */
    private fun initContentView() {
        val adapter: HeaderViewAdapter<GoodsHomeAdapter> = HeaderViewAdapter(adapter_goods)
        adapter.addHeaderView(headerView)

        val layoutManager: HeaderViewGridLayoutManager<GoodsHomeAdapter> = HeaderViewGridLayoutManager(mContext, 2, adapter)
        rv_this_content.layoutManager = layoutManager
        rv_this_content.adapter = adapter
        rv_this_content.setEmptyImg(R.mipmap.ic_default_no_content)
        rv_this_content.setEmptyText(getString(R.string.app_no_content))
        rv_this_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext).color(Color.TRANSPARENT).space(Dp2PxUtil.dip2px(mContext, 4f)).build())
        val drawable1 = ContextCompat.getDrawable(mContext, R.drawable.shape_item_ge)
        val decorationGridviewTopNo = SpaceItemDecoration_gridview_top_no(mContext, 0, 6)
        decorationGridviewTopNo.setDrawable(drawable1!!)
        rv_this_content.addItemDecoration(decorationGridviewTopNo)

        adapter_goods.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // 第0项是头部，商品下标减一
                if (isLoginForStoreAccept())
                    GoodsDetailActivity.startThis(activity as BasicActivity, adapter_goods.getDataRange()[position - 1].id, AppCache.goods_type_ordinary)
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
    }

    /**
     * The sign button works only when isLogin() passes. The loading dialog opens after the sign
     * request is sent, and both callbacks close it. A success shows the server message and
     * switches the icon to signed. A failure leaves the icon unchanged.
     */
    private fun initListener() {
        iv_sign.setOnClickListener {

            if (isLogin()) {
                val model = UserInfoModel()
                model.userSign()
                showLoadingDialog()
                model.getResult(object : ApiInterface {
                    override fun onSuccess(bean: ResponseBean) {
                        dismissLoadingDialog()
                        showToast(bean.msg)
                        iv_sign.setImageResource(R.mipmap.ic_home_sign_yes)
                    }

                    override fun onFailed(bean: ResponseBean) {
                        dismissLoadingDialog()
                    }
                })
            }
        }
    }

    /**
     * Uses a fresh HomeModel per call, so overlapping refreshes each deliver their own callback.
     * The result overwrites `data` even when it is null, and in that case no header view is
     * touched and the old content stays on screen.
     */
    private fun getHomeData() {
        val model = HomeModel()
        model.getHomeData()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                data = GsonUtil.instance.fromJson(bean.data, HomeData::class.java)

                if (data != null) {
                    val list_announcement = data!!.notice

                    BannerUtil.initBanner("", data!!.banner, cb_banner_this, activity as BasicActivity)

                    // 公告
                    tv_auto.setText("")
                    if (list_announcement.isNotEmpty()) {
                        lly_auto.visibility = View.VISIBLE
                        setScrollText(list_announcement as MutableList<Announcement>)
                    } else {
                        lly_auto.visibility = View.GONE
                    }

                    // 标签
                    adapter_menu.clear()
                    adapter_menu.addDataRange(data!!.label)

                    // 秒杀
                    if (data!!.seckill != null && data!!.seckill.size > 0) {
                        lly_kill.visibility = View.VISIBLE
                        adapter_kill.clear()
                        adapter_kill.addDataRange(data!!.seckill)
                    } else {
                        lly_kill.visibility = View.GONE
                    }


                    // 活动 图片
                    if (data!!.activity.size > 0) {
                        cv_tag.visibility = View.VISIBLE
                        activity_link_params = data!!.activity[0].url ?: ""
                        GlideUtils.getInstance().loadImage(iv_activity_tag,data!!.activity[0].banner_image,R.mipmap.ic_default,AppCache.normal,mContext)
                    } else {
                        cv_tag.visibility = View.GONE
                    }

                    // Each known key fills a fixed tile slot, and unknown keys are skipped. When a
                    // key repeats, the last item's image is the one left on the tile.
                    val list_hot = data!!.recommend
                    for (item in list_hot) {
                        if (item.key == "hot") {  // 热销
                            hot_01_value = "hot"
                            GlideUtils.getInstance().loadNoImage(iv_hot_01,item.image,R.mipmap.ic_default, AppCache.normal,mContext)
                        } else if (item.key == "low_price") {  // 最低价
                            hot_02_value = "low_price"
                            GlideUtils.getInstance().loadNoImage(iv_hot_02,item.image,R.mipmap.ic_default,AppCache.normal,mContext)
                        } else if (item.key == "new") {  // 最新
                            hot_03_value = "new"
                            GlideUtils.getInstance().loadNoImage(iv_hot_03,item.image,R.mipmap.ic_default,AppCache.normal,mContext)
                        } else if (item.key == "discount") {//打折
                            hot_04_value = "discount"
                            GlideUtils.getInstance().loadNoImage(iv_hot_04,item.image,R.mipmap.ic_default,AppCache.normal,mContext)
                        } else if (item.key == "quality") {
                            hot_05_value = "quality"
                            GlideUtils.getInstance().loadNoImage(iv_hot_05,item.image,R.mipmap.ic_default,AppCache.normal,mContext)
                        } else if (item.key == "on_sale") {
                            hot_06_value = "on_sale"
                            GlideUtils.getInstance().loadNoImage(iv_hot_06,item.image,R.mipmap.ic_default,AppCache.normal,mContext)
                        }
                    }
                }

            }

            override fun onFailed(bean: ResponseBean) {

            }
        })
    }

    // 获取商品数据
    private fun getGoodsData(pull: Int) {
        val current_page = if (pull == 1 || pull == 0) 1L else adapter_goods.nextPage
        goodsModel.getGoodsHomeData(current_page)

        if (pull == 0) showLoadingDialog()
        goodsModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                setRefreshState(adapter_goods, pullToRefreshLayout_this, pull, true)
                val json = bean.data
                val layout = pullToRefreshLayout_this
                val moreData = MoreData<Goods>()
                try {
                    val jsonObject = JSONObject(json)
                    val totalPage = jsonObject.optLong(AppCache.total_page)
                    moreData.count = totalPage
                    moreData.list = GsonUtil.getObjectList(jsonObject.optString(AppCache.lists), Goods::class.java)
                    layout?.setTotlePage(totalPage)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                adapter_goods.addPage(moreData)
                pullToRefreshLayout_this?.currentPage = current_page
            }

            override fun onFailed(bean: ResponseBean) {
                setRefreshState(adapter_goods, pullToRefreshLayout_this, pull, false)
            }
        })
    }

    //设置滚动文字
    private fun setScrollText(tableList: MutableList<Announcement>) {
        val announcement = tableList[0]
        tv_auto.setText(announcement.title)

        timer.cancel()
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                activity?.runOnUiThread {
                    if (tv_auto != null) {
                        tv_auto.next()
                        val currentId = ++number
                        val index = currentId.rem(tableList.size)
                        val model = tableList[index]
                        tv_auto.setText(model.title)
                    }
                }
            }
        }, 3000, 3000)
    }

    //初始化菜单
    private fun initMenuView() {
        val recyclerView: EmptyRecyclerView = headerView.findViewById<EmptyRecyclerView>(R.id.rv_this_menu)
        recyclerView.adapter = adapter_menu
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext).color(Color.TRANSPARENT).space(Dp2PxUtil.dip2px(mContext, 10f)).build())

        val layoutManager = object : FullyGridLayoutManager(mContext, 5) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        recyclerView.layoutManager = layoutManager

        adapter_menu.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                val menu = adapter_menu.getDataRange()[position]
                when (menu.label_key) {
                    "ticket" -> launchActivityForLogin(CouponGetActivity::class.java)
                    "history" -> if (isLogin())
                        launchActivity(GoodsActivity::class.java, AppCache.goods_go_type_often)
                    "exchange" -> launchActivity(IntegralGoodsActivity::class.java)
                    else -> GoodsMenuActivity.startThis(
                        activity as BasicActivity,
                        adapter_menu.getDataRange()[position]
                    )
                }
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
    }

    //初始化商品秒杀
    private fun initGoodsKillView() {
        val recyclerView: EmptyRecyclerView = headerView.findViewById<EmptyRecyclerView>(R.id.rv_goods_kill)
        val linearLayoutManager: FullyLinearLayoutManager =
            FullyLinearLayoutManager(super.mContext)
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL)
        linearLayoutManager.setSmoothScrollbarEnabled(true)
        recyclerView.layoutManager = linearLayoutManager
        val itemAnimator = recyclerView.itemAnimator
        (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        recyclerView.adapter = adapter_kill
        recyclerView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(mContext))

        adapter_kill.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                if (isLoginForStoreAccept())
                    GoodsDetailActivity.startThis(activity as BasicActivity, adapter_kill.getDataRange()[position].id, adapter_kill.getDataRange()[position].seckill_id, AppCache.goods_type_kill)
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
    }

    /**
     * A refresh reloads all three sources as pull 1, which restarts the goods at page 1.
     */
    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
        getAllData(1)
    }

    /**
     * Load-more fetches only the next goods page. The header data is not reloaded.
     */
    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
        getGoodsData(2)
    }

    //获取banner
    private fun getBanner() {
        appModel.getBanner("shop_mobile")
        appModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                var json = bean.data
                json = JSONObject(json).optString(AppCache.lists, "[]")
                val list: List<Banner> = GsonUtil.getObjectList(json, Banner::class.java)
                BannerUtil.initBanner("", list, cb_banner_this, activity as BasicActivity)
                //界面初始化时加载第一张图片
                if (list.isNotEmpty()&&activity!=null) {
                    GlideUtils.getInstance().loadImage(iv_bg_banner,list[0].banner_image, AppCache.normal,activity)
                    ColorUtils.updateBgColorAlpha("#002DBA",rlBgBanner2)
                    tvBannerNum.text = "1/" + list.size
                }
                //轮播切换监听事件
                cb_banner_this.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        if (activity!=null) {
                            GlideUtils.getInstance().loadImage(iv_bg_banner, list[position].banner_image, AppCache.normal, activity)
                            ColorUtils.updateBgColorAlpha("#999999", rlBgBanner2)
                            tvBannerNum.text = "" + (position + 1) + "/" + list.size
                        }
                    }

                })
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * In dp. updateScrollBg converts three times this value, 165dp, to pixels, and the collapsed
     * search width is the screen width minus that amount.
     */
    var margins_left: Float = 55f
    /**
     * Adds each dy to the running scrollY and returns while the total is negative. Any exception
     * thrown in the body is caught and discarded. The icon slides from ivIconX toward a 15dp floor
     * as alphaBg grows. For example, with ivIconX 300, titleH 200 and scrollY 100, alphaBg is 0.5,
     * x is 150, and iv_icon2 is at half opacity.
     */
    private fun updateScrollBg(dy: Int) {
        try {
            scrollY += dy.toFloat()
            if (scrollY < 0) return
            val marginLeft = Dp2PxUtil.dip2px(activity, margins_left * 3)


            // 滚动开始  滚动距离小于 0 停止计算  大于0 一直执行
            if (isScroll && titleH > 0) {
                alphaBg = scrollY / titleH
                if (alphaBg >= 1) {
                    alphaBg = 1f
                }
                var x = ivIconX * (1f - alphaBg)

                if (x <= Dp2PxUtil.dip2px(activity, 15f)) {
                    x = Dp2PxUtil.dip2px(activity, 15f).toFloat()
                }
                if (x >= ivIconX) {
                    x = ivIconX
                }
                requireView().findViewById<RelativeLayout>(R.id.rlIcon).setX(x.toFloat())
                requireView().findViewById<ImageView>(R.id.iv_icon2).alpha = 1f - alphaBg

                // Both parameter objects are edited in place and applied at the end of the method.
                // A width or height of 0 or less is first replaced with the full width or full
                // title height.
                val layParams = rly_search.getLayoutParams() as FrameLayout.LayoutParams
                val toolLayoutParams = requireView().findViewById<FrameLayout>(R.id.clTitle).layoutParams

                //如果layParams没有高度  赋值高度
                if (layParams.width <= 0) layParams.width = rlySearchW
                if (toolLayoutParams.height <= 0) toolLayoutParams.height = titleH

                //logo X <= 15 dp
                if (requireView().findViewById<RelativeLayout>(R.id.rlIcon).x <= Dp2PxUtil.dip2px(activity, 15f)) {
                    //logo到左距离等于15dp时 开始缩小
                    if (scrollY <= bgBannerH) {
                        //logo 还没到头  微调 RLsearchY
                        requireView().findViewById<RelativeLayout>(R.id.rly_search).setY(requireView().findViewById<RelativeLayout>(R.id.rly_search).y -dy)
                        toolLayoutParams.height = toolLayoutParams.height - dy
                    }

                    //toolbar 最小的Y 的高度修正
                    if (requireView().findViewById<RelativeLayout>(R.id.rly_search).y <= ivIconY) {
                        requireView().findViewById<RelativeLayout>(R.id.rly_search).setY(ivIconY)
                    }
                    if (toolLayoutParams.height <= ivIconY + requireView().findViewById<ImageView>(R.id.iv_icon).height + Dp2PxUtil.dip2px(activity, 10f)) {
                        toolLayoutParams.height = (ivIconY + requireView().findViewById<ImageView>(R.id.iv_icon).height + Dp2PxUtil.dip2px(activity, 10f)).toInt()
                    }
                    //展开趋势
                    if (requireView().findViewById<RelativeLayout>(R.id.rly_search).y >= rlySearchY) {
                        requireView().findViewById<RelativeLayout>(R.id.rly_search).setY(rlySearchY)
                    }
                    if (toolLayoutParams.height >= titleH) {
                        toolLayoutParams.height = titleH
                    }
                } else {
                    if (scrollY <= titleH && requireView().findViewById<RelativeLayout>(R.id.rly_search).y >= rlySearchY) {
                        //rlSearch 的x距离不大于margins_left*2时开始计算
                        if (requireView().findViewById<RelativeLayout>(R.id.rly_search).x <= Dp2PxUtil.dip2px(activity, margins_left * 2)) {
                            layParams.width = layParams.width - dy * 2
                            val marginsTemp = (activity!!.windowManager.defaultDisplay.width - layParams.width - Dp2PxUtil.dip2px(activity, 30f)) / 5
                            layParams.leftMargin = marginsTemp * 2 + Dp2PxUtil.dip2px(activity, 15f)
                            layParams.rightMargin = marginsTemp * 3 + Dp2PxUtil.dip2px(activity, 15f)
                            // The width is floored at the collapsed size, and the margins are
                            // recomputed from that floor.
                            if (activity!=null&&layParams.width <= activity!!.windowManager.defaultDisplay.width - marginLeft) {
                                layParams.width = activity!!.windowManager.defaultDisplay.width - marginLeft
                                val marginsTemp = (activity!!.windowManager.defaultDisplay.width - layParams.width - Dp2PxUtil.dip2px(activity, 30f)) / 5
                                layParams.leftMargin = marginsTemp * 2 + Dp2PxUtil.dip2px(activity, 15f)
                                layParams.rightMargin = marginsTemp * 3 + Dp2PxUtil.dip2px(activity, 15f)
                            }
                        }
                        // When scrolling back up, this widens the box by twice dy. If the x check
                        // above also passed, the width is changed twice in one call.
                        if (dy < 0) {
                            layParams.width = layParams.width - dy * 2
                            val marginsTemp = (activity!!.windowManager.defaultDisplay.width - layParams.width - Dp2PxUtil.dip2px(activity, 30f)) / 5
                            layParams.leftMargin = marginsTemp * 2 + Dp2PxUtil.dip2px(activity, 15f)
                            layParams.rightMargin = marginsTemp * 3 + Dp2PxUtil.dip2px(activity, 15f)
                        }
                        //超出最大宽度/2
                        if (layParams.width >= rlySearchW) {
                            layParams.width = rlySearchW
                            val marginsTemp = (activity!!.windowManager.defaultDisplay.width - layParams.width - Dp2PxUtil.dip2px(activity, 30f)) / 2
                            layParams.leftMargin = marginsTemp + Dp2PxUtil.dip2px(activity, 15f)
                            layParams.rightMargin = marginsTemp + Dp2PxUtil.dip2px(activity, 15f)
                        }
                    } else if (scrollY <= 0) {
                        //顶部时，重置参数
                        requireView().findViewById<RelativeLayout>(R.id.rly_search).setY(rlySearchY)
                        layParams.width = rlySearchW
                        val marginsTemp = (activity!!.windowManager.defaultDisplay.width - layParams.width - Dp2PxUtil.dip2px(activity, 30f)) / 2
                        layParams.leftMargin = marginsTemp + Dp2PxUtil.dip2px(activity, 15f)
                        layParams.rightMargin = marginsTemp + Dp2PxUtil.dip2px(activity, 15f)
                        toolLayoutParams.height = titleH
                    }
                }
                //大于titleH
                if (scrollY > titleH && activity != null) {
                    layParams.width = activity!!.windowManager.defaultDisplay.width - marginLeft
                    val marginsTemp = (activity!!.windowManager.defaultDisplay.width - layParams.width - Dp2PxUtil.dip2px(activity, 30f)) / 5
                    layParams.leftMargin = marginsTemp * 2 + Dp2PxUtil.dip2px(activity, 15f)
                    layParams.rightMargin = marginsTemp * 3 + Dp2PxUtil.dip2px(activity, 15f)
                }
                // Past bgBannerH, the box is pinned at the icon's Y and the title is held at its
                // minimum height.
                if (scrollY > bgBannerH) {
                    // 高度固定  排序位标题高度
                    requireView().findViewById<RelativeLayout>(R.id.rly_search).setY(ivIconY)
                    toolLayoutParams.height = (ivIconY + requireView().findViewById<ImageView>(R.id.iv_icon).height+ Dp2PxUtil.dip2px(activity, 10f)).toInt()
                }

                // 背景渐变处理
                val transition = if (bgBannerH - titleH > 0) (scrollY - titleH) / (bgBannerH - titleH) else 0f
                if (bgBannerH - titleH > 0) {
                   requireView().findViewById<FrameLayout>(R.id.clTitle).setBackgroundColor(ColorUtils.getColorWithAlpha(transition, resources.getColor(R.color.statusbar_bg)))
                } else {
                    requireView().findViewById<FrameLayout>(R.id.clTitle).setBackgroundColor(ColorUtils.getColorWithAlpha(0f, resources.getColor(R.color.statusbar_bg)))
                }

                //赋值
                requireView().findViewById<RelativeLayout>(R.id.rly_search).setLayoutParams(layParams)
                requireView().findViewById<FrameLayout>(R.id.clTitle).setLayoutParams(toolLayoutParams)
            }
        }catch (e:Exception){
        }
    }

}
