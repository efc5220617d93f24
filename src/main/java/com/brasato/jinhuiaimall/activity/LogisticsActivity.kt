/*
 * Shows the tracking entries for one logistics id as a vertical list. init reads the id from the
 * content_tag extra, then initView binds the adapter to the RecyclerView before initData sets the
 * title and starts the request, so results always land in a list that is already attached. The
 * request goes through OrderModel: getOrderLogistics(id) is called first, and getResult then
 * delivers the reply, whose data is parsed into LogisticsInfo items that replace the adapter's
 * contents.
 */
package com.brasato.jinhuiaimall.activity

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.FullyLinearLayoutManager
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.LogisticsAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.LogisticsInfo
import com.brasato.jinhuiaimall.model.OrderModel

class LogisticsActivity : BaseActivity2() {
    val model = OrderModel()
    val adapter: LogisticsAdapter = LogisticsAdapter()
    var id: String = ""

    /**
     * 获取状态栏(是否与状态栏混为一体)
     */
    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun init() {
        super.init()
        // A missing extra becomes an empty string, so id is never null; an empty id is still
        // passed to the model.
        this.id = intent.getStringExtra(content_tag) ?: ""
        initView()
        initData()
    }

    private fun initData() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_title_logistics)
        getData()
    }

    private fun getData() {
        // When getOrderLogistics returns true the method ends here, with no loading dialog and no
        // callback registered; only a false result leads on to getResult.
        if (this.model.getOrderLogistics(id)) {
            return
        }

        showLoadingDialog()
        this.model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val objectList =
                    GsonUtil.getObjectList(bean.data, LogisticsInfo::class.java)
                // Clearing before adding makes each successful reply replace the list instead of
                // appending to it, e.g. a second fetch of 3 entries leaves 3 rows, not 6.
                adapter.clear()
                adapter.addDataRange(objectList)
            }

            override fun onFailed(bean: ResponseBean) {
                // On failure only the dialog is closed; rows already in the adapter stay as they
                // were.
                dismissLoadingDialog()
            }
        })
    }

    private fun initView() {
        val manager = FullyLinearLayoutManager(mContext)
        /**设置为垂直布局 ，这也是默认的 */
        manager.orientation = RecyclerView.VERTICAL
        manager.setSmoothScrollbarEnabled(true)
        /**设置布局管理器 */
        findViewById<EmptyRecyclerView>(R.id.rv_content).layoutManager = manager
        findViewById<EmptyRecyclerView>(R.id.rv_content).setEmptyView(findViewById<RelativeLayout>(R.id.rly_erv_empty))
        findViewById<EmptyRecyclerView>(R.id.rv_content).adapter = adapter
        findViewById<EmptyRecyclerView>(R.id.rv_content).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .space(0)
                .build()
        )
        // Both handlers are empty, so tapping or long-pressing a row does nothing on this screen.
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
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

    /**
     * 获取layout资源id
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_logistics
    }
}
