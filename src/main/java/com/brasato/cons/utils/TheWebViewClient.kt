/*
 * WebUtil.setWebView builds this client with the very view it installs it on. Link clicks and
 * image loading are then both steered through these callbacks.
 */
package com.brasato.cons.utils

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps http(s) links inside the given web view and shows pictures once the page has loaded.
 */
class TheWebViewClient(private val webView: WebView) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        if (WebUtil.isHttpUrl(url)) {
            webView.loadUrl(url)
            // True tells the WebView the click was handled here; false lets the WebView load other
            // schemes itself.
            return true
        }
        return false
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        // Network images stay blocked from page start until onPageFinished clears the flag.
        view.settings.blockNetworkImage = true
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        view.settings.blockNetworkImage = false
        super.onPageFinished(view, url)
    }
}
