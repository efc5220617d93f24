/*
 * Runs a full-screen, three-image guide pager with a row of dot indicators built at runtime, one
 * dot per image. A page change moves the enabled state from the previous dot to the new one. It
 * also shows btn_ok only on the last page. Back presses are ignored, so onClickGoHome, which
 * starts MainActivity and finishes, is the way out.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.brasato.cons.base.BasePagerListener
import com.brasato.jinhuiaimall.R

//引导页
class GuideActivity : Activity() {

    private var vPager: ViewPager? = null
    private var indicatorLayout: LinearLayout? = null

    /**
     * The length of this array sets the page count, the number of dots and the index of the last
     * page.
     */
    private val gImages = intArrayOf(//引导图片列表
            R.mipmap.ic_guide_01,
            R.mipmap.ic_guide_02,
            R.mipmap.ic_guide_03
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)//设定全屏

        setContentView(R.layout.activity_guide)
        //初始化视图
        setViewPager()
        //设置下标
        setPagerIndicator()
    }

    //设置页面滑动
    private fun setViewPager() {
        vPager = findViewById(R.id.guideVp01)
        vPager!!.adapter = GuidePagerAdapter()
        vPager!!.setOnPageChangeListener(PagerListener())
    }

    //创建viewpager适配器
    inner class GuidePagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return gImages.size
        }

        /**
         * Each page object is the ImageView itself, so identity comparison is enough.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the same ImageView that instantiateItem added and returned.
            container.removeView(`object` as ImageView)

        }

        /**
         * Each page gets a new ImageView, stretched with FIT_XY to fill the pager.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(this@GuideActivity)
            imageView.setImageResource(gImages[position])//一定要设置资源
            imageView.scaleType = ImageView.ScaleType.FIT_XY//设置填充
            container.addView(imageView)
            return imageView
        }
    }

    //设置页面改变监听
    inner class PagerListener : BasePagerListener() {
        override fun onPageSelected(pos: Int) {
            setIndicatorEnable(pos)
            setButtonVisiable(pos)
        }
    }

    //设置下标指示器
    private fun setPagerIndicator() {
        indicatorLayout = findViewById(R.id.indicatorLayout)
        // pos is the last index. i is incremented before each pass, and the loop continues while i
        // <= pos. With 3 images, i takes the values 1, 2 and 3, so three dots are added.
        val pos = gImages.size - 1
        if (pos >= 0) {
            var i = 0
            do {
                i++//动态创建
                val view = View(this)
                view.isEnabled = false
                view.setBackgroundResource(R.drawable.pager_indicator_selector)
                // Sizes and margin are raw pixels, not dp.
                val layoutParams = LinearLayout.LayoutParams(15, 15)
                layoutParams.rightMargin = 10//设置间隔
                view.layoutParams = layoutParams
                indicatorLayout!!.addView(view)
            } while (i <= pos)
        }

        // Dot 0 starts enabled to match page 0 and the initial prePos of 0.
        indicatorLayout!!.getChildAt(0).isEnabled = true//设置初始位置
    }

    /**
     * The empty body swallows the back key.
     */
    override fun onBackPressed() {
        //禁用back按键
    }

    fun onClickGoHome(v: View) {
        //点击进入首页
        val it = Intent()
        it.setClass(this, MainActivity::class.java)
        startActivity(it)
        //不要忘记，否则用户按返回键会显示本界面
        finish()
    }

    //根据坐标，判断按钮是否显示
    private fun setButtonVisiable(pos: Int) {
        // With three images the last index is 2, so the button appears only on the third page.
        if (pos == gImages.size - 1) {//==2
            val okBtn = findViewById<Button>(R.id.btn_ok)
            okBtn.visibility = View.VISIBLE
        } else {
            val okBtn = findViewById<Button>(R.id.btn_ok)
            okBtn.visibility = View.GONE
        }
    }

    /**
     * Index of the dot currently enabled, kept so the next page change can disable it.
     */
    private var prePos: Int = 0
    //设置指示器当前显示效果
    private fun setIndicatorEnable(pos: Int) {
        // The old dot is disabled before the new one is enabled. If pos equals prePos, the same
        // dot ends up enabled.
        val oldView = indicatorLayout!!.getChildAt(prePos)
        oldView.isEnabled = false

        val newView = indicatorLayout!!.getChildAt(pos)
        newView.isEnabled = true

        prePos = pos
    }
}
