/*
 * Fragment versions of the login and store-status gates in BaseActivity2, using the fragment's own
 * context and start methods. Each gate reads AppCache.isLogin and either opens the target or sends
 * the user to LoginActivity, with tag_requestCode on the result-based login paths. The hide/show
 * hook re-applies the status bar whenever the fragment is toggled.
 */
package com.brasato.jinhuiaimall.base

import android.content.Intent
import com.brasato.cons.base.BaseActivity
import com.brasato.cons.base.BaseFragment
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.jinhuiaimall.activity.LoginActivity
import com.brasato.jinhuiaimall.activity.StoreInActivity

abstract class BaseFragment2 : BaseFragment() {

    /**
     * Unlike isLoginForReture, this opens LoginActivity without the tag_isReture extra.
     */
    fun isLogin(): Boolean {
        return if (!AppCache.isLogin) {
            startActivity(Intent(activity, LoginActivity::class.java))
            false
        } else true
    }

    fun isLoginForReture(): Boolean {
        return if (!AppCache.isLogin) {
            val intent = Intent(getMContext(), LoginActivity::class.java)
            intent.putExtra(AppCache.tag_isReture, true)
            startActivity(intent)

            false
        } else {
            true
        }
    }

    /**
     * Same rules as the activity version, accepting only "accept" or "wait". The host activity
     * must be a BaseActivity, or the cast before StoreInActivity.startThis throws when the store
     * exists.
     */
    fun isLoginForStoreAccept(): Boolean {
        if (!AppCache.isLogin) {
            val intent = Intent(getMContext(), LoginActivity::class.java)
            intent.putExtra(AppCache.tag_isReture, true)
            startActivity(intent)
            return false
        } else {
            val status = UserInfoUtil.getUserInfo()?.store?.status ?: ""
            if (status == "accept" || status == "wait") {
                return true
            } else {
                when (status) {
                    "refuse" -> showToast("认证审核拒绝")
                    "out_date" -> showToast("认证已过期")
                    else -> {
                        showToast("没有认证")
                    }
                }
                //进入认证
                if (UserInfoUtil.getUserInfo()?.store != null) {
                    StoreInActivity.startThis(
                        activity as BaseActivity, true, UserInfoUtil.getUserInfo()?.store, 101
                    )
                } else {
                    launchActivity(StoreInActivity::class.java)
                }
            }

            return false
        }
    }

    /**
     * startActivityForResult is called on the fragment, so the login result comes back to this
     * fragment's onActivityResult.
     */
    fun launchActivityForLogin(className: Class<*>) {
        if (AppCache.isLogin) {
            val intent = Intent()
            intent.setClass(getMContext(), className)
            startActivity(intent)
        } else {
            val intent = Intent(getMContext(), LoginActivity::class.java)
            intent.putExtra(AppCache.tag_isReture, true)
            startActivityForResult(intent, AppCache.tag_requestCode)
        }
    }

    /**
     * Here the logged-in target is opened with plain startActivity. The activity version opens it
     * for a result.
     */
    fun launchActivityForLogin(className: Class<*>, content: String) {
        if (AppCache.isLogin) {
            val intent = Intent()
            intent.setClass(getMContext(), className)
            intent.putExtra(content_tag, content)
            startActivity(intent)
        } else {
            val intent = Intent(getMContext(), LoginActivity::class.java)
            intent.putExtra(AppCache.tag_isReture, true)
            startActivityForResult(intent, AppCache.tag_requestCode)
        }
    }

    fun launchActivityForLoginToMain(className: Class<*>) {
        if (AppCache.isLogin) {
            val intent = Intent()
            intent.setClass(getMContext(), className)
            startActivity(intent)

        } else {
            val intent = Intent(getMContext(), LoginActivity::class.java)
            intent.putExtra(AppCache.tag_isReture, false)
            startActivityForResult(intent, AppCache.tag_requestCode)
        }
    }

    /**
     * The caller's requestCode applies only when logged in, and the login path answers under
     * AppCache.tag_requestCode.
     */
    fun launchActivityForLoginAndResult(className: Class<*>, requestCode: Int) {
        if (AppCache.isLogin) {
            val intent = Intent()
            intent.setClass(getMContext(), className)
            startActivityForResult(intent, requestCode)
        } else {
            val intent = Intent(getMContext(), LoginActivity::class.java)
            intent.putExtra(AppCache.tag_isReture, true)
            startActivityForResult(intent, AppCache.tag_requestCode)
        }
    }

    /**
     * Runs on every hide/show toggle. The light flag is reset to false before setThisBarStatus, so
     * setThisBarStatus runs after the reset.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        setStatusBarLight(false)
        setThisBarStatus()
    }
}
