/*
 * Settings screen that shows the app title, version, image cache size and an exit button that
 * depends on login state, and handles the taps for each settings row. On init it starts two
 * requests that fill about_url and company_url in the background. The About and Qualification
 * handlers later read those fields and open a WebActivity only if the matching request has already
 * filled its field. Log-off and exit each ask for confirmation through DefaultPopUtil, then clear
 * the session with SystemUtil.exit, return RESULT_OK and finish.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.brasato.cons.activity.WebActivity
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.utils.alertDialog.DefaultPopUtil
import com.brasato.cons.utils.alertDialog.OnAlertDialogListener
import com.brasato.cons.utils.alertDialog.OnAlertDialogListener2
import com.brasato.cons.utils.glide.GlideImgSizeUtil
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.old.AppConfig
import com.brasato.jinhuiaimall.model.AppModel
import com.brasato.jinhuiaimall.model.UserInfoModel
import com.brasato.jinhuiaimall.utils.AppVersionPopUtil

class SetActivity:BaseActivity2() {
    /**
     * Set only by the "about" success callback in getAgreement. It stays empty until that callback
     * runs, and for good if the request fails, so onClickAbout does nothing while it is empty.
     */
    var about_url:String = ""
    /**
     * Same life cycle as about_url, but filled by the "company" request and read by
     * onClickQualification.
     */
    var company_url:String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_set
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun immersionStatusBarView(): View {
        return findViewById<View>(R.id.view_statusBar)!!
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun init() {
        super.init()
        initData()
    }

    private fun initData() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_title_set)
        getAgreement()
        findViewById<TextView>(R.id.tv_app_version).text = "V2.1.1"
        // The size text comes from GlideImgSizeUtil.getSize; onClickClearCache later overwrites it
        // with a fixed "0.00M" instead of measuring again.
        findViewById<TextView>(R.id.tv_cache).text = GlideImgSizeUtil.getSize(mContext)
        // Read once at init, so the exit button's visibility is not refreshed if the login state
        // changes while this screen is open.
        if (AppCache.isLogin){
            findViewById<Button>(R.id.btn_exit).visibility = View.VISIBLE
        }else{
            findViewById<Button>(R.id.btn_exit).visibility = View.GONE
        }
    }

    /**
     * Starts two separate AppModel requests, keyed "about" and "company", with no set order of
     * completion. Each success parses bean.data as AppConfig and stores its content in its own
     * field. Each failure is ignored, which leaves that field empty.
     */
    fun getAgreement(){
        val model = AppModel()
        model.getAppConfig("about")
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val appConfigBean:AppConfig=GsonUtil.instance.fromJson(bean.data, AppConfig::class.java)!!
                about_url = appConfigBean.content!!
            }

            override fun onFailed(bean: ResponseBean) {

            }
        })
        val model1 = AppModel()
        model1.getAppConfig("company")
        model1.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val appConfigBean:AppConfig=GsonUtil.instance.fromJson(bean.data, AppConfig::class.java)!!
                company_url = appConfigBean.content!!
            }

            override fun onFailed(bean: ResponseBean) {

            }
        })
    }

    //安全中心
    fun onClickSecurityCenter(view:View){
        launchActivityForLogin(SecurityCenterActivity::class.java)
    }

    //意见反馈:登录才能访问
    fun onClickIdea(view:View){
        launchActivityForLogin(IdeaActivity::class.java)
    }

    //清空缓存
    fun onClickClearCache(view:View){
        // The clear is wrapped so an exception is only printed; the success toast and the "0.00M"
        // label below still appear even when the clear threw.
        try {
            GlideImgSizeUtil.clearDiskCache(mContext)
        }catch (e:java.lang.Exception){
            e.printStackTrace()
        }
        showToast(getString(R.string.app_text_clear_successful))
        findViewById<TextView>(R.id.tv_cache).text = "0.00M"
    }

    //关于我们
    fun onClickAbout(view: View){
        // Guards against a tap that arrives before the "about" request has succeeded.
        if (!TextUtils.isEmpty(about_url)){
            val string = getString(R.string.app_title_about)
            WebActivity.startWebActivity(this,string,about_url)
        }
        
    }

    //公司资质
    fun onClickQualification(view: View){
        if (!TextUtils.isEmpty(company_url)){
            val string = getString(R.string.app_title_qualification)
            WebActivity.startWebActivity(this,string,company_url)
        }

    }
    //App版本
    fun onClickAppVersion(view: View){
        // Both listener callbacks are empty, so closing the version popup triggers nothing on this
        // screen.
        AppVersionPopUtil.getAppVersion(this,view,true,object : OnAlertDialogListener2{
            override fun onCancel() {

            }

            override fun onConfirm() {

            }

        })
    }
    //注销账号
    fun onClickLogOff(view: View){
        DefaultPopUtil.showPop(this,view,getString(R.string.user_logoff_hint),object : OnAlertDialogListener{
            // The log-off request is sent only after confirmation. Only a success clears the
            // session, sets RESULT_OK and closes this screen; on failure the event is logged and
            // the screen stays open.
            override fun onConfirm() {
                val model = UserInfoModel()
                model.setUserLogOff()
                model.getResult(object : ApiInterface {
                    override fun onSuccess(bean: ResponseBean) {
                        showToast(bean.msg)
                        SystemUtil.exit(mContext,false)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onFailed(bean: ResponseBean) {
                        Log.e("注销账号","bean")
                    }
                })
            }

        })
    }

      //退出登录
    fun onClickExit(view: View){
        DefaultPopUtil.showPop(this,view,getString(R.string.app_text_exit),object : OnAlertDialogListener{
            // Unlike log-off, this clears the session locally with no server request before
            // returning RESULT_OK.
            override fun onConfirm() {
                SystemUtil.exit(mContext,false)
                setResult(Activity.RESULT_OK)
                finish()
            }

        })
    }

    //备案信息查询
    fun onClickExitFilings(view: View){
        WebActivity.startWebActivity(this,"","https://beian.miit.gov.cn")
    }
}
