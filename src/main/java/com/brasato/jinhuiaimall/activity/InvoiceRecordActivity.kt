/*
 * Lists the user's invoice records page by page in a RecyclerView with pull-down refresh and
 * load-more, and reloads page 1 whenever the activity restarts. init wires the refresh listener,
 * configures the list in initView and loads the first page. onRefresh and onLoadMore call getData
 * with states 1 and 2. getData asks InvoiceModel for one page, parses the total page count and the
 * record list from the response, and hands them to the adapter as a MoreData.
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
import com.brasato.jinhuiaimall.adapter.InvoiceRecordAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.InvoiceRecord
import com.brasato.jinhuiaimall.model.InvoiceModel

import kotlinx.android.synthetic.main.activity_invoice_record.*

import org.json.JSONException
import org.json.JSONObject

class InvoiceRecordActivity : BaseActivity2(), PullToRefreshLayout.OnRefreshListener {

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun init() {
        super.init()
        tv_title.text = getString(R.string.app_title_invoice_record)
        tv_right.visibility = View.VISIBLE
        tv_right.text = "开票信息"
        // The header's right button opens InvoiceAllActivity through launchActivityForLogin.
        tv_right.setOnClickListener {
            launchActivityForLogin(InvoiceAllActivity::class.java, "")
        }
        pullToRefreshLayout.setOnRefreshListener(this)
        initView()
        initData()
    }

    /**
     * Runs when the user comes back from a screen opened here, such as the invoice request or
     * invoice info screen. It reloads page 1 with the loading dialog so changes made there show
     * up.
     */
    override fun onRestart() {
        super.onRestart()
        getData(0)
    }

    @Suppress("UNUSED_PARAMETER")
    fun onClickSubmit(view: View) {
        launchActivity(InvoiceActivity::class.java)
    }

    private fun initData() {
        getData(0) // 获取数据
    }

    private fun initView() {
        // Turning off change animations keeps rows from flashing when the adapter updates them.
        // The cast assumes the list uses a SimpleItemAnimator.
        rv_content!!.itemAnimator.run {
            (this as SimpleItemAnimator).supportsChangeAnimations = false
        }
        rv_content!!.setEmptyView(rly_erv_empty)
        rv_content!!.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {

            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
        // Lets rows built on SwipeItemLayout be swiped open.
        rv_content!!.addOnItemTouchListener(
                SwipeItemLayout.OnSwipeItemTouchListener(mContext))
        // A transparent 10 dp divider adds spacing between rows.
        rv_content!!.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(mContext)
                        .color(Color.TRANSPARENT)
                        .space(Dp2PxUtil.dip2px(mContext, 10F))
                        .build())
        rv_content!!.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
    }

    /**
     * Created when the activity object is constructed, so it already exists when initView attaches
     * it.
     */
    private var adapter = InvoiceRecordAdapter()
    val model = InvoiceModel()

    // refreshState: 0 = first load with loading dialog, 1 = pull-down refresh, 2 = load more
    private fun getData(refreshState: Int) {
        // States 0 and 1 start again from page 1. State 2 takes the next page number from the
        // adapter.
        var currentPage: Long
        when (refreshState) {
            1, 0 -> {
                currentPage = 1

            }
            else -> {
                currentPage = adapter.nextPage

            }

        }
        model.getInvoiceRecordData(currentPage)
        // Only the first load shows the loading dialog; refresh and load-more rely on the pull
        // layout's own indicator.
        if (refreshState == 0) {
            showLoadingDialog()
        }
        // A fixed copy of the requested page number, recorded on the pull layout after a
        // successful load.
        val finalCurrentPage = currentPage
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                setRefreshState(adapter, pullToRefreshLayout, refreshState,
                        true)
                var moreData: MoreData<InvoiceRecord> = MoreData<InvoiceRecord>()
                // If the body isn't valid JSON, moreData stays empty and is still passed to
                // addPage, so the list follows the success path with no new records.
                try {
                    var obj = JSONObject(bean.data)
                    var allPage = obj.optLong(AppCache.total_page)
                    moreData.count = allPage
                    var list = GsonUtil.getObjectList(obj.optString(AppCache.lists),
                            InvoiceRecord::class.java)
                    moreData.list = list
                    pullToRefreshLayout?.setTotlePage(allPage)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                adapter.addPage(moreData)
                pullToRefreshLayout.setCurrentPage(finalCurrentPage)
            }

            // On failure setRefreshState is told the load failed, and the adapter is left
            // unchanged.
            override fun onFailed(bean: ResponseBean) {
                setRefreshState(adapter, pullToRefreshLayout, refreshState,
                        false)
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
        return R.layout.activity_invoice_record
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    private fun deleteInvoice(position: Int) {

    }
}
