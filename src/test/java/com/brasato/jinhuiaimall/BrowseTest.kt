/*
 * Robolectric tests drive the browse screens against a restarted test backend: home, category
 * tree, goods lists, flash sales, search and new-goods requests. Screens are built from the
 * intents that earlier screens start: opened clicks a view and takes the intent it started, start
 * builds the activity that intent names, and layout measures the window so RecyclerView children
 * exist before they are read. names waits for outstanding requests and reads product names from
 * the adapter's data instead of the row views. The @Before here only restarts the backend, so each
 * test that needs a member calls logIn itself.
 */
package com.brasato.jinhuiaimall

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brasato.jinhuiaimall.activity.GoodsActivity
import com.brasato.jinhuiaimall.activity.GoodsDetailActivity
import com.brasato.jinhuiaimall.activity.GoodsHotActivity
import com.brasato.jinhuiaimall.activity.GoodsKillActivity
import com.brasato.jinhuiaimall.activity.GoodsMenuActivity
import com.brasato.jinhuiaimall.activity.GoodsTypeActivity
import com.brasato.jinhuiaimall.activity.MainActivity
import com.brasato.jinhuiaimall.activity.NewGoodsCollectActivity
import com.brasato.jinhuiaimall.activity.NewGoodsCollectAddActivity
import com.brasato.jinhuiaimall.activity.NewGoodsCollectDetailActivity
import com.brasato.jinhuiaimall.activity.SearchActivity
import com.brasato.jinhuiaimall.entity.Menu
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Browsing goods: home, categories, goods lists, flash sales, search, new-goods requests. */
@RunWith(AppTestRunner::class)
class BrowseTest {

    @Before
    fun backend() {
        // Only the backend is reset, with no login, so a test that skips logIn runs without a
        // member.
        TestBackend.restart()
    }

    @Test
    fun homeShowsTheBackendsSectionsAndOpensTheirScreens() {
        logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = main.findViewById<RecyclerView>(R.id.rv_this_content)
        val menu = main.findViewById<RecyclerView>(R.id.rv_this_menu)
        val kill = main.findViewById<RecyclerView>(R.id.rv_goods_kill)
        // The grid, the menu and the flash-sale strip load separately, so the wait needs all three
        // before layout.
        waitUntil { grid.adapter!!.itemCount > 1 && menu.adapter!!.itemCount > 0 && kill.adapter!!.itemCount > 0 }
        layout(main)
        // the menu labels, the notice, the flash-sale strip and the "sales" grid, as the backend sent them
        assertEquals("领券中心 | 常购清单 | 积分兑换 | 家庭常备 | 防疫专区", texts(menu))
        val notice = main.findViewById<TextSwitcher>(R.id.tv_auto)
        // The notice switcher holds more than one child, and the notice may be in any of them, so
        // every child is checked.
        assertTrue((0 until notice.childCount).any { (notice.getChildAt(it) as TextView).text.toString() == "关于春节期间发货安排的通知" })
        assertTrue(texts(kill), texts(kill).contains("秒杀价￥"))
        // The first hot goods is read from the fragment's adapter data, not from a laid-out row.
        val home = main.supportFragmentManager.fragments.first { it is com.brasato.jinhuiaimall.fragment.HomeThisFragment } as com.brasato.jinhuiaimall.fragment.HomeThisFragment
        assertEquals("一次性医用外科口罩", home.adapter_goods.dataRange[0].product_name)

        // each entry opens its screen
        assertEquals(SearchActivity::class.java.name, opened(main, main.findViewById(R.id.rly_search)).component!!.className)
        val hot = opened(main, main.findViewById(R.id.iv_hot_01))
        assertEquals(GoodsHotActivity::class.java.name to "hot", hot.component!!.className to hot.getStringExtra("content"))
        // screen clicks a view and gives the simple class name of the activity it started.
        fun screen(v: View) = opened(main, v).component!!.className.substringAfterLast('.')
        // Menu rows 0 to 2, the message icon and the notice strip each open a different screen, in
        // this order.
        assertEquals(listOf("CouponGetActivity", "GoodsActivity", "IntegralGoodsActivity", "NewsActivity", "AnnouncementActivity"),
            listOf(screen(menu.getChildAt(0)), screen(menu.getChildAt(1)), screen(menu.getChildAt(2)),
                screen(main.findViewById(R.id.iv_msg)), screen(main.findViewById(R.id.lly_auto))))
        val family = opened(main, menu.getChildAt(3))
        assertEquals(GoodsMenuActivity::class.java.name, family.component!!.className)
        assertEquals(GoodsKillActivity::class.java.name, opened(main, main.findViewById(R.id.rly_kill_more)).component!!.className)
        val preferential = opened(main, main.findViewById(R.id.iv_hot_03))
        assertEquals(com.brasato.jinhuiaimall.activity.PreferentialActivity::class.java.name, preferential.component!!.className)
        val activity = opened(main, main.findViewById(R.id.iv_activity_tag))
        assertEquals(com.brasato.cons.activity.WebActivity::class.java.name, activity.component!!.className)
        // The activity tile opens WebActivity with a page address that carries a token query
        // parameter.
        assertTrue(activity.extras.toString(), activity.extras.toString().contains("https://mobile.example/activity/spring.html?token="))
        val goods = opened(main, kill.getChildAt(0))
        assertEquals(GoodsDetailActivity::class.java.name, goods.component!!.className)
        // A flash-sale row opens the goods detail with a non-empty kill_id extra.
        assertTrue(goods.getStringExtra("kill_id")!!.isNotEmpty())

        // a banner opens what it points at (the first: product 101)
        val banner = main.findViewById<android.view.ViewGroup>(R.id.cb_banner_this).getChildAt(0) as ViewPager
        // The banner's ViewPager is the first child of cb_banner_this, and the backend serves
        // three banners.
        assertEquals(3, banner.adapter!!.count)
        val fromBanner = opened(main, banner.getChildAt(0))
        assertEquals(GoodsDetailActivity::class.java.name to "101", fromBanner.component!!.className to fromBanner.getStringExtra("id"))

        // daily sign-in: once a day (after the home's own user load, which sets the icon too)
        waitUntil { Requests.answered() }
        val sign = main.findViewById<android.widget.ImageView>(R.id.iv_sign)
        sign.performClick()
        waitUntil { toast() == "签到成功，积分+10" }
        // createdFromResId shows that the sign icon switched to the signed drawable after the
        // click.
        assertEquals(R.mipmap.ic_home_sign_yes, shadowOf(sign.drawable).createdFromResId)
        sign.performClick()
        // A second sign-in on the same day is refused with its own toast.
        waitUntil { toast() == "今日已签到" }
    }

    @Test
    fun theSecondHomeLayoutListsTheHotGoods() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = com.brasato.jinhuiaimall.fragment.HomeThisFragment2()
        // commitNow attaches the fragment synchronously, so its view exists for the search-bar
        // lookup below.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        waitUntil { home.adapter_goods.dataRange.isNotEmpty() }
        assertEquals("一次性医用外科口罩", home.adapter_goods.dataRange[0].product_name)
        // its search bar opens the search, with the type row still empty
        assertEquals(SearchActivity::class.java.name, opened(main, home.view!!.findViewById(R.id.rly_search)).component!!.className)
    }

    @Test
    fun categoryTabListsTheTreeAndACategoryListsItsGoods() {
        logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val top = main.findViewById<RecyclerView>(R.id.rv_type_top)
        val two = main.findViewById<RecyclerView>(R.id.rv_type_two)
        // the tree arrives first: shown while its load is still out, the tab would load it again
        waitUntil { (top.adapter?.itemCount ?: 0) > 0 }
        // The category tab is selected only after the tree has arrived.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_type
        layout(main)
        assertEquals("中西药品 | 医疗器械 | 中药饮片", texts(top))
        assertEquals("感冒发热 | 肠胃用药", texts(main.findViewById(R.id.rv_type_one)))
        assertEquals("感冒用药 | 退热镇痛", texts(two))
        // Tapping the second top category replaces the second-level list with its children.
        top.getChildAt(1).performClick(); layout(main)
        assertEquals("口罩 | 消毒用品", texts(two))

        // The first second-level entry opens GoodsTypeActivity, titled with that category and
        // listing only its goods.
        val type = start(opened(main, two.getChildAt(0)))
        assertEquals("口罩", type.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(listOf("一次性医用外科口罩"), names(type))
    }

    @Test
    fun goodsOfACategorySortAndFilter() {
        logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val two = main.findViewById<RecyclerView>(R.id.rv_type_two)
        waitUntil { (two.adapter?.itemCount ?: 0) > 0 }
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_type
        layout(main)
        val type = start(opened(main, two.getChildAt(0))) // 感冒用药
        assertEquals(listOf("连花清瘟胶囊", "999感冒灵颗粒", "复方感冒灵片"), names(type))

        // sort: price low to high
        type.findViewById<View>(R.id.tv_sort_all).performClick()
        val sorts = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv_content)
        // The popup's list must be laid out before its children can be clicked. Row 2 is the
        // ascending-price option.
        layoutView(sorts); sorts.getChildAt(2).performClick()
        assertEquals(listOf("复方感冒灵片", "999感冒灵颗粒", "连花清瘟胶囊"), names(type))

        // in stock only
        type.findViewById<View>(R.id.tv_sort_other).performClick()
        var pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        pop.findViewById<View>(R.id.tv_inventory).performClick()
        pop.findViewById<View>(R.id.tv_ok).performClick()
        // The in-stock filter drops one of the three goods and keeps the price order.
        assertEquals(listOf("复方感冒灵片", "999感冒灵颗粒"), names(type))
        // price range: a wrong range is refused, a right one filters
        type.findViewById<View>(R.id.tv_sort_other).performClick()
        pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        pop.findViewById<EditText>(R.id.et_pop_price_min).setText("20")
        pop.findViewById<EditText>(R.id.et_pop_price_max).setText("10")
        pop.findViewById<View>(R.id.tv_ok).performClick()
        // A minimum above the maximum is refused. The same popup then takes the corrected range.
        assertEquals("请输入正确的价格", toast())
        pop.findViewById<EditText>(R.id.et_pop_price_min).setText("10")
        pop.findViewById<EditText>(R.id.et_pop_price_max).setText("20")
        pop.findViewById<View>(R.id.tv_ok).performClick()
        // The 10 to 20 price range leaves only one goods.
        assertEquals(listOf("999感冒灵颗粒"), names(type))
        // spec and manufacturer chips
        type.findViewById<View>(R.id.tv_sort_other).performClick()
        // Reset clears the earlier filters. names reloads the list before the spec options are
        // awaited.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_reset).performClick()
        names(type)
        // goodsOption holds the spec labels that the option popup shows as chips.
        waitUntil { (type as GoodsTypeActivity).goodsOption.isNotEmpty() }
        type.findViewById<View>(R.id.tv_sort_option).performClick()
        pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        val chips = pop.findViewById<android.view.ViewGroup>(R.id.view_flow_label)
        assertEquals("10g*9袋 | 0.35g*24粒 | 0.4g*36片", texts(chips))
        chips.getChildAt(2).performClick()
        pop.findViewById<View>(R.id.tv_ok).performClick()
        // Chip 2 narrows the list to the one goods with that spec.
        assertEquals(listOf("复方感冒灵片"), names(type))

        // another category through the picker: 医疗器械 / 防护用品 / 口罩
        type.findViewById<View>(R.id.tv_sort_option).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_reset).performClick()
        names(type)
        type.findViewById<View>(R.id.tv_sort_type).performClick()
        pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        pop.findViewById<com.brasato.cons.view.widget.WheelView>(R.id.mViewProvince).setCurrentItem(1)
        // Turning the first wheel to entry 1 and confirming switches the screen to the picked
        // category.
        pop.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("口罩", type.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(listOf("一次性医用外科口罩"), names(type))
    }

    @Test
    fun purchaseListTabSplitsBoughtAndNotBought() {
        logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_shop
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        // Each poll drains the main looper, so posted work that sets the shop pager's adapter gets
        // to run.
        waitUntil { shadowOf(Looper.getMainLooper()).idle(); pager.adapter != null }
        fun list(i: Int) = pagerView(pager, i).findViewById<RecyclerView>(R.id.rv_content)
        // nothing bought yet: "已采购" is empty, "未采购" holds every product
        waitUntil { pagerView(pager, 0).findViewById<com.brasato.cons.view.pullableview.PullToRefreshLayout>(R.id.swipeRefreshLayout).currentPage == 1L }
        pager.currentItem = 1
        waitUntil { (list(1).adapter?.itemCount ?: 0) > 0 }
        assertEquals(0, list(0).adapter!!.itemCount)
        // Nothing has been bought, so all 12 products are in the not-bought list.
        assertEquals(12, list(1).adapter!!.itemCount)
    }

    /** Orders one product and pays it from the balance, through the app's models (what checkout sends). */
    private fun buy(productId: String) {
        // The address load goes through AddressModel with the Reply registered before the request.
        val addresses = Reply().also { r -> com.brasato.jinhuiaimall.model.AddressModel().also { it.getResult(r); it.getAddressData() } }.await()
        val data = addresses.success!!.data.trim()
        // The address data is either a bare array or an object holding a lists array, and both
        // shapes are read.
        val list = if (data.startsWith("[")) org.json.JSONArray(data) else org.json.JSONObject(data).getJSONArray("lists")
        val order = Reply().also { r -> com.brasato.jinhuiaimall.model.OrderModel().also { it.getResult(r)
            it.createGoodsOrder(productId, list.getJSONObject(0).getString("id"), 1, "common", "", "", "", "", "") } }.await()
        val orderId = org.json.JSONObject(order.success!!.data).getString("order_id")
        val paid = Reply().also { r -> com.brasato.jinhuiaimall.model.PayModel().also { it.getResult(r); it.pay(3, orderId, "666666") } }.await()
        // The payment must report success, or the lists below would not contain the goods.
        assertEquals("支付成功", paid.success!!.msg)
    }

    @Test
    fun goodsListsOfTheMemberAndOfHomeEntries() {
        logIn()
        val app = RuntimeEnvironment.getApplication()
        // list builds the screen from an intent with the given extras applied.
        fun list(cls: Class<*>, extra: Intent.() -> Unit) = start(Intent(app, cls).apply(extra))
        // frequently bought: what the member has paid for
        buy("104")
        // content 2 lists what the member has paid for, which is only goods 104 bought above.
        assertEquals(listOf("健胃消食片"), names(list(GoodsActivity::class.java) { putExtra("content", 2) }))
        // exclusive recommendations
        assertEquals(listOf("布洛芬缓释胶囊", "连花清瘟胶囊", "复方感冒灵片"), names(list(GoodsActivity::class.java) { putExtra("content", 3) }))
        // hot list, lowest price list
        assertEquals(listOf("一次性医用外科口罩", "连花清瘟胶囊", "999感冒灵颗粒", "布洛芬缓释胶囊"),
            names(list(GoodsHotActivity::class.java) { putExtra("content", "hot") }))
        // Only the count of the low-price list is checked, not its order.
        assertEquals(4, names(list(GoodsHotActivity::class.java) { putExtra("content", "low_price") }).size)
        // a home menu label, then sorted by price
        val menu = list(GoodsMenuActivity::class.java) { putExtra("data", Menu("4", "家庭常备", "family", "") as android.os.Parcelable) }
        assertEquals(listOf("999感冒灵颗粒", "布洛芬缓释胶囊", "复方感冒灵片", "健胃消食片", "蒙脱石散"), names(menu))
        menu.findViewById<View>(R.id.tv_goods_price).performClick()
        // first tap: highest price first
        assertEquals(listOf("布洛芬缓释胶囊", "蒙脱石散", "999感冒灵颗粒", "复方感冒灵片", "健胃消食片"), names(menu))
    }

    @Test
    fun flashSalesShowSessionsAsTabsWithTheirGoods() {
        logIn()
        val kill = start(Intent(RuntimeEnvironment.getApplication(), GoodsKillActivity::class.java))
        val pager = kill.findViewById<ViewPager>(R.id.view_pager)
        // Each poll advances the main looper by 100 ms until the pager's adapter is set.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); pager.adapter != null }
        waitUntil { (pagerView(pager, 0).findViewById<RecyclerView>(R.id.rv_content).adapter?.itemCount ?: 0) > 0 }
        layout(kill)
        // the session running now (by the backend's clock) comes first, the next one after it
        val first = texts(pagerView(pager, 0).findViewById(R.id.rv_content))
        assertTrue(first, first.contains("秒杀价￥"))
        pager.currentItem = 1
        waitUntil { (pagerView(pager, 1).findViewById<RecyclerView>(R.id.rv_content).adapter?.itemCount ?: 0) > 0 }
        layout(kill)
        // second reads the texts of the whole page view, not only its list.
        val second = texts(pagerView(pager, 1))
        // The second session's page must also show flash prices and differ from the first.
        assertTrue(second, second.contains("秒杀价￥") && second != first)
    }

    @Test
    fun searchByKeywordHotWordAndHistory() {
        logIn()
        val search = start(Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java)) as SearchActivity
        val hot = search.findViewById<android.view.ViewGroup>(R.id.view_flow_hot)
        waitUntil { hot.childCount > 0 }
        assertEquals("感冒灵 | 布洛芬 | 口罩 | 维生素C", texts(hot))
        // an empty keyword is refused
        search.onClickRight(search.findViewById(R.id.et_search))
        // An empty keyword only produces a toast, whose text is not fixed here.
        assertTrue(toast()!!.isNotEmpty())
        // typed keywords, the second part of the first
        // each search also fetches the results' spec labels: wait for them before the next request
        fun labels(vararg shown: String) = waitUntil { search.goodsOption.map { it.name } == shown.toList() }
        search.findViewById<EditText>(R.id.et_search).setText("复方感冒灵")
        search.onClickRight(search.findViewById(R.id.et_search))
        assertEquals(listOf("复方感冒灵片"), names(search))
        labels("0.4g*36片")
        search.findViewById<EditText>(R.id.et_search).setText("感冒灵")
        search.onClickRight(search.findViewById(R.id.et_search))
        assertEquals(listOf("999感冒灵颗粒", "复方感冒灵片"), names(search))
        labels("10g*9袋", "0.4g*36片")
        // a hot word
        hot.getChildAt(2).performClick()
        assertEquals(listOf("一次性医用外科口罩"), names(search))
        // A hot-word tap searches that word, here the third hot word.
        labels("50只/盒")
        // history holds all three, newest last; a history entry searches again and moves to the end
        search.onClickDetele(search.findViewById(R.id.et_search))
        val history = search.findViewById<android.view.ViewGroup>(R.id.view_flow_history)
        assertEquals("复方感冒灵 | 感冒灵 | 口罩", texts(history))
        history.getChildAt(1).performClick()
        // Tapping history entry 1 searches it again.
        assertEquals(listOf("999感冒灵颗粒", "复方感冒灵片"), names(search))
        labels("10g*9袋", "0.4g*36片")
        // sorted by price
        search.findViewById<View>(R.id.tv_sort_all).performClick()
        val sorts = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv_content)
        layoutView(sorts); sorts.getChildAt(2).performClick()
        // The ascending-price sort reverses the two results.
        assertEquals(listOf("复方感冒灵片", "999感冒灵颗粒"), names(search))
        // filtered by a spec of the results
        search.findViewById<View>(R.id.tv_sort_option).performClick()
        val specs = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals("10g*9袋 | 0.4g*36片", texts(specs.findViewById(R.id.view_flow_label)))
        specs.findViewById<android.view.ViewGroup>(R.id.view_flow_label).getChildAt(0).performClick()
        specs.findViewById<View>(R.id.tv_ok).performClick()
        // Chip 0 keeps only the goods with the first spec.
        assertEquals(listOf("999感冒灵颗粒"), names(search))
        // a new search starts without the chosen spec
        search.findViewById<EditText>(R.id.et_search).setText("感冒灵")
        search.onClickRight(search.findViewById(R.id.et_search))
        // The results are sorted before comparing, because their order after a fresh search is not
        // checked here.
        assertEquals(listOf("999感冒灵颗粒", "复方感冒灵片"), names(search).sorted())
        labels("10g*9袋", "0.4g*36片")
        // clear the history
        search.onClickDetele(search.findViewById(R.id.et_search))
        // Searching 感冒灵 again moved it to the end of the history.
        assertEquals("复方感冒灵 | 口罩 | 感冒灵", texts(history))
        search.onClickClearHistory(search.findViewById(R.id.et_search))
        // Clearing asks for confirmation in a popup, and tv_ok confirms it.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_ok).performClick()
        // An emptied history has no chips, so texts gives an empty string.
        assertEquals("", texts(history))
    }

    @Test
    fun newGoodsRequestsSubmitListAndDetail() {
        logIn()
        val app = RuntimeEnvironment.getApplication()
        val list = start(Intent(app, NewGoodsCollectActivity::class.java)) as NewGoodsCollectActivity
        list.onClickAdd(list.findViewById(R.id.rv_content))
        val add = start(shadowOf(list).nextStartedActivity) as NewGoodsCollectAddActivity
        add.findViewById<EditText>(R.id.et_name).setText("阿莫西林胶囊")
        add.onClickSubmit(add.findViewById(R.id.et_name))
        // With only the name filled, the manufacturer is the first field refused.
        assertEquals("请输入生产厂家", toast())
        add.findViewById<EditText>(R.id.et_company).setText("联邦制药")
        add.findViewById<EditText>(R.id.et_option).setText("0.25g*24粒")
        add.findViewById<EditText>(R.id.et_time).setText("2028-12-31")
        add.findViewById<EditText>(R.id.et_number).setText("50")
        add.findViewById<EditText>(R.id.et_price).setText("12.5")
        // one picture from the picker, uploaded to the storage stand-in on submit
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val imgs = add.findViewById<RecyclerView>(R.id.rv_content_img)
        layout(add)
        // Cell 0 of the image list is tapped, and it starts the picker for a result.
        imgs.getChildAt(0).performClick()
        val picker = shadowOf(add).nextStartedActivityForResult
        val picture = java.io.File.createTempFile("box", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The picker's answer is a three-byte temp file path in the result list extra.
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("result", arrayListOf(picture.path)))
        // One picture plus the add cell makes two items.
        assertEquals(2, imgs.adapter!!.itemCount)
        add.onClickSubmit(add.findViewById(R.id.et_name))
        waitUntil { add.isFinishing }
        assertEquals("提交成功", toast())

        val again = start(Intent(app, NewGoodsCollectActivity::class.java))
        val rows = again.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { (rows.adapter?.itemCount ?: 0) > 0 }
        layout(again)
        // The new request appears in the list once it has loaded.
        assertTrue(texts(rows), texts(rows).contains("阿莫西林胶囊"))
        val detail = start(opened(again, rows.getChildAt(0)))
        waitUntil { detail.findViewById<TextView>(R.id.et_company).text.isNotEmpty() }
        assertEquals("联邦制药", detail.findViewById<TextView>(R.id.et_company).text.toString())
        assertEquals("50", detail.findViewById<TextView>(R.id.et_number).text.toString())
        // The detail shows the one uploaded picture.
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.rv_content_img).adapter!!.itemCount)

        // a request without pictures sends none
        val plain = start(Intent(app, NewGoodsCollectAddActivity::class.java)) as NewGoodsCollectAddActivity
        for ((id, v) in listOf(R.id.et_name to "板蓝根颗粒", R.id.et_company to "白云山", R.id.et_option to "10g*20袋",
                R.id.et_time to "2028-06-30", R.id.et_number to "20", R.id.et_price to "15")) plain.findViewById<EditText>(id).setText(v)
        plain.onClickSubmit(plain.findViewById(R.id.et_name))
        waitUntil { plain.isFinishing }
        val rows2 = start(Intent(app, NewGoodsCollectActivity::class.java)).findViewById<RecyclerView>(R.id.rv_content)
        // More than one row means the second request has arrived. Row 0 is opened, and its detail
        // is the second request.
        waitUntil { (rows2.adapter?.itemCount ?: 0) > 1 }
        layoutView(rows2)
        val detail2 = start(opened(rows2.context as Activity, rows2.getChildAt(0)))
        waitUntil { detail2.findViewById<TextView>(R.id.et_company).text.isNotEmpty() }
        assertEquals("白云山", detail2.findViewById<TextView>(R.id.et_company).text.toString())
        // A request sent without pictures shows none, and a missing adapter also counts as 0.
        assertEquals(0, detail2.findViewById<RecyclerView>(R.id.rv_content_img).adapter?.itemCount ?: 0)
    }

    companion object {
        fun layoutView(root: View) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
            // The height is measured up to 4000, and the layout is at least 1920 tall. Idling
            // afterwards runs anything that layout posted.
            root.layout(0, 0, 1080, root.measuredHeight.coerceAtLeast(1920))
            shadowOf(Looper.getMainLooper()).idle()
        }

        fun layout(a: Activity) = layoutView(a.window.decorView)

        /** Starts the screen an intent names, as Android would. */
        fun start(intent: Intent): Activity {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            return Robolectric.buildActivity(cls, intent).setup().get()
        }

        /** Clicks a view of a screen and returns the intent it started. */
        fun opened(a: Activity, view: View): Intent {
            view.performClick()
            // nextStartedActivity removes the intent from the shadow's queue, so each call returns
            // the next one, or null if the click started nothing.
            return shadowOf(a).nextStartedActivity
        }

        /** The page view at index i of a ViewPager whose adapter holds views. */
        fun pagerView(pager: ViewPager, i: Int): View {
            val adapter = pager.adapter!!
            // The first declared field of List type is taken, whatever its name, unlike page in
            // AssetsScreens, which reads views by name.
            val f = adapter.javaClass.declaredFields.first { List::class.java.isAssignableFrom(it.type) }.apply { isAccessible = true }
            return (f.get(adapter) as List<*>)[i] as View
        }

        /** Product names of a screen's goods list (rv_content) once its request is answered. */
        fun names(a: Activity): List<String> {
            shadowOf(Looper.getMainLooper()).idle()
            val rv = a.findViewById<RecyclerView>(R.id.rv_content)
            waitUntil { Requests.answered() }
            layout(a)
            // Each item of the adapter's dataRange is cast to Goods, so a screen whose list holds
            // other entities throws here.
            return (rv.adapter as com.brasato.cons.base.BaseDataAdapter<*>).dataRange.map { (it as com.brasato.jinhuiaimall.entity.Goods).product_name }
        }
    }
}
