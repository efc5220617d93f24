/*
 * Binds a phone number to an account reached through a third-party sign-in. The screen is started
 * for a result with open_id, nickname and headimgurl extras, sends an SMS code to an 11-character
 * number, then submits open_id, phone and code together. It also fetches the agreement config in
 * the background so the agreement link can open it in a web page. A successful bind parses the
 * response's "userinfo" object and hands it back to the caller as the "user" extra with RESULT_OK.
 */
package com.brasato.jinhuiaimall.activity.other

import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.brasato.cons.activity.WebActivity
import com.brasato.cons.base.BasicActivity
import com.brasato.cons.entity.LoginInfo
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.TimerCount
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.old.AppConfig
import com.brasato.jinhuiaimall.model.AppModel
import com.brasato.jinhuiaimall.model.LoginModel
import org.json.JSONObject

class BindPhoneActivity : BaseActivity2() {
    /**
     * Set only when a code is requested; onClickBond sends this stored value, so editing the field
     * after requesting a code does not change the number bound.
     */
    var phone = ""
    var open_id = ""
    var nickname = ""
    var headimgurl = ""

    /**
     * Kept as a field so a failed SMS request and onDestroy can both cancel the running countdown.
     */
    var timerCount: TimerCount? = null
    /**
     * Stays null until the config request succeeds, and on failure it stays null, so tapping the
     * agreement link does nothing.
     */
    var agreement: AppConfig? = null
    override fun init() {
        super.init()
        open_id = intent.getStringExtra("open_id") ?: ""
        nickname = intent.getStringExtra("nickname") ?: ""
        headimgurl = intent.getStringExtra("headimgurl") ?: ""
        initView()
        initListener()
        getAgreement_2()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_delete_phone).setOnClickListener { findViewById<EditText>(R.id.et_phone).setText("") }
    }

    private fun initView() {
        val hint_phone = getString(R.string.app_text_phone_hint)
        val spannedString = SpannableString(hint_phone)
        // With the dip flag set, the size is 14 density-independent pixels, applied across the
        // whole hint text.
        spannedString.setSpan(AbsoluteSizeSpan(14, true), 0, spannedString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<EditText>(R.id.et_phone).hint = SpannedString.valueOf(spannedString)

        val hint_yzm = getString(R.string.app_text_yzm_hint2)
        val spannedString2 = SpannableString(hint_yzm)
        spannedString2.setSpan(AbsoluteSizeSpan(14, true), 0, spannedString2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<EditText>(R.id.et_yzm).hint = SpannedString.valueOf(spannedString2)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone
    }

    /**
     * 协议
     */
    private fun getAgreement_2() {
        val appModel = AppModel()
        appModel.getAppConfig("agreement")
        appModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                agreement = GsonUtil.instance.fromJson<AppConfig>(bean.data, AppConfig::class.java)
            }
            override fun onFailed(bean: ResponseBean) {
            }
        })
    }

    /**
     * 查看协议
     */
    fun onClickAgreement(view: View) {
        val appConfig = agreement
        if (appConfig != null)
            WebActivity.startWebActivity(this, "用户协议", appConfig.content)
    }

    /**
     * 获取验证码
     */
    fun onClickGetCode(view: View) {
        phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        // Only the length is checked after trimming, so inner spaces count: "138 0013 800" is 12
        // characters and is rejected.
        if (TextUtils.isEmpty(phone) || phone.length!=11) {
            showToast(getString(R.string.app_text_phone_hint))
            return
        }
        sendYzm(phone, findViewById<TextView>(R.id.tv_get_yzm))
    }

    //绑定账号
    fun onClickBond(view: View) {
        val yzm = findViewById<EditText>(R.id.et_yzm).text.toString().trim()
        if (TextUtils.isEmpty(yzm)) {
            showToast(getString(R.string.app_text_yzm_hint2))
            return
        }
        // Uses the phone captured by the last code request, not the current field text.
        bindPhone(phone, yzm)
    }

    private fun bindPhone(phone: String, sms: String) {
        val loginModel = LoginModel()
        // the id this screen was started with is the sign-in's oauth_id
        loginModel.bindPhone(open_id, phone, sms)
        // Both callbacks dismiss the dialog, so it closes whether the bind succeeds or fails.
        showLoadingDialog()
        loginModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val json = JSONObject(bean.data)
                // If "userinfo" is absent, optString passes an empty string to the parser.
                val user = GsonUtil.instance.fromJson<LoginInfo>(json.optString("userinfo", ""), LoginInfo::class.java)
                loginSuccessful(user)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    private fun sendYzm(phone: String, tv_get_yzm: TextView) {
        // 60000 ms total with a 1000 ms tick gives 60 ticks. The countdown starts before the SMS
        // request is sent, so the button is already counting down while the request is pending.
        timerCount = TimerCount(60000, 1000, tv_get_yzm)
        timerCount?.start()
        val appModel = AppModel()
        appModel.sendSms(phone, "mobilelogin")
        appModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                Log.i("TQQ","LoginActivity-验证码获取成功")
            }
            override fun onFailed(bean: ResponseBean) {
                codeCancel(tv_get_yzm)
            }
        })
    }

    /**
     * Undoes the countdown so the user can request a new code right away.
     */
    private fun codeCancel(tv_get_yzm: TextView) {
            timerCount?.cancel()
         tv_get_yzm.text = getString(R.string.app_text_yzm_get_again)
        tv_get_yzm.isClickable = true
     }
    private fun loginSuccessful(user: LoginInfo) {
        val intent = Intent()
        intent.putExtra("user", user)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        // Cancels the timer before teardown so it stops updating the button once the screen is
        // gone.
        timerCount?.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * The code is the request code the caller's onActivityResult receives along with the
         * "user" extra.
         */
        fun startThis(activity: BasicActivity, open_id: String, nickname: String, headimgurl: String,code:Int) {
            val intent = Intent(activity, BindPhoneActivity::class.java)
            intent.putExtra("open_id", open_id)
            intent.putExtra("nickname", nickname)
            intent.putExtra("headimgurl", headimgurl)
            activity.startActivityForResult(intent,code)
        }
    }
}
