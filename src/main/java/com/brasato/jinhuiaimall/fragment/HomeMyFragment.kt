/*
 * Drives the account tab of the home screen: it shows the signed-in store's avatar, name, balance,
 * points, coupon count, certification and sign-in state, and sends taps on to order, goods,
 * wallet, address, help and web pages. Model objects deliver data through getResult callbacks that
 * write straight into views looked up by id. onResume and onHiddenChanged both call getData for
 * the profile and unread count, and getAgreement for page addresses and service phones. The
 * address and phone fields filled there are read later by the click handlers, which do nothing
 * while they are still empty or null.
 */
package com.brasato.jinhuiaimall.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brasato.cons.activity.WebActivity
import com.brasato.cons.base.BasicActivity
import com.brasato.cons.cache.AppCache
import com.brasato.cons.entity.User
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.cons.utils.alertDialog.DefaultPopUtil
import com.brasato.cons.utils.alertDialog.OnAlertDialogListener
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.cons.utils.popChoose.OnPopChooseListener
import com.brasato.cons.utils.popChoose.PopChooseBean
import com.brasato.cons.utils.popChoose.PopChooseShow
import com.brasato.cons.view.SwipeRefresh.SwipeRefreshLayoutT
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.activity.AddressActivity
import com.brasato.jinhuiaimall.activity.CouponsActivity
import com.brasato.jinhuiaimall.activity.GoodsActivity
import com.brasato.jinhuiaimall.activity.IdeaActivity
import com.brasato.jinhuiaimall.activity.IntegralActivity
import com.brasato.jinhuiaimall.activity.InvoiceRecordActivity
import com.brasato.jinhuiaimall.activity.NewGoodsCollectActivity
import com.brasato.jinhuiaimall.activity.NewsActivity
import com.brasato.jinhuiaimall.activity.OrderActivity
import com.brasato.jinhuiaimall.activity.ProblemActivity
import com.brasato.jinhuiaimall.activity.SetActivity
import com.brasato.jinhuiaimall.activity.ShareActivity
import com.brasato.jinhuiaimall.activity.StoreActivity
import com.brasato.jinhuiaimall.activity.StoreInActivity
import com.brasato.jinhuiaimall.activity.WalletActivity
import com.brasato.jinhuiaimall.base.BaseFragment2
import com.brasato.jinhuiaimall.entity.AppPhone
import com.brasato.jinhuiaimall.entity.old.AppConfig
import com.brasato.jinhuiaimall.model.AppModel
import com.brasato.jinhuiaimall.model.OrderModel
import com.brasato.jinhuiaimall.model.UserInfoModel
import com.brasato.jinhuiaimall.utils.qiniuyun.OnQiNiuTokenListener
import com.brasato.jinhuiaimall.utils.qiniuyun.QiNiuUtil
import java.util.ArrayList
import org.json.JSONObject

class HomeMyFragment : BaseFragment2(), View.OnClickListener {
    /**
     * Set only by getAgreement's phone request, which runs only while logged in. The hotline,
     * online-service and sales taps all return silently while it is null.
     */
    var appPhone: AppPhone? = null
    /**
     * Request code passed by switchRoom; onActivityResult reloads the profile only for this code
     * and an OK result.
     */
    val CODE_GET_DATA_AGAIN = 1011
    /**
     * These five addresses start empty and are filled by getAgreement's callbacks. A failed
     * request leaves the previous value. Every handler that opens one checks it with
     * TextUtils.isEmpty first, so a tap before loading does nothing.
     */
    var agreement_url = ""
    var private_url = ""
    var sale_service_url = ""
    var price_rule_url = ""
    var company_url = ""
    override fun immersionStatusBarView(): View? {
        return view?.findViewById<View>(R.id.view_statusBar_my)
    }

    /**
     * initListener runs before initView. initView dereferences view with !!, so this must run only
     * after the layout from getLayoutId is inflated.
     */
    override fun init() {
        initListener()
        initView()
    }

    private fun initListener() {
        view?.findViewById<SwipeRefreshLayoutT>(R.id.swipe_layout_my)
            ?.setColorSchemeResources(R.color.statusbar_bg, R.color.statusbar_bg_press_true)
        // When logged in, getData(true) clears the spinner from both of its callbacks. When logged
        // out, no request is made, so the spinner must be stopped here or it would keep turning.
        view?.findViewById<SwipeRefreshLayoutT>(R.id.swipe_layout_my)
            ?.setOnRefreshListener {
                if (AppCache.isLogin) {
                    getData(true)
                    getAgreement()
                } else {
                    view?.findViewById<SwipeRefreshLayoutT>(R.id.swipe_layout_my)?.setRefreshing(false)
                    setNoUser()
                }
            }
        // Each agreement link ignores taps until getAgreement has stored a non-empty address. The
        // page title comes from a string resource.
        view?.findViewById<TextView>(R.id.tv_agreement_user)?.setOnClickListener {
            if (!TextUtils.isEmpty(agreement_url)) {
                val title = getString(R.string.app_text_agreement_user_tag)
                WebActivity.startWebActivity((activity as BasicActivity?)!!, title, agreement_url)
            }
        }
        view?.findViewById<TextView>(R.id.tv_agreement_privacy)?.setOnClickListener {
            if (!TextUtils.isEmpty(private_url)) {
                val title = getString(R.string.app_text_agreement_privacy_tag)
                WebActivity.startWebActivity((activity as BasicActivity?)!!, title, private_url)
            }
        }
        view?.findViewById<TextView>(R.id.tv_filings)?.setOnClickListener {
            // The filing link always opens, with an empty title, because its address is fixed and
            // not loaded.
            WebActivity.startWebActivity((activity as BasicActivity?)!!, "", "https://beian.miit.gov.cn")
        }
    }
    /**
     * Fragments switched with hide/show do not get onResume, so this repeats the onResume refresh
     * each time the tab becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (AppCache.isLogin) {
                getData(false)
            } else {
                setNoUser()
            }
            getAgreement()
        }

    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume. A logged-out user gets the reset views, but the config
        // addresses are still fetched, so the public links work before login.
        if (AppCache.isLogin) {
            getData(false)
        } else {
            setNoUser()
        }
        getAgreement()
    }

    /**
     * Starts five independent AppModel requests, one per config key, and a sixth for the service
     * phones only when logged in. No ordering holds between them. Each success parses bean.data as
     * AppConfig and copies its content into the matching address field, so a later tap reads
     * whatever has arrived by then. Failures are ignored, and the field keeps its old value.
     */
    fun getAgreement(){
        val model_agreement_user = AppModel()
        model_agreement_user.getAppConfig("agreement")
        model_agreement_user.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val appConfig = GsonUtil.instance.fromJson(bean.data, AppConfig::class.java)
                agreement_url = appConfig.content
            }

            override fun onFailed(bean: ResponseBean) {}
        })
        val model_agreement_privacy = AppModel()
        model_agreement_privacy.getAppConfig("private")
        model_agreement_privacy.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val appConfig = GsonUtil.instance.fromJson(bean.data, AppConfig::class.java)
                private_url = appConfig.content
            }

            override fun onFailed(bean: ResponseBean) {}
        })
        val model_sale_service = AppModel()
        model_sale_service.getAppConfig("sale_service")
        model_sale_service.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val appConfig = GsonUtil.instance.fromJson(bean.data, AppConfig::class.java)
                sale_service_url = appConfig.content
            }

            override fun onFailed(bean: ResponseBean) {}
        })
        val model_price_rule = AppModel()
        model_price_rule.getAppConfig("price_rule")
        model_price_rule.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val appConfig = GsonUtil.instance.fromJson(bean.data, AppConfig::class.java)
                price_rule_url = appConfig.content
            }

            override fun onFailed(bean: ResponseBean) {}
        })
        val model_company = AppModel()
        model_company.getAppConfig("company")
        model_company.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val appConfig = GsonUtil.instance.fromJson(bean.data, AppConfig::class.java)
                company_url = appConfig.content
            }

            override fun onFailed(bean: ResponseBean) {}
        })

        // Only this request depends on login. Logged-out users keep any appPhone from an earlier
        // session, and the phone taps use it.
        if (AppCache.isLogin){
            val appModel = AppModel()
            appModel.getAppPhone()
            appModel.getResult(object : ApiInterface {
                override fun onSuccess(bean: ResponseBean) {
                    appPhone = GsonUtil.instance.fromJson(bean.data, AppPhone::class.java)
                    // The hotline label is rewritten only when a non-empty telephone arrives;
                    // otherwise the TextView keeps its current text.
                    if (appPhone!=null){
                        if (!appPhone!!.telephone.isNullOrEmpty()){
                            view?.findViewById<TextView>(R.id.tv_phone)?.text = "客服热线：${appPhone!!.telephone}"
                        }
                    }
                }

                override fun onFailed(bean: ResponseBean) {}
            })
        }
    }
    /**
     * Shared across calls to getData, unlike the per-call models in getAgreement and the sign-in
     * tap. Each getData call registers a new callback on the same instance.
     */
    val model = UserInfoModel()
    val model_app = AppModel()
    val model_order = OrderModel()
    /**
     * swipe tells the callbacks to stop the pull-to-refresh spinner; the plain refreshes from
     * onResume, onHiddenChanged and onActivityResult pass false. The profile request runs first,
     * then the unread-message count on model_app.
     */
    private fun getData(swipe: Boolean) {
        if (AppCache.isLogin) {
            // When getUserInfo reports true, the method returns before registering a callback.
            // That also skips the message-count request below.
            if (model.getUserInfo()) {
                return
            }
            model.getResult(object : ApiInterface {
                override fun onSuccess(bean: ResponseBean) {

                    if (swipe) {
                        view?.findViewById<SwipeRefreshLayoutT>(R.id.swipe_layout_my)?.isRefreshing = false
                    }
                    val user = GsonUtil.instance.fromJson(bean.data, User::class.java)
                    // A user counts as complete only with a store. Only then is it saved through
                    // UserInfoUtil, and the tv_my_manage handler later reads that saved copy.
                    if (user != null && user.store != null) {
                        UserInfoUtil.saveUserInfo(user)
                        // A missing store image becomes an empty string, which selects the bundled
                        // ic_head resource. Both loads here use AppCache.normal, while setNoUser
                        // loads the same resource with AppCache.circle.
                        val head = if (user.store?.image != null) user.store!!.image else ""
                        if (view?.findViewById<ImageView>(R.id.iv_my_header) != null) {
                            if (!TextUtils.isEmpty(head)) {
                                GlideUtils.getInstance().loadImage(view?.findViewById<ImageView>(R.id.iv_my_header), head, AppCache.normal, mContext)
                            } else {
                                GlideUtils.getInstance().loadResourceImage(view?.findViewById<ImageView>(R.id.iv_my_header), R.mipmap.ic_head, AppCache.normal, mContext)
                            }
                        }
                        val nickName = if (user.store?.name != null) user.store!!.name else ""

                        if (!TextUtils.isEmpty(nickName)) {
                            view?.findViewById<TextView>(R.id.tv_my_name)?.text = nickName
                        } else {
                            view?.findViewById<TextView>(R.id.tv_my_name)?.text = getString(R.string.app_text_my_set_nickname)
                        }
                        // Balance, points and coupon count are shown as the raw values from the
                        // response; a null becomes an empty label, not "0" as setNoUser sets.
                        val yue = if (user.store?.balance != null) user.store!!.balance else ""
                        view?.findViewById<TextView>(R.id.tv_price_all)?.text = yue

                        val jifen = if (user.store?.score != null) user.store!!.score else ""
                        view?.findViewById<TextView>(R.id.tv_integer)?.text = jifen
                        val coupon = if (user.coupon_num != null) user.coupon_num else ""
                        view?.findViewById<TextView>(R.id.tv_coupon)?.text = coupon
                        // Only the exact status "accept" shows the certified icon; any other
                        // value, including null, shows the uncertified one.
                        if (user.store?.status == "accept") {
                            view?.findViewById<ImageView>(R.id.iv_status)?.setImageResource(R.mipmap.ic_my_renzheng)
                        } else {
                            view?.findViewById<ImageView>(R.id.iv_status)?.setImageResource(R.mipmap.ic_my_renzheng_false)

                        }
                        // Only sign equal to "yes" shows the signed-in icon. The sign-in tap sets
                        // the same icon directly after a successful request.
                        if (user.sign == "yes") {
                            view?.findViewById<ImageView>(R.id.iv_my_sign)?.setImageResource(R.mipmap.ic_home_sign_yes)
                        } else {
                            view?.findViewById<ImageView>(R.id.iv_my_sign)?.setImageResource(R.mipmap.ic_my_qiandao)
                        }
                    } else {
                        // Without a store, the views are always reset. When a member id is
                        // present, the name label is then overwritten with a prompt to fill in
                        // details instead of the login prompt.
                        if (user?.member?.id != null) {
                            setNoUser()
                            view?.findViewById<TextView>(R.id.tv_my_name)?.text = "请完善信息"
                        } else {
                            setNoUser()
                        }
                    }

                }

                // A failed profile request resets the screen to the logged-out look even though
                // AppCache.isLogin is still true.
                override fun onFailed(bean: ResponseBean) {
                    if (swipe) {
                        view?.findViewById<SwipeRefreshLayoutT>(R.id.swipe_layout_my)?.isRefreshing = false
                    }
                    setNoUser()

                }
            })

            //消息

            if (model_app.getMsgNum()) {
                // When getMsgNum reports true, no count callback is registered and the badge keeps
                // its current state.
                return
            }
            model_app.getResult(object : ApiInterface {
                override fun onSuccess(bean: ResponseBean) {
                    val jsonObject = JSONObject(bean.data)
                    // A missing "count" key reads as 0 and hides the badge. The badge is capped: a
                    // count of 150 shows "99", 42 shows "42", and 0 or a negative value hides it.
                    val numMessage = jsonObject.optInt("count", 0)
                    if (numMessage > 0) {
                        view?.findViewById<TextView>(R.id.view_news_status)?.visibility = View.VISIBLE
                        if (numMessage > 99) {
                            view?.findViewById<TextView>(R.id.view_news_status)?.text = "99"
                        } else {
                            view?.findViewById<TextView>(R.id.view_news_status)?.text = numMessage.toString()
                        }
                    } else {
                        view?.findViewById<TextView>(R.id.view_news_status)?.visibility = View.INVISIBLE
                    }
                }

                override fun onFailed(bean: ResponseBean) {
                    // INVISIBLE rather than GONE keeps the badge's space in the layout, so the
                    // icon beside it does not shift.
                    view?.findViewById<TextView>(R.id.view_news_status)?.visibility = View.INVISIBLE
                }
            })
        } else {
            setNoUser()
        }
    }

    /**
     * Public so the refresh listener and callbacks can reset the screen to its logged-out state:
     * default avatar, login prompt, unsigned and uncertified icons, hidden badge and zero totals.
     */
    fun setNoUser() {
        // getString needs the fragment to be attached. The catch keeps a callback that arrives
        // after detaching from crashing; it only prints the stack trace.
        try {
            if (view?.findViewById<ImageView>(R.id.iv_my_header) != null) {
                GlideUtils.getInstance().loadResourceImage(view?.findViewById<ImageView>(R.id.iv_my_header), R.mipmap.ic_head, AppCache.circle, mContext)
            }
            view?.findViewById<TextView>(R.id.tv_my_name)?.text = getString(R.string.app_text_please_login)
            view?.findViewById<ImageView>(R.id.iv_my_sign)?.setImageResource(R.mipmap.ic_my_qiandao)
            view?.findViewById<ImageView>(R.id.iv_status)?.setImageResource(R.mipmap.ic_my_renzheng_false)
            view?.findViewById<TextView>(R.id.view_news_status)?.visibility = View.INVISIBLE
            view?.findViewById<TextView>(R.id.tv_price_all)?.text = "0"
            view?.findViewById<TextView>(R.id.tv_integer)?.text = "0"
            view?.findViewById<TextView>(R.id.tv_coupon)?.text = "0"
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initView() {
        // Most views route to onClick through this fragment, so a new id needs a matching branch
        // there. Registering the same id twice just replaces the listener.
        view?.findViewById<ImageView>(R.id.iv_my_news)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.iv_my_set)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.iv_my_header)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_name)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_switch_room)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_order_all)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_order_no_pay)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_order_no_send)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_order_no_get)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_order_done)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_collection)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_address)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_idea)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_dan)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_collection)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_tuijian)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_manage)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_address)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_goods_news)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_piao)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_share)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_rules_sales)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_rules_price)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_idea)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_chat)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_sales_one)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_gold)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_phone)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.tv_my_problem)?.setOnClickListener(this)

        // The three totals, the wallet, points and coupon areas, open their pages through
        // launchActivityForLogin rather than onClick.
        view!!.findViewById<LinearLayout>(R.id.lly_money).setOnClickListener {

            launchActivityForLogin(WalletActivity::class.java)
        }
        view!!.findViewById<LinearLayout>(R.id.lly_integer).setOnClickListener {

            launchActivityForLogin(IntegralActivity::class.java)
        }
        view!!.findViewById<LinearLayout>(R.id.lly_coupon).setOnClickListener {

            launchActivityForLogin(CouponsActivity::class.java)
        }
        // Uses its own UserInfoModel, not the shared one. The loading dialog is shown after the
        // request starts and is dismissed in both callbacks. On success the server message is
        // shown and the icon switches at once without reloading the profile; on failure the icon
        // stays unchanged.
        view!!.findViewById<ImageView>(R.id.iv_my_sign).setOnClickListener {
            if (isLogin()) {
                val model = UserInfoModel()
                model.userSign()
                showLoadingDialog()
                model.getResult(object : ApiInterface {
                    override fun onSuccess(bean: ResponseBean) {
                        dismissLoadingDialog()
                        showToast(bean.msg)
                        view?.findViewById<ImageView>(R.id.iv_my_sign)?.setImageResource(R.mipmap.ic_home_sign_yes)
                    }

                    override fun onFailed(bean: ResponseBean) {
                        dismissLoadingDialog()
                    }
                })
            }
        }
    }

    /**
     * Each branch finds its view again by id and compares identity, so the first matching branch
     * wins. The avatar, name and switch-room views all lead to switchRoom.
     */
    override fun onClick(v: View?) {
        if (v === view?.findViewById<View>(R.id.tv_my_switch_room)) {
            //切换身份
            switchRoom()
        } else if (v === view?.findViewById<View>(R.id.iv_my_news)) {
            launchActivityForLogin(NewsActivity::class.java)
        } else if (v === view?.findViewById<View>(R.id.iv_my_set)) {
            launchActivityForLogin(SetActivity::class.java)
        } else if (v === view?.findViewById<View>(R.id.iv_my_header)) {//头像
            switchRoom()

        } else if (v === view?.findViewById<View>(R.id.tv_my_name)) {
            //姓名
            switchRoom()
        } else if (v === view?.findViewById<View>(R.id.tv_my_order_all)) {
            // Each order tab opens the same OrderActivity and differs only by the AppCache order
            // type it passes.
            if (isLogin()) {
                OrderActivity.startThis((activity as BasicActivity?)!!, AppCache.order_type_all)
            }
        } else if (v === view?.findViewById<View>(R.id.tv_my_order_no_pay)) {
            if (isLogin()) {
                OrderActivity.startThis((activity as BasicActivity?)!!, AppCache.order_type_unpay)
            }
        } else if (v === view?.findViewById<View>(R.id.tv_my_order_no_send)) {
            if (isLogin()) {
                OrderActivity.startThis((activity as BasicActivity?)!!, AppCache.order_type_wait_deliver)
            }
        } else if (v === view?.findViewById<View>(R.id.tv_my_order_no_get)) {
            if (isLogin()) {
                OrderActivity.startThis((activity as BasicActivity?)!!, AppCache.order_type_wait_get)
            }
        } else if (v === view?.findViewById<View>(R.id.tv_my_order_done)) {
            if (isLogin()) {
                OrderActivity.startThis((activity as BasicActivity?)!!, AppCache.order_type_done)
            }
        } else if (v === view?.findViewById<View>(R.id.tv_my_dan)) {
            if (isLogin()) {
                // The frequently bought, collection and recommended lists share GoodsActivity and
                // are told apart by an AppCache goods type.
                launchActivity(GoodsActivity::class.java, AppCache.goods_go_type_often)
            }
        } else if (v === view?.findViewById<View>(R.id.tv_my_collection)) {
            if (isLogin()) {
                launchActivity(GoodsActivity::class.java, AppCache.goods_go_type_collection)
            }
        } else if (v === view?.findViewById<View>(R.id.tv_my_tuijian)) {
            if (isLogin()) {
                launchActivity(GoodsActivity::class.java, AppCache.goods_go_type_vip)
            }
        } else if (v === view?.findViewById<View>(R.id.tv_my_manage)) {
            if (isLogin()) {
                //商户管理
                if (UserInfoUtil.getUserInfo()?.store != null) {
                    // Reads the copy saved by getData, not a fresh request. A null status becomes
                    // empty, so the store page opens only for "wait" or "accept". It is started
                    // with request code 101, which onActivityResult does not handle, so returning
                    // does not reload the profile.
                    var status = ""
                    if (UserInfoUtil.getUserInfo()?.store?.status != null) {
                        status = UserInfoUtil.getUserInfo()!!.store!!.status
                    }
                    if (status == "wait" || status == "accept") {
                        StoreInActivity.startThis((activity as BasicActivity?)!!, true, UserInfoUtil.getUserInfo()?.store, 101)
                    }
                }
            }

        } else if (v === view?.findViewById<View>(R.id.tv_my_address)) {
            launchActivityForLogin(AddressActivity::class.java)
        } else if (v === view?.findViewById<View>(R.id.tv_my_goods_news)) {
            launchActivityForLogin(NewGoodsCollectActivity::class.java)
        } else if (v === view?.findViewById<View>(R.id.tv_my_piao)) {
            launchActivityForLogin(InvoiceRecordActivity::class.java)
        } else if (v === view?.findViewById<View>(R.id.tv_my_share)) {
            //分享
            launchActivityForLogin(ShareActivity::class.java)
        } else if (v === view?.findViewById<View>(R.id.tv_my_rules_sales)) {
            // The sales-rule and price-rule pages open only once getAgreement has loaded their
            // addresses; their titles are literals, not resources.
            if (!TextUtils.isEmpty(sale_service_url)) {
                WebActivity.startWebActivity((activity as BasicActivity?)!!, "售后规则", sale_service_url)
            }
        } else if (v === view?.findViewById<View>(R.id.tv_my_rules_price)) {
            if (!TextUtils.isEmpty(price_rule_url)) {
                WebActivity.startWebActivity((activity as BasicActivity?)!!, "控价规则", price_rule_url)
            }
        } else if (v === view?.findViewById<View>(R.id.tv_my_idea)) {
            launchActivityForLogin(IdeaActivity::class.java)
        } else if (v === view?.findViewById<View>(R.id.tv_my_chat)) {


            // Each entry's label is built as name, one space, then tel. onItemClick reads the
            // last space-separated piece back as the number, so the two formats must change
            // together.
            if (appPhone != null) {
                // Builds one popup entry per plat_tel item. Example: name "Support" and tel
                // "12345" give the label "Support 12345". The split then yields ["Support",
                // "12345"], and the last piece is dialled. ACTION_DIAL only opens the dialer with
                // the number filled in.
                if (appPhone!!.plat_tel != null) {
                    val plat_tel = appPhone!!.plat_tel
                    val list = ArrayList<PopChooseBean>()
                    plat_tel!!.forEach { platTel ->
                        list.add(PopChooseBean("", "${platTel.name} ${platTel.tel}"))
                    }
                    PopChooseShow.showPop((activity as BasicActivity), view!!.findViewById<View>(R.id.tv_my_chat), "在线客服", list, object : OnPopChooseListener{
                        override fun onItemClick(data: PopChooseBean, position: Int) {
                            val phones = data.name.split(" ")
                            val newPhoneNumber = phones[phones.size - 1]
//显示拨号页面
                            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$newPhoneNumber"))
                            startActivity(intent)
                        }
                    })
                }
            }

        } else if (v === view?.findViewById<View>(R.id.tv_my_sales_one)) {

            if (appPhone != null) {
                if (appPhone!!.sale_info != null) {
                    // A null sale_info does nothing; a sale_info with an empty or null username
                    // shows a toast instead. Otherwise a confirm popup shows the nickname and
                    // number and dials on confirm.
                    val phone = appPhone!!.sale_info?.username ?: ""
                    if (phone.length > 0) {
                        DefaultPopUtil.showPop((activity as BasicActivity?)!!, view!!.findViewById<View>(R.id.tv_phone), "专属销售(" + (appPhone!!.sale_info?.nickname ?: "") + ")\n" + phone, object : OnAlertDialogListener {
                            override fun onConfirm() {
                                val newPhoneNumber = phone
//显示拨号页面
                                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$newPhoneNumber"))
                                startActivity(intent)
                            }
                        })
                    } else {
                        showToast("暂未绑定专属销售")
                    }
                }
            }

        } else if (v === view?.findViewById<View>(R.id.tv_my_problem)) {
            launchActivityForLogin(ProblemActivity::class.java)
        } else if (v === view?.findViewById<View>(R.id.tv_my_gold)) {
            //企业资质
            if (!TextUtils.isEmpty(company_url)) {
                // Opens only after getAgreement has filled company_url.
                WebActivity.startWebActivity(activity as BasicActivity, "示例医疗资质", company_url)
            }
        } else if (v === view?.findViewById<View>(R.id.tv_phone)) {
            if (appPhone != null) {
                // Uses the same telephone that getAgreement wrote into the label. An empty value
                // makes the tap do nothing, and confirming the popup opens the dialer.
                val phone = appPhone!!.telephone
                if (!phone.isNullOrEmpty()) {
                    DefaultPopUtil.showPop((activity as BasicActivity?)!!, view!!.findViewById<View>(R.id.tv_phone), "客服热线\n" + phone, object : OnAlertDialogListener {
                        override fun onConfirm() {
                            val newPhoneNumber = phone
//显示拨号页面
                            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$newPhoneNumber"))
                            startActivity(intent)
                        }
                    })
                }
            }
        }
    }

    /**
     * Needs a Qiniu token in AppCache before opening StoreActivity. With a cached token it opens
     * at once; otherwise it opens only after QiNiuUtil reports a token. Either way
     * CODE_GET_DATA_AGAIN makes onActivityResult reload the profile after an OK result.
     */
    private fun switchRoom() {
        if (AppCache.qiniuToken.length > 0) {
            launchActivityForLoginAndResult(StoreActivity::class.java, CODE_GET_DATA_AGAIN)
        } else {
            QiNiuUtil.getQiniuToken(object : OnQiNiuTokenListener {
                override fun onQiNiuTokenConfirm(token: String) {
                    launchActivityForLoginAndResult(StoreActivity::class.java, CODE_GET_DATA_AGAIN)
                }
            })
        }

    }

    /**
     * Reloads without the swipe flag, since no pull-to-refresh spinner is showing at this point.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_GET_DATA_AGAIN) {
                getData(false)
            }
        }
    }

    private fun getCertification() {}

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_my
    }

    /**
     * Returns true without any condition; what the flag changes is decided by BaseFragment2.
     */
    override fun needNoImmersion(): Boolean {
        return true
    }
}
