/*
 * Shows one announcement's title, a line with its source, title and read count, and its body in a
 * WebView. It is started through one of the two startThis overloads, which set the "isId" flag
 * that init reads. In the id form, it fetches the announcement from AppModel and renders the
 * returned HTML content. In the object form, it uses the Parcelable it was given and loads the
 * announcement's content_url. The list screen uses the id form.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.utils.WebUtil
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.Announcement
import com.brasato.jinhuiaimall.model.AppModel
import kotlinx.android.synthetic.main.activity_announcement_detail.*

//公告详情
class AnnouncementDetailActivity : BaseActivity2() {

    // Holds the announcement being shown, either taken from the intent or parsed from the detail
    // response.
    private var data: Announcement? = null
    // True when launched with only an id, so the detail must be fetched.
    private var isId: Boolean = false
    private var id = ""

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    fun getData(): Announcement? {
        return data
    }

    fun setData(data: Announcement?) {
        this.data = data
    }

    fun isId(): Boolean {
        return isId
    }

    fun setId(id: Boolean) {
        isId = id
    }

    fun getId(): String {
        return id
    }

    fun setId(id: String) {
        this.id = id
    }

    private val model: AppModel = AppModel()

    fun getModel(): AppModel {
        return model
    }

    override fun init() {
        super.init()
        tv_title.text = getString(R.string.app_title_announcement)
        isId = intent.getBooleanExtra("isId", false)
        if (isId) {
            // A missing id extra becomes an empty string rather than null, and the request is
            // still sent.
            id = intent.getStringExtra("id") ?: ""
            loadDetail()
        } else {
            // May be null if the extra is absent, in which case showData leaves the views blank.
            data = intent.getParcelableExtra("data")
            showData()
        }

    }

    private fun loadDetail() {
        // Sets up the request before getResult, whose callback receives the response.
        model.getAnnouncementDetail(id)
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                data = GsonUtil.instance
                    .fromJson(bean.data, Announcement::class.java)
                val tempData = data
                // If parsing gives null, the views are left blank.
                if (tempData != null) {
                    tv_name.text = tempData.title
                    tv_tag.text =
                        "来源：" + tempData.source + "      " + tempData.title + "      阅读量：" + tempData.read_num

                    WebUtil.setWebView(webView)
                    // The body is HTML text passed through SystemUtil.getWebNewData and loaded
                    // with no base URL, unlike showData, which loads content_url.
                    webView.loadDataWithBaseURL(
                        null,
                        SystemUtil.getWebNewData(tempData.content),
                        "text/html",
                        "utf-8",
                        null
                    )
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    private fun showData() {
        val tempData = data
        if (tempData != null) {
            tv_name.text = tempData.title
            tv_tag.text =
                "来源：" + tempData.source + "      " + tempData.title + "      阅读量：" + tempData.read_num

            WebUtil.setWebView(webView)
            // The Parcelable path loads the announcement's page by URL instead of its content
            // field.
            webView.loadUrl(tempData.content_url)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_announcement_detail
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    companion object {
        /**
         * The extra keys and the isId flag must match what init reads.
         */
        fun startThis(activity: Activity, data: Announcement) {
            val intent = Intent(activity, AnnouncementDetailActivity::class.java)
            // The cast selects the Parcelable putExtra overload, which matches getParcelableExtra
            // in init.
            intent.putExtra("data", data as Parcelable)
            intent.putExtra("isId", false)
            activity.startActivity(intent)
        }

        fun startThis(activity: Activity, id: String) {
            val intent = Intent(activity, AnnouncementDetailActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("isId", true)
            activity.startActivity(intent)
        }
    }
}
