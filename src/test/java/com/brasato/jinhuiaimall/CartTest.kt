/*
 * Drives the cart tab of MainActivity under Robolectric against a backend that is restarted and
 * logged into before each test. Lines are put in the cart through ShoppingCarModel requests, the
 * tab is opened, and the test waits for its rows. Taps on rows and footer views are then checked
 * against the shown totals, toasts, started intents and what cart() reads back from the backend.
 * openCart waits for both cart loads, so a late reply cannot replace the rows a test is tapping.
 * Quantity, delete and favourite changes are confirmed on the backend as well as on screen.
 */
package com.brasato.jinhuiaimall

import com.brasato.jinhuiaimall.OrderSteps.byText
import com.brasato.jinhuiaimall.OrderSteps.call
import com.brasato.jinhuiaimall.OrderSteps.confirm
import com.brasato.jinhuiaimall.OrderSteps.getString
import com.brasato.jinhuiaimall.OrderSteps.rows
import com.brasato.jinhuiaimall.OrderSteps.started
import com.brasato.jinhuiaimall.OrderSteps.text
import com.brasato.jinhuiaimall.OrderSteps.waitFor
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.jinhuiaimall.activity.GoodsDetailActivity
import com.brasato.jinhuiaimall.activity.MainActivity
import com.brasato.jinhuiaimall.activity.SubmitOrderActivity
import com.brasato.jinhuiaimall.entity.ShoppingCar
import com.brasato.jinhuiaimall.model.ShoppingCarModel
import com.google.android.material.bottomnavigation.BottomNavigationView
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

/** The cart tab: what is in the cart, checking, quantities, deleting, favourites, checking out. */
@RunWith(AppTestRunner::class)
class CartTest {

    @Before
    fun backend() {
        // The restart comes before logIn, so the login is made against the freshly started backend
        // and no cart lines from an earlier test are present.
        TestBackend.restart()
        logIn()
    }

    @Test
    fun theCartTabShowsTheCartAndItsCheckedTotalAndChecksOutTheCheckedRows() {
        putInCart("101" to 2, "102" to 5) // 12.50 x2 + 18.00 x5
        val (main, car) = openCart(2)
        // 115.00 is 12.50 x 2 + 18.00 x 5 = 25.00 + 90.00, the footer total while every row is
        // checked; select-all is selected for the same reason.
        assertEquals("115.00", text(car, R.id.tv_all_money))
        assertTrue(car.findViewById<ImageView>(R.id.iv_choose_all).isSelected)
        assertEquals(listOf("999感冒灵颗粒", "布洛芬缓释胶囊"), rows(car).map { text(it, R.id.tv_name) })
        assertEquals("2027-12-31到期", text(rows(car)[0], R.id.tv_time))

        // uncheck the second row, then all, then all again
        rows(car)[1].findViewById<View>(R.id.iv_choose).performClick()
        // With the second row unchecked only the first row's 25.00 remains, and select-all loses
        // its selected state because one row is off.
        assertEquals("25.00", text(car, R.id.tv_all_money))
        assertFalse(car.findViewById<ImageView>(R.id.iv_choose_all).isSelected)
        // The first tap on select-all while it is off checks every row again (115.00); the second
        // unchecks them all, giving 0.00.
        car.findViewById<View>(R.id.lly_choose_all).performClick()
        assertEquals("115.00", text(car, R.id.tv_all_money))
        car.findViewById<View>(R.id.lly_choose_all).performClick()
        assertEquals("0.00", text(car, R.id.tv_all_money))
        // Checkout with no checked row is refused with a toast.
        car.findViewById<View>(R.id.btn_ok).performClick()
        assertEquals(getString(R.string.app_text_car_choose_please), toast())

        // check the first row and check out: the order screen gets just that row
        rows(car)[0].findViewById<View>(R.id.iv_choose).performClick()
        // Only the first row is checked now, so the order screen receives just product 101.
        car.findViewById<View>(R.id.btn_ok).performClick()
        // started skips any other screens started earlier and returns the first
        // SubmitOrderActivity intent; isCar marks a cart checkout and data carries the checked
        // ShoppingCar rows.
        val next = started(SubmitOrderActivity::class.java)
        assertTrue(next.getBooleanExtra("isCar", false))
        @Suppress("UNCHECKED_CAST")
        val lines = next.getSerializableExtra("data") as ArrayList<ShoppingCar>
        assertEquals(listOf("101"), lines.map { it.product_id })

        // a product opens from its row
        rows(car)[1].findViewById<View>(R.id.tv_name).performClick()
        // Tapping the second row's name opens GoodsDetailActivity with that row's product id, 102,
        // as the id extra.
        val detail = started(GoodsDetailActivity::class.java)
        assertEquals("102", detail.getStringExtra("id"))
    }

    @Test
    fun quantitiesChangeByTheirStepUpToTheStockAndReachTheCart() {
        // 101 starts one below its stock of 500, so a single add reaches it; 102 moves by its pack
        // of 5.
        putInCart("101" to 499, "102" to 5) // 101: step 1, stock 500; 102: packs of 5
        val (_, car) = openCart(2)
        rows(car)[0].findViewById<View>(R.id.iv_add).performClick()
        assertEquals("500", text(rows(car)[0], R.id.tv_number))
        // at the stock the add button refuses
        rows(car)[0].findViewById<View>(R.id.iv_add).performClick()
        // A second add at 500 leaves the count unchanged and shows the no-number toast.
        assertEquals(getString(R.string.app_text_pop_no_number), toast())
        rows(car)[1].findViewById<View>(R.id.iv_add).performClick()
        assertEquals("10", text(rows(car)[1], R.id.tv_number))
        // 6430.00 = 12.50 x 500 + 18.00 x 10 = 6250.00 + 180.00.
        assertEquals("6430.00", text(car, R.id.tv_all_money)) // 12.5 x500 + 18 x10
        // The screen updates before the backend does, so the test polls cart() until both new
        // counts have arrived.
        waitUntil { cart() == mapOf("101" to 500, "102" to 10) }
        // one pack down is allowed, below one pack is not
        rows(car)[1].findViewById<View>(R.id.iv_sub).performClick()
        rows(car)[1].findViewById<View>(R.id.iv_sub).performClick()
        assertEquals("5", text(rows(car)[1], R.id.tv_number))
        waitUntil { cart()["102"] == 5 }
    }

    @Test
    fun rowsAreDeletedOneOrCheckedOrAllAndCheckedRowsMoveToFavourites() {
        // The later steps rely on the rows showing in the order they were added: 101, 102, 104,
        // 105.
        putInCart("101" to 1, "102" to 5, "104" to 1, "105" to 1)
        val (main, car) = openCart(4)
        // one row, from its own delete button
        rows(car)[0].findViewById<View>(R.id.tv_delete).performClick()
        // The row's own delete asks for confirmation first; MainActivity's count badge follows
        // once the list has reloaded, going from 4 to 3.
        confirm()
        waitUntil { rows(car).size == 3 }
        assertEquals(getString(R.string.app_text_car_choose_delete_goods_successful), toast())
        waitUntil { main.findViewById<TextView>(R.id.tv_car_number).text == "3" }

        // manage mode: delete the checked rows
        assertEquals(View.VISIBLE, car.findViewById<View>(R.id.tv_right).visibility)
        // tv_right switches the tab into manage mode, which shows lly_manager.
        car.findViewById<View>(R.id.tv_right).performClick()
        assertEquals(View.VISIBLE, car.findViewById<View>(R.id.lly_manager).visibility)
        // All rows are still checked at this point, so this tap turns them all off and the delete
        // that follows has nothing to act on.
        car.findViewById<View>(R.id.lly_choose_all).performClick() // all off
        car.findViewById<View>(R.id.lly_manager).findViewById<View>(R.id.tv_delete).performClick()
        assertEquals(getString(R.string.app_text_car_choose_please), toast())
        // Row 0 is now 102; once it is deleted, only 104 and 105 remain on the backend.
        rows(car)[0].findViewById<View>(R.id.iv_choose).performClick()
        car.findViewById<View>(R.id.lly_manager).findViewById<View>(R.id.tv_delete).performClick()
        confirm()
        waitUntil { rows(car).size == 2 }
        assertEquals(setOf("104", "105"), cart().keys)

        // manage mode again: the checked row moves to favourites
        car.findViewById<View>(R.id.tv_right).performClick()
        // Unchecking 105 leaves 104 as the only checked row, so only 104 leaves the cart for
        // favourites.
        rows(car)[1].findViewById<View>(R.id.iv_choose).performClick() // uncheck 105
        car.findViewById<View>(R.id.tv_collection).performClick()
        confirm()
        waitUntil { rows(car).size == 1 }
        assertEquals(getString(R.string.app_text_car_choose_collection_successful), toast())
        assertEquals(setOf("105"), cart().keys)

        // clear
        car.findViewById<View>(R.id.tv_delete_all).performClick()
        // Clearing removes the remaining row whatever its check state and shows the empty-cart
        // view; a second clear on the empty cart gives a toast with no confirm step.
        confirm()
        waitUntil { rows(car).isEmpty() }
        assertEquals(getString(R.string.app_text_car_choose_delete_all_successful), toast())
        assertEquals(View.VISIBLE, car.findViewById<View>(R.id.rly_erv_empty_car).visibility)
        car.findViewById<View>(R.id.tv_delete_all).performClick()
        assertEquals("购物车是空的", toast())
    }

    /**
     * Each pair is its own addShoppingCar request, and the next is sent only after its reply, so
     * lines reach the backend in argument order.
     */
    private fun putInCart(vararg lines: Pair<String, Int>) {
        for ((id, count) in lines) {
            val model = ShoppingCarModel()
            val reply = Reply().also { model.getResult(it) }
            model.addShoppingCar(id, count)
            reply.await()
        }
    }

    /** What the backend holds in the cart: product id to count. */
    private fun cart(): Map<String, Int> {
        val model = ShoppingCarModel()
        val reply = Reply().also { model.getResult(it) }
        model.getShoppingCarData()
        val data = reply.await().success!!.data
        // The reply data is a JSON list of ShoppingCar rows; if a product id occurs twice,
        // associate keeps the last row's count.
        return com.brasato.cons.utils.GsonUtil.getObjectList(data, ShoppingCar::class.java).associate { it.product_id to it.count }
    }

    private fun openCart(rows: Int): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val car = main.homeCarFragment.requireView()
        // the cart loads on start and again when its tab is shown: both replies are in before a test acts
        waitUntil { rows(car).size == rows }
        // The fragment's data object is replaced on each load, so an identity check (!==) detects
        // the second load even when both loads return the same rows.
        val first = main.homeCarFragment.data
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_car
        waitUntil { main.homeCarFragment.data !== first }
        return main to car
    }
}
