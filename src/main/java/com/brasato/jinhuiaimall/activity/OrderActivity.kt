/*
 * Shows the user's orders in six status tabs, each page a pull-to-refresh list inside a ViewPager,
 * and runs the per-order actions that adapter buttons trigger. Selecting a tab loads that page
 * once through getData, which asks the shared OrderModel for a page and hands the parsed result to
 * the page's OrderAdapter. Each action issues a request method on the model first and only then
 * registers a callback through getResult; on success most actions call getDataAgain to reload the
 * selected tab. The evaluation and return-apply popups share the imgs list with the image picker
 * result in onActivityResult, and upload the chosen files before they submit.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.brasato.cons.adapter.ChooseImgAdapter
import com.brasato.cons.base.BasicActivity
import com.brasato.cons.base.MoreData
import com.brasato.cons.base.ThePagerAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.entity.TabType
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.ImgSelUtil
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.utils.alertDialog.AlertDialogUtil
import com.brasato.cons.utils.alertDialog.DefaultPopUtil
import com.brasato.cons.utils.alertDialog.OnAlertDialogListener
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.cons.utils.share.ShareData
import com.brasato.cons.utils.share.ShareUtil
import com.brasato.cons.utils.share.WeiXinShare
import com.brasato.cons.view.PopupWindow.SupportPopupWindow
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.FullyGridLayoutManager
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.pullableview.PullToRefreshLayout
import com.brasato.cons.view.tablayout.TabLayout
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.OrderAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.Order
import com.brasato.jinhuiaimall.entity.PayInfo
import com.brasato.jinhuiaimall.interfaces.OnItemClickForOrderListener
import com.brasato.jinhuiaimall.model.GoodsModel
import com.brasato.jinhuiaimall.model.OrderModel
import com.brasato.jinhuiaimall.utils.qiniuyun.OnQiNiuFilesListener
import com.brasato.jinhuiaimall.utils.qiniuyun.QiNiuUtil

import org.json.JSONException
import org.json.JSONObject

/**
 * The types, mViewList, adapter and pullToRefreshLayouts lists are filled together in
 * initNavigation, so one index refers to the same tab in all four.
 */
class OrderActivity : BaseActivity2() {

    /**
     * Tag of the tab to open first, taken from the intent; after every tab selection it is set to
     * that tab's tag.
     */
    private var tag_value: String = ""
    /**
     * Index of the selected tab, used as the index into adapter and pullToRefreshLayouts.
     */
    private var current_position: Int = 0//当前页面 position
    private var mInflater:LayoutInflater? =null
    /**
     * Order type tag of the selected tab; it is sent as the status filter in every list request.
     */
    private var status: String = ""
    /**
     * Indices of tabs whose first load has already been requested, so reselecting such a tab does
     * not fetch it again.
     */
    private val positions = ArrayList<Int>()
    private var types = mutableListOf<TabType>()
    private var mViewList = mutableListOf<View>()
    private var adapter = mutableListOf<OrderAdapter>()
    private var titles = mutableListOf<String>()
    /**
     * True until the first tab selection event, which is redirected to current_position in
     * onTabSelected.
     */
    private var isOneB = true
    /**
     * Holds the evaluation or return-apply popup that is currently shown, so the submit callbacks
     * can dismiss it after the request succeeds.
     */
    var popupWindow:PopupWindow? = null
    /**
     * Request code for the order detail and payment screens; a RESULT_OK return with this code
     * reloads the current tab.
     */
    val code_getdata_again =101

    val model = OrderModel()
    val goodsModel = GoodsModel()

    /**
     * Number of images the picker may still add, computed from total_img_size and the current imgs
     * list.
     */
    var se_size: Int = 0
    /**
     * Order that the open evaluation or return-apply popup is for, read later by orderEvaluate and
     * orderReturnApply.
     */
    var order_id: String = ""
    var content: String = ""
    /**
     * Star rating from the last evaluation submit, derived from the highlighted star views; it
     * defaults to 5.
     */
    var star: Int = 5
    private val REQUEST_CODE_01 = 102

    /**
     * Picked local image paths, with the AppCache.add_img placeholder kept as the last entry while
     * fewer than total_img_size images are chosen.
     */
    var imgs = arrayListOf<String>()
    var imgs_temp = arrayListOf<String>()
    /**
     * Scratch list of picked paths that are already in imgs, filled and removed again in
     * onActivityResult.
     */
    var imgs_temp_ = arrayListOf<String>()// 需要删除的
    var adapterImg: ChooseImgAdapter = ChooseImgAdapter()
    /**
     * Upper limit of images per evaluation or return application, counting real images only.
     */
    var total_img_size = 3

    companion object {
        /**
         * The tag_value extra picks the first tab and is compared with the AppCache order type
         * tags; if it matches none, the "all" tab at index 0 stays selected.
         */
        fun startThis(activity: BasicActivity, tag_value: String) {
            val intent = Intent(activity, OrderActivity::class.java)
            intent.putExtra("tag_value", tag_value)
            activity.startActivity(intent)
        }
    }

    public override fun immersionStatusBarView(): View {
        return findViewById<View>(R.id.view_statusBar)
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    /**
     * 初始化主体内容布局
     */
    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_text_order)
        // Reads the intent extra and builds the tabs, pages and adapters.
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    /** 初始化数据 包括ViewPager的页面数据 **/
    private fun initData() {
        // A missing extra becomes an empty string, which matches no tab tag, so tab 0 is used.
        tag_value = intent.getStringExtra("tag_value") ?:""

        // The six titles and the six TabType entries are added in the same order, so titles[i] and
        // types[i] describe the same tab; this order is also the page order in the ViewPager.
        titles = ArrayList()//ViewPager的标题
        titles.add(getString(R.string.app_text_order_status_all))
        titles.add(getString(R.string.app_text_order_status_un_share))
        titles.add(getString(R.string.app_text_order_status_un_pay)) // 待付款
        titles.add(getString(R.string.app_text_order_status_un_deliver))
        titles.add(getString(R.string.app_text_order_status_un_get))
        titles.add(getString(R.string.app_text_order_status_done))
        types.add(TabType(titles[0] ,AppCache.order_type_all))
        types.add(TabType(titles[1] ,AppCache.order_type_share))
        types.add(TabType(titles[2] ,AppCache.order_type_unpay))
        types.add(TabType(titles[3] ,AppCache.order_type_wait_deliver))
        types.add(TabType(titles[4] ,AppCache.order_type_wait_get))
        types.add(TabType(titles[5] ,AppCache.order_type_done))
        initNavigation()
    }

    lateinit var pullToRefreshLayouts: MutableList<PullToRefreshLayout>

    /** 页面管理 */
    private fun initNavigation() {
        // For each tab this builds one page view, one OrderAdapter through setView, and one
        // refresh layout, and adds a tab that carries the type's tag.
        mInflater = LayoutInflater.from(mContext)
        val nums = types.size
        pullToRefreshLayouts = ArrayList()
        for (i in 0 until nums) {
            // A null root is passed, so the page view has no parent until ThePagerAdapter places
            // it.
            val v = mInflater!!.inflate(R.layout.layout_view_pager_order_item, null)
            mViewList.add(v)
            val rly_erv_empty: RelativeLayout = v.findViewById(R.id.rly_erv_empty) as RelativeLayout

            val rv_content: EmptyRecyclerView = v.findViewById(R.id.rv_content)

            // 刷新控件初始化
            val swipeRefreshLayout: PullToRefreshLayout = v.findViewById(R.id.swipeRefreshLayout)
            pullToRefreshLayouts.add(swipeRefreshLayout)

            setView(rv_content, rly_erv_empty)

            // The listener passes current_position and status rather than the loop index, so any
            // refresh or load-more reloads the selected tab: code 1 requests page 1 again, and
            // code 2 requests the adapter's next page.
            swipeRefreshLayout.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
                override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
                    getData(current_position, 1, status, swipeRefreshLayout)
                }

                override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
                    getData(current_position, 2, status, swipeRefreshLayout)
                }
            })
            val type = types.get(i)
            var name:String = type.name
            var tag:String = type.tag
            // The tab whose tag equals tag_value is added already selected, and its index is
            // stored as current_position for the first selection event.
            if(tag_value == tag) {
                current_position = i
                findViewById<TabLayout>(R.id.tl_navigation).addTab(findViewById<TabLayout>(R.id.tl_navigation).newTab().setText(name).setTag(tag), true)
            } else {
                findViewById<TabLayout>(R.id.tl_navigation).addTab(findViewById<TabLayout>(R.id.tl_navigation).newTab().setText(name).setTag(tag))
            }
        }
        //tableLayout 关联切换
        findViewById<TabLayout>(R.id.tl_navigation).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The first selection event is sent back to the tab at current_position, so the
                // tab chosen from tag_value wins over whichever tab caused that event; later
                // events just record the newly selected position.
                if(isOneB) {
                    findViewById<TabLayout>(R.id.tl_navigation).getTabAt(current_position)!!.select()
                    isOneB = false
                } else {
                    current_position = tab.position
                }
                status = types.get(current_position).tag
                tag_value = status
                // A page is fetched only the first time its tab is selected, with refresh code 0
                // so that the loading dialog is shown; getDataAgain clears this record after any
                // order changes.
                if ( !positions.contains(current_position)) { // 未请求数据
                    getData(current_position, 0, status, pullToRefreshLayouts.get(current_position))
                    positions.add(current_position)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

        })

        // The pager gets the page views and titles built above, and the tab bar is linked to the
        // pager only after all tabs and the listener are in place.
        val pagerAdapter = ThePagerAdapter(mViewList, titles) //ViewPager的适配器
        findViewById<ViewPager>(R.id.view_pager).adapter = pagerAdapter
        findViewById<TabLayout>(R.id.tl_navigation).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
    }

    /**
     * Creates the adapter for one page, appends it to the adapter list at the same index as the
     * page, and sets up the empty view, divider and layout manager.
     */
    private fun setView(rv_content: EmptyRecyclerView, rly_erv_empty: RelativeLayout) {
        val adapter = OrderAdapter()
        this@OrderActivity.adapter!!.add(adapter)
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.setEmptyText(getString(R.string.app_text_default_no_order))
        rv_content.setNestedScrollingEnabled(false)
        rv_content.setAdapter(adapter)
        // A color of 0 is fully transparent in ARGB, so the divider only adds 30 of spacing
        // between order cards.
        rv_content.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(0)
                .space(30)
                .build()
        )
        rv_content.setLayoutManager(object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        )

        // Each button callback looks up the order at the given position in this page's adapter
        // data and passes its id to the matching action method.
        adapter!!.setOnItemClickListener(object : OnItemClickForOrderListener {
            override fun orderLook(view: View, position: Int) {
                // The detail screen is opened for a result, so returning with RESULT_OK reloads
                // the current tab through onActivityResult.
                launchActivity(OrderDetailActivity::class.java, adapter!!.getDataRange().get(position).id, code_getdata_again)
            }

            override fun orderCancel(view: View, position: Int) {
                cancelOrder(adapter!!.getDataRange().get(position).id)
            }

            override fun orderPay(view: View, position: Int) {
                getPayData(adapter!!.getDataRange().get(position).id)
            }

            override fun orderShare(view: View, position: Int) {
                // Shares the order through WeiXinShare, using the first product's name and cover
                // image and a path built from AppCache.wx_cxc_path followed by the order id.
                val data = adapter.getDataRange().get(position)
                WeiXinShare(this@OrderActivity).initWeiXcx(data.products.get(0).product_name
                    ,"示例商城", AppCache.wx_cxc_path+data.id
                    ,data.products.get(0).cover_image,true)
            }

            override fun orderReturnApply(view: View, position: Int) {
                showPopReturnApply(adapter!!.getDataRange().get(position).id)
            }

            override fun orderGetGone(view: View, position: Int) {
                orderGetGone(adapter!!.getDataRange().get(position).id)
            }

            override fun orderEvaluate(view: View, position: Int) {
                showPopEvaluate(adapter!!.getDataRange().get(position).id)
            }

            override fun orderDelete(view: View, position: Int) {
                deleteOrder(adapter!!.getDataRange().get(position).id)
            }

            override fun orderPayAgain(view: View, position: Int) {
                payAgain(adapter!!.getDataRange().get(position).id)
            }

            override fun orderComplaint(view: View, position: Int) {
                showComplaintPop(this@OrderActivity
                    ,findViewById<TextView>(R.id.tv_title)
                    , adapter!!.getDataRange().get(position).id)
            }

            override fun orderRefusedWhy(view: View, position: Int) {
                getOrderRefusedWhy(adapter!!.getDataRange().get(position).id)
            }

            override fun orderReturnNow(view: View, position: Int) {
                showReturnPop(this@OrderActivity
                    ,findViewById<TextView>(R.id.tv_title)
                    , adapter!!.getDataRange().get(position).id)
            }

            override fun orderLookPiao(view: View, position: Int) {
                // Always shows AppCache.default_url rather than a value taken from the order.
                showPiao(AppCache.default_url)
            }
        })
    }

    /**
     * Shows the image at url in a bottom popup and dims the activity to half opacity until the
     * popup is dismissed.
     */
    private fun showPiao(url:String) {
        val v = LayoutInflater.from(this).inflate(R.layout.layout_pop_piao, null)
        SystemUtil.backgroundAlpha(this, 0.5f) //0.0-1.0
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup is full width and as tall as
        // its content.
        val popupWindow = SupportPopupWindow(v, -1, -2)
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.setFocusable(true)
        popupWindow.setOutsideTouchable(true)
        popupWindow.animationStyle=R.style.animation

        popupWindow.showAtLocation(findViewById<TextView>(R.id.tv_title), Gravity.BOTTOM, 0, 0)
        popupWindow.setOnDismissListener {
            //在dismiss中恢复透明度
            SystemUtil.backgroundAlpha(this, 1f)
        }
        var iv_img = v.findViewById<ImageView>(R.id.iv_img)
        var tv_ok = v.findViewById<TextView>(R.id.tv_ok)
        GlideUtils.getInstance().loadNoImage(iv_img, url, AppCache.normal, mContext)
        // The confirm button closes the popup and opens the share sheet with a ShareData whose
        // only set value is the url.
        tv_ok.setOnClickListener {
            popupWindow.dismiss()
            val data = ShareData(null,null,null,url)
            ShareUtil.showPopData(this@OrderActivity,tv_ok ,"",data,false)
        }
    }

    /**
     * refresh_state 0 is a first load with a loading dialog, 1 is a pull-to-refresh, and 2 is a
     * load-more; the first two request page 1 and the last requests orderAdapter.nextPage.
     */
    private fun getData(position: Int, refresh_state: Int, type_status: String, pullToRefreshLayout:PullToRefreshLayout) {
        val orderAdapter = this@OrderActivity.adapter!![position]
        var currentPage: Long = 1
        if (refresh_state == 1 || refresh_state == 0) {
            currentPage = 1;
        } else {
            currentPage = orderAdapter.nextPage
        }
        // The request is issued before getResult registers the callback, the same order every
        // action in this class follows.
        model.getOrderData(currentPage, type_status)
        // 首次进入页面显示dialog
        if (refresh_state == 0) {
            showLoadingDialog()
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The refresh state is settled before parsing, so the pull indicator finishes even
                // when the JSON cannot be read.
                setRefreshState(orderAdapter, pullToRefreshLayout, refresh_state, true)
                val result = bean.data
                val moreData = MoreData<Order>()
                try {
                    val object_list = JSONObject(result)
                    // Reads the total page count and the order list from the response object under
                    // the key names kept in AppCache; optLong yields 0 if the count key is absent.
                    val count = object_list.optLong(AppCache.total_page)
                    moreData.count = count

                    val list_gson = object_list.optString(AppCache.lists)
                    moreData.list = GsonUtil.getObjectList(list_gson, Order::class.java)
                    pullToRefreshLayout.setTotlePage(count)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // The parsed page goes to the adapter, which also supplies nextPage for the next
                // load-more, and the layout is told which page was just loaded.
                orderAdapter.addPage(moreData)
                pullToRefreshLayout.setCurrentPage(currentPage)
            }

            override fun onFailed(bean: ResponseBean) {
                setRefreshState(orderAdapter, pullToRefreshLayout, refresh_state, false)
            }
        })
    }
    /**
     * Forgets which tabs were loaded, so every other tab fetches fresh data when next selected,
     * and reloads the current tab from page 1 with the loading dialog.
     */
    internal fun getDataAgain() {
        positions.clear()
        positions.add(current_position)
        getData(current_position, 0, status, pullToRefreshLayouts.get(current_position))
    }

    /**
     * Asks the user to confirm, then cancels the order and reloads the list; on failure only the
     * loading dialog is closed.
     */
    private fun cancelOrder(order_id: String) {
        DefaultPopUtil.showPop(this, findViewById<TextView>(R.id.tv_title),
            getString(R.string.app_text_cancel_order), object : OnAlertDialogListener {
                override fun onConfirm() {
                    model.orderCancel(order_id)
                    showLoadingDialog()
                    model.getResult(object : ApiInterface {
                        override fun onSuccess(bean: ResponseBean) {
                            dismissLoadingDialog()
                            showToast(getString(R.string.app_text_cancel_successful))
                            getDataAgain()
                        }
                        override fun onFailed(bean: ResponseBean) {
                            dismissLoadingDialog()
                        }
                    })
                }
            })
    }

    /**
     * Same confirm, request and reload flow as cancelOrder, for deleting the order.
     */
    private fun deleteOrder(order_id: String) {
        DefaultPopUtil.showPop(this, findViewById<TextView>(R.id.tv_title),
            getString(R.string.app_text_delete_order), object : OnAlertDialogListener {
                override fun onConfirm() {
                    model.orderDelete(order_id)
                    showLoadingDialog()
                    model.getResult(object : ApiInterface {
                        override fun onSuccess(bean: ResponseBean) {
                            dismissLoadingDialog()
                            showToast(getString(R.string.app_text_delete_order_successful))
                            getDataAgain()
                        }
                        override fun onFailed(bean: ResponseBean) {
                            dismissLoadingDialog()
                        }
                    })
                }
            })
    }

    // 拒绝原因
    private fun getOrderRefusedWhy(order_id: String) {
        model.orderLookRefuseReason(order_id)
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                var util: AlertDialogUtil = AlertDialogUtil();
                // Shows the "reply" field of the response data in a dialog, or an empty string if
                // that field is absent; confirming the dialog does nothing more.
                util.showDialog(mContext,getString(R.string.app_text_order_btn_refused_why),JSONObject(bean.data).optString("reply",""),object :OnAlertDialogListener
                {
                    override fun onConfirm() {
                    }

                })
            }
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Same confirm, request and reload flow as cancelOrder, for confirming receipt of the goods.
     */
    private fun orderGetGone(order_id: String) {
        DefaultPopUtil.showPop(this, findViewById<TextView>(R.id.tv_title),
            getString(R.string.app_text_get_goods_order), object : OnAlertDialogListener {
                override fun onConfirm() {
                    model.orderGet(order_id)
                    showLoadingDialog()
                    model.getResult(object : ApiInterface {
                        override fun onSuccess(bean: ResponseBean) {
                            dismissLoadingDialog()
                            showToast(getString(R.string.app_text_get_goods_order_ok))
                            getDataAgain()
                        }
                        override fun onFailed(bean: ResponseBean) {
                            dismissLoadingDialog()
                        }
                    })
                }
            })
    }

    private fun getPayData(order_id: String) {
        // Uses its own OrderModel instead of the shared model; when getOrderPayInfo returns true
        // the method ends with no dialog and no callback.
        val model_pay = OrderModel()
        val hashMap_paid = model_pay.getOrderPayInfo(order_id)
        if (hashMap_paid) {
            return
        }
        showLoadingDialog()
        model_pay.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // 跳转结算页面
                val info = GsonUtil.instance.fromJson(bean.data, PayInfo::class.java)
                // The payment screen is opened with code_getdata_again, so a RESULT_OK return
                // reloads the list.
                PayActivity.startThis(this@OrderActivity, info, false, code_getdata_again)
            }
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Requests payment data again on the shared model and opens the same payment screen as
     * getPayData.
     */
    private fun payAgain(order_id: String) {
        model.payAgain(order_id)
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // 跳转结算页面
                val info = GsonUtil.instance.fromJson(bean.data, PayInfo::class.java)
                PayActivity.startThis(this@OrderActivity, info, false, code_getdata_again)
            }
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    // order投诉
    fun showComplaintPop(activity: BasicActivity, viewP: View, order_id: String) {
        // Any exception while building or showing the popup is caught, and the background opacity
        // is restored so the screen is not left dimmed.
        try {
            val view = LayoutInflater.from(activity).inflate(R.layout.layout_pop_complaint, null)
            SystemUtil.backgroundAlpha(activity, 0.5f) //0.0-1.0
            val popupWindow = PopupWindow(view, -1, -2)
            popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            // 特定系统版本下关闭裁剪
            if (Build.VERSION.SDK_INT == 23 || Build.VERSION.SDK_INT >= 28) {
                popupWindow.isClippingEnabled = false
            }
            popupWindow.setBackgroundDrawable(ColorDrawable(0))
            popupWindow.isFocusable = true
            popupWindow.isOutsideTouchable = true
            popupWindow.animationStyle = R.style.pop_anim
            popupWindow.showAtLocation(viewP, Gravity.CENTER, 0, 0)
            popupWindow.setOnDismissListener { //在dismiss中恢复透明度
                SystemUtil.backgroundAlpha(activity, 1f)
            }
            // 申诉内容输入框
            val et_content = view.findViewById<EditText>(R.id.et_content)
            val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
            val iv_close = view.findViewById<ImageView>(R.id.iv_close)
            val tv_ok = view.findViewById<TextView>(R.id.tv_ok)
            tv_cancel.setOnClickListener {
                popupWindow.dismiss()
            }
            iv_close.setOnClickListener {
                popupWindow.dismiss()
            }
            // A blank or whitespace-only complaint shows a hint and leaves the popup open;
            // otherwise the popup closes, the complaint is sent, and the list reloads on success.
            tv_ok.setOnClickListener {
                val content = et_content.text.toString().trim()
                if (content.isEmpty()) {
                    showToast("请输入申诉内容")
                    return@setOnClickListener
                }
                popupWindow.dismiss()
                model.orderComplaint(order_id,content)
                showLoadingDialog()
                model.getResult(object : ApiInterface {
                    override fun onSuccess(bean: ResponseBean) {
                        dismissLoadingDialog()
                        showToast(getString(R.string.app_text_submit_successful))
                        getDataAgain()
                    }
                    override fun onFailed(bean: ResponseBean) {
                        dismissLoadingDialog()
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SystemUtil.backgroundAlpha(activity, 1f)
        }
    }

    // 马上退回
    fun showReturnPop(activity: BasicActivity, viewP: View, order_id: String) {
        try {
            val view = LayoutInflater.from(activity).inflate(R.layout.layout_pop_express_info, null)
            SystemUtil.backgroundAlpha(activity, 0.5f) //0.0-1.0
            val popupWindow = PopupWindow(view, -1, -2)
            popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            // 特定系统版本下关闭裁剪
            if (Build.VERSION.SDK_INT == 23 || Build.VERSION.SDK_INT >= 28) {
                popupWindow.isClippingEnabled = false
            }
            popupWindow.setBackgroundDrawable(ColorDrawable(0))
            popupWindow.isFocusable = true
            popupWindow.isOutsideTouchable = true
            popupWindow.animationStyle = R.style.pop_anim
            popupWindow.showAtLocation(viewP, Gravity.CENTER, 0, 0)
            popupWindow.setOnDismissListener { //在dismiss中恢复透明度
                SystemUtil.backgroundAlpha(activity, 1f)
            }
            val et_company = view.findViewById<EditText>(R.id.et_company)
            val et_code = view.findViewById<EditText>(R.id.et_code)
            val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
            val iv_close = view.findViewById<ImageView>(R.id.iv_close)
            val tv_ok = view.findViewById<TextView>(R.id.tv_ok)
            tv_cancel.setOnClickListener {
                popupWindow.dismiss()
            }
            iv_close.setOnClickListener {
                popupWindow.dismiss()
            }
            tv_ok.setOnClickListener {
                val company = et_company.text.toString().trim()
                val code = et_code.text.toString().trim()
                // Both fields are checked after trimming, the company first, and each empty field
                // shows its own hint and keeps the popup open.
                if (company.isEmpty()) {
                    showToast(getString(R.string.app_text_order_courier_company_hint))
                    return@setOnClickListener
                }
                if (code.isEmpty()) {
                    showToast(getString(R.string.app_text_order_courier_code_hint))
                    return@setOnClickListener
                }
                popupWindow.dismiss()
                model.orderReturnNow(order_id,company, code)
                showLoadingDialog()
                model.getResult(object : ApiInterface {
                    override fun onSuccess(bean: ResponseBean) {
                        dismissLoadingDialog()
                        showToast(getString(R.string.app_text_submit_successful))
                        getDataAgain()
                    }
                    override fun onFailed(bean: ResponseBean) {
                        dismissLoadingDialog()
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SystemUtil.backgroundAlpha(activity, 1f)
        }
    }

    private fun showPopEvaluate(order_id: String) {
        val view_ = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_evaluate_create, null)
        SystemUtil.backgroundAlpha(this@OrderActivity, 0.7f) //0.0-1.0
        // FILL_PARENT has the same value as MATCH_PARENT, so this popup is full width; it is
        // stored in the popupWindow field so that orderEvaluate can dismiss it later.
        popupWindow = SupportPopupWindow(view_, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        popupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0))
        popupWindow!!.isFocusable = true
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.animationStyle = R.style.pop_anim

        popupWindow!!.showAtLocation(findViewById<TextView>(R.id.tv_title),Gravity.CENTER, 0, 0)
        popupWindow!!.setOnDismissListener { //在dismiss中恢复透明度
            SystemUtil.backgroundAlpha(this@OrderActivity, 1f)
        }
        // Stored in the field because the submit may finish in an upload callback after this
        // method has returned.
        this@OrderActivity.order_id = order_id

        val rv_imgs = view_.findViewById<RecyclerView>(R.id.rv_imgs)
        // Resets imgs to the placeholder only, so images from an earlier popup are not carried
        // over.
        addImgs(rv_imgs)

        val tv_cancel = view_.findViewById<TextView>(R.id.tv_cancel)
        val tv_ok = view_.findViewById<TextView>(R.id.tv_ok)
        val iv_close = view_.findViewById<ImageView>(R.id.iv_close)
        val et_content = view_.findViewById<EditText>(R.id.et_content)
        val iv_1 = view_.findViewById<TextView>(R.id.iv_1)
        val iv_2 = view_.findViewById<TextView>(R.id.iv_2)
        val iv_3 = view_.findViewById<TextView>(R.id.iv_3)
        val iv_4 = view_.findViewById<TextView>(R.id.iv_4)
        val iv_5 = view_.findViewById<TextView>(R.id.iv_5)

        // All five stars start highlighted, which gives a default rating of 5.
        iv_1.setSelected(true)
        iv_2.setSelected(true)
        iv_3.setSelected(true)
        iv_4.setSelected(true)
        iv_5.setSelected(true)

        // Tapping star n highlights stars 1 through n and clears the rest, so the highlighted
        // stars always form a run starting at the first one.
        iv_1.setOnClickListener {
            iv_1.setSelected(true)
            iv_2.setSelected(false)
            iv_3.setSelected(false)
            iv_4.setSelected(false)
            iv_5.setSelected(false)
        }
        iv_2.setOnClickListener {
            iv_1.setSelected(true)
            iv_2.setSelected(true)
            iv_3.setSelected(false)
            iv_4.setSelected(false)
            iv_5.setSelected(false)
        }
        iv_3.setOnClickListener {
            iv_1.setSelected(true)
            iv_2.setSelected(true)
            iv_3.setSelected(true)
            iv_4.setSelected(false)
            iv_5.setSelected(false)
        }
        iv_4.setOnClickListener {
            iv_1.setSelected(true)
            iv_2.setSelected(true)
            iv_3.setSelected(true)
            iv_4.setSelected(true)
            iv_5.setSelected(false)
        }
        iv_5.setOnClickListener {
            iv_1.setSelected(true)
            iv_2.setSelected(true)
            iv_3.setSelected(true)
            iv_4.setSelected(true)
            iv_5.setSelected(true)
        }

        tv_cancel.setOnClickListener { popupWindow!!.dismiss() }

        iv_close.setOnClickListener { popupWindow!!.dismiss() }

        tv_ok.setOnClickListener {
            content = et_content.text.toString().trim()
            if (TextUtils.isEmpty(content)) {
                showToast(getString(R.string.app_text_order_evaluate_hint))
                return@setOnClickListener
            }

            // The rating is the highest highlighted star: after tapping iv_3, stars 1 to 3 are
            // selected and 4 and 5 are not, so the checks fall through to star = 3.
            star = 5
            if (iv_5.isSelected()) {
                star = 5
            } else if (iv_4.isSelected()) {
                star = 4

            } else if (iv_3.isSelected()) {
                star = 3
            } else if (iv_2.isSelected()) {
                star = 2
            } else if (iv_1.isSelected()) {
                star = 1
            }
            content = et_content.text.toString().trim()
            if (TextUtils.isEmpty(content)) {
                showToast("请输入申请理由")
                return@setOnClickListener
            }
            // A list of size 1 holds only the placeholder, because one real image gives [image,
            // placeholder] of size 2, so at least one image is required.
            if (imgs.size == 1) {
                showToast("请上传图片")
                return@setOnClickListener
            }
            // A copy is made so that removing the placeholder for the upload does not change imgs,
            // which the image grid still shows.
            val upload_imgs = ArrayList(imgs)
            upload_imgs.remove(AppCache.add_img)
            showLoadingDialog()
            if (upload_imgs.isEmpty()) {
                orderEvaluate(content, star, null)
            } else {
                // The local files are uploaded first, and the evaluation is submitted with the
                // urls returned by the success callback.
                QiNiuUtil.uploadFiles("", upload_imgs, 1012, object : OnQiNiuFilesListener {
                    override fun onQiNiuConfirmSuccess(url: List<String>?, code: Int) {
                        orderEvaluate(content, star, url as MutableList<String>)
                    }

                    override fun onQiNiuConfirmError(url: List<String>?, code: Int) {
                        // The error callback runs its toast and dialog dismissal through
                        // runOnUiThread before touching any views.
                        runOnUiThread {
                            showToast(getString(R.string.app_text_order_evaluate_submit_img_error))
                            dismissLoadingDialog()
                        }
                    }
                })
            }
        }
    }

    /**
     * Joins the image urls with commas, for example ["x", "y"] gives "x,y" and null or empty gives
     * "", then submits the evaluation for the order_id field.
     */
    internal fun orderEvaluate(content: String, star: Int, imgs: List<String>?) {
        var str_imgs = ""
        if (imgs != null && imgs.size > 0) {
            for (img in imgs) {
                if (str_imgs == "") {
                    str_imgs = img
                } else {
                    str_imgs = str_imgs + "," + img
                }
            }
        }
        model.orderEvaluation(order_id, content, star, str_imgs)
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // Closes the evaluation popup only after the server accepts the evaluation, so a
                // failed submit leaves the user's input in place.
                popupWindow!!.dismiss()
                showToast(getString(R.string.app_text_submit_successful))
                getDataAgain()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Same popup, image grid, validation and upload flow as showPopEvaluate, but without a rating,
     * and it ends in orderReturnApply.
     */
    private fun showPopReturnApply(order_id: String) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_return_apply, null)
        SystemUtil.backgroundAlpha(this@OrderActivity, 0.7f) //0.0-1.0
        popupWindow = SupportPopupWindow(view, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        popupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0))
        popupWindow!!.isFocusable = true
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.animationStyle = R.style.pop_anim

        popupWindow!!.showAtLocation(findViewById<TextView>(R.id.tv_title),Gravity.CENTER, 0, 0)
        popupWindow!!.setOnDismissListener { //在dismiss中恢复透明度
            SystemUtil.backgroundAlpha(this@OrderActivity, 1f)
        }
        this@OrderActivity.order_id = order_id

        val rv_imgs = view.findViewById<RecyclerView>(R.id.rv_imgs)
        addImgs(rv_imgs)

        val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
        val et_content = view.findViewById<EditText>(R.id.et_content)
        val tv_ok = view.findViewById<TextView>(R.id.tv_ok)

        tv_cancel.setOnClickListener { popupWindow!!.dismiss() }

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener { popupWindow!!.dismiss() }
        tv_ok.setOnClickListener {
            content = et_content.text.toString().trim()
            if (TextUtils.isEmpty(content)) {
                showToast("请输入申请理由")
                return@setOnClickListener
            }
            if (imgs.size == 1) {
                showToast("请上传图片")
                return@setOnClickListener
            }
            val upload_imgs = ArrayList(imgs)
            upload_imgs.remove(AppCache.add_img)

            showLoadingDialog()
            if (upload_imgs.isEmpty()) {
                orderReturnApply(content, null)
            } else {
                QiNiuUtil.uploadFiles("", upload_imgs, 1012, object : OnQiNiuFilesListener {
                    override fun onQiNiuConfirmSuccess(url: List<String>?, code: Int) {
                        orderReturnApply(content, url as MutableList<String>)
                    }

                    override fun onQiNiuConfirmError(url: List<String>?, code: Int) {
                        runOnUiThread {
                            showToast(getString(R.string.app_text_order_evaluate_submit_img_error))
                            dismissLoadingDialog()
                        }
                    }
                })
            }
        }
    }

    /**
     * Builds the comma-separated url string the same way as orderEvaluate and submits the refund
     * application for the order_id field.
     */
    internal fun orderReturnApply(content: String, imgs: List<String>?) {
        var str_imgs = ""
        if (imgs != null && imgs.size > 0) {
            for (img in imgs) {
                if (str_imgs == "") {
                    str_imgs = img
                } else {
                    str_imgs = str_imgs + "," + img
                }
            }
        }
        model.applyRefund(order_id, content, str_imgs)
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                popupWindow!!.dismiss()
                showToast(getString(R.string.app_text_submit_successful))
                getDataAgain()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Clears imgs and puts back the placeholder, binds the shared adapterImg to the popup's new
     * grid, and installs the click handlers.
     */
    private fun addImgs(rv_imgs: RecyclerView) {
        imgs.clear()
        // This is always true right after the clear, so the grid starts with the placeholder cell
        // alone.
        if (imgs.size < total_img_size) {
            imgs.add(AppCache.add_img)
        }
        rv_imgs.adapter = adapterImg
        adapterImg.clear()
        adapterImg.addDataRange(imgs)
        rv_imgs.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext)
                .color(0).space(0).build())
        // Three columns, so the grid never needs more than one row for total_img_size of 3;
        // vertical scrolling is turned off.
        rv_imgs.layoutManager = object : FullyGridLayoutManager(mContext, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        adapterImg.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // Only a tap on the last cell opens the picker, and only when that cell is the
                // placeholder; se_size is the number of free slots, for example [a, placeholder]
                // gives 3 - (2 - 1) = 2.
                val size = imgs.size
                se_size = total_img_size - (size - 1)
                if (position == size - 1 && size <= total_img_size && imgs.get(size - 1) == AppCache.add_img) {
                    ImgSelUtil.getInstance().chooseImg(this@OrderActivity, true, se_size, REQUEST_CODE_01)
                }
            }

            // A long press deletes one image and rebuilds the list with the placeholder at the
            // end.
            override fun onItemLongClick(view: View, position: Int) {
                // The placeholder is always last, so removing it first leaves the indices of the
                // real images unchanged: with [a, b, placeholder], a long press on 0 leaves [b],
                // and the placeholder is added back to give [b, placeholder].
                imgs.remove(AppCache.add_img)
                imgs.removeAt(position)
                se_size = total_img_size - imgs.size
                if (imgs.size < total_img_size) {
                    imgs.add(AppCache.add_img)
                }
                adapterImg.clear()
                adapterImg.addDataRange(imgs)
            }
        })
    }

    /**
     * Only RESULT_OK returns are handled: code_getdata_again reloads the list, and REQUEST_CODE_01
     * merges the paths chosen in the picker into imgs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == code_getdata_again) {
                getDataAgain()
            } else if (requestCode == REQUEST_CODE_01) {
                // The picker returns its chosen paths in the "result" string list extra.
                if (data == null)   return

                val img_list = data!!.getStringArrayListExtra("result")
                imgs_temp_.clear()
                // Collects picked paths that are already in imgs so that they are not added a
                // second time.
                for (img in imgs) {
                    if (img_list != null && img_list.size > 0 && imgs.size > 0) {
                        for (img_item in img_list) {
                            if (img == img_item) {
                                imgs_temp_.add(img_item)
                            }
                        }
                    }
                }

                // For example, with imgs [a, placeholder] and picked [a, b], a is dropped from the
                // picked list, imgs becomes [a, placeholder, b] and then [a, b], and the
                // placeholder is added back to give [a, b, placeholder].
                img_list!!.removeAll(imgs_temp_)
                imgs.addAll(img_list)
                imgs.remove(AppCache.add_img)
                if (imgs.size < total_img_size) {
                    imgs.add(AppCache.add_img)
                }

                // The adapter is refilled from imgs so the grid shows the merged list.
                se_size = total_img_size - imgs.size
                adapterImg.clear()
                adapterImg.addDataRange(imgs)
            }
        }
    }
}
