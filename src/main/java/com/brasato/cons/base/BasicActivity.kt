/*
 * Provides a base for screens. onCreate applies window setup, inflates a layout unless the
 * subclass reports its own binding, stores the context, and then calls one of two init hooks.
 * Subclasses shape setup by overriding small boolean and id hooks instead of onCreate. Helpers
 * build explicit intents keyed by title_tag and content_tag, show and hide a loading dialog, and
 * settle list refresh widgets from a numeric refresh state. Touch handling hides the soft keyboard
 * when a press lands outside the focused EditText.
 */
package com.brasato.cons.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.brasato.cons.R
import com.brasato.cons.view.LoadingDialog
import com.brasato.cons.view.SwipeRefresh.SwipeRefreshLayout2
import com.brasato.cons.view.SwipeRefresh.SwipeRefreshLayoutT
import com.brasato.cons.view.Toast2
import com.brasato.cons.view.pullableview.PullToRefreshLayout

abstract class BasicActivity : FragmentActivity() {
    /**
     * These are the extra keys that launched screens read. Every launchActivity variant with a
     * payload stores it under content_tag, and only the title variant also writes title_tag.
     */
    val title_tag = "title"
    val content_tag = "content"
    /**
     * These paging counters are kept for subclasses. In this class only
     * setRefreshCurrentPageScrollable writes total_page, and page is never changed here.
     */
    var page = 1
    var total_page = 0
    /**
     * This is set in onCreate only after setGcStatus, setView and getLayoutId have run, so reading
     * it from those hooks throws because the lateinit is not yet initialized.
     */
    lateinit var mContext: Context
    /**
     * This is assigned in setView before the layout is set, so onTouchEvent can rely on it.
     */
    lateinit var imm: InputMethodManager
    open fun setGcStatus() {}
    /**
     * Returning true skips setContentView, so the subclass has to attach its own view during init.
     */
    open fun setDataBinding(): Boolean { return false }
    /**
     * The default -1 is not a layout id, so a subclass that leaves setDataBinding false has to
     * override this.
     */
    open fun getLayoutId(): Int { return -1 }
    abstract fun init()
    /**
     * This chooses which init overload onCreate calls, and only one of the two runs.
     */
    open fun needSavedInstanceState(): Boolean { return false }
    open fun init(savedInstanceState: Bundle?) {}
    open fun closeStatusBar(): Boolean { return false }
    open fun softKeyboard(): Boolean { return true }
    open fun requestedOrientation(): Boolean { return true }
    /**
     * The order matters: orientation and window flags are applied before the content view is set,
     * and mContext is assigned before init so init can use the launch and dialog helpers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setGcStatus()
        setView()
        if (!setDataBinding()) {
            setContentView(getLayoutId())
        }
        mContext = this
        if (needSavedInstanceState()) init(savedInstanceState) else init()
    }

    private fun setView() {
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (requestedOrientation()) {
            // This is enabled by default, so a subclass stays locked to portrait unless it
            // overrides requestedOrientation to return false.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        if (closeStatusBar()) {
            // On API 28 and later, content may extend into the display cutout and lay out behind
            // the status bar. FLAG_FULLSCREEN below is applied on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = this.window.attributes
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = lp

                val decorView: View = window.decorView
                val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                decorView.systemUiVisibility = option
            }
            this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // This is on by default, so the window pans instead of resizing when the keyboard opens.
        if (softKeyboard()){
            //软键盘弹出，不顶起页面的方法
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }


    /**
     * Only the class of the passed instance is used. The provider returns the activity-scoped
     * model of that class, creating one if needed, so the argument itself is not what comes back.
     * A null argument gives null.
     */
    open fun <T : BaseViewModel?> createViewModel(viewModel: T?): T? {
        return viewModel?.let { ViewModelProviders.of(this)[it.javaClass] }
    }

    /**
     * This is reached only for touches that no view consumed. On a press, it hides the keyboard if
     * the focused view still has a window token.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (currentFocus != null) {
                if (currentFocus!!.windowToken != null) {
                    imm.hideSoftInputFromWindow(currentFocus!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
        return super.onTouchEvent(event)
    }

    open fun back(view: View) {
        finish()
    }

    fun showToast(msg: String?) {
        // The msg!! throws NullPointerException when a null message is passed, even though the
        // parameter type is nullable.
        Toast2.makeText(mContext, msg!!)
    }

    /**
     * Each launch variant builds an explicit intent for className from mContext. The variants
     * differ only in the extra stored under content_tag (Boolean, String or Int) and in whether a
     * requestCode routes the reply to onActivityResult.
     */
    fun launchActivity(className: Class<*>) {
        val intent = Intent()
        intent.setClass(mContext, className)
        startActivity(intent)
    }

    fun launchActivity(className: Class<*>, tag: Boolean) {
        val intent = Intent()
        intent.setClass(mContext, className)
        intent.putExtra(content_tag, tag)
        startActivity(intent)
    }

    fun launchActivity(className: Class<*>, tag: Boolean, requestCode: Int) {
        val intent = Intent()
        intent.setClass(mContext, className)
        intent.putExtra(content_tag, tag)
        startActivityForResult(intent, requestCode)
    }

    fun launchActivity(className: Class<*>, content: String) {
        val intent = Intent()
        intent.setClass(mContext, className)
        intent.putExtra(content_tag, content)
        startActivity(intent)
    }
    /**
     * 默认【Intent】
     */
    fun launchActivity(className: Class<*>, content: Int) {
        val intent = Intent()
        intent.setClass(mContext, className)
        intent.putExtra(content_tag, content)
        startActivity(intent)
    }

    /**
     * 默认【Intent】带标题
     */
    fun launchActivity(className: Class<*>, title: String, content: String) {
        val intent = Intent()
        intent.setClass(mContext, className)
        intent.putExtra(title_tag, title)
        intent.putExtra(content_tag, content)
        startActivity(intent)
    }

    fun launchActivity(className: Class<*>, content: String, requestCode: Int) {
        val intent = Intent()
        intent.setClass(mContext, className)
        intent.putExtra(content_tag, content)
        startActivityForResult(intent, requestCode)
    }

    fun launchActivityForResult(className: Class<*>, requestCode: Int) {
        val intent = Intent()
        intent.setClass(mContext, className)
        startActivityForResult(intent, requestCode)
    }

    fun launchActivityForResult(className: Class<*>, content: String, requestCode: Int) {
        val intent = Intent()
        intent.setClass(mContext, className)
        intent.putExtra(content_tag, content)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Exceptions from LoadingDialog are printed and swallowed, so a failed dialog does not stop
     * the caller.
     */
    fun showLoadingDialog(content: String): Dialog? {
        try {
            LoadingDialog.showDialog(mContext, content)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun showLoadingDialog(): Dialog? {
        try {
            // The load_ing string resource is used as the default message.
            LoadingDialog.showDialog(mContext, resources.getString(R.string.load_ing))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun dismissLoadingDialog() {
        LoadingDialog.dismissDialog()
    }

    /**
     * 各种条件下的刷新页面（刷新布局）
     * 0: first load, 1: pull-down refresh, 2: load more, -1: only clears the list
     * @param adapter
     * @param pullToRefreshLayout
     * @param refresh_state
     * @param success
     */
    fun setRefreshState(adapter: BaseMoreDataAdapter<*>?, pullToRefreshLayout: PullToRefreshLayout?,
                        refresh_state: Int, success: Boolean) {
        // For example, state 1 with success false keeps the current items and only stops the pull
        // indicator, so a failed refresh leaves the old data visible. State 0 clears the list and
        // closes the loading dialog, and any other value does nothing.
        when (refresh_state) {
            0 -> {
                adapter?.clear()
                dismissLoadingDialog()
            }
            1 -> {
                if (success) adapter?.clear()
                pullToRefreshLayout?.refreshFinish(0)
            }
            -1 -> adapter?.clear()
            2 -> pullToRefreshLayout?.loadmoreFinish(0)
        }
    }

    fun setRefreshCurrentPage(pullToRefreshLayout: PullToRefreshLayout?, currentPage: Long) {
        pullToRefreshLayout?.setCurrentPage(currentPage)
    }

    /**
     * 各种条件下的刷新页面（刷新布局）
     * 0: first load, 1: pull-down refresh, 2: load more, -1: only clears the list
     * @param adapter
     * @param swipe_layout_root
     * @param swipe_layout
     * @param refresh_state
     * @param success
     */
    fun setRefreshStateScrollable(adapter: BaseMoreDataAdapter<*>?, swipe_layout_root: SwipeRefreshLayoutT?,
                                  swipe_layout: SwipeRefreshLayout2?,
                                  refresh_state: Int, success: Boolean) {
        // This mirrors setRefreshState. State 1 stops the top spinner on swipe_layout_root, state
        // 2 stops the load-more footer on swipe_layout, and values outside -1..2 change nothing.
        when (refresh_state) {
            0 -> {
                adapter?.clear()
                dismissLoadingDialog()
            }
            1 -> {
                if (success) adapter?.clear()
                swipe_layout_root?.setRefreshing(false)
            }
            -1 -> adapter?.clear()
            2 -> swipe_layout?.setLoading(false)
        }

    }

    fun setRefreshCurrentPageScrollable(currentPage: Int) {
        // This writes total_page and leaves page unchanged.
        total_page = currentPage
    }

    /**
     * 点击edittext外部--隐藏键盘
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // This runs before any child sees the event, so the check works even when a child consumes
        // the touch. The event is always passed on afterwards.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (v != null && isShouldHideKeyboard(v, event)) {
                val token: IBinder = v.windowToken
                hideKeyboard(token)
            }
        }
        return super.dispatchTouchEvent(event)
    }

    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        // For example, an EditText at window position (20, 100) sized 200 by 50 spans x 20..220
        // and y 100..150. A press at (30, 160) is below it, so this returns true and the keyboard
        // hides. The comparisons are strict, so a press exactly on the border counts as outside. A
        // focused view that is not an EditText returns false.
        if (v != null && (v is EditText)) {
            val l:IntArray = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom: Int = top + v.getHeight()
            val right: Int = left + v.getWidth()
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        return false
    }

    private fun hideKeyboard(token: IBinder?) {
        if (token != null) {
            val imm: InputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 强制显示键盘
     */
    fun showSoftInputFromWindow(editText: EditText) {
        // The field is made focusable and given focus before showSoftInput is called. The
        // ALWAYS_VISIBLE state also asks the window to keep the keyboard shown.
        editText.setFocusable(true)
        editText.setFocusableInTouchMode(true)
        editText.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        val imm: InputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }
}
