/*
 * Drives the address screens, the order and points-exchange screens that choose from them, and the
 * map picker under Robolectric, against a backend restarted before each test with a member logged
 * in. Each test builds a child activity from the intent its parent started, acts on its views,
 * then hands the child's result code and intent back with receiveResult, as the system would. Rows
 * are read through rowCount and row, which idle the main looper and lay the RecyclerView out at a
 * fixed size so view holders exist before they are looked up.
 */
package com.brasato.jinhuiaimall

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.cons.view.widget.WheelView
import com.brasato.jinhuiaimall.activity.AddAddressActivity
import com.brasato.jinhuiaimall.activity.AddressActivity
import com.brasato.jinhuiaimall.activity.IntegralGoodsDetailActivity
import com.brasato.jinhuiaimall.activity.MapActivity
import com.brasato.jinhuiaimall.activity.SubmitOrderActivity
import com.brasato.jinhuiaimall.entity.MapAddress
import com.brasato.jinhuiaimall.entity.ShoppingCar
import com.brasato.jinhuiaimall.model.AddressModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Delivery addresses (list, add, edit, default, delete, choose) and the map picker. */
@RunWith(AppTestRunner::class)
class AddressTest {
    /**
     * A getter, so every use reads the application of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestBackend.restart()
        logIn()
        // Both location permissions are granted before any screen opens, so screens that check for
        // them find them already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Builds the list to the resumed state and waits for at least one row, so callers must make
     * sure the backend holds an address first, or the wait cannot be met.
     */
    private fun openList(intent: Intent = Intent(app, AddressActivity::class.java)): AddressActivity {
        val list = Robolectric.buildActivity(AddressActivity::class.java, intent).setup().get()
        waitUntil { rowCount(list) > 0 }
        return list
    }

    @Test
    fun addAnAddressPickedOnTheMapAsTheNewDefault() {
        val list = openList()
        // The seeded address is the only row and the default; cutting the text at the province
        // leaves only name, phone and default mark to compare.
        assertEquals("张三 | 13800138000 | 默认", texts(row(list, 0)).substringBefore(" | 浙江省"))
        list.findViewById<View>(R.id.btn_ok).performClick()
        // The add screen is started for a result; this intent builds it and later routes its
        // result back to the list.
        val addStart = shadowOf(list).nextStartedActivityForResult
        val add = Robolectric.buildActivity(AddAddressActivity::class.java, addStart.intent).setup().get()
        add.findViewById<EditText>(R.id.et_name).setText("李四")
        add.findViewById<EditText>(R.id.et_phone).setText("13900139000")
        add.findViewById<View>(R.id.tv_address).performClick()
        val mapStart = shadowOf(add).nextStartedActivityForResult
        val map = openMap(mapStart.intent)
        clickRow(map.findViewById(R.id.pop_recycler_position), 0) // 天安门, where the location stand-in puts us
        map.findViewById<View>(R.id.btn_ok).performClick()
        // The map is a separate activity built by hand, so its result reaches the form only
        // through receiveResult with the intent the form started.
        shadowOf(add).receiveResult(mapStart.intent, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        // The pick is split into a space-separated region in tv_address and a detail text in the
        // editable field.
        assertEquals("北京市 北京市 东城区", add.findViewById<TextView>(R.id.tv_address).text.toString())
        assertEquals("东长安街天安门", add.findViewById<EditText>(R.id.et_address_detaile).text.toString())
        (add.findViewById<View>(R.id.iv_choose).parent as View).performClick()
        // The click just above toggles the default mark on; the save goes to the backend and the
        // form finishes only after the answer, hence the wait.
        add.findViewById<View>(R.id.btn_ok).performClick()
        waitUntil { add.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)

        // The list gets RESULT_OK with no data; the wait below shows it reloads from the backend.
        shadowOf(list).receiveResult(addStart.intent, Activity.RESULT_OK, null)
        waitUntil { rowCount(list) == 2 }
        // After the reload the default mark has moved from the old row to the new one, and each
        // address shows as slash-joined region plus detail.
        assertEquals("张三 | 13800138000 | 浙江省/杭州市/西湖区文三路100号示例大药房", texts(row(list, 0)).substringBefore(" | 删除"))
        assertEquals("李四 | 13900139000 | 默认 | 北京市/北京市/东城区东长安街天安门", texts(row(list, 1)).substringBefore(" | 删除"))
    }

    @Test
    fun editThenDeleteAnAddress() {
        val list = openList()
        // The row's edit icon starts the same form in edit mode, filled from that row's address.
        row(list, 0).findViewById<View>(R.id.iv_edit).performClick()
        val editStart = shadowOf(list).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(AddAddressActivity::class.java, editStart.intent).setup().get()
        assertEquals("浙江省 杭州市 西湖区", edit.findViewById<TextView>(R.id.tv_address).text.toString())
        // The seeded address is the default, so the edit form opens with iv_choose already
        // selected.
        assertTrue(edit.findViewById<ImageView>(R.id.iv_choose).isSelected)
        edit.findViewById<EditText>(R.id.et_address_detaile).setText("文三路200号")
        edit.findViewById<View>(R.id.btn_ok).performClick()
        waitUntil { edit.isFinishing }
        // The edit form's own result code is passed on, as the system would deliver it.
        shadowOf(list).receiveResult(editStart.intent, shadowOf(edit).resultCode, null)
        waitUntil { texts(row(list, 0)).contains("文三路200号") }
        assertTrue(texts(row(list, 0)).contains("浙江省/杭州市/西湖区文三路200号"))

        // Deleting asks for confirmation in a popup, and tv_ok in the latest popup confirms.
        row(list, 0).findViewById<View>(R.id.tv_delete).performClick()
        shadowOf(app).latestPopupWindow!!.contentView.findViewById<View>(R.id.tv_ok).performClick()
        waitUntil { rowCount(list) == 0 }
        // With no address left, the list hides btn_ok.
        assertEquals(View.GONE, list.findViewById<View>(R.id.btn_ok).visibility)
    }

    @Test
    fun theAddressFormRefusesMissingOrWrongFieldsAndShowsAFailedSave() {
        // isEdit false opens an empty add form.
        val add = Robolectric.buildActivity(AddAddressActivity::class.java,
            Intent(app, AddAddressActivity::class.java).putExtra("isEdit", false)).setup().get()
        val submit = add.findViewById<View>(R.id.btn_ok)
        // Each submit shows the hint of the first check that fails as a toast, so fields are
        // filled one at a time to walk the checks in order.
        submit.performClick()
        assertEquals(add.getString(R.string.app_text_address_hint_name), toast())
        add.findViewById<EditText>(R.id.et_name).setText("李四")
        submit.performClick()
        assertEquals(add.getString(R.string.app_text_address_hint_phone), toast())
        // This number is present but rejected by a second phone check, which gives a different
        // hint from the empty field.
        add.findViewById<EditText>(R.id.et_phone).setText("23900139000")
        submit.performClick()
        assertEquals(add.getString(R.string.app_text_address_hint_phone2), toast())
        add.findViewById<EditText>(R.id.et_phone).setText("13900139000")
        submit.performClick()
        assertEquals(add.getString(R.string.app_text_address_hint_other), toast())
        add.findViewById<EditText>(R.id.et_address_detaile).setText("某路1号")
        submit.performClick()
        // No region has been picked yet, so even with every text field filled the form refuses and
        // stays open.
        assertEquals(add.getString(R.string.app_text_address_hint_address2), toast())
        assertFalse(add.isFinishing)

        // editing an address that is gone meanwhile: the backend's answer shows, the form stays
        val list = openList()
        row(list, 0).findViewById<View>(R.id.iv_edit).performClick()
        val edit = Robolectric.buildActivity(AddAddressActivity::class.java, shadowOf(list).nextStartedActivityForResult.intent).setup().get()
        // The id comes from the address the list put into the edit intent, the record the backend
        // is about to lose.
        val seedId = (edit.intent.getSerializableExtra("address") as com.brasato.jinhuiaimall.entity.Address).id
        // The delete goes straight through the model and Reply waits for its answer, so the record
        // is gone before the form submits.
        AddressModel().run { deleteAddress(seedId); Reply().also { getResult(it) }.await() }
        edit.findViewById<View>(R.id.btn_ok).performClick()
        waitUntil { toast() == "地址不存在" }
        assertFalse(edit.isFinishing)
    }

    @Test
    fun checkoutChoosesAnotherAddressFromTheList() {
        AddressModel().run {
            // A second address is added straight through the model so the chooser shows two rows.
            addAddress("李四", "13900139000", "北京市/北京市/东城区", "116.3975", "39.9087", "东长安街1号", "0")
            Reply().also { getResult(it) }.await()
        }
        val order = Robolectric.buildActivity(SubmitOrderActivity::class.java,
            Intent(app, SubmitOrderActivity::class.java).putExtra("isCar", true).putExtra("data", ArrayList<ShoppingCar>())).setup().get()
        // The order screen loads the default address by itself, so it starts with the seeded name.
        waitUntil { order.findViewById<TextView>(R.id.tv_name).text.toString() == "张三" }
        order.findViewById<View>(R.id.rly_address_yes).performClick()
        val chooseStart = shadowOf(order).nextStartedActivityForResult
        // Tapping the address block opens the list for a result; built from this intent, a tap on
        // a row's main view finishes the list.
        assertEquals(AddressActivity::class.java.name, chooseStart.intent.component!!.className)
        val list = openList(chooseStart.intent)
        waitUntil { rowCount(list) == 2 }
        row(list, 1).findViewById<View>(R.id.main).performClick()
        assertTrue(list.isFinishing)
        // The list's result carries the chosen address, and the order screen shows that name and
        // phone.
        shadowOf(order).receiveResult(chooseStart.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        assertEquals("李四", order.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("13900139000", order.findViewById<TextView>(R.id.tv_phone).text.toString())
    }

    @Test
    fun aPointsExchangeWithoutAddressesChoosesOne() {
        // The seed is the only address, so deleting it leaves the member with none.
        val seedId = openList().adapter.getDataRange()[0].id
        AddressModel().run { deleteAddress(seedId); Reply().also { getResult(it) }.await() }
        val goods = Robolectric.buildActivity(IntegralGoodsDetailActivity::class.java,
            Intent(app, IntegralGoodsDetailActivity::class.java).putExtra("content", "2")).setup().get()
        waitUntil { goods.data != null }
        (goods.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup)
            .let { it.getChildAt(it.childCount - 1) }.performClick() // 立即兑换
        // (the queue of started screens also holds what the login started)
        var started: Intent? = null
        // Each nextStartedActivityForResult call removes one entry, so the queue is drained until
        // the list's intent appears; earlier entries are skipped and lost.
        waitUntil {
            started = generateSequence { shadowOf(goods).nextStartedActivityForResult }
                .firstOrNull { it.intent.component!!.className == AddressActivity::class.java.name }?.intent
            started != null
        }
        val chooseStart = started!!
        // The exchange starts the list with the boolean extra content set.
        assertTrue(chooseStart.getBooleanExtra("content", false))
        // the member adds one (as the list's 立即添加 does), then taps it
        AddressModel().run {
            addAddress("李四", "13900139000", "北京市/北京市/东城区", "116.3975", "39.9087", "东长安街1号", "0")
            Reply().also { getResult(it) }.await()
        }
        // The list is opened only after the add, so openList's wait for a row can be met.
        val list = openList(chooseStart)
        row(list, 0).findViewById<View>(R.id.main).performClick()
        shadowOf(goods).receiveResult(chooseStart, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        // The chosen address is not used at once: a confirmation popup quotes province, city,
        // county and detail run together.
        val confirm = shadowOf(app).latestPopupWindow!!.contentView
        assertEquals("确认使用地址“北京市北京市东城区东长安街1号”兑换？", confirm.findViewById<TextView>(R.id.tv_title).text.toString())
        confirm.findViewById<View>(R.id.tv_ok).performClick()
        waitUntil { goods.isFinishing }
        assertEquals("兑换成功", toast())
    }

    @Test
    fun theMapFindsNearbyPlacesAndKeywordTipsAndReturnsThePick() {
        // Opened without extras, the map takes the city of the current location and fills the
        // nearby list.
        val map = openMap(Intent(app, MapActivity::class.java))
        assertEquals("北京市", map.findViewById<TextView>(R.id.tv_right).text.toString())
        val nearby = map.findViewById<RecyclerView>(R.id.pop_recycler_position)
        assertEquals("天安门", texts(row(nearby, 0)).substringBefore(" |"))
        // Confirming with nothing picked shows a hint and keeps the map open.
        map.findViewById<View>(R.id.btn_ok).performClick()
        assertEquals(map.getString(R.string.app_map_choose_address_hint), toast())

        // the region picker (app_address.json) sets the city the keyword tips are limited to
        val tips = map.findViewById<RecyclerView>(R.id.pop_recycler)
        pickCity(map, province = 1) // 浙江省, its first city
        assertEquals("杭州市", map.findViewById<TextView>(R.id.tv_right).text.toString())
        map.findViewById<EditText>(R.id.et_top_address).setText("天安门")
        // The tips panel shows on typing even when the search finds nothing, as with this keyword
        // in 杭州市.
        waitUntil { map.findViewById<View>(R.id.one_rl).visibility == View.VISIBLE }
        assertEquals(0, rowCount(tips))
        pickCity(map, province = 3) // 北京市
        assertEquals("北京市", map.findViewById<TextView>(R.id.tv_right).text.toString())
        map.findViewById<EditText>(R.id.et_top_address).setText("故宫")
        waitUntil { rowCount(tips) > 0 }
        assertEquals("故宫博物院", texts(row(tips, 0)).substringBefore(" |"))
        clickRow(tips, 0)
        // typing after the pick drops it
        map.findViewById<EditText>(R.id.et_top_address).setText("故宫")
        // The new text cleared the earlier pick, so this confirm fails and the map stays open.
        map.findViewById<View>(R.id.btn_ok).performClick()
        assertFalse(map.isFinishing)
        waitUntil { rowCount(tips) > 0 }
        clickRow(tips, 0)
        // the camera follows the pick and the nearby list follows the camera
        waitUntil { nearby.adapter!!.itemCount > 0 && texts(row(nearby, 0)).startsWith("故宫博物院") }
        map.findViewById<View>(R.id.btn_ok).performClick()
        assertTrue(map.isFinishing)
        // The pick comes back as a MapAddress parcel under "address".
        val picked = shadowOf(map).resultIntent.getParcelableExtra<MapAddress>("address")!!
        assertEquals(listOf("北京市", "北京市", "东城区", "故宫博物院", "景山前街4号"),
            listOf(picked.province, picked.city, picked.county, picked.name, picked.detail))
    }

    /**
     * Opens the region picker from tv_right, turns the province wheel to the given index and
     * confirms, taking the city the wheel then shows.
     */
    private fun pickCity(map: MapActivity, province: Int) {
        map.findViewById<View>(R.id.tv_right).performClick()
        val pop = shadowOf(app).latestPopupWindow!!.contentView
        // The index counts provinces in the order of the area list, so the comments at the call
        // sites depend on that order.
        pop.findViewById<WheelView>(R.id.mViewProvince).setCurrentItem(province)
        pop.findViewById<View>(R.id.tv_ok).performClick()
    }

    private fun openMap(intent: Intent): MapActivity {
        val map = Robolectric.buildActivity(MapActivity::class.java, intent).setup().get()
        // Ready once the nearby list has rows, which needs the location permission granted in
        // setUp.
        waitUntil { rowCount(map.findViewById<RecyclerView>(R.id.pop_recycler_position)) > 0 }
        return map
    }
}

/**
 * The list screens hold their rows in a RecyclerView with the id rv_content.
 */
private fun rowCount(activity: Activity): Int = rowCount(activity.findViewById<RecyclerView>(R.id.rv_content))

private fun rowCount(rv: RecyclerView): Int {
    // Idling first lets posted replies and adapter updates land before the count is read.
    shadowOf(Looper.getMainLooper()).idle()
    // A measure and layout at a fixed 1080 by 4000 pixels makes the RecyclerView bind holders for
    // the rows that fit; rows beyond that height get none.
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 4000)
    // Returns 0 while no adapter is set.
    return rv.adapter?.itemCount ?: 0
}

private fun row(activity: Activity, position: Int): View = row(activity.findViewById<RecyclerView>(R.id.rv_content), position)

private fun row(rv: RecyclerView, position: Int): View {
    rowCount(rv)
    // Fails with a null pointer when the position has no bound holder, such as past the item count
    // or below the laid-out height.
    return rv.findViewHolderForAdapterPosition(position)!!.itemView
}

private fun clickRow(rv: RecyclerView, position: Int) {
    row(rv, position).performClick()
    // Idles again so whatever the click posted runs before the caller checks.
    shadowOf(Looper.getMainLooper()).idle()
}
