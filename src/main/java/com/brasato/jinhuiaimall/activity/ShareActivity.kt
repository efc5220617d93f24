/*
 * Share screen that loads one share image URL from AppModel, shows that image, and lets the user
 * send it through WeiXinShare. The two buttons differ only in the boolean passed to
 * initWeiXinShareImg: false for tv_wx_wchat and true for tv_wx_wchat_circle. Both send the same
 * img_url.
 */
package com.brasato.jinhuiaimall.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.cons.utils.share.WeiXinShare
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.model.AppModel
import org.json.JSONObject

class ShareActivity : BaseActivity2() {
    /**
     * Empty until getData succeeds. Both share buttons check its length, so taps before then, or
     * after a failed request, do nothing.
     */
    var img_url:String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_share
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
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_title_share)
        initData()
        // Listeners are attached right after the request starts, before any response can arrive;
        // this is why each listener checks img_url.
        initListener()
    }

    private fun initData() {
        getData()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_wx_wchat).setOnClickListener {
            if (img_url.length>0){
                WeiXinShare(this).initWeiXinShareImg(img_url,false)
            }
        }
        findViewById<TextView>(R.id.tv_wx_wchat_circle).setOnClickListener {
            if (img_url.length>0){
                WeiXinShare(this).initWeiXinShareImg(img_url,true)
            }
        }
    }

    private fun getData() {
        val model = AppModel()
        model.getShareImg()
        // The loading dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // optString with a "" default turns a missing share_image key into an empty URL,
                // which keeps sharing disabled.
                img_url = JSONObject(bean.data).optString("share_image","")
                GlideUtils.getInstance().loadNoImage(findViewById<ImageView>(R.id.iv_img),img_url,AppCache.normal,mContext)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

}
