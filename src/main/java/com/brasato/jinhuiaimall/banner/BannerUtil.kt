/*
 * Loads the banners for a named position into a Banner2 view. getBanner requests the data through
 * AppModel and parses the list when the request succeeds. The view is hidden when the list is
 * empty or the request fails. Otherwise initBanner sets up autoplay, the animation and click
 * handling chosen by banner type. Two launch helpers start an activity with a string under
 * content_tag; one first sends users who are not logged in to LoginActivity.
 */
package com.brasato.jinhuiaimall.banner

import android.app.Activity
import android.content.Intent
import android.view.View

import com.brasato.cons.activity.WebActivity
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.view.banner.Banner2
import com.brasato.jinhuiaimall.activity.AnnouncementDetailActivity
import com.brasato.jinhuiaimall.activity.GoodsDetailActivity
import com.brasato.jinhuiaimall.activity.LoginActivity
import com.brasato.jinhuiaimall.model.AppModel
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

import org.json.JSONObject

object BannerUtil {


    /**
     * Intent extra key under which both launch helpers pass their content string.
     */
    val content_tag="content"




    fun getBanner(position: String,cb_banner:Banner2,activity: Activity){
        val appModel= AppModel()
        appModel.getBanner(position)
        appModel.getResult(object :ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                try {
                    val json:JSONObject= JSONObject(bean.data)
                    // Defaults to "[]", so a missing key gives an empty list and hides the view; a
                    // parse exception is only printed and leaves visibility unchanged.
                    val s= json.optString(AppCache.lists,"[]")
                    val banners= GsonUtil.getObjectList(s,Banner::class.java)
                    if (!banners.isEmpty()) {
                        cb_banner.visibility=View.VISIBLE
                        initBanner(position,banners,cb_banner,activity)
                    }
                    else {
                        cb_banner.visibility=View.GONE
                    }

                }catch (e:Exception){
                    e.printStackTrace()
                }
            }

            override fun onFailed(bean: ResponseBean) {
                try {
                    cb_banner.visibility=View.GONE
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }

        })
    }

    fun initBanner(name:String,banners:List<Banner>,cb_banner:Banner2,activity: Activity){
        cb_banner?.setBannerStyle(1)
        cb_banner?.setImages(banners)
        cb_banner?.setImageLoader(BannerImageLoader2())
        cb_banner?.setBannerAnimation(Transformer.Accordion)
        cb_banner?.isAutoPlay(true)
        // Autoplay advances after 3000 ms, that is 3 seconds per slide.
        cb_banner?.setDelayTime(3000)
        cb_banner?.setIndicatorGravity(6)
        cb_banner?.setOnBannerListener(object :OnBannerListener{
            // position indexes the banners list given to initBanner. notice and goods open a
            // detail screen for params, question opens url in a web page, and none or any other
            // type does nothing.
            override fun OnBannerClick(position: Int) {
                val type=banners.get(position).type
                var content=banners.get(position).params
                val uuid=content
                val url=banners.get(position).url
                when(type){
                    "notice"->{
                        AnnouncementDetailActivity.startThis(activity,uuid)
                    }
                    "goods"->{
                        GoodsDetailActivity.startThis(activity,uuid,AppCache.goods_type_ordinary)
                    }
                    "none"->{

                    }
                    "question"->{
                        WebActivity.startWebActivity(activity,"常见问题",url)
                    }
                }
            }

        })
        cb_banner?.start()
    }
    fun launchActivity(activity: Activity, className: Class<*>, content:String){
        val intent = Intent()
        intent.setClass(activity, className)
        intent.putExtra(content_tag,content)
        activity.startActivity(intent)
    }
    fun launchActivityForLogin(activity: Activity, className: Class<*>, content:String){
        // When logged out, the target screen is not opened; LoginActivity starts with the return
        // flag and its result reaches the caller's onActivityResult under
        // AppCache.tag_requestCode.
        if (AppCache.isLogin) {
            val intent = Intent()
            intent.setClass(activity, className)
            intent.putExtra(content_tag,content)
            activity.startActivity(intent)
        }
        else {
            val intent= Intent(activity, LoginActivity::class.java)
            intent.putExtra(AppCache.tag_isReture, true)
            activity.startActivityForResult(intent, AppCache.tag_requestCode)
        }
    }
}
