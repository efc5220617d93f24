/*
 * Shows a two-column, pull-to-refresh grid of goods in one of three modes: collection, often or
 * VIP, taken from AppCache and chosen by an intent extra. getData is the single loader. It maps a
 * refresh state to a page number, calls the mode's GoodsModel fetch, and in the getResult callback
 * parses the total pages and goods list from JSON and adds the page to GoodsAdapter. The first
 * load in init, pull-down, load-more and the reload in onRestart all go through it with different
 * states. In collection mode a long press asks for confirmation and then removes an item from the
 * collection and from the list.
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
import com.brasato.cons.utils.alertDialog.DefaultPopUtil
import com.brasato.cons.utils.alertDialog.OnAlertDialogListener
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

class GoodsActivity : BaseActivity2(), PullToRefreshLayout.OnRefreshListener {
    private var adapter = GoodsAdapter()
    val model = GoodsModel()
    /**
     * Read from the intent extra under content_tag, defaulting to 1; it picks the title, the fetch
     * method in getData, and whether long-press removal and the onRestart reload apply.
     */
    var current_type = 1
    override fun immersionStatusBarView(): View {
        return findViewById<View>(R.id.view_statusBar)
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun init() {
        super.init()
        current_type = intent.getIntExtra(content_tag, 1)
        // A value that matches none of the three types leaves the title as the layout sets it.
        if (current_type == AppCache.goods_go_type_collection) {
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_title_goods_collection)
        } else if (current_type == AppCache.goods_go_type_often) {
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_title_goods_often)
        } else if (current_type == AppCache.goods_go_type_vip) {
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_title_goods_vip)
        }
        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setOnRefreshListener(this)
        initView()
        initData()
    }

    override fun onRestart() {
        super.onRestart()
        // Only the collection list reloads on return, with state -2, so page 1 replaces the
        // current items.
        if (current_type == AppCache.goods_go_type_collection) {
            getData(-2)
        }
    }

    private fun initData() {
        getData(0)
    }

    private fun initView() {
        val rv_list = findViewById<PullableRecyclerView>(R.id.rv_content)
        rv_list.setEmptyView(findViewById<View>(R.id.rly_erv_empty))
        rv_list.setAdapter(adapter)
        rv_list.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext).
        color(Color.TRANSPARENT).
                space(Dp2PxUtil.dip2px(mContext, 5F)).build())
        // Grid spacing drawn with shape_item_ge, on top of the 5 dp transparent divider added
        // above.
        val ecySpace = SpaceItemDecoration_gridview(mContext!!, 0, 7)
        ecySpace.setDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.shape_item_ge)!!)
        rv_list.addItemDecoration(ecySpace)
        rv_list.setLayoutManager(object : GridLayoutManager(mContext, 2) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        })
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // A tap opens the details only when isLoginForStoreAccept allows it, passing the
                // goods id and the ordinary goods type.
                if (!isLoginForStoreAccept()) return
                GoodsDetailActivity.startThis(this@GoodsActivity, adapter.getDataRange()[position].id, AppCache.goods_type_ordinary)
            }

            override fun onItemLongClick(view: View, position: Int) {
                // A long press does something only in collection mode, where a confirm pop-up
                // leads to deleteGoods.
                if (current_type == AppCache.goods_go_type_collection) {
                    DefaultPopUtil.showPop(this@GoodsActivity, view, "取消收藏商品？",
                            object : OnAlertDialogListener {
                                override fun onConfirm() {
                                    deleteGoods(position)
                                }
                            })
                }
            }

        })
    }

    fun deleteGoods(position: Int) {
        // When collectionGoods returns true, the method stops here with no loading dialog and no
        // callback registered; otherwise the goods id is sent with 0 and the result is awaited.
        if (model.collectionGoods(adapter.getDataRange()[position].id, 0)) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("取消收藏成功！")
                // The row is removed locally and the list is redrawn, without reloading from the
                // server.
                adapter.getDataRange().removeAt(position)
                adapter.notifyDataSetChanged()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goods
    }

    /**
     * 0 首次加载，1 下拉刷新，2 加载更多，-2 清空列表后再添加
     */
    private fun getData(refreshState: Int) {
        // States 0, 1 and -2 (which empties the list) restart at page 1. State 2 takes the page
        // from adapter.getNextPage().
        var currentPage = if (refreshState == 1 || refreshState == 0 || refreshState == -2) 1L else adapter.getNextPage()
        // If current_type matches none of the three, no fetch is set up before getResult is
        // called.
        if (current_type == AppCache.goods_go_type_collection) {
            model.getGoodsCollectionData(currentPage)
        } else if (current_type == AppCache.goods_go_type_often) {
            model.getGoodsOftenData(currentPage)
        } else if (current_type == AppCache.goods_go_type_vip) {
            model.getGoodsVipData(currentPage)
        }
        // Only the first load shows the loading dialog; setRefreshState receives the state on both
        // success and failure.
        if (refreshState == 0) showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                setRefreshState(adapter, findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout), refreshState, true)
                val data = bean.data
                val layout = findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout)
                val pageData = MoreData<Goods>()
                // total_page is stored both in pageData.count and on the layout, and the list
                // comes from the lists field via GsonUtil. If parsing throws JSONException, the
                // trace is printed and pageData is still added as constructed.
                try {
                    val jsonObject = JSONObject(data)
                    val totalPage = jsonObject.optLong(AppCache.total_page)
                    pageData.count = totalPage
                    pageData.list = GsonUtil.getObjectList(jsonObject.optString(AppCache.lists), Goods::class.java)
                    layout?.setTotlePage(totalPage)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // Clearing waits until the response arrives, so the old items stay shown while
                // page 1 loads.
                if (refreshState == -2) {
                    adapter.clear()
                }
                adapter.addPage(pageData)
                // For example, a load-more where getNextPage() returns 3 fetches page 3, appends
                // it and sets the layout's current page to 3.
                findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setCurrentPage(currentPage)
            }

            override fun onFailed(bean: ResponseBean) {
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
}
