/*
 * Shows the user's saved addresses in a swipeable list and lets them add, edit or delete entries.
 * When opened in choose mode, it hands a tapped address back to the caller. getData asks
 * AddressModel for the list and, in the getResult callback, refills AddressAdapter and shows
 * btn_ok depending on whether the list is empty. Add and edit both open AddAddressActivity with
 * REQUEST_CODE_again, and onActivityResult reloads the list only when that request returns
 * RESULT_OK. Deletion asks for confirmation in a popup, then calls delete, which reloads through
 * getData on success.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.alertDialog.DefaultPopUtil
import com.brasato.cons.utils.alertDialog.OnAlertDialogListener
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.SwipeItemLayout
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.AddressAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.Address
import com.brasato.jinhuiaimall.interfaces.OnItemClickForAddressListener
import com.brasato.jinhuiaimall.model.AddressModel
import kotlinx.android.synthetic.main.activity_address.*
import java.io.Serializable

//地址管理

class AddressActivity : BaseActivity2() {


    /**
     * When true, tapping a row returns that address with RESULT_OK and closes the screen; when
     * false, row taps do nothing.
     */
    private var isChoose: Boolean = false

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    fun isChoose(): Boolean {
        return isChoose
    }

    fun setChoose(choose: Boolean) {
        isChoose = choose
    }

    override fun init() {
        super.init()
        // Read before initView so the row-click listener sees the right mode; a missing extra
        // means false.
        isChoose = intent.getBooleanExtra(content_tag, false)
        tv_title.text = getString(R.string.app_title_address)
        initView()
        initData()
    }

    /**
     * Shared by the add and edit launches so onActivityResult recognises both and refreshes the
     * list.
     */
    val REQUEST_CODE_again = 101

    private fun initData() {
        getData()
    }

    /**
     * Layout click handler; starts the add screen in non-edit mode with no address.
     */
    fun onClickAddAddress(v: View) {
        AddAddressActivity.startThis(this, false, null, REQUEST_CODE_again)
    }

    val model = AddressModel()
    val adapter = AddressAdapter()

    /**
     * Clears the adapter and adds the full result rather than appending, so repeated calls after
     * add, edit or delete don't duplicate rows.
     */
    private fun getData() {
        // If this model call returns true, nothing is requested and no loading dialog is shown.
        if (model.getAddressData()) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                val list = GsonUtil.getObjectList(bean.data, Address::class.java)
                adapter.clear()
                adapter.addDataRange(list)
                // btn_ok shows only when at least one address came back; a result with 0 entries
                // hides it.
                if (list.isNotEmpty()) {
                    btn_ok.visibility = View.VISIBLE
                } else {
                    btn_ok.visibility = View.GONE
                }
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
                // A failed load empties the list rather than keeping the previous rows.
                adapter.clear()
                btn_ok.visibility = View.GONE
            }
        })

    }

    private fun initView() {
        // The empty state gets the no-address image, blank text, and a button that opens the same
        // add screen as onClickAddAddress.
        rv_content.setEmptyView(rly_erv_empty)
        rv_content.adapter = adapter
        rv_content.setEmptyImg(R.mipmap.ic_default_no_address)
        rv_content.setEmptyText("")
        rv_content.setOk(0, "立即添加", object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {
                AddAddressActivity.startThis(this@AddressActivity, false, null, REQUEST_CODE_again)
            }

            override fun onItemLongClick(view: View, position: Int) {
            }

        })
        // Lets SwipeItemLayout rows handle swipe gestures inside this list.
        rv_content.addOnItemTouchListener(
            SwipeItemLayout.OnSwipeItemTouchListener(
                mContext
            )
        )
        // A transparent 5dp divider only spaces the rows apart.
        rv_content.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.TRANSPARENT)
                .space(Dp2PxUtil.dip2px(mContext, 5f))
                .build()
        )
        rv_content.layoutManager =
            object : LinearLayoutManager(mContext) {
                override fun canScrollVertically(): Boolean {
                    return true
                }
            }
        adapter.setOnItemClickListener(object : OnItemClickForAddressListener {
            override fun setDefault(view: View, position: Int) {
            }

            override fun delete(view: View, position: Int) {
                DefaultPopUtil.showPop(
                    this@AddressActivity,
                    tv_title,
                    getString(R.string.app_text_address_delete_address),
                    object : OnAlertDialogListener {
                        override fun onConfirm() {
                            // The position captured when the row was tapped indexes the adapter
                            // once the user confirms, and that address's id is sent to delete.
                            delete(adapter.getDataRange()[position].id)
                        }
                    }
                )
            }

            override fun onItemClick(view: View, position: Int) {
                if (isChoose) {
                    val bean = adapter.getDataRange()[position]
                    // The address goes back as a Serializable under the "address" key, so the
                    // caller must read it with that key and type.
                    setResult(Activity.RESULT_OK, Intent().putExtra("address", bean as Serializable))
                    finish()
                }
            }

            override fun edit(view: View, position: Int) {
                val bean = adapter.getDataRange()[position]
                // Edit mode (true) with the selected address; the result comes back through the
                // same request code as adding.
                AddAddressActivity.startThis(
                    this@AddressActivity,
                    true,
                    bean,
                    REQUEST_CODE_again
                )
            }

        })
    }

    /**
     * Deletes one address by id, then reloads the whole list on success so the adapter matches the
     * server; on failure the list is left as it is.
     */
    internal fun delete(address_id: String) {
        // Same early-return rule as getData: a true result skips the request.
        if (model.deleteAddress(address_id)) {
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                getData()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both conditions are required, so a cancelled add or edit, or another request code,
        // leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_again) {
            getData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_address
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

}
