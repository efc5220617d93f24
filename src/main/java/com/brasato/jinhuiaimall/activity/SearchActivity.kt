/*
 * Runs a product search screen: a typed keyword, or a tapped hot or history keyword, goes through
 * search(), which saves it to history, swaps the keyword panel for the results panel, asks the
 * server for filter labels and loads the first page of goods. getData builds every goods request
 * from shared fields: content, current_type_id, current_type_all, the chosen GoodsLabel entries in
 * goodsOption and goodsFactory, and the pop_* price and stock settings. The sort, category and
 * filter popups only change those fields and then call getData(0), while PullToRefreshLayout calls
 * getData(1) to refresh and getData(2) to load more. initData must create sPUtils before
 * getHistorys reads history, and getGoodsTypes fills the category tree that the category picker
 * shows.
 */
package com.brasato.jinhuiaimall.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.brasato.cons.base.MoreData
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.SPUtils
import com.brasato.cons.utils.StringUtil
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.utils.alertDialog.DefaultPopUtil
import com.brasato.cons.utils.alertDialog.OnAlertDialogListener
import com.brasato.cons.utils.moneyInput.MoneyInput
import com.brasato.cons.utils.popChoose.OnPopChooseListener
import com.brasato.cons.utils.popChoose.PopChooseBean
import com.brasato.cons.utils.popChoose.PopChooseShow
import com.brasato.cons.view.Recycler.SpaceItemDecoration_gridview
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.flow.FlowLayout
import com.brasato.cons.view.pullableview.PullToRefreshLayout
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.GoodsAdapter
import com.brasato.jinhuiaimall.application.TheApplication
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.Goods
import com.brasato.jinhuiaimall.entity.GoodsCate
import com.brasato.jinhuiaimall.entity.GoodsLabel
import com.brasato.jinhuiaimall.entity.GoodsType
import com.brasato.jinhuiaimall.model.GoodsModel
import com.brasato.jinhuiaimall.utils.goodsType.GoodsTypeUtil
import com.brasato.jinhuiaimall.utils.goodsType.OnItemChooseGoodsTypeListener

import kotlinx.android.synthetic.main.activity_search.*

import org.json.JSONException
import org.json.JSONObject

class SearchActivity : BaseActivity2(), PullToRefreshLayout.OnRefreshListener {

    /**
     * Holds every loaded page; getData(2) reads its nextPage and item clicks read its dataRange.
     */
    private var adapter: GoodsAdapter = GoodsAdapter()

    var hotSearchKey: List<String>? = null
    val model = GoodsModel()
    /**
     * Created in initData; any history read or write before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sPUtils: SPUtils
    /**
     * SharedPreferences file name; sp_search_name is the key inside it that holds history as one
     * comma-joined string.
     */
    val sp_name = "fes_search"
    val sp_search_name = "history_search"
    /**
     * Keyword of the current search, trimmed, and sent by every getData call, including refresh
     * and load more.
     */
    var content = ""
    override fun immersionStatusBarView() = findViewById<View>(R.id.view_statusBar)!!
    override fun init() {
        super.init()
        pullToRefreshLayout.setOnRefreshListener(this)
        initListener()
        initView()
        initData()
    }

    var data: GoodsType? =null
    var data_all: ArrayList<GoodsType>? = null
    var current_type_all: PopChooseBean? = null

    private fun initData() {
        // Runs before the pickers can be used, so the first search has no category filter; the
        // three sort choices store "column direction" in their id, which getData splits on a
        // space.
        current_type_id = ""
        type_all!!.clear()
        type_all!!.add(PopChooseBean("", "不限"))
        type_all!!.add(PopChooseBean("sale_num desc", "销量由高到低"))
        type_all!!.add(PopChooseBean("price asc", "价格由低到高"))
        getHotSearchKey_2()
        sPUtils = SPUtils(mContext, sp_name)
        getGoodsTypes()
        getHistorys()
        showSearchBefore()
    }

    /**
     * Loads the category tree and pads it so that every top-level entry and every second-level
     * entry has at least one child, adding a child with empty ids where none exists.
     */
    private fun getGoodsTypes() {
        val model = GoodsModel()
        model.getGoodsType()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                data_all = GsonUtil.getObjectList(bean.data, GoodsType::class.java)
                @Suppress("UNCHECKED_CAST")
                val data = data_all as MutableList<GoodsType>
                for (i in 0 until this@SearchActivity.data_all!!.size) {
                    if (this@SearchActivity.data_all!![i].children == null || this@SearchActivity.data_all!![i].children.isEmpty()) {
                        if (data[i].children == null) data[i].children = ArrayList()
                        val list = data[i].children as MutableList<GoodsType>
                        // Because this placeholder has empty ids, choosing it in the picker passes
                        // an empty id, and the tv_sort_type listener falls back to the parent's
                        // id.
                        list.add(GoodsType("", "", "", "", ArrayList(), false))
                    }
                    for (i1 in 0 until this@SearchActivity.data_all!![i].children.size) {
                        if (this@SearchActivity.data_all!![i].children[i1].children == null || this@SearchActivity.data_all!![i].children[i1].children.isEmpty()) {
                            if (data[i].children[i1].children == null) data[i].children[i1].children = ArrayList()
                            val list = data[i].children[i1].children as MutableList<GoodsType>
                            list.add(GoodsType("", "", "", "", ArrayList(), false))
                        }
                    }
                }
                // The padded tree is handed to the shared GoodsTypeUtil instance, which the
                // tv_sort_type click uses later; until this succeeds, the picker has whatever that
                // instance already held.
                GoodsTypeUtil.getInstance().initData(data)
            }

            override fun onFailed(bean: ResponseBean) {}
        })
    }

    /**
     * Exposes the GoodsModel that loads filter labels; it is kept apart from the model field used
     * for goods and hot keywords.
     */
    fun getGoodsModel() = goodsModel

    private val goodsModel = GoodsModel()
    /**
     * Fetches the factory and norm names that match the keyword and the current category; they
     * become the unchosen labels in the two filter popups.
     */
    private fun getGoodsCate(content: String) {
        goodsModel.getGoodsCate(content, current_type_id)
        goodsModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val data: GoodsCate = GsonUtil.instance.fromJson(bean.data, GoodsCate::class.java)
                // The lists are rebuilt, not merged, so choices made for an earlier keyword are
                // lost.
                goodsFactory.clear()
                for (s in data.factory) {
                    goodsFactory.add(GoodsLabel(s, false))
                }
                goodsOption.clear()
                for (s in data.norms) {
                    goodsOption.add(GoodsLabel(s, false))
                }
            }

            override fun onFailed(bean: ResponseBean) {}
        })
    }

    /**
     * Takes a View so it can be bound as a click handler; the text is trimmed, so a keyword of
     * only spaces is rejected by search().
     */
    fun onClickRight(view: View) {
        content = et_search.text.toString().trim()
        search(content)
    }

    /**
     * Empties the box and the keyword, and shows the hot and history panel again; the loaded
     * results stay in the adapter.
     */
    fun onClickDetele(view: View) {
        et_search.setText("")
        content = ""
        showSearchBefore()
    }

    /**
     * 真正执行搜索
     * @param content
     */
    private fun search(content: String) {
        // Empty input only shows a hint: nothing goes into history and no request is sent.
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.app_text_search_content_hint))
            return
        }
        //记录历史记录
        putHistorys(content, false)
        //刷新搜索历史View
        getHistorys()
        //切换搜索状态
        showSearchAfter()
        // Cleared before the async label request, so the getData(0) below goes out with no norm or
        // factory filter, whatever the earlier choices were.
        goodsOption.clear()
        goodsFactory.clear()
        getGoodsCate(content)
        //真正执行搜索
        getData(0)
    }

    private fun initListener() {
        //根据是否有文本改变叉叉显示状态，以及根据文本显示历史搜索或者热门搜索
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Empty text, whether typed away or cleared with the delete icon, hides the delete
            // icon and brings back the keyword panels.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s.toString())) {
                    iv_delete.visibility = View.VISIBLE
                } else {
                    iv_delete.visibility = View.GONE
                    showSearchBefore()
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        tv_sort_all.setOnClickListener { view ->
            PopChooseShow.showPop(this, tv_sort_all, "综合", type_all,
                    object :OnPopChooseListener{
                        // Keeps the chosen sort and reloads from page 1; choosing "不限", which has
                        // an empty id, sends no sort.
                        override fun onItemClick(data: PopChooseBean, position: Int) {
                            current_type_all = data
                            getData(0)
                        }
                    })
        }

        tv_sort_type.setOnClickListener { view ->
            GoodsTypeUtil.getInstance().showAddress(tv_sort_type, this, object : OnItemChooseGoodsTypeListener {
                override fun onItemClick(view: View, id_one: String, id_two: String, id_tree: String, name_one: String, name_two: String, name_tree: String) {
                    // Keeps the most specific id that is not empty; for example, id_one "3",
                    // id_two "12" and id_tree "" give "12". If all three are empty,
                    // current_type_id keeps its earlier value.
                    if (id_tree.isNotEmpty()) {
                        current_type_id = id_tree
                    } else if (id_two.isNotEmpty()) {
                        current_type_id = id_two
                    } else if (id_one.isNotEmpty()) {
                        current_type_id = id_one
                    }
                    getData(0)
                }

                override fun onDismiss() {}
            })
        }

        // The norm popup opens only after getGoodsCate has filled goodsOption for the current
        // search; before that, the click does nothing.
        tv_sort_option.setOnClickListener { view ->
            if (goodsOption.isNotEmpty()) showGoodsOption()
        }

        tv_sort_other.setOnClickListener { view ->
            showGoodsType()
        }
    }

    /**
     * Loads hot keywords: the "hots" field of the response data is parsed as a list of strings,
     * and the flow view is rebuilt with one tag for each keyword that is not empty.
     */
    private fun getHotSearchKey_2() {
        model.getSearchKey()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                hotSearchKey = GsonUtil.getObjectList(JSONObject(bean.data).optString("hots", ""), String::class.java)
                if (hotSearchKey != null) {
                    view_flow_hot.removeAllViews()
                    for (s in hotSearchKey!!) {
                        if (!TextUtils.isEmpty(s)) setHotText(view_flow_hot, s)
                    }
                }
            }

            override fun onFailed(bean: ResponseBean) {}
        })
    }

    /**
     * Asks for confirmation first; once confirmed, the history key is deleted and the history view
     * is rebuilt with no tags.
     */
    fun onClickClearHistory(view: View) {
        DefaultPopUtil.showPop(this, et_search, getString(R.string.app_text_search_history_delete_all),
                object : OnAlertDialogListener {
                    override fun onConfirm() {
                        sPUtils.remove(sp_search_name)
                        getHistorys()
                    }
                })
    }

    private fun getHistorys() {
        // A missing key reads as "", which splits into one empty piece, and the isEmpty check
        // below skips it.
        var content_s = sPUtils.getString(sp_search_name, "")
        val list = content_s!!.split(",")
        view_flow_history.removeAllViews()
        for (s in list) {
            if (!TextUtils.isEmpty(s)) setText(view_flow_history, s)
        }
    }

    private fun putHistorys(content: String, isDelete: Boolean) {
        //历史记录去重
        // The entry is dropped from the split list: replacing it as text would also cut it out of
        // longer entries ("复方感冒灵" loses "感冒灵"). Without it, the joined pieces are unchanged.
        val content_s = sPUtils.getString(sp_search_name, "")!!.split(",").filter { it != content }.joinToString(",")

        // The new keyword goes at the end, so a repeated keyword moves to the end; for example,
        // stored "a,b" and a search for "a" give "b,a". With isDelete true the entry is only
        // removed.
        val b = StringBuffer(content_s)
        if (!isDelete) {
            if (TextUtils.isEmpty(content_s)) {
                b.append(content)
            } else {
                b.append(",$content")
            }
        }
        sPUtils.putString(sp_search_name, b.toString())
    }

    /**
     * The two panels are never visible together: lly_search shows hot and history keywords, and
     * lly_content shows results and sort bars.
     */
    private fun showSearchBefore() {
        lly_search.visibility = View.VISIBLE
        lly_content.visibility = View.GONE
    }

    private fun showSearchAfter() {
        lly_search.visibility = View.GONE
        lly_content.visibility = View.VISIBLE
    }

    /**
     * 设置热门搜索Text
     *
     * @param view_flow 热门搜索容器
     * @param flow      关键字
     */
    private fun setHotText(view_flow: FlowLayout, flow: String) {
        // Sizes are raw pixels, not dp, so the tags look different on screens of different
        // density.
        val view = TextView(TheApplication.instance())
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(15, 18, 15, 18)
        view.layoutParams = layoutParams
        view.setBackgroundResource(R.drawable.selector_search_hot)
        view.gravity = Gravity.CENTER
        view.setPadding(45, 16, 45, 16)
        view.textSize = 14f
        view.setTextColor(ContextCompat.getColor(mContext, R.color.app_color66))
        view.text = flow
        view_flow.addView(view)

        // The cursor is put after the text, then the same search() path runs as for a typed
        // keyword, which also adds the keyword to history.
        view.setOnClickListener { view ->
            this.content = flow
            et_search.setText(content)
            //光标置于文字之后
            et_search.setSelection(content.length)
            search(content)
        }
    }

    /**
     * 设置TabText
     *
     * @param view_flow Tab容器
     * @param flow      关键字
     */
    private fun setText(view_flow: FlowLayout, flow: String) {
        // Inflated with attachToRoot false and then added by hand, so each history entry gets its
        // own tag view.
        val layout = layoutInflater.inflate(R.layout.layout_goods_label_item, view_flow, false)
        val tv = layout.findViewById<TextView>(R.id.tv_content)
        val iv = layout.findViewById<ImageView>(R.id.iv_delete)
        tv.text = flow
        view_flow.addView(layout)

        layout.setOnClickListener { view ->
            this@SearchActivity.content = flow
            et_search.setText(content)
            search(content)
        }

        // The delete icon only rewrites the stored string without this entry and rebuilds the
        // tags; no search runs.
        iv.setOnClickListener { view ->
            putHistorys(flow, true)
            getHistorys()
        }
    }

    /**
     * Empty means no category filter; it is set only by the category picker.
     */
    var current_type_id = ""
    var type_all: MutableList<PopChooseBean> = ArrayList()//筛选状态
    var goodsOption: MutableList<GoodsLabel> = ArrayList()//筛选状态
    var goodsFactory: MutableList<GoodsLabel> = ArrayList()//筛选状态
    /**
     * 0 means no bound; getData sends price only when at least one bound is set.
     */
    var pop_price_min = 0f
    var pop_price_max = 0f
    /**
     * Both true is treated the same as both false: no stock filter.
     */
    var pop_isInventory = false
    var pop_isNoInventory = false

    private fun initView() {
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.adapter = adapter
        rv_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext).color(0).space(Dp2PxUtil.dip2px(mContext, 5f)).build())
        val decoration = SpaceItemDecoration_gridview(mContext, 0, 7)
        val drawable = ContextCompat.getDrawable(mContext, R.drawable.shape_item_ge)
        decoration.setDrawable(drawable!!)
        rv_content.addItemDecoration(decoration)
        // Two columns; the item decorations above set the gaps between cells.
        rv_content.layoutManager = object : GridLayoutManager(mContext, 2) {
            override fun canScrollVertically() = true
        }
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                if (isLoginForStoreAccept()) {
                    // The position indexes adapter.dataRange; the detail screen opens only when
                    // isLoginForStoreAccept() allows it.
                    GoodsDetailActivity.startThis(this@SearchActivity, adapter.dataRange[position].id, AppCache.goods_type_ordinary)
                }
            }

            override fun onItemLongClick(view: View, position: Int) {}
        })
    }

    /**
     * 网购 数据请求
     */
    fun getData(refresh_state: Int) {
        val llyParams: String//排序内容
        val sort_type: String//排序规则

        // refresh_state 0 is a new query with a loading dialog, 1 is pull-to-refresh, and 2 is
        // load more; only 2 asks for adapter.nextPage, and the others start at page 1.
        val currentPage = if (refresh_state == 1 || refresh_state == 0) 1L else adapter.nextPage
        if (current_type_all != null) {
            if (current_type_all!!.id.isNotEmpty()) {
                // For example, "price asc" splits into the field "price" and the direction "asc".
                val split = current_type_all!!.id.split(" ")
                llyParams = split[0]
                sort_type = split[1]
            } else {
                llyParams = ""
                sort_type = ""
            }
        } else {
            llyParams = ""
            sort_type = ""
        }

        var option = ""//筛选
        // Chosen labels are joined with commas in list order; for example, chosen "A" and "C" give
        // "A,C", and nothing chosen gives "".
        for (item in goodsOption) {
            if (item.isChoose) {
                if (option.isEmpty()) {
                    option = item.name
                } else {
                    option = "$option,${item.name}"
                }
            }
        }

        var factory = ""//筛选
        for (item in goodsFactory) {
            if (item.isChoose) {
                if (factory.isEmpty()) {
                    factory = item.name
                } else {
                    factory = "$factory,${item.name}"
                }
            }
        }

        // "1" asks for goods in stock, "0" for goods out of stock, and "" applies no stock filter.
        val is_inventory = if (pop_isInventory && pop_isNoInventory) {
            //都选中和都不选中一样
            ""
        } else if (pop_isInventory) {
            "1"
        } else if (pop_isNoInventory) {
            //缺货
            "0"
        } else {
            ""
        }

        val price: String
        val price_max: String
        if (pop_price_min == 0f && pop_price_max == 0f) {
            price = ""
            price_max = ""
        } else {
            // Float.toString is sent, so 10 becomes "10.0"; if only one bound is set, the other is
            // sent as "0.0".
            price = pop_price_min.toString()
            price_max = pop_price_max.toString()
        }

        model.getGoodsData(currentPage, content, current_type_id, "", "",
                llyParams, sort_type,
                option, is_inventory, price, price_max, factory)
        if (refresh_state == 0) showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // setRefreshState gets the request state and true here or false in onFailed, so it
                // can end the right refresh or load animation.
                rv_content.setEmptyView(rly_erv_empty)
                setRefreshState(adapter, pullToRefreshLayout, refresh_state, true)
                val data = bean.data
                val layout: PullToRefreshLayout? = pullToRefreshLayout
                val moreData = MoreData<Goods>()
                // If the body is not valid JSON, moreData keeps its defaults and is still passed
                // to addPage below.
                try {
                    val jsonObject = JSONObject(data)
                    val totalPage = jsonObject.optLong(AppCache.total_page)
                    moreData.count = totalPage
                    moreData.list = GsonUtil.getObjectList(jsonObject.optString(AppCache.lists), Goods::class.java)
                    layout?.setTotlePage(totalPage)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                adapter.addPage(moreData)
                // Records the page just loaded, so the next load more asks for the page after it.
                pullToRefreshLayout.currentPage = currentPage
            }

            override fun onFailed(bean: ResponseBean) {
                rv_content.setEmptyView(rly_erv_empty)
                setRefreshState(adapter, pullToRefreshLayout, refresh_state, false)
            }
        })
    }

    /**
     * Both callbacks reuse the current keyword and filters; only the page choice differs.
     */
    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(1)
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(2)
    }

    //筛选
    private fun showGoodsOption() {
        // The window behind is dimmed to half opacity and restored when the popup closes by any
        // path.
        val view = LayoutInflater.from(super.mContext).inflate(R.layout.layout_pop_option_choose, null)
        SystemUtil.backgroundAlpha(this, 0.5f)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.animationStyle = R.style.animation_right
        popupWindow.showAtLocation(rly_title_, Gravity.BOTTOM, 0, 0)
        popupWindow.setOnDismissListener { SystemUtil.backgroundAlpha(this, 1f) }

        val tv_reset = view.findViewById<TextView>(R.id.tv_reset)
        val tv_ok = view.findViewById<TextView>(R.id.tv_ok)
        val view_flow_label = view.findViewById<FlowLayout>(R.id.view_flow_label)

        // Each tag is bound to the GoodsLabel object itself, so taps change goodsOption at once;
        // closing without OK keeps those choices, and the next getData sends them.
        if (goodsOption.isNotEmpty()) {
            view_flow_label.removeAllViews()
            for (item in goodsOption) {
                setTextLabel(view_flow_label, item)
            }
        }

        // Reset unchecks every norm and reloads page 1 with no norm filter.
        tv_reset.setOnClickListener {
            popupWindow.dismiss()
            if (goodsOption.isNotEmpty()) {
                for (item in goodsOption) {
                    item.isChoose = false
                }
            }
            getData(0)
        }

        tv_ok.setOnClickListener {
            popupWindow.dismiss()
            getData(0)
        }
    }

    /**
     * Price, stock and factory filter popup, prefilled from the pop_* fields so that earlier
     * choices show again.
     */
    private fun showGoodsType() {
        val view = LayoutInflater.from(super.mContext).inflate(R.layout.layout_pop_type_choose, null)
        SystemUtil.backgroundAlpha(this, 0.5f)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.animationStyle = R.style.animation_right
        popupWindow.showAtLocation(rly_title_, Gravity.BOTTOM, 0, 0)
        popupWindow.setOnDismissListener { SystemUtil.backgroundAlpha(this, 1f) }

        val et_pop_price_min = view.findViewById<EditText>(R.id.et_pop_price_min)
        val et_pop_price_max = view.findViewById<EditText>(R.id.et_pop_price_max)
        val tv_inventory = view.findViewById<TextView>(R.id.tv_inventory)
        val tv_noinventory = view.findViewById<TextView>(R.id.tv_noinventory)
        MoneyInput.setTextChangedListener(et_pop_price_min)
        MoneyInput.setTextChangedListener(et_pop_price_max)

        // StringUtil.toNo0 formats the stored bound for display; 0 shows an empty box, the same as
        // no bound.
        if (pop_price_min != 0f) {
            et_pop_price_min.setText(StringUtil.toNo0(pop_price_min))
        } else {
            et_pop_price_min.setText("")
        }
        if (pop_price_max != 0f) {
            et_pop_price_max.setText(StringUtil.toNo0(pop_price_max))
        } else {
            et_pop_price_max.setText("")
        }
        tv_inventory.isSelected = pop_isInventory
        tv_noinventory.isSelected = pop_isNoInventory

        val tv_reset = view.findViewById<TextView>(R.id.tv_reset)
        val tv_ok = view.findViewById<TextView>(R.id.tv_ok)
        val view_flow_label = view.findViewById<FlowLayout>(R.id.view_flow_label)
        val lly_label = view.findViewById<LinearLayout>(R.id.lly_label)
        if (goodsFactory.isNotEmpty()) {
            lly_label.visibility = View.VISIBLE
            view_flow_label.removeAllViews()
            for (item in goodsFactory) {
                setTextLabel(view_flow_label, item)
            }
        } else {
            lly_label.visibility = View.GONE
        }

        // The stock toggles write their fields at once, so they apply on the next getData even if
        // this popup is closed without OK.
        tv_inventory.setOnClickListener {
            tv_inventory.isSelected = !tv_inventory.isSelected
            pop_isInventory = tv_inventory.isSelected
        }

        tv_noinventory.setOnClickListener {
            tv_noinventory.isSelected = !tv_noinventory.isSelected
            pop_isNoInventory = tv_noinventory.isSelected
        }

        // Reset clears price, stock and factory choices; the norm choices from the other popup
        // stay.
        tv_reset.setOnClickListener {
            popupWindow.dismiss()
            pop_price_min = 0f
            pop_price_max = 0f
            pop_isInventory = false
            pop_isNoInventory = false
            if (goodsFactory.isNotEmpty()) {
                for (item in goodsFactory) {
                    item.isChoose = false
                }
            }
            getData(0)
        }

        tv_ok.setOnClickListener {
            var number1 = et_pop_price_min.text.toString().trim()
            var number2 = et_pop_price_max.text.toString().trim()
            pop_price_min = if (number1.isNotEmpty()) number1.toFloat() else 0f
            pop_price_max = if (number2.isNotEmpty()) number2.toFloat() else 0f
            // When the minimum is above the maximum, both bounds are cleared and the popup stays
            // open; the stock toggles keep their state.
            if (pop_price_min > pop_price_max) {
                showToast("请输入正确的价格")
                pop_price_min = 0f
                pop_price_max = 0f
                et_pop_price_min.setText("")
                et_pop_price_max.setText("")
                return@setOnClickListener
            }
            popupWindow.dismiss()
            getData(0)
        }
    }

    /**
     * Builds a selectable tag for a filter label; its starting selected state comes from
     * flow.isChoose.
     */
    private fun setTextLabel(view_flow: FlowLayout, flow: GoodsLabel) {
        val layout = layoutInflater.inflate(R.layout.layout_goods_label_item_choose, view_flow, false)
        val tv = layout.findViewById<TextView>(R.id.tv_content)
        tv.text = flow.name
        tv.isSelected = flow.isChoose
        view_flow.addView(layout)

        // The model flag and the view state are flipped together; a list rebuild in getGoodsCate
        // drops these tags' choices.
        layout.setOnClickListener { view ->
            flow.isChoose = !flow.isChoose
            tv.isSelected = !tv.isSelected
        }
    }

    override fun getLayoutId() = R.layout.activity_search

    override fun needImmersion() = true

    override fun statusBarLight() = false
}
