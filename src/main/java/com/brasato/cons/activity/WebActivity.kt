/*
 * Shows a page in a web view, either loading a URL directly or rendering HTML built from the
 * passed string, with a title bar, a refresh button and an error panel. Callers start it through
 * the companion's startWebActivity overloads, which put the title, the URL and optionally a name
 * and content line into the intent. onCreate reads the title and wires the clicks, then initData
 * configures the web view and picks the load path. The inner chrome client moves fullscreen video
 * into the video_view container and forces landscape, and the back key closes that video before it
 * closes the page.
 */
package com.brasato.cons.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.brasato.cons.R
import com.brasato.cons.base.SystemBarTintManager
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.utils.TheWebViewClient
import com.brasato.cons.utils.WebUtil
import com.brasato.cons.view.webView.ProgressWebView

import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : AppCompatActivity(), View.OnClickListener {
    // Read from the intent's tag_url extra; it is read again on each refresh instead of being kept
    // from the first load.
    private var current_url: String? = null
    // Title text from the intent; the value "live" also makes initData skip loading unless
    // isContent is set.
    private var tag_value: String? = null
    private var tintManager: SystemBarTintManager? = null
    // Measured in onCreate on KITKAT and above and passed to setViewStatusBar again when the
    // screen returns to portrait; it stays 0 on older versions.
    private var statusHeight = 0
    // Set true on portrait and false on landscape by onConfigurationChanged.
    private var islandport = false
    private val isOneLoad = true
    // The fullscreen view handed over by the page; it is non-null exactly while a video is shown
    // in video_view, which is what inCustomView reports.
    private var xCustomView: View? = null
    // Saved together with xCustomView and invoked when the fullscreen view is dismissed, so the
    // page can leave fullscreen mode.
    private var xCustomViewCallback: WebChromeClient.CustomViewCallback? = null
    private var webChromeClient2: WebChromeClient2? = null
    private var activity: Activity? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        activity = this
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏，@params sdk>=19
            SystemUtil.setTranslucentStatus(activity!!, true)
            //获取状态栏高度
            SystemUtil.getStatusHeight(activity!!)
            // also stores the measured height in statusHeight before passing it on, so the
            // portrait branch of onConfigurationChanged can restore it.
            setViewStatusBar(SystemUtil.getStatusHeight(activity!!).also { statusHeight = it })
            //增加状态栏字体颜色变化
            SystemUtil.StatusBarLightMode(activity!!)
        }

        // Read before initData, which uses it for the title and to decide whether anything is
        // loaded.
        tag_value = intent.getStringExtra(AppCache.tag_value)

        // Listeners are attached before loading starts, so back and refresh already work during
        // the first load.
        init()

        initData()
    }
    override fun onDestroy() {
        super.onDestroy()
        activity = null
    }
    @SuppressLint("SetJavaScriptEnabled")
    private fun initData() {

        tv_title.text = tag_value

        val webSettings: WebSettings = webView.settings
        webSettings.loadsImagesAutomatically = true
        webSettings.blockNetworkImage = false
        webSettings.defaultTextEncodingName = "utf-8"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content mode only exists from Lollipop on, so older versions keep their
            // default.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webView.webViewClient = TheWebViewClient(webView)


        webSettings.builtInZoomControls = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        // A wide viewport with overview mode lays the page out at its own width and then zooms out
        // to fit the screen.
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.savePassword = true
        webSettings.saveFormData = true
        webSettings.javaScriptEnabled = true
        // enable navigator.geolocation
        webSettings.setGeolocationEnabled(true)
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/")
        // enable DOM storage API for Html5 mode
        webSettings.domStorageEnabled = true
        // The instance is kept in webChromeClient2 so hideCustomView can call its onHideCustomView
        // from the back key.
        webChromeClient2 = this.WebChromeClient2()
        webView.webChromeClient = webChromeClient2

        // Zoom gestures stay on through builtInZoomControls while the on-screen zoom buttons are
        // hidden.
        webSettings.displayZoomControls = false


        // Start with the web view shown; onReceivedTitle swaps in web_error if the page title
        // matches the error text.
        web_error.visibility = View.GONE
        webView.visibility = View.VISIBLE
        // Only the six-argument startWebActivity puts this extra; with the three-argument one it
        // is absent and defaults to false.
        val isContent = intent.getBooleanExtra("isContent", false)
        if (isContent) {
            // Content mode shows the header with the name and content line above the page.
            lly_top.visibility = View.VISIBLE
            tv_title.text = tag_value
            tv_name.text = intent.getStringExtra("name")
            tv_time.text = intent.getStringExtra("content")
            current_url = intent.getStringExtra(AppCache.tag_url)
            // A null URL is checked as ""; a non-HTTP source is treated as HTML text and converted
            // by WebUtil.getWebNewData.
            if (WebUtil.isHttpUrl(current_url ?: "")) {
                webView.loadUrl(current_url ?: "")
            } else {
                // An empty or null source loads an empty document without calling getWebNewData.
                val data: String? =
                    if (!TextUtils.isEmpty(current_url)) {
                        WebUtil.getWebNewData(current_url ?: "")
                    } else {
                        ""
                    }

                // With a null base URL the document is loaded as about:blank, so relative links in
                // the markup have no page to resolve against.
                webView.loadDataWithBaseURL(
                    null,
                    data ?: "",
                    "text/html",
                    "utf-8",
                    null
                )
                // Zoom support is switched on only for inline HTML; URL loads keep the default.
                webSettings.setSupportZoom(true)
            }
        } else if (tag_value != "live") {
            tv_title.text = intent.getStringExtra(AppCache.tag_value)
            current_url = intent.getStringExtra(AppCache.tag_url)
            if (WebUtil.isHttpUrl(current_url ?: "")) {
                webView.loadUrl(current_url ?: "")
            } else {
                // Same conversion as the content branch: null or "" is passed through unchanged
                // and then loads as "".
                var data: String? = current_url
                if (!TextUtils.isEmpty(data)) {
                    data = WebUtil.getWebNewData(data?:"")
                }
                webView.loadDataWithBaseURL(null, data ?: "", "text/html", "utf-8", null)
                webSettings.setSupportZoom(true)
            }
        }
    }

    private fun getAgreement() {

    }

    private fun getData(type: String) {
    }

    private fun setViewStatusBar(statusHeight: Int) {
    }

    private fun init() {
        ib_back.setOnClickListener(this)
        tv_refresh.setOnClickListener(this)
    }

    /**
     * [页面功能]
     *
     * @param view
     */
    override fun onClick(view: View) {
        // Handles the back button and the refresh text; any other id is ignored.
        when (view.id) {
            R.id.ib_back -> finish()
            R.id.tv_refresh -> {
                // Refresh always reloads from the intent's URL, so a "live" page that loaded
                // nothing at first will load its URL here.
                current_url = intent.getStringExtra(AppCache.tag_url)
                web_error.visibility = View.GONE
                webView.visibility = View.VISIBLE
                if (WebUtil.isHttpUrl(current_url ?: "")) {
                    webView.loadUrl(current_url ?: "")
                } else {
                    val data: String? =
                        if (!TextUtils.isEmpty(current_url)) WebUtil.getWebNewData(current_url ?: "") else ""
                    // Unlike initData, refresh does not call setSupportZoom; whatever the first
                    // load set remains.
                    webView.loadDataWithBaseURL(null, data ?: "", "text/html", "utf-8", null)
                }
            }
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        Log.i("testwebview", "=====<<< onConfigurationChanged >>>=====")
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            /** 现在是横屏  */
            Log.i("webview", " 现在是横屏")
            // Landscape clears the status bar spacing and passes true to setScreenStatus; portrait
            // restores statusHeight and passes false.
            islandport = false
            setViewStatusBar(0)
            SystemUtil.setScreenStatus(activity!!, true)
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            /** 现在是竖屏  */
            Log.i("webview", " 现在是竖屏")
            islandport = true

            setViewStatusBar(statusHeight)
            SystemUtil.setScreenStatus(activity!!, false)
        }
    }

    // Back and volume keys are consumed here. Other keys are passed to the superclass.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The AudioManager and the music stream's present volume are read for every key, before
        // the key code is checked.
        val currentVolume = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = currentVolume.getStreamVolume(AudioManager.STREAM_MUSIC)
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while a fullscreen video is shown only closes the video; otherwise the page is
            // blanked and the activity finishes.
            if (inCustomView()) {
                hideCustomView()
                return true
            } else {
                webView.loadUrl("about:blank")
                finish()
            }
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Example: at level 5, volume up sets 6 and volume down sets 4, one step from the
            // present level.
            currentVolume.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume + 1, 1)
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            currentVolume.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume - 1, 1)
        }
        // Returning true consumes these keys so the superclass never handles them.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    inner class WebChromeClient2 : WebChromeClient() {
        private var xdefaltvideo: Bitmap? = null
        private var xprogressvideo: View? = null

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            // Landscape is requested before the duplicate check, so a rejected second request
            // still rotates the screen.
            requestedOrientation =  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            findViewById<FrameLayout>(R.id.video_view).visibility = View.GONE
            // Only one custom view at a time: if one is already showing, the new one is dismissed
            // at once through its own callback.
            if (xCustomView != null) {
                callback.onCustomViewHidden()
                return
            }
            findViewById<FrameLayout>(R.id.video_view).addView(view)
            xCustomView = view
            xCustomViewCallback = callback

            findViewById<FrameLayout>(R.id.video_view).visibility = View.VISIBLE
        }

        override fun onHideCustomView() {
            // Returns early when no custom view is stored, so repeated hide calls do nothing.
            if (xCustomView == null) return
            requestedOrientation =  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            xCustomView!!.visibility = View.GONE

            // Remove the custom view from its container.
            findViewById<FrameLayout>(R.id.video_view).removeView(xCustomView)
            // Cleared before the callback runs, so inCustomView reports false from here on.
            xCustomView = null
            findViewById<FrameLayout>(R.id.video_view).visibility = View.GONE
            // Non-null here because onShowCustomView sets it together with xCustomView.
            xCustomViewCallback!!.onCustomViewHidden()

            findViewById<ProgressWebView>(R.id.webView).visibility = View.VISIBLE
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            // The error panel depends only on the title: a title containing this text hides the
            // web view and shows web_error, and any other title restores the web view.
            if (title.contains("网页无法打开")) {
                webView.visibility = View.GONE
                web_error.visibility = View.VISIBLE
            } else {
                web_error.visibility = View.GONE
                webView.visibility = View.VISIBLE
            }
        }
    }

    fun inCustomView(): Boolean {
        return xCustomView != null
    }

    fun hideCustomView() {
        // Delegates to the chrome client created in initData, so it needs initData to have run.
        webChromeClient2!!.onHideCustomView()
    }

    companion object {

        //<editor-fold desc="跳转页面">
        fun startWebActivity(
            context: Activity,
            tag_value: String,
            url: String
        ) {
            // No isContent extra is put, so initData takes the plain URL path, or loads nothing
            // when tag_value is "live".
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(AppCache.tag_value, tag_value)
            intent.putExtra(AppCache.tag_url, url)
            context.startActivity(intent)
        }

        //</editor-fold>
        fun startWebActivity(
            context: Activity,
            tag_value: String,
            url: String,
            name: String,
            content: String,
            isContent: Boolean
        ) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(AppCache.tag_value, tag_value)
            intent.putExtra(AppCache.tag_url, url)
            // isContent is always put, while name and content are added only when it is true, the
            // only case in which initData reads them.
            intent.putExtra("isContent", isContent)
            if (isContent) {
                intent.putExtra("name", name)
                intent.putExtra("content", content)
            }
            context.startActivity(intent)
        }
    }


}
