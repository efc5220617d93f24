/*
 * Shows the user's store list, marks the store held in the cached user info as chosen, and lets
 * the user add, edit, delete or pick a default store. init sets the title bar and the "新增" button,
 * wires the list and its row listener, then loads data through getData. Each server action follows
 * one pattern: a StoreModel method is called first, and only when it returns false is the loading
 * dialog shown and getResult given a callback that dismisses it on success or failure. Deleting or
 * returning from StoreInActivity with RESULT_OK reloads the list, while picking a store saves it
 * and moves to MainActivity.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.brasato.cons.cache.AppCache
import com.brasato.cons.entity.Store
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.cons.utils.alertDialog.DefaultPopUtil
import com.brasato.cons.utils.alertDialog.OnAlertDialogListener
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.StoreAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.interfaces.OnItemClickForAddressListener
import com.brasato.jinhuiaimall.model.StoreModel

import kotlinx.android.synthetic.main.activity_store.*

import org.json.JSONObject

/**
 * 药房列表
 */
class StoreActivity : BaseActivity2() {

    /**
     * Request code shared by the add and edit launches, so onActivityResult can tell that the
     * store form has returned.
     */
    val REQUEST_CODE_again = 101
    val model = StoreModel()
    val adapter = StoreAdapter()

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun init() {
        super.init()

        tv_title.text = getString(R.string.app_title_store)
        tv_right.text = "新增"
        tv_right.setOnClickListener {
            // false and null open the form for a new store; the edit action passes true with the
            // row's Store instead.
            StoreInActivity.startThis(this, false, null, REQUEST_CODE_again)
        }
        initView()
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_store
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    private fun initData() {
        getData()
    }

    private fun getData() {
        // When the model call returns true, the method stops before the loading dialog is shown or
        // a callback is registered.
        if (model.getStoreData()) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // The store array sits under the AppCache.lists key of the response data; a
                // missing key falls back to "[]", which parses to an empty list.
                val data = JSONObject(bean.data).optString(AppCache.lists, "[]")
                val list = GsonUtil.getObjectList(data, Store::class.java)
                // A null or empty list clears the rows already shown (the last store was deleted).
                if (list.isNullOrEmpty()) {
                    adapter.clear()
                    return
                }
                // The id of the store in the cached user info decides which row starts out marked
                // as chosen; with no cached user or store, a fallback id is compared instead.
                val oldStoreId = UserInfoUtil.getUserInfo()?.store?.id ?: ""
                for (store in list) {
                    store.isChoose = store.id == oldStoreId
                }
                // Clearing first makes a reload replace the rows rather than append to them.
                adapter.clear()
                adapter.addDataRange(list)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    private fun initView() {
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.adapter = adapter
        rv_content.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT).space(Dp2PxUtil.dip2px(mContext, 5f))
                .build()
        )
        rv_content.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }

        adapter.setOnItemClickListener(object : OnItemClickForAddressListener {
            override fun onItemClick(view: View, position: Int) {
                // Only one row is chosen at a time: every flag is reset before the tapped row is
                // set, and the whole list is refreshed because two rows may change.
                adapter.dataRange.forEach {
                    it.isChoose = false
                }

                adapter.dataRange[position].isChoose = true
                adapter.notifyDataSetChanged()

                val store = adapter.dataRange[position]
                // The check mark is shown before the server confirms the new default.
                setDefaultStore(store)
            }

            override fun delete(view: View, position: Int) {
                // The popup is anchored to the title view, and the store is deleted only on
                // confirm.
                DefaultPopUtil.showPop(this@StoreActivity, tv_title,
                    "删除药房？", object : OnAlertDialogListener {
                        override fun onConfirm() {
                            val store_id = adapter.dataRange[position].id
                            // With a single String argument this resolves to the activity's
                            // delete, not the listener's delete(View, Int).
                            delete(store_id!!)
                        }
                    })
            }

            override fun edit(view: View, position: Int) {
                val store = adapter.dataRange[position]
                // Opens the same form in edit mode with the row's Store, under the same request
                // code.
                StoreInActivity.startThis(this@StoreActivity, true, store, REQUEST_CODE_again)
            }

            override fun setDefault(view: View, position: Int) {

            }
        })
    }

    private fun setDefaultStore(store: Store) {
        if (model.setDefaultStore(store.id!!)) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // The whole Store object is stored, so later reads of store.id in getData match
                // this row; with no cached user, nothing is saved but navigation still happens.
                val userInfo = UserInfoUtil.getUserInfo()
                if (userInfo != null) {
                    userInfo.store = store
                    UserInfoUtil.saveUserInfo(userInfo)
                }
                // Finishing means Back from MainActivity does not return to this list.
                launchActivity(MainActivity::class.java)
                finish()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    fun delete(store_id: String) {
        if (model.deleteStore(store_id)) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // The list is reloaded from the server rather than edited locally; if the last
                // store was deleted, the empty-list branch clears the rows.
                getData()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks must hold, so a cancelled form leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_again) {
            getData()
        }
    }
}
