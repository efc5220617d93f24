/*
 * Displays a paged announcement list with pull-to-refresh and load-more. Tapping a row opens
 * AnnouncementDetailActivity by id. Every load goes through getData with a refresh_state: init
 * passes 0, onRefresh passes 1 and onLoadMore passes 2. getData picks the page and asks
 * AnnouncementModel for it. Its getResult callback ends the layout's refresh state, reads the
 * total page count and the item list from the response JSON, and passes them to the adapter with
 * addPage.
 */
package com.brasato.jinhuiaimall.activity

import android.graphics.Color
import android.view.View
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
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.AnnouncementAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.Announcement
import com.brasato.jinhuiaimall.model.AnnouncementModel
import kotlinx.android.synthetic.main.activity_announcement.*
import org.json.JSONException
import org.json.JSONObject

//公告
class AnnouncementActivity : BaseActivity2(), PullToRefreshLayout.OnRefreshListener {

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun init() {
        super.init()
        tv_title.text = getString(R.string.app_title_announcement)
        pullToRefreshLayout.setOnRefreshListener(this)
        initView()
        initData()
    }


    private fun initData() {
        getData(0)
    }

    private fun initView() {
        (rv_content.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.adapter = adapter
        rv_content.addOnItemTouchListener(
            SwipeItemLayout.OnSwipeItemTouchListener(
                mContext
            )
        )
        rv_content.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .space(Dp2PxUtil.dip2px(mContext, 10f))
                .build()
        )
        rv_content.layoutManager =
            object : LinearLayoutManager(mContext) {
                override fun canScrollVertically(): Boolean {
                    return true
                }
            }
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemLongClick(view: View, position: Int) {
            }

            override fun onItemClick(view: View, position: Int) {
                AnnouncementDetailActivity.startThis(this@AnnouncementActivity, adapter.getDataRange()[position].id)
            }
        })
    }

    val model = AnnouncementModel()

    /**
     * Holds the loaded pages; its getNextPage decides which page load-more requests.
     */
    private var adapter = AnnouncementAdapter()

    // refresh_state: 0 = first load, 1 = pull to refresh, 2 = load more
    private fun getData(refresh_state: Int) {
        // Example: refresh_state 0 or 1 always restarts at page 1; for 2, if the adapter reports
        // next page 3, page 3 is requested.
        var page: Long
        if (refresh_state == 1 || refresh_state == 0) {
            page = 1L
        } else {
            page = adapter.getNextPage()
        }
        model.getAnnouncementData(page)
        // Only the first load shows the blocking dialog; pull-to-refresh and load-more don't.
        if (refresh_state == 0) {
            showLoadingDialog()
        }
        // Copied into a val so the callback records the page this particular request was for.
        val tempPage = page
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // Runs before parsing, so the refresh state is ended even if parsing throws
                // JSONException.
                setRefreshState(
                    adapter,
                    pullToRefreshLayout,
                    refresh_state,
                    true
                )
                val moreData = MoreData<Announcement>()
                // If the body isn't valid JSON, the exception is only printed and a MoreData
                // without count or list set is still passed to addPage.
                try {
                    val jsonObject = JSONObject(bean.data)
                    // optLong yields 0 when the total-page key is missing.
                    val totalPage = jsonObject.optLong(AppCache.total_page)
                    moreData.count = totalPage
                    moreData.list = GsonUtil.getObjectList(jsonObject.optString(AppCache.lists), Announcement::class.java)
                    pullToRefreshLayout?.totlePage = totalPage
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                adapter.addPage(moreData)

                // Set only on success and after addPage, next to totlePage set above.
                pullToRefreshLayout.currentPage = tempPage
            }

            override fun onFailed(bean: ResponseBean) {
                // On failure the list and page values stay as they were; only the refresh state is
                // ended, with false.
                setRefreshState(
                    adapter,
                    pullToRefreshLayout,
                    refresh_state,
                    false
                )
            }
        })
    }


    /**
     * Pull-down restarts from page 1 (state 1); load-more (state 2) asks the adapter for the next
     * page.
     */
    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
        getData(1)
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
        getData(2)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_announcement
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }
}
