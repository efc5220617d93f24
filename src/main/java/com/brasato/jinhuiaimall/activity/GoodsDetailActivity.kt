/*
 * Shows one product's detail screen and the actions a buyer can take from it. init reads the
 * product id, kill id and type from the Intent, wires each list and tab once, then fires the
 * detail and learning requests; setData fills the banner, prices, group section, parameters, web
 * description, similar goods and evaluations from the shared nullable data field. The buy,
 * add-to-cart and join-group actions all open an OptionShow popup, which reports back through
 * pay(number, status, group_id), and that routes to addCar, pay or addGroup using current_number.
 * Two TimerTasks run beside the screen: one sends a product notice and one refreshes the group
 * list every second; both are cancelled in onStop and rebuilt in onRestart.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.StringUtil
import com.brasato.cons.utils.WebUtil
import com.brasato.cons.utils.language.LanguageUtil
import com.brasato.cons.utils.popChoose.OnPopChooseListener
import com.brasato.cons.utils.popChoose.PopChooseBean
import com.brasato.cons.utils.popChoose.PopChooseShow
import com.brasato.cons.utils.share.WeiXinShare
import com.brasato.cons.view.ImagPager.ImagPagerUtil
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.FullyLinearLayoutManager
import com.brasato.cons.view.Recycler.SpaceItemDecoration_gridview
import com.brasato.cons.view.Recycler.SpaceItemDecoration_gridview3
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.SwipeItemLayout
import com.brasato.cons.view.tablayout.TabLayout2
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.EvaluationAdapter
import com.brasato.jinhuiaimall.adapter.GoodsAdapter
import com.brasato.jinhuiaimall.adapter.GoodsGroupAdapter
import com.brasato.jinhuiaimall.adapter.GoodsOptionAllAdapter
import com.brasato.jinhuiaimall.adapter.GoodsVideoAdapter
import com.brasato.jinhuiaimall.adapter.GoodsVoiceAdapter
import com.brasato.jinhuiaimall.banner.BannerImageLoader
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.AppPhone
import com.brasato.jinhuiaimall.entity.Evaluation
import com.brasato.jinhuiaimall.entity.GoodsDetail
import com.brasato.jinhuiaimall.entity.GoodsLearning
import com.brasato.jinhuiaimall.model.AppModel
import com.brasato.jinhuiaimall.model.GoodsModel
import com.brasato.jinhuiaimall.model.ShoppingCarModel
import com.brasato.jinhuiaimall.utils.mediaPlayer.MediaPlayerUtil
import com.brasato.jinhuiaimall.utils.mediaPlayer.OnPlayerEndListener
import com.brasato.jinhuiaimall.utils.option.OnItemClickForOptionListener
import com.brasato.jinhuiaimall.utils.option.OptionShow
import com.brasato.jinhuiaimall.view.BannerChange2
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.youth.banner.Transformer
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

/**
 * 商品详情
 */
class GoodsDetailActivity : BaseActivity2(), OnItemClickForOptionListener {
    /**
     * Filled by the AppModel callback in initData; until that reply arrives, or when it fails,
     * onClickTel returns without showing anything.
     */
    var appPhone: AppPhone? = null

    /**
     * Request code given to GoodsGroupActivity; a RESULT_OK for it makes onActivityResult call
     * getData(false), which refreshes the details without a loading dialog.
     */
    val code_get_data_again = 101 //重新获取数据
    /**
     * Request code given to SubmitOrderActivity by both pay() and addGroup(); onActivityResult
     * here does not act on it.
     */
    val code_submit_order = 102 //提交订单

    /**
     * Quantity last chosen in the OptionShow popup. It starts at 0, is handed into each popup, and
     * is overwritten in pay(number, ...) before addCar, pay or addGroup read it.
     */
    var current_number = 0 //当前选择的数量
    /**
     * Index of the selected navigation tab (0, 1 or 2), written in onTabSelected and switched on
     * there to pick which sections are visible.
     */
    var current_position = 0 //当前选中的tab


    /**
     * init always creates this task, so onRestart's null check passes for it after the first
     * start.
     */
    var sendMsgTimer: SendMsgTimer? = null
    /**
     * Stays null until setData finds a group with at least one open entry, so only such products
     * get the per-second refresh restarted in onRestart.
     */
    var groupTimer: GroupTimer? = null

    /**
     * The adapters are attached to their lists in initView before any data arrives, and each
     * response refills them with clear() followed by addDataRange().
     */
    var evaluationAdapter = EvaluationAdapter()
    var optionAdapter = GoodsOptionAllAdapter()
    var groupAdapter = GoodsGroupAdapter()

    /**
     * Similar-goods adapter; it is filled only on the first load (showLoading true) and keeps its
     * items on later refreshes.
     */
    val adapter_goods = GoodsAdapter()

    /**
     * Detail and learning requests use separate GoodsModel instances, so each request is paired
     * with its own getResult listener. This instance also carries the favourite request.
     */
    val model = GoodsModel()
    val model2 = GoodsModel()
    /**
     * Used only by addCar.
     */
    val model_car = ShoppingCarModel()

    /**
     * Null until the detail request succeeds. Every click handler that needs it returns early on
     * null, and collection() updates its is_fav locally after a toggle.
     */
    var data: GoodsDetail? = null
    /**
     * Learning content (web page, voice files, video files); sections are filled only when its id
     * is non-null.
     */
    var data_goodsLearning: GoodsLearning? = null


    /**
     * Both overloads send the same three extras, so init reads every key whichever one is used.
     */
    companion object {
        /**
         * @param id：商品id
         * @param type：商品类型
         */
        fun startThis(activity: Activity, id: String, type: Int) {
            // Passes an empty kill_id, which makes getGoodsDetail send an empty kill id.
            val intent = Intent(activity, GoodsDetailActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("kill_id", "")
            intent.putExtra("type", type)
            activity.startActivity(intent)
        }

        /**
         * @param id：商品id
         * @param type：商品类型
         */
        fun startThis(activity: Activity, id: String, kill_id: String, type: Int) {
            // For launches tied to a particular kill_id, which is later forwarded to
            // SubmitOrderActivity.
            val intent = Intent(activity, GoodsDetailActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("kill_id", kill_id)
            intent.putExtra("type", type)
            activity.startActivity(intent)
        }
    }

    /**
     * The extras are read first because SendMsgTimer and both requests need id. The views are
     * wired before initData, so the adapters are in place when the asynchronous replies fill them.
     */
    override fun init() {
        super.init()
        LanguageUtil.autoUpdateLanguageEnviroment(this, true)
        // A missing extra becomes an empty string rather than null.
        id = intent.getStringExtra("id") ?: ""
        kill_id = intent.getStringExtra("kill_id") ?: ""
        // Defaults to 1 when absent. setData replaces it from the response, so this value only
        // stands until the details arrive.
        current_goods_type = intent.getIntExtra("type", 1)

        sendMsgTimer = SendMsgTimer(id)
        // The first notice goes out 15 s (15 * 1000 ms) after opening, and the task repeats every
        // 15 s until it cancels itself.
        Timer().schedule(sendMsgTimer, (15 * 1000).toLong(), (15 * 1000).toLong())

        initView()
        initData()
    }

    override fun getLayoutId() = R.layout.activity_goods_detail

    /**
     * Cancelling only the tasks stops their future runs; releaseAllVideos frees every video player
     * the screen used.
     */
    override fun onDestroy() {
        super.onDestroy()
        sendMsgTimer?.cancel()
        groupTimer?.cancel()

        GSYVideoManager.releaseAllVideos()
    }

    /**
     * Both tasks stop while the screen is not visible; onRestart builds replacements because
     * cancelled tasks cannot be rescheduled.
     */
    override fun onStop() {
        super.onStop()
        sendMsgTimer?.cancel()
        groupTimer?.cancel()
    }

    /**
     * Pausing playback and clearing voiceView resets the toggle, so the next voice tap starts from
     * the "nothing playing" branch.
     */
    override fun onPause() {
        super.onPause()
        MediaPlayerUtil.pauseVoice()
        voiceView?.setImageResource(R.mipmap.ic_goods_detail_voice)
        voiceView = null

        GSYVideoManager.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        if (sendMsgTimer != null) {
            // A cancelled TimerTask cannot be scheduled again; java.util.Timer throws
            // IllegalStateException for it. onStop cancels both tasks, so fresh instances are
            // built here. The null check restarts only timers that existed before the pause.
            sendMsgTimer = SendMsgTimer(id)
            Timer().schedule(sendMsgTimer, (15 * 1000).toLong(), (15 * 1000).toLong())
        }

        if (groupTimer != null) {
            groupTimer = GroupTimer()
            // Zero initial delay refreshes the group rows right away on return, unlike the 1 s
            // delay used when setData first schedules the task.
            Timer().schedule(groupTimer, 0, (1 * 1000).toLong())
        }
    }

    /**
     * The detail and learning requests start with the loading dialog shown; the customer-service
     * phone list is fetched alongside them.
     */
    private fun initData() {
        getData(true)

        val model = AppModel()
        model.getAppPhone()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // Parsed only once; a failed request leaves appPhone null, and the service button
                // then does nothing.
                appPhone = GsonUtil.instance.fromJson(bean.data, AppPhone::class.java)
            }

            override fun onFailed(bean: ResponseBean) {}
        })
    }

    /**
     * Each helper here only attaches adapters, decorations, layout managers and listeners; none of
     * them reads data, so they can run before any response.
     */
    private fun initView() {
        initNavigation()
        initEvaluation()
        initOption()
        initGroup()
        initOtherGoods()
    }

    var id = ""
    var kill_id = ""
    var current_goods_type: Int = 1 // 商品类型

    /**
     * Sends the detail and learning requests in parallel. showLoading is true on first load and
     * false on the refresh from onActivityResult; it controls the dialog and whether similar goods
     * are reloaded.
     */
    private fun getData(showLoading: Boolean) {

        model.getGoodsDetail(id, kill_id)
        if (showLoading)
            showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                if (showLoading)
                    dismissLoadingDialog()
                data = GsonUtil.instance.fromJson(bean.data, GoodsDetail::class.java)
                // A detail that parses to null is treated like a failure: the content and bottom
                // bar are hidden and the screen closes.
                if (data != null) {
                    findViewById<ConsecutiveScrollerLayout>(R.id.csl_root).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.lly_bom).visibility = View.VISIBLE
                    setData(showLoading)
                } else {
                    findViewById<ConsecutiveScrollerLayout>(R.id.csl_root).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.lly_bom).visibility = View.INVISIBLE
                    finish()
                }
            }

            // Any failed detail request closes the screen, whether it was the first load or a
            // refresh.
            override fun onFailed(bean: ResponseBean) {
                if (showLoading)
                    dismissLoadingDialog()

                findViewById<ConsecutiveScrollerLayout>(R.id.csl_root).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.lly_bom).visibility = View.INVISIBLE
                finish()
            }
        })

        // New adapters are built on every call and replace the ones already on the two lists.
        val adapterVoice = GoodsVoiceAdapter()
        val adapterVideo = GoodsVideoAdapter()

        model2.getGoodsLearning(id)
        model2.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                data_goodsLearning = GsonUtil.instance.fromJson(bean.data, GoodsLearning::class.java)
                if (data_goodsLearning != null) {
                    // A learning object without an id leaves the learning tab's lists and web page
                    // unfilled.
                    if (data_goodsLearning!!.id != null) {
                        WebUtil.setWebView(findViewById(R.id.webView_learning))
                        findViewById<WebView>(R.id.webView_learning).loadUrl(data_goodsLearning!!.content_url)

                        findViewById<EmptyRecyclerView>(R.id.rv_content_voice).adapter = adapterVoice
                        // getData can run again after onActivityResult; checking the decoration
                        // count keeps the dividers from being added a second time.
                        if (findViewById<EmptyRecyclerView>(R.id.rv_content_voice).itemDecorationCount == 0) {
                            findViewById<EmptyRecyclerView>(R.id.rv_content_voice).addItemDecoration(
                                HorizontalDividerItemDecoration.Builder(mContext).color(0).space(Dp2PxUtil.dip2px(mContext, 20f)).build())
                            findViewById<EmptyRecyclerView>(R.id.rv_content_voice).addItemDecoration(
                                SpaceItemDecoration_gridview3(mContext, 0, 10).apply {
                                    setDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_item_ge)!!)
                                })
                        }
                        // Voice files are laid out three per row.
                        findViewById<EmptyRecyclerView>(R.id.rv_content_voice).layoutManager =
                            object : GridLayoutManager(mContext, 3) {
                                override fun canScrollVertically(): Boolean {
                                    return true
                                }
                            }
                        adapterVoice.setOnItemClickListener(object : OnItemClickListener2 {
                            override fun onItemClick(view: View, position: Int) {
                                // Playback starts for the tapped voice entry. startPlayer works as
                                // a toggle: when an icon is already marked playing, it pauses the
                                // voice and restores that icon; otherwise it marks the tapped view
                                // with the animated GIF.
                                MediaPlayerUtil.startVoiceOnline(adapterVoice.getDataRange()[position], 0, object : OnPlayerEndListener {
                                    override fun startPlayer(mediaPlayer: MediaPlayer) {
                                        // Any playing video is paused so that voice and video do
                                        // not play together.
                                        GSYVideoManager.onPause()
                                        if (voiceView != null) {
                                            //点击改变图标
                                            MediaPlayerUtil.pauseVoice()
                                            voiceView?.setImageResource(R.mipmap.ic_goods_detail_voice)
                                            voiceView = null
                                        } else {
                                            //点击改变图标
                                            voiceView = view as ImageView
                                            Glide.with(mContext).asGif()
                                                .load(R.mipmap.ic_goods_detail_play_gif)
                                                .into(voiceView!!)
                                        }
                                    }

                                    // When playback ends, the icon goes back to the static image,
                                    // and clearing voiceView lets the next tap start playback
                                    // again.
                                    override fun finshPlayer() {
                                        voiceView?.setImageResource(R.mipmap.ic_goods_detail_voice)
                                        voiceView = null
                                    }
                                })
                            }

                            override fun onItemLongClick(view: View, position: Int) {}
                        })
                        adapterVoice.clear()
                        adapterVoice.addDataRange(data_goodsLearning!!.voice_files)


                        (findViewById<EmptyRecyclerView>(R.id.rv_content_video).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false;
                        // Change animations are switched off on the line above, so item changes
                        // rebind in place without the default cross-fade.
                        findViewById<EmptyRecyclerView>(R.id.rv_content_video).adapter = adapterVideo
                        // The same decoration-count guard also keeps the swipe touch listener from
                        // being added more than once on repeat loads.
                        if (findViewById<EmptyRecyclerView>(R.id.rv_content_video).itemDecorationCount == 0) {
                            findViewById<EmptyRecyclerView>(R.id.rv_content_video).addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(mContext))
                            findViewById<EmptyRecyclerView>(R.id.rv_content_video).addItemDecoration(
                                HorizontalDividerItemDecoration.Builder(mContext).color(0).space(Dp2PxUtil.dip2px(mContext, 10f)).build())
                        }
                        findViewById<EmptyRecyclerView>(R.id.rv_content_video).layoutManager =
                            object : LinearLayoutManager(mContext) {
                                override fun canScrollVertically(): Boolean {
                                    return true
                                }
                            }
                        // Tapping a video entry stops any voice playback and resets its icon, so
                        // audio from both does not overlap.
                        adapterVideo.setOnItemClickListener(object : OnItemClickListener2 {
                            override fun onItemClick(view: View, position: Int) {
                                MediaPlayerUtil.pauseVoice()
                                //点击改变图标
                                voiceView?.setImageResource(R.mipmap.ic_goods_detail_voice)
                                voiceView = null
                            }

                            override fun onItemLongClick(view: View, position: Int) {}
                        })
                        adapterVideo.clear()
                        adapterVideo.addDataRange(data_goodsLearning!!.video_files)

                    }
                }
            }

            override fun onFailed(bean: ResponseBean) {}
        })
    }

    /**设置详情数据*/
    private fun setData(showLoading: Boolean) {
        // Runs on every successful detail load, both the first one and refreshes, so each section
        // is reset here rather than appended to.
        if (data == null)
            return
        val banner_images = data!!.banner_images
        initBanner(banner_images, findViewById(R.id.cb_banner))

        findViewById<TextView>(R.id.tv_add_car).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_pay).visibility = View.VISIBLE

        // The type is worked out in order: ordinary, then kill if seckill is present, then group
        // if group is present. A product with both seckill and group therefore ends as the group
        // type while tv_money still shows the seckill price.
        current_goods_type = AppCache.goods_type_ordinary
        if (data!!.seckill != null) { //秒杀
            current_goods_type = AppCache.goods_type_kill

            // Seckill and group products hide add-to-cart and keep only the buy button.
            findViewById<TextView>(R.id.tv_add_car).visibility = View.GONE
            findViewById<TextView>(R.id.tv_pay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_money).text = data!!.seckill!!.seckill_price
        } else {
            findViewById<TextView>(R.id.tv_money).text = StringUtil.doubleto2(data!!.price)
        }

        if (data!!.group != null) { //拼团
            current_goods_type = AppCache.goods_type_group

            findViewById<TextView>(R.id.tv_add_car).visibility = View.GONE
            findViewById<TextView>(R.id.tv_pay).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fly_group).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_group_price).text = data!!.group!!.group_price

            // The group size text takes over tv_price_to; the suggested-retail line further down
            // is written only when group is null, so the two texts never overwrite each other.
            findViewById<TextView>(R.id.tv_price_to).text = "${data!!.group!!.group_num}人成团"

            if (data!!.group!!.lists.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.lly_content_group).visibility = View.VISIBLE

                groupAdapter.clear()
                // At most the first three groups are listed here; onClickGroupAll opens the full
                // list.
                groupAdapter.addDataRange(data!!.group!!.lists.take(3))

                // setData can run again on refresh, so any running task is cancelled before the
                // new one starts (after 1 s, then every 1 s).
                groupTimer?.cancel()
                groupTimer = GroupTimer()
                Timer().schedule(groupTimer, 1000, (1 * 1000).toLong())
            } else {
                findViewById<LinearLayout>(R.id.lly_content_group).visibility = View.GONE
            }
        } else {
            findViewById<FrameLayout>(R.id.fly_group).visibility = View.GONE
        }

        findViewById<TextView>(R.id.tv_money_old).text = "原价 ￥" + data!!.org_price
        // Assigning flags replaces all paint flags with strike-through plus anti-aliasing.
        findViewById<TextView>(R.id.tv_money_old).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        findViewById<TextView>(R.id.tv_name).text = data!!.product_name
        if (data!!.group == null)
            findViewById<TextView>(R.id.tv_price_to).text = "建议零售价￥" + data!!.sale_price
        findViewById<TextView>(R.id.tv_lv).text = "利润率：" + data!!.profit + "%"
        findViewById<TextView>(R.id.tv_price_profits).text = "赚取￥" + data!!.earn_money

        // Evaluations are fetched again on every setData call, including refreshes.
        getEvaluationData()

        WebUtil.setWebView(findViewById(R.id.webView))
        // A null content becomes an empty string before processing, and a null result from
        // getWebNewData becomes an empty page.
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null,
            WebUtil.getWebNewData(data!!.content ?: "") ?: "", "text/html", "utf-8", null)
        //参数

        optionAdapter.clear()
        optionAdapter.addDataRange(data!!.params)

        // Only the first load fills similar goods; the header stays hidden when the list is null
        // or empty.
        if (showLoading) {
            //其他商品
            adapter_goods.clear()
            adapter_goods.addDataRange(data!!.similar)
            if (data!!.similar != null && data!!.similar.isNotEmpty())
                findViewById<TextView>(R.id.tv_goods_other).visibility = View.VISIBLE
            else {
                findViewById<TextView>(R.id.tv_goods_other).visibility = View.GONE
            }
        }

        // The icon is selected only when is_fav equals 1; null or any other value leaves it
        // unselected.
        findViewById<ImageView>(R.id.iv_collection).isSelected = data!!.is_fav != null && data!!.is_fav!!.toInt() == 1
    }

    /**分享*/
    fun onClickShare(view: View) {
        // The shared mini-program path is AppCache.wx_cxc_path with the product id appended.
        if (data == null)
            return
        WeiXinShare(this).initWeiXcx(data!!.product_name,
            "示例商城",
            "${AppCache.wx_cxc_path}" + "${data!!.id}",
            data!!.cover_image,
            true)
    }

    /**客服*/
    fun onClickTel(view: View) {
        // Builds one popup entry per plat_tel contact; a null list shows no popup.
        if (appPhone == null)
            return
        if (appPhone!!.plat_tel != null) {
            val listChoose = ArrayList<PopChooseBean>()
            for (bean in appPhone!!.plat_tel!!) {
                // The label is "name tel", and the dial handler below relies on this format.
                listChoose.add(PopChooseBean("", "${bean.name} ${bean.tel}"))
            }
            PopChooseShow.showPop(this, view, "在线客服", listChoose, object : OnPopChooseListener {
                override fun onItemClick(data: PopChooseBean, position: Int) {
                    // The number is read back as the last space-separated word of the label
                    // built above, "name tel". For example, "Sales 400123" dials 400123.
                    val num = data.name.substringAfterLast(" ")
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    startActivity(Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:$num")
                    ))
                }
            })
        }
    }

    /**收藏*/
    fun onClickCollection(view: View) {
        // The toggle direction comes from the current is_fav inside collection().
        if (data == null)
            return
        collection(data!!.id)
    }

    /**拼团详情*/
    fun onClickGroupAll(view: View) {
        if (data == null)
            return
        // The request code means a RESULT_OK from the group screen triggers a quiet refresh of the
        // details.
        GoodsGroupActivity.startThis(this, data!!, code_get_data_again)
    }

    /**评价详情*/
    fun onClickEvaluationMore(view: View) {
        // Needs only the id from the Intent, so it works before the details arrive.
        launchActivity(EvaluationActivity::class.java, id)
    }

    /**立即购买*/
    fun onClickPay(view: View) {
        if (data == null)
            return
        // The popup returns the chosen quantity through pay(number, choose_type_pay, ...).
        OptionShow.showPop(data!!, OptionShow.choose_type_pay, "", false, current_number, view, this)
    }

    /**添加购物车*/
    fun onClickAddCar(view: View) {
        if (data == null)
            return
        OptionShow.showPop(data!!, OptionShow.choose_type_add_car, "", false, current_number, view,
            this)
    }

    /**回调*/
    override fun pay(number: Int, status: Int, group_id: String) {
        // The quantity is stored before routing. A status matching none of the three branches only
        // updates current_number.
        current_number = number
        if (status == OptionShow.choose_type_add_car) {
            addCar()
        } else if (status == OptionShow.choose_type_pay) {
            pay()
        } else if (status == OptionShow.choose_type_add_group) {
            addGroup(group_id)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, including code_submit_order, and results other than RESULT_OK cause
        // no refresh.
        if (resultCode == Activity.RESULT_OK && requestCode == code_get_data_again) {
            getData(false)
        }
    }

    //初始化轮播图
    private fun initBanner(banners: List<String>, cb_banner: BannerChange2) {
        //设置样式
        cb_banner.setBannerStyle(1)
        //设置图片集合
        cb_banner.setImages(banners)
        //设置图片加载器
        cb_banner.setImageLoader(BannerImageLoader())
        //设置banner动画效果
        cb_banner.setBannerAnimation(Transformer.Default)
        //设置自动轮播
        cb_banner.isAutoPlay(false)
        //设置轮播时间
        cb_banner.setDelayTime(3000)
        //设置指示器样式和位置
        cb_banner.setBannerStyle(2)
        cb_banner.setIndicatorGravity(7)
        // A tap opens the full-screen pager over the same image list, starting at the tapped index
        // it.
        cb_banner.setOnBannerListener {
            val pagerUtil = ImagPagerUtil(this@GoodsDetailActivity, banners, it)
            pagerUtil.setContentText("")
            pagerUtil.show()
        }

        //开始轮播
        cb_banner.start()
    }

    /**
     * Three tabs are added: parameters (0), web detail (1) and learning (2). The listener shows
     * each tab's views and hides the rest.
     */
    private fun initNavigation() {
        findViewById<TabLayout2>(R.id.tl_navigation).addTab(
            findViewById<TabLayout2>(
                R.id.tl_navigation
            ).newTab().setText("商品参数"))
        findViewById<TabLayout2>(R.id.tl_navigation).addTab(
            findViewById<TabLayout2>(
                R.id.tl_navigation
            ).newTab().setText("商品详情"))
        findViewById<TabLayout2>(R.id.tl_navigation).addTab(
            findViewById<TabLayout2>(
                R.id.tl_navigation
            ).newTab().setText("商品学习"))
        findViewById<TabLayout2>(R.id.tl_navigation).addOnTabSelectedListener(object :
            TabLayout2.OnTabSelectedListener {
            // The evaluation block and list are set to GONE in all three branches.
            override fun onTabSelected(tab: TabLayout2.Tab) {
                current_position = findViewById<TabLayout2>(R.id.tl_navigation).selectedTabPosition
                when (current_position) {
                    0 -> {
                        findViewById<View>(R.id.view_center).visibility = View.VISIBLE
                        findViewById<WebView>(R.id.webView).visibility = View.GONE
                        findViewById<EmptyRecyclerView>(R.id.rv_content_option).visibility =
                            View.VISIBLE
                        findViewById<LinearLayout>(R.id.lly_content_evaluation).visibility =
                            View.GONE
                        findViewById<EmptyRecyclerView>(R.id.rv_content_evaluation).visibility =
                            View.GONE
                        findViewById<EmptyRecyclerView>(R.id.rv_content_voice).visibility =
                            View.GONE
                        findViewById<EmptyRecyclerView>(R.id.rv_content_video).visibility =
                            View.GONE
                        findViewById<WebView>(R.id.webView_learning).visibility = View.GONE
                        findViewById<View>(R.id.webView_top).visibility = View.GONE
                        findViewById<View>(R.id.webView_bom).visibility = View.GONE
                    }
                    1 -> {
                        findViewById<View>(R.id.view_center).visibility = View.GONE
                        findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
                        findViewById<EmptyRecyclerView>(R.id.rv_content_option).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.lly_content_evaluation).visibility =
                            View.GONE
                        findViewById<EmptyRecyclerView>(R.id.rv_content_evaluation).visibility =
                            View.GONE
                        findViewById<EmptyRecyclerView>(R.id.rv_content_voice).visibility =
                            View.GONE
                        findViewById<EmptyRecyclerView>(R.id.rv_content_video).visibility =
                            View.GONE
                        findViewById<WebView>(R.id.webView_learning).visibility = View.GONE
                        findViewById<View>(R.id.webView_top).visibility = View.GONE
                        findViewById<View>(R.id.webView_bom).visibility = View.GONE
                    }
                    2 -> {
                        findViewById<View>(R.id.view_center).visibility = View.VISIBLE
                        findViewById<WebView>(R.id.webView).visibility = View.GONE
                        findViewById<EmptyRecyclerView>(R.id.rv_content_option).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.lly_content_evaluation).visibility =
                            View.GONE
                        findViewById<EmptyRecyclerView>(R.id.rv_content_evaluation).visibility =
                            View.GONE
                        findViewById<EmptyRecyclerView>(R.id.rv_content_voice).visibility =
                            View.VISIBLE
                        findViewById<EmptyRecyclerView>(R.id.rv_content_video).visibility =
                            View.VISIBLE
                        findViewById<WebView>(R.id.webView_learning).visibility = View.VISIBLE
                        findViewById<View>(R.id.webView_top).visibility = View.VISIBLE
                        findViewById<View>(R.id.webView_bom).visibility = View.VISIBLE
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout2.Tab) {}
            override fun onTabReselected(tab: TabLayout2.Tab) {}
        })
        findViewById<TabLayout2>(R.id.tl_navigation).getTabAt(0)
    }

    /**
     * The icon currently showing the playing GIF; null means no voice is marked as playing. It is
     * cleared on pause, on a video tap and when playback finishes.
     */
    var voiceView: ImageView? = null

    /**
     * Tapping any evaluation row opens the full evaluation screen for this product id, the same as
     * the "more" button.
     */
    private fun initEvaluation() {
        findViewById<EmptyRecyclerView>(R.id.rv_content_evaluation).adapter = evaluationAdapter
        findViewById<EmptyRecyclerView>(R.id.rv_content_evaluation).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(super.mContext).color(0).space(0).build())
        findViewById<EmptyRecyclerView>(R.id.rv_content_evaluation).layoutManager =
            object : FullyLinearLayoutManager(mContext) {
                override fun canScrollVertically(): Boolean {
                    return true
                }
            }
        evaluationAdapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                launchActivity(EvaluationActivity::class.java, id)
            }

            override fun onItemLongClick(view: View, position: Int) {}
        })
    }

    /**
     * Tapping a parameter row opens that row's check_images in the pager, starting at the first
     * image.
     */
    private fun initOption() {
        findViewById<EmptyRecyclerView>(R.id.rv_content_option).adapter = optionAdapter
        findViewById<EmptyRecyclerView>(R.id.rv_content_option).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(super.mContext).color(0).space(20).build())
        findViewById<EmptyRecyclerView>(R.id.rv_content_option).layoutManager =
            object : FullyLinearLayoutManager(mContext) {
                override fun canScrollVertically(): Boolean {
                    return true
                }
            }
        optionAdapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                ImagPagerUtil(
                    this@GoodsDetailActivity,
                    optionAdapter.getDataRange()[position].check_images,
                    0
                ).show()
            }

            override fun onItemLongClick(view: View, position: Int) {}
        })
    }

    /**
     * Tapping a listed group opens the popup in join-group mode with that group's id, which
     * returns through pay(...) to addGroup.
     */
    private fun initGroup() {
        findViewById<EmptyRecyclerView>(R.id.rv_content_group).adapter = groupAdapter
        findViewById<EmptyRecyclerView>(R.id.rv_content_group).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(super.mContext).color(0).space(0).build())
        findViewById<EmptyRecyclerView>(R.id.rv_content_group).layoutManager =
            object : FullyLinearLayoutManager(mContext) {
                override fun canScrollVertically(): Boolean {
                    return true
                }
            }
        groupAdapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                if (data != null) {
                    OptionShow.showPop(data!!,
                        OptionShow.choose_type_add_group,
                        groupAdapter.getDataRange()[position].id,
                        false,
                        current_number,
                        view,
                        this@GoodsDetailActivity)
                }
            }

            override fun onItemLongClick(view: View, position: Int) {}
        })
    }

    /**
     * Similar goods are laid out two per row. A tap opens another instance of this screen with the
     * current type, but only when isLoginForStoreAccept() returns true.
     */
    private fun initOtherGoods() {
        findViewById<EmptyRecyclerView>(R.id.rv_content_goods).adapter = adapter_goods
        findViewById<EmptyRecyclerView>(R.id.rv_content_goods).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(0).space(Dp2PxUtil.dip2px(mContext, 5f)).build())
        findViewById<EmptyRecyclerView>(R.id.rv_content_goods).addItemDecoration(
            SpaceItemDecoration_gridview(mContext, 0, 7).apply {
                setDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_item_ge)!!)
            })

        findViewById<EmptyRecyclerView>(R.id.rv_content_goods).layoutManager = object : GridLayoutManager(mContext, 2) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        adapter_goods.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                if (isLoginForStoreAccept()) {
                    startThis(this@GoodsDetailActivity,
                        adapter_goods.getDataRange()[position].id,
                        current_goods_type)
                }
            }

            override fun onItemLongClick(view: View, position: Int) {}
        })
    }

    /**获取评价数据*/
    private fun getEvaluationData() {
        // A fresh model is created for each call, separate from the detail model.
        val model = GoodsModel()
        model.getEvaluationData(id)
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // Reads the array under the AppCache.lists key, falling back to "[]" when the key
                // is absent.
                val list_str = JSONObject(bean.data).optString(AppCache.lists, "[]")
                val list = GsonUtil.getObjectList(list_str, Evaluation::class.java)
                // An empty result is replaced by a single Evaluation(-2) entry; the failure branch
                // below does the same.
                if (list.isNullOrEmpty())
                    list.add(Evaluation(-2))
                evaluationAdapter.clear()
                evaluationAdapter.addDataRange(list)
            }

            override fun onFailed(bean: ResponseBean) {
                val list = ArrayList<Evaluation>()
                list.add(Evaluation(-2))
                evaluationAdapter.clear()
                evaluationAdapter.addDataRange(list)
            }
        })
    }

    /**
     * 收藏
     * @param id: 商品id
     */
    private fun collection(id: String) {
        // Toggle rule: null or 0 sends 1, and 1 sends 0. Any other value also sends 1, so is_fav 5
        // would send 1.
        val state: Int = if (data!!.is_fav == null || data!!.is_fav!!.toInt() == 0) {
            1
        } else if (data!!.is_fav != null && data!!.is_fav!!.toInt() == 1) {
            0
        } else {
            1
        }
        // When collectionGoods returns true, the method stops before the loading dialog or
        // listener; only a false result goes on to wait for the reply.
        val sta = model.collectionGoods(id, state)
        if (sta)
            return
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                if (state == 0)
                    showToast("取消收藏成功")
                else if (state == 1)
                    showToast("收藏成功")
                // Storing the new state locally means the next tap toggles back without reloading
                // the details.
                data!!.is_fav = state
                findViewById<ImageView>(R.id.iv_collection).isSelected = state == 1
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**添加购物车*/
    fun addCar() {
        // Adds current_number units of this product and shows the server's message on success;
        // failure only dismisses the dialog.
        if (data != null) {
            val sta = model_car.addShoppingCar(data!!.id, current_number)
            if (sta)
                return
            showLoadingDialog()
            model_car.getResult(object : ApiInterface {
                override fun onSuccess(bean: ResponseBean) {
                    dismissLoadingDialog()
                    showToast(bean.msg)
                }

                override fun onFailed(bean: ResponseBean) {
                    dismissLoadingDialog()
                }
            })
        }
    }

    /**立即购买*/
    fun pay() {
        // Starts checkout with an empty group id; the request code is not handled in
        // onActivityResult.
        if (data != null) {
            SubmitOrderActivity.startThis(this,
                data!!,
                current_number,
                current_goods_type,
                kill_id,
                "",
                code_submit_order)
        }
    }

    /**
     * 拼团
     * @param group_id: 拼团id
     */
    private fun addGroup(group_id: String) {
        // Same checkout launch as pay(), but it passes the chosen group id so the order joins that
        // group.
        if (data != null) {
            SubmitOrderActivity.startThis(this,
                data!!,
                current_number,
                current_goods_type,
                kill_id,
                group_id,
                code_submit_order)
        }
    }

    /**定时发送商品通知*/
    class SendMsgTimer(id: String) : TimerTask() {
        /**
         * A nested (not inner) class, so the task holds only this id copy and no reference to the
         * activity.
         */
        var id_new = id
        override fun run() {
            val model = GoodsModel()
            model.setGoodsNotice(id_new)
            model.getResult(object : ApiInterface {
                override fun onSuccess(bean: ResponseBean) {
                    // The task cancels itself on either result, so once a reply comes back no
                    // later runs are scheduled.
                    cancel()
                    Log.i("TQQ", "SendMsgTimer-onSuccess")
                }

                override fun onFailed(bean: ResponseBean) {
                    cancel()
                    Log.i("TQQ", "SendMsgTimer-onFailed")
                }
            })
        }
    }

    /**拼团倒计时*/
    inner class GroupTimer : TimerTask() {
        override fun run() {
            // TimerTask runs on the timer's background thread, so the adapter is notified on the
            // UI thread; the task only asks for a rebind, and any time-based text comes from the
            // adapter's binding.
            runOnUiThread { groupAdapter.notifyDataSetChanged() }
        }
    }
}
