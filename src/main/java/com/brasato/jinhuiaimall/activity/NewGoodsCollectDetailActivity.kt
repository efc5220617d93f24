/*
 * Shows the details of one new-goods collection record. init reads the record id from the
 * launching intent under content_tag and asks NewGoodsCollectModel for it. On success it fills the
 * text fields, and a three-column image grid when there are images, from the parsed
 * NewGoodsCollectDetail. Each request is two calls in order: the model's request method with the
 * id, then getResult with a callback. The image adapter is a field shared by the response handler
 * and the grid's click listener, which opens an image pager over the adapter's current data.
 */
package com.brasato.jinhuiaimall.activity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.brasato.cons.adapter.ImgAdapter
import com.brasato.cons.base.BasicActivity
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.view.ImagPager.ImagPagerUtil
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.FullyGridLayoutManager
import com.brasato.cons.view.Recycler.SpaceItemDecoration_gridview3
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.NewGoodsCollectDetail
import com.brasato.jinhuiaimall.model.NewGoodsCollectModel

class NewGoodsCollectDetailActivity : BaseActivity2() {

    /**
     * Kept as a field so the click listener set up in initImgView can pass the adapter's current
     * dataRange to the image pager.
     */
    val adapter_img = ImgAdapter()

    val model = NewGoodsCollectModel()

    /**
     * Record id taken from the intent. It is an empty string when the extra is missing, and that
     * value is still passed to the model.
     */
    var id: String = ""

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun init() {
        super.init()

        findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_title_new_goods_collect_detail)
        id = intent.getStringExtra(content_tag) ?: ""
        initData()
    }

    private fun initData() {
        // A true result from the model ends the method here, before the loading dialog is shown,
        // so no dialog is left open without a callback to dismiss it.
        if (model.getNewGoodsCollectDetail(id)){
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // If parsing gives null, no view changes; the dialog has already been dismissed
                // above.
                val data = GsonUtil.instance.fromJson(bean.data, NewGoodsCollectDetail::class.java)
                if (data != null){
                    findViewById<TextView>(R.id.et_name).text = data.name
                    findViewById<TextView>(R.id.et_company).text = data.company
                    findViewById<TextView>(R.id.et_option).text = data.option_name
                    findViewById<TextView>(R.id.et_time).text = data.effect_time
                    findViewById<TextView>(R.id.et_number).text = data.need_num
                    findViewById<TextView>(R.id.et_price).text = data.price
                    findViewById<TextView>(R.id.et_content).text = data.remark
                    findViewById<TextView>(R.id.et_reply).text = data.replay
                    // The grid is only set up when the record has images, so this code attaches no
                    // adapter or layout manager for a record without images. Calling clear before
                    // addDataRange stops a second response from appending its images after the
                    // first one's.
                    if (!data.images.isNullOrEmpty()){
                        val rv_img = findViewById<EmptyRecyclerView>(R.id.rv_content_img)
                        initImgView(rv_img, mContext)
                        adapter_img.clear()
                        adapter_img.addDataRange(data.images)
                    }

                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    private fun initImgView(rv_img: EmptyRecyclerView, context: Context) {
        rv_img.adapter = adapter_img

        // Rows are spaced by a transparent 8dp divider, and the grid decoration below draws with
        // shape_item_ge.
        rv_img.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .color(Color.TRANSPARENT)
                .space(Dp2PxUtil.dip2px(context, 8f))
                .build())
        // The !! throws if the drawable resource cannot be loaded.
        val drawable: Drawable = ContextCompat.getDrawable(context, R.drawable.shape_item_ge)!!
        val decoration_gridview = SpaceItemDecoration_gridview3(context, 0, 10);
        decoration_gridview.setDrawable(drawable)
        rv_img.addItemDecoration(decoration_gridview)

        // Three images per row, with vertical scrolling reported as always allowed.
        rv_img.layoutManager = object : FullyGridLayoutManager(context, 3){
            override fun canScrollVertically(): Boolean {
                return true
            }
        }

        adapter_img.setOnItemClickListener(object : OnItemClickListener2{
            override fun onItemClick(view: View, position: Int) {
                // The cast throws a ClassCastException unless the context passed in is a
                // BasicActivity. The pager opens at the tapped index, and its caption text is set
                // to empty.
                val imgUtil = ImagPagerUtil(context as BasicActivity, adapter_img.dataRange, position)
                imgUtil.contentText = ""
                imgUtil.show()
            }

            override fun onItemLongClick(view: View, position: Int) {
            }

        })
    }

    override fun getLayoutId() = R.layout.activity_new_goods_collect_detail

    override fun needImmersion() = true

    override fun statusBarLight() = false

}
