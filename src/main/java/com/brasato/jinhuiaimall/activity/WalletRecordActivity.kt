/*
 * Shows the wallet records as a paged list inside a pull-to-refresh RecyclerView. init sets up the
 * refresh listener and the list, then loads page 1. Each pull or load-more gesture goes back
 * through getData with a state code. getData chooses the page, starts the request through
 * WalletModel, and on success parses the JSON into a MoreData page for the adapter. The refresh
 * layout is then given the total page count and the page just loaded, while the adapter's nextPage
 * decides which page load-more asks for.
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
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.SwipeItemLayout
import com.brasato.cons.view.pullableview.PullToRefreshLayout
import com.brasato.cons.view.pullableview.PullableRecyclerView
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.WalletRecordAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.WalletRecord
import com.brasato.jinhuiaimall.model.WalletModel
import org.json.JSONException
import org.json.JSONObject

/**
 * 钱包记录
 */
class WalletRecordActivity : BaseActivity2(), PullToRefreshLayout.OnRefreshListener {

    /**
     * Each getData call starts a request on it and then passes it a new ApiInterface for the
     * result.
     */
    val model = WalletModel()
    private var adapter = WalletRecordAdapter()

    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar) as View
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet_record
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    /**
     * initView runs before initData, so the adapter and layout manager are in place before the
     * first page is handed to the adapter.
     */
    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_title_wallet_record)
        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setOnRefreshListener(this)

        initView()
        initData()
    }

    private fun initData() {
        getData(0)
    }

    /**
     * Sets up rv_content: change animations are off so updated rows redraw without the default
     * cross-fade, rly_erv_empty is the empty view, swipe touches are handled for SwipeItemLayout
     * rows, and a transparent 10dp divider spaces the items.
     */
    private fun initView() {
        ((findViewById(R.id.rv_content) as PullableRecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (findViewById(R.id.rv_content) as PullableRecyclerView).setEmptyView(findViewById(R.id.rly_erv_empty) as RelativeLayout)

        (findViewById(R.id.rv_content) as PullableRecyclerView).adapter = adapter

        (findViewById(R.id.rv_content) as PullableRecyclerView).addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(mContext))

        (findViewById(R.id.rv_content) as PullableRecyclerView).addItemDecoration(
                HorizontalDividerItemDecoration.Builder(mContext)
                        .color(Color.TRANSPARENT)
                        .space(Dp2PxUtil.dip2px(mContext, 10f))
                        .build())

        val mLayoutManager = object: LinearLayoutManager(mContext){
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        (findViewById(R.id.rv_content) as PullableRecyclerView).layoutManager = mLayoutManager

        //添加点击事件
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {

            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
    }

    /**
     * refreshState: 0 初始加载, 1 下拉刷新, 2 上拉加载更多
     */
    private fun getData(refreshState: Int) {
        // States 0 and 1 request page 1, while state 2 asks for whatever adapter.nextPage holds,
        // for example 3 if the adapter reports that.
        var loadCurrentPage = 0L
        if (refreshState == 1 || refreshState == 0) {
            loadCurrentPage = 1
        } else {
            loadCurrentPage = adapter.nextPage //当前的页码（下一页）
        }
        // The success callback reports this value, the page that this particular call requested.
        val currentPage = loadCurrentPage
        model.getWalletOutData(loadCurrentPage)

        // Only the initial load shows the loading dialog; refresh and load-more do not.
        if (refreshState == 0) {
            showLoadingDialog()
        }

        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // Called with true before parsing, so it runs even when the body then fails to
                // parse.
                setRefreshState(adapter,
                        findViewById(R.id.pullToRefreshLayout) as PullToRefreshLayout?,
                        refreshState,
                        true)
                val data = bean.data
                val layout = findViewById(R.id.pullToRefreshLayout) as PullToRefreshLayout?
                val ml = MoreData<WalletRecord>()
                // On invalid JSON the exception is only printed and ml keeps its defaults, yet it
                // is still handed to addPage below.
                try {
                    val jsonObject = JSONObject(data)
                    // optLong yields 0 when the total_page key is absent.
                    val totalPage = jsonObject.optLong(AppCache.total_page)
                    ml.count = totalPage
                    ml.list = GsonUtil.getObjectList(jsonObject.optString(AppCache.lists), WalletRecord::class.java)
                    layout?.setTotlePage(totalPage)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                adapter.addPage(ml)

                (findViewById(R.id.pullToRefreshLayout) as PullToRefreshLayout).setCurrentPage(currentPage)

            }

            // Failure only reports the state with false; the adapter and the layout's page numbers
            // stay unchanged.
            override fun onFailed(bean: ResponseBean) {
                setRefreshState(adapter,
                        findViewById(R.id.pullToRefreshLayout) as PullToRefreshLayout?,
                        refreshState,
                        false)
            }
        }
        )
    }

    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
        getData(1)
    }

    /**
     * State 2 reads the next page number from the adapter instead of restarting at page 1.
     */
    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
        getData(2)
    }

}
