/*
 * Walks the store application form, StoreInActivity, in its two modes: a new application opened
 * without extras, and the member's saved store opened for editing. setUp restarts the backend,
 * logs in and grants the location and storage permissions that the map and picture steps use. The
 * helpers act as the user would: chooseScopes works the scope popup, pickPicture answers the image
 * picker with a small file, the map's result is handed back with receiveResult, and submit taps
 * the form's last child. The form reports its first missing field, and picture uploads finish
 * later, so tests wait on store.data before submitting.
 */
package com.brasato.jinhuiaimall

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.jinhuiaimall.activity.MapActivity
import com.brasato.jinhuiaimall.activity.StoreInActivity
import com.yuyh.library.imgsel.ui.ISListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Store certification (商家入驻): a new application and editing the saved one. */
@RunWith(AppTestRunner::class)
class StoreInTest {
    /**
     * A getter, so each use reads the current test application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestBackend.restart()
        // openEdit takes its store from the logged-in user, so logging in must come before any
        // screen is built.
        logIn()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** Opened as isLoginForStoreAccept opens it for a member without a store: no extras. */
    private fun openNew(): StoreInActivity {
        val store = Robolectric.buildActivity(StoreInActivity::class.java, Intent(app, StoreInActivity::class.java)).setup().get()
        // The scope options and the upload token both arrive after the screen starts; the test
        // waits for both before using the form.
        waitUntil { store.data_storeOption.isNotEmpty() && AppCache.qiniuToken.isNotEmpty() }
        return store
    }

    /** Opened as HomeMyFragment's tv_my_manage opens it: the member's store, for editing. */
    private fun openEdit(): StoreInActivity {
        val intent = Intent(app, StoreInActivity::class.java).putExtra("isEdit", true)
            .putExtra("data", UserInfoUtil.getUserInfo()!!.store)
        val store = Robolectric.buildActivity(StoreInActivity::class.java, intent).setup().get()
        // Editing is ready once the saved store's scopes appear in tv_scope.
        waitUntil { store.data_storeOption.isNotEmpty() && store.findViewById<TextView>(R.id.tv_scope).text.isNotEmpty() }
        return store
    }

    @Test
    fun applyForANewStoreWithScopesLocationAndPictures() {
        val store = openNew()
        store.findViewById<EditText>(R.id.et_name).setText("新开大药房")
        store.findViewById<EditText>(R.id.et_tel_name).setText("王五")
        store.findViewById<EditText>(R.id.et_tel_phone).setText("13700137000")
        // Labels 0 and 3 of the flow layout are 中成药 and 中药饮片, shown joined by a space.
        chooseScopes(store, 0, 3)
        assertEquals("中成药 中药饮片", store.findViewById<TextView>(R.id.tv_scope).text.toString().trim())

        (store.findViewById<View>(R.id.tv_address).parent as View).performClick()
        val mapStart = shadowOf(store).nextStartedActivityForResult
        val map = Robolectric.buildActivity(MapActivity::class.java, mapStart.intent).setup().get()
        val nearby = map.findViewById<RecyclerView>(R.id.pop_recycler_position)
        // layOut forces a measure and layout, so that the view holder at position 0 exists to be
        // clicked.
        waitUntil { layOut(nearby) > 0 }
        nearby.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        map.findViewById<View>(R.id.btn_ok).performClick()
        // Robolectric does not pass results between separately built activities, so the map's
        // result is delivered to the form by hand.
        shadowOf(store).receiveResult(mapStart.intent, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        assertEquals("北京市 北京市 东城区", store.findViewById<TextView>(R.id.tv_address).text.toString())
        assertEquals("东长安街 天安门", store.findViewById<EditText>(R.id.et_address_detail).text.toString())

        // These are the five document pictures that the form requires before it submits.
        for (picture in listOf(R.id.iv_img_yyzz, R.id.iv_sfz_bom, R.id.iv_sfz_top, R.id.iv_img_sqwts, R.id.iv_img_ypjyxkz)) {
            pickPicture(store, picture)
        }
        // the uploads answer in any order: wait for all five pictures that the screen checks
        waitUntil { store.data!!.run { listOf(licence_image, id_card_back_image, id_card_before_image, entrust_image, medicine_image) }.all { it.isNotEmpty() } }
        submit(store)
        waitUntil { store.isFinishing }
        assertEquals("提交成功，请等待审核", toast())
        // A successful application finishes the form with RESULT_OK for the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(store).resultCode)
    }

    @Test
    fun theFormRefusesMissingFieldsAndPicturesWhoseUploadFailed() {
        val store = openNew()
        // Each submit reports the first missing field, and filling it moves the message to the
        // next: name, area, scope, then contact.
        submit(store)
        assertEquals("请输入真实姓名", toast())
        store.findViewById<EditText>(R.id.et_name).setText("新开大药房")
        submit(store)
        assertEquals("请选择所在区域", toast())
        // The area is set straight on the TextView, skipping the map.
        store.findViewById<TextView>(R.id.tv_address).text = "浙江省 杭州市 西湖区"
        submit(store)
        assertEquals("请选择经营范围", toast())
        chooseScopes(store, 1)
        submit(store)
        assertEquals("请输入联系人", toast())
        store.findViewById<EditText>(R.id.et_tel_name).setText("王五")
        // a picture uploaded, then replaced by one whose upload is refused (stale token): the field is emptied
        pickPicture(store, R.id.iv_img_yyzz)
        waitUntil { store.data!!.licence_image.isNotEmpty() }
        // The backend rejects this upload token, so the replacement picture's upload fails.
        AppCache.qiniuToken = "expired"
        pickPicture(store, R.id.iv_img_yyzz)
        // The failed upload empties licence_image rather than keeping the earlier picture's
        // address.
        waitUntil { store.data!!.licence_image.isEmpty() }
        submit(store)
        // With the licence empty, submitting stops at the licence check and the form stays open.
        assertEquals("请上传营业执照,如已选请等待上传", toast())
        assertFalse(store.isFinishing)
    }

    @Test
    fun editTheSavedStoreLoadsItsDataAndSavesTheChange() {
        val store = openEdit()
        assertEquals("示例大药房（测试店）", store.findViewById<EditText>(R.id.et_name).text.toString())
        // The values checked here come from the backend's seeded store.
        assertEquals("药房", store.findViewById<TextView>(R.id.tv_store_type).text.toString())
        assertEquals("浙江省杭州市西湖区", store.findViewById<TextView>(R.id.tv_address).text.toString())
        assertEquals("中成药 化学药制剂 医疗器械", store.findViewById<TextView>(R.id.tv_scope).text.toString().trim())
        assertEquals("到期时间:2030-12-31", store.findViewById<TextView>(R.id.tv_time_yyzz).text.toString())
        assertEquals("张三", store.findViewById<EditText>(R.id.et_tel_name).text.toString())

        // one scope left: it must come back marked when the store is opened again
        chooseScopes(store, reset = true)
        chooseScopes(store, 4)
        store.findViewById<EditText>(R.id.et_name).setText("示例大药房（改名）")
        submit(store)
        waitUntil { store.isFinishing }

        val again = openEdit()
        // openEdit passes the saved user's store, so the new name appears only once the app holds
        // the edited store.
        waitUntil { again.findViewById<EditText>(R.id.et_name).text.toString() == "示例大药房（改名）" }
        assertEquals("医疗器械", again.findViewById<TextView>(R.id.tv_scope).text.toString().trim())
    }

    private fun submit(store: StoreInActivity) {
        // The content root's first child is the form layout, and its last child is the submit
        // button.
        val content = store.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        content.getChildAt(content.childCount - 1).performClick() // the 提交 button
        // Idling runs the click's checks, so the toast is there for the caller to read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the scope popup (经营范围), taps the labels at these positions, then 确定 (or 重置). */
    private fun chooseScopes(store: StoreInActivity, vararg positions: Int, reset: Boolean = false) {
        (store.findViewById<View>(R.id.tv_scope).parent as View).performClick()
        val pop = shadowOf(app).latestPopupWindow!!.contentView
        val labels = pop.findViewById<ViewGroup>(R.id.view_flow_label)
        // Taps toggle the labels; the positions index the flow layout's children.
        for (p in positions) labels.getChildAt(p).performClick()
        pop.findViewById<View>(if (reset) R.id.tv_reset else R.id.tv_ok).performClick()
    }

    /** Taps a document picture; the image picker (ISListActivity) answers with one picture file. */
    private fun pickPicture(store: StoreInActivity, imageId: Int) {
        store.findViewById<View>(imageId).performClick()
        val pick = shadowOf(store).nextStartedActivityForResult
        assertEquals(ISListActivity::class.java.name, pick.intent.component!!.className)
        // The last byte comes from imageId, truncated to a byte, so each picture's file differs;
        // the file goes under cacheDir/imgsel.
        val file = File(app.cacheDir, "imgsel/doc_$imageId.jpg").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3, imageId.toByte())) }
        // The picker's answer is a list of one path under ISListActivity.INTENT_RESULT, delivered
        // as RESULT_OK.
        shadowOf(store).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(ISListActivity.INTENT_RESULT, arrayListOf(file.absolutePath)))
    }

    private fun layOut(rv: RecyclerView): Int {
        shadowOf(Looper.getMainLooper()).idle()
        // Exact specs of 1080 by 4000 px give the list room to lay out its rows; the value
        // returned is the adapter's count, not the number of rows laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv.adapter?.itemCount ?: 0
    }
}
