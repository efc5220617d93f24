/*
 * Shows the user's news messages in a paged list with pull-to-refresh and load-more. getData turns
 * a refresh state into a page number, requests that page from NewsModel, and passes the parsed
 * total page count and News list to the adapter and the PullToRefreshLayout. Tapping an unread
 * item marks it read on screen and sends a read request. A long press asks for confirmation and
 * removes the item once the server reports success. readMsg and deleteNews call a model method
 * first and stop if it returns true; otherwise they register callbacks with getResult.
 */
package com.brasato.jinhuiaimall.activity

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.brasato.cons.base.MoreData
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.alertDialog.DefaultPopUtil
import com.brasato.cons.utils.alertDialog.OnAlertDialogListener
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.SwipeItemLayout
import com.brasato.cons.view.pullableview.PullToRefreshLayout
import com.brasato.cons.view.pullableview.PullableRecyclerView
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.NewsAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.News
import com.brasato.jinhuiaimall.model.NewsModel

import org.json.JSONException
import org.json.JSONObject

class NewsActivity : BaseActivity2(), PullToRefreshLayout.OnRefreshListener {
    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun init() {
        super.init()

        findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_title_news)
        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setOnRefreshListener(this)
        initView()
        initData()
    }

    private fun initData() {
        getData(0)

    }

    /**
     * Holds the loaded pages. Its nextPage drives load-more, and the click handlers change its
     * dataRange directly.
     */
    private var adapter = NewsAdapter()

    val model = NewsModel()
    private fun initView() {
        (findViewById<PullableRecyclerView>(R.id.rv_content).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        findViewById<PullableRecyclerView>(R.id.rv_content).setEmptyView(findViewById<RelativeLayout>(R.id.rly_erv_empty))
        findViewById<PullableRecyclerView>(R.id.rv_content).adapter = adapter

        findViewById<PullableRecyclerView>(R.id.rv_content).addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(mContext))
        findViewById<PullableRecyclerView>(R.id.rv_content).addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .space(Dp2PxUtil.dip2px(mContext, 10f))
                .build())
        findViewById<PullableRecyclerView>(R.id.rv_content).layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }

        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // Only items with is_read 0 do anything. The flag is set to 1 and the row redrawn
                // before the request is sent, so the item shows as read whatever the server
                // answers.
                if (adapter.dataRange[position].is_read == 0) {
                    adapter.dataRange[position].is_read = 1
                    adapter.notifyItemChanged(position)
                    readMsg(position)
                }
            }

            override fun onItemLongClick(view: View, position: Int) {
                // The prompt asks whether to delete the message, and deleteNews runs only on
                // confirm.
                DefaultPopUtil.showPop(this@NewsActivity, view, "删除消息？", object : OnAlertDialogListener {
                    override fun onConfirm() {
                        deleteNews(position)
                    }

                })
            }

        })

    }

    private fun readMsg(position: Int) {
        // Both callbacks are empty, so the result of the read request is not acted on either way.
        if (model.readMsg(adapter.dataRange[position].id)) return
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {

            }

            override fun onFailed(bean: ResponseBean) {

            }

        })
    }

    fun deleteNews(position: Int) {
        // position is the index captured at the long press. On success that index is removed from
        // dataRange and the whole list is redrawn.
        if (model.deleteNews(adapter.dataRange[position].id)) return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("删除成功")

                adapter.dataRange.removeAt(position)
                adapter.notifyDataSetChanged()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * refreshState 0 is the first load, 1 is pull-to-refresh, and any other value is load-more.
     * For example, onRefresh passes 1, so page 1 is requested; onLoadMore passes 2, so the page
     * number comes from adapter.nextPage.
     */
    private fun getData(refreshState: Int) {

        val currentPage = if (refreshState == 1 || refreshState == 0) {
            1L
        } else {
            adapter.nextPage
        }
        model.getNewsData(currentPage)
        // Only the first load (state 0) shows the loading dialog.
        if (refreshState == 0) {
            showLoadingDialog()
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The outcome is reported to the base class's setRefreshState for this
                // refreshState before parsing: true here, and false in onFailed.
                setRefreshState(adapter, findViewById(R.id.pullToRefreshLayout), refreshState, true)

                val layout = findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout)
                val moreData = MoreData<News>()
                // If bean.data is not valid JSON, the exception is only printed. A MoreData whose
                // count and list were never set is still added to the adapter below.
                try {
                    val jsonObject = JSONObject(bean.data)
                    // optLong gives 0 when total_page is missing.
                    val totalPage = jsonObject.optLong(AppCache.total_page)
                    moreData.count = totalPage
                    moreData.list = GsonUtil.getObjectList(jsonObject.optString(AppCache.lists), News::class.java)
                    layout?.setTotlePage(totalPage)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                adapter.addPage(moreData)
                // Records the requested page on the layout, next to the total page count set
                // above.
                findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setCurrentPage(currentPage)

            }

            override fun onFailed(bean: ResponseBean) {
                setRefreshState(adapter, findViewById(R.id.pullToRefreshLayout), refreshState, false)
            }

        })
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(2)
    }

    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(1)
    }


    override fun getLayoutId() = R.layout.activity_news

    override fun needImmersion() = true

    override fun statusBarLight() = false
}
