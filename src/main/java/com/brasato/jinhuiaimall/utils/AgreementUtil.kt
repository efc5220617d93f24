/*
 * Shows a first-run agreement popup over a dimmed activity. Its text marks two segments as links,
 * which fetch the user agreement or the privacy policy from the server and open it in WebActivity.
 * showPopUserAgreement creates the SPUtils store and the shared popupWindow, then builds the text
 * through getClickableSpan, whose Clickable1 spans call getAgreement. Declining finishes the
 * activity. Accepting starts MainActivity and sets isOneStart to false in the "TheApp"
 * preferences.
 */
package com.brasato.jinhuiaimall.utils

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.TextAppearanceSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.brasato.cons.activity.WebActivity
import com.brasato.cons.base.BasicActivity
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.SPUtils
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.view.LoadingDialog
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.activity.MainActivity
import com.brasato.jinhuiaimall.entity.old.AppConfig
import com.brasato.jinhuiaimall.model.AppModel

/*
    用户协议、隐私政策
 */
object AgreementUtil {

    /**
     * Assigned in showPopUserAgreement and later read with !! by the accept listener, so it must
     * be shown first.
     */
    private var spUtils: SPUtils? = null
    private const val spName = "TheApp"
    private const val isOneStart = "isOneStart"
    /**
     * Public and replaced on every show; the button listeners dereference it with !!, so they act
     * on the most recently created popup.
     */
    var popupWindow: PopupWindow? = null

    // 显示隐私弹窗
    fun showPopUserAgreement(activity: BasicActivity, root_view: View){
        spUtils = SPUtils(activity, spName)

        val view = LayoutInflater.from(activity).inflate(R.layout.layout_pop_agreement, null)
        // Dims the window to 0.7; the dismiss listener below restores 1.0, so any dismissal,
        // including both buttons, undoes the dimming.
        SystemUtil.backgroundAlpha(activity, 0.7f)
        // Full width, with height wrapped to the inflated layout's content.
        popupWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        popupWindow!!.animationStyle = R.style.pop_anim
        popupWindow!!.showAtLocation(root_view, Gravity.CENTER, 0, 0)
        popupWindow!!.setOnDismissListener {
            SystemUtil.backgroundAlpha(activity, 1.0f)
        }

        val tv_content: TextView = view.findViewById(R.id.tv_content)
        val tv_no: TextView = view.findViewById(R.id.tv_no)
        val tv_yes: TextView = view.findViewById(R.id.tv_yes)
        // Five pieces are concatenated in order; the second and fourth become tappable links and
        // the rest get plain styling.
        tv_content.text = getClickableSpan(
            activity,
            "\u611f\u8c22\u60a8\u4e0b\u8f7d\u5e76\u4f7f\u7528\u672c\u5e94\u7528!\u6211\u4eec\u975e\u5e38\u91cd\u89c6\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\u548c\u9690\u79c1\u4fdd\u62a4\u3002\u4e3a\u4e86\u66f4\u597d\u7684\u4fdd\u969c\u60a8\u7684\u6743\u76ca\uff0c\u8bf7\u60a8\u8ba4\u771f\u9605\u8bfb",
            "\u300a\u7528\u6237\u534f\u8bae\u300b",
            "\u548c",
            "\u300a\u9690\u79c1\u653f\u7b56\u300b",
            "\u7684\u5168\u90e8\u5185\u5bb9\u3002\n\u4e3a\u4e86\u63d0\u5347\u60a8\u7684\u5e94\u7528\u4f7f\u7528\u4f53\u9a8c\uff0c\u8bf7\u9605\u8bfb\u4ee5\u4e0b\u672c\u5e94\u7528\u4f7f\u7528\u5230\u7684\u6743\u9650\u5217\u8868\u58f0\u660e\uff0c\u5e76\u4e14\u9605\u8bfb\u5e76\u540c\u610f\u7b2c\u4e09\u65b9SDK\u5217\u8868\u9690\u79c1\u653f\u7b56\u58f0\u660e\u3002\n\u540c\u610f\u5e76\u63a5\u53d7\u5168\u90e8\u6761\u6b3e\u540e\u5f00\u59cb\u4f7f\u7528\u6211\u4eec\u7684\u4ea7\u54c1\u548c\u670d\u52a1\u3002")
        // Without LinkMovementMethod the ClickableSpans would still be drawn but would not receive
        // taps.
        tv_content.movementMethod = LinkMovementMethod.getInstance()

        // Declining leaves the isOneStart preference unchanged and closes the host activity.
        tv_no.setOnClickListener {
            popupWindow!!.dismiss()
            activity.finish()
        }
        tv_yes.setOnClickListener {
            popupWindow!!.dismiss()
            // On the first start the main screen offers the language choice (LanguagePop).
            AppCache.isOneStartApp = true
            // MainActivity is started from the host activity before that activity finishes itself.
            activity.startActivity(Intent(activity, MainActivity::class.java))
            spUtils!!.putBoolean(isOneStart, false)     // 将是否第一次进入设置为false
            activity.finish()
        }

        // 第三方SDK隐私政策
        val tv_privacy_sdk_gaode = view.findViewById<TextView>(R.id.tv_privacy_sdk_gaode)
        // The SDK links open fixed external pages in WebActivity and leave the popup open.
        tv_privacy_sdk_gaode.setOnClickListener {
            WebActivity.startWebActivity(activity, "高德隐私权政策", "http://cache.amap.com/h5/h5/publish/238/index.html")
        }
        val tv_privacy_sdk_zfb = view.findViewById<TextView>(R.id.tv_privacy_sdk_zfb)
        tv_privacy_sdk_zfb.setOnClickListener {
            WebActivity.startWebActivity(activity, "支付宝隐私权政策", "https://render.alipay.com/p/c/k2cx0tg8")
        }
        val tv_privacy_sdk_wx = view.findViewById<TextView>(R.id.tv_privacy_sdk_wx)
        tv_privacy_sdk_wx.setOnClickListener {
            WebActivity.startWebActivity(activity, "腾讯SDK隐私政策", "https://privacy.qq.com/document/preview/bdf936b2477a45ff86da57e3d988bc2b")
        }
    }
    // 设置隐私弹窗样式
    private fun getClickableSpan(context: BasicActivity, text01: String, text02: String, text03: String, text04: String, text05: String): SpannableString {
        // listener1 requests the user agreement (isPrivacy false); listener2 requests the privacy
        // policy.
        val listener1: View.OnClickListener = View.OnClickListener { v: View? -> getAgreement(context, false) }
        val listener2: View.OnClickListener = View.OnClickListener { v: View? -> getAgreement(context, true) }
        // 创建一个 SpannableString对象
        val sp = SpannableString(text01 + text02 + text03 + text04 + text05)
        // 设置部分文字点击事件
        val start_01 = 0
        // Offsets are cumulative, so each segment starts where the previous one ended. For
        // example, if text01 has 10 chars and text02 has 6, the first link covers [10, 16) and
        // text03 starts at 16.
        val end_01 = text01.length
        // Segments 1, 3 and 5 get style_agreement_01; only segments 2 and 4 get click handling.
        sp.setSpan(TextAppearanceSpan(context, R.style.style_agreement_01), start_01, end_01, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val start_02 = text01.length
        val end_02 = text01.length + text02.length
        sp.setSpan(Clickable1(listener1, context), start_02, end_02, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val start_03 = end_02
        val end_03 = end_02 + text03.length
        sp.setSpan(TextAppearanceSpan(context, R.style.style_agreement_01), start_03, end_03, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val start_04 = end_03
        val end_04 = end_03 + text04.length
        sp.setSpan(Clickable1(listener2, context), start_04, end_04, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val start_05 = end_04
        val end_05 = end_04 + text05.length
        sp.setSpan(TextAppearanceSpan(context, R.style.style_agreement_01), start_05, end_05, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return sp
    }

    // 自定义 ClickableSpan 实现部分文字可点击
    class Clickable1 : ClickableSpan, View.OnClickListener {

        /**
         * Holds the click action this span forwards to; the span itself only adds link drawing.
         */
        val mListener: View.OnClickListener
        val context: Context

        constructor(mListener: View.OnClickListener, context: Context) : super() {
            this.mListener = mListener
            this.context = context
        }

        /**
         * Forwards to the wrapped listener with the tapped view, which is the TextView holding the
         * span.
         */
        override fun onClick(v: View) { // 重写父类点击事件
            mListener.onClick(v)
        }

        /**
         * Replaces ClickableSpan's default look: the colour comes from statusbar_bg, the size is
         * 14dp converted to pixels, and the underline is turned off.
         */
        override fun updateDrawState(ds: TextPaint) { // 重写父类 updateDrawState 方法
            ds.color = ContextCompat.getColor(context, R.color.statusbar_bg) // 设置可点击文本的颜色
            ds.setTextSize(Dp2PxUtil.dip2px(context, 14f).toFloat())
            ds.isUnderlineText = false // 去除超链接的下划线
        }
    }

    /**
     * Picks the config key "private" or "agreement", then shows a loading dialog and registers
     * callbacks through getResult. Both callbacks close the dialog, so it never outlives the
     * request outcome.
     */
    fun getAgreement(activity: BasicActivity, isPrivacy: Boolean) {
        val model = AppModel()
        if (isPrivacy){
            model.getAppConfig("private")
        } else {
            model.getAppConfig("agreement")
        }
        LoadingDialog.showDialog(activity, activity.getString(R.string.load_ing))
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                LoadingDialog.dismissDialog()
                // bean.data is parsed into AppConfig, and its content is passed as WebActivity's
                // page argument. The title resource matches the isPrivacy flag that chose the key.
                val appConfig = GsonUtil.instance.fromJson(bean.data, AppConfig::class.java)
                if (!isPrivacy){
                    WebActivity.startWebActivity(activity, activity.getString(R.string.app_text_agreement_user_tag), appConfig.content)
                } else {
                    WebActivity.startWebActivity(activity, activity.getString(R.string.app_text_agreement_privacy_tag), appConfig.content)
                }
            }

            // A failure only closes the loading dialog; no page opens and no message is shown.
            override fun onFailed(bean: ResponseBean) {
                LoadingDialog.dismissDialog()
            }
        })
    }

}
