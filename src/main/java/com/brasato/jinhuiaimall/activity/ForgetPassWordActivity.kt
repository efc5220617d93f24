/*
 * Lets a user reset a forgotten password by phone. A tap on the get-code control checks the
 * number, starts a timer on that control and asks AppModel to send a reset SMS. A tap on the
 * submit control validates the code and new password and then calls LoginModel to reset. The phone
 * number is kept in a field between the two taps. Each request is set up on its model first, and
 * getResult then supplies the callback; the timer is cancelled when the SMS request fails and on
 * destroy.
 */
package com.brasato.jinhuiaimall.activity

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.TimerCount
import com.brasato.cons.utils.checkValue.PhoneUtil
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.model.AppModel
import com.brasato.jinhuiaimall.model.LoginModel

class ForgetPassWordActivity : BaseActivity2() {
    var timerCount: TimerCount? = null
    val model = LoginModel()
    /**
     * Set on every get-code tap, even when the number fails the check; reset sends this stored
     * value, not what the phone field holds at submit time.
     */
    var phone = ""
    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_title_forget_pass_word)
        initListener()
    }

    private fun initListener() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_pass_word
    }

    fun onClickGetCode(view: View) {
        phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        if (PhoneUtil.checkIsPhone(phone)) {
            sendYZM(phone)
        } else {
            showToast(getString(R.string.app_text_phone_correct))
        }
    }

    fun onClickForgetPassWord(view: View) {
        val code = findViewById<EditText>(R.id.et_yzm).text.toString().trim()
        val password = findViewById<EditText>(R.id.et_pw).text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            showToast("请先获取验证码")
            return
        }
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.app_text_yzm_hint))
            return
        }

        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.app_text_login_password_hint))
            return
        }
        // Length is counted after trimming: "12345" (5 characters) is rejected with the hint,
        // while "123456" passes.
        if (password.length < 6) {
            showToast(getString(R.string.app_text_pw_hint))
            return
        }
        reset(phone,password,code)
    }

    private fun reset(mobile: String, password: String, code: String) {
        model.resetPwForForget(mobile,password,code)
        showLoadingDialog()
        model.getResult(object : ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("重置成功")
                finish()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }

        })
    }

    /**
     * 发送验证码
     */
    private fun sendYZM(phone: String) {
        val tv_getYZM = findViewById<TextView>(R.id.tv_get_yzm)
        // Started before the SMS request is sent, so it runs while the request is pending;
        // codeCancel stops it if the request fails.
        timerCount = TimerCount(60000L, 1000L, tv_getYZM)
        timerCount?.start()
        val model = AppModel()
        model.sendSms(phone, "reset")
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                Log.i("TQ", "RegisterActivity-验证码获取成功")
            }

            override fun onFailed(bean: ResponseBean) {
                codeCancel()
            }

        })
    }

    /**
     * 倒计时取消
     */
    private fun codeCancel() {
        // Also restores the label to its get-again text and makes it clickable again, so the user
        // can ask for another code.
        if (timerCount != null) timerCount?.cancel()
        findViewById<TextView>(R.id.tv_get_yzm).text = getString(R.string.app_text_yzm_get_again)
        findViewById<TextView>(R.id.tv_get_yzm).isClickable = true
    }

    override fun onDestroy() {
        timerCount?.cancel()
        super.onDestroy()
    }

}
