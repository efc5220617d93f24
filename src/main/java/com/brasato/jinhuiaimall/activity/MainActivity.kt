/*
 * Hosts five tab fragments in one container under a bottom navigation bar and shows one at a time
 * by hiding the current one and showing the chosen one. The `fragment` field is the shared state
 * that ties this together: tab taps, intents carrying a tab index and the restart after a language
 * change all hide it first and then point it at the new fragment. `init` sets up push and map
 * privacy, registers the language receiver, builds the fragments and only then runs `initData`,
 * which needs those fragments to exist. Login state decides whether the cart badge is fetched on
 * resume and whether the cart tab opens or the login screen is launched. The store status check
 * may open `StoreInActivity` with request 101, and a successful result rebuilds the fragments and
 * data.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cn.jpush.android.api.JPushInterface
import com.amap.api.services.core.ServiceSettings
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.cons.utils.language.LanguageUtil
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.fragment.HomeCarFragment
import com.brasato.jinhuiaimall.fragment.HomeGoodsFastFragment
import com.brasato.jinhuiaimall.fragment.HomeMyFragment
import com.brasato.jinhuiaimall.fragment.HomeThisFragment
import com.brasato.jinhuiaimall.fragment.HomeTypeFragment
import com.brasato.jinhuiaimall.model.ShoppingCarModel
import com.brasato.jinhuiaimall.utils.LanguagePop
import com.brasato.jinhuiaimall.utils.qiniuyun.OnQiNiuTokenListener
import com.brasato.jinhuiaimall.utils.qiniuyun.QiNiuUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.json.JSONObject

class MainActivity : BaseActivity2(), BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Registered in `registerLanguageBoradcastReceiver` during `init` and unregistered in
     * `onDestroy`, so the two calls must stay paired.
     */
    private lateinit var languageBroadcastReceiver: LanguageBroadcastReceiver
    lateinit var fragmentManager: FragmentManager
    lateinit var fragment: Fragment
    lateinit var homeThisFragment: HomeThisFragment
    lateinit var homeTypeFragment: HomeTypeFragment
    lateinit var homeGoodsFastFragment: HomeGoodsFastFragment
    lateinit var homeCarFragment: HomeCarFragment
    lateinit var homeMyFragment: HomeMyFragment
    /**
     * One model instance is reused for every badge refresh made from `onResume`.
     */
    val shoppingCarModel = ShoppingCarModel()
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Holds the menu index (0 to 4) of the tab last shown. The cart branch sets it only after the
     * login check passes, so when login is needed it still holds the previous tab, which the
     * delayed reset reads.
     */
    var current_pos = 0
    /**
     * Runs on every return to this screen, including coming back from `LoginActivity`, so the
     * badge follows any login that just happened.
     */
    override fun onResume() {
        super.onResume()
        if (AppCache.isLogin)
            getShoppingCarNum()
        else findViewById<TextView>(R.id.tv_car_number).visibility = View.GONE
    }

    /**
     * The request is issued first and the callback is attached afterwards. The count is read from
     * the JSON in `bean.data` and defaults to 0 when absent. For example, 150 shows "99", 7 shows
     * "7", and 0, a negative value or a missing key hides the badge.
     */
    fun getShoppingCarNum() {
        shoppingCarModel.getShoppingCarNum()
        shoppingCarModel.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                val jsonObject = JSONObject(bean.data)
                val num: Int = jsonObject.optInt("count", 0)
                if (num > 0) {
                    findViewById<TextView>(R.id.tv_car_number).visibility = View.VISIBLE
                   if (num>99){
                       findViewById<TextView>(R.id.tv_car_number).text =  "99"
                   }else
                       findViewById<TextView>(R.id.tv_car_number).text =  num.toString()
                } else findViewById<TextView>(R.id.tv_car_number).visibility = View.GONE
            }

            // On failure the badge is left in whatever state it already had.
            override fun onFailed(bean: ResponseBean) {
                Log.i("TQQ", "购物车数量获取失败")
            }
        })

    }

    /**
     * Order matters: `initFragment` must run before `initData`, because `initData` may hide
     * `fragment` and show another tab, which needs the lateinit fragment fields to be set.
     */
    override fun init() {
        super.init()
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)
        // Marks the map privacy notice as shown and accepted before any map service is used.
        ServiceSettings.updatePrivacyShow(this, true, true)
        ServiceSettings.updatePrivacyAgree(this, true)
        registerLanguageBoradcastReceiver()
        initFragment()
        initData()

    }

    /**
     * Listens only for broadcasts whose action is "refreshLanguage".
     */
    private fun registerLanguageBoradcastReceiver() {
        languageBroadcastReceiver = LanguageBroadcastReceiver()
        val intentFilter =
            IntentFilter()
        intentFilter.addAction("refreshLanguage")
        registerReceiver(languageBroadcastReceiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(languageBroadcastReceiver)
    }

    inner class LanguageBroadcastReceiver :
        BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            // The flag is set before the restart so that `initData` in the new instance sees it
            // and chooses which tab to open. Finishing and starting the same intent recreates the
            // screen with the new language.
            AppCache.isChangeLanguage = true
            this@MainActivity.finish()
            startActivity(this@MainActivity.intent)
        }
    }

    /**
     * Login is inferred from a non-empty stored mid. Without a store, or with store status
     * "refuse" or "out_date", `switchRoom` is called; any other status does nothing. Next comes
     * the tab choice after a language change, and last the delayed language popup.
     */
    private fun initData() {
        //判断语言
        LanguageUtil.autoUpdateLanguageEnviroment(this.mContext, true)
        // Fetches the upload token early with no listener, so `switchRoom` can often find it
        // already cached.
        QiNiuUtil.getQiniuToken(null)
        if (!TextUtils.isEmpty(UserInfoUtil.getMid())) {
            AppCache.isLogin = true
            if (UserInfoUtil.getUserInfo()?.store != null) {
                val status = UserInfoUtil.getUserInfo()?.store?.status
                if (status == "refuse") {
                    switchRoom()
                } else if (status == "out_date") {
                    switchRoom()
                }
            }else{
                switchRoom()
            }
        } else AppCache.isLogin = false

        // After a language restart, `isChangeLanguageHomePop` false leads to the My tab (menu
        // index 4) and true leads to home (index 0). Both flags are then cleared so later
        // `initData` calls, such as from `onNewIntent`, do not repeat the switch.
        if (AppCache.isChangeLanguage) {
            if (!AppCache.isChangeLanguageHomePop) {
                findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.setSelectedItemId(
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.getMenu()
                        .getItem(4).getItemId()
                )
                fragmentManager!!.beginTransaction().hide(fragment)
                    .show(homeMyFragment).commitAllowingStateLoss()
                fragment = homeMyFragment
            } else {
                findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.setSelectedItemId(
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.getMenu()
                        .getItem(0).getItemId()
                )
                fragmentManager!!.beginTransaction().hide(fragment)
                    .show(homeThisFragment).commitAllowingStateLoss()
                fragment = homeThisFragment
            }
            AppCache.isChangeLanguage = false
            AppCache.isChangeLanguageHomePop = false
        }

        // Waits 2500 ms and then shows the language popup over the content frame, but only while
        // `isOneStartApp` is set. `Handler()` posts to the looper of the calling thread, which
        // here is the main thread.
        Handler().postDelayed({
            if (AppCache.isOneStartApp) {
                LanguagePop.showPopLanguage(
                    this,
                    findViewById<FrameLayout>(R.id.frameContent)
                )
            }
        }, 2500)
    }

    /**
     * All five fragments are added with only home left visible, and `fragment` tracks the visible
     * one. Every later switch hides `fragment`, so it must always name the one on screen. Home
     * replaces whatever the container holds, so a second set-up (onNewIntent, request 101) takes
     * the place of the first set instead of stacking on it.
     */
    private fun initFragment() {
        homeThisFragment = HomeThisFragment()
        homeTypeFragment = HomeTypeFragment()
        homeGoodsFastFragment = HomeGoodsFastFragment()
        homeCarFragment = HomeCarFragment()
        homeMyFragment = HomeMyFragment()
        fragmentManager = supportFragmentManager
        fragmentManager!!.beginTransaction()
            .replace(R.id.frameContent, homeThisFragment, "home").commitAllowingStateLoss()
        fragmentManager!!.beginTransaction()
            .add(R.id.frameContent, homeTypeFragment, "type")
            .hide(homeTypeFragment).commitAllowingStateLoss()
        fragmentManager!!.beginTransaction()
            .add(R.id.frameContent, homeGoodsFastFragment, "shop")
            .hide(homeGoodsFastFragment)
            .commitAllowingStateLoss()
        fragmentManager!!.beginTransaction().add(R.id.frameContent, homeCarFragment, "car")
            .hide(homeCarFragment).commitAllowingStateLoss()
        fragmentManager!!.beginTransaction().add(R.id.frameContent, homeMyFragment, "my")
            .hide(homeMyFragment).commitAllowingStateLoss()
        fragment = homeThisFragment
        val csl: ColorStateList? =
            ContextCompat.getColorStateList(mContext, R.color.selector_home_text)
        findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.setItemTextColor(csl)
        findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.setOnNavigationItemSelectedListener(
            this
        )
        findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.setItemIconTintList(null)
        findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.setSelectedItemId(R.id.navigation_home)
    }


    /**
     * Every branch that switches tabs records the index, hides `fragment`, shows the target and
     * reassigns `fragment`. Returning true marks the tapped item as selected, even the cart item
     * when the user is not logged in, which is why that branch schedules a reset.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.navigation_home -> {
                current_pos = 0
                fragmentManager!!.beginTransaction().hide(fragment)
                    .show(homeThisFragment)
                    .commitAllowingStateLoss()
                fragment = homeThisFragment
            }
            R.id.navigation_type -> {
                current_pos = 1
                fragmentManager!!.beginTransaction().hide(fragment)
                    .show(homeTypeFragment)
                    .commitAllowingStateLoss()
                fragment = homeTypeFragment
            }
            R.id.navigation_shop -> {
                current_pos = 2
                fragmentManager!!.beginTransaction().hide(fragment)
                    .show(homeGoodsFastFragment).commitAllowingStateLoss()
                fragment = homeGoodsFastFragment
            }
            R.id.navigation_car -> {
                if (AppCache.isLogin) {
                    current_pos = 3
                    fragmentManager!!.beginTransaction().hide(fragment).show(homeCarFragment)
                        .commitAllowingStateLoss()
                    fragment = homeCarFragment
                } else {
                    // Restore the previous tab selection after the login screen opens
                    Handler().postDelayed(
                        {
                            findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.setSelectedItemId(
                                findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.getMenu()
                                    .getItem(current_pos).getItemId()
                            )
                        }, 500
                    )
                    // Opens login with `tag_isReture` set to true; `onResume` then refreshes the
                    // badge when the user comes back.
                    val intent = Intent(mContext, LoginActivity::class.java)
                    intent.putExtra(AppCache.tag_isReture, true)
                    startActivity(intent)

                }
            }
            R.id.navigation_my -> {
                current_pos = 4
                fragmentManager!!.beginTransaction().hide(fragment).show(homeMyFragment)
                    .commitAllowingStateLoss()
                fragment = homeMyFragment
            }
        }
        return true
    }

    /**
     * A `content_tag` extra selects a tab by menu index, which must be 0 to 4. The default of -1
     * means the extra is absent, and then the whole screen is rebuilt. For example, extra 3
     * selects menu item 3 and shows `homeCarFragment`.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            super.onNewIntent(intent)
            // Stores the newest intent so later reads of `intent`, such as the restart in
            // `LanguageBroadcastReceiver`, use it instead of the one that first started the
            // activity.
            setIntent(intent)
            val extraIntent = intent.getIntExtra(content_tag, -1)
            if (extraIntent != -1) {
                findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.setSelectedItemId(
                    findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.getMenu()
                        .getItem(extraIntent).getItemId()
                )
                when (extraIntent) {
                    0 -> {
                        fragmentManager!!.beginTransaction().hide(fragment)
                            .show(homeThisFragment)
                            .commitAllowingStateLoss()
                        fragment = homeThisFragment
                    }
                    1 -> {
                        fragmentManager!!.beginTransaction().hide(fragment)
                            .show(homeTypeFragment!!).commitAllowingStateLoss()
                        fragment = homeTypeFragment
                    }
                    2 -> {
                        fragmentManager!!.beginTransaction().hide(fragment)
                            .show(homeGoodsFastFragment).commitAllowingStateLoss()
                        fragment = homeGoodsFastFragment
                    }
                    3 -> {
                        fragmentManager!!.beginTransaction().hide(fragment).show(homeCarFragment)
                            .commitAllowingStateLoss()
                        fragment = homeCarFragment
                    }
                    4 -> {
                        fragmentManager!!.beginTransaction().hide(fragment).show(homeMyFragment)
                            .commitAllowingStateLoss()
                        fragment = homeMyFragment
                    }
                }
            } else {
                //创建fragment
                initFragment()
                //初始化数据
                initData()
            }
        }
    }

    /**
     * If an upload token is already cached (non-empty), `StoreInActivity` is opened at once with
     * request 101. Otherwise the token is fetched first and the same launch is made from its
     * callback.
     */
    private fun switchRoom() {
        if (AppCache.qiniuToken.length > 0) {
            launchActivityForLoginAndResult(StoreInActivity::class.java, 101)
        } else {
            QiNiuUtil.getQiniuToken(object : OnQiNiuTokenListener {
                override fun onQiNiuTokenConfirm(token: String) {
                    launchActivityForLoginAndResult(StoreInActivity::class.java, 101)
                }
            })
        }

    }

    /**
     * Only request 101 with `RESULT_OK` rebuilds fragments and data; any other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                101 -> {
                    //创建fragment
                    initFragment()
                    //初始化数据
                    initData()
                }
            }
        }
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private var mExitTime: Long = 0
    /**
     * A second back press within 2000 ms finishes the activity. For example, presses at t and
     * t+1500 exit, while presses at t and t+2500 show the toast again and restart the window.
     * Returning true consumes the key, so the default back handling never runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                showToast(getString(R.string.app_text_exit_app))
                mExitTime = System.currentTimeMillis()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
