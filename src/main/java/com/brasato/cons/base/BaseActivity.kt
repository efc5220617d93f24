/*
 * Sets up status bar appearance from overridable flags and views, and runs this setup from both
 * init hooks. Without immersion, it picks dark or white status icons and tints the bar. With
 * scrolling immersion, a title view and the status bar view fade from transparent to opaque as a
 * PullableScrollView scrolls. They fade through two shared Drawables whose alpha onScrollChanged
 * updates together.
 */
package com.brasato.cons.base

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.brasato.cons.R
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.view.pullableview.PullableScrollView

abstract class BaseActivity : BasicActivity(), PullableScrollView.ScrollViewListener {

    //不进行滚动的状态栏沉浸
    open fun needImmersion(): Boolean {
        return false
    }

    // 进行滚动的状态栏沉浸
    open fun needImmersionScroll(): Boolean {
        return false
    }

    //状态栏亮色模式，设置状态栏黑色文字、图标，
    open fun statusBarLight(): Boolean {
        return true
    }

    //状态栏沉浸视图
    open fun immersionStatusBarView(): View? {
        return null
    }

    //滚动时背景渐变的标题视图
    open fun immersionView(): View? {
        return null
    }

    //监听滚动的视图
    open fun immersionPullableScrollView(): PullableScrollView? {
        return null
    }

    private var view_title: View? = null
    private var view_pullableScrollView: PullableScrollView? = null
    private var content_title_height: Int = 0
    var drawable: Drawable? = null
    var drawable2: Drawable? = null

    private var view_statusBar: View? = null // 状态栏

    override fun init() {
        initSystem()
    }

    override fun init(savedInstanceState: Bundle?) {
        initSystem()
    }

    private fun initSystem() {
        if (needImmersion()) {
            view_statusBar = immersionStatusBarView()
            // This branch needs immersionView and immersionPullableScrollView to return non-null
            // views, since initListeners dereferences both with !!.
            if (needImmersionScroll()) {
                view_title = immersionView()
                view_pullableScrollView = immersionPullableScrollView()
                initListeners()
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    SystemUtil.setTranslucentStatus(this, true)
                }
                // Tinting and height adjustment run only when a status bar view was supplied,
                // because needParam true dereferences view_statusBar.
                view_statusBar?.let {
                    setTranslucentStatus(R.color.app_color00, true)
                }
                if (statusBarLight()) {
                    SystemUtil.StatusBarLightMode(this)
                } else {
                    SystemUtil.StatusBarColorWhiteText(this)
                }

            }
        } else {
            if (statusBarLight()) {
                SystemUtil.StatusBarLightMode(this)
                setTranslucentStatus(R.color.app_color00, false)
            } else {
                SystemUtil.StatusBarColorWhiteText(this)
                setTranslucentStatus(R.color.app_color00, false)
            }

        }
    }

    //设置透明状态栏
    private fun setTranslucentStatus(statusBarColor_id: Int, needParam: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//当前版本小于安卓4.4不允许设置透明状态栏
            SystemUtil.setTranslucentStatus(this, true)
            val tintManager = SystemBarTintManager(this)
            tintManager.setStatusBarTintEnabled(true)
            tintManager.setStatusBarTintResource(statusBarColor_id)
            //needParam为true代表要修改状态栏视图的高度
            if (needParam) {
                try {
                    // The status bar view's parent must be a LinearLayout or a RelativeLayout. A
                    // failed first cast falls back to RelativeLayout params, and any other parent
                    // type throws from the catch block.
                    val lp = view_statusBar!!.layoutParams as LinearLayout.LayoutParams
                    lp.height = SystemUtil.getStatusHeight(this)
                    view_statusBar!!.layoutParams = lp
                } catch (e: Exception) {
                    val lp = view_statusBar!!.layoutParams as RelativeLayout.LayoutParams
                    lp.height = SystemUtil.getStatusHeight(this)
                    view_statusBar!!.layoutParams = lp
                }
                // drawable2 is set only by initListeners, so only the scrolling path gives the
                // status bar the fading background.
                if (drawable2 != null) {
                    view_statusBar!!.setBackgroundDrawable(drawable2)
                }
            }
        }
    }

    private fun initListeners() {
        drawable = ContextCompat.getDrawable(this, R.color.app_color_title_transparent_bg)
        // Both drawables start fully transparent, so the title and status bar are invisible until
        // the user scrolls.
        drawable!!.alpha = 0

        drawable2 = ContextCompat.getDrawable(this, R.color.app_color_title_transparent_bg2)
        drawable2!!.alpha = 0

        view_title!!.setBackgroundDrawable(drawable)
        view_title!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // On the first layout pass with a measured title, this records the fade distance
                // as five title heights and attaches the scroll listener. A later pass then
                // removes this layout listener.
                if (content_title_height > 0) {
                    view_title!!.viewTreeObserver.removeGlobalOnLayoutListener(this)
                } else {
                    content_title_height = view_title!!.height * 5
                    view_pullableScrollView!!.setScrollViewListener(this@BaseActivity)
                }
            }
        })
        setTranslucentStatus(R.color.app_color00, true)
    }

    var alpha: Int = 0

    override fun onScrollChanged(scrollView: PullableScrollView?, x: Int, y: Int, oldx: Int, oldy: Int) {
        if (y <= 0) {
            alpha = 0
        } else {//滑动距离不超过content_title_height时，背景透明度渐变
            if (y <= content_title_height) {
                // For example, a 100px title gives content_title_height 500, so y = 250 yields
                // alpha 255 * 0.5 = 127.
                alpha = (255 * (y.toFloat() / content_title_height)).toInt()
            } else {
                alpha = 255
            }
        }

        drawable!!.alpha = alpha
        drawable2!!.alpha = alpha
    }
}
