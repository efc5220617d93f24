/*
 * Shows the saved invoice details in a pull-to-refresh list and lets the user pick, edit, delete
 * or submit one, depending on the extra the activity was started with. init reads that extra into
 * ids, wires the refresh listener, sets up the list and loads page 1. Each network action follows
 * the same pattern: call a request method on model, then pass a callback to model.getResult to
 * handle the outcome. List positions from the click handlers index into adapter.dataRange, which
 * getData fills and deleteInvoice shrinks.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.brasato.cons.base.MoreData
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
import com.brasato.jinhuiaimall.adapter.InvoiceAllAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.InvoiceAll
import com.brasato.jinhuiaimall.model.InvoiceModel

import java.io.Serializable

import org.json.JSONException

class InvoiceAllActivity : BaseActivity2() , PullToRefreshLayout.OnRefreshListener{
    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar)
    }
    /**
     * Holds the rows in dataRange. Click, long-press and delete handlers all read rows by position
     * from here.
     */
    private var adapter = InvoiceAllAdapter()
    override fun getLayoutId(): Int {
        return R.layout.activity_invoice_all
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    val model=InvoiceModel()
    /**
     * Mode selector for item clicks: "order" returns the chosen row, any other non-empty value is
     * sent to submitInvoice, and empty opens the edit screen.
     */
    var ids = ""
    override fun init() {
        super.init()

        findViewById<TextView>(R.id.tv_title).text=getString(R.string.app_title_invoice_all)

        // A missing extra becomes an empty string, so clicks fall through to the edit branch.
        ids= getIntent().getStringExtra(content_tag)?:""
        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setOnRefreshListener(this)

        initView()
        initData()
    }
    /**
     * Reloads page 1 with the loading dialog each time the activity comes back to the foreground,
     * so entries added or edited elsewhere show up.
     */
    override fun onRestart() {
        super.onRestart()
        getData(0)
    }

    fun onClickSubmit(view: View){
        launchActivityForLogin(InvoiceAllAddActivity::class.java)
    }

    private fun initData() {
        getData(0)
    }

    private fun initView() {
        (findViewById<PullableRecyclerView>(R.id.rv_content).itemAnimator as SimpleItemAnimator).supportsChangeAnimations=false
        findViewById<PullableRecyclerView>(R.id.rv_content).setEmptyView(findViewById<RelativeLayout>(R.id.rly_erv_empty))
        findViewById<PullableRecyclerView>(R.id.rv_content).setAdapter( adapter)
        //左滑删除
        findViewById<PullableRecyclerView>(R.id.rv_content).addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(mContext))
        //分割线
        findViewById<PullableRecyclerView>(R.id.rv_content).addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext).color(Color.TRANSPARENT).space( Dp2PxUtil.dip2px(mContext,10f)).build())
        findViewById<PullableRecyclerView>(R.id.rv_content).layoutManager=object:LinearLayoutManager(mContext){
            override fun canScrollVertically(): Boolean {
                //是否开启垂直方向滚动
                return true
            }
        }

        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                if (ids.length>0){
                    if (ids=="order"){
                        // The row is put into the result intent as Serializable, so InvoiceAll
                        // must implement Serializable or this cast throws.
                        setResult(Activity.RESULT_OK, Intent().putExtra("data",adapter.dataRange[position] as Serializable))
                        finish()
                    }else {
                        submitInvoice(adapter.dataRange[position].id,ids)
                    }

                }else{
                    // Opens the edit screen for this row with flag true and request code 101.
                    InvoiceAllAddActivity.startThis(this@InvoiceAllActivity,true, adapter.dataRange[position],101)
                }
            }

            override fun onItemLongClick(view: View, position: Int) {
                DefaultPopUtil.showPop(this@InvoiceAllActivity, view, "删除开票信息？", object : OnAlertDialogListener {
                    override fun onConfirm() {

                        deleteInvoice(position)
                    }
                })
            }
        })
    }

    fun deleteInvoice(position: Int) {
        // When the model's request call returns true, the method returns at once: no dialog is
        // shown and no callback is registered.
        if (model.deleteInvoice( adapter.dataRange[position].id)) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("删除成功")
                // The row is removed locally on success instead of refetching. Position is the one
                // captured at long-press time.
                adapter.dataRange.removeAt(position)
                adapter.notifyDataSetChanged()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    //    获取开票信息列表数据
    private fun getData(refreshState: Int) {
        // refreshState 0 is the first load or a restart, 1 is pull-to-refresh, and 2 is load-more.
        // For example, getData(1) requests page 1, while getData(2) asks the adapter for its next
        // page number.
        val page = if (refreshState == 0 || refreshState == 1) {
            1L
        } else {
            adapter.getNextPage()
        }

        // The request is issued first, and getResult then receives its outcome. deleteInvoice and
        // submitInvoice use the same order.
        model.getInvoiceAllData(page )
        // Only state 0 shows the blocking dialog. Refresh and load-more rely on the pull layout's
        // own indicator.
        if (refreshState==0){
            showLoadingDialog()
        }
        model.getResult(object: ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                setRefreshState(adapter, findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout),  refreshState, true)
                val layout = findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout)
                // 接口一次返回全部数据，按单页处理
                val moreData = MoreData<InvoiceAll>()
                try {
                    // Count and total page are both set to 1, so the layout treats the whole list
                    // as a single page.
                    moreData.count = 1L
                    moreData.list = GsonUtil.getObjectList(bean.data, InvoiceAll::class.java)
                    layout?.setTotlePage(1L)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                adapter.addPage(moreData)
                findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout).setCurrentPage(page)
            }

            override fun onFailed(bean: ResponseBean) {
                setRefreshState(adapter, findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout), refreshState, false)
            }

        })
    }

    /**
     * A pull-down maps to state 1, which reloads from page 1.
     */
    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
        getData(1)
    }

    /**
     * A pull-up maps to state 2, which requests the adapter's next page.
     */
    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
        getData(2)
    }

    //    开票
    private fun submitInvoice( id: String,order_product_ids: String) {
        // Same early return as in deleteInvoice when the request call returns true.
        if (model.submitInvoice(id, order_product_ids)) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("开票成功")

                // Returns RESULT_OK with no data, which tells the caller the invoice was submitted
                // rather than selected.
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }
}
