/*
 * Runs the checkout screen for one order: it reads a PayInfo from the launching intent, shows its
 * amounts, and lets the user pick a pay type (1, 2 or 3) and coupons before paying. Coupons are
 * picked in CouponChooseActivity under request code 102, and the result is applied or withdrawn on
 * the server through CouponModel, whose response replaces payInfo and redraws the amounts. Paying
 * goes through PayModel; for types 1 and 2 the returned pay_data is handed to PayUtil, and the
 * outcome comes back later as a broadcast with action AppCache.wx_appok. Type 3 needs a password
 * dialog first and finishes as soon as the server succeeds. The shared state is payInfo,
 * current_coupon and pay_type, and each exit path shown sets RESULT_OK before finishing.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brasato.cons.base.BasicActivity
import com.brasato.cons.cache.AppCache
import com.brasato.cons.entity.User
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.DoubleUtil
import com.brasato.cons.utils.FloatUtil
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.StringUtil
import com.brasato.cons.utils.alertDialog.DefaultPopUtil
import com.brasato.cons.utils.alertDialog.OnAlertDialogListener
import com.brasato.cons.utils.pay.PayUtil
import com.brasato.cons.view.pwdEdit.InputPwdDialog
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.Coupon
import com.brasato.jinhuiaimall.entity.PayInfo
import com.brasato.jinhuiaimall.model.CouponModel
import com.brasato.jinhuiaimall.model.PayModel
import com.brasato.jinhuiaimall.model.UserInfoModel
import org.json.JSONObject

class PayActivity: BaseActivity2() {

    /**
     * Request code whose OK result makes onActivityResult finish this screen with RESULT_OK.
     */
    val code_reture = 101


    /**
     * Request code passed to CouponChooseActivity and matched in onActivityResult.
     */
    val code_choose_coupon = 102


    /**
     * Used only by pay(); its getResult callback receives the payment response.
     */
    val model=PayModel()

    /**
     * Null until init reads the extra; replaced by the server's response after each successful
     * coupon use or cancel.
     */
    var payInfo: PayInfo?=null

    override fun getLayoutId(): Int {
        return R.layout.activity_pay
    }

    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar)
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    /**
     * Coupons returned by the chooser; the first entry's id is the one cancelled when the choice
     * is cleared or payment is cancelled.
     */
    var current_coupon: MutableList<Coupon> = mutableListOf()
    /**
     * 1微信 2支付宝 3余额
     */
    var pay_type=1

    /**
     * Selects the type string sent to the chooser: "2" when true, "1" otherwise.
     */
    var isOrder=false

    /**
     * The receiver is registered before the extras are read; without a payInfo extra, setData is
     * skipped.
     */
    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_title).text=getString(R.string.app_title_pay)
        findViewById<LinearLayout>(R.id.lly_yue).visibility=View.VISIBLE






        registerBoradcastReceiver()
        initView()
        payInfo=intent.getParcelableExtra<PayInfo>("payInfo")
        isOrder=intent.getBooleanExtra("isOrder",false)
        if (payInfo!=null){
            setData()
        }

    }



    /**
     * Freight shown is the sum of both freights, e.g. control 5.0 plus circulation 3.5 gives 8.5
     * before StringUtil.doubleto2 formats it.
     */
    private fun setData(){
        if (payInfo!=null){
            findViewById<TextView>(R.id.tv_money).text=payInfo!!.pay_amount
            findViewById<TextView>(R.id.tv_money_liutong).text=payInfo!!.circulation_amount
            findViewById<TextView>(R.id.tv_money_kongxiao).text=payInfo!!.control_amount
            findViewById<TextView>(R.id.tv_money_freight).text= StringUtil.doubleto2(DoubleUtil.add(payInfo!!.control_freight,payInfo!!.circulation_freight))
            findViewById<TextView>(R.id.tv_money_coupon).text=payInfo!!.reduced_amount
        }
    }


    /**
     * Pay type 1 is the default, so its tag starts selected to match pay_type.
     */
    private fun initView(){
        findViewById<ImageView>(R.id.iv_pay_wx_tag).isSelected=true
        pay_type=1

    }

    fun onClickChooseCoupon(view: View){
        if (payInfo!=null){
            // current_coupon is sent back so the chooser can show the current picks.
            CouponChooseActivity.startThis(this,current_coupon as ArrayList<Coupon>,if(isOrder){"2"}else{"1"},payInfo!!.order_id,code_choose_coupon)
        }
    }

    /**
     * A CouponModel despite the name; it serves useCoupon and cancelPay.
     */
    val payModel=CouponModel()

    /**
     * Types 1 and 2 pay at once with an empty password, and any other type goes through
     * showPassword first.
     */
    fun onClickPay(view: View){
        if (payInfo!=null){
            when(pay_type){
                1,2->{
                    pay(pay_type,"")
                }
                else->{
                    showPassword()
                }
            }
        }
    }

    /**
     * Loads the user first; if the store has a non-empty pay_password, the dialog's entered text
     * is passed to pay, otherwise the user is sent to SecurityCenterActivity to set one.
     */
    private fun showPassword(){
        val model=UserInfoModel()
        // A true return stops here, before any loading dialog is shown.
        if (model.getUserInfo()){
            return
        }
        showLoadingDialog()
        model.getResult(object :ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val user=GsonUtil.instance.fromJson(bean.data,User::class.java)
                if (user?.store!=null && !user.store!!.pay_password.isNullOrEmpty()){
                    val dialog=InputPwdDialog(mContext)
                    dialog.setListener{
                        pay(pay_type,it)
                    }
                    dialog.show()
                }else{
                    showToast("请设置支付密码")
                    SecurityCenterActivity.startThis(this@PayActivity,true)
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    private var payBroadcastReceiver: PayBroadcastReceiver?=null

    /**
     * 注册广播接收器，接收支付操作的结果信息
     */
    private fun registerBoradcastReceiver() {
        payBroadcastReceiver=PayBroadcastReceiver()
        val desFilter = IntentFilter()
        desFilter.addAction(AppCache.wx_appok)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payBroadcastReceiver, desFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(payBroadcastReceiver, desFilter)
        }
    }


    /**
     * On success it finishes. On a cancel with coupons applied, it withdraws the first coupon with
     * showView false, so cancelPay finishes after the server replies. On a cancel without coupons,
     * it finishes directly.
     */
    inner class PayBroadcastReceiver:BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            val cancel=intent.getBooleanExtra("pay_cancel",false)
            if (!cancel) {
                showToast(getString(R.string.app_text_pay_successful))// 支付成功
                finishThis()
            }else if (current_coupon.isNotEmpty()){
                cancelPay(current_coupon[0].id,false)
            }else{
                finishThis()
            }
        }
    }

    /**
     * Unregisters only when a receiver exists, matching the registration in init.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (payBroadcastReceiver!=null){
            unregisterReceiver(payBroadcastReceiver)
        }
    }

    /**
     * Leaving needs confirmation; confirming still returns RESULT_OK to the caller.
     */
    override fun onBackPressed() {
        DefaultPopUtil.showPop(this,findViewById<TextView>(R.id.tv_title),"确认要离开收银台?","您的订单在提交订单后30分钟内未支付将被取消，请尽快完成支付",object :
            OnAlertDialogListener {
            override fun onConfirm() {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    /**
     * Same confirmation as the system back button.
     */
    override fun back(view: View) {
        DefaultPopUtil.showPop(this,findViewById<TextView>(R.id.tv_title),"确认要离开收银台?","您的订单在提交订单后30分钟内未支付将被取消，请尽快完成支付",object :
            OnAlertDialogListener {
            override fun onConfirm() {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    private fun finishThis(){
        setResult(Activity.RESULT_OK)
        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode== Activity.RESULT_OK) {
            if (requestCode == code_choose_coupon) {
                if (data != null) {
                    // With isData set, the new picks replace the list and are sent to the server.
                    // tv_money is first set locally to pay_amount minus the summed coupon prices,
                    // e.g. 100.00 with coupons of 10 and 5 shows 85. If the server call succeeds,
                    // setData overwrites that value.
                    if (data.getBooleanExtra("isData", false)) {
                        current_coupon = data.getSerializableExtra("coupon") as MutableList<Coupon>
                        setCoupon("")
                        var priceIn = 0f
                        for (coupon in current_coupon) {
                            priceIn += coupon.price.toFloat()
                        }
                        findViewById<TextView>(R.id.tv_money).text =StringUtil.doubleto2(FloatUtil.sub(payInfo?.pay_amount?.toFloat()?:0.00f,priceIn)).toString()
                    } else {
                        // The old id is read before clear(), because setCoupon needs it to
                        // withdraw that coupon on the server.
                        val oldCouponId=if(current_coupon.isNotEmpty()){current_coupon[0].id}else{""}
                        current_coupon.clear()
                        setCoupon(oldCouponId)
                        // Falls back to "0.00" when payInfo or its amount is null.
                        findViewById<TextView>(R.id.tv_money).text=payInfo?.pay_amount?:"0.00"
                    }
                }
            }else if (requestCode==code_reture){
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }


    /**
     * Only the first coupon flagged isChoose is applied. With none flagged and a non-empty old id,
     * that coupon is cancelled with showView true, so the screen stays open and redraws.
     */
    private fun setCoupon(old_coupon_id:String){
        val isResult=current_coupon.filter {
            it.isChoose
        }.toMutableList()

        if (isResult.isNotEmpty()){
            useCoupon(isResult[0].id)
        }else if (old_coupon_id.length>0){
            cancelPay(old_coupon_id,true)
        }
    }

    fun onClickForWx(view: View){
        setPayType(1)
    }

    fun onClickForZfb(view: View){
        setPayType(2)
    }

    fun onClickForYue(view: View){
        setPayType(3)
    }

    /**
     * Keeps the three tag images in step with pay_type, so exactly one matching tag is selected
     * for types 1 to 3.
     */
    fun setPayType(type:Int){
        pay_type=type
        findViewById<ImageView>(R.id.iv_pay_wx_tag).isSelected=pay_type==1
        findViewById<ImageView>(R.id.iv_pay_zfb_tag).isSelected=pay_type==2
        findViewById<ImageView>(R.id.iv_pay_yue_tag).isSelected=pay_type==3
    }

    /**
     * Sends an empty order id when payInfo is null. On success the response becomes the new
     * payInfo and is redrawn.
     */
    private fun useCoupon(coupon_id:String){
        if (payModel.useCoupon(payInfo?.order_id?:"",coupon_id)){
            return
        }
        showLoadingDialog()
        payModel.getResult(object :ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                payInfo=GsonUtil.instance.fromJson(bean.data, PayInfo::class.java)
                if (payInfo!=null){
                    setData()
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }


    /**
     * showView decides what happens after success: redraw when true and the response parses,
     * otherwise return RESULT_OK and finish. That second path is used by the receiver's cancel
     * case.
     */
    private fun cancelPay(old_coupon_id:String,showView: Boolean){
        if (payModel.cancelUseCoupon(payInfo?.order_id?:"",old_coupon_id)){
            return
        }
        showLoadingDialog()
        payModel.getResult(object :ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                payInfo=GsonUtil.instance.fromJson(bean.data, PayInfo::class.java)
                if (payInfo!=null && showView){
                    setData()
                }else{
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }


    /**
     * pay_pwd is empty for types 1 and 2. Failures only dismiss the loading dialog, so the user
     * stays on the screen and can retry.
     */
    internal fun pay(payType: Int,pay_pwd:String) {
        if (model.pay(payType,payInfo?.order_id?:"",pay_pwd)) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val json=JSONObject(bean.data)
                when (payType) {
                    1->{
                        // The boolean given to PayUtil separates type 1 (true) from type 2
                        // (false); completion then arrives through PayBroadcastReceiver.
                        PayUtil.getInstance(mContext).pay(json.optString("pay_data"),true)
                    }
                    2->{
                        PayUtil.getInstance(mContext).pay(json.optString("pay_data"),false)
                    }
                    // Type 3 has no separate step, so a successful response means payment is done.
                    3->{
                        showToast(getString(R.string.app_text_pay_successful))
                        finishThis()
                    }
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()

            }
        })
    }



    companion object {
        /**
         * Started for a result, so the caller learns through onActivityResult with the given code
         * when this screen closes.
         */
        fun startThis(activity: BasicActivity, payInfo: PayInfo,isOrder:Boolean,code:Int) {
            val intent=Intent(activity,PayActivity::class.java)
            intent.putExtra("payInfo",payInfo)
            intent.putExtra("isOrder",isOrder)
            activity.startActivityForResult(intent,code)
        }
    }
}
