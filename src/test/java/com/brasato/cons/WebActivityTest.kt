/*
 * Robolectric tests for WebActivity. It is opened with a title in AppCache.tag_value and either
 * HTML text or an address in AppCache.tag_url. HTML must go through loadDataWithBaseURL, an
 * address through loadUrl, and the page title from the chrome client decides whether the error
 * view replaces the page.
 */
package com.brasato.cons

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.brasato.cons.activity.WebActivity
import com.brasato.cons.cache.AppCache
import com.brasato.cons.view.webView.ProgressWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.brasato.jinhuiaimall.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class WebActivityTest {

    /**
     * setup() runs the activity through create, start and resume, so its views and the loading it
     * starts are in place.
     */
    private fun open(title: String, url: String): WebActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java)
            .putExtra(AppCache.tag_value, title).putExtra(AppCache.tag_url, url)
        return Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsTheTitleAndTheHtmlItIsGiven() {
        val activity = open("用户协议", "<p>协议内容</p>")
        assertEquals("用户协议", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        val web = shadowOf(activity.findViewById<ProgressWebView>(R.id.webView))
        // The HTML given as the url extra must appear in the data handed to loadDataWithBaseURL.
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("<p>协议内容</p>"))
    }

    @Test
    fun loadsAnAddressAndShowsTheErrorViewWhenThePageCannotOpen() {
        val activity = open("关于", "https://example.com/about")
        val webView = activity.findViewById<ProgressWebView>(R.id.webView)
        assertEquals("https://example.com/about", shadowOf(webView).lastLoadedUrl)
        // The chrome client last set on the view is given this title directly, and the test
        // expects the error view to show while the web view is hidden.
        shadowOf(webView).webChromeClient!!.onReceivedTitle(webView, "网页无法打开")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.web_error).visibility)
        assertEquals(View.GONE, webView.visibility)
    }
}
