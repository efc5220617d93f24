/*
 * Runs the login screen, which offers phone-and-password login, phone-and-SMS-code login and
 * WeChat login. The first two paths check the inputs, call LoginModel, save the returned token and
 * then call loginSuccessful. loginSuccessful fetches the user profile, sets AppCache.isLogin,
 * stores the user, sets the push alias, opens MainActivity and finishes. The WeChat path sends an
 * auth request through IWXAPI and waits for a broadcast carrying a code. It then exchanges the
 * code for an access token, fetches the WeChat profile and calls loginWx. If loginWx returns no
 * token, a popup asks for a phone number and SMS code and binds them before the same final login
 * step runs.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.brasato.cons.activity.WebActivity
import com.brasato.cons.cache.AppCache
import com.brasato.cons.entity.LoginInfo
import com.brasato.cons.entity.User
import com.brasato.cons.entity.WxAccessToken
import com.brasato.cons.entity.WxInfo
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.utils.TimerCount
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.cons.utils.UserInfoUtil2
import com.brasato.cons.view.Toast2
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.old.AppConfig
import com.brasato.jinhuiaimall.jpush.JPushUtil
import com.brasato.jinhuiaimall.model.AppModel
import com.brasato.jinhuiaimall.model.LoginModel
import com.brasato.jinhuiaimall.model.UserInfoModel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity2(), TextWatcher {

    var isGetCode = false//是否点击了获取验证码
    // One countdown field is shared by the login-code button and the bind-popup button. Starting
    // either countdown replaces the reference, so onDestroy cancels only the most recent one.
    var timerCount: TimerCount? = null//验证码倒计时

    // onActivityResult checks for this request code.
    val get_data_user = 201//返回后重新微信登录的请求码

    // Holds the number read from et_phone_code when a code was last requested. onClickLogin reads
    // the field again on its own.
    var phone = ""

    var agreement_url = ""//用户协议
    var private_url = ""//隐私协议

    // A single instance is reused for password login, code login and bindPhone. Each call sets the
    // request first and then attaches its callback with getResult.
    val model = LoginModel()
    private var codeRroadcastReceiver: CodeRroadcastReceiver? = null
    // Created and registered in init, so it is non-null by the time onClickLoginWx uses it with
    // !!.
    var api: IWXAPI? = null
    // These WeChat values are filled in by getAccessToken and getWxInfo. They are kept in fields
    // so that onActivityResult can repeat loginforweixin without asking the user to authorise
    // again.
    var access_token = ""
    var union_id = ""
    var open_id = ""
    var other_userIcon = ""
    var other_nickname = ""
    var other_sex = ""

    // Kept as a field so that getAccessToken and getWxInfo send their two chained requests through
    // the same model.
    val appModel = AppModel()

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    // Holds the AppCache.tag_isReture extra from the launching intent and defaults to false.
    var isReture = false

    override fun init() {
        super.init()
        isReture = intent.getBooleanExtra(AppCache.tag_isReture, false)
        // finish() does not return from init, so the rest of the setup below still runs. The
        // receiver it registers is released in onDestroy.
        if (intent.getBooleanExtra("isExit", false)) {
            finish()
        }
        //wx
        api = WXAPIFactory.createWXAPI(this, AppCache.wx_appid, true)
        // The app id must be registered before sendReq in onClickLoginWx can reach WeChat.
        api!!.registerApp(AppCache.wx_appid)
        initView()
        initListener()
        registerCodeBoradcastReceiver()
        getAgreement()
    }

    // Sends two separate config requests, keyed "agreement" and "private", and takes the URL from
    // each content field. On failure the matching URL stays empty, and its click listener then
    // does nothing.
    fun getAgreement() {
        val model = AppModel()
        model.getAppConfig("agreement")
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val appConfig = GsonUtil.instance.fromJson(bean.data, AppConfig::class.java)
                agreement_url = appConfig.content
            }

            override fun onFailed(bean: ResponseBean) {
            }
        })
        val p_model = AppModel()
        p_model.getAppConfig("private")
        p_model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val appConfig = GsonUtil.instance.fromJson(bean.data, AppConfig::class.java)
                private_url = appConfig.content
            }

            override fun onFailed(bean: ResponseBean) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // If a login finished while this screen was in the background, the screen closes itself
        // when it returns to the foreground.
        if (AppCache.isLogin) {
            finish()
        }
    }

    //监听输入框变化，判断"登录"按钮是否高亮；协议、隐私链接点击
    private fun initListener() {
        // Only the password-mode fields are watched. The code-mode fields never change btn_ok's
        // state.
        et_phone.addTextChangedListener(this)
        et_pw.addTextChangedListener(this)
        tv_agreement.setOnClickListener {
            // The URL is empty until getAgreement's response arrives, and taps before then are
            // ignored.
            if (!TextUtils.isEmpty(agreement_url)) {
                val title = getString(R.string.app_title_user_agreement)
                WebActivity.startWebActivity(this, title, agreement_url)
            }
        }
        tv_private.setOnClickListener {
            if (!TextUtils.isEmpty(private_url)) {
                val title = getString(R.string.app_title_user_private)
                WebActivity.startWebActivity(this, title, private_url)
            }
        }
    }

    //清空手机号码
    fun onClickDeletePhone(view: View) {
        // Clears et_phone_code, which is the phone field of code mode, not et_phone.
        et_phone_code.setText("")
    }

    //切换到密码登录
    fun onClick2Pw(view: View) {
        // onClickLogin reads this flag to decide which pair of inputs it validates and which
        // endpoint it calls.
        login2Code = false
        lly_pw_tag.visibility = View.VISIBLE
        lly_code_tag.visibility = View.GONE

        tv_tag_pw.setTextColor(ContextCompat.getColor(mContext, R.color.app_color33))
        tv_tag_pw.textSize = 18f

        tv_tag_code.setTextColor(ContextCompat.getColor(mContext, R.color.app_color99))
        tv_tag_code.textSize = 16f
    }

    // Starts as false, so password mode is the default until onClick2Code runs.
    var login2Code = false
    //切换到验证码登录
    fun onClick2Code(view: View) {
        login2Code = true
        lly_pw_tag.visibility = View.GONE
        lly_code_tag.visibility = View.VISIBLE

        tv_tag_code.setTextColor(ContextCompat.getColor(mContext, R.color.app_color33))
        tv_tag_code.textSize = 18f

        tv_tag_pw.setTextColor(ContextCompat.getColor(mContext, R.color.app_color99))
        tv_tag_pw.textSize = 16f
    }

    //切换密码显示状态
    fun onClickPwShow(view: View) {
        // The icon's selected state doubles as the "password visible" flag.
        iv_pw_show.isSelected = !iv_pw_show.isSelected
        if (iv_pw_show.isSelected) {//显示密码
            et_pw.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {//隐藏密码
            et_pw.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Changing the transformation method moves the cursor, so this puts it back at the end of
        // the text.
        et_pw.setSelection(et_pw.text.toString().length)
    }

    private fun initView() {
        //电话号码输入框大小提示
        val phone_hint = SpannableString(getString(R.string.app_text_phone_hint))
        // With dip set to true the 14 means 14dp, so the hint keeps that size whatever text size
        // the field uses.
        val absSpan = AbsoluteSizeSpan(14, true)
        // The span covers the whole hint string, from index 0 to its length.
        phone_hint.setSpan(absSpan, 0, phone_hint.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        et_phone.hint = SpannedString(phone_hint)

        //密码输入框大小提示
        val pw_hint = SpannableString(getString(R.string.app_text_pw_hint))
        val pw_hint_span = AbsoluteSizeSpan(14, true)
        pw_hint.setSpan(pw_hint_span, 0, pw_hint.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        et_pw.hint = SpannedString(pw_hint)

        // et_phone_code gets its own span object, separate from the one used for et_phone.
        val phone_hint_2 = SpannableString(getString(R.string.app_text_phone_hint))
        val phone_hint_2_span = AbsoluteSizeSpan(14, true)
        phone_hint_2.setSpan(phone_hint_2_span, 0, phone_hint_2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        et_phone_code.hint = SpannedString(phone_hint_2)

    }

    //注册
    fun onClickRegister(view: View) {
        launchActivity(RegisterActivity::class.java)
    }

    //忘记密码
    fun onClickForgetPassWord(view: View) {
        launchActivity(ForgetPassWordActivity::class.java)
    }

    //获取验证码
    fun onClickGetCode(view: View) {
        isGetCode = true
        phone = et_phone_code.text.toString().trim()
        // Accepts exactly 11 characters starting with "1". For example, "13800000000" sends the
        // code, while "23800000000" or a 10-character number shows the format toast. Digits are
        // not checked.
        if (!TextUtils.isEmpty(phone) && phone.startsWith("1") && phone.length == 11) {
            sendYZM(phone)
        } else {
            showToast(getString(R.string.app_text_phone_correct))
        }
    }

    fun onClickLogin(view: View) {
        // The agreement checkbox must be ticked before any validation or request runs.
        if (!checkBox.isChecked) {
            showToast(getString(R.string.app_text_agreement_hint))
            return
        }

        if (!login2Code) {//账号登录
            val phone = et_phone.text.toString().trim()
            val pw = et_pw.text.toString().trim()
            // Emptiness is checked before length so that an empty field shows the "enter" hint,
            // not the format error. For example, a password of "12345" passes the empty check and
            // then fails the length-6 rule.
            if (TextUtils.isEmpty(phone)) {
                showToast(getString(R.string.app_text_phone_hint))
                return
            }
            if (TextUtils.isEmpty(pw)) {
                showToast(getString(R.string.app_text_login_password_hint))
                return
            }
            if (phone.length != 11) {
                showToast(getString(R.string.app_text_phone_correct))
                return
            }
            if (pw.length < 6) {
                showToast(getString(R.string.app_text_pw_hint))
                return
            }
            login(phone, pw)
        } else{//验证码登录
            val phone = et_phone_code.text.toString().trim()
            val code = et_code.text.toString().trim()
            if (TextUtils.isEmpty(phone)) {
                showToast(getString(R.string.app_text_phone_hint))
                return
            }
            if (TextUtils.isEmpty(code)) {
                showToast(getString(R.string.app_text_yzm_hint2))
                return
            }
            if (phone.length != 11) {
                showToast(getString(R.string.app_text_phone_correct))
                return
            }
            // The code must be at least 4 characters long, so "123" is rejected before any request
            // is sent.
            if (code.length < 4) {
                showToast(getString(R.string.app_text_yzm_hint3))
                return
            }
            login2Code(phone, code)
        }
    }

    // The token is saved here and saved again inside loginSuccessful's success callback.
    private fun login(phone: String, password: String) {
        model.login(phone, password)
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val loginInfo = GsonUtil.instance.fromJson(bean.data, LoginInfo::class.java)
                UserInfoUtil2.saveToken(loginInfo.token)
                loginSuccessful(loginInfo, false)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    // The parameter named password carries the SMS code read from et_code.
    private fun login2Code(phone: String, password: String) {
        model.loginCode(phone, password)
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val loginInfo = GsonUtil.instance.fromJson(bean.data, LoginInfo::class.java)
                UserInfoUtil2.saveToken(loginInfo.token)
                loginSuccessful(loginInfo, false)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    //发送验证码倒计时
    private fun sendYZM(phone: String) {
        // 60000 ms at 1000 ms ticks gives a 60-tick countdown on tv_get_yzm. It starts before the
        // request is sent, so the button is busy right away.
        timerCount = TimerCount(60000, 1000, tv_get_yzm)
        timerCount?.start()
        val model = AppModel()
        model.sendSms(phone, "login")
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                Log.i("TQQ", "RegisterActivity-验证码获取成功")
            }

            override fun onFailed(bean: ResponseBean) {
                // If sending fails, the countdown stops at once and the button becomes clickable
                // again through codeCancel.
                codeCancel()
            }
        })
    }

    // Used only when sending fails. It stops the countdown, sets the "get again" text and
    // re-enables tv_get_yzm.
    private fun codeCancel() {
        timerCount?.cancel()
        tv_get_yzm.text = getString(R.string.app_text_yzm_get_again)
        tv_get_yzm.isClickable = true
    }

    //登录成功后--获取用户信息
    private fun loginSuccessful(loginInfo: LoginInfo, isQQWXLogin: Boolean) {
        // Every successful login path ends here. A failed profile fetch only closes the dialog,
        // which leaves the user on this screen with the token already saved.
        val model = UserInfoModel()
        model.getUserInfo()
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val ui = GsonUtil.instance.fromJson(bean.data, User::class.java)
                // The refresh token comes from the login response and is copied onto the profile
                // object before that object is stored.
                ui.refresh_token = loginInfo.refresh_token
                showToast(getString(R.string.app_text_login_successful))
                AppCache.isLogin = true
                UserInfoUtil.saveUserInfo(ui)
                UserInfoUtil2.saveToken(loginInfo.token)
                // The push alias is the member id taken from the fetched profile.
                JPushUtil.setAlias(ui.member.id)
                // Finishing after the launch removes the login screen from the back stack.
                launchActivity(MainActivity::class.java)
                finish()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    override fun afterTextChanged(p0: Editable?) {
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        checkFocus()
    }

    //检查输入框输入情况
    private fun checkFocus() {
        val phone = et_phone.text.toString()
        val pw = et_pw.text.toString()
        // btn_ok is selected only when et_phone has exactly 11 characters and et_pw has at least
        // 6. For example, a phone of "13800000000" with a password of "12345" leaves it
        // unselected.
        btn_ok.isSelected = !((TextUtils.isEmpty(phone) || phone.length != 11) || (TextUtils.isEmpty(pw) || pw.length < 6))
    }

    //微信登录
    fun onClickLoginWx(view: View) {
        //是否同意协议
        if (!checkBox.isChecked) {
            showToast(getString(R.string.app_text_agreement_hint))
            return
        }
        val req = SendAuth.Req()
        // The snsapi_userinfo scope asks WeChat for profile access, and WeChat returns the state
        // value with its response.
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_dr"
        // The result does not come back here. It arrives as a broadcast handled by
        // CodeRroadcastReceiver.
        api!!.sendReq(req)
    }

    /**
     * 注册广播
     */
    private fun registerCodeBoradcastReceiver() {
        codeRroadcastReceiver = CodeRroadcastReceiver()
        val filter = IntentFilter()
        filter.addAction(AppCache.wx_appok)
        // Registered as not exported, so only broadcasts from inside this app with the
        // AppCache.wx_appok action reach the receiver.
        ContextCompat.registerReceiver(this, codeRroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    inner class CodeRroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without a "code" extra is ignored, and no WeChat request is started.
            val code = intent.getStringExtra("code")
            if (code != null) {
                getAccessToken(code)
            }
        }
    }

    override fun onDestroy() {
        // The countdown is cancelled first so that it stops updating views of the activity being
        // destroyed.
        timerCount?.cancel()
        super.onDestroy()
        codeRroadcastReceiver?.let {
            unregisterReceiver(it)
        }
    }

    // The loading dialog shown here stays up through getWxInfo and loginforweixin. It is dismissed
    // only by a failure at one of those steps or by the final success.
    private fun getAccessToken(wxCode: String) {
        appModel.getAccessToken(wxCode)
        showLoadingDialog()
        appModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val wxAccessToken = GsonUtil.instance.fromJson(bean.data, WxAccessToken::class.java)
                access_token = wxAccessToken.access_token
                union_id = wxAccessToken.unionid
                open_id = wxAccessToken.openid
                // The token and openid stored just above are what getWxInfo sends.
                getWxInfo()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    private fun getWxInfo() {
        appModel.getWxInfo(access_token, open_id)
        appModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The WeChat profile's image URL, nickname and sex are kept in fields and then
                // passed on to loginforweixin.
                val wxInfo = GsonUtil.instance.fromJson(bean.data, WxInfo::class.java)
                other_userIcon = wxInfo.headimgurl
                other_nickname = wxInfo.nickname
                other_sex = wxInfo.sex
                loginforweixin(open_id, union_id, other_nickname, other_userIcon, other_sex)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    // Only open_id, unionid and nickname are sent to loginWx. A non-empty token means the WeChat
    // account already has an app account, and an empty token leads to the bind-phone popup with
    // the returned oauth_id.
    private fun loginforweixin(open_id: String, unionid: String, nickname: String, headimgurl: String, sex: String) {
        val model = LoginModel()
        model.loginWx(open_id, unionid, nickname)
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val loginInfo = GsonUtil.instance.fromJson(bean.data, LoginInfo::class.java)
                if (!TextUtils.isEmpty(loginInfo.token)) {
                    UserInfoUtil2.saveToken(loginInfo.token)
                    loginSuccessful(loginInfo, isQQWXLogin = true)
                } else {
                    showBindPhone(loginInfo.oauth_id, nickname, headimgurl)
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The WeChat login is repeated only when the result is RESULT_OK, the request code is
        // get_data_user and data is non-null, and it uses the stored WeChat fields.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                get_data_user -> {
                    if (data != null) {
                        loginforweixin(open_id, union_id, other_nickname, other_userIcon, other_sex)
                    }
                }
            }
        }
    }

    var popupWindow: PopupWindow? = null
    private fun showBindPhone(oauth_id: String, nickname: String, headimgurl: String) {
        val pop = LayoutInflater.from(super.mContext).inflate(R.layout.layout_pop_bind_phone, null)
        // Dims the activity to 50% alpha, and the dismiss listener set below puts it back to 1.0.
        SystemUtil.backgroundAlpha(this@LoginActivity, 0.5f)
        popupWindow = PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupWindow!!.isOutsideTouchable = true//设置外部可点击
        // Making the popup focusable lets its EditTexts take keyboard input.
        popupWindow!!.isFocusable = true
        popupWindow!!.showAtLocation(tv_title, Gravity.CENTER, 0, 0)
        popupWindow!!.setOnDismissListener { SystemUtil.backgroundAlpha(this@LoginActivity, 1.0f) }
        val et_pop_phone: EditText = pop.findViewById(R.id.et_pop_phone)
        val et_pop_yzm: EditText = pop.findViewById(R.id.et_pop_yzm)
        val tv_pop_ok: TextView = pop.findViewById(R.id.tv_pop_ok)
        val tv_pop_yzm: TextView = pop.findViewById(R.id.tv_pop_yzm)
        pop.findViewById<ImageView>(R.id.iv_pop_cancel).setOnClickListener {
            popupWindow!!.dismiss()
        }
        // This variable is captured by both click listeners. bindPhone gets the number saved at
        // the last code request, or "" if no code was requested, and not the field's current text.
        var phone = ""
        tv_pop_yzm.setOnClickListener {
            phone = et_pop_phone.text.toString().trim()
            if (!TextUtils.isEmpty(phone) && phone.length == 11) {
                sendBindYzm(phone, tv_pop_yzm)
            } else {
                showToast("请输入手机号")
            }
        }
        tv_pop_ok.setOnClickListener {
            val code = et_pop_yzm.text.toString().trim()
            if (!TextUtils.isEmpty(code)) {
                bindPhone(oauth_id, nickname, headimgurl, phone, code)
            } else {
                showToast("请输入验证码")
            }
        }
    }

    // On success the popup closes and the returned token goes through the same final login step as
    // the other paths.
    private fun bindPhone(oauth_id: String, nickname: String, headimgurl: String, phone: String, yzm: String) {
        model.bindPhone(oauth_id, phone, yzm)
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("手机号绑定成功")
                popupWindow!!.dismiss()
                val loginInfo = GsonUtil.instance.fromJson(bean.data, LoginInfo::class.java)
                UserInfoUtil2.saveToken(loginInfo.token)
                loginSuccessful(loginInfo, isQQWXLogin = false)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    // Runs the same 60-second countdown on the popup's button and replaces the shared timerCount
    // reference.
    private fun sendBindYzm(phone: String, tv_pop_yzm: TextView) {
        timerCount = TimerCount(60000, 1000, tv_pop_yzm)
        timerCount!!.start()

        val model = AppModel()
        model.sendSms(phone, "bind")
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                Toast2.makeText(mContext, "验证码已发送")
            }

            override fun onFailed(bean: ResponseBean) {
                // If sending fails, the countdown stops and the popup's button becomes clickable
                // again with the "get again" text.
                timerCount!!.cancel()
                tv_pop_yzm.text = getString(R.string.app_text_yzm_get_again)
                tv_pop_yzm.isClickable = true
            }
        })
    }
}
