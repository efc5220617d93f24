/*
 * A shopping cart screen that loads the cart from ShoppingCarModel into ShoppingCarGoodsAdapter,
 * works out which rows are checked, shows the checked total, and lets the user change quantities,
 * delete rows, move rows to collection or settle the checked rows. The checked ids are kept
 * locally through SPUtils under the key car_ids, so checks survive reloads. Each check is restored
 * in getData, updated by chooseGoods or by setAllMoney(true), and cleared when the cart is empty.
 * Every server action follows the same order on the shared model: a setup call (changeShoppingCar,
 * deleteShoppingCar, collectionGoods and so on), then getResult with a callback. The list field
 * data and the adapter rows are indexed by the same position.
 */
package com.brasato.jinhuiaimall.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.brasato.cons.base.BaseActivity
import com.brasato.cons.base.BasicActivity
import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.Dp2PxUtil
import com.brasato.cons.utils.FloatUtil
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.SPUtils
import com.brasato.cons.utils.StringUtil
import com.brasato.cons.utils.alertDialog.DefaultPopUtil
import com.brasato.cons.utils.alertDialog.OnAlertDialogListener
import com.brasato.cons.view.Recycler.EmptyRecyclerView
import com.brasato.cons.view.Recycler.FullyLinearLayoutManager
import com.brasato.cons.view.Recycler.divider.HorizontalDividerItemDecoration
import com.brasato.cons.view.SwipeItemLayout
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.activity.GoodsDetailActivity
import com.brasato.jinhuiaimall.activity.MainActivity
import com.brasato.jinhuiaimall.activity.SubmitOrderActivity
import com.brasato.jinhuiaimall.adapter.ShoppingCarGoodsAdapter
import com.brasato.jinhuiaimall.base.BaseFragment2
import com.brasato.jinhuiaimall.entity.ShoppingCar
import com.brasato.jinhuiaimall.interfaces.OnShoppingCarListener
import com.brasato.jinhuiaimall.model.ShoppingCarModel

class HomeCarFragment : BaseFragment2() {

    override fun needNoImmersion(): Boolean {
        return true
    }

    /**
     * Returns the status bar placeholder from the layout, or null while the fragment has no view
     * yet.
     */
    override fun immersionStatusBarView(): View? {
        return view?.findViewById(R.id.view_statusBar_car)
    }

    /**
     * True while the manage panel (lly_manager) is showing. Only the tv_right click flips it; the
     * success paths that hide the panel leave it unchanged.
     */
    var isManager: Boolean = false

    private var spUtils: SPUtils? = null

    /**
     * Request code given to SubmitOrderActivity and matched in onActivityResult to reload the
     * cart.
     */
    val code_submit_order = 101

    /**
     * Refilled from data on each successful load. The click callbacks index it by the same
     * position as data, so both must hold the same rows in the same order.
     */
    var adapter = ShoppingCarGoodsAdapter()
    /**
     * One model instance is reused for every request.
     */
    val model = ShoppingCarModel()

    /**
     * Sets up the header before wiring listeners and the list. The tv_right text set here is the
     * one the manage toggle swaps back and forth.
     */
    override fun init() {
        view?.findViewById<TextView>(R.id.tv_title)?.text =
            getString(R.string.app_home_car)

        // The manage toggle opens lly_manager (delete checked rows, move them to favourites).
        view?.findViewById<TextView>(R.id.tv_right)?.visibility =
            View.VISIBLE
        view?.findViewById<TextView>(R.id.tv_right)?.text =
            getString(R.string.app_text_car_manager)

        view?.findViewById<ImageView>(R.id.tv_delete_all)?.visibility =
            View.VISIBLE

        // Must exist before any load or check change. Every later use goes through a safe call, so
        // a null store only skips reading and saving ids.
        spUtils = SPUtils(activity, spName)

        initListener()
        initView()
    }

    /**
     * With hide/show tab switching, onResume does not run when the tab comes back, so the cart is
     * refreshed here too. When logged out, the list is emptied instead of requested.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (AppCache.isLogin) {
                getData(false)
            } else {
                adapter.clear()
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Applies the same refresh on resume as on unhide, so returning from another activity also
     * reloads the cart.
     */
    override fun onResume() {
        super.onResume()
        if (AppCache.isLogin) {
            getData(false)
        } else {
            adapter.clear()
            adapter.notifyDataSetChanged()
        }
    }

    private fun initListener() {
        // Swaps between the shopping panel (total and settle) and the manage panel, then flips
        // isManager to match.
        view?.findViewById<TextView>(R.id.tv_right)?.setOnClickListener(View.OnClickListener {
            if (isManager) {
                view?.findViewById<LinearLayout>(R.id.lly_manager)?.visibility =
                    View.GONE
                view?.findViewById<LinearLayout>(R.id.lly_shopping)?.visibility =
                    View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_right)?.text =
                    getString(R.string.app_text_car_manager)
            } else {
                view?.findViewById<LinearLayout>(R.id.lly_manager)?.visibility =
                    View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.lly_shopping)?.visibility =
                    View.GONE
                view?.findViewById<TextView>(R.id.tv_right)?.text =
                    getString(R.string.app_text_car_cancel)
            }
            isManager = !isManager
        })

        // Builds a comma-joined list of every row's id, checked or not, for example "5,9". It is
        // used only to tell an empty cart from a filled one, because the delete-all request itself
        // takes no ids.
        view?.findViewById<ImageView>(R.id.tv_delete_all)?.setOnClickListener(android.view.View.OnClickListener {
            var cart_ids = ""
            for (goods in data) {
                if ("" == cart_ids) {
                    cart_ids = goods.id
                } else {
                    cart_ids = cart_ids + "," + goods.id
                }
            }

            if ("" != cart_ids) {
                showDeleteShoppingCarAllPop(cart_ids)
            } else {
                showToast("购物车是空的")
            }

        })


        // The new state for all rows is the opposite of the choose-all icon. With 3 rows and 2
        // checked, the icon is unselected, so all 3 become checked. setAllMoney(true) then
        // recomputes the icon and saves the checked ids.
        view?.findViewById<LinearLayout>(R.id.lly_choose_all)?.setOnClickListener(View.OnClickListener {
            if (data.isNotEmpty()) {
                for (data in data) {
                    data.isChoose = !view?.findViewById<ImageView>(R.id.iv_choose_all)!!.isSelected
                }
                adapter.notifyDataSetChanged()
                setAllMoney(true)
            }
        })

        // Opens settlement only when at least one row is checked.
        view?.findViewById<TextView>(R.id.btn_ok)?.setOnClickListener(View.OnClickListener {
            var isChooseCount = 0
            for (goods in data) {
                if (goods.isChoose) {
                    isChooseCount++
                }
            }
            if (isChooseCount > 0) {
                settlement()
            } else {
                showToast(getString(R.string.app_text_car_choose_please))
            }
        })

        // Joins the ids of the checked rows only, for example "3,7", and asks for confirmation
        // before sending them.
        view?.findViewById<TextView>(R.id.tv_collection)?.setOnClickListener(View.OnClickListener {
            var car_ids = ""
            for (goods in data) {
                if (goods.isChoose) {
                    if ("" == car_ids) {
                        car_ids = goods.id
                    } else {
                        car_ids = car_ids + "," + goods.id
                    }
                }
            }
            if ("" != car_ids) {
                collectionCarGoods(car_ids)
            } else {
                showToast(getString(R.string.app_text_car_choose_please))
            }
        })
        // Builds the same checked-id list as the collection button, but for the delete
        // confirmation.
        view?.findViewById<TextView>(R.id.tv_delete)?.setOnClickListener(View.OnClickListener {
            var car_ids = ""
            for (goods in data) {
                if (goods.isChoose) {
                    if ("" == car_ids) {
                        car_ids = goods.id
                    } else {
                        car_ids = car_ids + "," + goods.id
                    }
                }
            }
            if ("" != car_ids) {
                showDeleteShoppingCarPop(car_ids)
            } else {
                showToast(getString(R.string.app_text_car_choose_please))
            }
        })
    }

    private fun initData() {
        getData(true)
    }

    private val spName = "car"
    private val cart_ids_name = "car_ids"
    /**
     * The ids read back from the store during a load. They are used only to restore each row's
     * check.
     */
    private var cart_ids: MutableList<String> = mutableListOf()
    /**
     * Current cart rows, replaced as a whole by each successful load.
     */
    var data: MutableList<ShoppingCar> = mutableListOf()
    /**
     * Returns at once when model.getShoppingCarData() returns true. Otherwise it sends the request
     * and, on success, restores the checks. A row is checked only if its id is in the stored list.
     * With stored "3,7" and cart ids 3 and 5, only 3 is checked. When no row matches (stored "8",
     * cart 3 and 5), all ids "3,5" are saved and every row is checked. needLoading is not read.
     */
    internal fun getData(needLoading: Boolean) {
        if (model.getShoppingCarData()) {
            return
        }
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                //获取保存在本地的 购物车商品id集合
                cart_ids =
                    spUtils?.getString(cart_ids_name, "")?.split(",") as MutableList<String>
                // Past 999 stored entries the whole store is cleared. The list already read is
                // still used for this load.
                if (cart_ids.size > 999) {
                    spUtils?.clear()
                }
                //获取购物车数据
                data = GsonUtil.getObjectList(bean.data, ShoppingCar::class.java)
                if (data.isNotEmpty()) {
                    var cart_ids = ""
                    //遍历购物车数据 如果购物车商品的id在保存的id集合中有 那么将该商品勾选坐下一步
                    for (goods in data) {
                        //获取当前的购物车id
                        val id = goods.id
                        //获取本地保存的id集合中有无与之相同的id值 如果有就赋值为当前id值 如果没有则为null
                        val apply = this@HomeCarFragment.cart_ids.firstOrNull { it == id }
                        //如果为当前id 则为被勾选状态 否则为没有勾选状态
                        goods.isChoose = id == apply
                        //如果cart_ids为空字符串 那么将id赋值给他 否则在其后拼下一个id
                        if ("" == cart_ids) {
                            cart_ids = goods.id
                        } else {
                            cart_ids = cart_ids + "," + goods.id
                        }
                    }
                    //获取第一个被勾选的商品
                    val apply = data.firstOrNull { it.isChoose }
                    if (apply == null) {
                        //如果没有勾选 就将全部商品id 保存在本地 在遍历数据 将他们全部设置为勾选状态
                        spUtils?.putString(cart_ids_name, cart_ids)
                        for (goods in data) {
                            goods.isChoose = true
                        }
                    }


                } else {
                    // An empty cart drops the stored ids, so the next filled cart starts with
                    // every row checked.
                    spUtils?.clear()
                }
                // Saves nothing here, so the store is changed during a load only in the branch
                // where every row is checked.
                adapter.clear()
                adapter.addDataRange(data)
                setAllMoney(false)
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Sets up the cart list. It adds a swipe-to-reveal touch handler, turns off change animations
     * so notifyItemChanged redraws a row without a fade, and sets the empty-state view, a
     * transparent 10dp gap between rows and a layout manager that scrolls vertically.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initView() {
        view?.findViewById<EmptyRecyclerView>(R.id.rv_content_car)
            ?.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(getMContext()))
        (view?.findViewById<EmptyRecyclerView>(R.id.rv_content_car)
            ?.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        (requireView().findViewById<EmptyRecyclerView>(R.id.rv_content_car))
            .setEmptyView(
                view?.findViewById(R.id.rly_erv_empty_car)
            )
        view?.findViewById<EmptyRecyclerView>(R.id.rv_content_car)
            ?.setEmptyImg(R.mipmap.ic_default_no_content)
        view?.findViewById<EmptyRecyclerView>(R.id.rv_content_car)
            ?.setEmptyText(getString(R.string.app_no_content))
        view?.findViewById<EmptyRecyclerView>(R.id.rv_content_car)
            ?.setAdapter(adapter)
        view?.findViewById<EmptyRecyclerView>(R.id.rv_content_car)?.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(getMContext())
                .color(Color.TRANSPARENT)
                .space(Dp2PxUtil.dip2px(getMContext(), 10f))
                .build()
        )
        view?.findViewById<EmptyRecyclerView>(R.id.rv_content_car)
            ?.setLayoutManager(object : FullyLinearLayoutManager(getMContext()) {
                override fun canScrollVertically(): Boolean {
                    return true
                }
            })

        // Maps each row action to a fragment method using the row position. Delete opens the same
        // confirmation as the batch delete, with a single id.
        adapter.setOnItemClickListener(object : OnShoppingCarListener {
            override fun choose(view: View, position: Int, isChoose: Boolean) {
                chooseGoods(position, isChoose)
            }

            override fun add(iv_add: ImageView, iv_sub: ImageView, tv_number: TextView, position: Int) {
                changeGoodsNmuber(iv_add, iv_sub, tv_number, position, true)
            }

            override fun sub(iv_add: ImageView, iv_sub: ImageView, tv_number: TextView, position: Int) {
                changeGoodsNmuber(iv_add, iv_sub, tv_number, position, false)
            }

            override fun delete(view: View, position: Int) {
                showDeleteShoppingCarPop(adapter.getDataRange()[position]?.id!!)
            }

            override fun detail(view: View, position: Int) {
                GoodsDetailActivity.startThis(
                    activity as BasicActivity,
                    adapter.getDataRange()[position]?.product_id!!,
                    AppCache.goods_type_ordinary
                )
            }
        })
    }

    /**
     * Updates the stored string in place instead of rebuilding it from data. Checking id 5 with
     * stored "3" gives "3,5", and with stored "" gives ",5"; the empty first entry matches no cart
     * id. Unchecking removes every copy of the id, so "3,5" becomes "5". setAllMoney runs without
     * saving because the store is already updated.
     */
    private fun chooseGoods(position: Int, isChoose: Boolean) {
        data[position].isChoose = isChoose
        val value = spUtils?.getString(cart_ids_name, "")
        val value2 = if (isChoose) {
            "$value," + data[position].id
        } else {
            value?.split(",")?.filter { it != data[position].id }?.joinToString(",")
        }
        spUtils?.putString(cart_ids_name, value2)
        adapter.notifyItemChanged(position)
        setAllMoney(false)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun changeGoodsNmuber(
        iv_add: ImageView,
        iv_sub: ImageView,
        tv_number: TextView,
        position: Int,
        isAdd: Boolean
    ) {
        // Quantity changes by step: mid_sized_package unless is_packs is 1, in which case 1, and
        // any value of 0 or less is raised to 1. Example: step 6, count 6, stock 20. Adding gives
        // 12; subtracting leaves 6, because a decrease needs count > step. The view and total
        // change first, and the server is told afterwards.
        val goods: ShoppingCar = data[position]
        var count: Int = goods.count
        val oldCount: Int = count
        val stock: Int = goods.stock
        var step: Int = if (goods.is_packs != 1) {
            goods.mid_sized_package
        } else {
            1
        }
        if (step <= 0) {
            step = 1
        }
        if (isAdd) {
            if (count < stock) {
                count += step
                // The add icon stays selected until the count equals stock exactly.
                iv_add.isSelected = count != stock
                goods.count = count
                tv_number.text = count.toString()
                setAllMoney(false)
            } else {
                iv_add.isSelected = false
            }
            iv_sub.isSelected = count > 1
        } else {
            if (count > step) {
                count -= step
                iv_sub.isSelected = count != 1
                goods.count = count
                tv_number.text = count.toString()
                setAllMoney(false)
            } else {
                iv_sub.isSelected = false
            }
            iv_add.isSelected = count < stock
        }
        // Sent even when the count did not change. The flag is true only for an increase that
        // really happened, so a failed request rolls back only real increases.
        editNum(goods, goods.product_id, goods.count, isAdd && count != oldCount, position)
    }

    @SuppressLint("SetTextI18n")
    internal fun setAllMoney(needSave: Boolean) {
        var money = 0f
        var cart_ids = ""
        var selectCount = 0
        for (goods in data) {
            if (goods.isChoose) {
                money += FloatUtil.mul(goods.price, goods.count.toFloat())
                selectCount++
                if ("" == cart_ids) {
                    cart_ids = goods.id
                } else {
                    cart_ids = cart_ids + "," + goods.id
                }
            }
        }

        view?.findViewById<TextView>(R.id.tv_all_money)?.text =
            StringUtil.doubleto2(money)
        view?.findViewById<ImageView>(R.id.iv_choose_all)?.isSelected =
            selectCount == data.size && data.size != 0
        view?.findViewById<TextView>(R.id.btn_ok)?.text =
            getString(R.string.app_text_car_choose_settlement)
        if (needSave) {
            spUtils?.putString(cart_ids_name, cart_ids)
        }
    }

    /**
     * Sends the new count for product id s. On success it asks the host, cast to MainActivity, to
     * refresh the cart count. On failure after an increase, it subtracts the same step that
     * changeGoodsNmuber added. A failed decrease is only redrawn, keeping the lowered count.
     */
    private fun editNum(goods: ShoppingCar, s: String?, num: Int, isAdd: Boolean, position: Int) {
        model.changeShoppingCar(s, num)
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                Log.i("TAG", "----编辑购物车数量成功----$num")
                (activity as MainActivity).getShoppingCarNum()
            }

            override fun onFailed(bean: ResponseBean) {
                if (isAdd) {
                    val step: Int = if (goods.is_packs != 1) {
                        goods.mid_sized_package.coerceAtLeast(1)
                    } else {
                        1
                    }
                    data[position].count = data[position].count - step
                }
                adapter.notifyDataSetChanged()
                setAllMoney(false)
            }
        })
    }

    /**
     * Confirms, then deletes cart_id, which is one id from a swipe or a comma list from the manage
     * panel. On success the loading dialog stays open until getData's callback closes it. The
     * success path also shows the shopping panel again and refreshes the host's cart count.
     */
    private fun showDeleteShoppingCarPop(cart_id: String) {
        DefaultPopUtil.showPop(
            activity as BasicActivity,
            requireView().findViewById(R.id.tv_all_money),
            getString(R.string.app_text_car_choose_delete_goods),
            object : OnAlertDialogListener {
                @SuppressLint("SetTextI18n")
                override fun onConfirm() {
                    model.deleteShoppingCar(cart_id)
                    showLoadingDialog()
                    model.getResult(object : ApiInterface {
                        override fun onSuccess(bean: ResponseBean) {
                            showToast(getString(R.string.app_text_car_choose_delete_goods_successful))
                            getData(false)
                            view?.findViewById<LinearLayout>(R.id.lly_manager)?.visibility =
                                View.GONE
                            view?.findViewById<LinearLayout>(R.id.lly_shopping)?.visibility =
                                View.VISIBLE
                            view?.findViewById<TextView>(R.id.tv_right)?.text =
                                getString(R.string.app_text_car_manager)
                            (activity as MainActivity).getShoppingCarNum()
                        }

                        override fun onFailed(bean: ResponseBean) {
                            dismissLoadingDialog()
                        }
                    })
                }
            })
    }

    /**
     * Same flow as the single delete, but the request is deleteShoppingCarAll with no ids. The
     * cart_ids argument only decided whether this popup opens.
     */
    private fun showDeleteShoppingCarAllPop(cart_ids: String) {
        DefaultPopUtil.showPop(
            activity as BasicActivity,
            requireView().findViewById(R.id.tv_all_money),
            getString(R.string.app_text_car_choose_delete_all),
            object : OnAlertDialogListener {
                @SuppressLint("SetTextI18n")
                override fun onConfirm() {
                    model.deleteShoppingCarAll()
                    showLoadingDialog()
                    model.getResult(object : ApiInterface {
                        override fun onSuccess(bean: ResponseBean) {
                            showToast(getString(R.string.app_text_car_choose_delete_all_successful))
                            getData(false)
                            view?.findViewById<LinearLayout>(R.id.lly_manager)?.visibility =
                                View.GONE
                            view?.findViewById<LinearLayout>(R.id.lly_shopping)?.visibility =
                                View.VISIBLE
                            view?.findViewById<TextView>(R.id.tv_right)?.text =
                                getString(R.string.app_text_car_manager)
                            (activity as MainActivity).getShoppingCarNum()
                        }

                        override fun onFailed(bean: ResponseBean) {
                            dismissLoadingDialog()
                        }
                    })
                }
            })
    }

    /**
     * Sends the checked ids to model.collectionGoods after confirmation. On success it reloads the
     * cart and restores the shopping panel, but unlike the delete paths it does not refresh the
     * host's cart count.
     */
    private fun collectionCarGoods(ids: String) {
        DefaultPopUtil.showPop(
            activity as BasicActivity,
            requireView().findViewById(R.id.tv_all_money),
            getString(R.string.app_text_car_choose_collection_all),
            object : OnAlertDialogListener {
                override fun onConfirm() {
                    model.collectionGoods(ids)
                    showLoadingDialog()
                    model.getResult(object : ApiInterface {
                        override fun onSuccess(bean: ResponseBean) {
                            showToast(getString(R.string.app_text_car_choose_collection_successful))
                            getData(false)
                            view?.findViewById<LinearLayout>(R.id.lly_manager)?.visibility =
                                View.GONE
                            view?.findViewById<LinearLayout>(R.id.lly_shopping)?.visibility =
                                View.VISIBLE
                            view?.findViewById<TextView>(R.id.tv_right)?.text =
                                getString(R.string.app_text_car_manager)
                        }

                        override fun onFailed(bean: ResponseBean) {
                            dismissLoadingDialog()
                        }
                    })
                }
            })
    }

    /**
     * Copies the checked rows, in list order, into an ArrayList and starts SubmitOrderActivity for
     * a result with code_submit_order.
     */
    private fun settlement() {
        val orderData: ArrayList<ShoppingCar> = ArrayList()
        for (goods in data) {
            if (goods.isChoose) {
                orderData.add(goods)
            }
        }
        SubmitOrderActivity.startThis(
            this,
            activity as BaseActivity,
            true,
            orderData,
            code_submit_order
        )
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only for RESULT_OK on the settlement request code, so the cart matches the
        // server after an order.
        if (resultCode == Activity.RESULT_OK && requestCode == code_submit_order) {
            getData(false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_car
    }

}
