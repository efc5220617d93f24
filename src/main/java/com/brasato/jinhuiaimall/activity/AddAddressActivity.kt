/*
 * Form screen that creates a new address or edits an existing one, returning RESULT_OK to its
 * caller after a successful save. startThis passes the edit flag and, when editing, the Address.
 * initData pre-fills the fields from that Address. Picking a location in MapActivity overwrites
 * the region, coordinates and detail fields. checkValue validates the form and then hands the data
 * to AddressModel, with the region joined as "province/city/county". A TextWatcher on the four
 * inputs keeps the submit button's selected look in step with the form.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.address.LocalAddressCode
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.Address
import com.brasato.jinhuiaimall.entity.MapAddress
import com.brasato.jinhuiaimall.model.AddressModel

import java.io.Serializable

class AddAddressActivity : BaseActivity2(), TextWatcher{
    var address: Address? = null
    var addressCode: LocalAddressCode? = null
    private var isEdit: Boolean = false
    var map_address : MapAddress? = null
    var address_id = ""
    private val model = AddressModel()
    /**
     * Request code for MapActivity, matched in onActivityResult.
     */
    val code_get_map_address = 101
    /**
     * lng and lat are sent with every save; they come from the edited address or the latest map
     * pick and stay empty otherwise.
     */
    var lng = ""
    var lat = ""
    companion object {
        /**
         * The address is put in the intent only when isEdit is true; code is returned unchanged to
         * the caller's onActivityResult.
         */
        fun startThis(activity: Activity,isEdit : Boolean , address: Address?  , code : Int) {
            val intent = Intent(activity, AddAddressActivity::class.java)
            intent.putExtra("isEdit", isEdit)

            if(isEdit){
                intent.putExtra("address", address  as Serializable?)
            }

            activity.startActivityForResult(intent , code)
        }
    }
    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    override fun immersionStatusBarView(): View {
        return findViewById<View>(R.id.view_statusBar)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_address
    }

    /**
     * Toggles the default mark, which is read at submit time as "1" when selected and "0"
     * otherwise.
     */
    fun onClickSetDefault(view: View){
        findViewById<ImageView>(R.id.iv_choose).isSelected = !findViewById<ImageView>(R.id.iv_choose).isSelected
    }

    /**
     * initData runs before initListener, so filling the fields in edit mode does not fire
     * onTextChanged.
     */
    override fun init() {
        super.init()
        initData()
        initListener()
    }

    private fun initListener() {
        findViewById<EditText>(R.id.et_name).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(this)
        findViewById<TextView>(R.id.tv_address).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_address_detaile).addTextChangedListener(this)
    }

    private fun initData() {
        isEdit = intent.getBooleanExtra("isEdit" ,false)
        if(isEdit){
            findViewById<TextView>(R.id.tv_title).setText(R.string.app_title_address_edit)
            address = intent.getSerializableExtra("address") as Address?
            if(address != null){
                // area is split on "/" and indices 0 to 2 are read; for example "A/B/C" shows as
                // "A B C" in tv_address.
                val addressList = address!!.area.split("/") // 分割，返回list
                addressCode = LocalAddressCode(addressList[0] , addressList[1], addressList[2] , "" , "" ,"")
                findViewById<EditText>(R.id.et_name).setText(address!!.name)
                findViewById<EditText>(R.id.et_phone).setText(address!!.phone)
                findViewById<TextView>(R.id.tv_address).text = "${addressList[0]} ${addressList[1]} ${addressList[2]}"
                findViewById<EditText>(R.id.et_address_detaile).setText(address!!.address)
                address_id = address!!.id
                // Set directly because the watcher is not yet attached when these fields are
                // filled; is_default "1" pre-selects the default mark.
                findViewById<Button>(R.id.btn_ok).isSelected = true
                // 是否默认
                findViewById<ImageView>(R.id.iv_choose).isSelected = address!!.is_default == "1"
                lng = address!!.lng
                lat = address!!.lat
            }
        }else{
            findViewById<TextView>(R.id.tv_title).setText(R.string.app_title_address_add)
        }
    }
    fun onClickForSubmit(view : View){
        checkValue()
    }
    // 打开地址选择activity
    fun onClickForChooseAddress(view : View){
        launchActivityForResult(MapActivity::class.java , code_get_map_address)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing result intent leaves the form untouched.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if(requestCode == code_get_map_address){ // 地图选择
                map_address = data.getParcelableExtra("address")
                if(map_address != null){
                    lng = map_address!!.longitude
                    lat = map_address!!.latitude
                    // Setting tv_address fires checkFocus through the watcher. The detail field
                    // becomes detail and name joined with no separator.
                    addressCode =   LocalAddressCode(map_address!!.province , map_address!!.city , map_address!!.county , "","" , map_address!!.county_adcode)
                    findViewById<TextView>(R.id.tv_address).text = "${map_address!!.province} ${map_address!!.city} ${map_address!!.county}"
                    findViewById<EditText>(R.id.et_address_detaile).setText("${map_address!!.detail}${map_address!!.name}")
                }
            }
        }
    }
    /*
    * 验证表单提交的数据
    * */
    private fun checkValue() {
        // The checks run in order; the first one that fails shows its toast and stops submission.
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val address_detaile = findViewById<EditText>(R.id.et_address_detaile).text.toString().trim()

        if(TextUtils.isEmpty(name)){
            showToast(getString(R.string.app_text_address_hint_name))
            return
        }

        if(TextUtils.isEmpty(phone)){
            showToast(getString(R.string.app_text_address_hint_phone))
            return
        }

        // The phone must be exactly 11 characters and start with "1": "12345678901" passes, while
        // "22345678901" and "1234567890" fail.
        if(!phone.startsWith("1") || phone.length != 11){
            showToast(getString(R.string.app_text_address_hint_phone2))
            return
        }

        if(TextUtils.isEmpty(address_detaile)){
            showToast(getString(R.string.app_text_address_hint_other))
            return
        }

        // addressCode is set only by the edit pre-fill or a map pick, so a new address cannot be
        // saved without a map pick.
        if(addressCode == null){
            showToast(getString(R.string.app_text_address_hint_address2))
            return
        }

        // 提交数据
        if(isEdit){
            // isEdit decides whether the model is given address_id for an update or asked to
            // create a new entry.
            editAddress(name , phone , address_detaile)
        }else{
            addAddress(name , phone , address_detaile)
        }
    }
    // 编辑地址
    private fun editAddress(name: String, phone: String, address_detaile: String) {
        // The region is rebuilt in the same "province/city/county" form that initData splits. When
        // the model returns true, nothing more happens: no dialog appears and no callback is
        // registered.
        if(model.editAddress(address_id , name , phone , "${addressCode?.province_name}/${addressCode?.city_name}/${addressCode?.country_name}"  , lng , lat , address_detaile , if (findViewById<ImageView>(R.id.iv_choose).isSelected)"1" else "0")){
            return
        }
        // Both callbacks dismiss the dialog; on failure the activity stays open with the form
        // intact.
        showLoadingDialog()
        model.getResult(object : ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(getString(R.string.app_text_submit_successful))
                // RESULT_OK reaches the activity that called startThis under its request code.
                setResult(Activity.RESULT_OK)
                finish()
            }
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }
    // 新增
    private fun addAddress(name: String, phone: String, address_detaile: String) {
        // Same flow as editAddress, except that no id is sent.
        if(model.addAddress(name , phone , "${addressCode?.province_name}/${addressCode?.city_name}/${addressCode?.country_name}" , lng , lat , address_detaile ,if (findViewById<ImageView>(R.id.iv_choose).isSelected) "1" else "0")){
            return
        };
        showLoadingDialog()
        model.getResult(object : ApiInterface{
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(getString(R.string.app_text_submit_successful))
                setResult(Activity.RESULT_OK)
                finish()
            }
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }
    /*
    * 输入框内容变化监听
    * */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Any keystroke in the watched fields re-evaluates the button state.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        checkFocus()
    }

    override fun afterTextChanged(s: Editable?) {

    }
    /**
     * The button is selected only when all four texts are non-empty and the phone is 11 characters
     * long. Unlike checkValue, it does not test the leading "1" or addressCode, and
     * onClickForSubmit runs checkValue whatever this state is.
     */
    private fun checkFocus() {
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val address_area = findViewById<TextView>(R.id.tv_address).text.toString().trim()
        val address_detaile = findViewById<EditText>(R.id.et_address_detaile).text.toString().trim()
        // 单按钮选中效果
        findViewById<Button>(R.id.btn_ok).isSelected = !TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && phone.length == 11 && !TextUtils.isEmpty(address_area) && !TextUtils.isEmpty(address_detaile)
    }

}
