/*
 * Acts as the launch screen and decides where the app goes next. init first closes a duplicate
 * launch. It then either warns and closes when the root check flags the device, or shows the
 * version popup. Cancelling that popup leads, after 1200 ms, to the user agreement on a first
 * start or to MainActivity otherwise. needBackPressed, set by the popup callbacks, controls
 * whether back works while an update runs.
 */
package com.brasato.jinhuiaimall.activity

import android.content.Intent
import android.os.Handler
import android.view.WindowManager
import com.brasato.cons.utils.SPUtils
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.utils.alertDialog.OnAlertDialogListener2
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.utils.AgreementUtil
import com.brasato.jinhuiaimall.utils.AppVersionPopUtil
import kotlinx.android.synthetic.main.activity_welcome.*

class WelcomeActivity : BaseActivity2() {
    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    private var spUtils: SPUtils? = null

    private val spName = "TheApp"
    private val isOneStart = "isOneStart"

    private var isOneStartApp = true

    override fun init() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // When the launcher brings an existing task forward, this extra splash closes at once, so
        // the running screens show instead of a second startup.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }

        spUtils = SPUtils(this, spName)
        // Defaults to true, so with no stored value the agreement path is taken.
        isOneStartApp = spUtils!!.getBoolean(isOneStart, true)

        if (!SystemUtil.checkRootWhichSU()) {
            AppVersionPopUtil.getAppVersion(
                this,
                rly_root,
                false,
                object : OnAlertDialogListener2 {
                    override fun onConfirm() {
                        // Confirming starts the update, so back is blocked; see onBackPressed.
                        needBackPressed = false
                    }

                    override fun onCancel() {
                        needBackPressed = true
                        Handler().postDelayed({
                            if (isOneStartApp) {
                                //首次进入应用 弹出用户协议
                                if (!isFinishing && !isDestroyed) {
                                    AgreementUtil.showPopUserAgreement(this@WelcomeActivity, rly_root)
                                }
                            } else {
                                startActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
                                finish()
                            }
                        }, 1200)
                    }
                })
        } else {
            showToast("当前设备已被ROOT,存在安全隐患")

            // The delay keeps the screen up long enough for the toast to be read before it closes.
            Handler().postDelayed({ finish() }, 1200)
        }
    }

    var needBackPressed = true
    override fun onBackPressed() {
        if (needBackPressed) {
            super.onBackPressed()
        } else {
            // Back shows only this toast for as long as needBackPressed is false.
            showToast("软件更新中...")
        }
    }
}
