/*
 * Shows a list of reviews in which each Evaluation, chosen by its id, becomes one of three row
 * types: a full review, a "more" button row or an empty-state row. setData toggles three sections
 * to match the type. For real reviews it fills the avatar, name, time, text, reply and stars, and
 * on the last row it hides the bottom divider. Each holder owns a nested three-column image grid
 * that is set up on first use and refilled on every bind. Tapping a thumbnail opens a pager over
 * that review's images.
 */
package com.brasato.jinhuiaimall.adapter

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brasato.cons.adapter.ImgAdapter
import com.brasato.cons.base.BaseHolder
import com.brasato.cons.base.BaseMoreDataAdapter
import com.brasato.cons.cache.AppCache
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.StarShow
import com.brasato.cons.utils.TimeUtil
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.SpaceItemDecoration_gridview3
import com.brasato.cons.view.Recycler.FullyGridLayoutManager
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.ImagPager.ImagPagerUtil
import com.brasato.cons.base.BasicActivity
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.entity.Evaluation

class EvaluationAdapter : BaseMoreDataAdapter<Evaluation>() {


    override fun getHolder(itemView: View): BaseHolder<*> {
        return ViewHolder(itemView)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.layout_evaluation_item
    }

    inner class ViewHolder(view: View) : BaseHolder<Evaluation>(view) {

        val iv_img: ImageView = view.findViewById(R.id.iv_img) as ImageView
        val tv_name: TextView = view.findViewById(R.id.tv_name) as TextView
        val tv_time: TextView = view.findViewById(R.id.tv_time) as TextView
        val tv_star: TextView = view.findViewById(R.id.tv_star) as TextView
        val tv_content: TextView = view.findViewById(R.id.tv_content) as TextView
        val rly_reply: LinearLayout = view.findViewById(R.id.rly_reply) as LinearLayout
        val tv_reply: TextView = view.findViewById(R.id.tv_reply) as TextView
        val lly_star: LinearLayout = view.findViewById(R.id.lly_star) as LinearLayout
        val tv_more: TextView = view.findViewById(R.id.tv_more) as TextView
        val lly_no_content: LinearLayout = view.findViewById(com.brasato.cons.R.id.lly_no_content) as LinearLayout
        val lly_content: LinearLayout = view.findViewById(R.id.lly_content) as LinearLayout
        val rv_img: EmptyRecyclerView = view.findViewById(R.id.rv_img)
        val view_bom: View = view.findViewById(R.id.view_bom) as View
        /**
         * Each holder has one image adapter, reused across binds. Its contents are replaced each
         * time a review with images is bound.
         */
        val adapter_img = ImgAdapter()

        override fun setData(data: Evaluation) {
            val context = iv_img.context
            // Ids -1 and -2 mark placeholder rows rather than real reviews. -1 shows only tv_more,
            // whose tap reports onItemClick with this row's position. -2 shows only the
            // empty-state layout.
            if (data.id == -1) {
                lly_content.visibility = View.GONE
                tv_more.visibility = View.VISIBLE
                lly_no_content.visibility = View.GONE
                tv_more.setOnClickListener { onItemClickListener2.onItemClick(tv_more, layoutPosition) }
            } else if (data.id == -2) {
                lly_content.visibility = View.GONE
                tv_more.visibility = View.GONE
                lly_no_content.visibility = View.VISIBLE
            } else {
                lly_content.visibility = View.VISIBLE
                tv_more.visibility = View.GONE
                lly_no_content.visibility = View.GONE
                //设置头像
                GlideUtils.getInstance().loadImage(iv_img, data.avatar, R.mipmap.ic_head, AppCache.circle, context)
                //设置名字
                tv_name.text = data.name
                //设置时间
                tv_time.text = TimeUtil.getDate(data.createtime)
                //设置评论内容
                tv_content.text = data.content
                //设置评论图片
                val images = data.images
                if (images != null && images.size > 0) {
                    rv_img.visibility = View.VISIBLE
                    // The null check means setup runs only on the first bind. Calling initImgView
                    // again would stack another pair of item decorations on every rebind.
                    if (rv_img.adapter == null) initImgView(rv_img, context)
                    adapter_img.clear()
                    adapter_img.addDataRange(data.images)
                    // Handler() uses the current thread's looper. The refresh therefore runs on
                    // the binding thread 500 ms later, after the new images are already in the
                    // adapter.
                    Handler().postDelayed({ adapter_img.notifyDataSetChanged() }, 500)
                }else{
                    rv_img.visibility = View.GONE
                }
                //设置回复
                if (!TextUtils.isEmpty(data.reply)) {
                    rly_reply.visibility = View.VISIBLE
                    tv_reply.text = data.reply
                } else {
                    rly_reply.visibility = View.GONE
                }
                //设置星星
                if (data.score != null && data.score.isNotEmpty()) {
                    // score is parsed with toInt, so it must hold a whole number. A score of "4"
                    // passes 4 for both star arguments and also shows "4" as text.
                    StarShow.setStar(lly_star, data.score.toInt(), data.score.toInt(), 12f, 12f)
                    tv_star.text = data.score
                } else {
                    // A null or empty score resets both the stars and the text, so a recycled row
                    // carries nothing over from its previous review.
                    StarShow.setStar(lly_star, 0, 0, 12f, 12f)
                    tv_star.text = ""
                }


            }
            // This runs for every row type. With 5 items, position 4 equals dataRange.size - 1 and
            // hides view_bom, while positions 0 to 3 keep it visible.
            if (layoutPosition == dataRange.size - 1) {
                view_bom.visibility = View.GONE
            } else {
                view_bom.visibility = View.VISIBLE
            }
        }


        /**
         * Attaches the holder's image adapter and adds an 8 dp transparent horizontal divider. It
         * also adds a grid spacing decoration drawn with shape_item_ge, lays images out three per
         * row and routes thumbnail taps to an image pager.
         */
        private fun initImgView(rv_img: EmptyRecyclerView, context: Context) {
            rv_img.adapter = adapter_img
            rv_img.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                    .color(Color.TRANSPARENT)
                    .space(Dp2PxUtil.dip2px(context, 8f))
                    .build())
            val drawable = ContextCompat.getDrawable(context, R.drawable.shape_item_ge)
            val decoration = SpaceItemDecoration_gridview3(context, 0, 10)
            // The !! makes the call throw if the drawable cannot be loaded, before the decoration
            // is added.
            decoration.setDrawable(drawable!!)
            rv_img.addItemDecoration(decoration)
            val layoutManager = object : FullyGridLayoutManager(context, 3) {
                override fun canScrollVertically(): Boolean {
                    return true
                }
            }
            rv_img.layoutManager = layoutManager
            adapter_img.setOnItemClickListener(object : OnItemClickListener2 {
                override fun onItemClick(view: View, position: Int) {
                    // The context is cast to BasicActivity, so the list must be hosted in one or
                    // the tap throws. The pager receives the adapter's current image list and
                    // opens at the tapped index.
                    ImagPagerUtil(context as BasicActivity, adapter_img.dataRange, position).show()
                }

                override fun onItemLongClick(view: View, position: Int) {}
            })
        }
    }


}
