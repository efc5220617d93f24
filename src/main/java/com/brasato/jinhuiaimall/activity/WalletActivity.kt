/*
 * Shows a wallet balance and two paged record lists, income tagged "in" and spending tagged "out",
 * each on its own ViewPager page tied to a tab. initNavigation builds each page and stores its
 * adapter, pull layout, view and title in parallel lists indexed by tab position, in the same
 * order as data_type. Selecting a tab, pulling a list or coming back from a top-up calls getData,
 * which asks WalletModel for one page. On success it appends that page to the tab's adapter and
 * updates the balance string that gates withdrawal. current_position and status name the tab that
 * every load and refresh acts on.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.brasato.cons.base.MoreData
import com.brasato.cons.base.ThePagerAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.entity.TabType
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.FullyLinearLayoutManager
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.pullableview.PullToRefreshLayout
import com.brasato.cons.view.tablayout.TabLayoutText
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.WalletRecordAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.WalletRecord
import com.brasato.jinhuiaimall.model.WalletModel

import kotlinx.android.synthetic.main.activity_wallet.*
import kotlinx.android.synthetic.main.layout_view_pager_wallet_record.view.*

import org.json.JSONException
import org.json.JSONObject

class WalletActivity : BaseActivity2() {
    /**
     * Filled by initNavigation with one layout per tab, so it must run before getData or
     * getDataAgain index into it.
     */
    lateinit var pullToRefreshLayouts: MutableList<PullToRefreshLayout>
    private var mInflater: LayoutInflater? = null
    /**
     * Request code that onClickTopUp sends and that onActivityResult checks before reloading.
     */
    val code_getdata_again = 101
    private var current_position: Int = 0

    val model = WalletModel()
    private val data_type = mutableListOf<TabType>()
    /**
     * Starts empty, so neither tag "in" nor "out" matches it on the first build and
     * current_position stays 0; afterwards it mirrors status.
     */
    private var tag_value = ""
    /**
     * Tag of the selected tab, sent to the model as the record type.
     */
    private var status = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A top-up or withdrawal started with code_getdata_again reloads the records and balance
        // only when it returns RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == code_getdata_again) {
            getDataAgain()
        }
    }

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun getLayoutId(): Int = R.layout.activity_wallet

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun init() {
        super.init()
        tv_right.visibility = View.VISIBLE
        tv_right.text = "提现记录"
        tv_right.setOnClickListener {
            launchActivityForLogin(WalletRecordActivity::class.java)
        }
        initData()
    }

    private fun initData() {
        data_type.clear()
        data_type.add(TabType("收入明细", "in"))
        data_type.add(TabType("支出明细", "out"))
        initNavigation()
    }

    /**
     * Raw "balance" text from the last successful load, whichever tab made it; it stays empty
     * until then, and withdrawal is refused while it is empty.
     */
    var balance = ""

    fun onClickOut(view: View) {
        if(balance.length>0){
            WalletWithdrawalActivity.startThis(this, balance, true)
        }else{
            showToast("暂无提现金额")
        }
    }

    fun onClickTopUp(view: View) {
        launchActivityForLoginAndResult(WalletTopUpActivity::class.java, code_getdata_again)
    }

    private fun initNavigation() {
        mInflater = LayoutInflater.from(mContext)
        pullToRefreshLayouts = ArrayList()

        for (i in 0 until data_type.size) {
            titles.add(data_type[i].name)
            // Each tab inflates its own page, so its empty view, list and pull layout are separate
            // from the other tab's.
            val mViewPagerContent = mInflater!!.inflate(R.layout.layout_view_pager_wallet_record, null)
            mViewList.add(mViewPagerContent)

            val rly_erv_empty = mViewPagerContent.ll_empty_data

            val rv_content = mViewPagerContent.rv_content
            val swipeRefreshLayout = mViewPagerContent.swipeRefreshLayout
            pullToRefreshLayouts.add(swipeRefreshLayout)


            setView(rv_content, rly_erv_empty, i)

            // Both callbacks load current_position with the current status rather than the loop
            // index i, so a pull acts on whichever tab is selected at that moment.
            swipeRefreshLayout.setOnRefreshListener(object : PullToRefreshLayout.OnRefreshListener {
                override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout) {
                    getData(current_position, 1, status, swipeRefreshLayout)
                }

                override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout) {
                    getData(current_position, 2, status, swipeRefreshLayout)
                }
            })

            val tabtype = data_type[i]
            val value_name = tabtype.name
            val value_tag = tabtype.tag
            if (tag_value == value_tag) {
                current_position = i

                tl_navigation.addTab(tl_navigation.newTab().setText(value_name).setTag(value_tag), true)
            } else {
                tl_navigation.addTab(tl_navigation.newTab().setText(value_name).setTag(value_tag))
            }
        }


        tl_navigation.addOnTabSelectedListener(object : TabLayoutText.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayoutText.Tab) {
                if (isOneB) {
                    // First selection: reselect the remembered tab once the layout is ready
                    Handler().postDelayed({
                        tl_navigation.getTabAt(current_position)!!.select()
                        isOneB = false
                    }, 100)
                } else {
                    current_position = tab.position
                }

                tab.setCustomView(null)
                tab.customView = tl_navigation.getTabViewTrue(titles.get(current_position))
                status = data_type[current_position].tag

                tag_value = status

                // Load each page only the first time it is shown
                var isCon = false
                for (position in positions) {
                    if (position == current_position) {
                        isCon = true
                    }
                }
                if (!isCon) {
                    getData(current_position, 0, status, pullToRefreshLayouts[current_position])
                    positions.add(current_position)
                }

            }

            override fun onTabUnselected(tab: TabLayoutText.Tab) {
                if (isOneB) {
                    tab.setCustomView(null)
                    tab.customView = tl_navigation.getTabViewFalse(titles.get(0))
                } else {
                    tab.setCustomView(null)
                    tab.customView = tl_navigation.getTabViewFalse(titles.get(current_position))
                }

            }

            override fun onTabReselected(tab: TabLayoutText.Tab) {

            }
        })

        // The pager pages and the tab titles come from the same lists filled in the loop above, so
        // page n and tab n refer to the same record type.
        view_pager.adapter = ThePagerAdapter(mViewList, titles)
        tl_navigation.setupWithViewPager(view_pager)
    }

    /**
     * True until the first selection's delayed reselect runs; while true, onTabSelected leaves
     * current_position unchanged.
     */
    private var isOneB = true
    /**
     * Tab positions whose first page has already been requested; getDataAgain empties it.
     */
    private val positions = ArrayList<Int>()

    private fun setView(rv_content: EmptyRecyclerView, rl_no_data: RelativeLayout, position: Int) {
        val adapter = WalletRecordAdapter()
        // Position 0 is the "in" tab, so its adapter gets "+"; the "out" tab gets "-".
        if (position == 0) {
            adapter.setType("+")
        } else {
            adapter.setType("-")
        }
        // Appended in tab order, so adapter[i] belongs to the list on page i.
        this.adapter.add(adapter)
        val layoutManager = FullyLinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL
        layoutManager.isSmoothScrollbarEnabled = true

        rv_content.layoutManager = layoutManager
        rv_content.isNestedScrollingEnabled = false

        rv_content.setEmptyView(rl_no_data)
        rv_content.adapter = adapter
        rv_content.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext).color(0).space(0).build())
        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {

            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
    }

    /**
     * refreshState is 0 for a first load, 1 for a pull-to-refresh and 2 for load-more. For
     * example, a pull on the "out" tab passes 1, so it requests page 1, while a load-more there
     * requests that adapter's nextPage. Only state 0 shows the loading dialog.
     */
    private fun getData(position: Int, refreshState: Int, typeStatus: String, swipeRefreshLayout: PullToRefreshLayout) {
        val orderAdapter = adapter[position]
        val pageNum = when (refreshState) {
            1, 0 -> 1L
            else -> orderAdapter.nextPage
        }

        // When this returns true, nothing is sent: no dialog is shown and the refresh state is not
        // reset.
        if (model.getWalletRecordData(pageNum, typeStatus)) {
            return
        }

        if (refreshState == 0) {
            showLoadingDialog()
        }

        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {

                // Runs before parsing, so the pull layout is reset even if the body cannot be
                // parsed.
                setRefreshState(orderAdapter, swipeRefreshLayout, refreshState, true)
                val data = bean.data

                val moreData = MoreData<WalletRecord>()
                // If data is not a JSON object, the exception is caught and moreData keeps its
                // defaults, which are still passed to addPage.
                try {
                    val jsonObject = JSONObject(data)
                    val total_page = jsonObject.optLong(AppCache.total_page)
                    moreData.count = total_page
                    val list = jsonObject.optString(AppCache.lists)
                    val list1 = GsonUtil.getObjectList(list, WalletRecord::class.java)
                    moreData.list = list1
                    // Tells the pull layout the total page count, together with setCurrentPage
                    // below.
                    swipeRefreshLayout.setTotlePage(total_page)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                orderAdapter.addPage(moreData)
                swipeRefreshLayout.setCurrentPage(pageNum)

                try {
                    // The body is parsed a second time for the balance. A missing key gives an
                    // empty string, which makes onClickOut refuse withdrawal.
                    balance = JSONObject(bean.data).optString("balance", "")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                tv_price.text = balance
            }

            override fun onFailed(bean: ResponseBean) {
                setRefreshState(orderAdapter, swipeRefreshLayout, refreshState, false)
            }
        })

    }

    private val adapter = mutableListOf<WalletRecordAdapter>()

    private val mViewList = mutableListOf<View>()
    private val titles = mutableListOf<String>()

    /**
     * Marks every tab as not loaded, so the current tab reloads now and the other tab reloads the
     * next time it is selected.
     */
    private fun getDataAgain() {
        positions.clear()
        getData(current_position, 0, status, pullToRefreshLayouts[current_position])
    }

}
