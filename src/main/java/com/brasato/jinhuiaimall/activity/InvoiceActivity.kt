/*
 * Shows a paged list of invoice records from InvoiceModel and lets the user tick records. It
 * totals the ticked pay amounts and passes the comma-joined ids of ticked records to
 * InvoiceAllActivity. init wires pull-to-refresh, the filter date picker and the list, then loads
 * page 1. getData is the single loading path: state 0 is the first load or a date filter and shows
 * a loading dialog, state 1 is a pull refresh, and state 2 loads the page the adapter reports as
 * next. Selection lives in each Invoice's isChoose flag, and setChooseAllStatus runs after each
 * flag change to keep the select-all icon and the total label in step.
 */
package com.brasato.jinhuiaimall.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.brasato.cons.base.MoreData
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.DoubleUtil
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.StringUtil
import com.brasato.cons.view.CustomDatePicker.CustomDatePicker2
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.pullableview.PullToRefreshLayout
import com.brasato.cons.view.pullableview.PullableRecyclerView
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.InvoiceAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.Invoice
import com.brasato.jinhuiaimall.model.InvoiceModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class InvoiceActivity : BaseActivity2(), PullToRefreshLayout.OnRefreshListener {


    /**
     * Built in initDatePicker, which init calls before attaching the click listener, so the !!
     * uses below find it set.
     */
    private var customDatePicker_start: CustomDatePicker2? = null
    private var adapter: InvoiceAdapter = InvoiceAdapter()
    val model: InvoiceModel = InvoiceModel()

    /**
     * The date range sent with every invoice request; both stay empty until the picker returns,
     * and a null from the picker is stored as an empty string.
     */
    var time_start = ""
    var time_end = ""

    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar) as View
    }

    override fun init() {
        super.init()
        (findViewById(R.id.pullToRefreshLayout) as PullToRefreshLayout).setOnRefreshListener(this)
        (findViewById(R.id.tv_title) as TextView).text = getString(R.string.app_title_invoice)
        (findViewById(R.id.tv_right) as TextView).visibility = View.VISIBLE
        (findViewById(R.id.tv_right) as TextView).text = "筛选"


        initDatePicker()
        (findViewById(R.id.tv_right) as TextView).setOnClickListener {
            // Splitting the "yyyy-MM-dd HH:mm" text at the space keeps only the date part, which
            // is handed to show.
            var now = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
            var today = now.split(" ")[0]

            customDatePicker_start!!.show(today)

        }

        initView()
        initData()
    }

    private fun initDatePicker() {
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
        var today = now.split(" ")[0]
        SimpleDateFormat("yyyy-MM-dd HH:mm")
        val split_today = today.split("-")

        // The handler stores the chosen range and reloads with state 0, so a filter starts again
        // from page 1 behind the loading dialog.
        customDatePicker_start = CustomDatePicker2(this, object : CustomDatePicker2.ResultHandler {
            override fun handle(time1: String?, time2: String?) {
                time_start = time1 ?: ""
                time_end = time2 ?: ""
                getData(0)
            }
        }, AppCache.time_start, now)


        // 不显示时和分
        customDatePicker_start!!.showSpecificTime(false)
        // 允许循环滚动
        customDatePicker_start!!.setIsLoop(true)


    }

    /**
     * The new flag is true if any item is unticked, so a partly ticked list becomes fully ticked
     * and a fully ticked list is cleared; on an empty list nothing changes.
     */
    fun onClickChooseAll(view: View) {
        var isChooseAll = false
        for (data in adapter.dataRange) {
            if (!data.isChoose) {
                isChooseAll = true
                break
            }
        }
        for (data in adapter.dataRange) {
            data.isChoose = isChooseAll
        }
        adapter.notifyDataSetChanged()
        setChooseAllStatus()
    }




    /**
     * Ticked ids "a" and "b" give "a,b"; with nothing ticked the string stays empty and the user
     * is prompted instead.
     */
    fun onClickSubmit(view: View) {
        var id_s: String = ""
        for (data in adapter.dataRange) {
            if (data.isChoose) {
                if (id_s == "") {
                    id_s = data.id
                } else {
                    id_s += "," + data.id
                }
            }
        }

        if (id_s == "") {
            showToast("请选择开票信息")
            return
        }
        launchActivityForLogin(InvoiceAllActivity::class.java, id_s)
    }


    /**
     * Only a RESULT_OK for AppCache.tag_requestCode is handled; it passes RESULT_OK back to the
     * caller and closes this screen, and other codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                AppCache.tag_requestCode -> {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }

    private fun initData() {
        getData(0)
    }

    private fun initView() {
        ((findViewById(R.id.rv_content) as PullableRecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (findViewById(R.id.rv_content) as PullableRecyclerView).setEmptyView(findViewById(R.id.rly_erv_empty) as RelativeLayout)
        (findViewById(R.id.rv_content) as PullableRecyclerView).adapter = adapter
        (findViewById(R.id.rv_content) as PullableRecyclerView).addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT).space(Dp2PxUtil.dip2px(mContext, 10f))
                .build())
        (findViewById(R.id.rv_content) as PullableRecyclerView).layoutManager = object : LinearLayoutManager(mContext) {
            // Returns true unconditionally, so this layout manager always reports that it can
            // scroll vertically.
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // Clicking a row flips only that row's flag, then redraws the list and recomputes
                // the icon and total.
                adapter.dataRange.get(position).isChoose = !adapter.dataRange.get(position).isChoose
                adapter.notifyDataSetChanged()
                setChooseAllStatus()
            }

            override fun onItemLongClick(view: View, position: Int) {

            }

        })

    }

    private fun setChooseAllStatus() {
        // The name is inverted: true means at least one item is unticked. The icon is selected
        // only when none is, which includes an empty list.
        var isChooseAll: Boolean = false
        for (data in adapter.dataRange) {
            if (!data.isChoose) {
                isChooseAll = true
                break
            }
        }


        (findViewById(R.id.iv_choose_all) as ImageView).isSelected = !isChooseAll

        // For example, ticked items of 12.5 and 7.25 add through DoubleUtil.add to 19.75 before
        // StringUtil.doubleto2 formats the label; unticked items add nothing.
        var pay_money: Float = 0.0f
        for (data in adapter.dataRange) {
            if (data.isChoose)
                pay_money = DoubleUtil.add(pay_money, data.pay_amount)
        }
        (findViewById(R.id.tv_all_money) as TextView).text = StringUtil.doubleto2(pay_money).toString()
    }


    //获得发票列表
    private fun getData(refreshState1: Int) {
        val refreshState = refreshState1
        //刷新状态处理
        val currentPage: Long
        // States 0 and 1 both ask for page 1, and any other value asks the adapter for its next
        // page.
        if (refreshState == 1 || refreshState == 0) {
            currentPage = 1L
        } else {//加载更多
            currentPage = adapter.getNextPage()
        }
        // The request carries the page and the current date range, and getResult then registers
        // the success and failure callbacks.
        model.getInvoiceData(currentPage,time_start,time_end)
        if (refreshState == 0) {
            showLoadingDialog()
        }
        val finalRefreshState = refreshState
        model.getResult(object : ApiInterface {
            override fun onSuccess(responseBean: ResponseBean) {
                // The refresh layout gets the outcome first, on success here and on failure below,
                // so its pull or load-more state is always closed.
                setRefreshState(adapter, findViewById(R.id.pullToRefreshLayout) as PullToRefreshLayout, finalRefreshState, true)

                var temp_data: MoreData<Invoice> = MoreData()
                // If the body is not valid JSON, temp_data keeps its defaults and that empty
                // MoreData still goes to addPage.
                try {
                    val jsonObject = JSONObject(responseBean.data)
                    var total_page = jsonObject.optLong(AppCache.total_page)
                    temp_data.count = total_page
                    temp_data.list = GsonUtil.getObjectList(jsonObject.optString(AppCache.lists), Invoice::class.java)
                    (findViewById(R.id.pullToRefreshLayout) as PullToRefreshLayout?)?.setTotlePage(total_page)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                adapter.addPage(temp_data)

                (findViewById(R.id.pullToRefreshLayout) as PullToRefreshLayout).setCurrentPage(currentPage)
                // A reload from page 1 (pull refresh or date filter) resets the total label and the
                // select-all icon.
                if (finalRefreshState == 1 || finalRefreshState == 0) {
                    (findViewById(R.id.tv_all_money) as TextView).text = "0.00"
                    (findViewById(R.id.iv_choose_all) as ImageView).isSelected = false
                }
            }

            override fun onFailed(responseBean: ResponseBean) {
                // On failure the list, total and select-all icon are left as they were.
                setRefreshState(adapter, findViewById(R.id.pullToRefreshLayout) as PullToRefreshLayout, finalRefreshState, false)
            }

        })
    }


    override fun onRefresh(pullview: PullToRefreshLayout) {
        // A pull refresh reloads from page 1 without the loading dialog.
        getData(1)
    }

    override fun onLoadMore(pullview: PullToRefreshLayout) {
        // Loading more asks for the adapter's next page and leaves the total label and icon
        // unreset.
        getData(2)
    }


    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invoice
    }


}
