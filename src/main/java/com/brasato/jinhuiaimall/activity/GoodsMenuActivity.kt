/*
 * Shows a two-column, paged grid of goods for the Menu passed in the launching intent, with four
 * sort headers above it. init reads the Menu, or finishes at once if there is none, and then wires
 * the views, loads page 1 and attaches the header listeners. Each header tap sets the shared
 * current_type and current_sort_type and reloads from page 1. getData sends those values with the
 * menu id through GoodsModel and appends each parsed page to the adapter. Pull-down reloads page
 * 1, and pull-up asks the adapter for the next page.
 */
package com.brasato.jinhuiaimall.activity

import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.brasato.cons.view.Recycler.SpaceItemDecoration_gridview
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.pullableview.PullToRefreshLayout
import com.brasato.cons.view.pullableview.PullableRecyclerView
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.GoodsAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.Goods
import com.brasato.jinhuiaimall.entity.Menu
import com.brasato.jinhuiaimall.model.GoodsModel

import org.json.JSONException
import org.json.JSONObject

class GoodsMenuActivity : BaseActivity2(), PullToRefreshLayout.OnRefreshListener {

    /**
     * Set only from the intent in init. getData dereferences it with !!, so no request may be made
     * before init has confirmed it is non-null.
     */
    var data: Menu? = null
    /**
     * Shared by every load. Its dataRange is indexed by the clicked position, and getNextPage
     * supplies the page number for load-more.
     */
    private var adapter = GoodsAdapter()
    /**
     * The same model serves every request. getData first passes the query through getGoodsData and
     * then registers the callback through getResult.
     */
    val model = GoodsModel()


    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun init() {
        super.init()

        // The key "data" must match the key written by startThis.
        data = intent?.getParcelableExtra("data")

        // With no Menu the activity finishes without setting up views, listeners or requests.
        if (data != null) {
            data?.let {
                findViewById<TextView>(R.id.tv_title).text =
                        it.label_name

                // The refresh listener is attached before initData, so pull gestures reach
                // onRefresh and onLoadMore.
                findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setOnRefreshListener(this)

                initView()
                initData()
                initListener()
            }
        } else {
            finish()
        }
    }

    private fun initListener() {


        // Tapping the score header toggles its selection. Selected means "desc" with the top icon,
        // and unselected means "asc" with the bottom icon. For example, a first tap gives desc,
        // and a second tap on the same header gives asc. The other three headers are cleared, so
        // switching back to score starts at desc again. The list then reloads from page 1 with the
        // loading dialog.
        findViewById<LinearLayout>(R.id.tv_goods_score).setOnClickListener {
            current_type = "score"
            findViewById<LinearLayout>(R.id.tv_goods_score).isSelected =
                    !findViewById<LinearLayout>(R.id.tv_goods_score).isSelected

            if (findViewById<LinearLayout>(R.id.tv_goods_score).isSelected) {
                current_sort_type = "desc"
                findViewById<ImageView>(R.id.iv_goods_score).setImageResource(R.mipmap.ic_goods_type_top_choose)
            } else {
                current_sort_type = "asc"
                findViewById<ImageView>(R.id.iv_goods_score).setImageResource(R.mipmap.ic_goods_type_bom_choose)
            }

            findViewById<LinearLayout>(R.id.tv_goods_sales).isSelected = false
            findViewById<LinearLayout>(R.id.tv_goods_price).isSelected = false
            findViewById<LinearLayout>(R.id.tv_goods_time).isSelected = false
            findViewById<ImageView>(R.id.iv_goods_sales).setImageResource(R.mipmap.ic_goods_type_no_choose)
            findViewById<ImageView>(R.id.iv_goods_price).setImageResource(R.mipmap.ic_goods_type_no_choose)
            findViewById<ImageView>(R.id.iv_goods_time).setImageResource(R.mipmap.ic_goods_type_no_choose)

            getData(0)
        }



        // Same toggle as the score header, but sorts by "sale_num" and clears the other three
        // headers.
        findViewById<LinearLayout>(R.id.tv_goods_sales).setOnClickListener {
            current_type = "sale_num"
            findViewById<LinearLayout>(R.id.tv_goods_sales).isSelected =
                    !findViewById<LinearLayout>(R.id.tv_goods_sales).isSelected

            if (findViewById<LinearLayout>(R.id.tv_goods_sales).isSelected) {
                current_sort_type = "desc"
                findViewById<ImageView>(R.id.iv_goods_sales).setImageResource(R.mipmap.ic_goods_type_top_choose)
            } else {
                current_sort_type = "asc"
                findViewById<ImageView>(R.id.iv_goods_sales).setImageResource(R.mipmap.ic_goods_type_bom_choose)
            }

            findViewById<LinearLayout>(R.id.tv_goods_score).isSelected = false
            findViewById<LinearLayout>(R.id.tv_goods_price).isSelected = false
            findViewById<LinearLayout>(R.id.tv_goods_time).isSelected = false
            findViewById<ImageView>(R.id.iv_goods_score).setImageResource(R.mipmap.ic_goods_type_no_choose)
            findViewById<ImageView>(R.id.iv_goods_price).setImageResource(R.mipmap.ic_goods_type_no_choose)
            findViewById<ImageView>(R.id.iv_goods_time).setImageResource(R.mipmap.ic_goods_type_no_choose)

            getData(0)

        }

        // Same toggle, sorting by "price".
        findViewById<LinearLayout>(R.id.tv_goods_price).setOnClickListener {
            current_type = "price"
            findViewById<LinearLayout>(R.id.tv_goods_price).isSelected =
                    !findViewById<LinearLayout>(R.id.tv_goods_price).isSelected

            if (findViewById<LinearLayout>(R.id.tv_goods_price).isSelected) {
                current_sort_type = "desc"
                findViewById<ImageView>(R.id.iv_goods_price).setImageResource(R.mipmap.ic_goods_type_top_choose)
            } else {
                current_sort_type = "asc"
                findViewById<ImageView>(R.id.iv_goods_price).setImageResource(R.mipmap.ic_goods_type_bom_choose)
            }

            findViewById<LinearLayout>(R.id.tv_goods_score).isSelected = false
            findViewById<LinearLayout>(R.id.tv_goods_sales).isSelected = false
            findViewById<LinearLayout>(R.id.tv_goods_time).isSelected = false
            findViewById<ImageView>(R.id.iv_goods_score).setImageResource(R.mipmap.ic_goods_type_no_choose)
            findViewById<ImageView>(R.id.iv_goods_sales).setImageResource(R.mipmap.ic_goods_type_no_choose)
            findViewById<ImageView>(R.id.iv_goods_time).setImageResource(R.mipmap.ic_goods_type_no_choose)

            getData(0)
        }

        // Same toggle, sorting by "on_time".
        findViewById<LinearLayout>(R.id.tv_goods_time).setOnClickListener {
            current_type = "on_time"
            findViewById<LinearLayout>(R.id.tv_goods_time).isSelected =
                    !findViewById<LinearLayout>(R.id.tv_goods_time).isSelected

            if (findViewById<LinearLayout>(R.id.tv_goods_time).isSelected) {
                current_sort_type = "desc"
                findViewById<ImageView>(R.id.iv_goods_time).setImageResource(R.mipmap.ic_goods_type_top_choose)
            } else {
                current_sort_type = "asc"
                findViewById<ImageView>(R.id.iv_goods_time).setImageResource(R.mipmap.ic_goods_type_bom_choose)
            }

            findViewById<LinearLayout>(R.id.tv_goods_score).isSelected = false
            findViewById<LinearLayout>(R.id.tv_goods_sales).isSelected = false
            findViewById<LinearLayout>(R.id.tv_goods_price).isSelected = false
            findViewById<ImageView>(R.id.iv_goods_score).setImageResource(R.mipmap.ic_goods_type_no_choose)
            findViewById<ImageView>(R.id.iv_goods_sales).setImageResource(R.mipmap.ic_goods_type_no_choose)
            findViewById<ImageView>(R.id.iv_goods_price).setImageResource(R.mipmap.ic_goods_type_no_choose)

            getData(0)

        }


    }

    /**
     * Both fields stay empty until a header is tapped, so the first load sends empty sort fields.
     */
    var current_type: String = ""
    var current_sort_type: String = ""

    private fun initData() {


        getData(0)
    }

    private fun initView() {


        // Registers rly_erv_empty as the list's empty view.
        findViewById<PullableRecyclerView>(R.id.rv_content).setEmptyView(findViewById(R.id.rly_erv_empty))
        findViewById<PullableRecyclerView>(R.id.rv_content).adapter = adapter

        // A transparent divider adds 5dp of space between rows.
        findViewById<PullableRecyclerView>(R.id.rv_content)
                .addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext)
                        .color(Color.TRANSPARENT)
                        .space(Dp2PxUtil.dip2px(mContext, 5f)).build())

        // A second decoration adds grid spacing of 7, drawn with shape_item_ge. The !! throws if
        // that drawable cannot be loaded.
        val space = 7
        val decoration = SpaceItemDecoration_gridview(mContext, 0, space)
        val drawable = ContextCompat.getDrawable(mContext, R.drawable.shape_item_ge)
        decoration.setDrawable(drawable!!)
        findViewById<PullableRecyclerView>(R.id.rv_content).addItemDecoration(decoration)

        // Two columns, with vertical scrolling always allowed.
        findViewById<PullableRecyclerView>(R.id.rv_content).layoutManager = object : GridLayoutManager(mContext, 2) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }


        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // Opens the detail page only when isLoginForStoreAccept() returns true. It passes
                // the id at that position in dataRange and the ordinary goods type.
                if (isLoginForStoreAccept()) {
                    GoodsDetailActivity.startThis(this@GoodsMenuActivity, adapter.dataRange[position].id, AppCache.goods_type_ordinary)
                }


            }

            override fun onItemLongClick(view: View, position: Int) {
            }

        })


    }

    /**
     * refreshState 0 is the first load or a sort change, and shows the loading dialog. 1 is
     * pull-to-refresh. 2, or any other value, is load-more.
     */
    private fun getData(refreshState: Int) {

        // refresh (1) and first load (0) start again from page 1
        val current_pageX = if (refreshState != 1 && refreshState != 0) {
            // Load-more continues from the page number the adapter reports.
            adapter.getNextPage()
        } else {
            1L
        }
        // Only the page, the menu id, the sort field and the sort direction are filled in. Every
        // other filter argument is sent as an empty string.
        model.getGoodsData(current_pageX, "", "", data!!.id, "", current_type,
                current_sort_type, "", "", "", "", "")

        if (refreshState == 0) {
            showLoadingDialog()
        }

        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {

                // Refresh state is settled as successful before the body is parsed, so a parse
                // error does not leave the layout stuck refreshing.
                setRefreshState(adapter, findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout), refreshState, true)
                val layout = findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout)
                val DTO = MoreData<Goods>()
                try {
                    // The total page count goes into both DTO.count and the layout. The lists
                    // field is parsed with Gson into DTO.list. On a JSONException the DTO keeps
                    // its defaults and is still passed to addPage.
                    val jsonObject = JSONObject(bean.data)
                    val totalPage = jsonObject.optLong(AppCache.total_page)
                    DTO.count = totalPage
                    DTO.list = GsonUtil.getObjectList(jsonObject.optString(AppCache.lists), Goods::class.java)
                    layout?.setTotlePage(totalPage)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                adapter.addPage(DTO)
                // Records the page just loaded on the layout, so it can compare the current page
                // with the total page count.
                findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setCurrentPage(current_pageX)

            }

            override fun onFailed(bean: ResponseBean) {
                // A failure only settles the refresh state, and the adapter's data is left
                // unchanged.
                setRefreshState(adapter, findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout), refreshState, false)
            }

        })

    }


    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
        getData(1)
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
        getData(2)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_goods_menu
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }


    companion object {
        /**
         * The cast selects the Parcelable overload of putExtra, under the key that init reads
         * back.
         */
        fun startThis(activity: BasicActivity, data: Menu) {
            val startIntent = Intent(activity, GoodsMenuActivity::class.java)
            startIntent.putExtra("data", data as Parcelable)
            activity.startActivity(startIntent)
        }
    }

}
