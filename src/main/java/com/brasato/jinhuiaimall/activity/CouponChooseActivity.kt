/*
 * Lets the user pick a coupon for the order identified by the "order_no" extra and hands the
 * choice back to the caller as an activity result. Callers launch it through startThis with
 * startActivityForResult, optionally passing coupons already chosen. On init, those extras are
 * read before getData runs, so earlier picks can be marked when the coupon list arrives. Tapping a
 * row leaves only that coupon marked and finishes at once. The no-coupon handler also finishes
 * with RESULT_OK but without the "isData" flag.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.CouponChooseAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.Coupon
import com.brasato.jinhuiaimall.model.CouponModel

import kotlinx.android.synthetic.main.activity_coupon_choose.*

import org.json.JSONObject

class CouponChooseActivity : BaseActivity2() {

    /**
     * Coupons chosen earlier, read from the intent only when have_choose is true; getData uses
     * them to pre-mark matching rows, matched by id.
     */
    private var choose_coupon: List<Coupon>? = null
    /**
     * Mirrors the "have_choose" extra, which startThis sets only when it was given a non-null
     * list.
     */
    var have_choose = false

    private var adapter = CouponChooseAdapter()
    val model = CouponModel()

    var position = ""
    var order_no = ""

    override fun immersionStatusBarView(): View {
        return view_statusBar
    }

    fun getChoose_coupon(): List<Coupon>? {
        return choose_coupon
    }

    fun setChoose_coupon(choose_coupon: List<Coupon>?) {
        this.choose_coupon = choose_coupon
    }

    override fun init() {
        super.init()

        tv_title.text = getString(R.string.app_title_coupon_choose)

        // Missing extras become empty strings, so order_no is never null when passed to the model.
        position = intent.getStringExtra("position") ?: ""
        order_no = intent.getStringExtra("order_no") ?: ""

        have_choose = intent.getBooleanExtra("have_choose",false)
        if(have_choose){
            // Read only under have_choose, because the cast would fail on a null extra.
            choose_coupon = intent.getSerializableExtra("choose_coupon") as ArrayList<Coupon>
        }

        initView()
        initData()
    }

    /**
     * Returns RESULT_OK with no "isData" or "coupon" extra; the caller can tell this apart from a
     * pick only by the missing flag.
     */
    fun onClickNoChooseCoupon(view : View){
        val intent = Intent()
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_coupon_choose
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun needImmersion(): Boolean {
        return true
    }

    private fun initData() {
        getData()
    }

    private fun initView() {

        (rv_content.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.setAdapter(adapter)
        rv_content.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .space(Dp2PxUtil.dip2px(mContext, 10f))
                .build()
        )

        rv_content.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }

        adapter.setOnItemClickListener(object : OnItemClickListener2{
            override fun onItemLongClick(view: View, position: Int) {

            }

            override fun onItemClick(view: View, position: Int) {
                // Clearing every mark first keeps selection single, so returnCoupon collects at
                // most one coupon. For example, with three rows and a tap on index 1, only row 1
                // ends up marked.
                for (item in adapter.dataRange){
                    item.isChoose = false
                }
                adapter.dataRange.get(position).isChoose = true
                adapter.notifyDataSetChanged()

                // Finishes right after the tap, so the redraw above is seldom seen.
                returnCoupon()
            }

        })
    }

    private fun getData() {
        // The request is set up on the model before getResult registers the callback that receives
        // its response.
        model.getCouponUseData(order_no)
        showLoadingDialog()
        model.getResult(object : ApiInterface {

            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // A missing lists key falls back to "[]", giving an empty list and showing the
                // empty view.
                val list = GsonUtil.getObjectList(JSONObject(bean.data).optString(AppCache.lists, "[]"), Coupon::class.java)

                // Compares each fetched coupon with every earlier pick. A fetched coupon whose id
                // matches any pick is marked, and ids not in the new list are silently dropped.
                if(choose_coupon != null){
                    list.forEach {
                        for (item in choose_coupon!!){
                            if(item.id == it.id){
                                it.isChoose = true
                            }
                        }
                    }
                }

                // Replaces the rows instead of appending, so a repeated load does not duplicate
                // coupons.
                adapter.clear()
                adapter.addDataRange(list)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Gathers every marked row. The result carries "isData" = true and the list only when
     * something is marked; otherwise it behaves like the no-coupon handler.
     */
    private fun returnCoupon() {

        val list = ArrayList<Coupon>()

        adapter.dataRange.forEach {
            if(it.isChoose){
                list.add(it)
            }
        }

        val intent = Intent()
        if(list.isNotEmpty()){
            intent.putExtra("isData",true)
            intent.putExtra("coupon", list);
        }

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        /**
         * The choose_coupon list is sent as a Serializable extra with have_choose. "position" and
         * "order_no" are always set, and code is the request code the caller's result handler
         * matches.
         */
        fun startThis(activity: Activity, choose_coupon: ArrayList<Coupon>?, position: String, order_no : String, code: Int) {
            val intent = Intent(activity, CouponChooseActivity::class.java)

            if(choose_coupon != null){
                intent.putExtra("have_choose",true)
                intent.putExtra("choose_coupon", choose_coupon);
            }

            intent.putExtra("position", position);
            intent.putExtra("order_no", order_no);

            activity.startActivityForResult(intent, code)
        }
    }

}
