/*
 * Shows the user's points balance with a paged list of income or expense records, chosen by two
 * tabs. Every load goes through getData, which asks IntegralModel for one page of the current
 * type. On success it writes the score, stores total_page and hands the parsed records to the
 * adapter. refreshState tells the callers apart: 0 for first loads, tab switches and reloads
 * (loading dialog), 1 for pull-to-refresh and onRestart (list cleared first), and 2 for load-more
 * (rows appended). The inherited page and total_page are shared by all of these paths.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brasato.cons.base.MoreData
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.view.Recycler.FullyLinearLayoutManager
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.SwipeRefresh.SwipeRefreshLayout2
import com.brasato.cons.view.tablayout.TabLayout
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.IntegralRecordAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.IntegralRecord
import com.brasato.jinhuiaimall.model.IntegralModel
import com.scrollablelayout.ScrollableLayout
import kotlinx.android.synthetic.main.activity_integral.*
import org.json.JSONException
import org.json.JSONObject

/**
 * 我的积分页
 */
class IntegralActivity : BaseActivity2() {

    var adapter: IntegralRecordAdapter = IntegralRecordAdapter()
    val model: IntegralModel = IntegralModel()

    /**
     * These values are sent to the model as the record type and decide the sign the adapter shows;
     * currenr_type holds the value for the selected tab.
     */
    val type_in = "in"
    val type_out = "out"
    var currenr_type = type_in

    val CODE_GET_DATA_AGAIN = 101

    var url : String = ""
    var money : String = ""

    override fun immersionStatusBarView(): View = findViewById<View>(R.id.view_statusBar)

    override fun onRestart() {
        super.onRestart()
        // Returning to this screen reloads page 1 with refreshState 1, so the list is cleared and
        // not duplicated.
        page = 1
        getData(page, 1, currenr_type)
    }

    override fun init() {
        super.init()
        initView()
        initListener()
        initNavigation()
        initData()
    }

    private fun initListener() {
        swipe_layout_root.setColorSchemeResources(R.color.statusbar_bg, R.color.statusbar_bg2)
        sl_root.setOnScrollListener(object : ScrollableLayout.OnScrollListener {
            override fun onScroll(py: Int, px: Int) {
                // The outer pull-to-refresh works only while the scrollable layout is at its very
                // top, so pulling down mid-page scrolls instead of refreshing.
                swipe_layout_root.isEnabled =  py == 0
            }
        })
        swipe_layout_root.setOnRefreshListener( object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                page = 1
                getData(page,1, currenr_type)
            }
        })
    }

    fun onClickMall(view: View) {
        launchActivity(IntegralGoodsActivity::class.java)
    }

    private fun initData() {
        currenr_type = type_in
        getDataAgain()
    }

    private fun initView() {
        sl_root.getHelper().setCurrentScrollableContainer(rv_content);
        // The inner layout serves only for load-more: its refresh is disabled and given an empty
        // listener, which leaves refreshing to swipe_layout_root.
        swipe_layout.isEnabled = false
        swipe_layout.setOnRefreshListener { }
        swipe_layout.setOnLoadListener(object: SwipeRefreshLayout2.OnLoadListener{
            override fun onLoad() {
                // The page is advanced first and undone if it runs past the end. With total_page 3
                // and page 3, page becomes 4, fails the check, returns to 3, and loading stops. A
                // total_page of 0 also blocks loading.
                page++
                if (page <= total_page && total_page != 0){
                    getData(page,2,currenr_type)
                }else{
                    page--
                    swipe_layout.setLoading(false)
                }
            }
        })
        initContentView()
    }

    private fun initNavigation() {
        // Tab order matters: position 0 maps to income (in) and any other position maps to expense
        // (out) in onTabSelected.
        tl_navigation.addTab(tl_navigation.newTab().setText("收入明细"))
        tl_navigation.addTab(tl_navigation.newTab().setText("支出明细"))

        tl_navigation.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Old rows are cleared here because a state 0 success does not clear the adapter,
                // so the other type's records would otherwise stay on screen.
                adapter.clear()
                rv_content.scrollToPosition(0)
                if(tab.position == 0){
                    currenr_type = type_in
                }else{
                    currenr_type = type_out
                }
                page = 1
                getData(page, 0, currenr_type)
            }

        })
    }

    private fun getData(page: Int, refreshState: Int, type: String){
        // A true result skips the request before any loading dialog opens.
        if (model.getIntegralRecordData(type, page)){
            return
        }
        if (refreshState == 0) {
            showLoadingDialog()
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                setRefreshStateScrollable(adapter, swipe_layout_root, swipe_layout, refreshState, true)
                try {
                    val jObj = JSONObject(bean.data)
                    // A missing score shows empty text, and a missing total_page stores 0, which
                    // then blocks load-more.
                    money = jObj.optString("score","")
                    tv_integer.text = money
                    total_page = jObj.optInt("total_page",0)
                    setRefreshCurrentPageScrollable(total_page)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val data = MoreData<IntegralRecord>()
                try {
                    // The same data is parsed again for the list; if it is not valid JSON, both
                    // blocks only print the error and addPage still receives the untouched
                    // MoreData.
                    val jsonObject = JSONObject(bean.data)
                    data.count = jsonObject.optLong(AppCache.total_page)
                    data.list = GsonUtil.getObjectList(jsonObject.optString(AppCache.lists), IntegralRecord::class.java)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // The sign follows the type this request was made with, not the tab selected when
                // the response returns.
                if (type == type_in) adapter.setType("+") else adapter.setType("-")

                // Only state 1 clears before adding; states 0 and 2 add to whatever rows the
                // adapter already holds.
                if(refreshState == 1){
                    adapter.clear()
                }
                adapter.addPage(data)
            }

            override fun onFailed(bean: ResponseBean) {
                setRefreshStateScrollable(adapter, swipe_layout_root, swipe_layout, refreshState, false)
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (refreshState == 2 && this@IntegralActivity.page == page) {
                    this@IntegralActivity.page = page - 1
                }
            }

        })
    }

    private fun initContentView() {
        val linearLayoutManager = FullyLinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        linearLayoutManager.setSmoothScrollbarEnabled(true)
        rv_content.layoutManager = linearLayoutManager
        // A fresh adapter replaces the one from the field initializer; this one is attached to
        // rv_content and later filled by getData.
        adapter =  IntegralRecordAdapter()
        rv_content.adapter = adapter
        rv_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .space(0)
                .build())

        adapter.setOnItemClickListener(object : OnItemClickListener2{
            override fun onItemClick(view: View, position: Int) {

            }


            override fun onItemLongClick(view: View, position: Int) {
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for request code 101 reloads page 1 of the current type, with the
        // loading dialog.
        if(resultCode == Activity.RESULT_OK && requestCode == CODE_GET_DATA_AGAIN){
            getDataAgain()
        }
    }

    private fun getDataAgain(){
        page = 1
        getData(page, 0,currenr_type)
    }

    override fun getLayoutId(): Int = R.layout.activity_integral

    override fun needImmersion(): Boolean= true

    override fun statusBarLight(): Boolean = false
}
