/*
 * Shows the group-buy entries of one GoodsDetail passed in through the intent, redraws that list
 * every second, and lets the user join an entry through an option popup that leads to order
 * submission. startThis stores the detail under the "data" key that init reads back. init then
 * builds the list view and, only if the detail carries a group, fills the adapter and starts a
 * Timer. The timer is cancelled in onStop and onDestroy and rebuilt in onRestart. A successful
 * order returned under code_add_group is passed up to this screen's own caller before it finishes.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.brasato.cons.cache.AppCache
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.GoodsGroupAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.GoodsDetail
import com.brasato.jinhuiaimall.model.GoodsModel
import com.brasato.jinhuiaimall.utils.option.OnItemClickForOptionListener
import com.brasato.jinhuiaimall.utils.option.OptionShow

import java.util.Timer
import java.util.TimerTask

class GoodsGroupActivity : BaseActivity2() {
    /**
     * Read from the intent in init, and checked for null before the list is filled or a popup is
     * shown.
     */
    var data: GoodsDetail? = null
    /**
     * Stays null when the detail has no group, and onRestart uses that to decide whether to start
     * the per-second refresh again.
     */
    var groupTimer: GroupTimer? =null
    private var timer: Timer? = null
    var voiceView: ImageView? = null
    val model = GoodsModel()
    val adapter = GoodsGroupAdapter()

    companion object{
        // The caller receives this code in its onActivityResult, with RESULT_OK when a group order
        // started here succeeded.
        fun startThis(activity: Activity,data: GoodsDetail, code: Int){
            val intent= Intent(activity,GoodsGroupActivity::class.java)
            intent.putExtra("data",data)
            activity.startActivityForResult(intent,code)
        }
    }

    override fun getLayoutId() = R.layout.activity_goods_group

    override fun needImmersion() = true

    override fun statusBarLight() = false

    override fun immersionStatusBarView(): View = findViewById(R.id.view_statusBar)

    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_title_goods_group)
        data = intent.getSerializableExtra("data") as GoodsDetail
        initView()
        initData()
    }

    private fun initData() {
        if (data != null) {
            if (data!!.group!=null) {
                adapter.clear()
                adapter.addDataRange(data!!.group!!.lists)
                groupTimer = GroupTimer()
                // The first tick comes after one second, then one every second; each tick only
                // asks the adapter to redraw the rows it already holds.
                timer = Timer().apply { schedule(groupTimer, 1000, 1000) }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        groupTimer?.cancel()
        timer?.cancel()
    }

    override fun onStop() {
        super.onStop()
        // A cancelled Timer or TimerTask cannot be scheduled again, so the refresh stops here and
        // onRestart has to create new ones.
        groupTimer?.cancel()
        timer?.cancel()
    }

    override fun onRestart() {
        super.onRestart()
        if (groupTimer != null) {
            groupTimer = GroupTimer()
            // A delay of 0 redraws as soon as the screen returns, because the list was not
            // refreshed while stopped.
            timer = Timer().apply { schedule(groupTimer, 0, 1000) }
        }
    }

    /**
     * 每秒刷新一次列表
     */
    inner class GroupTimer : TimerTask() {
        override fun run() {
            // run executes on the Timer's background thread, but adapter updates must happen on
            // the UI thread.
            runOnUiThread {
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun initView(){
        findViewById<EmptyRecyclerView>(R.id.rv_content).setEmptyView(findViewById(R.id.rly_erv_empty))
        findViewById<EmptyRecyclerView>(R.id.rv_content).adapter = adapter
        findViewById<EmptyRecyclerView>(R.id.rv_content).addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .space(Dp2PxUtil.dip2px(mContext, 5f)).build())
        findViewById<EmptyRecyclerView>(R.id.rv_content).layoutManager=object : LinearLayoutManager(mContext){
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        adapter.setOnItemClickListener(object : OnItemClickListener2{
            override fun onItemClick(view: View, position: Int) {
                // The position indexes the adapter's data range of GroupGroup items.
                addGroup(adapter.getDataRange().get(position).id)
            }
            override fun onItemLongClick(view: View, position: Int) {
            }
        })
    }


    val code_add_group = 101
    /**
     * id is the tapped group's id; it is passed to SubmitOrderActivity unchanged, together with
     * the quantity chosen in the popup.
     */
    private fun addGroup(id: String) {
        if (data!= null){
            OptionShow.showPop(data!!, OptionShow.choose_type_add_group,id,false,0, findViewById<TextView>(R.id.tv_title),this,
                    object : OnItemClickForOptionListener {
                        override fun pay(number: Int, status: Int, group_id: String) {
                            SubmitOrderActivity.startThis(
                                    this@GoodsGroupActivity,
                                    data!!,
                                    number,
                                    AppCache.goods_type_group,
                                    "",
                                    id,
                                    code_add_group)
                        }
                    })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the order started from addGroup counts here. The parameter named data is the
        // returned intent, not the GoodsDetail field.
        if (resultCode == RESULT_OK && requestCode == code_add_group) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

}
