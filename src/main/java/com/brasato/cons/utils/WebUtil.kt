package com.brasato.cons.utils

import android.webkit.WebSettings
import android.webkit.WebView

object WebUtil {

    fun isHttpUrl(url: String): Boolean {
        return url.startsWith("http://") || url.startsWith("https://")
    }

    /**
     * Wraps an HTML fragment in a page whose pictures and tables fit the screen width.
     */
    fun getWebNewData(content: String): String {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "<style>img{max-width:100%;height:auto;} table{max-width:100%;} body{margin:8px;word-wrap:break-word;}</style>" +
                "</head><body>" + content + "</body></html>"
    }

    /**
     * Settings for a web view that shows rich-text content inside a screen.
     */
    fun setWebView(webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "utf-8"
        settings.loadsImagesAutomatically = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webView.webViewClient = TheWebViewClient(webView)
    }
}
