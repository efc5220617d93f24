/*
 * Registration screen that takes a phone number, an SMS code, a password and agreement consent. On
 * start it fetches the user-agreement and privacy URLs through two AppModel config requests, and
 * the links open WebActivity only once those arrive. Tapping get-code stores the phone and starts
 * a 60-second countdown on tv_get_yzm while the SMS is requested. Tapping register checks consent,
 * that a code was requested, that the phone is unchanged and then each field, before
 * LoginModel.register runs; success closes the screen. Any text change or checkbox change
 * recomputes btn_ok's selected state.
 */
package com.brasato.jinhuiaimall.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import com.brasato.cons.activity.WebActivity
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.TimerCount
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.old.AppConfig
import com.brasato.jinhuiaimall.model.AppModel
import com.brasato.jinhuiaimall.model.LoginModel
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity2(), TextWatcher {
    // Set on every get-code tap, even when the phone fails validation and no SMS is sent.
    var isGetCode = false
    // A new timer is created on each send. It is cancelled by codeCancel and by onDestroy.
    var timerCount: TimerCount? = null

    val model = LoginModel()

    // The phone number captured at the get-code tap. onClickRegister compares the current field
    // against it.
    var phone: String = ""

    // Both URLs stay empty until their config request succeeds. Until then the link click handlers
    // do nothing.
    var agreement_url = ""
    var private_url = ""

    override fun init() {
        super.init()
        tv_title.text = getString(R.string.app_title_register)

        initView()
        getAgreement()
        initListener()
    }

    /**
     * 切换密码是否明文显示
     */
    fun onClickPwShow(view: View) {
        // The selected state of the eye icon doubles as the flag for plain-text display.
        iv_pw_show.isSelected = !iv_pw_show.isSelected
        if (iv_pw_show.isSelected) {
            et_pw.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            et_pw.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Moves the cursor to the end of the password after the display mode is switched.
        et_pw.setSelection(et_pw.text.toString().length)
    }

    private fun initListener() {

        tv_agreement.setOnClickListener {
            if (!TextUtils.isEmpty(agreement_url)) {
                val string = getString(R.string.app_title_user_agreement)
                WebActivity.startWebActivity(this, string, agreement_url)
            }
        }

        tv_private.setOnClickListener {
            if (!TextUtils.isEmpty(private_url)) {
                val string = getString(R.string.app_title_user_private)
                WebActivity.startWebActivity(this, string, private_url)
            }
        }

        et_phone.addTextChangedListener(this)
        et_yzm.addTextChangedListener(this)
        et_pw.addTextChangedListener(this)
        // Toggling the agreement box re-evaluates the register button, just as text edits do.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked -> checkFocus() }
    }

    private fun initView() {

    }


    // Sends two independent requests, each with its own AppModel. Each success fills only its own
    // URL, and a failure leaves that URL empty.
    fun getAgreement(){
        var model:AppModel = AppModel()
        model.getAppConfig("agreement")
        model.getResult(object:ApiInterface{

            override fun onSuccess(bean: ResponseBean) {
                val appConfig: AppConfig = GsonUtil.instance.fromJson(bean.data, AppConfig::class.java)
                agreement_url = appConfig.content
            }

            override fun onFailed(bean: ResponseBean) {
            }

        })
        var model1:AppModel = AppModel()
        model1.getAppConfig("private")
        model1.getResult(object:ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                val appConfig: AppConfig = GsonUtil.instance.fromJson(bean.data, AppConfig::class.java)
                private_url = appConfig.content

            }

            override fun onFailed(bean: ResponseBean) {
            }

        })
    }

    fun onClickGetCode(view: View) {
        isGetCode = true
        phone = et_phone.text.toString().trim()
        // Only the trimmed length (11) and the leading "1" are checked. Anything else shows the
        // phone-format toast.
        if (!TextUtils.isEmpty(phone) && phone.startsWith("1") && phone.length == 11)
            sendYZM(phone)
        else
            showToast(getString(R.string.app_text_phone_correct))
    }


    fun onClickRegister(view: View) {
        if (!checkBox.isChecked) {
            showToast(getString(R.string.app_text_agreement_hint))
            return
        }
        // Registration is refused until get-code has been tapped at least once.
        if (!isGetCode) {
            showToast(getString(R.string.app_text_yzm_get2))
            return
        }

        val yzmCode = et_yzm.text.toString().trim()
        val pw = et_pw.text.toString().trim()
        val phone2 = et_phone.text.toString().trim()
        // If the phone field was edited after the code was requested, the countdown is cancelled
        // and the user is asked to request a new code.
        if (phone2 == phone) {
            // Both are empty when get-code was tapped with an empty phone field and the field is
            // still empty.
            if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(yzmCode))
                showToast(getString(R.string.app_text_yzm_get_hint))
            else if (TextUtils.isEmpty(phone))
                showToast(getString(R.string.app_text_phone_correct))
            else if (TextUtils.isEmpty(yzmCode))
                showToast(getString(R.string.app_text_yzm_hint2))
            else if (TextUtils.isEmpty(pw))
                showToast(getString(R.string.app_text_login_password_hint))
            else if (pw.length < 6)
                showToast(getString(R.string.app_text_login_password_in_between))
            else {
                registerUser(phone, pw, yzmCode)
            }
        } else {
            codeCancel()
            showToast(getString(R.string.app_text_yzm_get_hint))
        }
    }

    /**
     * 注册用户
     */
    private fun registerUser(phone: String, password: String, code: String) {
        // The register request is issued first, then the dialog is shown and the callback
        // attached. Success toasts and closes the screen, while failure only dismisses the dialog.
        model.register(phone, password, code)
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(getString(R.string.app_text_register_successful))
                finish()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 发送验证码，开始计时
     */
    private fun sendYZM(phone: String) {
        // The timer runs 60,000 ms with a 1,000 ms tick on tv_get_yzm. It starts before the SMS
        // request, and a failed request stops it through codeCancel.
        timerCount = TimerCount(60 * 1000, 1000, tv_get_yzm)
        timerCount?.start()

        var model: AppModel = AppModel()
        model.sendSms(phone, "register")
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                Log.i("TQQ", "RegisterActivity-验证码获取成功")

            }

            override fun onFailed(bean: ResponseBean) {
                codeCancel()
            }
        })
    }

    // Stops the countdown and makes the get-code text tappable again with its retry label.
    private fun codeCancel() {
        timerCount?.cancel()
        tv_get_yzm.text = getString(R.string.app_text_yzm_get_again)
        tv_get_yzm.isClickable = true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    // Runs for every edit in any of the three fields, since all of them share this watcher.
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        checkFocus()
    }

    override fun afterTextChanged(s: Editable?) {

    }

    private fun checkFocus() {
        val phone2 = et_phone.text.toString()
        val yzmCode = et_yzm.text.toString()
        val pw = et_pw.text.toString()

        val isCheck = checkBox.isChecked

        // The button is selected only when the phone is 11 characters, the code exactly 6, the
        // password at least 6 and the box is checked. These lengths are untrimmed; e.g. a
        // 5-character code keeps it unselected.
        btn_ok.isSelected = (!TextUtils.isEmpty(phone2) && phone2.length == 11) && (!TextUtils.isEmpty(yzmCode) && yzmCode.length == 6) && (!TextUtils.isEmpty(pw) && pw.length >= 6) && isCheck
    }


    override fun onDestroy() {
        // Cancelling here stops further countdown ticks on tv_get_yzm once the screen is being
        // destroyed.
        timerCount?.cancel()
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }
}
