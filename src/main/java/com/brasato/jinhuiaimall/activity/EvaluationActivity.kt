/*
 * Shows the evaluations for one item, identified by the id passed in the intent, as a single
 * pull-to-refresh list paged from GoodsModel. init reads the id, registers the activity itself as
 * the refresh listener, sets up the list and then loads page 1 with a loading dialog. Pulling down
 * or up calls getData with state 1 or 2. Each response is parsed into MoreData and appended to the
 * one EvaluationAdapter.
 */
package com.brasato.jinhuiaimall.activity

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.brasato.cons.base.MoreData
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.pullableview.PullToRefreshLayout
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.EvaluationAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.Evaluation
import com.brasato.jinhuiaimall.model.GoodsModel

import kotlinx.android.synthetic.main.activity_evaluation.*

import org.json.JSONException
import org.json.JSONObject

class EvaluationActivity : BaseActivity2(),
        PullToRefreshLayout.OnRefreshListener {
    private var adapter: EvaluationAdapter = EvaluationAdapter()
    val model =
            GoodsModel()
    /**
     * Item id read from the intent extra under content_tag. It is "" when the extra is absent, and
     * every request sends it.
     */
    var id: String = ""
    override fun immersionStatusBarView(): View {
        return view_statusBar
    }

    override fun init() {
        super.init()
        id = intent.getStringExtra(content_tag) ?: ""
        tv_title.text = getString(R.string.app_title_goods_evaluation)
        // The listener is set and the list is configured before initData runs, so the adapter is
        // already attached when the first page arrives.
        pullToRefreshLayout.setOnRefreshListener(this)
        initView()
        initData()
    }

    private fun initData() {
        getData(0)

    }

    private fun initView() {
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.adapter = adapter
        // The transparent divider adds a 5 dp gap, converted to pixels, between evaluations.
        rv_content.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(
                        mContext
                ).color(Color.TRANSPARENT).space(Dp2PxUtil.dip2px(mContext, 5f)).build()
        )
        // The anonymous layout manager reports the list as always vertically scrollable.
        rv_content.setLayoutManager(object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        })
        adapter.setOnItemClickListener(object : OnItemClickListener2 {

            override fun onItemClick(view: View, position: Int) {

            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })
    }


    private fun getData(refreshState: Int) {
        val currentPage: Long
        // States 0 and 1 request page 1; state 2 requests adapter.nextPage.
        if (refreshState == 1 || refreshState == 0) {
            currentPage = 1
        } else {
            currentPage = adapter.nextPage
        }
        // The return value of getEvaluationData is not checked, so the callback below is
        // registered on every call.
        model.getEvaluationData(currentPage, id)
        if (refreshState == 0)
            showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The refresh state is settled before parsing, so the pull layout updates even
                // when the JSON is malformed.
                setRefreshState(
                        adapter,
                        pullToRefreshLayout,
                        refreshState,
                        true
                )
                val more = MoreData<Evaluation>()
                try {
                    val jsonObject = JSONObject(bean.data)
                    val totalPage = jsonObject.optLong(AppCache.total_page)
                    more.count = totalPage
                    more.list = GsonUtil.getObjectList(
                            jsonObject.optString(AppCache.lists),
                            Evaluation::class.java
                    )
                    pullToRefreshLayout?.setTotlePage(totalPage)
                } catch (e: JSONException) {
                    // After a parse failure the default MoreData is still appended, and the total
                    // page count keeps its old value.
                    e.printStackTrace()
                }
                adapter.addPage(more)
                pullToRefreshLayout.setCurrentPage(currentPage)
            }

            override fun onFailed(bean: ResponseBean) {
                setRefreshState(
                        adapter,
                        pullToRefreshLayout,
                        refreshState,
                        false
                )
            }
        })
    }


    /**
     * Pull-down reloads page 1. The parameter is unused, and getData works on the layout from the
     * activity's own view.
     */
    override fun onRefresh(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(1)
    }

    override fun onLoadMore(pullToRefreshLayout: PullToRefreshLayout?) {
        getData(2)
    }

    override fun getLayoutId(): Int = R.layout.activity_evaluation
    override fun needImmersion(): Boolean = true
    override fun statusBarLight(): Boolean = false
}
