/*
 * Lists an order's parcels together with their count, taken from one of two sources. startThis
 * passes a ready ArrayList under the "data" extra, and init then shows it without any request;
 * otherwise initData asks OrderModel for the parcels of the id in the content_tag extra and fills
 * the list from getResult's reply. Tapping a row opens LogisticsActivity for that row's id.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.LogisticsAllAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.LogisticsInfoAll
import com.brasato.jinhuiaimall.model.OrderModel

class LogisticsAllActivity : BaseActivity2() {
    val adapter = LogisticsAllAdapter()
    val model = OrderModel()
    var id: String = ""

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_title_logistics_detail)
        this.id = intent.getStringExtra(content_tag) ?: ""
        initView()
        // The label is built from the title_tag extra, e.g. "A12" gives 订单编号：A12; startThis sets
        // neither title_tag nor content_tag, so on that path the label ends after the colon and id
        // stays empty.
        findViewById<TextView>(R.id.tv_sn).text = "订单编号：" + (intent.getStringExtra(title_tag) ?: "")
        // Parcels handed in by startThis are shown as they are; otherwise they are fetched by id.
        @Suppress("UNCHECKED_CAST")
        val data = intent.getSerializableExtra("data") as ArrayList<LogisticsInfoAll>?
        if (data != null) {
            // An empty list still takes this branch, shows 0 and makes no request.
            findViewById<TextView>(R.id.tv_number).text = data.size.toString()
            adapter.addDataRange(data)
        } else {
            initData()
        }
    }

    private fun initData() {
        // The Boolean returned here is not examined, unlike in LogisticsActivity.getData, so the
        // dialog and callback follow in every case.
        model.getOrderLogisticsAll(id)
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // When parsing yields null, the apply block is skipped and both the count and the
                // rows keep their earlier values.
                GsonUtil.getObjectList(bean.data, LogisticsInfoAll::class.java)?.apply {
                    findViewById<TextView>(R.id.tv_number).text = this.size.toString();
                    // Clearing before adding keeps the count in tv_number and the rows in step
                    // with the latest reply.
                    adapter.clear()
                    adapter.addDataRange(this)
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    private fun initView() {
        findViewById<EmptyRecyclerView>(R.id.rv_content).setEmptyView(findViewById<RelativeLayout>(R.id.rly_erv_empty))
        findViewById<EmptyRecyclerView>(R.id.rv_content).adapter = adapter
        findViewById<EmptyRecyclerView>(R.id.rv_content).layoutManager =
            object : LinearLayoutManager(mContext) {
                // Always reports the list as vertically scrollable, whatever the base
                // LinearLayoutManager would decide.
                override fun canScrollVertically(): Boolean {
                    return true
                }
            }
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // position indexes the adapter's dataRange, and the id of the LogisticsInfoAll at
                // that index is what launchActivity passes on.
                launchActivity(LogisticsActivity::class.java, adapter.dataRange[position].id)
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
    }

    /**
     * 获取layout资源id
     */
    override fun getLayoutId(): Int {
        return  R.layout.activity_logistics_all
    }

    /**
     * 该布局是否需要动态适应statusBar
     */
    override fun needImmersion(): Boolean {
        return true
    }

    /**
     * Determine whether the status bar and the bottom navigation bar are in light or dark mode
     * return true状态栏和底部导航栏处于亮色模式，false反之
     */
    override fun statusBarLight(): Boolean {
        return false
    }

    companion object {
        /**
         * ArrayList goes in as a Serializable extra under "data"; the screen shows it without a
         * request.
         */
        fun startThis(activity: Activity, data: ArrayList<LogisticsInfoAll>) {
            val intent = Intent(activity, LogisticsAllActivity::class.java)
            // ArrayList is Serializable, so this picks the Serializable putExtra overload, which
            // init reads back with an unchecked cast.
            intent.putExtra("data", data)
            activity.startActivity(intent)
        }
    }
}
