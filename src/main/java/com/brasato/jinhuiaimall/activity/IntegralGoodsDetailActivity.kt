/*
 * Shows one item that can be redeemed for points and lets the user redeem it to a delivery
 * address. `init` reads the item id from the intent and sets up the web view. `getData_2` then
 * loads the item into `data` and fills the banner, price, name and HTML description. If that load
 * fails, the screen closes. Submitting needs loaded `data` and a login, and only then are the
 * addresses fetched. The default address, or one picked in `AddressActivity` and returned under
 * request 101, is confirmed in a popup before `pay` posts the order. Each request is started on a
 * model before `getResult` registers its callback on that same model.
 */
package com.brasato.jinhuiaimall.activity

import android.content.Intent
import android.view.View

import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.utils.WebUtil
import com.brasato.cons.utils.alertDialog.DefaultPopUtil
import com.brasato.cons.utils.alertDialog.OnAlertDialogListener
import com.brasato.cons.view.ImagPager.ImagPagerUtil
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.banner.BannerImageLoader
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.Address
import com.brasato.jinhuiaimall.entity.IntegralGoodsDetail
import com.brasato.jinhuiaimall.model.AddressModel
import com.brasato.jinhuiaimall.model.IntegralModel
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.activity_integral_goods_detail.*

class IntegralGoodsDetailActivity:BaseActivity2(){
    // Shared by the detail load and `pay`, so each of those requests is paired with the
    // `getResult` call that follows it.
    val model = IntegralModel()
    var id = ""

    override fun immersionStatusBarView(): View = view_statusBar

    override fun init() {
        super.init()
        // A missing extra leaves `id` empty, and the detail request is still sent with it.
        id = intent.getStringExtra(content_tag)?:""

        initView()
        //绑定到webView
        WebUtil.setWebView(webView)
        // Runs after `WebUtil.setWebView`, so the HTML loaded in `getData_2` goes into an already
        // configured web view.
        initData()
    }

    private fun initView() {
        tv_title.text = "商品详情"
    }

    private fun initData() {
        getData_2()
    }

    // Stays null until the detail request succeeds. It gates `onClickSubmit` and supplies the item
    // id to `pay`.
    var data:IntegralGoodsDetail? = null
    // Does nothing until the detail has loaded. Without a login it returns before any address
    // request.
    fun onClickSubmit(view: View) {
        if(data != null){
            if(!isLoginForReture()){
                return
            }
            getAddressData()
        }
    }

    override fun getLayoutId() = R.layout.activity_integral_goods_detail

    override fun needImmersion(): Boolean = true

    override fun statusBarLight(): Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // -1 is `Activity.RESULT_OK`, so a cancelled pick or a missing intent is ignored.
        if(resultCode == -1 && data!= null){
            when(requestCode){
                101 -> {
                    // Expects the picked `Address` as a serializable extra under "address".
                    val address = data.getSerializableExtra("address") as Address
                    // The message joins the area with its slashes removed and the street address,
                    // e.g. area "A/B/C" and address "Road 1" show as "ABCRoad 1".
                    DefaultPopUtil.showPop(
                        this,
                        tv_title,
                        "确认使用地址“" + address.area.replace("/","") + address.address + "”兑换？",
                        object : OnAlertDialogListener {
                            override fun onConfirm() {
                                pay(address.id)
                            }
                        }
                    )
                }
            }
        }
    }

    private fun getAddressData() {
        // A separate `AddressModel`, so address results don't go to the `model` field's callback.
        val model = AddressModel()
        // When this returns true, the method stops without registering a callback.
        if (model.getAddressData()) {
            return
        } else {
            model.getResult(object : ApiInterface {
                override fun onSuccess(bean: ResponseBean) {
                    var list = GsonUtil.getObjectList(bean.data,Address::class.java)
                    // Without addresses the list opens in choose mode; its pick comes back to 101.
                    if(list.isNullOrEmpty()) launchActivity(AddressActivity::class.java, true, 101)
                    if(!list.isNullOrEmpty()){
                        // Only the default address is offered. No default, or a failed request
                        // shows no prompt at all.
                        val address = list.firstOrNull { it.is_default == "1" }
                        if(address != null){
                            DefaultPopUtil.showPop(
                                this@IntegralGoodsDetailActivity,
                                tv_title,
                                "确认使用地址“" + address.area.replace("/","") + address.address + "”兑换？",
                                object : OnAlertDialogListener {
                                    override fun onConfirm() {
                                        pay(address.id)
                                    }
                                }
                            )
                        }
                    }
                }

                override fun onFailed(bean: ResponseBean) {

                }
            })
        }
    }

    private fun getData_2(){
        // The request is started first, then the loading dialog is shown, then the callback is
        // registered.
        model.getIntegralGoodsDetail(id)
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // If the JSON parses to null, the `run` block is skipped and the views stay
                // unfilled, but the submit button still does nothing.
                data = GsonUtil.instance
                    .fromJson(bean.data, IntegralGoodsDetail::class.java)
                data?.run {
                    // The item has a single image, so the banner always shows one page.
                    initBanner(mutableListOf(image))
                    tv_price.text = score
                    tv_name.text = name
                    //设置商品详情信息
                    webView.loadDataWithBaseURL(null, SystemUtil.getWebNewData(content), "text/html", "utf-8", null)
                }
            }
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                // With no detail there is nothing to show or redeem, so the screen closes.
                finish()
            }
        })
    }

    //设置轮播图
    fun initBanner(banners:List<String>) {  //添加播放内容
        cb_banner.setBannerStyle(1)

        // 设置图片路径
        cb_banner.setImages(banners)

        // 设置ImageLoader图片加载器
        cb_banner.setImageLoader(BannerImageLoader())

        // 设置banner动画效果
        cb_banner.setBannerAnimation(Transformer.ZoomOutSlide)

        // 设置是否自动轮播
        cb_banner.isAutoPlay(true)

        // 设置轮播时间
        cb_banner.setDelayTime(3000)

        // 设置指示器位置（当banner模式中有指示器时）
        cb_banner.setIndicatorGravity(6)

        // 点击图片时打开大图浏览
        cb_banner.setOnBannerListener {
            // `it` is the clicked banner position, so the viewer opens on that image.
            val util = ImagPagerUtil(this,banners,it)
            util.setContentText("")
            util.show()
        }
        cb_banner.start()
    }

    fun pay(address_id:String){
        // `data!!` holds because `pay` is only reached through `onClickSubmit`, which checks
        // `data`. A true return skips the request entirely.
        if(model.payIntegralGoods(data!!.id,address_id)){
            return
        }else{
            showLoadingDialog()
            model.getResult(object : ApiInterface {
                override fun onSuccess(bean: ResponseBean) {
                    dismissLoadingDialog()
                    showToast("兑换成功")
                    // Reports the redemption to the caller before closing.
                    setResult(RESULT_OK)
                    finish()
                }
                override fun onFailed(bean: ResponseBean) {
                    dismissLoadingDialog()
                }
            })
        }
    }
}
