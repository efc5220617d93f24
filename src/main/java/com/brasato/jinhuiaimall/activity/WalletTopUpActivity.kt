/*
 * Lets the user top up the wallet by entering an amount and choosing one of two payment channels.
 * The channel is held only as the selected state of two tag images, with the wx tag selected at
 * start. onClickPay reads that state, and submit checks the amount, asks WalletModel for an order
 * and passes the returned pay_info to PayUtil. Completion arrives later as a broadcast on the
 * AppCache.wx_appok action, registered in init and unregistered in onDestroy, which shows a
 * success toast and closes the screen.
 */
package com.brasato.jinhuiaimall.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.moneyInput.MoneyInput
import com.brasato.cons.utils.pay.PayUtil
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.model.WalletModel
import org.json.JSONObject

/**
 * 钱包充值
 */
class WalletTopUpActivity : BaseActivity2() {

    val model = WalletModel()
    /**
     * Held so onDestroy can unregister the same instance that init registered.
     */
    private var payBroadcastReceiver: PayBroadcastReceiver? = null

    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar) as View
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet_top_up
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }


    override fun init() {
        super.init()
        initData()

        val et = findViewById(R.id.et_money) as EditText
        MoneyInput.setTextChangedListener(et)

        registerBoradcastReceiver()
    }

    private fun initData() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_title_wallet_top_up)
        findViewById<ImageView>(R.id.iv_pay_wx_tag).isSelected = true
    }

    private fun registerBoradcastReceiver() { //  1.实例化BroadcastReceiver子类 &  IntentFilter
        val mBroadcastReceiver = PayBroadcastReceiver()
        payBroadcastReceiver = mBroadcastReceiver
        val intentFilter = IntentFilter()
        intentFilter.addAction(AppCache.wx_appok)
        //  2. 动态注册：调用Context的registerReceiver（）方法
        registerReceiver(mBroadcastReceiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        payBroadcastReceiver?.let { unregisterReceiver(it) }
        // Cleared so a repeated call finds nothing left to unregister.
        payBroadcastReceiver = null
    }

    override fun onBackPressed() {
        finishThis()
    }

    override fun back(view: View) {
        finishThis()
    }

    /**
     * Both back paths and a payment broadcast end here, so the caller gets RESULT_OK even when
     * nothing was paid.
     */
    private fun finishThis() {
        setResult(RESULT_OK)
        finish()
    }

    fun onClickForWx(view: View) {
        (findViewById(R.id.iv_pay_wx_tag) as ImageView).isSelected = true
        (findViewById(R.id.iv_pay_zfb_tag) as ImageView).isSelected = false
    }

    fun onClickForZfb(view: View) {
        (findViewById(R.id.iv_pay_wx_tag) as ImageView).isSelected = false
        (findViewById(R.id.iv_pay_zfb_tag) as ImageView).isSelected = true
    }

    /**
     * payType follows the selected tag: wx gives "wxpay" and zfb gives "alipay"; the two click
     * handlers keep exactly one tag selected.
     */
    fun onClickPay(view: View) {
        var payType = ""
        if ( (findViewById(R.id.iv_pay_wx_tag) as ImageView).isSelected) {
            payType = "wxpay"
        } else if ( (findViewById(R.id.iv_pay_zfb_tag) as ImageView).isSelected) {
            payType = "alipay"
        }
        submit(payType)
    }

    private fun submit(payType: String) {
        val money = (findViewById(R.id.et_money) as EditText).text.toString().trim()
        if(money.isEmpty()){
            showToast("请输入金额")
            return
        }
        // Compared in yuan: "0.5" stops here, while "1" and "12.30" pass.
        if(money.toFloat() < 1){
            showToast("最低充值金额为1元")
            return
        }

        // A true result ends submission before the dialog is shown or any callback is attached.
        if (model.topUpWalletPrice(money, payType)) {
            return
        }

        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                var obj = JSONObject(bean.data)
                // Only "wxpay" passes true to PayUtil; any other type, alipay included, passes
                // false.
                if ("wxpay" == payType) {
                    PayUtil.getInstance(mContext).pay(obj.optString("pay_info"), true)
                } else {
                    PayUtil.getInstance(mContext).pay(obj.optString("pay_info"), false)
                }
            }

            // On failure the dialog closes and the screen stays open for another try.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })

    }


    inner class PayBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // A missing pay_cancel extra counts as not cancelled, so a broadcast without it closes
            // the screen as a success.
            var cancel = intent.getBooleanExtra("pay_cancel", false)
            if(!cancel) {
                showToast(getString(R.string.app_text_pay_successful))
                finishThis()
            }
        }
    }
}
