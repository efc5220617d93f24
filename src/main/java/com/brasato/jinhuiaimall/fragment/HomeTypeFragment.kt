/*
 * Shows a three-level goods category browser: a horizontal top row, a vertical left column holding
 * the children of the chosen top entry, and a three-column grid holding the children of the chosen
 * left entry. getData loads the whole tree once, marks the first top entry and the first child of
 * every top entry as chosen, and fills all three adapters. Clicks on the top row and on the left
 * column refill the lists below them through the shared indices current_position_top and
 * current_position_left. A grid click opens GoodsTypeActivity with the top list and the clicked
 * entry.
 */
package com.brasato.jinhuiaimall.fragment

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.brasato.cons.base.BasicActivity
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.FullyGridLayoutManager
import com.brasato.cons.view.Recycler.FullyLinearLayoutManager
import com.brasato.cons.view.Recycler.SpaceItemDecoration_gridview3
import com.brasato.cons.view.Recycler.SpaceItemDecoration_listview
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.activity.GoodsTypeActivity
import com.brasato.jinhuiaimall.activity.NewsActivity
import com.brasato.jinhuiaimall.activity.SearchActivity
import com.brasato.jinhuiaimall.adapter.GoodsTypeOneAdapter
import com.brasato.jinhuiaimall.adapter.GoodsTypeTopAdapter
import com.brasato.jinhuiaimall.adapter.GoodsTypeTwoAdapter
import com.brasato.jinhuiaimall.base.BaseFragment2
import com.brasato.jinhuiaimall.entity.GoodsType
import com.brasato.jinhuiaimall.model.GoodsModel
import kotlinx.android.synthetic.main.fragment_home_type.*

class HomeTypeFragment : BaseFragment2() {

    // Stays null until a load succeeds; onResume and onHiddenChanged use null as the signal to
    // fetch again.
    var goodsType: List<GoodsType>? = null
    val model = GoodsModel()
    // Index into goodsType of the chosen top entry; current_position_left indexes that entry's
    // children.
    var current_position_top = 0
    var current_position_left = 0

    // These instances are replaced in initView, so getData and the click handlers work on the
    // adapters attached to the lists there.
    var adapterTop = GoodsTypeTopAdapter()
    var adapterOne = GoodsTypeOneAdapter()
    var adapterTwo = GoodsTypeTwoAdapter()

    // Adapters and listeners are set up here before onResume can call getData, so that the loaded
    // data lands in the attached adapters.
    override fun init() {
        initListener()
        initView()
    }


    private fun initListener() {

        /**搜索*/
        tv_type_search.setOnClickListener { launchActivity(SearchActivity::class.java) }
        /**消息*/
        iv_type_news.setOnClickListener {
            launchActivity(NewsActivity::class.java)
        }
    }

    // Hands the status bar placeholder view from this layout to the base class.
    override fun needNoImmersion(): Boolean = true

    override fun immersionStatusBarView(): View? = view_statusBar_type

    override fun onResume() {
        super.onResume()
        if (goodsType==null)
            getData()
    }

    private fun initView() {
        initTypeTop()
        initTypeOne()
        initTypeTwo()
    }


    /**
     * 页面重新显示时，若尚无分类数据则加载
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            if (goodsType==null)
                getData()
        }
    }

    private fun getData() {
        // Uses a new local GoodsModel, not the field model.
        val model = GoodsModel()
        model.getGoodsType()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                goodsType = GsonUtil.getObjectList(bean.data, GoodsType::class.java)
                // An empty list leaves all adapters unchanged, but goodsType is now non-null, so
                // no further fetch is made.
                if (goodsType!!.isNotEmpty()) {
                    // The loop variable shadows the field inside this loop.
                    for (goodsType in goodsType!!) {
                        //设置默认选中第一个子项
                        if (goodsType.children.isNotEmpty()) {
                            goodsType.children[0].isChoose = true
                        }
                    }
                    //设置默认选中第一个一级分类
                    goodsType!![0].isChoose = true

                    adapterTop.clear()
                    adapterTop.addDataRange(goodsType!!)

                    current_position_top = 0
                    adapterOne.clear()
                    adapterOne.addDataRange(goodsType!![current_position_top].children)

                    current_position_left = 0
                    adapterTwo.clear()
                    // A top entry with no children leaves the grid empty, which shows the empty
                    // view set in initTypeTwo.
                    if (goodsType!![current_position_top].children.isNotEmpty())
                        adapterTwo.addDataRange(goodsType!![current_position_top].children[current_position_left].children)
                }
            }

            // Nothing is stored on failure, so goodsType stays null and the next resume or show
            // retries.
            override fun onFailed(bean: ResponseBean) {
            }
        })
    }

    private fun initTypeTop() {
        val manager = FullyLinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        manager.isSmoothScrollbarEnabled = true
        rv_type_top.layoutManager = manager

        adapterTop = GoodsTypeTopAdapter()
        rv_type_top.adapter = adapterTop

        //设置分割线
        val decorationListview = SpaceItemDecoration_listview(mContext, 10)
        rv_type_top.addItemDecoration(decorationListview)

        adapterTop.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {

                // Keeps a single chosen top entry: clear every flag, set the clicked one, then
                // redraw.
                for (goodsType in adapterTop.dataRange) {
                    goodsType.isChoose = false
                }
                adapterTop.dataRange[position].isChoose = true
                adapterTop.notifyDataSetChanged()

                current_position_top = position
                adapterOne.clear()
                adapterOne.addDataRange(goodsType!![current_position_top].children)

                // Switching the top entry always resets the left selection to its first child, for
                // example clicking entry 2 shows children[0] of goodsType[2] in the grid.
                current_position_left = 0
                adapterTwo.clear()
                if (goodsType!![current_position_top].children.isNotEmpty())
                    adapterTwo.addDataRange(goodsType!![current_position_top].children[current_position_left].children)
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
    }

    private fun initTypeOne() {
        val manager = FullyLinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        manager.isSmoothScrollbarEnabled = true
        rv_type_one.layoutManager = manager

        adapterOne = GoodsTypeOneAdapter()
        rv_type_one.adapter = adapterOne

        //设置分割线
        rv_type_one.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .space(0)
                .build()
        )

        adapterOne.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {

                for (goodsType in adapterOne.dataRange) {
                    goodsType.isChoose = false
                }
                adapterOne.dataRange[position].isChoose = true
                adapterOne.notifyDataSetChanged()

                current_position_left = position
                adapterTwo.clear()
                // No emptiness check is needed here because the clicked position comes from a
                // child that is already shown.
                adapterTwo.addDataRange(goodsType!![current_position_top].children[current_position_left].children)


            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
    }

    private fun initTypeTwo() {
        // The column count 3 matches the 3 given to SpaceItemDecoration_gridview3 below; change
        // both together.
        val manager = FullyGridLayoutManager(mContext, 3)
        rv_type_two.layoutManager = manager
        adapterTwo = GoodsTypeTwoAdapter()
        // Nested scrolling is turned off for the grid.
        rv_type_two.setNestedScrollingEnabled(false)
        rv_type_two.adapter = adapterTwo
        // rly_erv_empty_type_two is shown in place of the grid whenever adapterTwo holds no items.
        rv_type_two.setEmptyView(
            rly_erv_empty_type_two
        )

        //设置分割线
        rv_type_two.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .space(0)
                .build()
        )
        val drawable = ContextCompat.getDrawable(mContext, R.drawable.shape_item_ge)
        val decorationGridview = SpaceItemDecoration_gridview3(mContext, 0, 3)
        decorationGridview.setDrawable(drawable!!)
        rv_type_two.addItemDecoration(decorationGridview)

        adapterTwo.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                // The current top and left entries are read from the adapters using the shared
                // indices; only the top list, the clicked grid entry and its position are passed
                // on.
                val goodsTypeTop = adapterTop.dataRange[current_position_top]
                val goodsTypeOne = adapterOne.dataRange[current_position_left]
                val goodsTypeTwo = adapterTwo.dataRange[position]
                // The top list is cast to ArrayList before being passed, and the host activity is
                // cast to BasicActivity.
                GoodsTypeActivity.startThis(
                    activity as BasicActivity,
                    adapterTop.dataRange as ArrayList<GoodsType>,
                    goodsTypeTwo,
                    position
                )
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
    }
    // Layout that supplies the views referenced through the synthetic imports.
    override fun getLayoutId(): Int = R.layout.fragment_home_type

}
