/*
 * Lets the user withdraw wallet money to WeChat. The amount is checked first, and then a WeChat
 * auth request is sent. A broadcast carrying the auth code starts getAccessToken. Its openid goes
 * to showPassword, which loads the user and asks for the pay password, or sends the user off to
 * set one, before obtainMoney submits. money_out is the state carried from onClickOk to
 * obtainMoney, and api and the receiver exist only when isWx was passed. A successful submit, or
 * an OK result for request 101, returns RESULT_OK to the caller.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.brasato.cons.cache.AppCache
import com.brasato.cons.entity.User
import com.brasato.cons.entity.WxAccessToken
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.moneyInput.MoneyInput
import com.brasato.cons.view.pwdEdit.InputPwdDialog
import com.brasato.cons.view.pwdEdit.PayPwdEditText
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.model.AppModel
import com.brasato.jinhuiaimall.model.UserInfoModel
import com.brasato.jinhuiaimall.model.WalletModel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_wallet_withdrawal.*

/**
 * 钱包提现
 */
class WalletWithdrawalActivity : BaseActivity2() {
    companion object {
        /**
         * isWx must be true for the confirm button to work, because the WeChat api is only created
         * in init when it is set. Started for result 101, so the wallet (code_getdata_again)
         * reloads its balance after a withdrawal.
         */
        fun startThis(activity: Activity, money: String, isWx: Boolean) {
            val intent = Intent(activity, WalletWithdrawalActivity::class.java)
            intent.putExtra("money", money)
            intent.putExtra("isWx", isWx)
            activity.startActivityForResult(intent, 101)
        }
    }


    // Created only on the WeChat path; onDestroy uses its non-null value to decide whether
    // unregisterReceiver is needed.
    private var codeRroadcastReceiver: CodeRroadcastReceiver? = null
    var isWx = false
    // Stays null unless isWx is true, so the api!! call in onClickOk depends on that flag.
    var api: IWXAPI? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet_withdrawal
    }

    override fun immersionStatusBarView(): View {
        return view_statusBar
    }

    /**
     * 提现
     * 此功能仅支持微信
     */
    override fun init() {
        super.init()

        findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_title_wallet_withdrawal)

        // Defaults to false, so a caller that omits the extra gets neither the WeChat api nor the
        // receiver.
        isWx = intent.getBooleanExtra("isWx", false)

        if (isWx) {
            api = WXAPIFactory.createWXAPI(this, AppCache.wx_appid, true)

            api!!.registerApp(AppCache.wx_appid) // 将应用的appId注册到微信

            // 微信广播
            registerCodeBoradcastReceiver()
        }

        initData()
    }

    // Request code matched in onActivityResult; it is the same number startThis uses toward this
    // screen's own caller.
    val CODE_GET_DATA_AGAIN = 101

    var money: String = ""

    private fun initData() {
        // A missing extra becomes an empty string, so the check below falls back to the listener
        // without a balance argument.
        money = intent.getStringExtra("money") ?: ""

        if (!TextUtils.isEmpty(money)) {
            MoneyInput.setTextChangedListener(et_money, money.toDouble())
        } else {
            MoneyInput.setTextChangedListener(et_money)
        }
    }

    val model: WalletModel = WalletModel()
    // Holds the validated amount until the password is entered, since obtainMoney runs several
    // callbacks after onClickOk.
    var money_out: String = ""

    /**
     * 确认提现
     */
    fun onClickOk(view: View) {
        val moneyOut = et_money.text.toString().trim()

        if (!TextUtils.isEmpty(moneyOut)) {
            // Example: "0.5" shows the minimum-amount toast, while "1" or "12.30" proceeds;
            // toFloat throws if the field holds text that is not a number.
            if (moneyOut.toFloat() >= 1) {
                money_out = moneyOut

                //获取微信授权信息
                //点击跳转微信授权登录界面
                val req = SendAuth.Req()
                // With snsapi_userinfo WeChat returns an auth code, and the state string is echoed
                // back with the response.
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_dr"
                api!!.sendReq(req)
            } else {
                showToast("提现金额不少于1元")
            }
        } else {
            showToast("请输入提现金额")
        }
    }


    val appModel = AppModel()

    private fun showPassword(open_id: String) {
        val userModel = UserInfoModel()

        // When getUserInfo returns true the method returns before a callback is attached, so the
        // withdrawal goes no further.
        if (userModel.getUserInfo()) {
            return
        }

        showLoadingDialog()

        userModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()

                val data = GsonUtil.instance.fromJson(bean.data, User::class.java)
                // A missing store or an empty pay_password sends the user to the security center
                // instead of the password dialog.
                if (data?.store == null || data.store!!.pay_password.isNullOrEmpty()) {
                    showToast("请设置支付密码")

                    SecurityCenterActivity.startThis(this@WalletWithdrawalActivity, true)
                    return
                } else {
                    //输入支付密码
                    val dialog = InputPwdDialog(mContext)
                    dialog.setListener(object : PayPwdEditText.OnTextFinishListener {
                        override fun onFinish(pw: String) {
                            // The finished password is submitted together with the openid from the
                            // token step.
                            obtainMoney(open_id, pw)
                        }
                    })
                    dialog.show()
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }

        })

    }

    /**
     * 提现
     */
    fun obtainMoney(open_id: String, pw: String) {
        // The request is set up on the model first, and getResult then attaches the callback that
        // reports its outcome.
        model.walletOut(money_out, pw, open_id)
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("提交成功，请等待审核")
                // RESULT_OK tells the caller, which started this screen with request 101, that the
                // balance changed.
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any OK result for request 101 is passed on to this screen's caller, and the screen then
        // closes.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                CODE_GET_DATA_AGAIN        // 重新获取数据
                -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    private fun registerCodeBoradcastReceiver() {
        codeRroadcastReceiver = CodeRroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(AppCache.wx_appok)
        // From Android 13 the export flag is given, and RECEIVER_NOT_EXPORTED keeps other apps
        // from delivering this action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(codeRroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(codeRroadcastReceiver, intentFilter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (codeRroadcastReceiver != null) {
            unregisterReceiver(codeRroadcastReceiver)
        }
    }

    /**
     * 广播接受
     */
    inner class CodeRroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val code = intent.getStringExtra("code")
            // A missing code extra is passed on as an empty string rather than stopping the flow.
            getAccessToken(code ?: "")
        }
    }

    private fun getAccessToken(wxCode: String) {
        appModel.getAccessToken(wxCode)
        showLoadingDialog()
        appModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val token = GsonUtil.instance.fromJson(bean.data, WxAccessToken::class.java)
                val access_token = token.access_token
                val unionid = token.unionid
                // openid is carried through showPassword into walletOut as its open_id argument.
                val openid = token.openid

                showPassword(openid)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }

        })
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }
}
