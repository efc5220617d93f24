/*
 * Shows a two-column, paged grid of goods for one category and lets the user narrow it by sort
 * order, category, spec options, price range, stock and factory. init reads the opened category
 * and the full category tree from the intent, pads empty branches, passes the tree to
 * GoodsTypeUtil, then wires the views and loads the first page. Filter controls write activity
 * fields (current_type_all, current_type_id, pop_* values, isChoose flags on GoodsLabel items),
 * and confirming a filter calls getData(0), which rebuilds every query parameter from those
 * fields. getGoodsCate fills goodsFactory and goodsOption, and the two side popups render these
 * same GoodsLabel objects, so selections persist between openings.
 */
package com.brasato.jinhuiaimall.activity

import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.brasato.cons.base.BasicActivity
import com.brasato.cons.base.MoreData
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.StringUtil
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.utils.moneyInput.MoneyInput
import com.brasato.cons.utils.popChoose.OnPopChooseListener
import com.brasato.cons.utils.popChoose.PopChooseBean
import com.brasato.cons.utils.popChoose.PopChooseShow
import com.brasato.cons.view.Recycler.SpaceItemDecoration_gridview
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.flow.FlowLayout
import com.brasato.cons.view.pullableview.PullToRefreshLayout
import com.brasato.cons.view.pullableview.PullableRecyclerView
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.GoodsAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.Goods
import com.brasato.jinhuiaimall.entity.GoodsCate
import com.brasato.jinhuiaimall.entity.GoodsLabel
import com.brasato.jinhuiaimall.entity.GoodsType
import com.brasato.jinhuiaimall.model.GoodsModel
import com.brasato.jinhuiaimall.utils.goodsType.GoodsTypeUtil
import com.brasato.jinhuiaimall.utils.goodsType.OnItemChooseGoodsTypeListener

import org.json.JSONException
import org.json.JSONObject

class GoodsTypeActivity:BaseActivity2(), PullToRefreshLayout.OnRefreshListener {
    /**
     * Category the screen was opened for; if it is missing from the intent, init finishes the
     * activity.
     */
    var data:GoodsType?=null
    /**
     * Whole category tree from the intent; init pads it in place before GoodsTypeUtil receives it.
     */
    var data_all:ArrayList<GoodsType>?=null

    /*综合条件*/
    var  current_type_all:PopChooseBean?=null
    /*商品价格*/
    var  pop_price_min=0f
    /**
     * Together with pop_price_min, only the type popup's OK or reset changes these; both at 0
     * means no price filter is sent.
     */
    var  pop_price_max=0f
    /**
     * The two stock flags are combined in getData: only one set sends "1" or "0", while both set
     * or neither set sends an empty value.
     */
    var  pop_isInventory=false//是否有库存
    var  pop_isNoInventory=false//是否无库存


    override fun getLayoutId(): Int {
      return R.layout.activity_goods_type
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun immersionStatusBarView(): View {
         return findViewById(R.id.view_statusBar)
    }
    override fun needImmersion(): Boolean {
        return true
    }
    /**
     * Holds the loaded pages; getData reads getNextPage from it and feeds results in through
     * addPage.
     */
    private var adapter = GoodsAdapter()
    companion object {
        fun startThis(activity: BasicActivity, data_all:ArrayList<GoodsType>, data: GoodsType, pos:Int) {
            val intent = Intent(activity, GoodsTypeActivity::class.java)
            intent.putExtra("data_all", data_all)
            // data is put as a Parcelable and data_all as a serializable list, matching the two
            // getters used in init.
            intent.putExtra("data", data as Parcelable)
            intent.putExtra("pos", pos)
            activity.startActivity(intent)
        }
    }
    override fun init() {
        super.init()
        data=intent.getParcelableExtra<GoodsType>("data")
        data_all=intent.getSerializableExtra("data_all") as java.util.ArrayList<GoodsType>
        // data_al is the same list object as data_all, only typed as mutable, so placeholders
        // added through it are visible through data_all too.
        val data_al= data_all as MutableList<GoodsType>
        // Give every empty first- and second-level category a blank placeholder child
        for (i in data_all!!.indices) {
            // A null children list is created before the placeholder is added, so the inner loop
            // below and the picker always find at least one entry.
            if (data_all!![i].children.isNullOrEmpty()){
                if (data_al[i].children == null) data_al[i].children = ArrayList()
                (data_al[i].children as MutableList<GoodsType>).add(GoodsType("","","","", ArrayList(),false))
            }
            // This runs after the first-level padding, so a top category with no children ends up
            // with one blank child that itself has one blank grandchild.
            for (j in data_all!![i].children.indices) {
                if (data_all!![i].children[j].children.isNullOrEmpty()){
                    val data_al_two_item=GoodsType("","","","", ArrayList(),false)
                    if (data_al[i].children[j].children == null) data_al[i].children[j].children = ArrayList()
                    (data_al[i].children[j].children as MutableList<GoodsType>).add(data_al_two_item)
                }
            }
        }
        // The picker is given the padded tree before the null check on data below.
        GoodsTypeUtil.getInstance().initData(data_al)
        if (data==null){
            finish()
        }else{
            findViewById<TextView>(R.id.tv_title).text=data!!.name
            // Starts as the opened category's id; later replaced by the category picker's choice.
            current_type_id=data!!.id
            type_all.clear()
            // Sort ids are "field direction" pairs that getData splits on a space; the first
            // entry's empty id means no sort.
            type_all.add(PopChooseBean("","不限"))
            type_all.add(PopChooseBean("sale_num desc","销量由高到低"))
            type_all.add(PopChooseBean("price asc","价格由低到高"))
            // The refresh listener is set here, before the first load, so pull-down and load-more
            // route to getData(1) and getData(2).
            findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setOnRefreshListener(this)
            initView()
            initData()
            initListener()
        }
    }

    private fun initData() {
        // The spec and factory lists are fetched alongside the first page; until the response
        // arrives, the option popup stays closed and the factory section is hidden.
        getGoodsCate(data!!.id)
        getData(0)
    }

    /**
     * On success, replaces goodsFactory and goodsOption with unselected labels from the response;
     * on failure both lists keep their previous contents.
     */
    private fun getGoodsCate(id: String) {
        /*获取商品分类*/
        val goodsModel = GoodsModel()
        goodsModel.getGoodsCate("",id)
        goodsModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val goodsCate = GsonUtil.instance.fromJson<GoodsCate>(bean.data, GoodsCate::class.java)
                // Clearing first means a repeated call replaces the labels instead of appending
                // duplicates.
                goodsFactory.clear()
                for (item in goodsCate.factory) {
                    goodsFactory.add(GoodsLabel(item, false))
                }
                goodsOption.clear()
                for (item in goodsCate.norms) {
                    goodsOption.add(GoodsLabel(item, false))
                }
            }

            override fun onFailed(bean: ResponseBean) {
            }
        })
    }

    /**
     * One model instance serves every getData call; each call sets its request and then registers
     * a fresh result listener on it.
     */
    val model= GoodsModel()
    private fun initListener() {
        findViewById<LinearLayout>(R.id.tv_sort_all).setOnClickListener {
            PopChooseShow.showPop(this,findViewById(R.id.tv_sort_all), "综合", type_all, object :
                OnPopChooseListener {
                override fun onItemClick(bean: PopChooseBean, position: Int) {
                   // The chosen sort is kept for later refreshes and page loads, and the list
                   // restarts at page 1.
                   current_type_all=bean
                    getData(0)
                }
            })
        }
        findViewById<LinearLayout>(R.id.tv_sort_type).setOnClickListener {
            GoodsTypeUtil.getInstance().showAddress(findViewById(R.id.tv_sort_type), this, object : OnItemChooseGoodsTypeListener{
                override fun onItemClick(
                    dialog: View,
                    id_one: String,
                    id_two: String,
                    id_tree: String,
                    name_one: String,
                    name_two: String,
                    name_tree: String
                ) {
                    // The deepest non-empty id wins: with id_one "5", id_two "12" and id_tree "",
                    // the id becomes "12" and the title shows name_two. If all three are empty,
                    // current_type_id keeps its old value but the list still reloads.
                    if (id_tree.isNotEmpty()){
                        current_type_id=id_tree
                        findViewById<TextView>(R.id.tv_title).text=name_tree
                    }else if (id_two.isNotEmpty()){
                        current_type_id=id_two
                        findViewById<TextView>(R.id.tv_title).text=name_two
                    }else if (id_one.isNotEmpty()){
                        current_type_id=id_one
                        findViewById<TextView>(R.id.tv_title).text=name_one
                    }
                    getData(0)
                }
                override fun onDismiss() {
                }
            })
        }
        /*选商品规格*/
        findViewById<LinearLayout>(R.id.tv_sort_option).setOnClickListener {
            // Opens only once getGoodsCate has delivered at least one spec.
            if (goodsOption.isNotEmpty()){
                showGoodsOption()
            }
        }
        /*选商品类型*/
        findViewById<LinearLayout>(R.id.tv_sort_other).setOnClickListener {
            showGoodsType()
        }

    }
    var  current_type_id=""
    private fun initView() {
        // The empty view is registered so it can show when no goods are loaded.
        findViewById<PullableRecyclerView>(R.id.rv_content).setEmptyView(findViewById<RelativeLayout>(R.id.rly_erv_empty))
        findViewById<PullableRecyclerView>(R.id.rv_content).adapter = adapter
        findViewById<PullableRecyclerView>(R.id.rv_content).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .space(Dp2PxUtil.dip2px(mContext, 5f))
                .build()
        )
        // Two decorations stack: a transparent 5dp horizontal divider and the grid spacing drawn
        // with shape_item_ge.
        val decoration_gridview = SpaceItemDecoration_gridview(mContext, 0, 7)
        val drawable = ContextCompat.getDrawable(mContext, R.drawable.shape_item_ge)
        decoration_gridview.setDrawable(drawable!!)
        findViewById<PullableRecyclerView>(R.id.rv_content).addItemDecoration(decoration_gridview)
        findViewById<PullableRecyclerView>(R.id.rv_content).layoutManager =
            object : GridLayoutManager(mContext, 2) {
                override fun canScrollVertically(): Boolean {
                    return true
                }
            }
        adapter.setOnItemClickListener(object:OnItemClickListener2{
            override fun onItemClick(view: View, position: Int) {
                // position indexes the adapter's loaded goods, and that item's id opens the detail
                // screen as an ordinary goods type.
                GoodsDetailActivity.startThis(this@GoodsTypeActivity, adapter.getDataRange()[position].id, AppCache.goods_type_ordinary)
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
    }
    /**
     * Sort choices for the first popup, filled in init.
     */
    var type_all:MutableList<PopChooseBean> = ArrayList()
    /**
     * isChoose on these labels is flipped in place by setTextLabel and read by getData when
     * building the factory parameter.
     */
    var goodsFactory:MutableList<GoodsLabel> = ArrayList()
    var goodsOption:MutableList<GoodsLabel> = ArrayList()

    /**
     * i selects the mode: 0 is a filter reload with a loading dialog, 1 a pull-down refresh, 2 a
     * load-more; 0 and 1 restart at page 1, while 2 asks the adapter for its next page.
     */
    fun getData(i: Int) {
        var page: Long
        if (i == 1 || i == 0) {
            page = 1
        } else {
            page = adapter.getNextPage()
        }
        var sort:String=""
        var order:String=""
        if (current_type_all!=null){
            if (current_type_all!!.id.isNotEmpty()){
               // For "price asc", sort becomes "price" and order becomes "asc"; with no choice, or
               // the empty "no sort" id, both stay empty.
               val sort_order=current_type_all!!.id.split(" ")
                sort=sort_order[0]
                order=sort_order[1]
            }
        }

        var attribute:String=""
        // Chosen labels are joined with commas in list order, e.g. chosen "A" and "B" give "A,B";
        // with nothing chosen, the value stays empty.
        for (item in goodsOption){
            if (item.isChoose){
                attribute=if (attribute.isNullOrEmpty()){
                    item.name
                }else{
                    "$attribute,${item.name}"
                }
            }
        }
        var factory:String=""
        for (item in goodsFactory){
            if (item.isChoose){
                factory=if (factory.isNullOrEmpty()){
                    item.name
                }else{
                    "$factory,${item.name}"
                }
            }
        }
        var isInventory=""//库存
        // Both stock boxes checked is treated the same as neither, so no stock filter is sent.
        if (pop_isInventory and  pop_isNoInventory){

        }else{
            if (pop_isInventory){
                isInventory="1"
            }
            if (pop_isNoInventory){
                isInventory="0"
            }
        }
        var price_min=""
        var price_max=""
        // Both bounds are sent once either is non-zero; e.g. min 0 and max 50 send "0.0" and
        // "50.0", since Float.toString keeps the decimal.
        if (pop_price_min==0f&&pop_price_max==0f){

        }else{
            price_min=pop_price_min.toString()
            price_max=pop_price_max.toString()
        }


        model.getGoodsData(page, "",current_type_id,"",
            "",sort,order,attribute,isInventory,price_min,price_max,factory)
        // Only filter reloads show the dialog; refresh and load-more rely on the pull layout's own
        // indicator.
        if (i == 0) {
            showLoadingDialog()
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The refresh/load state is settled before parsing, so the pull layout is released
                // even if parsing fails.
                setRefreshState(adapter, findViewById(R.id.pullToRefreshLayout), i, true)
                val layout = findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout)
                val moreData = MoreData<Goods>()
                try {
                    val jsonObject = JSONObject(bean.data)
                    // Total pages are stored both in moreData.count and on the layout.
                    val totalPage = jsonObject.optLong(AppCache.total_page)
                    moreData.count = totalPage
                    moreData.list = GsonUtil.getObjectList(jsonObject.optString(AppCache.lists), Goods::class.java)
                    layout?.setTotlePage(totalPage)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                adapter.addPage(moreData)
                // Records which page this response answered.
                findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).currentPage = page
            }

            // A failed request only updates the pull layout state; the loaded items stay as they
            // are.
            override fun onFailed(bean: ResponseBean) {
                setRefreshState(adapter, findViewById(R.id.pullToRefreshLayout), i, false)
            }
        })
    }

    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(1)
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(2)
    }

    /**
     * Full-screen spec popup that slides in from the right; the window is dimmed to 0.5 while it
     * is open and restored to 1 on any dismissal.
     */
    private fun showGoodsOption() {
        val view: View =
            LayoutInflater.from(super.mContext).inflate(R.layout.layout_pop_option_choose, null)
        SystemUtil.backgroundAlpha(this, 0.5f)
        val pop = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        pop.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        pop.isOutsideTouchable = true
        pop.isFocusable = true
        pop.animationStyle = R.style.animation_right
        pop.showAtLocation(findViewById<View>(R.id.rly_title_), Gravity.BOTTOM, 0, 0)
        pop.setOnDismissListener { SystemUtil.backgroundAlpha(this, 1f) }
        val tv_reset = view.findViewById<TextView>(R.id.tv_reset)
        val tv_ok = view.findViewById<TextView>(R.id.tv_ok)
        val view_flow_label = view.findViewById<FlowLayout>(R.id.view_flow_label)
        // Labels are rebuilt from goodsOption on every opening, so they show the current isChoose
        // values.
        if (goodsOption.isNotEmpty()) {
            view_flow_label.removeAllViews()
            for (item in goodsOption) {
                setTextLabel(view_flow_label, item)
            }
        }
        // Reset clears every spec choice, then reloads page 1.
        tv_reset.setOnClickListener {
            pop.dismiss()
            if (goodsOption.isNotEmpty()) {
                for (item in goodsOption) {
                    item.isChoose = false

                }
            }
            getData(0)
        }
        // OK only reloads, because label clicks have already written their choices into
        // goodsOption.
        tv_ok.setOnClickListener {
            pop.dismiss()
            getData(0)
        }
    }
    /**
     * Price, stock and factory popup; saved prices are shown again, with 0 shown as an empty
     * field.
     */
    private fun showGoodsType() {
        val view: View = LayoutInflater.from(super.mContext).inflate(R.layout.layout_pop_type_choose, null)
        SystemUtil.backgroundAlpha(this, 0.5f)
        val pop = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        pop.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        pop.isOutsideTouchable = true
        pop.isFocusable = true
        pop.animationStyle = R.style.animation_right
        pop.showAtLocation(findViewById<View>(R.id.rly_title_), Gravity.BOTTOM, 0, 0)
        pop.setOnDismissListener { SystemUtil.backgroundAlpha(this, 1f) }
        val et_pop_price_min = view.findViewById<EditText>(R.id.et_pop_price_min)
        val et_pop_price_max = view.findViewById<EditText>(R.id.et_pop_price_max)
        val tv_inventory = view.findViewById<TextView>(R.id.tv_inventory)
        val tv_noinventory = view.findViewById<TextView>(R.id.tv_noinventory)
        MoneyInput.setTextChangedListener(et_pop_price_min)
        MoneyInput.setTextChangedListener(et_pop_price_max)
        if (pop_price_min!=0f){
            et_pop_price_min.setText(StringUtil.toNo0(pop_price_min))
        }else{
            et_pop_price_min.setText("")
        }
        if (pop_price_max!=0f){
            et_pop_price_max.setText(StringUtil.toNo0(pop_price_max))
        }else{
            et_pop_price_max.setText("")
        }
        tv_inventory.isSelected=pop_isInventory
        tv_noinventory.isSelected=pop_isNoInventory
        val tv_reset = view.findViewById<TextView>(R.id.tv_reset)
        val tv_ok = view.findViewById<TextView>(R.id.tv_ok)
        val view_flow_label = view.findViewById<FlowLayout>(R.id.view_flow_label)
        val lly_label = view.findViewById<LinearLayout>(R.id.lly_label)
        // The factory section is hidden when getGoodsCate supplied no factories.
        if (goodsFactory.isNotEmpty()) {
            lly_label.visibility=View.VISIBLE
            view_flow_label.removeAllViews()
            for (item in goodsFactory) {
                setTextLabel(view_flow_label, item)
            }
        }else{
            lly_label.visibility=View.GONE
        }
        // Stock toggles write their fields at once, so they take effect on the next getData even
        // if the popup is closed without OK.
        tv_inventory.setOnClickListener {
            tv_inventory.isSelected=!tv_inventory.isSelected
            pop_isInventory=tv_inventory.isSelected
        }
        tv_noinventory.setOnClickListener {
            tv_noinventory.isSelected=!tv_noinventory.isSelected
            pop_isNoInventory=tv_noinventory.isSelected
        }
        // Reset clears price, stock and factory choices, then reloads page 1.
        tv_reset.setOnClickListener {
            pop.dismiss()
            pop_price_min=0f
            pop_price_max=0f
            pop_isInventory=false
            pop_isNoInventory=false
            if (goodsFactory.isNotEmpty()) {
                for (item in goodsFactory) {
                    item.isChoose = false

                }
            }
            getData(0)
        }
        tv_ok.setOnClickListener {
            // An empty field is stored as 0, meaning that bound is unset.
            val min:String=et_pop_price_min.text.toString().trim()
            val max:String=et_pop_price_max.text.toString().trim()
            if (min.isNullOrEmpty()){
                pop_price_min=0f
            }else{
                pop_price_min=min.toFloat()
            }
            if (max.isNullOrEmpty()){
                pop_price_max=0f
            }else{
               pop_price_max=max.toFloat()
            }
            // With min 20 and max 10, or min 20 and an empty max (read as 0), the prices are
            // rejected, fields and inputs are cleared, and the popup stays open without a reload.
            if (pop_price_min> pop_price_max){
                showToast("请输入正确的价格")
                pop_price_min=0f
                pop_price_max=0f
                et_pop_price_min.setText("")
                et_pop_price_max.setText("")
            }else{
                pop.dismiss()
                getData(0)
            }
        }
    }
    /**
     * Adds one label view bound to a GoodsLabel; each click flips both the model flag and the
     * view's selected state, so the two stay in step.
     */
    private fun setTextLabel(view_flow: FlowLayout, flow: GoodsLabel) {
        val view: View = layoutInflater.inflate(R.layout.layout_goods_label_item_choose, view_flow, false)
        val tv_content = view.findViewById<TextView>(R.id.tv_content)
        tv_content.text = flow.name
        tv_content.isSelected=flow.isChoose
        view_flow.addView(view)
        view.setOnClickListener {
            flow.isChoose = !flow.isChoose
            tv_content.isSelected=!tv_content.isSelected
        }
    }
}
