/*
 * Shows a paged list of common-question entries loaded through ProblemModel, with pull-to-refresh
 * and load-more on pullToRefreshLayout. init sets the title, registers the activity as the refresh
 * listener, sets up the RecyclerView and then loads page 1. Every load goes through getData, whose
 * refreshState code picks the page: 0 is the first load, 1 is a refresh and 2 loads more. A
 * successful reply is parsed into a MoreData and handed to adapter.addPage. Tapping a row opens
 * WebActivity with that entry's content.
 */
package com.brasato.jinhuiaimall.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.brasato.cons.activity.WebActivity
import com.brasato.cons.base.MoreData
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.view.pullableview.PullToRefreshLayout
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.ProblemAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.Problem
import com.brasato.jinhuiaimall.model.ProblemModel
import kotlinx.android.synthetic.main.activity_problem.*
import org.json.JSONException
import org.json.JSONObject

class ProblemActivity : BaseActivity2(), PullToRefreshLayout.OnRefreshListener {
    private var adapter = ProblemAdapter()

    val model = ProblemModel()

    override fun immersionStatusBarView(): View {
        return view_statusBar
    }

    override fun init() {
        super.init()
        tv_title.text = getString(R.string.app_title_problem)
        pullToRefreshLayout.setOnRefreshListener(this)

        initView()
        initData()
    }

    private fun initData() {
        getData(0)
    }

    private fun initView() {
        (rv_content.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // rly_erv_empty is the view shown in place of the list when it has no rows.
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.adapter = adapter
        // This layout manager reports vertical scrolling as always possible.
        rv_content.layoutManager = object  : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }

        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // The position indexes adapter.getDataRange(), so it must match the adapter's
                // current rows.
                val d: Problem = adapter.getDataRange()[position]
                WebActivity.startWebActivity(this@ProblemActivity, "常见问题", d.content)
            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
    }

    private fun getData(refreshState: Int) {
        // States 0 and 1 both restart at page 1. Only state 2 asks the adapter for its next page,
        // so a refresh drops back to the first page.
        val currentPage: Long = if (refreshState == 1 || refreshState == 0 ) 1 else adapter.nextPage

        model.getProblemData(currentPage)

        // Only the first load shows the loading dialog. A refresh or load-more is triggered from
        // the pull layout itself.
        if (refreshState == 0) showLoadingDialog()

        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The refresh state is settled before parsing, so the pull layout is released even
                // if the data turns out bad.
                setRefreshState(adapter, pullToRefreshLayout, refreshState, true)

                val moreData: MoreData<Problem> = MoreData()
                // If the JSON cannot be parsed, the error is only printed. moreData still reaches
                // addPage below with whatever count and list it held before the failure.
                try {
                    val result = JSONObject(bean.data)
                    // The total page count and the list are read from the keys named in AppCache.
                    // optLong yields 0 when the key is missing.
                    val total = result.optLong(AppCache.total_page)
                    moreData.count = total
                    moreData.list = GsonUtil.getObjectList(result.optString(AppCache.lists), Problem::class.java)

                    pullToRefreshLayout?.setTotlePage(total)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                adapter.addPage(moreData)
                // This records the page that was requested, e.g. 1 after a refresh, not the number
                // of pages received.
                pullToRefreshLayout.setCurrentPage(currentPage)
            }

            override fun onFailed(bean: ResponseBean) {
                setRefreshState(adapter, pullToRefreshLayout, refreshState, false)
            }
        })
    }

    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(1)

    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(2)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_problem
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }
}
