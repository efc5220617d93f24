/*
 * Lists goods in a two-column grid that is paged from the server, with pull-to-refresh and
 * load-more, and opens a goods detail when a logged-in user taps an item. init picks the title
 * from the content_tag extra and keeps that value as isHot, which is sent as a filter on every
 * request. initData, onRefresh and onLoadMore all call getData with refresh state 0, 1 or 2.
 * getData chooses the page, sends the request and, on success, parses the page into a MoreData
 * that the adapter appends, while the refresh layout is told the total page and the current page.
 */
package com.brasato.jinhuiaimall.activity

import android.graphics.Color
import android.view.View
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
import com.brasato.cons.view.Recycler.SpaceItemDecoration_gridview
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.pullableview.PullToRefreshLayout
import com.brasato.cons.view.pullableview.PullableRecyclerView
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.GoodsAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.Goods
import com.brasato.jinhuiaimall.model.GoodsModel

import org.json.JSONException
import org.json.JSONObject

class GoodsHotActivity : BaseActivity2(), PullToRefreshLayout.OnRefreshListener{

    private var adapter = GoodsAdapter()
    var isHot = ""
    val model = GoodsModel()
    override fun getLayoutId() = R.layout.activity_goods_hot

    override fun needImmersion() = true

    override fun statusBarLight() = false

    override fun immersionStatusBarView(): View = findViewById(R.id.view_statusBar)

    override fun init() {
        super.init()
        // Any value other than "hot", including a missing extra, gets the price title.
        isHot = intent.getStringExtra(content_tag) ?: ""
        if (isHot == "hot") {
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_title_goods_hot)
        } else {
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_title_goods_price)
        }
        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setOnRefreshListener(this)
        initView()
        initData()
    }

    private fun initData() {
        //获取数据
        getData(0)
    }

    private fun initView(){
        findViewById<PullableRecyclerView>(R.id.rv_content).setEmptyView(findViewById(R.id.rly_erv_empty))
        findViewById<PullableRecyclerView>(R.id.rv_content).adapter = adapter
        findViewById<PullableRecyclerView>(R.id.rv_content).addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .space(Dp2PxUtil.dip2px(mContext, 5f)).build())
        // Grid spacing drawn with shape_item_ge, added on top of the 5dp horizontal spacing above.
        val dividerItemDecoration = SpaceItemDecoration_gridview(mContext, 0, 7)
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_item_ge)!!)
        findViewById<PullableRecyclerView>(R.id.rv_content).addItemDecoration(dividerItemDecoration)
        findViewById<PullableRecyclerView>(R.id.rv_content).layoutManager=object : GridLayoutManager(mContext,2){
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        adapter.setOnItemClickListener(object : OnItemClickListener2{
            override fun onItemClick(view: View, position: Int) {
                // Taps from users who fail isLoginForStoreAccept are ignored.
                if (isLoginForStoreAccept()) {
                    GoodsDetailActivity.startThis(this@GoodsHotActivity,adapter.getDataRange().get(position).id,
                            AppCache.goods_type_ordinary)
                }
            }
            override fun onItemLongClick(view: View, position: Int) {
            }
        })
    }

    /*设置数据接口返回结果*/
    private fun getData(refresh_state:Int){
        // refresh_state 0 is the first load, 1 a pull-down refresh and 2 a load-more. States 0 and
        // 1 always start again at page 1; any other value asks the adapter for its next page.
        val page:Long
        if (refresh_state == 1 || refresh_state == 0) {
            page=1
        } else {
            page=adapter.getNextPage()
        }
        // The query parameters are set here, and the callback is attached through getResult below.
        // Only the page and isHot change from one call to the next.
        model.getGoodsData(page,"","","",isHot,"","","","","", "","")
        if (refresh_state == 0) {
            // Only the first load shows the loading dialog.
            showLoadingDialog()
        }
        // A fixed copy of the requested page, given to the layout after that page has been added.
        val currentPage = page
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                //加载完成
                setRefreshState(adapter,
                        findViewById(R.id.pullToRefreshLayout),
                        refresh_state,
                        true)
                val moreData = MoreData<Goods>()
                try {
                    val jsBody = JSONObject(bean.data)
                    // optLong gives 0 when total_page is absent; the value is used both as the
                    // MoreData count and as the layout's total page count.
                    val count = jsBody.optLong(AppCache.total_page)
                    moreData.count = count
                    moreData.list = GsonUtil.getObjectList(jsBody.optString(AppCache.lists), Goods::class.java)
                    if (findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout) != null) {
                        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setTotlePage(count)
                    }
                } catch (e: JSONException) {
                    // If bean.data is not valid JSON, the error is only printed, and the MoreData
                    // is still passed to addPage with whatever fields were set before the failure.
                    e.printStackTrace()
                }
                adapter.addPage(moreData)
                findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setCurrentPage(currentPage)
            }

            // On failure no page is added to the adapter and the layout's current page is not
            // updated; only setRefreshState is called, with false.
            override fun onFailed(bean: ResponseBean) {
                //加载失败
                setRefreshState(adapter,
                        findViewById(R.id.pullToRefreshLayout),
                        refresh_state,
                        false)
            }
        })
    }

    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(1)
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(2)
    }
}
