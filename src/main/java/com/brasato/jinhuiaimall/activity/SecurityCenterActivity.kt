/*
 * Shows a security settings screen with two swipeable pages: one changes the login password using
 * the old, new and repeated password, and one sets the pay password using an SMS code sent to the
 * stored phone. init reads the isPay extra and builds the pager, selecting the pay tab if asked.
 * onClick checks input locally before calling LoginModel; the result callback closes the screen on
 * success. The code label starts a 60-second TimerCount before requesting the SMS through
 * AppModel. A failed request, and onDestroy, cancel that timer.
 */
package com.brasato.jinhuiaimall.activity

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.brasato.cons.base.BasicActivity
import com.brasato.cons.base.ThePagerAdapter
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.TimerCount
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.cons.view.tablayout.TabLayout
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.model.AppModel
import com.brasato.jinhuiaimall.model.LoginModel

class SecurityCenterActivity : BaseActivity2(), View.OnClickListener {
    /**
     * Read from the "isPay" extra in init; when true, the pay tab is selected once the pager is
     * wired.
     */
    private var isPay: Boolean = false
    /**
     * Pages and titles share indices: 0 is the login password page, 1 is the pay password page.
     */
    private var mViewList: MutableList<View> = ArrayList()
    private var mTitleList: MutableList<String> = ArrayList()
    private lateinit var mInflater: LayoutInflater
    /**
     * Assigned only in getYzm, so every other use must either follow a code request or check
     * isInitialized.
     */
    private lateinit var timerCount: TimerCount
    private val positions: ArrayList<Int> = ArrayList()
    private var current_position = 0
    /**
     * Stays empty when the stored phone is empty, which blocks both the code request and the pay
     * submission in onClick.
     */
    private var phone_pay: String = ""

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_security_center
    }

    override fun init() {
        super.init()
        // Defaults to false when the screen is started without the extra.
        isPay = intent.getBooleanExtra("isPay", false)
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = getString(R.string.app_title_set_security_center)
        initData()
    }

    private fun initData() {
        initNavigation()
    }

    private fun initNavigation() {
        mInflater = LayoutInflater.from(this)

        // Both pages are inflated up front so their buttons can be given this activity as click
        // listener before the pager shows them.
        val mView1: View = mInflater.inflate(R.layout.fragment_security_center_for_login_password, null)
        val mView2: View = mInflater.inflate(R.layout.fragment_security_center_for_pay_password, null)
        mViewList.add(mView1)
        mViewList.add(mView2)

        //登录密码地方的控件
        val btn_ok_login = mView1.findViewById<Button>(R.id.btn_ok_login)
        btn_ok_login.setOnClickListener(this)

        //支付密码地方的控件
        val tv_getyzm = mView2.findViewById<TextView>(R.id.tv_getyzm)
        val tv_phone = mView2.findViewById<TextView>(R.id.tv_phone)
        val btn_ok_pay = mView2.findViewById<Button>(R.id.btn_ok_pay)
        tv_getyzm.setOnClickListener(this)
        btn_ok_pay.setOnClickListener(this)
        //填充数据
        phone_pay = UserInfoUtil.getPhone()
        // Masks only an exact 11-character number by keeping the first 3 and last 4 characters,
        // e.g. "12345678901" becomes "123****8901"; any other length shows the placeholder text.
        if (!TextUtils.isEmpty(phone_pay) && phone_pay.length == 11) {
            val phone1 = phone_pay.substring(0, 3)
            val phone2 = phone_pay.substring(7, 11)
            tv_phone.text = phone1 + "****" + phone2
        } else {
            tv_phone.setText(R.string.app_text_set_security_center_phone_no)
        }

        //页导航数据设置
        mTitleList.add(getString(R.string.app_text_set_security_center_pw_login))
        mTitleList.add(getString(R.string.app_text_set_security_center_pw_pay))

        //添加选项卡 名称
        findViewById<TabLayout>(R.id.tl_navigation)
            .addTab(findViewById<TabLayout>(R.id.tl_navigation).newTab().setText(mTitleList[0]))
        findViewById<TabLayout>(R.id.tl_navigation)
            .addTab(findViewById<TabLayout>(R.id.tl_navigation).newTab().setText(mTitleList[1]))
        //页面切换监听,当选项卡被选择、取消选择或重新选择时，将通知此侦听器。
        findViewById<TabLayout>(R.id.tl_navigation).addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                // Reads the position from the TabLayout rather than the tab argument and moves the
                // pager to that page.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val pos = findViewById<TabLayout>(R.id.tl_navigation)
                        .selectedTabPosition// 获取选项卡位置
                    findViewById<ViewPager>(R.id.view_pager).setCurrentItem(pos)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            }
        )
        //关联适配器
        val pagerAdapter
                = ThePagerAdapter(mViewList, mTitleList)
        findViewById<ViewPager>(R.id.view_pager).adapter = pagerAdapter
        findViewById<TabLayout>(R.id.tl_navigation).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))

        // Assumes index 1 exists because two tabs were added above; selecting it drives the pager
        // to the pay page.
        if (isPay) {
            val tabAt = findViewById<TabLayout>(R.id.tl_navigation).getTabAt(1)
            tabAt!!.select()
        }
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    /**
     * Each branch compares the clicked view by reference with the view found by id, so the pages
     * must be attached to the activity's view tree when clicked.
     */
    override fun onClick(view: View) {
        when (view) {
            findViewById<Button>(R.id.btn_ok_login) -> {
                val oldPassword
                        = findViewById<EditText>(R.id.et_oldPassword).text.toString().trim()
                val newPassword
                        = findViewById<EditText>(R.id.et_newPassword).text.toString().trim()
                val newRePassword
                        = findViewById<EditText>(R.id.et_newrePassword).text.toString().trim()
                val old_pw = oldPassword.length
                val new_pw = newPassword.length
                // Checks run in order and the first failure shows its toast: old length 6 to 20,
                // new length 6 to 20, new differs from old, new equals the repeat. For example,
                // old "abc123" and new "abc123" pass both length checks but fail the difference
                // check.
                if (old_pw in 6..20) {
                    if (new_pw in 6..20) {
                        if (oldPassword != newPassword) {
                            if (newPassword == newRePassword) {
                                modifyloginPassword(oldPassword, newPassword)
                            } else {
                                showToast(getString(R.string.app_text_set_security_center_new_pw_in))
                            }
                        } else {
                            showToast(getString(R.string.app_text_set_security_center_new_old_pw_in))
                        }
                    } else {
                        showToast(getString(R.string.app_text_set_security_center_new_pw_in_please))
                    }
                } else {
                    showToast(getString(R.string.app_text_set_security_center_old_pw_in_please))
                }
            }
            findViewById<TextView>(R.id.tv_getyzm) -> {
                // Without a stored phone the tap does nothing, so no countdown starts.
                if (!TextUtils.isEmpty(phone_pay)) {
                    getYzm()
                }
            }
            findViewById<Button>(R.id.btn_ok_pay) -> {
                // Pay checks in order: code not empty, new password exactly 6 characters, new
                // equals the repeat; e.g. a 5-character password with a code present shows the
                // length toast.
                if (!TextUtils.isEmpty(phone_pay)) {
                    val newPassword_pay = findViewById<EditText>(R.id.et_newPassword_pay).text.toString().trim()
                    val newRePassword_pay = findViewById<EditText>(R.id.et_newrePassword_pay).text.toString().trim()
                    val yzm = findViewById<EditText>(R.id.et_yzm).text.toString().trim()
                    val newPay = newPassword_pay.length
                    if (!TextUtils.equals("", yzm)) {
                        if (newPay == 6) {
                            if (newPassword_pay == newRePassword_pay) {
                                modifyPayPassword(newPassword_pay,
                                    findViewById<EditText>(R.id.et_yzm).text.toString().trim())
                            } else {
                                showToast(getString(R.string.app_text_set_security_center_new_pay_pw_in))
                            }
                        } else {
                            showToast(getString(R.string.app_text_set_security_center_pay_pw_in))
                        }
                    } else {
                        showToast(getString(R.string.app_text_verification_in))
                    }
                } else {
                    showToast(getString(R.string.app_text_set_security_center_phone))
                }
            }
        }
    }

    /**
     * AppModel handles the SMS request and LoginModel the password changes; each result callback
     * is registered with getResult right after the request call.
     */
    val model: AppModel = AppModel()
    val loginModel: LoginModel = LoginModel()
    private fun modifyloginPassword(oldPassword: String, newPassword: String) {
        // When changePwLogin returns true, the method returns without a loading dialog or a result
        // callback.
        if (loginModel.changePwLogin(oldPassword, newPassword)){
            return
        }
        // Success closes the screen; failure only dismisses the dialog and toasts, leaving the
        // typed passwords for another try.
        showLoadingDialog()
        loginModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(getString(R.string.app_text_set_successful))
                finish()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(getString(R.string.app_text_set_error))
            }
        })
    }

    /**
     * Sends the full phone_pay, not the masked text shown in tv_phone.
     */
    private fun modifyPayPassword(newPassword_pay: String, yzm: String) {
        // Same early return as the login change when changePwPay returns true.
        if (loginModel.changePwPay(phone_pay, newPassword_pay, yzm)) {
            return
        }
        showLoadingDialog()
        loginModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(getString(R.string.app_text_set_successful))
                finish()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(getString(R.string.app_text_set_error))
            }
        })
    }

    private fun getYzm() {
        val mTvGetyzm = findViewById<TextView>(R.id.tv_getyzm)
        // Builds a new countdown on each request: 60000 ms in total, ticking every 1000 ms,
        // driving tv_getyzm.
        timerCount =
            TimerCount(
                60000,
                1000,
                mTvGetyzm
            )
        // The countdown starts before the request is sent, so it runs whether or not the SMS
        // succeeds.
        timerCount.start()

        // Reads the phone from UserInfoUtil again and sends it with the "pay_pwd" type.
        model.sendSms(UserInfoUtil.getPhone(), "pay_pwd")
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                Log.i("TQ", "SecurityCenterActivity-验证码获取成功")
                showToast("验证码已发送，请注意查收")
            }

            override fun onFailed(bean: ResponseBean) {
                // A failed request stops the countdown and offers to fetch the code again.
                codeCancel(getString(R.string.app_text_yzm_get_again))
            }
        })
    }

    /**
     * Requires timerCount to be initialized; its only caller is getYzm's failure callback, which
     * runs after the assignment.
     */
    private fun codeCancel(content: String) {
        timerCount.cancel()
        findViewById<TextView>(R.id.tv_getyzm).text = content
        // Makes the label tappable again after the countdown is cancelled.
        findViewById<TextView>(R.id.tv_getyzm).isClickable = true
    }

    override fun onDestroy() {
        // The guard is needed because timerCount exists only after a code was requested during
        // this screen's life.
        if (::timerCount.isInitialized) {
            timerCount.cancel()
        }
        super.onDestroy()
    }

    companion object {
        /**
         * Starts the screen with the isPay extra that init reads to choose the first visible page.
         */
        fun startThis(activity: BasicActivity, isPay: Boolean) {
            val intent = Intent(activity, SecurityCenterActivity::class.java)
            intent.putExtra("isPay", isPay)
            activity.startActivity(intent)
        }
    }
}
