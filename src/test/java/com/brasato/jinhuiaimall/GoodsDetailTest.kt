/*
 * Exercises GoodsDetailActivity under Robolectric against a backend restarted before each test,
 * with each test logging in itself. detail() opens a product the way the lists do, waits until
 * both the product and the service phone data have arrived, then idles and lays out the screen.
 * From there the tests follow favourites, the quantity popup, buy-now and groups, flash sales, the
 * reviews list and the arrival-notice timer. Results are read from the screen, from the latest
 * popup window or started intent, from toasts, and from the backend through ShoppingCarModel or
 * the test server's member record. The layout and list readers come from BrowseTest's companion.
 */
package com.brasato.jinhuiaimall

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.jinhuiaimall.BrowseTest.Companion.layout
import com.brasato.jinhuiaimall.BrowseTest.Companion.layoutView
import com.brasato.jinhuiaimall.BrowseTest.Companion.names
import com.brasato.jinhuiaimall.BrowseTest.Companion.start
import com.brasato.jinhuiaimall.activity.EvaluationActivity
import com.brasato.jinhuiaimall.activity.GoodsActivity
import com.brasato.jinhuiaimall.activity.GoodsDetailActivity
import com.brasato.jinhuiaimall.activity.GoodsGroupActivity
import com.brasato.jinhuiaimall.activity.SubmitOrderActivity
import com.brasato.jinhuiaimall.model.ShoppingCarModel
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The goods detail and what it leads to: favourites, cart, buy now, groups, reviews, notice. */
@RunWith(AppTestRunner::class)
class GoodsDetailTest {

    @Before
    fun backend() {
        // Only the backend is reset here; each test calls logIn itself before opening a detail.
        TestBackend.restart()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** The detail as the lists open it (GoodsDetailActivity.startThis), once the product has arrived. */
    private fun detail(id: String, killId: String = "", type: Int = 1): GoodsDetailActivity {
        // killId and type default to an ordinary product; the flash-sale test passes the values
        // its list row sent instead.
        val intent = Intent(app, GoodsDetailActivity::class.java).putExtra("id", id).putExtra("kill_id", killId).putExtra("type", type)
        val a = start(intent) as GoodsDetailActivity
        // The product (data) and the service phones (appPhone) arrive in separate replies; the
        // looper is then idled so their callbacks have filled the views before layout measures
        // them.
        waitUntil { a.data != null && a.appPhone != null }
        shadowOf(Looper.getMainLooper()).idle()
        layout(a)
        return a
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * The content of the newest popup window Robolectric recorded for the application; this is how
     * the quantity, phone and confirm popups are reached.
     */
    private fun popup() = shadowOf(app).latestPopupWindow.contentView

    /** The member's cart as shop/getCarts answers it: product id to count. */
    private fun cart(): Map<String, Int> {
        val model = ShoppingCarModel()
        val reply = Reply().also { model.getResult(it) }
        model.getShoppingCarData()
        val rows = JSONArray(reply.await().success!!.data)
        // Each row is read with fallbacks: product_id or else id, and count or else number, with 0
        // when neither count field exists; if an id occurs twice, the last row's count is kept.
        return (0 until rows.length()).associate { rows.getJSONObject(it).let { r -> r.optString("product_id", r.optString("id")) to r.optInt("count", r.optInt("number")) } }
    }

    @Test
    fun detailShowsPricesSpecsReviewsLearningAndServicePhone() {
        logIn()
        val a = detail("101")
        assertEquals("999感冒灵颗粒", text(a, R.id.tv_name))
        assertEquals("12.50", text(a, R.id.tv_money))
        assertEquals("建议零售价￥19.80", text(a, R.id.tv_price_to))
        // The spec list is read as one text, so the maker and the approval number can be found
        // anywhere in it; the text also serves as the assertion message.
        val spec = texts(a.findViewById(R.id.rv_content_option))
        assertTrue(spec, spec.contains("华润三九医药股份有限公司") && spec.contains("国药准字Z44021940"))
        // Reviews and learning voices load after the product, so the test waits until both
        // adapters have rows and then lays the screen out again.
        waitUntil { (a.findViewById<RecyclerView>(R.id.rv_content_evaluation).adapter?.itemCount ?: 0) > 0 &&
            (a.findViewById<RecyclerView>(R.id.rv_content_voice).adapter?.itemCount ?: 0) > 0 }
        layout(a)
        val reviews = a.findViewById<RecyclerView>(R.id.rv_content_evaluation)
        println("[reviews] " + (0 until reviews.childCount).map { texts(reviews.getChildAt(it)) })
        assertEquals(2, reviews.adapter!!.itemCount)
        assertTrue(texts(a.findViewById(R.id.rv_content_goods)).contains("复方感冒灵片"))
        // the learning voice plays through the media player (Robolectric's, told the clip's length)
        a.findViewById<com.brasato.cons.view.tablayout.TabLayout2>(R.id.tl_navigation).getTabAt(2)!!.select()
        // Selecting tab 2 of the detail's tab layout brings up the learning voice list.
        layout(a)
        val voice = a.findViewById<RecyclerView>(R.id.rv_content_voice)
        assertEquals("语音01", texts(voice))
        // This registers a 60000 ms length for the clip's URL with Robolectric's media player, so
        // the player has information for that data source when the row's icon is tapped.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
            org.robolectric.shadows.util.DataSource.toDataSource("https://media.example/voice/101-1.mp3"),
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0))
        voice.getChildAt(0).findViewById<View>(R.id.iv_img).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.voiceView != null)
        // share: with no WeChat app on this device the SDK sends nothing; the screen stays as it was
        a.onClickShare(a.findViewById(R.id.lly_bom))
        // The share, phone, pay and group handlers are called directly with lly_bom as their View
        // argument; for the share, the only check is that the activity is not finishing.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!a.isFinishing)
        // the service phone list, then dialing the chosen number
        a.onClickTel(a.findViewById(R.id.lly_bom))
        // The phone list sits in the latest popup and is laid out before texts reads it, so its
        // rows exist as child views.
        val phones = popup().findViewById<RecyclerView>(R.id.rv_content)
        layoutView(phones)
        assertEquals("平台客服 0571-88886666 | 售后专线 0571-88887777", texts(phones))
        phones.getChildAt(0).performClick()
        // Tapping the first phone row starts a dial intent whose data is a tel: URI of that row's
        // number.
        assertEquals("tel:0571-88886666", shadowOf(a).nextStartedActivity.data.toString())
    }

    @Test
    fun favouriteThenRemoveItFromTheFavouritesList() {
        logIn()
        val a = detail("104")
        // Favouriting 104 is confirmed by its toast and the selected heart icon; 105 is confirmed
        // through the product's is_fav field instead.
        a.onClickCollection(a.findViewById(R.id.iv_collection))
        waitUntil { toast() == "收藏成功" }
        assertTrue(a.findViewById<View>(R.id.iv_collection).isSelected)

        val b = detail("105")
        b.onClickCollection(b.findViewById(R.id.iv_collection))
        waitUntil { b.data!!.is_fav == 1 }

        // With content 1, GoodsActivity shows the favourites list; the controller is kept so the
        // screen can later be taken through stop and restart.
        val controller = org.robolectric.Robolectric.buildActivity(GoodsActivity::class.java, Intent(app, GoodsActivity::class.java).putExtra("content", 1)).setup()
        val favs = controller.get()
        assertEquals(listOf("蒙脱石散", "健胃消食片"), names(favs))
        // unfavourite one on its detail, come back: the list reloads without it
        val rv = favs.findViewById<RecyclerView>(R.id.rv_content)
        // The first favourites row's tap starts a detail intent; its id extra is opened through
        // detail() so the unfavourite happens on a fully loaded screen.
        val back = detail(shadowOf(favs).let { rv.getChildAt(0).performClick(); it.nextStartedActivity }.getStringExtra("id")!!)
        back.onClickCollection(back.findViewById(R.id.iv_collection))
        waitUntil { toast() == "取消收藏成功" }
        // Pausing, stopping and restarting the list takes it through returning to the screen,
        // after which it reloads without the removed product.
        controller.pause().stop().restart().start().resume()
        waitUntil { rv.adapter!!.itemCount == 1 }
        assertEquals(listOf("健胃消食片"), names(favs))
        // removing the last one from the list itself
        rv.getChildAt(0).performLongClick()
        // A long press on a favourites row opens a confirmation popup whose tv_ok removes the
        // favourite; a freshly started list then shows none.
        popup().findViewById<View>(R.id.tv_ok).performClick()
        waitUntil { toast() == "取消收藏成功！" }
        assertEquals(0, rv.adapter!!.itemCount)
        assertEquals(emptyList<String>(), names(start(Intent(app, GoodsActivity::class.java).putExtra("content", 1))))
    }

    @Test
    fun addToCartThroughTheQuantityPopup() {
        logIn()
        // a product sold by the middle package (5): the popup starts at 5 and steps by 5
        val a = detail("102")
        // Product 102 sells in packs of 5: the popup opens at 5, the minus at 5 stays at 5, the
        // plus gives 10, and 10 is what the backend then holds.
        a.onClickAddCar(a.findViewById(R.id.tv_add_car))
        var pop = popup()
        assertEquals("5", pop.findViewById<TextView>(R.id.tv_number).text.toString())
        // the minus keeps at least one package
        pop.findViewById<View>(R.id.iv_sub).performClick()
        assertEquals("5", pop.findViewById<TextView>(R.id.tv_number).text.toString())
        pop.findViewById<View>(R.id.iv_add).performClick()
        assertEquals("10", pop.findViewById<TextView>(R.id.tv_number).text.toString())
        pop.findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { toast() == "加入购物车成功" }
        assertEquals(10, cart()["102"])

        // from a goods row's cart icon (the popup with its spec rows), a loose product steps by 1
        val type = start(Intent(app, com.brasato.jinhuiaimall.activity.GoodsHotActivity::class.java).putExtra("content", "low_price"))
        // GoodsHotActivity with content low_price lists products; its first row's cart icon opens
        // the popup with spec rows.
        val rows = type.findViewById<RecyclerView>(R.id.rv_content)
        assertEquals("一次性医用外科口罩", names(type)[0])
        rows.getChildAt(0).findViewById<View>(R.id.iv_add_car).performClick()
        // The earlier popup is still the latest until the new one shows, so the test waits for a
        // different content view before reading it.
        waitUntil { shadowOf(app).latestPopupWindow?.contentView !== pop }
        pop = popup()
        assertEquals("1", pop.findViewById<TextView>(R.id.tv_number).text.toString())
        pop.findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { cart()["106"] == 1 }

        // a product in two specs is counted one by one
        val multi = detail("111")
        // Product 111 has two spec rows; its popup starts at 1 and steps by 1, so one plus puts 2
        // in the cart.
        assertEquals(2, multi.findViewById<RecyclerView>(R.id.rv_content_option).adapter!!.itemCount)
        multi.onClickAddCar(multi.findViewById(R.id.tv_add_car))
        pop = popup()
        assertEquals("1", pop.findViewById<TextView>(R.id.tv_number).text.toString())
        pop.findViewById<View>(R.id.iv_add).performClick()
        pop.findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { cart()["111"] == 2 }

        // out of stock: the popup refuses more, the backend refuses the cart
        val none = detail("103")
        // Product 103 has no stock: the plus is refused on screen, and confirming anyway is
        // refused by the backend, so the cart has no 103 line.
        none.onClickAddCar(none.findViewById(R.id.tv_add_car))
        pop = popup()
        pop.findViewById<View>(R.id.iv_add).performClick()
        assertEquals(app.getString(R.string.app_text_pop_no_number), toast())
        pop.findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { toast() == "库存不足" }
        assertEquals(null, cart()["103"])
    }

    @Test
    fun buyNowAndJoinAGroupGoToCheckout() {
        logIn()
        val a = detail("101")
        // Buy-now confirms the quantity popup at its starting count and starts SubmitOrderActivity
        // with number 1 and an empty order_group_id, meaning no group is joined.
        a.onClickPay(a.findViewById(R.id.lly_bom))
        popup().findViewById<View>(R.id.btn_confirm).performClick()
        val buy = shadowOf(a).nextStartedActivity
        assertEquals(SubmitOrderActivity::class.java.name, buy.component!!.className)
        assertEquals(1, buy.getIntExtra("number", 0))
        assertEquals("", buy.getStringExtra("order_group_id"))

        // a product with an open group: the group row joins it
        val g = detail("106")
        // Product 106 has an open group, so the group frame is visible and shows the group price
        // and the group size in tv_price_to.
        assertEquals(View.VISIBLE, g.findViewById<View>(R.id.fly_group).visibility)
        assertEquals("21.00", text(g, R.id.tv_group_price))
        assertEquals("3人成团", text(g, R.id.tv_price_to))
        val groups = g.findViewById<RecyclerView>(R.id.rv_content_group)
        assertTrue(texts(groups), texts(groups).contains("康宁药房"))
        // Joining the first open group passes that group's id, 1, to checkout as order_group_id.
        groups.getChildAt(0).findViewById<View>(R.id.tv_ok).performClick()
        popup().findViewById<View>(R.id.btn_confirm).performClick()
        val join = shadowOf(g).nextStartedActivity
        assertEquals(SubmitOrderActivity::class.java.name, join.component!!.className)
        assertEquals("1", join.getStringExtra("order_group_id"))

        // all open groups of the product
        g.onClickGroupAll(g.findViewById(R.id.lly_bom))
        // The all-groups handler starts GoodsGroupActivity; the recorded intent is started here
        // and laid out so its list can be read.
        val all = start(shadowOf(g).nextStartedActivity)
        assertEquals(GoodsGroupActivity::class.java, all.javaClass)
        layout(all)
        assertTrue(texts(all.findViewById(R.id.rv_content)).contains("康宁药房"))
    }

    @Test
    fun aFlashSaleProductShowsItsFlashPrice() {
        logIn()
        // The flash-sale screen is a ViewPager whose first page holds a RecyclerView. The test
        // waits for the pager adapter, then for rows and for all requests to be answered, before
        // reading the first row's GoodsKill data.
        val kill = start(Intent(app, com.brasato.jinhuiaimall.activity.GoodsKillActivity::class.java))
        val pager = kill.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager)
        waitUntil { shadowOf(Looper.getMainLooper()).idle(); pager.adapter != null }
        val rv = BrowseTest.pagerView(pager, 0).findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { (rv.adapter?.itemCount ?: 0) > 0 && Requests.answered() }
        layout(kill)
        val row = (rv.adapter as com.brasato.cons.base.BaseDataAdapter<*>).dataRange[0] as com.brasato.jinhuiaimall.entity.GoodsKill
        rv.getChildAt(0).performClick()
        val intent = shadowOf(kill).nextStartedActivity
        // The detail is opened with the extras the row's tap sent, so its kill id and type bring
        // up the flash price, and the add-to-cart button is hidden.
        val a = detail(intent.getStringExtra("id")!!, intent.getStringExtra("kill_id")!!, intent.getIntExtra("type", 0))
        assertEquals(row.seckill_price, text(a, R.id.tv_money))
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_add_car).visibility)
    }

    @Test
    fun allReviewsOfAProduct() {
        logIn()
        val a = detail("101")
        // The more-reviews handler starts EvaluationActivity; its list shows the reviews together
        // with the shop's reply.
        a.onClickEvaluationMore(a.findViewById(R.id.lly_bom))
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(EvaluationActivity::class.java.name, intent.component!!.className)
        val all = start(intent)
        val rv = all.findViewById<RecyclerView>(R.id.rv_content)
        waitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        layout(all)
        val shown = texts(rv)
        assertTrue(shown, shown.contains("发货快，效期新鲜。") && shown.contains("感谢您的支持！") && shown.contains("包装完好。"))
        // written at 21:21: times show in 24-hour form
        assertTrue(shown, shown.contains(" 21:21:00"))
    }

    @Test
    fun arrivalNoticeIsSentForTheProductOnScreen() {
        logIn()
        val a = detail("103")
        // what the 15 s timer runs
        a.sendMsgTimer!!.run()
        // The timer's task is run once directly rather than waiting 15 s; the backend then lists
        // product 103 under the member's noticed array, read from the test server.
        waitUntil { JSONObject(TestBackend.server!!.member("13800138000")!!).getJSONArray("noticed").toString() == "[\"103\"]" }
    }
}
