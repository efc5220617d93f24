/*
 * Runs a store application form. In new mode it starts from an empty StoreData and loads the
 * business-scope options. In edit mode it fetches the store by its id, fills the inputs, loads the
 * scope options and shows the existing pictures and expiry dates. The chosen store type drives
 * showView, which swaps the visible licence sections and, in onClickSubmit, decides which pictures
 * are required. Each picture is picked through ImgSelUtil, previewed with Glide and uploaded with
 * the Qiniu UploadManager, whose callback writes the returned key into the shared data object.
 * onClickSubmit reads the inputs, checks them in order and hands everything to
 * StoreInModel.storeIn, finishing with RESULT_OK on success.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.brasato.cons.cache.AppCache
import com.brasato.cons.entity.Store
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.GsonUtil
import com.brasato.cons.utils.ImgSelUtil
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.utils.glide.GlideUtils
import com.brasato.cons.utils.popChoose.OnPopChooseListener
import com.brasato.cons.utils.popChoose.PopChooseBean
import com.brasato.cons.utils.popChoose.PopChooseShow
import com.brasato.cons.view.flow.FlowLayout
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.MapAddress
import com.brasato.jinhuiaimall.entity.StoreData
import com.brasato.jinhuiaimall.entity.StoreOption
import com.brasato.jinhuiaimall.model.StoreInModel
import com.brasato.jinhuiaimall.utils.qiniuyun.QiNiuUtil
import com.qiniu.android.storage.UploadManager
import java.io.File
import java.io.Serializable
import org.json.JSONObject

class StoreInActivity : BaseActivity2() {

    companion object {
        /**
         * Starts the form for a result under code. When isEdit is true, the store is passed as the
         * "data" extra and must be non-null, because init casts that extra to Store without a null
         * check. In new mode the store argument is ignored.
         */
        fun startThis(activity: Activity, isEdit: Boolean, store: Store?, code: Int) {

            val intent = Intent(activity, StoreInActivity::class.java).apply {
                putExtra("isEdit", isEdit)
                if (isEdit) {
                    putExtra("data", store as Serializable?)
                }
            }
            activity.startActivityForResult(intent, code)
        }
    }

    /**
     * Read from the intent in init. When true, the form is filled from an existing store fetched
     * by getData instead of starting from an empty StoreData.
     */
    var isEdit = false
    /**
     * Shared model for loading and submitting: getData and submitCertification both call a request
     * on it and then register their callback with getResult.
     */
    val model = StoreInModel()

    override fun getLayoutId(): Int {
        return R.layout.activity_store_in
    }


    override fun needImmersion(): Boolean {
        return true
    }

    override fun immersionStatusBarView(): View? {
        return findViewById(R.id.view_statusBar)
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.app_text_store_in)
        // The pictures upload with AppCache.qiniuToken; not every way in fetches it first.
        if (AppCache.qiniuToken.isEmpty()) QiNiuUtil.getQiniuToken(null)
        // Order matters here: the first entry becomes the default type for a new store, and these
        // ids are the values that showView and onClickSubmit compare against.
        types.clear()
        types.add(PopChooseBean("shop", "药房"))
        types.add(PopChooseBean("company", "连锁公司"))
        types.add(PopChooseBean("clinic", "诊所"))
        types.add(PopChooseBean("clinic_room", "卫生室"))
        types.add(PopChooseBean("station", "卫生服务站"))

        // Edit mode leaves data and current_type null until getData succeeds. The showView call
        // below therefore first shows the non-shop sections, because a null type falls into its
        // else branch.
        isEdit = intent.getBooleanExtra("isEdit", false)
        if (isEdit) {
            val store = intent.getSerializableExtra("data") as Store
            // With a null id nothing is fetched and the scope options are never loaded, so data
            // stays null and every tap on submit returns at once.
            if (store.id != null) {
                getData(store.id!!)
            }
        } else {
            // A fresh StoreData gives the upload callbacks an object to store their keys on before
            // any submit.
            data = StoreData()
            current_type = types[0]
            getStoreOption()
        }

        showView()

    }


    /**
     * 获取经营范围
     */
    private fun getStoreOption() {
        // A separate instance from the model field, so this request and its getResult callback are
        // registered apart from the getData and submit requests.
        val model = StoreInModel()
        model.getStoreOption()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                // The option list is read from the data JSON under the key AppCache.lists. A
                // missing key yields an empty list, which onClickForChooseScope reports with a
                // toast.
                data_storeOption = GsonUtil.getObjectList(
                    JSONObject(bean.data).optString(AppCache.lists, "[]"),
                    StoreOption::class.java
                )

                // 显示已选数据
                if (data != null) {
                    var str = ""
                    // range_ids is split on commas and each id matched against range_id. For
                    // example "3,7" marks options 3 and 7 and shows "name3 name7 "; a single id
                    // marks its one option.
                    if (!data!!.range_ids.isNullOrEmpty()) {
                        val ids = data!!.range_ids!!.split(",")
                        for (item in ids) {
                            for (opt in data_storeOption) {
                                if (item == opt.range_id) {
                                    opt.isChoose = true
                                    str += opt.range_name + " "
                                }
                            }
                        }
                    } else {
                        // A null or empty range_ids leaves tv_scope empty, which is the case for a
                        // new store.
                        str = (data!!.range_ids ?: "")
                    }

                    // Written only when data is non-null; in edit mode that holds because getData
                    // calls this method after parsing the record.
                    findViewById<TextView>(R.id.tv_scope).text = str
                }
            }

            // On failure data_storeOption keeps its previous contents, empty on first load, so the
            // scope popup only shows a toast.
            override fun onFailed(bean: ResponseBean) {
            }
        })
    }

    /**
     * Fetches one store and fills the form. If getStoreIn returns true, the method returns before
     * the loading dialog appears and before any callback is registered.
     */
    private fun getData(id: String) {
        if (model.getStoreIn(id)) {
            return
        }

        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                // From here on, upload callbacks write their keys into this parsed object, and
                // onClickSubmit checks the image fields on it.
                data = GsonUtil.instance
                    .fromJson(bean.data, StoreData::class.java)

                if (data != null) {

                    // -- 公工:联系人
                    findViewById<EditText>(R.id.et_tel_name).setText(data!!.contacts ?: "")
                    findViewById<EditText>(R.id.et_tel_phone).setText(data!!.contactPhone ?: "")

                    // Called only after data is set, so the range_ids parse in getStoreOption sees
                    // the loaded ids and marks those options chosen.
                    getStoreOption()

                    // -- 公工:类型
                    if (data!!.type == "shop") {
                        current_type = PopChooseBean("shop", "药房")

                    } else if (data!!.type == "company") {
                        current_type = PopChooseBean("company", "连锁公司")

                    } else if (data!!.type == "clinic") {
                        current_type = PopChooseBean("clinic", "诊所")

                    } else if (data!!.type == "clinic_room") {
                        current_type = PopChooseBean("clinic_room", "卫生室")

                    } else if (data!!.type == "station") {
                        current_type = PopChooseBean("station", "卫生服务站")
                    }

                    showView()
                    findViewById<TextView>(R.id.tv_store_type).text = current_type?.name

                    // -- 公工:店面信息
                    findViewById<EditText>(R.id.et_name).setText(data!!.name)
                    // Province, city and county are joined with no separator here, while a map
                    // pick in onActivityResult joins them with spaces.
                    findViewById<TextView>(R.id.tv_address).text =
                        data!!.province + data!!.city + data!!.county
                    findViewById<EditText>(R.id.et_address_detail).setText(data!!.address)
                    findViewById<EditText>(R.id.et_content).setText(data!!.remark)

                    // Rebuilds map_address from the record, so a submit without a new map pick
                    // still sends the stored region and coordinates.
                    map_address = MapAddress(
                        data!!.province, data!!.city, data!!.county,
                        "", "", data!!.address, data!!.latitude, data!!.longitude
                    )

                    // -- 公工,图片显示
                    GlideUtils.getInstance().loadImage(
                        findViewById(R.id.iv_img_mentouzhao),
                        data!!.image_prev,
                        AppCache.normal, mContext
                    )
                    // This call and its neighbours show the existing pictures from the *_prev
                    // fields. The upload keys that onClickSubmit checks are the separate fields
                    // without that suffix.
                    GlideUtils.getInstance().loadImage(
                        findViewById(R.id.iv_img_yyzz),
                        data!!.licence_image_prev,
                        AppCache.normal, mContext
                    )
                    GlideUtils.getInstance().loadImage(
                        findViewById(R.id.iv_img_sqwts),
                        data!!.entrust_image_prev,
                        AppCache.normal, mContext
                    )
                    GlideUtils.getInstance().loadImage(
                        findViewById(R.id.iv_sfz_bom),
                        data!!.id_card_back_image_prev,
                        AppCache.normal, mContext
                    )
                    GlideUtils.getInstance().loadImage(
                        findViewById(R.id.iv_sfz_top),
                        data!!.id_card_before_image_prev,
                        AppCache.normal, mContext
                    )
                    GlideUtils.getInstance().loadImage(
                        findViewById(R.id.iv_img_ypjyxkz),
                        data!!.medicine_image_prev,
                        AppCache.normal, mContext
                    )
                    GlideUtils.getInstance().loadImage(
                        findViewById(R.id.iv_img_spjyxkz),
                        data!!.food_image_prev,
                        AppCache.normal, mContext
                    )
                    GlideUtils.getInstance().loadImage(
                        findViewById(R.id.iv_img_khxkz),
                        data!!.open_image_prev,
                        AppCache.normal, mContext
                    )
                    GlideUtils.getInstance().loadImage(
                        findViewById(R.id.iv_img_dierlei),
                        data!!.second_image_prev,
                        AppCache.normal, mContext
                    )
                    GlideUtils.getInstance().loadImage(
                        findViewById(R.id.iv_yiliaoxkz),
                        data!!.certificate_image_prev,
                        AppCache.normal, mContext
                    )
                    GlideUtils.getInstance().loadImage(
                        findViewById(R.id.iv_img_muyingxkz),
                        data!!.baby_image_prev,
                        AppCache.normal, mContext
                    )


                    // -- 公工:资质到期时间
                    if (data?.licence_date.isNullOrEmpty()) {
                        // Each expiry label in this block is hidden when its date is null or
                        // empty, and otherwise becomes visible with the date after the fixed
                        // prefix.
                        findViewById<TextView>(R.id.tv_time_yyzz).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_time_yyzz).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_time_yyzz).text =
                            "到期时间:${data?.licence_date}"
                    }
                    if (data?.certificate_date.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_time_yiliaoxkz).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_time_yiliaoxkz).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_time_yiliaoxkz).text =
                            "到期时间:${data?.certificate_date}"
                    }
                    if (data?.id_card_date.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_time_sfz_top).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_time_sfz_top).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_time_sfz_top).text =
                            "到期时间:${data?.id_card_date}"
                    }
                    if (data?.id_card_date.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_time_sfz_bom).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_time_sfz_bom).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_time_sfz_bom).text =
                            "到期时间:${data?.id_card_date}"
                    }
                    if (data?.entrust_date.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_time_sqwts).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_time_sqwts).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_time_sqwts).text =
                            "到期时间:${data?.entrust_date}"
                    }
                    if (data?.baby_date.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_time_muyingxkz).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_time_muyingxkz).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_time_muyingxkz).text =
                            "到期时间:${data?.baby_date}"
                    }
                    if (data?.medicine_date.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_time_ypjyxkz).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_time_ypjyxkz).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_time_ypjyxkz).text =
                            "到期时间:${data?.medicine_date}"
                    }
                    if (data?.food_date.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_time_spjyxkz).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_time_spjyxkz).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_time_spjyxkz).text =
                            "到期时间:${data?.food_date}"
                    }
                    if (data?.second_date.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_time_dierlei).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_time_dierlei).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_time_dierlei).text =
                            "到期时间:${data?.second_date}"
                    }
                    if (data?.open_date.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_time_khxkz).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_time_khxkz).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_time_khxkz).text =
                            "到期时间:${data?.open_date}"
                    }
                }
            }

            // On failure only the dialog closes; the form stays empty and data stays null, so
            // submit does nothing.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Entries for the type popup, filled in init before any choice is made.
     */
    var types = mutableListOf<PopChooseBean>()
    /**
     * Picking an entry replaces current_type and reruns showView, so the licence sections follow
     * the choice at once. Keys already uploaded stay on data.
     */
    fun onClickForChooseType(view: View) {
        PopChooseShow.showPop(
            this, findViewById(R.id.tv_store_type), "请选择类型",
            types, object : OnPopChooseListener {
                override fun onItemClick(data: PopChooseBean, position: Int) {
                    current_type = data
                    showView()
                }
            })
    }

    /**
     * Null until init picks the default or getData maps the loaded type. submitCertification
     * relies on onClickSubmit having rejected a null value.
     */
    var current_type: PopChooseBean? = null
    /**
     * Form state sent on submit, including the image keys written by the upload callbacks.
     * onClickSubmit does nothing while it is null.
     */
    var data: StoreData? = null
    /**
     * Only shop and company show the drug-licence section and the "other" section. Every other id,
     * and a null type, shows the medical-licence and baby sections instead; onClickSubmit applies
     * the same split when choosing which picture is required.
     */
    private fun showView() {
        findViewById<TextView>(R.id.tv_store_type).text = current_type?.name

        if (current_type?.id == "shop" || current_type?.id == "company") {
            findViewById<LinearLayout>(R.id.lly_type_company_ypjyxkz).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lly_room_yiliaoxkz).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lly_type_company_other).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lly_type_room_muyingxkz).visibility = View.GONE

        } else {
            findViewById<LinearLayout>(R.id.lly_type_company_ypjyxkz).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lly_room_yiliaoxkz).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lly_type_company_other).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lly_type_room_muyingxkz).visibility = View.VISIBLE
        }
    }


    /**
     * Scope options with their isChoose flags. The popup labels, the OK text and
     * submitCertification's id string all read these flags.
     */
    var data_storeOption = mutableListOf<StoreOption>()
    // -- 经营范围选择
    fun onClickForChooseScope(view: View) {
        // The list is empty until getStoreOption succeeds, so a tap before the response arrives
        // only shows a toast.
        if (data_storeOption.isNotEmpty()) {
            showOption()
        } else {
            showToast("暂无数据")
        }
    }

    // -- 经营范围多选框
    private fun showOption() {
        // Inflated without a parent because the PopupWindow hosts it.
        val popView =
            LayoutInflater.from(mContext).inflate(R.layout.layout_pop_option_choose, null)
        // Dims the activity while the popup is open. The dismiss listener restores full alpha, and
        // it runs for reset, OK and outside touches alike.
        SystemUtil.backgroundAlpha(this, 0.5f)

        val popWindow =
            PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                // Being focusable and outside-touchable, the window takes touches and the back
                // key, and a touch outside it dismisses it.
                this.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                this.isOutsideTouchable = true
                this.isFocusable = true
                this.animationStyle = R.style.animation_right
                this.showAtLocation(findViewById<View>(R.id.rly_title_), Gravity.BOTTOM, 0, 0)
                this.setOnDismissListener { SystemUtil.backgroundAlpha(this@StoreInActivity, 1f) }
            }

        val tv_pop_title = popView.findViewById<TextView>(R.id.tv_pop_title)
        val tv_reset = popView.findViewById<TextView>(R.id.tv_reset)
        val tv_ok = popView.findViewById<TextView>(R.id.tv_ok)
        val view_flow_label = popView.findViewById<FlowLayout>(R.id.view_flow_label)

        tv_pop_title.text = "经营范围"

        // -- 显示标签
        if (data_storeOption.isNotEmpty()) {
            // Labels are rebuilt from the flags each time the popup opens, so they show the
            // current selection, including ids marked by getStoreOption.
            view_flow_label.removeAllViews()
            for (item in data_storeOption) {
                setTextLabel(view_flow_label, item)
            }
        }

        // Reset clears every flag and the scope text, so onClickSubmit then stops at the scope
        // check until a new choice is confirmed with OK.
        tv_reset.setOnClickListener {
            popWindow.dismiss()

            if (data_storeOption.isNotEmpty()) {
                for (item in data_storeOption) {
                    item.isChoose = false
                }
            }

            findViewById<TextView>(R.id.tv_scope).text = ""
        }

        // OK writes the names of the flagged options, each followed by a space. For example,
        // options A and C give "A C ", which the trim in onClickSubmit shortens before the scope
        // check.
        tv_ok.setOnClickListener {
            popWindow.dismiss()

            var str = ""
            if (data_storeOption.isNotEmpty()) {
                for (item in data_storeOption) {
                    if (item.isChoose) {
                        str += item.range_name + " "
                    }
                }
            }

            findViewById<TextView>(R.id.tv_scope).text = str
        }
    }
    /**
     * Each label flips its option's flag directly, so toggles take effect even if the popup is
     * closed by an outside touch. tv_scope is rewritten only by reset or OK, while
     * submitCertification builds the ids from the flags.
     */
    private fun setTextLabel(view_flow: FlowLayout, flow: StoreOption) {
        val view_hook =
            layoutInflater.inflate(R.layout.layout_goods_label_item_choose, view_flow, false)
        val textView = view_hook.findViewById<TextView>(R.id.tv_content)

        textView.text = flow.range_name
        // The selected state starts from the flag and flips together with it on each click, which
        // keeps the label and the option in step.
        textView.isSelected = flow.isChoose
        view_flow.addView(view_hook)

        view_hook.setOnClickListener {
            flow.isChoose = !flow.isChoose
            textView.isSelected = !textView.isSelected
        }
    }



    /**
     * Trimmed copies of the inputs, taken in onClickSubmit and passed on to storeIn by
     * submitCertification.
     */
    var name: String = ""
    var content: String = ""
    var scope: String = ""
    var tel_name: String = ""
    var tel_phone: String = ""
    /**
     * Set from the loaded record in getData or from MapActivity's result, and passed to storeIn as
     * the region.
     */
    var map_address: MapAddress? = null

    /**
     * All request codes must differ from each other, because onActivityResult picks its branch by
     * comparing requestCode with each one in turn.
     */
    val code_get_map_address = 101

    // -- 图片选择
    var code_img_image = 1001
    var code_img_licence_image = 1002
    var code_img_entrust_image = 1003
    var code_img_id_card_back_image = 1004
    var code_img_id_card_before_image = 1005
    var code_img_medicine_image = 1006
    var code_img_food_image = 1007
    var code_img_open_image = 1008
    var code_img_second_image = 1009
    var code_img_certificate_image = 1010
    var code_img_baby_image = 1011

    /**
     * The chosen address comes back in onActivityResult under code_get_map_address, as a
     * MapAddress extra named "address".
     */
    fun onClickForChooseAddress(view: View) {
        launchActivityForResult(MapActivity::class.java, code_get_map_address)
    }


    fun chooseImg(view: ImageView, number: Int, code: Int) {
    }
    /**
     * The pick handlers differ only in the request code they pass. That code decides which image
     * view and which data field onActivityResult fills.
     */
    fun onClickChooseImg(view: View) {
        ImgSelUtil.getInstance().chooseImg(
            this,
            false, false, 1, code_img_image
        )
    }

    fun onClickChooseImgYYZZ(view: View) {
        ImgSelUtil.getInstance().chooseImg(
            this,
            false, false, 1, code_img_licence_image
        )
    }

    fun onClickChooseImgSQWTS(view: View) {
        ImgSelUtil.getInstance().chooseImg(
            this,
            false, false, 1, code_img_entrust_image
        )
    }

    fun onClickChooseSFZ02(view: View) {
        ImgSelUtil.getInstance().chooseImg(
            this,
            false, false, 1, code_img_id_card_back_image
        )
    }

    fun onClickChooseSFZ01(view: View) {
        ImgSelUtil.getInstance().chooseImg(
            this,
            false, false, 1, code_img_id_card_before_image
        )
    }

    fun onClickChooseImgYPJYXKZ(view: View) {
        ImgSelUtil.getInstance().chooseImg(
            this,
            false, false, 1, code_img_medicine_image
        )
    }

    fun onClickChooseImgSPJYXKZ(view: View) {
        ImgSelUtil.getInstance().chooseImg(
            this,
            false, false, 1, code_img_food_image
        )
    }

    fun onClickChooseImgKHXKZ(view: View) {
        ImgSelUtil.getInstance().chooseImg(
            this,
            false, false, 1, code_img_open_image
        )
    }

    fun onClickChooseImgDIERLEI(view: View) {
        ImgSelUtil.getInstance().chooseImg(
            this,
            false, false, 1, code_img_second_image
        )
    }

    fun onClickChooseYILIAOXKZ(view: View) {
        ImgSelUtil.getInstance().chooseImg(
            this,
            false, false, 1, code_img_certificate_image
        )
    }

    fun onClickChooseImgMUYINGXKZ(view: View) {
        ImgSelUtil.getInstance().chooseImg(
            this,
            false, false, 1, code_img_baby_image
        )
    }

    /**
     * Results are handled only for RESULT_OK with a non-null intent, so a cancelled pick leaves
     * the preview and the stored key as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {

                if (requestCode == code_get_map_address) {
                    // A null extra sets map_address to null and leaves the address views
                    // unchanged.
                    map_address = data.getParcelableExtra<MapAddress>("address")
                    if (map_address != null) {
                        findViewById<TextView>(R.id.tv_address).text =
                            "${map_address!!.province} ${map_address!!.city} ${map_address!!.county}"
                        // The detail field becomes detail, a space, then name. The user can still
                        // edit it, because submitCertification reads this field again at submit
                        // time.
                        findViewById<EditText>(R.id.et_address_detail).setText(
                            map_address!!.detail + " " + map_address!!.name
                        )
                    }
                } else if (requestCode == code_img_image) {
                    // The picker's list is read at index 0: a missing list throws at the !! and an
                    // empty one throws at the index.
                    val result = data.getStringArrayListExtra("result")
                    GlideUtils.getInstance()
                        .loadImage(
                            findViewById<ImageView>(R.id.iv_img_mentouzhao),
                            result!![0],
                            AppCache.normal, mContext
                        )

                    // The upload key is the file's name, so a path ending in /IMG_1.jpg uploads as
                    // IMG_1.jpg with the cached token. The callback stores the returned key when
                    // info reports success and an empty string otherwise; if data is null at that
                    // moment, the key is not kept. onClickSubmit does not check the image field.
                    UploadManager().put(result[0], File(result[0]).name,
                        AppCache.qiniuToken, { key, info, _ ->
                            if (info.isOK) {
                                this.data?.image = key
                            } else {
                                this.data?.image = ""
                            }
                        }, null)

                } else if (requestCode == code_img_licence_image) {
                    val result = data.getStringArrayListExtra("result")
                    GlideUtils.getInstance()
                        .loadImage(
                            findViewById<ImageView>(R.id.iv_img_yyzz),
                            result!![0],
                            AppCache.normal, mContext
                        )

                    // licence_image is the first picture onClickSubmit requires, for every type.
                    UploadManager().put(result[0], File(result[0]).name,
                        AppCache.qiniuToken, { key, info, _ ->
                            if (info.isOK) {
                                this.data?.licence_image = key
                            } else {
                                this.data?.licence_image = ""
                            }
                        }, null)

                } else if (requestCode == code_img_entrust_image) {
                    val result = data.getStringArrayListExtra("result")
                    GlideUtils.getInstance()
                        .loadImage(
                            findViewById<ImageView>(R.id.iv_img_sqwts),
                            result!![0],
                            AppCache.normal, mContext
                        )

                    // entrust_image is required for every type.
                    UploadManager().put(result[0], File(result[0]).name,
                        AppCache.qiniuToken, { key, info, _ ->
                            if (info.isOK) {
                                this.data?.entrust_image = key
                            } else {
                                this.data?.entrust_image = ""
                            }
                        }, null)

                } else if (requestCode == code_img_id_card_back_image) {
                    val result = data.getStringArrayListExtra("result")
                    GlideUtils.getInstance()
                        .loadImage(
                            findViewById<ImageView>(R.id.iv_sfz_bom),
                            result!![0],
                            AppCache.normal, mContext
                        )

                    // Both ID-card keys are required for every type, and each one is checked
                    // separately.
                    UploadManager().put(result[0], File(result[0]).name,
                        AppCache.qiniuToken, { key, info, _ ->
                            if (info.isOK) {
                                this.data?.id_card_back_image = key
                            } else {
                                this.data?.id_card_back_image = ""
                            }
                        }, null)

                } else if (requestCode == code_img_id_card_before_image) {
                    val result = data.getStringArrayListExtra("result")
                    GlideUtils.getInstance()
                        .loadImage(
                            findViewById<ImageView>(R.id.iv_sfz_top),
                            result!![0],
                            AppCache.normal, mContext
                        )

                    UploadManager().put(result[0], File(result[0]).name,
                        AppCache.qiniuToken, { key, info, _ ->
                            if (info.isOK) {
                                this.data?.id_card_before_image = key
                            } else {
                                this.data?.id_card_before_image = ""
                            }
                        }, null)

                } else if (requestCode == code_img_medicine_image) {
                    val result = data.getStringArrayListExtra("result")
                    GlideUtils.getInstance()
                        .loadImage(
                            findViewById<ImageView>(R.id.iv_img_ypjyxkz),
                            result!![0],
                            AppCache.normal, mContext
                        )

                    // medicine_image is required only when the type is shop or company.
                    UploadManager().put(result[0], File(result[0]).name,
                        AppCache.qiniuToken, { key, info, _ ->
                            if (info.isOK) {
                                this.data?.medicine_image = key
                            } else {
                                this.data?.medicine_image = ""
                            }
                        }, null)

                } else if (requestCode == code_img_food_image) {
                    val result = data.getStringArrayListExtra("result")
                    GlideUtils.getInstance()
                        .loadImage(
                            findViewById<ImageView>(R.id.iv_img_spjyxkz),
                            result!![0],
                            AppCache.normal, mContext
                        )

                    // food_image is not checked by onClickSubmit, so a submit can proceed while
                    // this upload is still running.
                    UploadManager().put(result[0], File(result[0]).name,
                        AppCache.qiniuToken, { key, info, _ ->
                            if (info.isOK) {
                                this.data?.food_image = key
                            } else {
                                this.data?.food_image = ""
                            }
                        }, null)

                } else if (requestCode == code_img_open_image) {
                    val result = data.getStringArrayListExtra("result")
                    GlideUtils.getInstance()
                        .loadImage(
                            findViewById<ImageView>(R.id.iv_img_khxkz),
                            result!![0],
                            AppCache.normal, mContext
                        )

                    // open_image is not checked by onClickSubmit either.
                    UploadManager().put(result[0], File(result[0]).name,
                        AppCache.qiniuToken, { key, info, _ ->
                            if (info.isOK) {
                                this.data?.open_image = key
                            } else {
                                this.data?.open_image = ""
                            }
                        }, null)

                } else if (requestCode == code_img_second_image) {
                    val result = data.getStringArrayListExtra("result")
                    GlideUtils.getInstance()
                        .loadImage(
                            findViewById<ImageView>(R.id.iv_img_dierlei),
                            result!![0],
                            AppCache.normal, mContext
                        )

                    // second_image is not checked by onClickSubmit either.
                    UploadManager().put(result[0], File(result[0]).name,
                        AppCache.qiniuToken, { key, info, _ ->
                            if (info.isOK) {
                                this.data?.second_image = key
                            } else {
                                this.data?.second_image = ""
                            }
                        }, null)

                } else if (requestCode == code_img_certificate_image) {
                    val result = data.getStringArrayListExtra("result")
                    GlideUtils.getInstance()
                        .loadImage(
                            findViewById<ImageView>(R.id.iv_yiliaoxkz),
                            result!![0],
                            AppCache.normal, mContext
                        )

                    // certificate_image is required for every type other than shop and company.
                    UploadManager().put(result[0], File(result[0]).name,
                        AppCache.qiniuToken, { key, info, _ ->
                            if (info.isOK) {
                                this.data?.certificate_image = key
                            } else {
                                this.data?.certificate_image = ""
                            }
                        }, null)

                } else if (requestCode == code_img_baby_image) {
                    val result = data.getStringArrayListExtra("result")
                    GlideUtils.getInstance()
                        .loadImage(
                            findViewById<ImageView>(R.id.iv_img_muyingxkz),
                            result!![0],
                            AppCache.normal, mContext
                        )

                    // baby_image is not checked by onClickSubmit, even though its section is shown
                    // for the non-shop types.
                    UploadManager().put(result[0], File(result[0]).name,
                        AppCache.qiniuToken, { key, info, _ ->
                            if (info.isOK) {
                                this.data?.baby_image = key
                            } else {
                                this.data?.baby_image = ""
                            }
                        }, null)

                }
            }
        }
    }

    /**
     * Validation runs in a fixed order and stops at the first failure with a toast. It reads the
     * trimmed inputs and the image keys on data, then hands off to submitCertification.
     */
    fun onClickSubmit(view: View) {


        // With data null, as in edit mode before getData succeeds, the tap does nothing.
        if (data == null) {
            return
        }


        // -- 1,基本信息
        name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        content = findViewById<EditText>(R.id.et_content).text.toString().trim()
        // Scope is checked through the displayed text, while the ids actually sent are built from
        // the option flags.
        scope = findViewById<TextView>(R.id.tv_scope).text.toString().trim()
        tel_name = findViewById<EditText>(R.id.et_tel_name).text.toString().trim()
        tel_phone = findViewById<EditText>(R.id.et_tel_phone).text.toString().trim()

        if (current_type == null) {
            showToast("请选择类型")
            return
        }
        if (name.isEmpty()) {
            showToast("请输入真实姓名")
            return
        }
        // The region check reads the address label, which only a loaded record or a map pick
        // fills.
        if (findViewById<TextView>(R.id.tv_address).text.toString().trim().isEmpty()) {
            showToast("请选择所在区域")
            return
        }
        if (scope.isEmpty()) {
            showToast("请选择经营范围")
            return
        }
        if (tel_name.isEmpty()) {
            showToast("请输入联系人")
            return
        }

        // 2,资质认证照片
        // 营业执照
        if (data?.licence_image.isNullOrEmpty()) {
            // An empty key means no picture was chosen or its upload has not finished or has
            // failed, hence the hint to wait in each message.
            showToast("请上传营业执照,如已选请等待上传")
            return
        }
        // 被委托人身份证背面照
        if (data?.id_card_back_image.isNullOrEmpty()) {
            showToast("请上传被委托人身份证背面照,如已选请等待上传")
            return
        }
        // 委托人身份证正面照
        if (data?.id_card_before_image.isNullOrEmpty()) {
            showToast("请上传委托人身份证正面照,如已选请等待上传")
            return
        }
        // 授权委托书
        if (data?.entrust_image.isNullOrEmpty()) {
            showToast("请上传授权委托书,如已选请等待上传")
            return
        }
        // Same split as showView: shop and company need medicine_image, and the other three types
        // need certificate_image.
        if (current_type?.id == "shop" || current_type?.id == "company") {
            // 药品经营许可证
            if (data?.medicine_image.isNullOrEmpty()) {
                showToast("请上传药品经营许可证,如已选请等待上传")
                return
            }

        } else {
            // 医疗机构执业许可证
            if (data?.certificate_image.isNullOrEmpty()) {
                showToast("请上传医疗机构执业许可证,如已选请等待上传")
                return
            }
            // 医疗机构执业许可证
            if (data?.certificate_image.isNullOrEmpty()) {
                showToast("请上传医疗机构执业许可证,如已选请等待上传")
                return
            }
        }


        submitCertification()
    }

    private fun submitCertification() {
        // The dialog closes only inside the callbacks, so it stays up until the storeIn result
        // arrives.
        showLoadingDialog()

        var str = ""
        // Joins the ids of the flagged options with commas in list order. For example, flagged ids
        // 3 and 7 give "3,7", the format getStoreOption splits when loading; no flags give an
        // empty string.
        for (i in data_storeOption.indices) {
            if (data_storeOption[i].isChoose) {
                if (str.isEmpty()) {
                    str = data_storeOption[i].range_id
                } else {
                    str += "," + data_storeOption[i].range_id
                }
            }
        }


        // data carries the image keys. The street is read straight from the detail field, and the
        // other inputs come from the values saved by onClickSubmit.
        model.storeIn(
            data!!,   // -- 公工:数据
            current_type!!.id,   // -- 公工:类型
            name,    // -- 公工:名称
            map_address,  // -- 公工:区域
            findViewById<EditText>(R.id.et_address_detail).text.toString().trim(),  // -- 公工:街道
            content,    // -- 公工:备注
            str,    // -- 公工:经营范围
            tel_name,    // -- 公工:联系人, 真实姓名
            tel_phone     // -- 公工:联系人电话
        )
        model.getResult(object : ApiInterface {
            // Success returns RESULT_OK to the caller of startThis and closes the form.
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(getString(R.string.app_text_store_in_submit_ok))
                setResult(Activity.RESULT_OK)
                finish()
            }

            // On failure only the dialog closes, so the user can correct the form and submit
            // again.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }


}
