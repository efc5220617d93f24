/*
 * Builds an order-confirmation screen for either a cart checkout or a single-goods purchase,
 * chosen by the "isCar" extra that one of the two startThis overloads sets. init reads the extras,
 * initView wires the horizontal goods list, and initData fills the adapter, shows a locally
 * computed total, then loads addresses; the default address triggers a server price request whose
 * fields overwrite the totals. address_id, invoice, current_type_send and the adapter rows are
 * shared state: pickers update them, mostly through onActivityResult, and onClickSubmit reads
 * them. A successful order opens PayActivity, and a RESULT_OK from payment closes this screen with
 * RESULT_OK for its caller.
 */
package com.brasato.jinhuiaimall.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.brasato.cons.base.BaseFragment
import com.brasato.cons.base.BasicActivity
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.interfaces.OnItemClickListener2
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.FloatUtil
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.StringUtil
import com.brasato.cons.utils.UserInfoUtil
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.cons.utils.popChoose.OnPopChooseListener
import com.brasato.cons.utils.popChoose.PopChooseBean
import com.brasato.cons.utils.popChoose.PopChooseShow
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.FullyLinearLayoutManager
import com.brasato.cons.view.Recycler.SpaceItemDecoration_gridview
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.adapter.SubmitGoodsImgAdapter
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.Address
import com.brasato.jinhuiaimall.entity.GoodsDetail
import com.brasato.jinhuiaimall.entity.InvoiceAll
import com.brasato.jinhuiaimall.entity.OrderPrice
import com.brasato.jinhuiaimall.entity.PayInfo
import com.brasato.jinhuiaimall.entity.ShoppingCar
import com.brasato.jinhuiaimall.model.AddressModel
import com.brasato.jinhuiaimall.model.OrderModel

import java.io.Serializable

class SubmitOrderActivity : BaseActivity2() {

    override fun getLayoutId(): Int {
        return R.layout.activity_submit_order
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun immersionStatusBarView(): View {
        return findViewById<View>(R.id.view_statusBar)
    }

    override fun needImmersion(): Boolean {
        return true
    }

    /**
     * Request codes that onActivityResult uses to tell the address picker, the payment screen and
     * the invoice picker apart.
     */
    val code_choose_address = 101
    val code_pay = 102
    val code_PiaoType = 103

    /**
     * Stays empty until setAddress receives an address with a non-empty id; onClickSubmit refuses
     * to submit while it is empty.
     */
    var address_id = ""//选择的地址ID
    var invoice: InvoiceAll? = null

    /**
     * init sets exactly one of data_car and data_goods, depending on isCar; the remaining goods
     * fields apply only to the single-goods path.
     */
    var data_car: ArrayList<ShoppingCar>? = null
    var data_goods: GoodsDetail? = null
    var goods_type = 0
    var seckill_id: String = ""
    var order_group_id: String = ""
    var number = 1
    var isCar = false

    /**
     * Holds the rows shown in rv_content; the item counts, the cart_ids sent for pricing and the
     * list passed to onClickGoGoods are all read from it.
     */
    var adapter = SubmitGoodsImgAdapter()

    val model = OrderModel()

    companion object {
        // Single-goods entry point: the activity receives the result, and goods_type chooses both
        // the unit price in initData and the order_type string sent to the server.
        fun startThis(
            activity: BasicActivity, data: GoodsDetail, number: Int, goods_type: Int,
            seckill_id: String,
            order_group_id: String,
            code: Int
        ) {
            val intent = Intent(activity, SubmitOrderActivity::class.java)
            intent.putExtra("data", data as Serializable)
            intent.putExtra("number", number)
            intent.putExtra("goods_type", goods_type)
            intent.putExtra("seckill_id", seckill_id)
            intent.putExtra("order_group_id", order_group_id)
            activity.startActivityForResult(intent, code)

        }

        // Cart entry point started from a fragment, so the fragment receives the result; the cart
        // list travels under the same "data" key that the other overload uses for GoodsDetail.
        fun startThis(
            fragment: BaseFragment,
            activity: BasicActivity,
            isCar: Boolean, data: ArrayList<ShoppingCar>, code: Int
        ) {
            val intent = Intent(activity, SubmitOrderActivity::class.java)
            intent.putExtra("isCar", isCar)
            intent.putExtra("data", data as Serializable)
            fragment.startActivityForResult(intent, code)
        }
    }

    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_title).text =
            getString(R.string.app_title_submit_order);
        isCar = intent.getBooleanExtra("isCar", false)

        // The cast applied to the "data" extra depends on this flag, so the flag must match the
        // overload that started the activity.
        if (isCar) {
            data_car = intent.getSerializableExtra("data") as ArrayList<ShoppingCar>
        } else {
            data_goods = intent.getSerializableExtra("data") as GoodsDetail
            number = intent.getIntExtra("number", 1)
            goods_type = intent.getIntExtra("goods_type", AppCache.goods_type_ordinary)
            seckill_id = intent.getStringExtra("seckill_id") ?: ""
            order_group_id = intent.getStringExtra("order_group_id") ?: ""
        }

        // The store header is filled only when the cached user info has a store; otherwise the
        // layout's default views stay as they are.
        val store = UserInfoUtil.getUserInfo()?.store
        if (store != null) {
            GlideUtils.getInstance().loadImage(
                findViewById<ImageView>(R.id.iv_store_img), store.image, AppCache.circle,
                mContext
            )
            findViewById<TextView>(R.id.tv_store_name).text = store.name ?: ""
        }

        initView()
        initData();
    }

    /**
     * Fixed list of two delivery options; initData clears and refills it, preselects the first,
     * and the chosen id is sent with either kind of order.
     */
    var types_send: MutableList<PopChooseBean> = ArrayList<PopChooseBean>()
    var current_type_send: PopChooseBean? = null//当前选择的送货方式

    private fun initData() {

        types_send?.clear()
        types_send!!.add(PopChooseBean("jd", "京东"))
        types_send!!.add(PopChooseBean("shunfeng", "顺丰"))
        current_type_send = types_send!![0]
        findViewById<TextView>(R.id.tv_send_type).text = current_type_send?.name ?: ""

        // The local total is shown at once and later replaced by total_amount from getOrderPrice
        // if that request succeeds.
        var all_money = 0.0f
        if (isCar) {
            if (data_car != null) {
                adapter.clear()

                adapter.addDataRange(data_car as MutableList<ShoppingCar>)

                // Sums price times count per cart row, e.g. rows of 12.5 x 2 and 3.0 x 1 give 28.0
                // before StringUtil.doubleto2 formats it.
                for (it in data_car!!) {
                    all_money += FloatUtil.mul(it.price, it.count.toFloat())
                }
                findViewById<TextView>(R.id.tv_all_money)?.text =
                    StringUtil.doubleto2(all_money)

            } else {
                finish()
            }

        } else {
            if (data_goods != null) {
                val goodsData = data_goods!!

                var price = 0.0f
                var startDataList: MutableList<ShoppingCar> = ArrayList<ShoppingCar>()
                // An unrecognised goods_type leaves the unit price at 0; the seckill and group
                // branches need goodsData.seckill or goodsData.group to be non-null.
                if (goods_type == AppCache.goods_type_ordinary) {
                    price = goodsData.price
                } else if (goods_type == AppCache.goods_type_kill) {
                    price = goodsData.seckill!!.seckill_price.toFloat()
                } else if (goods_type == AppCache.goods_type_group) {
                    price = goodsData.group!!.group_price.toFloat()
                }

                // Wraps the single product as one ShoppingCar row so that both paths share the
                // adapter; spec, stock and factory come from params[0], so params must not be
                // empty.
                startDataList.add(
                    ShoppingCar(
                        "", goodsData.product_name,
                        goodsData.cover_image, "", goodsData.params[0].norm,
                        goodsData.org_price,
                        price,
                        goodsData.id, number,
                        goodsData.params[0].stock, 1, 0, goodsData.params[0].factory,
                        goodsData.sale_price, 0, false
                    )
                )
                adapter.clear()
                adapter.addDataRange(startDataList)

                // e.g. unit price 9.9 with number 3 gives 29.7.
                all_money = FloatUtil.mul(price, number.toFloat())
                findViewById<TextView>(R.id.tv_all_money)?.text =
                    StringUtil.doubleto2(all_money)

            } else {
                finish()
            }
        }
        // Counts adapter rows, not units: a single-goods purchase shows 1 even when number is 5.
        findViewById<TextView>(R.id.tv_number).text =
            "共" + adapter.dataRange.size.toString() + "件商品"
        findViewById<TextView>(R.id.tv_number_all).text =
            "共" + adapter.dataRange.size.toString() + "件商品"

        getAddressData()
    }

    /**
     * Loads the address list so that the default address can be shown and used for pricing; every
     * outcome ends in getOrderPrice, so prices are requested even without an address.
     */
    private fun getAddressData() {
        val mo = AddressModel()
        // A true return from this call ends here, with no callback registered and no price
        // request.
        if (mo.getAddressData()) {
            return
        }
        mo.getResult(object : ApiInterface {
            override fun onSuccess(response: ResponseBean) {
                val list =
                    GsonUtil.getObjectList(response.data, Address::class.java)
                if (!list.isEmpty()) {
                    // Picks the first entry whose is_default equals "1"; if none matches,
                    // setAddress shows the no-address panel and pricing runs with an empty id.
                    val default =
                        list.firstOrNull { it.`is_default`.equals("1") }

                    setAddress(default)
                    getOrderPrice(default?.id ?: "")
                } else {
                    getOrderPrice("")
                }
            }

            override fun onFailed(response: ResponseBean) {
                getOrderPrice("")
            }
        })

    }

    /**
     * A dedicated OrderModel for the price request, kept apart from the fresh instances that
     * submitCar and submitGoods create.
     */
    val model_price = OrderModel()

    private fun getOrderPrice(address_id: String) {
        // Maps goods_type to the server's order type: ordinary to "common", kill to "seckill",
        // group to "group", anything else to "".
        val order_type = if (goods_type == AppCache.goods_type_ordinary) {
            "common"
        } else if (goods_type == AppCache.goods_type_kill) {
            "seckill"
        } else if (goods_type == AppCache.goods_type_group) {
            "group"
        } else {
            ""
        }

        // Joins product_id:count for each adapter row with commas and no trailing comma, e.g.
        // products 5 (count 2) and 9 (count 1) give "5:2,9:1".
        var cart_ids = ""
        run {
            var i = 0
            val len = adapter.dataRange.size - 1
            while (i <= len) {
                cart_ids =
                    if (i == 0) {
                        cart_ids + adapter.dataRange[i].product_id + ":" + adapter.dataRange[i].count
                    } else {
                        (cart_ids + "," + adapter.dataRange[i].product_id + ":" + adapter.dataRange[i].count)
                    }
                i++
            }
        }
        model_price.getOrderPrice(
            address_id, cart_ids, order_type, seckill_id, order_group_id
        )
        // On success the server's amount strings replace the breakdown and the local total; on
        // failure the screen keeps the locally computed total.
        model_price.getResult(object : ApiInterface {
            override fun onSuccess(response: ResponseBean) {
                val orderPrice = GsonUtil.instance
                    .fromJson(response.data, OrderPrice::class.java)
                if (orderPrice != null) {
                    findViewById<TextView>(R.id.tv_money_kongxiao).text =
                        orderPrice.control_amount
                    findViewById<TextView>(R.id.tv_money_huayuan).text =
                        orderPrice.huayuan_amount
                    findViewById<TextView>(R.id.tv_money_china).text =
                        orderPrice.chinese_medicine_amount
                    findViewById<TextView>(R.id.tv_money_goods).text =
                        orderPrice.product_amount
                    findViewById<TextView>(R.id.tv_all_money).text =
                        orderPrice.total_amount
                    findViewById<TextView>(R.id.tv_money_freight).text =
                        orderPrice.freight_amount
                }
            }

            override fun onFailed(response: ResponseBean) {}
        })
    }

    fun onClickChooseAddress(view: View) {
        launchActivity(AddressActivity::class.java, true, code_choose_address)
    }

    /**
     * Toggles between the address panel and the no-address panel; a null address or one without an
     * id leaves address_id unchanged.
     */
    private fun setAddress(address: Address?) {
        if (address != null && !TextUtils.isEmpty(address.id)) {
            findViewById<LinearLayout>(R.id.rly_address_yes).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.rly_address_no).setVisibility(View.GONE)

            address_id = address.id ?: ""
            if (address.`is_default`.equals("1")) {
                findViewById<TextView>(R.id.tv_default_tag).setVisibility(
                    View.VISIBLE
                )
            } else {
                findViewById<TextView>(R.id.tv_default_tag).setVisibility(
                    View.GONE
                )
            }
            findViewById<TextView>(R.id.tv_name).text = address.name
            if (!TextUtils.isEmpty(address.phone ?: "") && address.phone?.length == 11) {
                findViewById<TextView>(R.id.tv_phone).text =
                    address.phone
            } else {
                findViewById<TextView>(R.id.tv_phone).text =
                    address.phone
            }
            // Removes every "/" from the area before appending the street, e.g. "A/B" + "Road 1"
            // gives "ABRoad 1".
            findViewById<TextView>(R.id.tv_address).setText(address.area.replace("/", "") + address.address)
        } else {
            findViewById<LinearLayout>(R.id.rly_address_yes).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.rly_address_no).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Sets the horizontal list and adds two decorations: a transparent 10 dp spacing and a
     * drawable divider from shape_item_ge.
     */
    private fun initView() {
        val layoutManager =
            FullyLinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        layoutManager.isSmoothScrollbarEnabled = true
        findViewById<EmptyRecyclerView>(R.id.rv_content).layoutManager = layoutManager
        findViewById<EmptyRecyclerView>(R.id.rv_content).adapter = adapter


        findViewById<EmptyRecyclerView>(R.id.rv_content).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext).color(Color.TRANSPARENT).space(
                Dp2PxUtil.dip2px(mContext, 10f)
            ).build()
        )
        //添加分割线
        val dividerItemDecoration_gridview =
            SpaceItemDecoration_gridview(mContext, LinearLayoutManager.HORIZONTAL, 7)

        val dividerHorizontal = ContextCompat.getDrawable(mContext, R.drawable.shape_item_ge)
        dividerItemDecoration_gridview.setDrawable(dividerHorizontal!!)
        findViewById<EmptyRecyclerView>(R.id.rv_content).addItemDecoration(
            dividerItemDecoration_gridview
        )

        adapter.setOnItemClickListener(object : OnItemClickListener2 {
            override fun onItemClick(view: View, position: Int) {

            }

            override fun onItemLongClick(view: View, position: Int) {

            }
        })

    }

    /**
     * Opens the goods detail list with the current adapter rows.
     */
    fun onClickGoGoods(view: View) {

        SubmitOrderGoodsActivity.startThis(this, adapter!!.getDataRange() as ArrayList<ShoppingCar>)
    }

    /**
     * The popup is anchored to the title view; choosing an option replaces current_type_send,
     * which both submit paths read.
     */
    fun onClickChoodsSendType(view: View) {
        PopChooseShow.showPop(
            this,
            findViewById(R.id.tv_title),
            "请选择配送方式",
            types_send,
            object : OnPopChooseListener {
                override fun onItemClick(
                    data: PopChooseBean,
                    position: Int
                ) {
                    current_type_send = data
                    findViewById<TextView>(R.id.tv_send_type).text =
                        current_type_send?.name ?: ""
                }
            })
    }

    /**
     * The invoice screen is opened with "order" under code_PiaoType; its result sets invoice in
     * onActivityResult.
     */
    fun onClickChoodsPiaoType(view: View) {
        launchActivityForLoginAndResult(
            InvoiceAllActivity::class.java, "order", code_PiaoType
        )
    }

    /**
     * Checks run in order: goods data must exist, then an address must be chosen; only then does
     * it branch into the cart or single-goods order.
     */
    fun onClickSubmit(view: View) {
        if (data_goods == null && data_car == null) {
            return
        }

        if (TextUtils.isEmpty(address_id)) {
            showToast(getString(R.string.app_text_choose_address_please))
            return
        }

        if (isCar) {
            run {
                var cart_ids = ""
                if (data_car != null) {
                    for (data in data_car!!) {
                        cart_ids += data.id + ","
                    }
                }
                // Drops the trailing comma of the joined cart ids, e.g. "a,b," becomes "a,b"; an
                // empty cart gives "".
                if (cart_ids.length > 0) {
                    cart_ids = cart_ids.substring(0, cart_ids.length - 1)
                }
                submitCar(address_id, cart_ids)
            }
        } else {
            submitGoods(address_id)
        }
    }

    /**
     * Only RESULT_OK is handled; for the address code only setAddress runs, so the price fields
     * are not requested again here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            if (requestCode == code_choose_address) {
                if (data != null) {
                    val address = data.getSerializableExtra("address") as Address
                    setAddress(address)
                }
            } else if (requestCode == code_pay) {
                setResult(RESULT_OK)
                finish()
            } else if (requestCode == code_PiaoType) {
                if (data != null) {
                    invoice = data.getSerializableExtra("data") as InvoiceAll
                    findViewById<TextView>(R.id.tv_piao_type).text =
                        (invoice?.company
                            ?: "") + "(" + (invoice?.invoice_type_text ?: "") + ")"
                }
            }
        }
    }

    /**
     * Creates a cart order from the selected address, the joined cart ids, the optional invoice
     * and delivery ids ("" when none is chosen) and the trimmed note from et_content.
     */
    private fun submitCar(address_id: String, cart_ids: String) {
        val orderModel = OrderModel()
        val goodsSubmit = orderModel.createCarOrder(
            address_id,
            cart_ids, invoice?.id
                ?: "", current_type_send?.id ?: "",
            findViewById<EditText>(R.id.et_content).text.toString().trim()
        )
        // A true return from the create call ends here, before the loading dialog or callback, so
        // the user gets no response.
        if (goodsSubmit) {
            return
        }

        showLoadingDialog()

        // Success parses PayInfo and opens PayActivity under code_pay; failure only closes the
        // loading dialog.
        orderModel.getResult(object : ApiInterface {
            override fun onSuccess(response: ResponseBean) {
                dismissLoadingDialog()
                val payInfo = GsonUtil.instance
                    .fromJson(response.data, PayInfo::class.java)
                PayActivity.startThis(this@SubmitOrderActivity, payInfo, false, code_pay)

            }

            override fun onFailed(response: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Same flow as submitCar, but sends the product id, number and order_type with the seckill and
     * group ids, which stay "" for an ordinary purchase.
     */
    private fun submitGoods(address_id: String) {
        var order_type = if (goods_type == AppCache.goods_type_ordinary) {
            "common"
        } else if (goods_type == AppCache.goods_type_kill) {
            "seckill"
        } else if (goods_type == AppCache.goods_type_group) {
            "group"
        } else {
            ""
        }


        val orderModel = OrderModel()
        val goodsSubmit = orderModel.createGoodsOrder(
            data_goods!!.id, address_id,
            number,
            order_type, seckill_id, order_group_id, invoice?.id
                ?: "", current_type_send?.id ?: "",
            findViewById<EditText>(R.id.et_content).text.toString().trim()
        )

        // A true return from the create call ends here, before the loading dialog or callback.
        if (goodsSubmit) {
            return
        }

        showLoadingDialog()

        orderModel.getResult(object : ApiInterface {
            override fun onSuccess(response: ResponseBean) {
                dismissLoadingDialog()
                val payInfo = GsonUtil.instance
                    .fromJson(response.data, PayInfo::class.java)
                PayActivity.startThis(this@SubmitOrderActivity, payInfo, false, code_pay)

            }

            override fun onFailed(response: ResponseBean) {
                dismissLoadingDialog()
            }
        })

    }
}
